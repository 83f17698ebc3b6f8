package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.entity.Opus;

/**
 * What AccSourceManager.loadOpus reports: the opus info, its lyric, and the opus file's download.
 */
public interface OpusListener {

    void onOpusLoaded(int code, Opus opus);

    void onOpusLyricLoaded(int code, LyricInfo lyricInfo);

    void onOpusDownloadProgress(int progress);

    /** The opus file is at filePath (code 0), or could not be downloaded. */
    void onOpusFileReady(int code, String filePath);
}
