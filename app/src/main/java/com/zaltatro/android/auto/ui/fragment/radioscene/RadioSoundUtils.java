/*
 * Singleton that connects the scene player library to the radio-scene screens. initRadioSound
 * registers one callback with UltimateScenePlayer. That callback passes each event on to the
 * registered data or play listeners, and caches the latest filtered theme list and current music
 * so screens can read them later through the getters. One GLSurfaceView is created lazily and
 * handed to the player once per bind cycle. releaseRadioSound clears the listeners, releases the
 * player and drops the view, so the next init starts fresh.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ultimatetv.IUltimateScenePlayer;
import com.zaltatro.ultimatetv.UltimateScenePlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.RelaxSpaceSceneInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import config.LayoutConfig;

public class RadioSoundUtils {

    /**
     * Created lazily by getInstance and never reset, so the same instance and its listener lists
     * last for the process.
     */
    private static RadioSoundUtils INSTANCE;

    /**
     * Copy-on-write lists let callbacks iterate them while screens add or remove listeners,
     * without a ConcurrentModificationException.
     */
    private List<RadioSoundDataChangeListener> dataChangeListeners;
    private List<RadioSoundPlayChangeListener> playChangeListeners;

    /**
     * Last music reported by onMusicChanged; it stays null until the first such callback.
     */
    private KGMusic currentMusic;
    /**
     * Last theme list after filterSceneThemes, null until the player first reports themes; each
     * load or change replaces it rather than merging.
     */
    private List<RelaxSpaceSceneInfo> themeInfos;

    /**
     * Static and public; it guards initRadioSound against a second init and is cleared by
     * releaseRadioSound.
     */
    public static boolean initialized = false;

    private GLSurfaceView glSurfaceView;

    /**
     * True once bindGLSurfaceView has run; it is cleared only by resetGlSurfaceView, and only when
     * a view was created.
     */
    private boolean surfaceBound=false;

    private RadioSoundUtils() {
        dataChangeListeners = new CopyOnWriteArrayList<>();
        playChangeListeners = new CopyOnWriteArrayList<>();

    }

    public static RadioSoundUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (RadioSoundUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RadioSoundUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Copies the stored preference into the player config unless it equals 2, in which case the
     * config keeps whatever forceMvDecodeMode set. It runs at the end of initRadioSound, so a
     * preference other than 2 replaces the forced value.
     */
    private void applyDecodeMode() {
        if (AppPrefs.getMvDecodeMode() != 2) {
            UltimateTv.Config config = UltimateTv.getInstance().getConfig();
            config.forceMvPlayerDecodeMode(AppPrefs.getMvDecodeMode());
            UltimateTv.getInstance().setConfig(config);
        }
    }

    /**
     * Writes the config back only when the forced mode differs from 2, so repeated calls leave the
     * config untouched.
     */
    public void forceMvDecodeMode() {
        UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        if (config.getForceMvPlayerDecodeMode() != 2) {
            config.forceMvPlayerDecodeMode(2);
            UltimateTv.getInstance().setConfig(config);
        }

    }

    /**
     * Returns the input unchanged unless SystemUtils.is1to1Screen is true for the current
     * orientation. In that case it builds a new list without scenes whose sceneId is "1"; for
     * example, ids 1, 2, 3 give 2, 3. The input must be non-null on that path.
     */
    public List<RelaxSpaceSceneInfo> filterSceneThemes(List<RelaxSpaceSceneInfo> themeInfos) {
        if (SystemUtils.is1to1Screen(SystemUtil.isLandScape())) {
            List<RelaxSpaceSceneInfo> filteredThemes = new ArrayList<>();
            // 定义要过滤掉的id列表
            Set<String> excludeIds = new HashSet<>();
            excludeIds.add("1"); // 在这里添加要过滤掉的id

            for (RelaxSpaceSceneInfo theme : themeInfos) {
                if (!excludeIds.contains(theme.sceneId)) { // 过滤掉 id=1 的内容
                    filteredThemes.add(theme);
                }
            }

            return filteredThemes;
        }
        return themeInfos;
    }

    /**
     * Returns the cached view and creates it only on the first call, so later calls ignore their
     * context. The view is disabled and not focusable, so it takes no input, and it fills its
     * FrameLayout parent.
     */
    public GLSurfaceView createGlSurfaceView(Context context) {
        if (glSurfaceView == null) {
            glSurfaceView = new GLSurfaceView(context);
            glSurfaceView.setEnabled(false);
            glSurfaceView.setFocusable(false);
            glSurfaceView.setFocusableInTouchMode(false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            glSurfaceView.setLayoutParams(lp);
        }
        return glSurfaceView;
    }

    /**
     * Does nothing while initialized. The forced decode mode is set before the player is
     * initialized, and applyDecodeMode may then replace it with the stored preference.
     */
    public void initRadioSound() {
        if (initialized) {
            return;
        }
        KGLog.d("RadioSoundUtils", "RadioSoundUtils initRadioSound");
        if (LayoutConfig.getInstance().changeMvPlayerDecodeMode()) {
            forceMvDecodeMode();
        }

        // Each callback below reaches only the listeners registered when it fires; a screen that
        // registers later can still read the cached themeInfos and currentMusic.
        UltimateScenePlayer.getInstance().init(new IUltimateScenePlayer.ScenePlayerCallBack() {

            @Override
            public void onSceneHomeDataLoad(int errorCode, String url, String errorMessage) {
                // Failed loads and empty urls are dropped without telling any listener.
                if (errorCode == 0 && !TextUtils.isEmpty(url)) {
                    for (RadioSoundDataChangeListener listener : dataChangeListeners) {
                        listener.onSceneHomeDataLoaded(url);
                    }

                }

            }

            @Override
            public void onSceneThemeInfoLoad(int errorCode, List<RelaxSpaceSceneInfo> responseThemeInfos, String errorMessage) {
                // The errorCode is not checked here, so the response is filtered and cached
                // whatever the code says.
                themeInfos = filterSceneThemes(responseThemeInfos);

                for (RadioSoundDataChangeListener listener : dataChangeListeners) {
                    listener.onThemeInfosChanged(themeInfos);
                }
            }

            @Override
            public void onSceneThemeInfoChange(List<RelaxSpaceSceneInfo> responseThemeInfos) {
                themeInfos = filterSceneThemes(responseThemeInfos);
                for (RadioSoundDataChangeListener listener : dataChangeListeners) {
                    listener.onThemeInfosChanged(themeInfos);
                }
            }

            @Override
            public void onPlayError(int errorCode, String msg) {
                for (RadioSoundPlayChangeListener listener : playChangeListeners) {
                    listener.onPlayError(errorCode, msg);
                }
            }

            @Override
            public void onMvPrepared(String id) {
                if (KGLog.DEBUG) KGLog.d("RadioSoundUtils", "onMvPrepared");
                for (RadioSoundPlayChangeListener listener : playChangeListeners) {
                    listener.onMvPrepared(id);

                }
            }

            @Override
            public void onMvFirstFrameRendered(String id) {
                if (KGLog.DEBUG) KGLog.d("RadioSoundUtils", "onMvFirstFrameRendered id  = " + id);
                for (RadioSoundPlayChangeListener listener : playChangeListeners) {
                    listener.onMvFirstFrameRendered(id);

                }

            }

            @Override
            public void onMusicChanged(KGMusic music) {
                // Cached before listeners run, so a listener that calls getCurrentMusic inside its
                // callback already sees the new music.
                currentMusic = music;
                for (RadioSoundDataChangeListener listener : dataChangeListeners) {
                    listener.onMusicChanged(music);
                }

            }

        });
        // Set only after init returns, so if init throws the flag stays false and the next call
        // tries again.
        initialized = true;
        applyDecodeMode();
    }

    /**
     * Listeners are cleared, so screens must register again after the next initRadioSound; the
     * flag is cleared even when nothing was initialized.
     */
    public void releaseRadioSound() {
        if (initialized) {
            dataChangeListeners.clear();
            playChangeListeners.clear();
            UltimateScenePlayer.getInstance().release();
            resetGlSurfaceView();
        }
        initialized = false;

    }

    /**
     * Only drops the reference and does not detach the view from a parent; the next
     * createGlSurfaceView builds a new view for the next bind.
     */
    public void resetGlSurfaceView() {
        if (glSurfaceView != null) {
            glSurfaceView = null;
            surfaceBound = false;
        }
    }

    /**
     * Only the first bind after a reset reaches the player; later calls, even with a different
     * view, just leave the flag true.
     */
    public void bindGLSurfaceView(GLSurfaceView glSurfaceView) {
        if (!surfaceBound) {
            UltimateScenePlayer.getInstance().setGLSurfaceView(glSurfaceView);
        }
        surfaceBound=true;
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice. The lists are
     * copy-on-write, so adding or removing from inside a callback takes effect from the next
     * fan-out.
     */
    public void addDataChangeListener(RadioSoundDataChangeListener listener) {
        dataChangeListeners.add(listener);
    }

    public void addPlayChangeListener(RadioSoundPlayChangeListener listener) {
        playChangeListeners.add(listener);
    }

    public KGMusic getCurrentMusic() {
        return currentMusic;
    }

    public List<RelaxSpaceSceneInfo> getSceneThemeInfos() {
        return themeInfos;
    }

    public void refreshHomeData2() {
        UltimateScenePlayer.getInstance().refreshHomeData();
    }

    public void refreshRelaxSpaceSceneData2() {
        UltimateScenePlayer.getInstance().refreshRelaxSpaceSceneData();
    }

    public void removeDataChangeListener(RadioSoundDataChangeListener listener) {
        dataChangeListeners.remove(listener);
    }

    public void removePlayChangeListener(RadioSoundPlayChangeListener listener) {
        playChangeListeners.remove(listener);
    }


    /**
     * Data events: the home data url on success, the filtered theme list, and the current music.
     */
    public interface RadioSoundDataChangeListener {

        void onSceneHomeDataLoaded(String url);

        void onThemeInfosChanged(List<RelaxSpaceSceneInfo> themeInfos);

        void onMusicChanged(KGMusic music);
    }

    /**
     * Playback events for the scene video, keyed by id, plus errors passed on with the player's
     * code and message.
     */
    public interface RadioSoundPlayChangeListener {

        void onMvPrepared(String mvId);

        void onMvFirstFrameRendered(String mvId);

        void onPlayError(int errorCode, String errorMsg);

    }
}
