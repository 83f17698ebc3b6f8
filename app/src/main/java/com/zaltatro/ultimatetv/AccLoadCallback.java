package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.LyricSegment;

/**
 * What AccSourceManager reports while it loads a karaoke song's sources: each part with its
 * code (0 = ok) and message, and the accompaniment file's download.
 */
public interface AccLoadCallback {

    void onAccompanimentLoaded(int code, AccompanimentInfo accompanimentInfo, String msg);

    void onLyricLoaded(int code, LyricInfo lyricInfo, String msg);

    void onLyricSegmentLoaded(int code, LyricSegment lyricSegment, String msg);

    void onMvLoaded(int code, MvInfo mvInfo, String msg);

    void onPitchLoaded(int code, PitchInfo pitchInfo, String msg);

    void onSingerPhotoLoaded(int code, SingerPhotoInfo singerPhotoInfo, String msg);

    void onDownloadStart();

    void onDownloadProgress(int progress);

    /** The accompaniment file is on disk at path (code 0), or could not be had. */
    void onAccompanimentFileReady(int code, String path, String msg);
}
