package com.zaltatro.android.auto.ui.fragment.ktv.record;

/**
 * The KTV page that records: tells its helpers how it records (the player's record type).
 */
public interface KtvRecordHost {

    int getRecordType();
}
