package com.zaltatro.ultimatetv.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's queue: the entries, the current index and the play mode (1 repeat the list,
 * 2 repeat one, 3 random). In random mode the order comes from a RandomIndexQueue.
 */
public class PlayQueue<T extends QueueItem> {

    public static final int MODE_REPEAT_LIST = 1;
    public static final int MODE_REPEAT_ONE = 2;
    public static final int MODE_RANDOM = 3;

    private final List<T> queue = new ArrayList<>();
    private final RandomIndexQueue random = new RandomIndexQueue();
    private int currentIndex = -1;
    private int playMode = MODE_REPEAT_LIST;

    /** replace: the list becomes the queue; otherwise it is appended. Returns whether anything changed. */
    public synchronized boolean setQueue(List<T> list, boolean replace) {
        if (replace) {
            queue.clear();
            currentIndex = -1;
            if (list != null) {
                queue.addAll(list);
            }
            if (!queue.isEmpty()) {
                currentIndex = 0;
            }
            random.resetRandom(queue.size());
            if (currentIndex >= 0) {
                random.setCurrentIndex(currentIndex);
            }
            return true;
        }
        if (list == null || list.isEmpty()) {
            return false;
        }
        addAll(queue.size(), list);
        return true;
    }

    public synchronized void enqueue(List<T> list) {
        setQueue(list, false);
    }

    /** Inserts at position (clamped to the queue); the current entry stays current. */
    public synchronized void addAll(int position, List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int pos = Math.max(0, Math.min(position, queue.size()));
        queue.addAll(pos, list);
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (pos <= currentIndex) {
            currentIndex += list.size();
        }
        random.updateIndexAfterInsertData(currentIndex, pos, list.size(), queue.size());
    }

    /** Inserts after the current entry. */
    public synchronized void insertNext(List<T> list) {
        addAll(currentIndex + 1, list);
    }

    /** Inserts at the current index; the first inserted entry becomes current. */
    public synchronized void insertAtCurrent(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int pos = Math.max(currentIndex, 0);
        queue.addAll(pos, list);
        currentIndex = pos;
        random.updateIndexAfterInsertData(currentIndex, pos, list.size(), queue.size());
        markPlayed(currentIndex);
    }

    public synchronized void insertPlay(List<T> list) {
        insertAtCurrent(list);
    }

    /** Removes the entry; an entry before the current one moves the current index back by one. */
    public synchronized void remove(int position) {
        if (position < 0 || position >= queue.size()) {
            return;
        }
        queue.remove(position);
        if (queue.isEmpty()) {
            currentIndex = -1;
        } else if (position < currentIndex) {
            currentIndex--;
        } else if (currentIndex >= queue.size()) {
            currentIndex = 0;
        }
        random.updateIndexAfterRemoveData(position, queue.size());
    }

    public synchronized void clear() {
        queue.clear();
        currentIndex = -1;
        random.clear();
    }

    public synchronized T get(int index) {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public synchronized T getItem(int index) {
        return get(index);
    }

    public synchronized T getCurrentItem() {
        return get(currentIndex);
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(queue);
    }

    public synchronized List<T> getQueue() {
        return getAll();
    }

    public synchronized int size() {
        return queue.size();
    }

    public synchronized int getQueueSize() {
        return queue.size();
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized int getPlayIndex() {
        return currentIndex;
    }

    public synchronized void setCurrentIndex(int index) {
        currentIndex = index;
        if (playMode == MODE_RANDOM) {
            random.setCurrentIndex(index);
        }
    }

    public synchronized int getPlayMode() {
        return playMode;
    }

    public synchronized void setPlayMode(int mode) {
        if (mode == MODE_RANDOM && playMode != MODE_RANDOM) {
            random.resetRandom(queue.size());
            if (currentIndex >= 0) {
                random.setCurrentIndex(currentIndex);
            }
        }
        playMode = mode;
    }

    /** A random entry counts as played this round. */
    public synchronized void markPlayed(int index) {
        if (playMode == MODE_RANDOM && index >= 0) {
            random.markRandomIndexPlayed(index);
        }
    }

    /**
     * The index that comes next, without moving. isAuto: the next one of an automatic switch
     * (repeat one stays on the current entry).
     */
    public synchronized int getNextIndex(boolean isAuto) {
        if (queue.isEmpty()) {
            return -1;
        }
        if (isAuto && playMode == MODE_REPEAT_ONE) {
            return currentIndex;
        }
        if (playMode == MODE_RANDOM) {
            int next = random.peekNextIndex();
            if (next >= 0 && next < queue.size()) {
                return next;
            }
        }
        return (currentIndex + 1) % queue.size();
    }

    public synchronized int getPreviousIndex() {
        if (queue.isEmpty()) {
            return -1;
        }
        if (playMode == MODE_RANDOM) {
            int prev = random.peekPreviousIndex();
            if (prev >= 0 && prev < queue.size()) {
                return prev;
            }
        }
        return (currentIndex - 1 + queue.size()) % queue.size();
    }

    /** Moves to the next entry (a user's next: repeat one moves on too). */
    public synchronized int next() {
        if (queue.isEmpty()) {
            return -1;
        }
        if (playMode == MODE_RANDOM) {
            int next = random.nextIndex();
            if (next >= 0 && next < queue.size()) {
                currentIndex = next;
                return currentIndex;
            }
        }
        currentIndex = (currentIndex + 1) % queue.size();
        return currentIndex;
    }

    /** Moves on after an entry ended: repeat one stays on it. */
    public synchronized int autoNext() {
        if (queue.isEmpty()) {
            return -1;
        }
        if (playMode == MODE_REPEAT_ONE) {
            return currentIndex < 0 ? (currentIndex = 0) : currentIndex;
        }
        return next();
    }

    public synchronized int previous() {
        if (queue.isEmpty()) {
            return -1;
        }
        if (playMode == MODE_RANDOM) {
            int prev = random.previousIndex();
            if (prev >= 0 && prev < queue.size()) {
                currentIndex = prev;
                return currentIndex;
            }
        }
        currentIndex = (currentIndex - 1 + queue.size()) % queue.size();
        return currentIndex;
    }
}
