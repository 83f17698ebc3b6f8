/*
 * Provides the 3D stereo effect. Enabling applies the "Nomal" equalizer preset with default
 * bass/virtualizer/balance. It turns on the 3D effect and its saved preference only while earplug
 * mode is active. Headset connects and disconnects later toggle the same pair on a background
 * thread while the effect is enabled. Disabling restores default equalizer values and switches 3D
 * off.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcel;

import com.zaltatro.common.eq.EQManager;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.util.Objects;

import org.json.JSONObject;

public class Stereo3DSoundEffect extends ViperSoundEffect {
    public static final Creator<Stereo3DSoundEffect> CREATOR = new Creator<Stereo3DSoundEffect>() {
        @Override
        public Stereo3DSoundEffect createFromParcel(Parcel in) {
            return new Stereo3DSoundEffect(in);
        }

        @Override
        public Stereo3DSoundEffect[] newArray(int i) {
            return new Stereo3DSoundEffect[i];
        }
    };

    public Stereo3DSoundEffect(ViperCurrAttribute data) {
        super(data);
    }

    public Stereo3DSoundEffect(JSONObject jsonObject) {
        super(jsonObject);
    }

    protected Stereo3DSoundEffect(Parcel in) {
        super(in);
    }

    /**
     * The effect is built as mode 0. Its state is 3 when the viper EQ is open and the saved
     * selection is 0; otherwise it is 2. For example, open with selection -3 gives 2.
     */
    public static Stereo3DSoundEffect createDefault() {
        int currentSelect = PreferenceStore.getInstance().getViperEqSelect();
        boolean isEnable = PreferenceStore.getInstance().isViperEqOpen();
        ViperOfficialEffect p = new ViperOfficialEffect();
        p.mode = 0;
        p.statId = EQManager.EqStatisticsId.getViperStatIdByMode(0);
        // 已启用且当前选中时为3，否则为2
        p.setState(isEnable && currentSelect == p.mode ? 3 : 2);
        p.builtIn = true;
        p.setState(isEnable && currentSelect == p.mode ? 3 : 2);
        return new Stereo3DSoundEffect(p);
    }

    /**
     * 禁用音效
     *
     * @param isUserAction true——用户点击操作，false——系统逻辑触发
     */
    @Override
    public void disable(boolean isUserAction) {
        // Runs whether or not the effect was enabled, so 3D is always switched off and the
        // preference cleared.
        super.disable(isUserAction);
        Objects.requireNonNull(playerManager, "disable playerManager null");
        // 禁用时恢复默认配置
        setEQAndBV(EQManager.DEFAULT_EQ, EQManager.DEFAULT_BV);
        // 禁用时关闭立体声音效
        PreferenceStore.getInstance().setStereo3DEnable(false);
        ((CoreEffectController) playerManager.getEffectController()).setViper3DEnabled(false);
    }

    /**
     * 启用音效
     *
     * @param isUserAction true——用户点击操作，false——系统逻辑触发
     */
    @Override
    public void enable(boolean isUserAction) {
        super.enable(isUserAction);
        if (!isEnable) {
            return;
        }
        Objects.requireNonNull(playerManager, "enable playerManager null");
        // Uses the "Nomal" band preset rather than DEFAULT_EQ, unlike the disable path.
        setEQAndBV(EQManager.Nomal, EQManager.DEFAULT_BV);
        // 仅在耳机模式下开启立体声音效
        if (EQManager.isEarplugMode()) {
            PreferenceStore.getInstance().setStereo3DEnable(true);
            ((CoreEffectController) playerManager.getEffectController()).setViper3DEnabled(true);
        }
    }

    /**
     * 设备连接状态变化
     *
     * @param isConnected true——已连接，false——断开连接
     */
    @Override
    public void onHeadsetStatusChange(final boolean isConnected) {
        // Does nothing while disabled. The preference write and controller toggle run on
        // KGThreadPool, and playerManager is checked again there because it may change before the
        // task runs.
        super.onHeadsetStatusChange(isConnected);
        if (!isEnable) {
            return;
        }
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (playerManager != null) {
                    PreferenceStore.getInstance().setStereo3DEnable(isConnected);
                    ((CoreEffectController) playerManager.getEffectController()).setViper3DEnabled(isConnected);
                }
            }
        });
    }

    @Override
    public void synConfigToLocal(boolean isAdded) {
        super.synConfigToLocal(isAdded);
        PreferenceStore.getInstance().setViperEqSelect(0);
    }
}
