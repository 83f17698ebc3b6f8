package com.zaltatro.ultimatetv;

/**
 * Where the SDK's data stores are reached.
 */
public class DataStoreHolder {
    /** The store of the monitoring records. */
    public static final PlayDataStore PlayDataStore = com.zaltatro.ultimatetv.PlayDataStore.INSTANCE;
}
