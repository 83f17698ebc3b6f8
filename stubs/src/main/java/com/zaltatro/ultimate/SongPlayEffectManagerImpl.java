/*
 * Stand-in for the player's visual effect engine (a native renderer that can't run here): it keeps the view and
 * the callback it is given, offers no effects (init reports an empty effect list), and answers a request to apply
 * an effect or report an AI picture with an error saying the engine is unavailable.
 */
package com.zaltatro.ultimate;

import android.content.Context;

import com.zaltatro.ultimate.playeffect.PlayEffectView;
import com.zaltatro.ultimate.playeffect.entity.PlayEffectData;

import java.util.ArrayList;

public class SongPlayEffectManagerImpl implements ISongPlayEffectManager {

    /** Built-in (local) effect kinds and their type values. */
    public enum PlayEffectType {
        CLASSIC(1), XUAN_JIAO(2), XUAN_JIAO_REC(3), LIGHT(4), CHINESE_STYLE(5), SAND_WIND(6);

        public final int value;

        PlayEffectType(int value) {
            this.value = value;
        }

        public int getTypeValue() {
            return value;
        }
    }

    static final int CODE_ENGINE_UNAVAILABLE = 1;

    private SongPlayEffectCallBack callBack;
    private PlayEffectView view;
    private String currentPlayEffectId = "";

    @Override
    public void init(Context context, String workDir, SongPlayEffectCallBack callBack) {
        this.callBack = callBack;
        if (callBack != null) {
            callBack.onSongPlayEffectDataChange(new ArrayList<PlayEffectData>());
        }
    }

    @Override
    public void release() {
        callBack = null;
        view = null;
        currentPlayEffectId = "";
    }

    @Override
    public void setPlayEffectView(PlayEffectView view) {
        this.view = view;
    }

    @Override
    public void applyPlayEffect(String effectId) {
        if (callBack != null) {
            callBack.onError(effectId, 0, "", CODE_ENGINE_UNAVAILABLE, 0, "play effect engine unavailable");
        }
    }

    @Override
    public void switchScreenOrientation(int orientation) {
        if (view != null) {
            view.requestLayout();
        }
    }

    @Override
    public void releasePlayEffectView() {
        view = null;
    }

    @Override
    public String getCurrentPlayEffectId() {
        return currentPlayEffectId;
    }

    @Override
    public void releaseCapture() {
    }

    @Override
    public void reportCurrentAiPictureData(int type) {
        if (callBack != null) {
            callBack.onAiPictureReportResult(type, CODE_ENGINE_UNAVAILABLE, "play effect engine unavailable");
        }
    }

    @Override
    public void refreshAnimationEffectData() {
        if (callBack != null) {
            callBack.onSongPlayEffectDataChange(new ArrayList<PlayEffectData>());
        }
    }
}
