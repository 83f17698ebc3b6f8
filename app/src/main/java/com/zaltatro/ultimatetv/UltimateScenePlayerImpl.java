/*
 * Exposes a scene player facade that passes most calls to the shared ScenePlayerEngine instance
 * and relays the engine's events to a caller-supplied ScenePlayerCallBack. init should run first
 * so the engine holds the adapter built by createCallback; until then, engine events reach no
 * listener through this class. The class keeps two flags of its own: playing, which only its own
 * start, resume, pause and release calls change, and nightMode, which engine callbacks set when an
 * MV is prepared or completes. A night mode flip reported at MV completion is pushed back into the
 * engine and announced to the listener as a theme info change. getGreetingMessage stands apart and
 * picks a greeting from the local clock hour.
 */
package com.zaltatro.ultimatetv;

import android.opengl.GLSurfaceView;

import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.scene.ScenePlayerEngine;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Calendar;
import java.util.List;

public class UltimateScenePlayerImpl implements IUltimateScenePlayer {
    private static final String TAG = "UltimateScenePlayer";
    // Night mode flag last reported by the engine for the current MV
    private boolean nightMode;
    /**
     * Set true by startPlay and resumeScene and false by pauseScene and release; no engine
     * callback touches it, so it reflects the last call made on this object rather than the
     * engine's own state.
     */
    private boolean playing;

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public String getGreetingMessage() {
        // Calendar field 11 is HOUR_OF_DAY, a 0 to 23 value in the default time zone, so 13:40
        // gives 13.
        int hour = Calendar.getInstance().get(11);
        // Ranges are half-open and checked in order: 5-7, 8-11, 12-13, 14-16, 17-18 and 19-20 each
        // map to their own greeting.
        if (hour >= 5 && hour < 8) {
            return "早安！";
        }
        if (hour >= 8 && hour < 12) {
            return "上午好！";
        }
        if (hour >= 12 && hour < 14) {
            return "午安！";
        }
        if (hour >= 14 && hour < 17) {
            return "下午好！";
        }
        if (hour >= 17 && hour < 19) {
            return "傍晚好！";
        }
        if (hour >= 19 && hour < 21) {
            return "晚上好！";
        }
        // Only hours 0-4 and 21-23 reach this test; it holds for 0-4 and 23, so 3 or 23 get this
        // greeting, while 21 and 22 fall through to the last return.
        if (hour < 21 || hour >= 23) {
            return "晚安！";
        }
        return "夜深了！";
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void init(IUltimateScenePlayer.ScenePlayerCallBack scenePlayerCallBack) {
        KGLog.d(TAG, "init");
        // Each call builds a fresh adapter around the given listener and replaces the engine's
        // callback; a null listener is tolerated because every relay checks for null before
        // forwarding.
        ScenePlayerEngine.getInstance().setCallback(createCallback(scenePlayerCallBack));
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void pauseMusic() {
        KGLog.d(TAG, "pauseMusic");
        ScenePlayerEngine.getInstance().pauseMusic();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void pauseMv() {
        KGLog.d(TAG, "pauseMv");
        ScenePlayerEngine.getInstance().pauseMv();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void pauseScene() {
        KGLog.d(TAG, "pauseScene");
        ScenePlayerEngine.getInstance().pauseScene();
        // The flag is cleared after the engine call returns, so isPlaying reports false from here
        // on.
        this.playing = false;
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void pauseSoundEffect() {
        KGLog.d(TAG, "pauseSoundEffect");
        ScenePlayerEngine.getInstance().pauseSoundEffect();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void refreshHomeData() {
        KGLog.d(TAG, "refreshHomeData");
        ScenePlayerEngine.getInstance().refreshHomeData();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void refreshRelaxSpaceSceneData() {
        KGLog.d(TAG, "refreshRelaxSpaceData");
        ScenePlayerEngine.getInstance().refreshRelaxSpaceSceneData();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void release() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "release");
        }
        ScenePlayerEngine.getInstance().release();
        // Also clears playing, so isPlaying stays false until startPlay or resumeScene runs again.
        this.playing = false;
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void resumeScene() {
        KGLog.d(TAG, "resumeScene");
        ScenePlayerEngine.getInstance().resumeScene();
        // Marked as playing as soon as the engine call returns; no engine callback confirms or
        // revokes it.
        this.playing = true;
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void setGLSurfaceView(GLSurfaceView view) {
        KGLog.d(TAG, "setGLSurfaceView");
        ScenePlayerEngine.getInstance().setGLSurfaceView(view);
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void setSceneMusicVolume(int volume) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setCurrentSceneMusicVolume:" + volume);
        }
        ScenePlayerEngine.getInstance().setSceneMusicVolume(volume);
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void setSceneSoundEffectVolume(String soundId, int percent) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setCurrentSceneSoundEffectVolume  soundId:" + soundId + "  percent:" + percent);
        }
        ScenePlayerEngine.getInstance().setSceneSoundEffectVolume(soundId, percent);
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void startAlarm() {
        KGLog.d(TAG, "startAlarm");
        ScenePlayerEngine.getInstance().startAlarm();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void startMusic() {
        KGLog.d(TAG, "startMusic");
        ScenePlayerEngine.getInstance().startMusic();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void startMv() {
        KGLog.d(TAG, "startMv");
        ScenePlayerEngine.getInstance().startMv();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void startPlay(String themeId, boolean onlyPlayMv) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startPlay:" + themeId + "  onlyPlayMv:" + onlyPlayMv);
        }
        ScenePlayerEngine.getInstance().startPlay(themeId, onlyPlayMv);
        // playing becomes true whichever mode onlyPlayMv selects; both arguments go to the engine
        // unchanged.
        this.playing = true;
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void startSoundEffect() {
        KGLog.d(TAG, "startSoundEffect");
        ScenePlayerEngine.getInstance().startSoundEffect();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void stopAlarm() {
        KGLog.d(TAG, "stopAlarm");
        ScenePlayerEngine.getInstance().stopAlarm();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public void useMvCache(boolean useCache) {
        // Forwards the cache preference without logging; what it changes is decided inside the
        // engine.
        ScenePlayerEngine.getInstance().useMvCache(useCache);
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public int getSceneMusicVolume() {
        // Reads the volume from the engine each time; this class keeps no copy of it.
        return ScenePlayerEngine.getInstance().getSceneMusicVolume();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public int getSceneSoundEffectVolume(String soundId) {
        // Looks the volume up per soundId in the engine, the same key setSceneSoundEffectVolume
        // takes.
        return ScenePlayerEngine.getInstance().getSceneSoundEffectVolume(soundId);
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public boolean isMvPlaying() {
        // Asks the engine, whereas isPlaying reads the local flag, so the two answers can
        // disagree.
        return ScenePlayerEngine.getInstance().isMvPlaying();
    }

    @Override // com.zaltatro.ultimatetv.IUltimateScenePlayer
    public boolean isPlaying() {
        return this.playing;
    }

    /**
     * The listener is captured once here, so swapping it needs another init. Engine events with no
     * listener counterpart (song start and pause, MV buffering and MV play start) only log under
     * DEBUG.
     */
    private ScenePlayerEngine.PlayerCallback createCallback(final IUltimateScenePlayer.ScenePlayerCallBack scenePlayerCallBack) {
        return new ScenePlayerEngine.PlayerCallback() {
            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onSongPlayStart() {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onSongPlayStart");
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onSongPlayPause() {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onSongPlayPause");
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onRelaxSpaceHomeDataLoad(int code, String videoUrl, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onRelaxSpaceHomeDataLoad code:" + code + "  videoUrl:" + videoUrl + "  msg:" + msg);
                }
                // Copied into a local before the null check, the same pattern every relay below
                // follows.
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    callBack.onSceneHomeDataLoad(code, videoUrl, msg);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvPlayComplete(String themeId, boolean isNightMode, List<RelaxSpaceSceneInfo> list) {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onMvPlayComplete isNightMode:" + isNightMode + "  themeId:" + themeId);
                }
                // Work happens only when the value differs from the one stored by onMvPrepared or
                // an earlier completion: prepared with false then completed with true notifies the
                // engine and the listener, while false then false does nothing.
                if (isNightMode != UltimateScenePlayerImpl.this.nightMode) {
                    if (KGLog.DEBUG) {
                        KGLog.d(UltimateScenePlayerImpl.TAG, "onMvPlayComplete NightMode changed:" + isNightMode + "  themeId:" + themeId);
                    }
                    // Stored before the engine and listener are told, so the next completion
                    // compares against the new value.
                    UltimateScenePlayerImpl.this.nightMode = isNightMode;
                    ScenePlayerEngine.getInstance().onNightModeChanged();
                    IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                    if (callBack != null) {
                        // The list that arrived with the completion goes out as
                        // onSceneThemeInfoChange rather than onSceneThemeInfoLoad, and without a
                        // code or message.
                        callBack.onSceneThemeInfoChange(list);
                    }
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMusicLoadError(int code, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.e(UltimateScenePlayerImpl.TAG, "onMusicLoadError code:" + code + " msg: " + msg);
                }
                // Music, sound effect, song and MV errors all funnel into the one onPlayError, so
                // the listener can tell them apart only by code and msg.
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    callBack.onPlayError(code, msg);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onSoundEffectLoadError(int code, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.e(UltimateScenePlayerImpl.TAG, "onSoundEffectLoadError code:" + code + " msg: " + msg);
                }
                // Sound effect failures reach the listener the same way as music failures.
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    callBack.onPlayError(code, msg);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvPrepared(String themeId, boolean isNightMode) {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onMvPrepared:" + isNightMode + "  themeId:" + themeId);
                }
                // Overwritten unconditionally, setting the baseline that onMvPlayComplete compares
                // against; unlike a change at completion, the engine is not told here.
                UltimateScenePlayerImpl.this.nightMode = isNightMode;
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    // Only the themeId goes to the listener; the night mode value stays inside
                    // this class.
                    callBack.onMvPrepared(themeId);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onSongPlayError(int code, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.e(UltimateScenePlayerImpl.TAG, "onSongPlayError code:" + code + " msg: " + msg);
                }
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    // A song error does not clear playing; the flag keeps its last value.
                    callBack.onPlayError(code, msg);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvLoadError(int code, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.e(UltimateScenePlayerImpl.TAG, "onMvLoadError code:" + code + " msg: " + msg);
                }
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    // MV load errors share onPlayError with the music and song errors above.
                    callBack.onPlayError(code, msg);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onRelaxSpaceThemeInfoLoad(int code, List<RelaxSpaceSceneInfo> list, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onRelaxSpaceThemeInfoLoad code:" + code + "  msg:" + msg);
                }
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    // The code, list and message are passed through as received, so the listener
                    // must handle a failure code and whatever list comes with it.
                    callBack.onSceneThemeInfoLoad(code, list, msg);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onSongModified(KGMusic music) {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onSongModified");
                }
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    // The engine's song-modified event reaches the listener as onMusicChanged with
                    // the same KGMusic object.
                    callBack.onMusicChanged(music);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvFirstFrameRendered(String themeId) {
                if (KGLog.DEBUG) {
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onMvFirstFrameRendered  themeId:" + themeId);
                }
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    // Relayed with the themeId only, letting the listener match the frame to the
                    // scene it started.
                    callBack.onMvFirstFrameRendered(themeId);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvPlayError(int code, String msg) {
                if (KGLog.DEBUG) {
                    KGLog.e(UltimateScenePlayerImpl.TAG, "onMvPlayError code:" + code + " msg: " + msg);
                }
                IUltimateScenePlayer.ScenePlayerCallBack callBack = scenePlayerCallBack;
                if (callBack != null) {
                    // MV playback errors use the same onPlayError as load errors; playing is not
                    // cleared here either.
                    callBack.onPlayError(code, msg);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvBufferingStart(String themeId) {
                if (KGLog.DEBUG) {
                    // Buffering start is only logged; the listener has no matching event.
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onMvBufferingStart  themeId:" + themeId);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvBufferingEnd(String themeId) {
                if (KGLog.DEBUG) {
                    // Buffering end is likewise only logged under DEBUG.
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onMvBufferingEnd  themeId:" + themeId);
                }
            }

            @Override // com.zaltatro.ultimatetv.scene.ScenePlayerEngine.PlayerCallback
            public void onMvPlayStart(String themeId) {
                if (KGLog.DEBUG) {
                    // MV play start is logged only; the listener learns of MV readiness through
                    // onMvPrepared and onMvFirstFrameRendered instead.
                    KGLog.d(UltimateScenePlayerImpl.TAG, "onMvPlayStart  themeId:" + themeId);
                }
            }
        };
    }
}
