/*
 * Adds queue control to PlayerControl for items of any QueueItem subtype: replacing, appending or
 * inserting items, moving to the next, previous or a given index, play mode, and queries of the
 * current item and indices. QueuePlayerManager implements it, mostly by delegating to one
 * PlayQueue it owns.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.ultimatetv.framework.entity.PlayQueue;
import com.zaltatro.ultimatetv.framework.entity.QueueItem;

import java.util.List;

public interface QueuePlayer<T extends QueueItem> extends PlayerControl {
    void prepare(T queueItem, long startOffset, boolean addInHead);

    boolean setQueue(List<T> list, boolean appendCurrentPlayer);

    void loadDataSource(T queueItem, boolean pendingFade);

    void autoNext();

    void enqueue(List<T> list);

    String getPlayPath();

    int getCurrentIndex();

    int getPlayMode();

    List<T> getQueue();

    int getQueueSize();

    int getPlayIndex();

    void insertPlay(List<T> list);

    PlayQueue<T> getPlayQueue();

    boolean addToQueue(List<T> list);

    T getCurrentSong();

    void next();

    void playByIndex(int index);

    void previous();

    void setCurrentIndex(int index);

    void setPlayMode(int playMode);

    void updateCurPlaySong(String filePath, String songId, String albumImg, String albumId);

    void setCurrentSong(T item);
}
