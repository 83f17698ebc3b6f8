package com.zaltatro.android.lyric.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.FormPost;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.search.LyricSearcher;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches a lyric the lyric search found (by its id) from the music server (LyricSearcher's,
 * + "lyric/download"), saves it as "<singer> - <song>-<id>.<lrc|krc>" in the lyric
 * download folder and parses it. The work runs on its own thread; the callback hears the result on
 * the main thread.
 */
public class LyricDownloader {
    private static final String TAG = "LyricDownloader";

    public interface LoadCallback {
        void onLoaded(LyricInfo info);

        void onError(Exception e);
    }

    private final Map<String, String> paths = new ConcurrentHashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadLyric(final String artist, final String track, final String id, final KGSong song,
                          final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final LyricInfo info = LyricManager.newInstance().loadLyric(download(artist, track, id), 0, false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoaded(info);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        }, TAG).start();
    }

    /** The saved file of the lyric with this id, or null when it was not downloaded. */
    public String getLyricPath(String id) {
        return id == null ? null : paths.get(id);
    }

    private String download(String artist, String track, String id) throws Exception {
        String saved = paths.get(id);
        if (saved != null && new File(saved).isFile()) {
            return saved;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        JSONObject json = FormPost.post(LyricSearcher.serverUrl("lyric/download"), params, TAG);
        String content = json == null ? "" : json.optString("content", "");
        if (TextUtils.isEmpty(content)) {
            throw new IllegalStateException("no lyric " + id);
        }
        String ext = "krc".equals(json.optString("format")) ? "krc" : "lrc";
        File file = new File(PathConstants.LYRIC_DOWNLOAD_DIR + artist + " - " + track + "-" + id + "." + ext);
        File dir = file.getParentFile();
        // the candidates download at once: another one's thread may have made the folder meanwhile
        if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IllegalStateException("cannot make " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        paths.put(id, file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
