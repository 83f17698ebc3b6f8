/*
 * Turns a voice search action and its Bundle parameters into search slots and a keyword, runs the
 * search, and blocks the caller until a result Bundle arrives or ten seconds pass.
 * handleSearchAction registers a latch keyed by the request's start time, subscribes
 * SearchResultHandler and handleError to a search run on the IO scheduler, then waits in
 * awaitResult. On the main thread, handleVoiceResult or handleError plays songs and reports a
 * trace, then calls deliverResult to store the Bundle and release the latch. The latches and
 * results maps are the state shared between the waiting thread and those callbacks.
 */
package app.voicesearch;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.auto.proxy.MusicType;
import com.zaltatro.auto.proxy.ResultUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Slot;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.VoiceSearchResult;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import app.evmedor.PlaySourceTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 语音搜索：根据参数构造搜索条件并同步等待搜索结果
 */
public class VoiceSearchHandler {

    private static VoiceSearchHandler instance;
    /**
     * One latch per pending request, keyed by its elapsedRealtime start time; a present key means
     * someone is waiting or about to wait.
     */
    private final ConcurrentHashMap<Long, CountDownLatch> latches = new ConcurrentHashMap<>();
    /**
     * Result Bundles stored by deliverResult and taken, then removed, by awaitResult under the
     * same key.
     */
    private final ConcurrentHashMap<Long, Bundle> results = new ConcurrentHashMap<>();

    private VoiceSearchHandler() {
    }

    public static VoiceSearchHandler getInstance() {
        return instance == null ? instance = new VoiceSearchHandler() : instance;
    }

    /**
     * @param current_search_key_words 搜索词
     * @description: 上报搜索埋点
     */
    private void traceSearch(String key, String current_search_key_words, String result) {
        // Besides reporting under the fixed voice-search page path, this also bumps the global
        // search trace counter.
        AutoTraceUtils.reportSearch(key, current_search_key_words, result, "/语音搜索", "/语音搜索", "1");
        PlayerManager.searchTraceCount++;
    }

    /**
     * Picks the label of the first String-valued name key in keySet order; non-String entries such
     * as a serialized MUSIC_TYPE are skipped, so a type search reports the "other" label.
     */
    private String getTraceLabel(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (bundle.get(key) instanceof String) {
                if ("MUSIC_NAME".equals(key)) {
                    return AutoTraceUtils.SEARCH_TYPE_SONG;
                }
                if ("SINGER_NAME".equals(key)) {
                    return AutoTraceUtils.SEARCH_TYPE_SINGER;
                }
                if ("ALBUM_NAME".equals(key)) {
                    return AutoTraceUtils.SEARCH_TYPE_ALBUM;
                }
            }
        }
        return AutoTraceUtils.SEARCH_TYPE_OTHER;
    }

    /**
     * Returns the first String value in keySet order, used as the reported search words, or the
     * empty string when no entry is a String.
     */
    private String firstStringValue(Bundle bundle) {
        String value = "";
        for (String key : bundle.keySet()) {
            if (bundle.get(key) instanceof String) {
                value = bundle.getString(key);
                break;
            }
        }
        return value;
    }

    /**
     * Blocks for up to the timeout. Returns null on timeout or interrupt. A result delivered
     * before this call, while the key was registered, is returned without waiting.
     */
    public Bundle awaitResult(long key, long timeout, TimeUnit timeUnit) {
        try {
            // putIfAbsent reuses the latch handleSearchAction registered, so deliverResult's
            // countDown reaches this waiter; the new latch is used only when no latch was
            // registered.
            CountDownLatch latch = new CountDownLatch(1);
            CountDownLatch registered = latches.putIfAbsent(key, latch);
            if (registered != null) {
                latch = registered;
            }
            // Skips waiting when the result is already stored, because deliverResult removes the
            // latch right after counting it down.
            if (!results.containsKey(key)) {
                // The boolean from await is ignored; a timeout shows up below as a missing result.
                latch.await(timeout, timeUnit); // 等待结果或超时
            }
            Bundle result = results.get(key);
            if (result != null) {
                results.remove(key);
            } else return null;
            return result;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Unregisters the key on every exit path, so a result delivered after a timeout is
            // dropped by deliverResult.
            latches.remove(key);
        }
        return null;
    }

    /**
     * Stores the result only while this key is registered; otherwise it is dropped.
     */
    public void deliverResult(@NonNull long key, @NonNull Bundle result) {
        CountDownLatch latch = latches.get(key);
        if (latch != null) {
            // The result is stored before countDown so a woken waiter always finds it in results.
            results.put(key, result);
            latch.countDown();
            latches.remove(key);
        }
    }

    /**
     * Blocks for up to ten seconds and returns a ResultUtil Bundle. Failure codes: 1 for no
     * network, 12 for unaccepted privacy policy, 6 for a bad type parameter, a timeout or an empty
     * result, and 100 for a failed response or stream error. shouldPlay pauses players and marks
     * auto-play; shouldStartApp launches the app through appStarter, if one is given.
     */
    public Bundle handleSearchAction(String action, Bundle param, boolean shouldPlay, boolean shouldStartApp, AppStarter appStarter) {
        LogUtil.log("lucky_search", "handleSearchAction:" + action);
        if (!SystemUtil.isNetworkConected(KGCommonApplication.getContext())) {
            traceResult(param, AutoTraceUtils.RESULT_FAIL);
            return ResultUtil.failVoidResult(1, "网络错误");
        }

        if (!PrivacyUtil.isPolicyAgreed()) {
            traceResult(param, AutoTraceUtils.RESULT_NO_PRIVACY);
            return ResultUtil.failVoidResult(12, "需同意用户协议政策后才能继续操作");
        }

        List<Slot> slots = new ArrayList<>();
        // Slot values are joined without separators, e.g. music "A" and singer "B" give the
        // keyword "AB".
        StringBuilder keyWorld = new StringBuilder();
        String trace_path = "/";

        LogUtil.log("lucky_search", "handleSearchAction autoPlay:" + shouldPlay + ",showActivity:" + shouldStartApp);
        // Slots are added in song, singer, album order; handleVoiceResult checks whether the first
        // slot is a song.
        if ("SEARCH_MUSIC".equals(action)) {
            String musicName = param.getString("MUSIC_NAME");
            String singerName = param.getString("SINGER_NAME");
            String albumName = param.getString("ALBUM_NAME");
            if (!TextUtils.isEmpty(musicName)) {
                slots.add(new Slot("song", musicName));
                keyWorld.append(musicName);
            }
            if (!TextUtils.isEmpty(singerName)) {
                slots.add(new Slot("singer", singerName));
                keyWorld.append(singerName);
            }
            if (!TextUtils.isEmpty(albumName)) {
                slots.add(new Slot("album", albumName));
                keyWorld.append(albumName);
            }
            trace_path += "单曲";
        } else if ("SEARCH_ALBUM".equals(action)) {
            String albumName = param.getString("ALBUM_NAME");
            if (!TextUtils.isEmpty(albumName)) {
                slots.add(new Slot("album", albumName));
                keyWorld.append(albumName);
            } else {
                String singerName = param.getString("SINGER_NAME");
                if (!TextUtils.isEmpty(singerName)) {
                    slots.add(new Slot("album", singerName));
                    keyWorld.append(singerName);
                }
            }
            trace_path += "专辑";
        } else if ("SEARCH_TYPE".equals(action)) {
            // The class loader must be set before getSerializable so the Bundle can resolve the
            // bean's class when it unparcels.
            param.setClassLoader(MusicType.SlotsBean.class.getClassLoader());
            MusicType.SlotsBean slotsBean = (MusicType.SlotsBean) param.getSerializable("MUSIC_TYPE");
            if (slotsBean == null || slotsBean.slots.isEmpty()) {
                // Returns without reporting a trace, unlike the network and privacy failures.
                return ResultUtil.failVoidResult(6, "查询失败，类型参数异常！");
            }

            // Only the first value of each slot is used. Names are mapped: language becomes lang;
            // emotion, scene, instrument and theme all become tag; age becomes date; others pass
            // through. The keyword takes original_text while the slot takes text.
            for (MusicType.SlotsBean.Slots slot : slotsBean.slots) {
                if (slot.values != null && !slot.values.isEmpty()) {
                    if (TextUtils.isEmpty(slot.values.get(0).text)) {
                        LogUtil.log("lucky_search", "values isEmpty, slot.name:" + slot.name);
                        continue;
                    }
                    switch (slot.name) {
                        case "language":
                            slots.add(new Slot("lang", slot.values.get(0).text));
                            break;
                        case "emotion":
                        case "scene":
                        case "instrument":
                        case "theme":
                            slots.add(new Slot("tag", slot.values.get(0).text));
                            break;
                        case "age":
                            slots.add(new Slot("date", slot.values.get(0).text));
                            break;
                        default:
                            slots.add(new Slot(slot.name, slot.values.get(0).text));
                            break;
                    }

                    keyWorld.append(slot.values.get(0).original_text);
                }
            }
            trace_path = "/类型";
        } else {
            // Players are not paused and auto-play is not set for an unknown action.
            return ResultUtil.unknownActionError(action);
        }
        if (shouldPlay) {

            // Only the KTV and MV players are paused here; the song player is not touched.
            pausePlayers();
            PlayerManager.getInstance().setAutoPlayByVoice(true, action);
        }
        // Milliseconds since boot; this value is the key tying the request to its callbacks.
        long startTime = SystemClock.elapsedRealtime();

        // The search result is mapped to a song-list response, fetched on the IO scheduler and
        // handled on the main thread.
        Observable voiceSearch = UltimateSongApi.voiceSearch(keyWorld.toString(), slots.toArray(new Slot[0]))
                .flatMap(VoiceSearchHandler::toSongResponse)
                .subscribeOn(KGSchedulers.io())

                .observeOn(AndroidSchedulers.mainThread());

        SearchResultHandler consumer = new SearchResultHandler(this, keyWorld, trace_path, slots, action, param, startTime);
        // The latch is registered before subscribing so a fast delivery is not dropped by
        // deliverResult.
        latches.put(startTime, new CountDownLatch(1));
        Disposable disposable = voiceSearch.subscribe(consumer, throwable -> handleError(param, startTime, (Throwable) throwable));
        if (shouldStartApp && appStarter != null) {
            // The app is started after the search is under way and before this thread starts
            // waiting.
            appStarter.startApp(shouldPlay);
        }
        Bundle result = awaitResult(startTime, 10, TimeUnit.SECONDS);
        if (result == null) {
            // Disposing on timeout stops a late response from playing songs after the caller has
            // already received the timeout failure.
            disposable.dispose();
        }
        return result != null ? result : ResultUtil.failVoidResult(6, "语音搜索超时");
    }

    private static ObservableSource toSongResponse(Response response) throws Exception {
        SongList songList = new SongList();
        // Copies the list out of the VoiceSearchResult into a new SongList and wraps it as a
        // successful Response.
        songList.setList(((VoiceSearchResult) response.getData()).getList());
        return ResponseHelper.wrapResponse(Response.success(songList), -1, "voiceSearch", "");
    }


    private void traceResult(Bundle param, String traceResult) {
        traceSearch(getTraceLabel(param), firstStringValue(param), traceResult);
    }

    private void pausePlayers() {
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            UltimateKtvPlayer.getInstance().pause();
        }

        if (UltimateMvPlayer.getInstance().isPlaying()) {
            UltimateMvPlayer.getInstance().pause();
        }
    }

    public interface AppStarter {
        void startApp(boolean shouldPlay);
    }

    /**
     * Static bridge used by SearchResultHandler; any Throwable from handleVoiceResult, checked
     * ones included, is rethrown unchanged rather than wrapped.
     */
    public static void handleResponse(VoiceSearchHandler handler, StringBuilder builder, String categoryPath, List slots, String action, Bundle params, long startTime, Response response) {
        try {
            handler.handleVoiceResult(builder, categoryPath, slots, action, params, startTime, response);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown; the RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }


    /**
     * Delivers exactly one result for the request: success after playing a non-empty list, code 6
     * for an empty list, and code 100 with the response message when data is null.
     */
    private void handleVoiceResult(StringBuilder keyWorld, String categoryPath, List<Slot> slots, String action, Bundle bundle, long startTime, Response response) throws Exception {
        if (response.data != null) {

            PlaySourceTracker.setDataSource(((SongList) response.getData()).getDataSource());
            // The play-from path ends with the joined keyword and the category path, e.g.
            // "/搜索/语音搜索/AB/单曲".
            PlaySourceTracker.setPlayFromPath("/搜索/语音搜索/" + keyWorld + categoryPath);
            PlaySourceTracker.setSearchId("");
            List songs = ((SongList) response.data).list;

            LogUtil.log("lucky_search", "songs size:" + songs.size() + ",slots.get(0).name:" + (slots.isEmpty() ? "" : slots.get(0).name) + ",action=" + action);

            if (!songs.isEmpty()) {
                // Only SEARCH_MUSIC requests whose first slot is a song take the insertPlay path;
                // singer- or album-only music searches and every other action use play.
                if ("SEARCH_MUSIC".equals(action)) {
                    if (!slots.isEmpty() && TextUtils.equals(slots.get(0).name, "song")) {
                        UltimateSongPlayer.getInstance().insertPlay(songs, true);
                    } else {
                        UltimateSongPlayer.getInstance().play(songs);
                    }
                } else {
                    UltimateSongPlayer.getInstance().play(songs);
                }
                traceResult(bundle, AutoTraceUtils.RESULT_OK);
                deliverResult(startTime, ResultUtil.successVoidResult());
            } else {
                traceResult(bundle, AutoTraceUtils.RESULT_NO_DATA);
                deliverResult(startTime, ResultUtil.failVoidResult(6, "语音搜索结果为空"));
            }
        } else {
            traceResult(bundle, AutoTraceUtils.RESULT_FAIL);
            deliverResult(startTime, ResultUtil.failVoidResult(100, response.msg));
        }
    }

    /**
     * Reports a failed search and delivers code 100 with the throwable's message so the waiting
     * caller is released.
     */
    private void handleError(Bundle param, long startTime, Throwable throwable) throws Exception {
        traceResult(param, AutoTraceUtils.RESULT_FAIL);
        deliverResult(startTime, ResultUtil.failVoidResult(100, throwable.getMessage()));
    }
}
