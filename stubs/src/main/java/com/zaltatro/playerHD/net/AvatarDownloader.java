/*
 * Stand-in for the singer-picture part of the tablet edition's cloud service, which can't be had: it
 * asks the music server (its stand-in, reached through the base-URL setting) for the song by its hash
 * (the server's song id) and for the photo of the song's singer, and saves that picture in the singer
 * picture folder as <singer>.png, where the playback service reads it. A song or singer the server
 * has no picture of ends as failed, so the screens keep their default picture.
 */
package com.zaltatro.playerHD.net;

import android.content.Context;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.entity.AvatarRequest;
import com.zaltatro.ultimatetv.api.AccompanimentApi;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SingerPhotoList;
import com.zaltatro.ultimatetv.entity.SongList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import io.reactivex.schedulers.Schedulers;

public class AvatarDownloader {

    private final DownloadCallback callback;
    private AvatarRequest request;

    public AvatarDownloader(Context context, DownloadCallback callback) {
        this.callback = callback;
    }

    public void setRequest(AvatarRequest request) {
        this.request = request;
    }

    public void start() {
        String path = request == null ? null : save(request);
        if (callback == null) {
            return;
        }
        if (path != null) {
            callback.onAvatarLoaded(request, path);
        } else {
            callback.onAvatarFailed(request);
        }
    }

    /** The path the singer's picture was saved at; null: the server has none. */
    private static String save(AvatarRequest request) {
        try {
            // the requests run on an io thread; the caller (its own thread) waits for their answers
            Response<SongList> songs = UltimateSongApi.getBatchQuerySongInfoList(new String[] {request.getHash()})
                    .subscribeOn(Schedulers.io()).blockingFirst();
            if (songs == null || songs.getData() == null || songs.getData().getList().isEmpty()) {
                return null;
            }
            Response<SingerPhotoList> photos = AccompanimentApi.getSingerPhotos(
                    songs.getData().getList().get(0).getSingerId(), "2,3").subscribeOn(Schedulers.io()).blockingFirst();
            String url = photos == null || photos.getData() == null ? null : photos.getData().singerImg;
            if (url == null || url.length() == 0) {
                return null;
            }
            File file = new File(PathConstants.SINGER_IMAGE_DIR, request.getSinger() + ".png");
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return file.getAbsolutePath();
        } catch (RuntimeException | IOException e) {
            // no answer from the server
            return null;
        }
    }
}
