package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;

import java.util.List;

/** Result of reading or deleting recent long-audio records (UltimateTv.getRecentLongAudio). */
public interface SyncRecentLAudioRecordCallback {

    void notify(List<RecentPlayAudio> list);

    void onDeleteCompleted();

    void onError(String error);
}
