/*
 * Keeps one PlayQueue, forwards index, mode and list operations to it, and drives song changes on
 * top of BasePlayerManager. Moving to another song, whether by next, previous or automatically on
 * completion, changes the queue index first and then calls startFadeOutAndLoad, which either loads
 * the new current item at once or fades out first and lets fadeOutListener load it. The prepare
 * and loadDataSource versions here only record the song and clear prepared, and prepare also
 * tracks system volume.
 */
package com.zaltatro.common.player.manager;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.entity.PlayQueue;
import com.zaltatro.ultimatetv.framework.entity.QueueItem;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.SystemUtil;

import java.util.List;

/**
 * 封装播放队列{@link PlayQueue}
 */
public abstract class QueuePlayerManager<T extends QueueItem> extends BasePlayerManager implements QueuePlayer<T> {
    private static final String TAG = "NewQueuePlayerManager";
    /**
     * Last item passed to setCurrentSong, prepare or loadDataSource; getCachedSong returns it, and
     * it can differ from the queue's current item.
     */
    protected T currentSong;
    /**
     * When true, each completion seen by dispatchCompletion advances the queue through autoNext.
     */
    protected boolean autoNextEnabled = true;
    protected boolean playEnabled = true;
    /**
     * -1 means not read yet; prevVolume is the system volume read at the latest prepare, and
     * savedVolume holds the reading from the prepare before it.
     */
    protected int prevVolume = -1;
    protected int savedVolume = -1;
    /**
     * Flag given to startFadeOutAndLoad, kept so fadeOutListener can pass it to loadDataSource
     * after the fade; autoNext sets true, switchSong false.
     */
    protected boolean pendingFade = false;

    /**
     * Finishes a switch that had to fade out first: on fade end, or on an interrupt without
     * needStop, it loads the queue's current item, while an interrupt with needStop only sets
     * fadeOutPending.
     */
    public VolumeFader.FadeListener fadeOutListener = new VolumeFader.FadeListener() {
        @Override
        public void onFadeInterrupt(boolean needStop) {
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "loadDataSourceFadeListener, onFadeInterrupt, abort: " + needStop);
            }
            fadeOutPending = true;
            if (!needStop) {
                T playerInfo = getPlayerInfo();
                if (playerInfo != null) {
                    loadDataSource(playerInfo, pendingFade);
                }
            }
        }

        @Override
        public void onFadeEnd() {
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "loadDataSourceFadeListener: onFadeEnd");
            }
            T playerInfo = getPlayerInfo();
            fadeOutPending = true;
            if (playerInfo != null) {
                loadDataSource(playerInfo, pendingFade);
            }
        }
    };

    protected final PlayQueue<T> playQueue = new PlayQueue<>();

    protected QueuePlayerManager(int playerId) {
        super(playerId);
    }

    /**
     * The queue index has moved before the check, so when the new index holds no item nothing
     * loads but the index stays changed.
     */
    @Override
    public void autoNext() {
        int nextIndex = playQueue.autoNext();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "autoNext:" + getCurrentIndex());
        }
        T queueItem = playQueue.get(nextIndex);
        if (queueItem != null) {
            startFadeOutAndLoad(true);
        }
    }

    @Override
    protected void dispatchCompletion() {
        super.dispatchCompletion();
        if (autoNextEnabled) {
            autoNext();
        }
    }

    @Override
    public void setCurrentSong(T item) {
        currentSong = item;
        prepared = false;
    }

    /**
     * Worked example: a first prepare at system volume 8 leaves savedVolume 8 and prevVolume 8; a
     * second prepare at volume 5 gives savedVolume 8 and prevVolume 5.
     */
    @Override
    public void prepare(T item, long startOffset, boolean insertToHead) {
        currentSong = item;
        prepared = false;
        if (prevVolume != -1) {
            savedVolume = prevVolume;
        }
        int cur = SystemUtil.getCurrVolume(ContextProvider.get().getContext());
        prevVolume = cur;
        if (savedVolume == -1) {
            savedVolume = prevVolume;
        }
    }

    @Override
    public void loadDataSource(T item, boolean fromFadeIn) {
        currentSong = item;
        prepared = false;
    }

    /**
     * Any running fade is interrupted first with needStop true. If isFadingIn() still reports
     * true, a fade-out starts with no delay and fadeOutListener does the load; otherwise the
     * current queue item, if there is one, is loaded straight away.
     */
    protected void startFadeOutAndLoad(boolean pendingFade) {
        this.pendingFade = pendingFade;
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "startFadeOutAndLoadDataSource, isNeedFadeInAndOut: " + fadeInAndOutEnabled);
        }
        interruptPlayerFade(true);
        if (isFadingIn()) {
            startPlayerFade(VolumeFader.FadeType.FADE_OUT, fadeOutListener, 0L);
        } else {
            T player = getPlayerInfo();
            if (player != null) {
                loadDataSource(player, pendingFade);
            }
        }
    }


    @Override
    public PlayQueue<T> getPlayQueue() {
        return playQueue;
    }

    /**
     * Unlike autoNext, the switch is flagged with pendingFade false; nothing happens when the new
     * index holds no item.
     */
    @Override
    public void next() {
        int nextIndex = playQueue.next();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "next:" + getCurrentIndex());
        }
        T queueItem = playQueue.get(nextIndex);
        if (queueItem != null) {
            switchSong();
        }
    }

    /**
     * Only moves the index and records the item through setCurrentSong, clearing prepared; no fade
     * or load starts here.
     */
    @Override
    public void playByIndex(int index) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "playByIndex:" + index);
        }
        playQueue.setCurrentIndex(index);
        T player = getPlayerInfo();
        if (player != null) {
            setCurrentSong(player);
        }
    }

    /**
     * No item check here; startFadeOutAndLoad and fadeOutListener skip the load when the current
     * item is null.
     */
    @Override
    public void previous() {
        playQueue.previous();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "previous:" + getCurrentIndex());
        }
        switchSong();
    }

    /**
     * Applies only when the current item is a KGMusicWrapper whose file path matches filePath (two
     * nulls count as equal under TextUtils.equals) and wraps a non-null KGMusic.
     */
    @Override
    public void updateCurPlaySong(String filePath, String songId, String albumImg, String albumId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "updateCurPlaySong,  filepath:" + filePath);
        }

        if (playQueue != null) {
            QueueItem item = playQueue.getCurrentItem();
            if (item != null && item instanceof KGMusicWrapper) {
                KGMusicWrapper kgMusicWrapper = (KGMusicWrapper) item;
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "filePath:" + filePath + ", cur filepath:" + kgMusicWrapper.getFilePath());
                }
                if (!TextUtils.equals(filePath, kgMusicWrapper.getFilePath())) {
                    return;
                }
                KGMusic music = kgMusicWrapper.getKGMusic();
                if (music != null) {
                    music.setSongId(songId);
                    music.setAlbumImg(albumImg);
                    music.setAlbumId(albumId);
                }
            }
        }
    }

    /**
     * Same as setQueue with false as the second flag.
     */
    @Override
    public boolean addToQueue(List<T> list) {
        return playQueue.setQueue(list, false);
    }

    /**
     * Item at the current index, whereas getCurrentSong reads the play index.
     */
    @Override
    public T getPlayerInfo() {
        return playQueue.getCurrentItem();
    }

    @Override
    public boolean setQueue(List<T> queueInfos, boolean autoPlay) {
        return playQueue.setQueue(queueInfos, autoPlay);
    }

    public T getCachedSong() {
        return currentSong;
    }

    protected void switchSong() {
        startFadeOutAndLoad(false);
    }

    @Override
    public T getCurrentSong() {
        return playQueue.get(playQueue.getPlayIndex());
    }

    @Override
    public void enqueue(List<T> list) {
        playQueue.enqueue(list);
    }

    @Override
    public int getCurrentIndex() {
        return playQueue.getCurrentIndex();
    }

    @Override
    public int getPlayMode() {
        return playQueue.getPlayMode();
    }

    @Override
    public List<T> getQueue() {
        return playQueue.getQueue();
    }

    @Override
    public int getQueueSize() {
        return playQueue.getQueueSize();
    }

    @Override
    public int getPlayIndex() {
        return playQueue.getPlayIndex();
    }

    @Override
    public void insertPlay(List<T> list) {
        playQueue.insertPlay(list);
    }

    @Override
    public void setCurrentIndex(int index) {
        playQueue.setCurrentIndex(index);
    }

    @Override
    public void setPlayMode(int playMode) {
        playQueue.setPlayMode(playMode);
    }
}
