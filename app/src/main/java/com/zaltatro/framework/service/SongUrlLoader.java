package com.zaltatro.framework.service;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGNetSongUrlInfo;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.entity.SongUrl;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the URL of a net song from the song server (by its song id) into the URL cache, and
 * answers the size of a song file in a quality.
 */
public class SongUrlLoader {

    private final Context context;

    public SongUrlLoader(Context context) {
        this.context = context;
    }

    /** Becomes the loader of the download controller's URL cache. */
    public void init() {
        DownloadController.getInstance().getUrlManager().setLoader(this);
    }

    /** Requests the song's URL; the answer is cached under the song's hash. */
    void load(final KGSong song, final UrlManager cache) {
        long id = song.getMixSongId() > 0 ? song.getMixSongId() : song.getSongId();
        if (id <= 0) {
            return;
        }
        cache.setLoading(song.getHashValue(), true);
        SongUrlApi.getSongUrlWithoutToken(String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .doFinally(() -> {
                    // the answer is in: a download waiting for this URL starts (or fails) now
                    cache.setLoading(song.getHashValue(), false);
                    DownloadController.getInstance().startQueue(false);
                })
                .subscribe(response -> {
                    SongUrl data = response.getData();
                    if (response.isSuccess() && data != null && !TextUtils.isEmpty(data.getSongUrl())) {
                        KGNetSongUrlInfo info = new KGNetSongUrlInfo();
                        info.setHash(song.getHashValue());
                        info.setUrl(data.getSongUrl());
                        info.setQuality(song.getQuality());
                        info.setFetchTime(System.currentTimeMillis());
                        cache.putUrlInfo(song.getHashValue(), info);
                    }
                }, e -> {
                    // no URL: the song stays uncached and a later load asks again
                });
    }

    /**
     * Size of the song's file in this quality: the cached URL's when it is of that quality, else
     * the recorded local file's; 0 when unknown.
     */
    public long querySongSize(String hash, String extName, int quality) {
        KGNetSongUrlInfo info = DownloadController.getInstance().getUrlManager().getUrlInfo(hash);
        if (info != null && info.getQuality() == quality && info.getFileSize() > 0) {
            return info.getFileSize();
        }
        List<KGFile> files = FileQueryUtil.getFilesByHash(hash);
        if (files != null) {
            for (KGFile file : files) {
                if (file.getQuality() == quality
                        && (extName == null || extName.equalsIgnoreCase(file.getExtName()))) {
                    return file.getFileSize();
                }
            }
        }
        return 0;
    }
}
