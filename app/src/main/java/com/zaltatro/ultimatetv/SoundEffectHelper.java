/*
 * Keeps the list of sound effects offered to the user and registers the car custom effect with the
 * song player. The first getSoundEffectList call fetches the effect config from the server. Each
 * known server effect is mapped to a local type and added to the list, and its JSON is cached in
 * PreferenceStore when its version is newer. If the request fails or returns no data, the list is
 * rebuilt from those cached entries, with built-in names for a few types, and the fetch is retried
 * on the next request. fetchCarAtmosEffectConfig separately caches the atmos config.
 */
package com.zaltatro.ultimatetv;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.api.AccompanimentApi2;
import com.zaltatro.ultimatetv.api.SongUrlApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.entity.SimpleSoundEffect;
import com.zaltatro.ultimatetv.entity.SoundEffect;
import com.zaltatro.ultimatetv.entity.SoundEffectConfig;
import com.zaltatro.ultimatetv.entity.ViperAtmosConfig;
import com.zaltatro.ultimatetv.entity.ViperNetEffect;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.util.CustomEffectParseUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.functions.ResponseConsumer;

@Keep
public enum SoundEffectHelper {
    instance;

    private final static String TAG = SoundEffectHelper.class.getSimpleName();

    /**
     * 维谱网络音效id 与类型映射表
     */
    private final ConcurrentHashMap<String, Integer> mEffectIdAndType = new ConcurrentHashMap<>();
    /**
     * Shared list handed straight to callers and callbacks. It is cleared and refilled on each
     * rebuild, so anyone holding it sees the change.
     */
    private final CopyOnWriteArrayList<SimpleSoundEffect> soundEffectList = new CopyOnWriteArrayList<>();
    /**
     * True once a server response has filled the list. While false, getSoundEffectList goes to the
     * network.
     */
    private volatile boolean gotSoundEffect = false;

    /**
     * Handle of the in-flight config request, so that a new request can cancel the old one.
     */
    private Disposable mSoundEffectParamsDisposable;

    /**
     * Set only when the custom effect params were read without error. While false, each list
     * delivery tries registration again.
     */
    private volatile boolean isRegisterCarCustomEffect = false;
    /**
     * Set after a successful atmos response; later fetch calls return at once.
     */
    private volatile boolean hasFetchViperAtmosConfig = false;

    /**
     * Runs from doFinally when the config request ends or is disposed. The field is cleared only
     * if it still holds the same handle, so a request started meanwhile keeps its own handle.
     * Clearing the id map makes the next lookup rebuild it.
     */
    private void resetSoundEffectParams() throws Exception {
        KGLog.d(TAG, "getSoundEffectParams doFinally.");
        Disposable current = mSoundEffectParamsDisposable;
        if (current == null || current.isDisposed()) {
            RxUtil.dispose(current);
            if (mSoundEffectParamsDisposable == current) {
                mSoundEffectParamsDisposable = null;
            }
        }
        mEffectIdAndType.clear();
    }

    public static float[] mWYFEffectParams = new float[]{1.0f, 2.0f, 1.0f};
    public static float[] mWYFEffectV2Params = new float[]{1.0f, 2.0f, 8.0f};

    /**
     * Builds an effect for a local type from the JSON cached by handleNetSoundEffect. Any
     * exception during parsing or conversion falls back to a built-in name, with the other
     * constructor arguments 0 or null, for types 1, 2, 3, 9 and 10. For any other type it returns
     * null; for example, type 4 with no usable cache yields null and is left out of the list.
     */
    private SimpleSoundEffect generateSimpleSoundEffect(int type) {
        ViperNetEffect effect = null;
        SimpleSoundEffect simpleSoundEffect = null;
        String json = PreferenceStore.getInstance().getCeffectJson(type);
        try {
            effect = new Gson().fromJson(json, ViperNetEffect.class);
            simpleSoundEffect = SimpleSoundEffect.fromSoundEffect(effect);
            simpleSoundEffect.setType(type);
        } catch (Exception e) {
            // 网络音效缓存不可用时，使用内置默认音效名称
            String defaultEffectName = null;
            switch (type) {
                case 1:
                    // 3D丽音
                    defaultEffectName = "3D丽音";
                    break;
                case 2:
                    // 超重低音
                    defaultEffectName = "超重低音";
                    break;
                case 3:
                    // 纯净人声
                    defaultEffectName = "纯净人声";
                    break;
                case 9:
                    // HiFi现场
                    defaultEffectName = "HiFi现场";
                    break;
                case 10:
                    // 自定义
                    defaultEffectName = "自定义音效";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(defaultEffectName)) {
                simpleSoundEffect = new SimpleSoundEffect(defaultEffectName, 0, null, 0,
                              type);
            }
        }
        return simpleSoundEffect;
    }

    /**
     * Fallback after a failed or empty response. Resetting gotSoundEffect makes the next
     * getSoundEffectList try the server again. The list is rebuilt only when a callback is given.
     * The callback gets code 1 with the rebuilt list, or an empty list with code -1 and the
     * exception message if rebuilding throws.
     */
    private void getDefaultSoundEffectList(InitSoundEffectCallback callback) {
        gotSoundEffect = false;
        if (callback != null) {
            try {
                initSoundEffect();
                if (!isRegisterCarCustomEffect) {
                    registerCarCustomEffect();
                }
                callback.onInitSoundEffect(soundEffectList, 1, "success");
            } catch (Exception e) {
                callback.onInitSoundEffect(
                        new ArrayList<>(), -1, e.getMessage());
            }
        }
    }

    /**
     * Cancels any pending request before starting a new one. Both response and error are handled
     * on KGSchedulers.io(), so the callback runs there and not on the calling thread.
     */
    private void getSoundEffectParams(String plat, InitSoundEffectCallback callback) {
        RxUtil.dispose(mSoundEffectParamsDisposable);
        mSoundEffectParamsDisposable = AccompanimentApi2.getSoundEffectConfig(plat)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .doFinally(this::resetSoundEffectParams)
                .subscribe(
                        response -> handleSoundEffectResponse(callback, response),
                        e -> handleSoundEffectError(callback, e)
                );
    }

    /**
     * Adds one server effect to the list if its id is in the id map; null, empty or unknown ids
     * are skipped. Example: id "12" maps to type 9. With stored version 3 and server version 4,
     * version 4 and the JSON are saved for type 9; with server version 3, only the list is
     * updated.
     */
    private void handleNetSoundEffect(SoundEffect soundEffect, Gson gson) {
        if (soundEffect == null || TextUtils.isEmpty(soundEffect.id)) {
            return;
        }

        // The map may have been cleared by resetSoundEffectParams, so it is rebuilt before the
        // lookup.
        if (mEffectIdAndType.isEmpty()) {
            initEffectIdAndTypeMap();
        }
        Integer integer = mEffectIdAndType.get(soundEffect.id);
        int effect = integer != null ? integer : -1;
        if (effect != -1) {
            SimpleSoundEffect simpleSoundEffect = SimpleSoundEffect.fromSoundEffect(soundEffect);
            simpleSoundEffect.setType(effect);
            soundEffectList.add(simpleSoundEffect);
            int currentEffectVersion = PreferenceStore.getInstance().getEffectVersion(effect);
            if (soundEffect.version > currentEffectVersion) {
                PreferenceStore.getInstance().setEffectVersion(effect, soundEffect.version);
                String customJson = gson.toJson(soundEffect);
                KGLog.d(TAG, "effect type =" + effect + ", json:" + customJson);
                PreferenceStore.getInstance().setCeffectJson(effect, customJson);
            }
        }
    }

    /**
     * Maps server effect ids to local effect types; ids 2 and 3 map to types 3 and 2. Any type
     * added here is also loaded from cache by initSoundEffect.
     */
    private void initEffectIdAndTypeMap() {
        mEffectIdAndType.put("1", 1);
        mEffectIdAndType.put("2", 3);
        mEffectIdAndType.put("3", 2);
        mEffectIdAndType.put("11", 4);
        mEffectIdAndType.put("12", 9);
        mEffectIdAndType.put("14", 5);
        mEffectIdAndType.put("15", 6);
        mEffectIdAndType.put("17", 7);
        mEffectIdAndType.put("18", 12);
        mEffectIdAndType.put("19", 8);
        mEffectIdAndType.put("999", 10);
    }

    /**
     * Rebuilds the list purely from cached JSON, with one attempt per mapped type. List order
     * follows ConcurrentHashMap value iteration, not the order of the puts.
     */
    private void initSoundEffect() {
        KGLog.d(TAG, "initSoundEffect start");
        soundEffectList.clear();
        if (mEffectIdAndType.isEmpty()) {
            initEffectIdAndTypeMap();
        }
        for (Integer effect : mEffectIdAndType.values()) {
            SimpleSoundEffect simpleSoundEffect = generateSimpleSoundEffect(effect);
            if (simpleSoundEffect != null) {
                soundEffectList.add(simpleSoundEffect);
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "initSoundEffect end, soundEffectList size = " + soundEffectList.size());
        }
    }

    /**
     * Reads params from the VPF file whose path is saved in preferences, or asks the song player
     * for defaults when no path is saved. The params are registered whatever the result. Only a
     * result of 0 sets the flag, so a failed read is retried on the next list delivery.
     */
    private void registerCarCustomEffect() {
        String vpfPath = PreferenceStore.getInstance().getString("eq_car_custom_viper_path", "");
        CustomEffectParams effectParams = new CustomEffectParams();
        int sdkError;
        if (!TextUtils.isEmpty(vpfPath)) {
            sdkError = CustomEffectParseUtil.readFromVPF(vpfPath, effectParams);
        } else {
            sdkError = UltimateSongPlayer.getInstance().useDefaultCarCustomEffect(effectParams);
        }
        isRegisterCarCustomEffect = (sdkError == 0);
        KGLog.d(TAG, "registerCarCustomEffect, isRegisterCarCustomEffect:" + isRegisterCarCustomEffect);
        UltimateSongPlayer.getInstance().registerCarCustomEffect(effectParams);
    }

    /**
     * Fetches the atmos config until one successful response arrives; the flag is not persisted.
     * The version and JSON are saved only when data is present with status 0, but any successful
     * response sets the flag. An error only prints the trace, so a later call retries.
     */
    public void fetchCarAtmosEffectConfig() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "fetchCarAtmosEffectConfig, hasFetchViperAtmosConfig: " + hasFetchViperAtmosConfig);
        }
        if (hasFetchViperAtmosConfig) {
            return;
        }
        SongUrlApi.getViperAtmosConfig("",
                PreferenceStore.getInstance().getAtomsEffectVersion(""))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseConsumer<Response<ViperAtmosConfig>>() {
                    @Override
                    public void accept(Response<ViperAtmosConfig> response) throws Exception {
                        if (response.isSuccess()) {
                            ViperAtmosConfig data = response.getData();
                            if (data != null && data.getStatus() == 0) {
                                PreferenceStore.getInstance().setAtomsEffectVersion("", data.getVersion());
                                PreferenceStore.getInstance().setAtomsCeffectJson(new Gson().toJson(data));
                            }
                            hasFetchViperAtmosConfig = true;
                        }
                    }
                }, new ResponseConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * If a server list was already loaded, the callback gets the list with code 0 on the calling
     * thread. Otherwise the list is fetched and the callback is called later with the response
     * code, or with 1 or -1 from the fallback. The cached branch calls callback without a null
     * check, so callback must not be null there.
     */
    public void getSoundEffectList(String plat, InitSoundEffectCallback callback) {
        if (!gotSoundEffect) {
            getSoundEffectParams(plat, callback);
        } else {
            if (!isRegisterCarCustomEffect) {
                registerCarCustomEffect();
            }
            callback.onInitSoundEffect(soundEffectList, 0, "success");
        }
    }

    /**
     * Response is raw, so the data is cast to SoundEffectConfig. The custom effect is handled
     * before the Viper list, so it comes first in the list.
     */
    private void handleSoundEffectResponse(InitSoundEffectCallback callback, Response response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            Gson gson = new Gson();
            soundEffectList.clear();
            SoundEffect customNetSoundEffect = ((SoundEffectConfig) response.getData()).getCustomNetSoundEffect();
            handleNetSoundEffect(customNetSoundEffect, gson);
            for (ViperNetEffect soundEffect : ((SoundEffectConfig) response.getData()).getViperNetEffectList()) {
                handleNetSoundEffect(soundEffect, gson);
            }
            gotSoundEffect = true;
            if (!isRegisterCarCustomEffect) {
                registerCarCustomEffect();
            }
            if (callback != null) {
                callback.onInitSoundEffect(soundEffectList,
                        response.getCode(), "success"
                );
            }
        } else {
            KGLog.d(TAG, "getSoundEffectParams, code:" + response.getCode());
            getDefaultSoundEffectList(callback);
        }
    }

    /**
     * Fills the list from cache only when it is empty, then returns the shared live list.
     */
    List<SimpleSoundEffect> getSoundEffectList() {
        if (soundEffectList.isEmpty()) {
            initSoundEffect();
        }
        return soundEffectList;
    }

    /**
     * Network errors take the same fallback as an unsuccessful response.
     */
    private void handleSoundEffectError(InitSoundEffectCallback callback, Throwable e) throws Exception {
        KGLog.d(TAG, "getSoundEffectParams, error:" + e);
        getDefaultSoundEffectList(callback);
    }

    public static SoundEffectHelper getInstance() {
        return instance;
    }

    @Keep
    public interface InitSoundEffectCallback {
        void onInitSoundEffect(List<SimpleSoundEffect> effectList, int code, String msg);
    }


}
