package com.zaltatro.playerHD.app.netmusic.common.demo;

import android.os.Looper;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Random picks for the song menu sample page from the music server: names from its hot singers,
 * titles and pictures from its recommended song menus. The server is asked once (off the main
 * thread: a main-thread call picks from what was had so far and has the server asked in the
 * background). Titles and pictures always come n at a time (empty text when the server gave none).
 */
public final class DemoData {

    private static final Random RANDOM = new Random();
    private static final List<String> NAMES = new ArrayList<String>();
    private static final List<String> TITLES = new ArrayList<String>();
    private static final List<String> PICS = new ArrayList<String>();
    private static boolean loaded;

    private DemoData() {
    }

    public static ArrayList<String> randomNames(int n) {
        ensureLoaded();
        synchronized (DemoData.class) {
            return pick(NAMES, n, false);
        }
    }

    public static ArrayList<String> randomTitles(int n) {
        ensureLoaded();
        synchronized (DemoData.class) {
            return pick(TITLES, n, true);
        }
    }

    public static ArrayList<String> randomPicUrls(int n) {
        ensureLoaded();
        synchronized (DemoData.class) {
            return pick(PICS, n, true);
        }
    }

    /** n random entries (repeats allowed); without exact, at most what the pool holds. */
    private static ArrayList<String> pick(List<String> pool, int n, boolean exact) {
        ArrayList<String> picks = new ArrayList<String>(Math.max(n, 0));
        int count = exact ? n : Math.min(n, pool.size());
        for (int i = 0; i < count; i++) {
            picks.add(pool.isEmpty() ? "" : pool.get(RANDOM.nextInt(pool.size())));
        }
        return picks;
    }

    private static void ensureLoaded() {
        synchronized (DemoData.class) {
            if (loaded) {
                return;
            }
            loaded = true;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, "demo-data").start();
        } else {
            load();
        }
    }

    private static void load() {
        List<String> names = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        List<String> pics = new ArrayList<String>();
        try {
            SingerListApi.SingerListResult singers =
                    SingerListApi.requestSingers(AppContextHolder.getInstance().getContext(), 0);
            if (singers.success && singers.singers != null) {
                for (SingerInfo s : singers.singers) {
                    names.add(s.singerName);
                }
            }
            Response<PlaylistList> menus = UltimateSongApi.getNewRecommendPlaylist(1, 30).blockingFirst();
            if (menus != null && menus.isSuccess() && menus.getData() != null && menus.getData().list != null) {
                for (Playlist p : menus.getData().list) {
                    titles.add(p.getPlaylistName());
                    pics.add(p.getPicImg());
                }
            }
        } catch (RuntimeException e) {
            // what was had so far stays
        }
        synchronized (DemoData.class) {
            NAMES.addAll(names);
            TITLES.addAll(titles);
            PICS.addAll(pics);
            if (names.isEmpty() && titles.isEmpty()) {
                loaded = false;
            }
        }
    }
}
