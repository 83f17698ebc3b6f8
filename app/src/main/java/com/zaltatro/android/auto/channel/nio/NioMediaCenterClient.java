/*
 * Static bridge from the player to the NIO media center service. Most calls first check for the
 * nio203213 channel and return at once on any other build. They then forward play state, metadata,
 * favorites, progress, source activation and KTV mic or float bar requests to the NioMediaManager
 * singleton, adding this app's package name where the service call takes one. Each service call is
 * wrapped in a Throwable catch that only logs, so a service failure never reaches the caller.
 * forbidSystemSwipeDown instead edits the activity window's layout flags through reflection.
 */
package com.zaltatro.android.auto.channel.nio;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.utils.ConvertUtils;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.nextev.mediacenter.media.client.NioMediaManager;

import java.lang.reflect.Field;

public class NioMediaCenterClient {
    /**
     * Mic mode values. getKtvMicMode falls back to 2, the same value as AUTO_OPEN_MIC.
     */
    public static final int FORCE_CLOSE_MIC = 0;
    public static final int AUTO_CLOSE_MIC = 1;
    public static final int AUTO_OPEN_MIC = 2;




    private static boolean isNioChannel() {
        return ChannelEnum.nio203213.isHit();
    }

    /**
     * 屏蔽系统下拉
     */
    public static void forbidSystemSwipeDown(Activity activity) {
        if (!isNioChannel()) {
            return;
        }
        // A missing, finishing or destroyed activity is left untouched.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        WindowManager.LayoutParams layoutparams = activity.getWindow().getAttributes();//获取WindowManager.LayoutParams
        Class<?> cls = layoutparams.getClass();
        Field field = null;
        try {
            // getField resolves public fields only, inherited ones included. If the lookup or the
            // write fails, the trace is printed and the attributes applied below are the
            // unmodified ones.
            field = cls.getField("privateFlags");
            field.setAccessible(true);
            // OR-ing in the bit keeps every flag already set in privateFlags.
            field.setInt(layoutparams, field.getInt(layoutparams) | 0x02000000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The edited params take effect only once they are handed back to the window.
        activity.getWindow().setAttributes(layoutparams);
    }

    /**
     * 上传当前音乐播放状态
     */
    public static void onPlayStateChange(boolean isPlaying) {
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().onPlayStateChange(KGCommonApplication.getAppPackageName(), isPlaying);
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    /**
     * 上传音源信息
     */
    public static void onMetaDataChange(KGMusic music) {
        if (!isNioChannel()) {
            return;
        }
        // A null song sends nothing.
        if (music == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // These keys and values mirror getMetaData in NioMediaPlayerManager, so pushed and queried
        // metadata agree. Change both together.
        bundle.putLong("media_id", ConvertUtils.toLong(music.songId));
        bundle.putString("media_title", music.songName);
        bundle.putString("media_artist_name", music.singerName);
        bundle.putString("media_album_name", music.albumName);
        bundle.putString("media_cover_url", music.albumImgSmall);
        bundle.putLong("media_duration", music.duration);
        bundle.putString("media_source", KGCommonApplication.getAppPackageName());
        bundle.putInt("media_sound_type", -1);
        // The favorite state is sent as the int 1 or 0, not as a boolean.
        bundle.putInt("media_track_favorite", FavUtils.getInstance().isMyFav(music.songId) ? 1 : 0);
        try {
            NioMediaManager.getInstance().onMetaDataChange(KGCommonApplication.getAppPackageName(), bundle);
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    /**
     * 上传喜欢状态
     */
    public static void onFavoriteStateChange(long songId, boolean isFavored) {
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().onFavoriteStateChange(KGCommonApplication.getAppPackageName(), songId, isFavored);
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    /**
     * 上传进度
     */
    public static void onProgressChange(long position) {
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().onProgressChange(KGCommonApplication.getAppPackageName(), position);
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }


    /**
     * 设置激活音源
     */
    public static void setActiveMediaSource() {
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().setActiveMediaSource(KGCommonApplication.getAppPackageName());
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    /**
     * 音源下线
     */
    public static void onMediaServiceDisable() {
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().onMediaServiceDisable(KGCommonApplication.getAppPackageName());
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    /**
     * 注销控制器
     */
    public static void unRegisterNioMediaController() {
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().unRegisterNioMediaController(KGCommonApplication.getAppPackageName());
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    /**
     * mode is passed through unchecked. The constants above give the values 0 to 2.
     */
    public static void switchKtvMicState(int mode) {
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().switchKtvMicState(mode);
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    public static int getKtvMicMode() {
        if (!isNioChannel()) {
            // Non-NIO builds and failed service calls both report 2.
            return 2;
        }
        try {
            return NioMediaManager.getInstance().getKtvMicMode();
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
        return 2;
    }

    public static void showKtvFloatBar(int mode) {
        // Logged at error level before the channel check, so this line appears on every channel.
        KGLog.e("NioMediaCenterClient", "showKtvFloatBar");
        if (!isNioChannel()) {
            return;
        }
        try {
            NioMediaManager.getInstance().showKtvFloatBar(mode);
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }

    public static void hideKtvFloatBar(int mode) {
        KGLog.e("NioMediaCenterClient", "hideKtvFloatBar");
        try {
            NioMediaManager.getInstance().hideKtvFloatBar(mode);
        } catch (Throwable e) {
            KGLog.e("NioMediaCenterClient", "error:" + e);
        }
    }


}
