package com.zaltatro.ultimatetv.datacollect.bi.remote;

/**
 * The remote side of the BI store: sends the stored BI records to the collector
 * (RemoteUploadScheduler calls it on each poll and on a flush).
 */
public interface RemoteStore {
    void upload();
}
