/*
 * Declares a scene player whose parts are driven separately: video through startMv and pauseMv,
 * plus music, sound effects and the alarm, alongside scene-wide pauseScene and resumeScene. init
 * takes the one ScenePlayerCallBack that receives data loads, errors, MV render events and music
 * changes.
 */
package com.zaltatro.ultimatetv;

import android.opengl.GLSurfaceView;

import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;

import java.util.List;

/**
 * The relax-space scene player (UltimateScenePlayer.getInstance()): a scene's video, music,
 * sound effects and alarm.
 */
public interface IUltimateScenePlayer {

    /** Events of the scene player. */
    interface ScenePlayerCallBack {
        /**
         * errorCode travels with the url and message of the home data load.
         */
        void onSceneHomeDataLoad(int errorCode, String url, String errorMessage);

        void onSceneThemeInfoLoad(int errorCode, List<RelaxSpaceSceneInfo> responseThemeInfos, String errorMessage);

        /**
         * Unlike onSceneThemeInfoLoad, a change carries no error code or message, only the new
         * list.
         */
        void onSceneThemeInfoChange(List<RelaxSpaceSceneInfo> responseThemeInfos);

        void onPlayError(int errorCode, String msg);

        void onMvPrepared(String id);

        void onMvFirstFrameRendered(String id);

        /** The scene's music changed to this song. */
        void onMusicChanged(com.zaltatro.ultimatetv.framework.entity.KGMusic music);
    }

    void init(ScenePlayerCallBack scenePlayerCallBack);

    void setGLSurfaceView(GLSurfaceView view);

    void refreshHomeData();

    void refreshRelaxSpaceSceneData();

    void startPlay(String themeId, boolean onlyPlayMv);

    void pauseScene();

    void resumeScene();

    void release();

    boolean isPlaying();

    void startMv();

    void pauseMv();

    boolean isMvPlaying();

    void useMvCache(boolean useCache);

    void startMusic();

    void pauseMusic();

    void setSceneMusicVolume(int volume);

    int getSceneMusicVolume();

    void startSoundEffect();

    void pauseSoundEffect();

    /**
     * Sound-effect volume is set and read per soundId as a percent, while music volume has one
     * value for the whole scene.
     */
    void setSceneSoundEffectVolume(String soundId, int percent);

    int getSceneSoundEffectVolume(String soundId);

    void startAlarm();

    void stopAlarm();

    String getGreetingMessage();
}
