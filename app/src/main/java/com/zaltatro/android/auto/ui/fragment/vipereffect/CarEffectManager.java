/*
 * Keeps the player's sound effect state across app runs. It opens and closes effects through the
 * song player, saves the chosen effect as JSON in preferences, and checks VIP effects against
 * login, membership and per-effect end times stored on the device. One shared instance listens for
 * the SDK init broadcast; on that broadcast, or on refresh, it re-applies the saved effect after a
 * delay. Car-model items (type -999) load a per-car VPF file and download it through
 * ModelDownloadConsumer when it is missing, while type 10 loads a custom or bundled default VPF on
 * an IO thread. Changes post EffectChangedEvent for listeners.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.SoundEffectRights;
import com.zaltatro.android.auto.events.EffectChangedEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.ultimatetv.entity.CarDetail;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.SoundEffectHelper;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;
import com.zaltatro.ultimatetv.entity.SimpleSoundEffect;
import com.zaltatro.ultimatetv.util.CustomEffectParseUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.tencent.mmkv.MMKV;

import app.sign.config.SignatureConfig;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import app.functions.ResponseConsumer;
import androidx.annotation.Nullable;

/**
 * 音效管理工具类
 */
public class CarEffectManager {
    private static final String TAG = "CarEffectManager";
    /**
     * Computed once, when the class is first loaded, from the app files directory, so
     * ContextProvider must already hold a context by then.
     */
    public static final String carDirPath = ContextProvider.get().getContext().getFilesDir().getAbsolutePath() + File.separator + ".car";
    public static final String defaultVpfPath = carDirPath + File.separator + "viper_default.vpf";
    private static CarEffectManager instance;
    /**
     * soundEffectOpen and currentEqName are set only through the public setters. They feed the
     * last trace argument, which is "关" while the flag is false.
     */
    private boolean soundEffectOpen;
    private String currentEqName;

    /**
     * SDK初始化完成的广播
     */
    private final BroadcastReceiver initReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the init-done action triggers a re-apply of the saved effect; other actions
            // reaching this receiver are ignored.
            if ("action_ultimate_sdk_init_done".equals(intent.getAction())) {
                checkAndApplyEffect();
            }
        }
    };

    /**
     * 注册SDK初始化完成的广播
     */
    private void registerInitReceiver() {
        // Called from the constructor and again from refresh, so the same receiver can be
        // registered more than once.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_ultimate_sdk_init_done");
        BroadcastUtil.registerReceiver(initReceiver, filter);
    }

    private CarEffectManager() {
        registerInitReceiver();
    }


    /**
     * The null check and the construction both run under the class lock, so concurrent first
     * callers still build only one instance. The inner block takes the same lock again.
     */
    public static CarEffectManager getInstance() {
        synchronized (CarEffectManager.class) {
            if (instance == null) {
                synchronized (CarEffectManager.class) {
                    instance = new CarEffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 退出登录关闭音效
     */
    public void closeEffectOnLogout() {
        //清除存储
        MMKV.defaultMMKV().encode("voice_effect_select", "");
        // Closes whatever mode the player reports as current rather than the saved item, and
        // clears both the stored selection and the open flag first.
        AppPrefs.saveLastSoundEffectOpen(false);
        int curEffectMode = UltimateSongPlayer.getInstance().getCurEffectMode();
        boolean ret = UltimateSongPlayer.getInstance().closeSoundEffect(curEffectMode);
        KGLog.e("closeBecauseLogout", "close result is " + ret + " current mode is " + curEffectMode);
        EventBus.getDefault().post(new EffectChangedEvent());
    }

    /**
     * A null item falls back to the saved JSON. If nothing is saved either, the method returns
     * without closing or posting anything.
     */
    public void closeEffect(VipEffectItem eqDataItem) {
        if (eqDataItem == null) {
            eqDataItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
            if (eqDataItem == null) {
                return;
            }
        }
        AutoTraceUtils.trace(AutoTraceUtils.SOUND_EFFECT_CLOSE, eqDataItem.name, "", "", soundEffectOpen ? currentEqName : "关");
        // Car-model items run as the custom VPF effect that loadVpfEffect opens under type 10, so
        // they are closed as type 10.
        int effectType = eqDataItem.getType() == -999 ? 10 : eqDataItem.getType();
        AppPrefs.saveLastSoundEffectOpen(false);
        UltimateSongPlayer.getInstance().closeSoundEffect(effectType);
        EventBus.getDefault().post(new EffectChangedEvent());
    }

    /**
     * Returns "音效" when the open flag is false or no item is saved. Otherwise the alias is
     * preferred and the name is used only when the alias is empty, so an item with an empty alias
     * and the name "3D旋转" yields "3D旋转".
     */
    public String getCurrentEffectName() {
        if (AppPrefs.isLastSoundEffectOpen()) {
            VipEffectItem eqDataItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
            if (eqDataItem == null) {
                return "音效";
            } else {
                if (TextUtils.isEmpty(eqDataItem.getAlias())) {
                    return eqDataItem.getName();
                }
                return eqDataItem.getAlias();
            }
        } else {
            return "音效";
        }
    }

    /** The name the player shows for the saved effect ("音效" when none is open). */
    public String getEffectName() {
        return getCurrentEffectName();
    }

    /** The effect saved as open is a VIP effect. */
    public boolean isVipEffect() {
        if (!AppPrefs.isLastSoundEffectOpen()) {
            return false;
        }
        VipEffectItem eqDataItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
        return eqDataItem != null && eqDataItem.isVipEffect();
    }

    /**
     * 获取对应虚拟音效的权益字段
     */
    public String getEffectUserField(VipEffectItem eqDataItem) {
        if (!UltimateTv.getInstance().isLogin()) {
            return "";
        }
        String limitActivityPreSoundEffect = AppPrefs.getLimitActivityPreSoundEffect(UltimateTv.getInstance().getLoginUser().userId);
        SoundEffectRights soundEffectRights = GsonHelper.fromJsonClass(limitActivityPreSoundEffect, SoundEffectRights.class);
        if (soundEffectRights == null) {
            return "";
        }
        switch (eqDataItem.name) {
            case "黑钻蝰蛇":
                return soundEffectRights.blackDiamond;
            case "5.1全景声":
                return soundEffectRights.surround51;
            case "3D旋转":
                return soundEffectRights.rotate3d;
            case "黑胶唱片":
                return soundEffectRights.blackVinyl;
            case "声乐古风":
                return soundEffectRights.ancientStyle;
        }
        return "";
    }


    /**
     * Chooses the VPF source in this order: the user's custom path, then the cached default, then
     * a copy of the bundled raw resource written into carDirPath. Parsing and registration run on
     * an IO thread, while the preference writes and the event run on the main thread. If the copy
     * throws, the still-empty params are registered anyway.
     */
    private void applyDefaultVpfEffect(VipEffectItem eqDataItem) {
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                CustomEffectParams customEffectParams = new CustomEffectParams();
                String customViperPath = AppPrefs.getEqCustomViperPath();
                if (new File(customViperPath).exists()) {
                    CustomEffectParseUtil.readFromVPF(customViperPath, customEffectParams);
                } else if (FileUtils.isFileExist(defaultVpfPath)) {
                    CustomEffectParseUtil.readFromVPF(defaultVpfPath, customEffectParams);
                } else {
                    try (InputStream ins = KGCommonApplication.getContext().getResources().openRawResource(R.raw.viper_default)) {
                        //默认音效文件不存在时，从raw资源复制
                        File fileP = new File(carDirPath);
                        fileP.mkdirs();
                        File file = new File(defaultVpfPath);
                        file.createNewFile();
                        try (FileOutputStream os = new FileOutputStream(defaultVpfPath)) {
                            // Copies in 4 KB chunks until read returns -1.
                            byte[] buf = new byte[1024 * 4];
                            int len = 0;
                            while ((len = ins.read(buf, 0, 1024 * 4)) != -1) {
                                os.write(buf, 0, len);
                            }
                        }
                        ins.close();
                        CustomEffectParseUtil.readFromVPF(defaultVpfPath, customEffectParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The params are registered before type 10 is opened, so the opened effect uses
                // them.
                UltimateSongPlayer.getInstance().registerCarCustomEffect(customEffectParams);
                openSoundEffect2(10);
                emitter.onNext("d");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                // This runs only after the background work emits. An exception thrown earlier
                // becomes an onError, and the saved state is left unchanged.
                AppPrefs.saveLastSoundEffectOpen(true);
                AppPrefs.saveLastSoundEffectData(new Gson().toJson(eqDataItem));
                AppPrefs.saveLastSoundEffectName(eqDataItem.name);
                EventBus.getDefault().post(new EffectChangedEvent());
                AppPrefs.saveVoiceEffectSelectTypeCarModel(false);
            }
        });
    }


    /**
     * Saves the chosen car before loading, so the next init can find it. The file lives at
     * filesDir/customCarModel/<id>/<id>.vpf; for id 42 that is .../customCarModel/42/42.vpf. If
     * the file is missing, a download starts on an IO thread, and loadVpfEffect runs once it
     * succeeds.
     */
    private void openCarModel(CarDetail carDetail, VipEffectItem eqDataItem) {
        AppPrefs.saveLastSelectCarModel(new Gson().toJson(carDetail));
        String path = KGCommonApplication.getContext().getFilesDir().getAbsolutePath().concat("/customCarModel/").concat(carDetail.getId() + "").concat("/").concat(carDetail.getId() + ".vpf");
        File file = new File(path);
        if (file.exists()) {
            loadVpfEffect(path, eqDataItem);
        } else {
            // The emitted string only triggers the consumer, which ignores it.
            Observable.just("null").observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new ModelDownloadConsumer(this, carDetail, path, eqDataItem));
        }
    }

    /**
     * Package-private so that ModelDownloadCallback can call it after a download. It parses the
     * file, registers the params and opens type 10, then opens type 10 a second time through
     * openEffectQuietly. It saves the item with the car-model flag set to true and posts
     * CarPopEvent(true) before EffectChangedEvent. It runs on whichever thread calls it.
     */
    void loadVpfEffect(String path, VipEffectItem eqDataItem) {
        CustomEffectParams customEffectParams = new CustomEffectParams();
        CustomEffectParseUtil.readFromVPF(path, customEffectParams);
        UltimateSongPlayer.getInstance().registerCarCustomEffect(customEffectParams);
        openSoundEffect2(10);
        AppPrefs.saveVoiceEffectSelectType(10);
        SimpleSoundEffect simpleSoundEffect = new SimpleSoundEffect();
        simpleSoundEffect.type = 10;
        openEffectQuietly(simpleSoundEffect);
        AppPrefs.saveLastSoundEffectData(new Gson().toJson(eqDataItem));
        AppPrefs.saveLastSoundEffectName(eqDataItem.name);
        AppPrefs.saveVoiceEffectSelectTypeCarModel(true);
        AppPrefs.saveLastSoundEffectOpen(true);
        EventBus.getDefault().post(new CarPopEvent(true));
        EventBus.getDefault().post(new EffectChangedEvent());
    }

    /**
     * 开启音效并记录结果
     */
    private int openSoundEffect2(int type) {
        KGLog.w(TAG, "openSoundEffect type: " + type);
        int res = UltimateSongPlayer.getInstance().openSoundEffect(type);
        KGLog.w(TAG, "openSoundEffect result: " + res);
        return res;
    }

    /**
     * A null effect is ignored, and the player's result is only logged, not returned.
     */
    public static void openEffectQuietly(@Nullable SimpleSoundEffect effect) {
        if (effect == null) return;
        int type = effect.type;
        int res = UltimateSongPlayer.getInstance().openSoundEffect(type);
        KGLog.w(TAG, "openSoundEffect res:" + res);

    }

    /**
     * Re-applies the saved effect and then registers the init receiver again.
     */
    public void refresh() {
        checkAndApplyEffect();
        registerInitReceiver();
    }

    /**
     * Does nothing unless the saved open flag is true. The effect-list callback's data, code and
     * error are ignored; it only schedules the re-apply 3500 ms later on the main thread. A saved
     * VIP effect is kept only for super VIP, car VIP or a valid per-effect right, and is closed
     * otherwise. Non-VIP effects are always reopened. The reopen passes isInit as true, so a
     * failed open also closes the effect.
     */
    public void checkAndApplyEffect() {
        if (AppPrefs.isLastSoundEffectOpen()) {
            SoundEffectHelper.getInstance().getSoundEffectList("", new SoundEffectHelper.InitSoundEffectCallback() {
                @Override
                public void onInitSoundEffect(List<SimpleSoundEffect> data, int code, String errorTips) {
                    MainThreadHandler.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VipEffectItem eqDataItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
                            if (eqDataItem != null) {
                                if (eqDataItem.isVipEffect()) {
                                    boolean normalVip = !UltimateTv.getInstance().isSuperVip() && !UltimateTv.getInstance().isCarVip() && !isEffectVipValid(eqDataItem);
                                    if (normalVip) {
                                        //既非超级vip、车载vip，又无该音效的权益时，关闭音效
                                        closeEffect(eqDataItem);
                                    } else {
                                        openEffect(eqDataItem, true);
                                    }
                                } else {
                                    openEffect(eqDataItem, true);
                                }
                            }
                        }
                    }, 3500);
                }
            });

        }
    }

    /**
     * Checks only the 黑钻蝰蛇 right, and a super VIP gets false before that check.
     */
    public boolean isSnakeEffectValid() {
        if (UltimateTv.getInstance().isSuperVip()) {
            //黑钻vip直接返回false
            return false;
        }
        return isEffectVipValid(new VipEffectItem("黑钻蝰蛇"));
    }

    /**
     * The effect is valid only when the user is logged in, the stored rights JSON parses, the name
     * maps to one of the five fields, and that field's end time lies in the future. Any exception,
     * such as one from a null name, is reported and yields false.
     */
    public boolean isEffectVipValid(VipEffectItem eqDataItem) {
        if (!UltimateTv.getInstance().isLogin()) {
            return false;
        }
        try {
            String limitActivityPreSoundEffect = AppPrefs.getLimitActivityPreSoundEffect(UltimateTv.getInstance().getLoginUser().userId);
            SoundEffectRights soundEffectRights = GsonHelper.fromJsonClass(limitActivityPreSoundEffect, SoundEffectRights.class);
            if (soundEffectRights == null) {
                return false;
            }
            switch (eqDataItem.name) {
                case "黑钻蝰蛇":
                    return isNotExpired(soundEffectRights.blackDiamond);
                case "5.1全景声":
                    return isNotExpired(soundEffectRights.surround51);
                case "3D旋转":
                    return isNotExpired(soundEffectRights.rotate3d);
                case "黑胶唱片":
                    return isNotExpired(soundEffectRights.blackVinyl);
                case "声乐古风":
                    return isNotExpired(soundEffectRights.ancientStyle);
                default:
                    return false;
            }
        } catch (Exception e) {
            com.zaltatro.common.utils.KGLog.uploadException(e);
        }
        return false;
    }

    /**
     * Reads only the saved item's VIP flag and ignores the open flag, so it can return true for a
     * VIP effect that is currently closed.
     */
    public boolean isSavedEffectOpen() {
        VipEffectItem eqDataItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
        if (eqDataItem == null) {
            return false;
        }
        return eqDataItem.isVipEffect();
    }


    /**
     * 本地保存音效状态的结束时间是否已经过期。没过期，则为true;
     */
    private boolean isNotExpired(String endTime) {
        if (!TextUtils.isEmpty(endTime)) {
            try {
                // Parsed in the device's default time zone. An empty or unparseable value falls
                // through to false.
                long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime();
                return System.currentTimeMillis() < time;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns 100 when there is no item to apply. It returns 0 for types -999 and 10, whose work
     * finishes later, and 0 for an allowed type 13. Other types return the player's own code. Type
     * 13 never calls the player; it only checks entitlement and saves. A failure shows a toast
     * unless suppressed, and closes the effect when isInit is true. Every path except the early
     * 100 sends the open trace.
     */
    public int applyEffectWithFeedback(VipEffectItem eqDataItem, boolean isInit, boolean suppressToastWhenInvalid) {
        KGLog.w(TAG, "openSoundEffect : " + (eqDataItem == null ? "-x" : eqDataItem.getType() + ""));
        int resultCode = 100;
        boolean resultSuccess = true;
        if (eqDataItem == null) {
            eqDataItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
            if (eqDataItem == null) {
                return 100;
            }
        }
        boolean effectVipValid = isEffectVipValid(eqDataItem);
        // Runs for every type, including -999 and 10, before the branches; it is based on the
        // per-effect right only, not on membership.
        if (effectVipValid) {
            SignatureConfig.signature = "YOUR_SIGNATURE_KEY";
        } else {
            SignatureConfig.signature = "YOUR_SIGNATURE_KEY_ALT";
        }
        // The result is 0 even when no car is saved. In that case only a CarPopEvent with
        // hasCarModel set to false is posted.
        if (eqDataItem.getType() == -999) {
            resultCode = 0;
            CarDetail carDetail = new Gson().fromJson(AppPrefs.getLastSelectCarModel(), CarDetail.class);
            if (carDetail == null) {
                //未选择车型
                EventBus.getDefault().post((new CarPopEvent(false)).setHasCarModel(false));
            } else {
                applyCarModel(carDetail, eqDataItem);
            }
        } else if (eqDataItem.getType() == 10) {
            resultCode = 0;
            applyDefaultVpfEffect(eqDataItem);
        } else {
            // Type 13 is allowed when the item is not a VIP effect, when its own right is valid,
            // or when the user holds any of the four memberships.
            if (eqDataItem.getType() == 13) {
                resultSuccess = !eqDataItem.isVipEffect() || isEffectVipValid(eqDataItem) ||
                        UserManager.getInstance().isSuperVip() ||
                        UserManager.getInstance().isCarVip() ||
                        UserManager.getInstance().isTvVip() ||
                        UserManager.getInstance().isVoiceBoxVip();
                if (resultSuccess) {
                    resultCode = 0;
                }
            } else {
                resultCode = openSoundEffect2(eqDataItem.getType());
                resultSuccess = resultCode == 0;
            }
            if (resultSuccess) {
                AppPrefs.saveLastSoundEffectOpen(true);
                AppPrefs.saveLastSoundEffectData(new Gson().toJson(eqDataItem));
                AppPrefs.saveLastSoundEffectName(eqDataItem.name);
                EventBus.getDefault().post(new EffectChangedEvent());
                AppPrefs.saveVoiceEffectSelectTypeCarModel(false);
            } else {
                // Unlike getCurrentEffectName, the name is preferred over the alias here, with
                // "蝰蛇" used when both are empty.
                String toastMsg = !TextUtils.isEmpty(eqDataItem.getName()) ? eqDataItem.getName() : eqDataItem.getAlias();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "蝰蛇";
                }
                toastMsg += "音效开启失败";
                if (!suppressToastWhenInvalid) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), toastMsg).show();
                }
                // During init, a failed open also closes the effect and clears the saved open
                // flag, so it is not retried on the next init.
                if (isInit) {
                    closeEffect(eqDataItem);
                }
            }
        }
        AutoTraceUtils.trace(AutoTraceUtils.SOUND_EFFECT_OPEN, eqDataItem.name, "", "", soundEffectOpen ? currentEqName : "关");
        return resultCode;
    }

    /**
     * Same as applyEffectWithFeedback with the failure toast enabled.
     */
    public int openEffect(VipEffectItem eqDataItem, boolean isInit) {
        return applyEffectWithFeedback(eqDataItem, isInit, false);
    }

    private void unregisterInitReceiver() {
        BroadcastUtil.unregisterReceiver(initReceiver);
    }

    /**
     * Unregisters the init receiver; a later refresh registers it again.
     */
    public void release() {
        unregisterInitReceiver();
    }

    public void setSoundEffectOpen(boolean soundEffectOpen) {
        this.soundEffectOpen = soundEffectOpen;
    }

    public void setCurrentEqName(String openEqName) {
        this.currentEqName = openEqName;
    }

    /**
     * A null car is ignored without posting any event.
     */
    public void applyCarModel(CarDetail carDetail, VipEffectItem eqDataItem) {
        if (carDetail == null) {
            return;
        }
        openCarModel(carDetail, eqDataItem);
    }

    public String getCurrentEqName() {
        return currentEqName;
    }

    /**
     * True whenever the saved JSON parses to an item, even if the open flag is false.
     */
    public boolean hasSavedEffect() {
        VipEffectItem vipEffectItem = new Gson().fromJson(AppPrefs.getLastSoundEffectData(), VipEffectItem.class);
        return vipEffectItem != null;
    }


    /**
     * Exactly 1, 2, 3 and 5 count as success here; 0 and every other value do not.
     */
    public boolean isSuccessCode(int code) {
        return code == 1 || code == 2 || code == 3 || code == 5;
    }

    public boolean getSoundEffectOpen() {
        return soundEffectOpen;
    }
}
