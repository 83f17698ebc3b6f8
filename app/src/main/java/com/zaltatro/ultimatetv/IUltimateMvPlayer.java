package com.zaltatro.ultimatetv;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;

import java.util.List;

/**
 * The MV player (UltimateMvPlayer.getInstance()): a queue of MVs played onto a GLSurfaceView,
 * with quality choice and the trial window of paid MVs.
 */
public interface IUltimateMvPlayer {

    /** One quality the current MV offers, and the VIP types it needs. */
    class VideoQualityInfo {
        public int quality;
        public long size;
        public List<String> vipTypeList;

        @Override
        public String toString() {
            return "VideoQualityInfo{quality=" + quality + ", size=" + size + ", vipTypeList=" + vipTypeList + "}";
        }
    }

    /** Events of the MV player. */
    interface Callback {
        void onNext(Mv mv);

        void onPlayStart();

        void onPlayPause();

        void onPlayStop();

        void onPlayComplete();

        void onPrepared();

        void onSeekComplete();

        void onBufferingStart();

        void onBufferingEnd();

        void onBufferingUpdate(int percent);

        void onBufferingUpdate(String mvId, int percent);

        void onReceiveMvSize(int widthPixels, int heightPixels);

        void onReceiveSupportQualityInfoList(List<VideoQualityInfo> qualityInfoList);

        void onTrialPlayEnd();

        void onPlayQueueModify();

        void onLoadError(int errorCode, String errorMessage);

        void onLoadError(LoadErrorCode errorCode);

        void onPlayError(int errorCode, String errorMessage);

        void onPlayError(int what, int extra, String errorMessage);

        void onPlayError(PlayErrorCode errorCode);

        /** The first video frame is on screen (optional for listeners). */
        default void OnFirstFrameRendered() {
        }
    }

    void init(Context context, String callerId);

    void release(String callerId);

    void setGLSurfaceView(GLSurfaceView view);

    void releaseView(GLSurfaceView view);

    void setCallback(Callback callback);

    void addCallback(Callback callback);

    void play(List<Mv> mvList, int position, boolean autoPlay);

    void loadMv(String mvId, String formSource, String fromSourceId, boolean autoPlay);

    void enqueue(List<Mv> mvList);

    List<Mv> getMvQueue();

    Mv getCurMv();

    int getCurMvIndex();

    void next();

    void previous();

    void pause();

    void resume();

    void resumeMv();

    void restart();

    void seekTo(int positionMs);

    boolean isPlaying();

    int getMVCurrentPosition();

    int getMVDuration();

    void setMvQuality(int quality);

    int getMvQuality();

    List<VideoQualityInfo> getSupportQualityInfoList();

    /** 1 repeat list, 2 repeat one, 3 random. */
    void setPlayMode(int mode);

    int getPlayMode();

    int getDecodeMode();

    boolean isTrialMode();

    int getTrialBeginTime();

    int getTrialEndTime();

    /** Asks the server again whether the current MV is still limited to its trial window. */
    void refreshTrialInfo();
}
