package com.zaltatro.common.livedata;

/**
 * The LiveData of the mine page's loads: set from the request threads as well as the main thread.
 */
public class ExtMutableLiveData<T> extends SafeMutableLiveData<T> {
}
