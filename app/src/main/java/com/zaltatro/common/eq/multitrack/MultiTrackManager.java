/*
 * Keeps per-track mixing settings (volume, mute, speaker x/y) for one named surround effect and
 * applies them to the player's multi-track streams. Public setters only post messages to a private
 * HandlerThread; its WorkHandler runs the inner methods, which snapshot mTrackMap (stored settings
 * by track location) and mPlayerTrackMap (the current song's player tracks by location) under the
 * instance lock, push changes to TrackType, and persist copies through the first TrackDataSource
 * that supports the effect. init must run before any setter, and setEnable(true, name) or
 * switchMultiTrackSetting must create the worker before the setters accept requests. Playback
 * callbacks pause or resume the position animators and rebuild the track mapping when a song is
 * prepared.
 */
package com.zaltatro.common.eq.multitrack;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zaltatro.common.eq.SoundEffectPlayer;
import com.zaltatro.common.eq.entity.TrackSettingEntity;
import com.zaltatro.common.eq.entity.TrackType;
import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;
import com.zaltatro.common.player.manager.EmptyPlaybackListener;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <pre>
 * 多轨设置管理类
 * 1. 这类方法大部分是并发，内部使用线程安全控制
 * 2. 管理和操作分立，管理的操作是同步方法，一并互斥。设置操作为异步方式，分立避免卡住UI线程
 * </pre>
 *
 */
@Keep
public class MultiTrackManager {
    private static final String TAG = "MultiTrackManager";

    @Retention(RetentionPolicy.SOURCE)
    public @interface EffectName {
        String VOCAL_SURROUND = "人声环绕";
        String BAND_LIVE = "乐队现场";
        String REVERSE_ROTATION = "反向旋转";
        String IMMERSIVE_PANORAMA = "沉浸全景";
        String DYNAMIC_DISTANCE = "动态距离";
        String SOFT_SINGING = "耳畔浅唱";

        String VOICE = "voice";
        String ACCOMPANIMENT = "accompaniment";
    }

    @Keep
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackName {
        String VOICE = "人声";
        String BASS = "贝斯";
        String GUITAR = "吉他";
        String DRUMS = "鼓声";
        String PIANO = "钢琴";
        String OTHER = "其他";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StemName {
        String VOCAL = "vocal";
        String BASS = "bass";
        String GUITAR = "guitar";
        String DRUM = "drum";
        String PIANO = "piano";
        String OTHER = "other";
    }

    /**
     * Lists all six TrackName values, in declaration order.
     */
    public static final String supportTrackName[] = new String[]{
            TrackName.VOICE, TrackName.BASS, TrackName.GUITAR, TrackName.DRUMS, TrackName.PIANO, TrackName.OTHER
    };

    public static final int MAX_TRACK_LOCATION = 8;

    /**
     * Player tracks of the current song, keyed by location; setup replaces it, clearPlayerTrackMap
     * empties it when the song cannot play this effect, and release sets it to null.
     */
    private Map<Integer, TrackType> mPlayerTrackMap;

    /**
     * Searched in order by getEntityList, save and release; the first entry whose support(name) is
     * true handles the effect and the rest are skipped.
     */
    private List<TrackDataSource> mEffectDataSourceList = new ArrayList<>();

    /**
     * Set at once by setEnable on the caller's thread and again by setEffect on the worker; null
     * while the effect is disabled.
     */
    private String mEffectName;

    /**
     * Copy-on-write so listeners can be called while others are added or removed; set to null once
     * the last listener is removed.
     */
    private CopyOnWriteArrayList<ITrackChangeListener> mTrackChangeListenerMap;

    /**
     * Stored settings of the active effect, keyed by location; being non-null is what isPrepared
     * reports.
     */
    private Map<Integer, TrackSettingEntity> mTrackMap;

    /**
     * One animator per animated location; each animates a float[] of {x, y} that the update
     * listener turns into position requests.
     */
    private Map<Integer, ValueAnimator> mTrackAnimator;

    private NewSongPlayerManager playerManager;

    /**
     * Finds the animator's location by reverse lookup and posts an unsaved position request, so
     * animation frames reach listeners and the player but are never persisted.
     */
    private ValueAnimator.AnimatorUpdateListener trackAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int location = getTrackName(animation);
            float[] xyPosition = (float[]) animation.getAnimatedValue();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onAnimationUpdate: positionIndex=" + location
                        + ", position=[" + xyPosition[0] + ", " + xyPosition[1] + "]");
            }
            setViperMultiTrackSpeakerLocation(location, xyPosition[0], xyPosition[1], false);
        }
    };

    private WorkHandler mWorkHandler;

    private HandlerThread mWorkThread;

    private EmptyPlaybackListener playStateListener = new EmptyPlaybackListener() {
        @Override
        public void onBufferingEnd() {
            super.onBufferingEnd();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onBufferingEnd: isPlaying=" + MultiTrackManager.this.playerManager.isPlaying());
            }
            // Resumes only if the player is still playing once buffering ends; otherwise the
            // animators stay paused.
            if (mWorkHandler != null && MultiTrackManager.this.playerManager.isPlaying()) {
                Message.obtain(mWorkHandler, WorkHandler.MSG_RESUME).sendToTarget();
            }
        }

        @Override
        public void onBufferingStart() {
            super.onBufferingStart();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onBufferingStart: ");
            }
            if (mWorkHandler != null) {
                Message.obtain(mWorkHandler, WorkHandler.MSG_PAUSE).sendToTarget();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mWorkHandler != null) {
                Message.obtain(mWorkHandler, WorkHandler.MSG_PAUSE).sendToTarget();
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if (mWorkHandler != null) {
                Message.obtain(mWorkHandler, WorkHandler.MSG_RESUME).sendToTarget();
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            if (mWorkHandler != null) {
                // A newly prepared song may have a different stream layout, so setup rebuilds the
                // location-to-track mapping.
                Message.obtain(mWorkHandler, WorkHandler.MSG_SETUP).sendToTarget();
            }
        }
    };

    /**
     * 清空播放器映射
     */
    private synchronized void clearPlayerTrackMap() {
        // Empties rather than nulls the map, so later lookups return null and the inner setters
        // return false.
        if (mPlayerTrackMap == null) {
            return;
        }
        mPlayerTrackMap.clear();
    }

    /**
     * 保证音轨不至于全部被静音
     */
    private synchronized void ensureNotSilence() {
        // Counts muted settings only among locations the player actually has; when every player
        // track is muted, unmutes every stored setting and notifies listeners. Example: player
        // tracks {0, 1}, both muted, gives countMuted 2 == size 2, so all are unmuted; if location
        // 1 had no setting, countMuted 1 != 2 and nothing changes.
        if (mTrackMap == null) {
            return;
        }
        int countMuted = 0;
        TrackSettingEntity trackSetting;
        Iterator<Integer> locationIter = mPlayerTrackMap.keySet().iterator();
        while (locationIter.hasNext()) {
            int location = locationIter.next();
            trackSetting = mTrackMap.get(location);
            if (trackSetting != null) {
                countMuted += trackSetting.isMute() ? 1 : 0;
            }
        }
        // An empty player map also passes this check (0 == 0), so all settings are unmuted then.
        if (countMuted != mPlayerTrackMap.size()) {
            return;
        }
        for (TrackSettingEntity setting : mTrackMap.values()) {
            setting.setMute(false);
        }

        if (mTrackChangeListenerMap != null) {
            for (ITrackChangeListener listener : mTrackChangeListenerMap) {
                listener.onSettingChange(mEffectName, getSettingEntityList());
            }
        }
    }

    /**
     * Runs under the instance lock, so at most one worker is created; setEnable(false) nulls both
     * fields and the next call starts a fresh thread.
     */
    private synchronized void ensureWorkHandler() {
        if (mWorkHandler == null) {
            mWorkThread = new HandlerThread("multi_track_manager");
            mWorkThread.start();
            mWorkHandler = new WorkHandler(mWorkThread.getLooper());
        }
    }

    /**
     * Linear identity search over the animator map; returns -1 when the map is null or empty or
     * holds no such animator.
     */
    private int getTrackName(ValueAnimator animation) {
        if (mTrackAnimator == null || mTrackAnimator.isEmpty()) {
            return -1;
        }
        Iterator<Map.Entry<Integer, ValueAnimator>> iterator = mTrackAnimator.entrySet().iterator();
        Map.Entry<Integer, ValueAnimator> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (animation == entry.getValue()) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * 设置多轨的静音模式
     *
     * @param location 音轨位置
     * @param isMute   是否静音
     * @return 返回设置结果 成功为true
     */
    private boolean innerSetViperMultiTrackMute(int location, boolean isMute) {
        // References are taken under the lock and changed outside it. Muting sends volume 0 to the
        // player but keeps the stored volume, so unmuting restores it: stored 80, mute gives
        // player 0, unmute gives player 80. Each successful call persists.
        TrackType trackType;
        TrackSettingEntity trackSetting;
        synchronized (this) {
            if (mTrackMap == null || mPlayerTrackMap == null) {
                return false;
            }
            trackType = mPlayerTrackMap.get(location);
            trackSetting = mTrackMap.get(location);
        }
        if (trackType == null || trackSetting == null) {
            return false;
        }
        int volume = isMute ? 0 : trackSetting.getVolume();
        trackSetting.setMute(isMute);
        trackType.setVolume(volume);
        trackType.enableVolume();
        save();
        return true;
    }

    /**
     * save=true is a user move: it stops the track's animation, records the point as the new
     * origin and persists. save=false comes from animation frames: it notifies listeners and
     * changes only the current x/y.
     */
    private boolean innerSetViperMultiTrackSpeakerLocation(int location, float x, float y, boolean save) {
        TrackType trackType;
        synchronized (this) {
            if (mPlayerTrackMap == null) {
                return false;
            }
            trackType = mPlayerTrackMap.get(location);
        }
        if (trackType == null) {
            return false;
        }
        TrackSettingEntity trackSetting;
        synchronized (this) {
            // Listeners hear only unsaved moves, and only while an effect name is set; this
            // happens before the small-move check below.
            if (!save && mTrackChangeListenerMap != null && !TextUtils.isEmpty(mEffectName)) {
                for (ITrackChangeListener listener : mTrackChangeListenerMap) {
                    listener.onLocationChange(mEffectName, location, x, y);
                }
            }
            if (mTrackMap != null) {
                trackSetting = mTrackMap.get(location);
            } else {
                trackSetting = null;
            }
        }
        if (trackSetting == null) {
            return false;
        }
        // Moves under 0.1 on both axes are ignored and return false: from (0.50, 0.50), a request
        // for (0.55, 0.58) is dropped, while (0.50, 0.65) is applied.
        if (Math.abs(x - trackSetting.getX()) < 0.1f && Math.abs(y - trackSetting.getY()) < 0.1f) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "innerSetViperMultiTrackSpeakerLocation: too small");
            }
            return false;
        }

        ValueAnimator animator = mTrackAnimator.get(location);
        // A user move cancels a running animation and clears the track's speaker command so the
        // position stays where the user put it.
        if (save && animator != null && animator.isStarted()) {
            animator.cancel();
            trackType.setSpeakerCommand(playerManager, null, 0);
        }

        trackSetting.setX(x);
        trackSetting.setY(y);

        // Origin and persistence change only for saved moves; unsaved moves reach the player only
        // when AR is not enabled on the track.
        if (save) {
            trackSetting.setOrigX(x);
            trackSetting.setOrigY(y);
            trackType.setSpeakerPosition(playerManager, x, y, trackSetting.getZ());
            save();
        } else if (!trackType.isEnableAR()) {
            trackType.setSpeakerPosition(playerManager, x, y, trackSetting.getZ());
        }
        return true;
    }

    /**
     * 设置音量
     *
     * @param location 音轨位置
     * @param volume   音量
     * @param save     true 会保存
     * @return 返回设置结果 成功为true
     */
    private boolean innerSetViperMultiTrackVolume(int location, int volume, boolean save) {
        // Stores the volume and sends it to the player track; the mute flag is left as it is, and
        // persistence happens only when save is true.
        TrackType trackType;
        TrackSettingEntity trackSetting;
        synchronized (this) {
            if (mTrackMap == null || mPlayerTrackMap == null) {
                return false;
            }
            trackType = mPlayerTrackMap.get(location);
            trackSetting = mTrackMap.get(location);
        }
        if (trackType == null || trackSetting == null) {
            return false;
        }
        trackSetting.setVolume(volume);
        trackType.setVolume(volume);
        trackType.enableVolume();
        if (save) {
            save();
        }
        return true;
    }

    /**
     * Private; the single instance comes from InstanceHolder.
     */
    private MultiTrackManager() {

    }

    /**
     * Non-disabling release: data sources are not told to release, and queued position requests
     * are dropped.
     */
    private void release() {
        release(false, null);
    }

    /**
     * 释放当前音效资源，disable 为 true 时通知对应的数据源释放
     */
    private void release(boolean disable, String effectName) {
        // Needs playerManager from init. Turns stereo expansion off, drops both maps, stops the
        // animators and clears the player's location command. Queued position requests are removed
        // only when not disabling; when disabling with a name, the first data source supporting it
        // gets onRelease.
        NewSongPlayerManager manager = playerManager;
        manager.setStereoExpand(false);
        synchronized (this) {
            if (mTrackMap != null) {
                mTrackMap.clear();
                mTrackMap = null;
                mPlayerTrackMap.clear();
                mPlayerTrackMap = null;
            }
        }
        Map<Integer, ValueAnimator> animators = mTrackAnimator;
        if (animators != null) {
            for (Map.Entry<Integer, ValueAnimator> entry : animators.entrySet()) {
                ValueAnimator animator = entry.getValue();
                if (animator != null) {
                    // Detaching the update listener first means this animator can no longer post
                    // position requests for the old effect.
                    animator.removeAllUpdateListeners();
                    animator.cancel();
                }
            }
            playerManager.setLocationCommand(null);
            mTrackAnimator = null;
            if (!disable) {
                WorkHandler workHandler = mWorkHandler;
                if (workHandler != null) {
                    workHandler.removeMessages(WorkHandler.MSG_SET_SPEAKER_LOCATION);
                }
            }
        }
        if (disable && !TextUtils.isEmpty(effectName)) {
            TrackDataSource ds;
            for (int i = 0; i < mEffectDataSourceList.size(); ++i) {
                ds = mEffectDataSourceList.get(i);
                if (ds.support(effectName)) {
                    ds.onRelease(effectName);
                    return;
                }
            }
        }
    }

    /**
     * Builds new TrackSettingEntity objects from the live settings and hands the list to the first
     * data source supporting the effect; does nothing when not prepared or no effect is named.
     */
    private synchronized void save() {
        if (mTrackMap == null || mEffectName == null) {
            return;
        }
        TrackDataSource ds;
        TrackSettingEntity entity;
        List<TrackSettingEntity> list;
        for (int i = 0, size = mEffectDataSourceList.size(); i < size; ++i) {
            ds = mEffectDataSourceList.get(i);
            if (ds == null || !ds.support(mEffectName)) {
                continue;
            }
            list = new ArrayList<>();
            for (TrackSettingEntity itr : mTrackMap.values()) {
                entity = new TrackSettingEntity(itr);
                list.add(entity);
            }
            ds.onUpdate(mEffectName, list);
            return;
        }
    }

    /**
     * 设置环绕效果
     *
     * @param effectName 即音效名称，例如 人声环绕，沉浸全景
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private synchronized void setEffect(String effectName) {
        release();
        mTrackMap = new HashMap<>();
        mPlayerTrackMap = new HashMap<>();
        mTrackAnimator = new HashMap<>();
        List<TrackSettingEntity> list = getEntityList(effectName);
        if (list == null) {
            return;
        }
        mEffectName = effectName;
        ValueAnimator animator;
        for (TrackSettingEntity entity : list) {
            mTrackMap.put(entity.getLocation(), entity);
            animator = ArSupportChecker.createAnimator(mEffectName, entity.getLocation());
            if (animator != null) {
                animator.addUpdateListener(trackAnimatorListener);
                mTrackAnimator.put(entity.getLocation(), animator);
                // Started then paused at once so the animator has a position to resume from when
                // playback starts; ArSupportChecker returns null for locations that are not
                // animated.
                animator.start();
                animator.pause();
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setEffect: effectName=" + effectName);
        }
    }

    /**
     * Any failed check below clears the player map, so setters for this song return false until
     * the next successful setup. At least two tracks are needed; each track with a stored setting
     * then gets its volume, speakers, and an animation command or none.
     */
    private void setup() {
        String effectName;
        synchronized (this) {
            effectName = mEffectName;
        }
        if (TextUtils.isEmpty(effectName)) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setup: effectname empty");
            }
            return;
        }
        if (!isPrepared()) {
            return;
        }
        KGMusicWrapper music = playerManager.getPlayerInfo();
        if (music == null) {
            clearPlayerTrackMap();
            return;
        }
        playerManager.setStereoExpand(false);
        if (!playerManager.isReady()) {
            clearPlayerTrackMap();
            return;
        }
        if (!MultiTrackUtils.isCanPlayMultiTrack(music)) {
            clearPlayerTrackMap();
            return;
        }
        PlayController.StreamMetaData[] metaData = UltimateSongPlayer.getInstance().getAllMetaData();
        PlayController.StreamVolume[] volumes = UltimateSongPlayer.getInstance().getStreamVolume();
        if (metaData == null || metaData.length == 0 || volumes == null || volumes.length == 0) {
            clearPlayerTrackMap();
            return;
        }
        // The stream layout of the song must match the one the effect supports; otherwise the
        // effect is not applied to this song.
        int supportMVKType = MultiTrackUtils.getSupportMVKType(mEffectName);
        int mvkType = MultiTrackUtils.getMKVType(metaData);
        if (mvkType != supportMVKType) {
            clearPlayerTrackMap();
            return;
        }
        Map<Integer, TrackType> newMap = MultiTrackUtils.type2Map(effectName,
                MultiTrackUtils.createTrackItem2(UltimateSongPlayer.getInstance().getStreamVolume(), metaData));
        if (newMap == null || newMap.isEmpty()) {
            clearPlayerTrackMap();
            return;
        }
        // A single separated stream leaves nothing to mix, so it is treated like an unsupported
        // song.
        if (newMap.size() < 2) {
            clearPlayerTrackMap();
            return;
        }
        // Swapped in under the lock so the inner setters read either the old or the complete new
        // mapping.
        synchronized (this) {
            mPlayerTrackMap = new HashMap<>();
            mPlayerTrackMap.putAll(newMap);
        }
        ensureNotSilence();
        TrackSettingEntity ms;
        ValueAnimator animator;
        ViperAREffect.SpeakerObject speakerObjects[];
        ViperAREffect.LocationCommand locationCommand;
        int location;
        for (TrackType track : newMap.values()) {
            location = track.location;
            ms = null;
            synchronized (this) {
                if (mTrackMap != null) {
                    ms = mTrackMap.get(location);
                }
            }
            if (ms == null) {
                continue;
            }
            // Muted tracks get volume 0 while their stored volume stays in the setting.
            track.setVolume(ms.isMute() ? 0 : ms.getVolume());
            // 多轨环绕效果
            speakerObjects = ArSupportChecker.getSpeakers(effectName, location);
            SpeakerLocationHelper.applyLocation(speakerObjects, ms.getX(), ms.getY(), ms.getZ());
            track.setSpeakers(speakerObjects, ArSupportChecker.getSpeakerMode(effectName));
            track.enableEffectAndVolume(playerManager);
            // 设置动画的命令
            locationCommand = ArSupportChecker.getLocationCommand(effectName, location);
            // A concurrent release has nulled the animators, so setup stops here.
            if (mTrackAnimator == null) {
                return;
            }
            animator = mTrackAnimator.get(location);
            // Without a running animator or a command the track gets none and stays at its static
            // position; otherwise the command starts from the animator's current fraction so both
            // stay in step.
            if (animator == null || !animator.isStarted() || locationCommand == null) {
                track.setSpeakerCommand(playerManager, null, 0);
                continue;
            }
            track.setSpeakerCommand(playerManager, locationCommand, animator.getAnimatedFraction());

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setupAnimator(boolean init) {
        if (mTrackAnimator == null) {
            return;
        }
        boolean isPlaying = playerManager.isPlaying();
        Iterator<Map.Entry<Integer, ValueAnimator>> iterator = mTrackAnimator.entrySet().iterator();
        Map.Entry<Integer, ValueAnimator> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (entry.getValue() == null) {
                continue;
            }
            if (init) {
                entry.getValue().start();
                if (!isPlaying) {
                    entry.getValue().pause();
                }
            } else {
                if (isPlaying) {
                    entry.getValue().resume();
                }
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setupAnimator: location=" + entry.getKey() + ", byReset=" + init + ", isPlaying=" + isPlaying);
            }
        }
    }

    /**
     * The list is created on first use; the same listener can be added twice and is then called
     * twice.
     */
    public synchronized void addTrackChangeListener(ITrackChangeListener listener) {
        if (mTrackChangeListenerMap == null) {
            mTrackChangeListenerMap = new CopyOnWriteArrayList<>();
        }
        mTrackChangeListenerMap.add(listener);
    }

    /**
     * Returns the first supporting data source's entities for the name, or null when none supports
     * it.
     */
    public synchronized List<TrackSettingEntity> getEntityList(String effectName) {
        TrackDataSource ds;
        for (int i = 0; i < mEffectDataSourceList.size(); ++i) {
            ds = mEffectDataSourceList.get(i);
            if (ds.support(effectName)) {
                return ds.getEntityList(effectName);
            }
        }
        return null;
    }

    public synchronized String getEffectName() {
        return mEffectName;
    }

    /**
     * Returns new entities built from volume, mute, location, x, y and z only, so callers never
     * hold the live settings; null when not prepared.
     */
    public synchronized List<TrackSettingEntity> getSettingEntityList() {
        if (mTrackMap == null) {
            return null;
        }
        TrackSettingEntity entity;
        List<TrackSettingEntity> list = new ArrayList<>();
        for (TrackSettingEntity itr : mTrackMap.values()) {
            entity = new TrackSettingEntity(itr.getVolume(), itr.isMute(), itr.getLocation(), itr.getX(), itr.getY(), itr.getZ());
            list.add(entity);
        }
        return list;
    }

    /**
     * 初始化管理器环境
     */
    public void init(NewSongPlayerManager playerManager) {
        this.playerManager = playerManager;
        SoundEffectPlayer.getInstance().init(playerManager);
        playerManager.setPlayerListener(playStateListener);
        mEffectDataSourceList.add(MultiTrackDataSource.getInstance());
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (TrackDataSource ds : mEffectDataSourceList) {
                    ds.init();
                }
            }
        });
    }

    /**
     * True from the first setEffect until release, even when no settings were loaded.
     */
    public synchronized boolean isPrepared() {
        return mTrackMap != null;
    }

    public synchronized void removeTrackChangeListener(ITrackChangeListener listener) {
        if (mTrackChangeListenerMap == null) {
            return;
        }
        mTrackChangeListenerMap.remove(listener);
        if (mTrackChangeListenerMap.size() == 0) {
            mTrackChangeListenerMap = null;
        }
    }

    /**
     * Does nothing while no worker exists.
     */
    public void resetAndSetup() {
        WorkHandler workHandler = mWorkHandler;
        if (workHandler != null) {
            Message.obtain(workHandler, WorkHandler.MSG_RESET_AND_SETUP).sendToTarget();
        }
    }

    /**
     * 是否使能多轨环绕效果
     *
     * @param enable false: 释放环境变量
     * @return true 执行成功
     */
    public synchronized boolean setEnable(boolean enable, String effectName) {
        if (enable) {
            ensureWorkHandler();
            mEffectName = effectName;
            Message.obtain(mWorkHandler, WorkHandler.MSG_SET_EFFECT, 1, 0, effectName).sendToTarget();
        } else {
            if (!TextUtils.isEmpty(mEffectName) && !mEffectName.equals(effectName)) {
                return false;
            }
            mEffectName = null;
            // With no worker thread, nothing is posted and only the fields are cleared.
            if (mWorkThread != null) {
                Message.obtain(mWorkHandler, WorkHandler.MSG_SET_EFFECT, 0, 0, effectName).sendToTarget();
                mWorkThread.quitSafely();
            }
            mWorkHandler = null;
            mWorkThread = null;
        }
        return true;
    }

    /**
     * 设置静音模式
     *
     * @param location 音轨索引
     * @param isMute   是否静音
     * @return 请求已提交返回true，否则返回false
     */
    public boolean setViperMultiTrackMute(int location, boolean isMute) {
        // Needs a current song, a ready player and a worker; arg1 carries the mute flag and arg2
        // the location.
        KGMusicWrapper music = playerManager.getPlayerInfo();
        if (music == null) {
            return false;
        }
        if (!playerManager.isReady()) {
            return false;
        }
        WorkHandler workHandler = mWorkHandler;
        if (workHandler == null) {
            return false;
        }
        Message.obtain(workHandler, WorkHandler.MSG_SET_MUTE, isMute ? 1 : 0, location).sendToTarget();
        return true;
    }

    /**
     * 设置扬声器位置
     *
     * @param location 音轨索引
     * @param x        坐标值
     * @param y        坐标值
     * @return 请求已提交返回true，否则返回false
     */
    public boolean setViperMultiTrackSpeakerLocation(int location, float x, float y) {

        // The public two-coordinate form is a user move, so it always asks for the position to be
        // saved.
        return setViperMultiTrackSpeakerLocation(location, x, y, true);
    }

    /**
     * 设置扬声器位置
     *
     * @param save true 会保存
     * @return 请求已提交返回true，否则返回false
     */
    public boolean setViperMultiTrackSpeakerLocation(int location, float x, float y, boolean save) {
        if (!playerManager.isReady()) {
            return false;
        }
        WorkHandler workHandler = mWorkHandler;
        if (workHandler == null) {
            return false;
        }
        // Both coordinates travel together in one float[] as the message object.
        Message.obtain(workHandler, WorkHandler.MSG_SET_SPEAKER_LOCATION, save ? 1 : 0, location, new float[]{x, y}).sendToTarget();
        return true;
    }

    /**
     * 设置音量
     *
     * @param location 音轨索引
     * @param volume   音量
     * @param isSave   是否保存
     * @return 请求已提交返回true，否则返回false
     */
    public boolean setViperMultiTrackVolume(int location, int volume, boolean isSave) {
        if (!playerManager.isReady()) {
            return false;
        }
        WorkHandler workHandler = mWorkHandler;
        if (workHandler == null) {
            return false;
        }
        // Here arg1 is the location and arg2 the volume, the reverse of the mute and position
        // messages; the save flag travels boxed in obj.
        Message.obtain(workHandler, WorkHandler.MSG_SET_VOLUME, location, volume, isSave).sendToTarget();
        return true;
    }

    /**
     * Unlike the setters, this creates the worker when none exists, so a switch is never dropped.
     */
    public void switchMultiTrackSetting(String name) {
        ensureWorkHandler();
        Message.obtain(mWorkHandler, WorkHandler.MSG_SWITCH_SETTING, name).sendToTarget();
    }

    /**
     * Runs on the single worker thread, so messages are handled one at a time in posting order.
     */
    private class WorkHandler extends Handler {

        /**
         * Message codes run consecutively from 0 to 8.
         */
        public static final int MSG_SET_EFFECT = 0;

        public static final int MSG_SETUP = MSG_SET_EFFECT + 1;

        public static final int MSG_RESUME = MSG_SETUP + 1;

        public static final int MSG_PAUSE = MSG_RESUME + 1;

        public static final int MSG_SWITCH_SETTING = MSG_PAUSE + 1;

        public static final int MSG_RESET_AND_SETUP = MSG_SWITCH_SETTING + 1;

        public static final int MSG_SET_MUTE = MSG_RESET_AND_SETUP + 1;

        public static final int MSG_SET_SPEAKER_LOCATION = MSG_SET_MUTE + 1;

        public static final int MSG_SET_VOLUME = MSG_SET_SPEAKER_LOCATION + 1;

        public WorkHandler(@NonNull Looper looper) {
            super(looper);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            boolean isSave;
            int location;
            switch (msg.what) {
                case MSG_SET_EFFECT:
                    if (msg.arg1 == 1) {
                        setEffect((String) msg.obj);
                    } else {
                        synchronized (MultiTrackManager.this) {
                            // After a newer enable, its own work thread owns the state and its
                            // setEffect releases what is left of the old effect.
                            if (mWorkHandler == null) {
                                release(true, (String) msg.obj);
                            }
                        }
                    }
                    break;
                case MSG_SETUP:
                    setup();
                    break;
                case MSG_RESUME:
                    // Resumes animators only while the player reports multi-track playback.
                    if (mTrackAnimator == null)
                        return;
                    if (!MultiTrackUtils.isPlayingMultiTrackWhenPrepared()) {
                        return;
                    }
                    for (Map.Entry<Integer, ValueAnimator> entry : mTrackAnimator.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        entry.getValue().resume();
                    }
                    break;
                case MSG_PAUSE:
                    if (mTrackAnimator == null)
                        return;
                    for (Map.Entry<Integer, ValueAnimator> entry : mTrackAnimator.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        entry.getValue().pause();
                    }
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "handleMessage: pause");
                    }
                    break;
                case MSG_SWITCH_SETTING:
                    // Loads the new effect's settings, resumes the fresh animators if playing,
                    // maps the song's tracks, notifies listeners and persists.
                    setEffect((String) msg.obj);
                    setupAnimator(false);
                    setup();
                    synchronized (MultiTrackManager.this) {
                        if (mTrackChangeListenerMap != null) {
                            for (ITrackChangeListener listener : mTrackChangeListenerMap) {
                                listener.onSettingChange(mEffectName, getSettingEntityList());
                            }
                        }
                    }
                    save();
                    break;
                case MSG_RESET_AND_SETUP:
                    // Unmutes every track and moves each to its default position, updating the
                    // origin too; volumes are kept. Animators then restart from the beginning
                    // before setup and save.
                    synchronized (MultiTrackManager.this) {
                        if (mTrackMap != null) {
                            float[] xy;
                            for (TrackSettingEntity setting : mTrackMap.values()) {
                                setting.setMute(false);
                                xy = ArSupportChecker.getDefaultLocation(mEffectName, setting.getLocation());
                                setting.setX(xy[0]);
                                setting.setY(xy[1]);
                                setting.setOrigX(xy[0]);
                                setting.setOrigY(xy[1]);
                            }
                        }
                        if (mTrackChangeListenerMap != null) {
                            for (ITrackChangeListener listener : mTrackChangeListenerMap) {
                                listener.onSettingChange(mEffectName, getSettingEntityList());
                            }
                        }
                    }
                    setupAnimator(true);
                    setup();
                    save();
                    break;
                case MSG_SET_MUTE:
                    // For this message arg1 holds the mute flag sent by setViperMultiTrackMute.
                    isSave = msg.arg1 == 1;
                    location = msg.arg2;
                    innerSetViperMultiTrackMute(location, isSave);
                    break;
                case MSG_SET_SPEAKER_LOCATION:
                    isSave = msg.arg1 == 1;
                    location = msg.arg2;
                    float xy[] = (float[]) msg.obj;
                    innerSetViperMultiTrackSpeakerLocation(location, xy[0], xy[1], isSave);
                    break;
                case MSG_SET_VOLUME:
                    location = msg.arg1;
                    int volume = msg.arg2;
                    // Unboxes the Boolean placed in obj by setViperMultiTrackVolume.
                    isSave = (Boolean) msg.obj;
                    innerSetViperMultiTrackVolume(location, volume, isSave);
                    break;
            }
        }
    }

    /**
     * Holder class: the instance is created on first getInstance call, and class initialisation
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final MultiTrackManager INSTANCE = new MultiTrackManager();
    }

    public static MultiTrackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
