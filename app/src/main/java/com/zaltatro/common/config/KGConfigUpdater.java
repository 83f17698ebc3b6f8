/*
 * Fetches key/value configuration from the server with a signed POST and merges it into
 * KGConfigManager. executeSafe starts the request on the io scheduler and keeps the subscription
 * in running, so a call made while a fetch is still in flight does nothing. onResult then compares
 * each received value with the stored one, writes only the differences, and posts a single
 * UpdateConfigEvent when at least one value changed.
 */
package com.zaltatro.common.config;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.SignUtil;
import com.zaltatro.ultimatetv.api.model.Response;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Fetches the server-side configuration (key -> value) from the music server into
 * KGConfigManager. When a value changed, UpdateConfigEvent is posted so screens re-read it.
 */
public class KGConfigUpdater {

    private static final String TAG = "KGConfigUpdater";

    interface ConfigService {
        @POST("/v2/car/config")
        Observable<Response<Map<String, String>>> config(@Header("signature") String signature, @Body Map<String, Object> map);
    }

    private static volatile KGConfigUpdater instance;

    /**
     * Subscription of the current fetch; a new fetch may start only once it reports disposed.
     */
    private Disposable running;

    public static KGConfigUpdater getInstance() {
        if (instance == null) {
            synchronized (KGConfigUpdater.class) {
                if (instance == null) {
                    instance = new KGConfigUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a fetch unless one is running. Never throws: a failed fetch is logged and the
     * configuration stored before stays in use.
     */
    public synchronized void executeSafe() {
        if (running != null && !running.isDisposed()) {
            return;
        }
        try {
            // The map goes to SignUtil, whose return value becomes the signature header, and the
            // same map is then sent as the body.
            Map<String, Object> map = new HashMap<>();
            running = RetrofitHolder.getRetrofit().create(ConfigService.class)
                    .config(SignUtil.addCommonParamsAndReturnSign(map), map)
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onResult, throwable -> KGLog.e(TAG, "config fetch failed: " + throwable));
        } catch (Exception e) {
            // Reached only when building or signing the request throws, not when the fetch itself
            // fails; running keeps its previous value.
            KGLog.e(TAG, "config fetch not started: " + e);
        }
    }

    private void onResult(Response<Map<String, String>> response) {
        // A missing, unsuccessful or empty answer leaves every stored value as it was.
        if (response == null || !response.isSuccess() || response.data == null) {
            KGLog.e(TAG, "config fetch answered no data");
            return;
        }
        KGConfigManager manager = KGConfigManager.getInstance();
        boolean changed = false;
        for (Map.Entry<String, String> entry : response.data.entrySet()) {
            ConfigKey key = new ConfigKey(entry.getKey());
            // A null value is stored as "", which is also what KGConfigManager returns for an
            // absent key, so a null for an unknown key counts as no change.
            String value = entry.getValue() != null ? entry.getValue() : "";
            if (!value.equals(manager.getConfig(key))) {
                manager.setConfig(key, value);
                changed = true;
            }
        }
        // One event covers all changed keys: three received keys with one new value write one key
        // and post once.
        if (changed) {
            EventBus.getDefault().post(new UpdateConfigEvent());
        }
    }
}
