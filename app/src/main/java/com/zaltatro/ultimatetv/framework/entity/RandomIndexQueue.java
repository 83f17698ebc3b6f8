/*
 * Produces a shuffled play order over queue positions 0 to randomLength-1, with a cursor that can
 * step both forward and backward through it. Positions are drawn without repeats from a pool
 * (cacheIndexList) that is refilled once it is empty. Each draw is appended to, or put in front
 * of, a history list (randomIndexArray) that the cursor indexes, so stepping back returns earlier
 * picks. The history is trimmed by one queue length once it reaches three queue lengths. The
 * insert, remove and expand calls remap stored positions so they keep pointing at the same items
 * after the queue changes. A positive length must be set first (by resetRandom, expandRandomLength
 * or the insert/remove updates); until then next and previous return -1.
 */
package com.zaltatro.ultimatetv.framework.entity;

import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RandomIndexQueue {
    protected static final String logTag = "kgg";
    /**
     * Sentinel returned when there is no queue or no history, and the cursor value before anything
     * has been played.
     */
    public static int invalidIndex = -1;
    /**
     * History of drawn positions in play order. Entries after the cursor are picks already made
     * for upcoming steps, and entries before it are earlier plays.
     */
    private final CopyOnWriteArrayList<Integer> randomIndexArray = new CopyOnWriteArrayList<>();
    /**
     * Pool of positions not yet drawn in the current round. Draws remove values from it, and it is
     * refilled with 0..randomLength-1 when empty.
     */
    private List<Integer> cacheIndexList = new ArrayList<>();
    /**
     * A value of -1 means no entry is current, so the next forward step reads entry 0.
     */
    private int currentIndexOfRandomArray = invalidIndex;
    /**
     * Number of items in the queue. Values of 0 or below make next and previous return
     * invalidIndex.
     */
    private int randomLength = invalidIndex;
    /**
     * The history is trimmed when it reaches randomLength * bufferFactor entries, for example 30
     * for a queue of 10.
     */
    private final int bufferFactor = 3;

    public RandomIndexQueue() {
    }

    /**
     * Returns a random element (not a position) of list, or invalidIndex for a null or empty list.
     */
    private int pickRandomFromList(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return invalidIndex;
        }
        int length = list.size();
        // The picked position is always in 0..length-1. For example, length 4 and Math.random()
        // 0.37 give 148 % 4 = 0.
        int picked = (int)(Math.random() * 100 * length) % length;
        int result = 0;
        try {
            Integer itemValue = list.get(picked);
            if (itemValue != null) {
                result = itemValue;
            }
        } catch (IndexOutOfBoundsException e) {
            // A null element or a failed lookup yields 0 rather than invalidIndex.
            result = 0;
        }

        return result;
    }

    /**
     * Returns the history entry after the cursor, moving the cursor onto it only when isCommited
     * is true. If no entry follows the cursor, it draws one from the pool, appends it to the
     * history and calls itself again, and the appended entry makes the first branch succeed on
     * that call.
     */
    private int getNextIndex(boolean isCommited) {
        if (randomLength <= 0) {
            return invalidIndex;
        }

        if (currentIndexOfRandomArray < randomIndexArray.size() - 1) {
            int nextIndex = currentIndexOfRandomArray + 1;
            if (isCommited) {
                currentIndexOfRandomArray = nextIndex;
            }

            // This uses the local nextIndex, so with isCommited false the cursor stays put and
            // repeated peeks return the same entry.
            int randomItem = getRandomItem(nextIndex);
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "getNextIndex autoIncrement:" + isCommited + "  nextIndex:" + nextIndex + "  value:" + randomItem
                        + "  mCurrentIndexOfRandomArray:" + currentIndexOfRandomArray + "  size:" + randomIndexArray.size());
            }
            return randomItem;
        }

        try {
            // Generate new list
            if (cacheIndexList.size() == 0) {
                cacheIndexList.addAll(generateIndexList(randomLength));
                if (KGLog.DEBUG) {
                    KGLog.i(logTag, "getNextIndex cacheIndexList empty and generate again, autoIncrement:" + isCommited + "  mRandomLength:" + randomLength);
                }
            }

            int nextIndex = pickRandomFromList(cacheIndexList);
            // The cast selects remove(Object), which removes by value. Without it, remove(int)
            // would delete by position.
            cacheIndexList.remove((Integer) nextIndex);
            // Avoid duplication of song list
            if (cacheIndexList.size() >= 1 && randomIndexArray.size() > 0 && (nextIndex == randomIndexArray.get(randomIndexArray.size() - 1))) {
                int alternativeIndex = pickRandomFromList(cacheIndexList);
                cacheIndexList.remove((Integer) alternativeIndex);
                cacheIndexList.add(nextIndex);
                nextIndex = alternativeIndex;
            }
            randomIndexArray.add(nextIndex);

            // Trimming drops the oldest randomLength entries and moves the cursor back by the same
            // amount, so it still points at the same item. For example, length 5, 15 entries and
            // cursor 14 leave 10 entries with cursor 9.
            if (randomIndexArray.size() >= randomLength * bufferFactor) {
                List<Integer> list = new ArrayList<>();
                // The sublist is taken from a clone so that it stays valid while randomIndexArray
                // is cleared and refilled.
                CopyOnWriteArrayList<Integer> arrayList = (CopyOnWriteArrayList<Integer>)randomIndexArray.clone();
                // Retain at least one 'randomLength' index buffer
                list.addAll(arrayList.subList(Math.max(0, randomLength), arrayList.size()));
                randomIndexArray.clear();
                randomIndexArray.addAll(list);
                currentIndexOfRandomArray -= randomLength;
            }
        } catch (IndexOutOfBoundsException e) {
            // Ignored; the lookup below is retried
        }

        // The recursive call reads the newly appended entry. A StackOverflowError is turned into a
        // return of 0.
        try {
            return getNextIndex(isCommited);
        } catch (StackOverflowError e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Maps pool values to their positions after the queue item at deletePosition is removed. That
     * value is dropped and larger ones drop by one, so {0,2,5} with 2 deleted becomes {0,4}. Null
     * or empty input is returned as is.
     */
    private List<Integer> adjustIndicesAfterDelete(int deletePosition, List<Integer> list) {
        if (list != null && !list.isEmpty()) {
            List<Integer> newList = new ArrayList<>();
            int size = list.size();

            for(int i = 0; i < size; ++i) {
                Integer curValue = list.get(i);
                if (curValue < deletePosition) {
                    newList.add(curValue);
                } else if (curValue > deletePosition) {
                    newList.add(curValue - 1);
                }
            }

            return newList;
        } else {
            return list;
        }
    }

    /**
     * Mirrors getNextIndex going backward, returning the entry before the cursor and moving onto
     * it when committed. At the front of the history it draws a position, puts it first, shifts
     * the cursor up by one because every entry moved right, and retries.
     */
    private int getPreviousIndex(boolean isCommited) {
        if (randomLength <= 0) {
            return invalidIndex;
        }

        if (currentIndexOfRandomArray > 0) {
            int previousIndex = currentIndexOfRandomArray - 1;
            if (isCommited) {
                currentIndexOfRandomArray = previousIndex;
            }
            return getRandomItem(previousIndex);
        }

        // Generate new list
        if (cacheIndexList.size() == 0) {
            cacheIndexList.addAll(generateIndexList(randomLength));
        }

        int previousIndex = pickRandomFromList(cacheIndexList);
        cacheIndexList.remove((Integer) previousIndex);
        // Avoid duplication of song list
        if (cacheIndexList.size() >= 1 && randomIndexArray.size() > 0 && (previousIndex == randomIndexArray.get(0))) {
            int alternativeIndex = pickRandomFromList(cacheIndexList);
            cacheIndexList.remove((Integer) alternativeIndex);
            cacheIndexList.add(previousIndex);
            previousIndex = alternativeIndex;
        }
        randomIndexArray.add(0, previousIndex);
        // Trims the newest randomLength entries at the end rather than the oldest, so the cursor,
        // counted from the front, needs no change.
        if (randomIndexArray.size() >= randomLength * bufferFactor) {
            List<Integer> list = new ArrayList<>();
            CopyOnWriteArrayList<Integer> arrayList = (CopyOnWriteArrayList<Integer>)randomIndexArray.clone();
            // Retain at least one 'randomLength' index buffer
            if (randomLength > 0) {
                list.addAll(arrayList.subList(0, arrayList.size() - randomLength));
            } else {
                list.addAll(arrayList.subList(0, arrayList.size()));
            }
            randomIndexArray.clear();
            randomIndexArray.addAll(list);
        }
        // The cursor moves up even when not committed. For example, cursor 0 on [6,2] plus a drawn
        // 3 gives [3,6,2] with cursor 1, so the retry returns 3.
        currentIndexOfRandomArray++;
        return getPreviousIndex(isCommited);
    }

    /**
     * Builds the ordered pool 0..length-1, which is empty for a length of 0 or below.
     */
    private List<Integer> generateIndexList(int length) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * get random item by index
     */
    public int getRandomItem(int index) {
        // An out-of-range index returns 0 while the history has entries and invalidIndex when it
        // is empty, so -1 from here means an empty history.
        if (index >= 0 && index < randomIndexArray.size()) {
            int value = randomIndexArray.get(index);
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "getRandomItem index:" + index + "  value:" + value);
            }
            return value;
        } else {
            if (randomIndexArray.size() > 0) {
                if (KGLog.DEBUG) {
                    KGLog.w(logTag, "getRandomItem not match index,mRandomIndexArray.size:" + randomIndexArray.size() + " index:" + index + "  value:0");
                }
                return 0;
            } else {
                if (KGLog.DEBUG) {
                    KGLog.w(logTag, "getRandomItem mRandomIndexArray is empty, index:" + index + "  value:-1");
                }
                return invalidIndex;
            }
        }
    }

    /**
     * get random index of next without moving the cursor
     */
    public int peekNextIndex() {
        // Although the cursor does not move, a peek past the end still draws and appends to the
        // history, so a following nextIndex returns the same position.
        return getNextIndex(false);
    }

    /**
     * get random index of previous without moving the cursor
     */
    public int peekPreviousIndex() {
        // A peek at the front still puts a draw first and shifts the cursor, so a following
        // previousIndex returns the same position.
        return getPreviousIndex(false);
    }

    /**
     * Grows the queue by one item whose position is the old randomLength. Before randomLength is
     * raised, that position is inserted once into each full batch of history at a random offset
     * within the batch. For example, randomLength 4 and 9 entries give 2 batches: 4 is inserted
     * into 0..3 and into 4..7, and randomLength becomes 5. The pool is not changed, so the new
     * position is not drawn until the pool is refilled.
     */
    public void expandRandomLength() {
        if (randomIndexArray != null) {
            if (randomLength > 0) {
                int batchCount = randomIndexArray.size() / randomLength;
                for (int i = 0; i < batchCount; i++) {
                    int insertPosition = (int)(randomLength * (i + Math.random()));
                    randomIndexArray.add(insertPosition, randomLength);
                }
                randomLength++;
            } else {
                // With no queue, the history starts as [0] and the length as 1, and the cursor
                // keeps its value.
                randomIndexArray.add(0);
                randomLength = 1;
            }
        }
    }

    /**
     * get random index of next
     */
    public int nextIndex() {
        // Commits the step: the cursor moves onto the returned entry.
        return getNextIndex(true);
    }

    /**
     * forward list and get next index
     */
    public int advanceIndex() {
        // Same call as nextIndex.
        return getNextIndex(true);
    }

    /**
     * get random index of previous
     */
    public int previousIndex() {
        // Commits the backward step, moving the cursor onto the returned entry.
        return getPreviousIndex(true);
    }

    /**
     * update random index after remove data from queue
     */
    public void updateIndexAfterRemoveData(int deleteIndex, int queueSize) {
        try {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "updateIndexAfterRemoveData deleteIndex:" + deleteIndex + "  queueSize:" + queueSize);
            }
            // The new size comes from the caller, so later pool refills cover the shrunk queue.
            this.randomLength = queueSize;
            if (cacheIndexList.contains(deleteIndex)) {
                cacheIndexList.remove((Integer) deleteIndex);
            }

            // After removing the set {3, 9, 5, 4, 6}, remove index 7, becomes {3, 8, 5, 4, 6}, and reduce other digits larger than 7 by 1.
            List<Integer> newIndexList = adjustIndicesAfterDelete(deleteIndex, cacheIndexList);
            // The pool is replaced only when the remapped list has entries. An empty pool stays
            // empty and is refilled on the next draw.
            if (newIndexList != null && !newIndexList.isEmpty()) {
                cacheIndexList.clear();
                cacheIndexList.addAll(newIndexList);
            }

            // Entries up to and including the cursor are history and keep their values. Only
            // entries after it are remapped.
            if ((currentIndexOfRandomArray >= 0)) {
                // For example, cursor 1 on [2,5,7,3] with 5 deleted keeps [2,5] and remaps the
                // tail [7,3] to [6,3], giving [2,5,6,3].
                if( (randomIndexArray.size() - 1) > currentIndexOfRandomArray){

                    List<Integer> newList = null;
                    // Entries are collected from front to back, so the rebuilt tail keeps the
                    // upcoming values in their order.
                    for (int i = currentIndexOfRandomArray + 1; i < randomIndexArray.size(); i++) {
                        int curTemp = randomIndexArray.get(i);
                        if (curTemp > deleteIndex) {
                            if (newList == null) {
                                newList = new ArrayList<>();
                            }
                            newList.add(curTemp - 1);
                        } else if (curTemp < deleteIndex) {
                            if (newList == null) {
                                newList = new ArrayList<>();
                            }
                            newList.add(curTemp);
                        }
                    }

                    // The head is copied into a new list before clear(), because the subList view
                    // cannot be read after its source changes.
                    ArrayList<Integer> tempList = new ArrayList<>(randomIndexArray.subList(0, currentIndexOfRandomArray + 1));
                    randomIndexArray.clear();
                    randomIndexArray.addAll(tempList);
                    if (newList != null) {
                        randomIndexArray.addAll(newList);
                    }
                } else if( (randomIndexArray.size() - 1) == currentIndexOfRandomArray){
                    // The cursor is on the last entry
                    int position = currentIndexOfRandomArray;
                    int curTemp = randomIndexArray.get(position);
                    // Only the current entry is remapped here, and a value equal to deleteIndex is
                    // left as it is.
                    if (curTemp > deleteIndex) {
                        randomIndexArray.set(currentIndexOfRandomArray, curTemp - 1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            KGLog.printStackTrace(logTag, e);
        }
    }

    /**
     * update random index after insert data into queue
     */
    public void updateIndexAfterInsertData(int currentPosition, int insertPosition, int insertDataCount, int queueSize) {
        try {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "updateIndexAfterInsertData curIndex:" + currentPosition + "  insertPosition:" + insertPosition + "  insertSize:" + insertDataCount + "  queueSize:" + queueSize);
            }

            // No current position: start over from the insert position
            if (currentPosition < 0) {
                // The insert position becomes the first history entry. The cursor keeps its value,
                // so from -1 the next forward step returns that position.
                resetRandom(queueSize);
                if (cacheIndexList.contains(insertPosition)) {
                    cacheIndexList.remove((Integer) insertPosition);
                    randomIndexArray.add(insertPosition);
                }
                return;
            }

            List<Integer> lastCacheList = null;
            // Upcoming entries after the cursor are shifted past the inserted block. Positions at
            // or after insertPosition grow by insertDataCount, and any that reach queueSize are
            // dropped.
            if (currentIndexOfRandomArray < randomIndexArray.size() - 1) {
                List<Integer> subIndexList = randomIndexArray.subList(Math.max(currentIndexOfRandomArray + 1, 0), randomIndexArray.size());
                lastCacheList = new ArrayList<>();
                for (int i = 0; i < subIndexList.size(); i++) {
                    int index = subIndexList.get(i);
                    if (index >= insertPosition) {
                        int validIndex = index + insertDataCount;
                        if (validIndex < queueSize) {
                            lastCacheList.add(validIndex);
                        }
                    } else {
                        lastCacheList.add(index);
                    }
                }
            }

            // The rest of the pool is drained in random order and shifted the same way. This keeps
            // the old upcoming order first, with the undrawn old items after it.
            while (cacheIndexList.size() > 0) {
                if (lastCacheList == null) {
                    lastCacheList = new ArrayList<>();
                }

                int nextIndex = pickRandomFromList(cacheIndexList);
                cacheIndexList.remove((Integer) nextIndex);
                if (nextIndex >= insertPosition) {
                    int validIndex = nextIndex + insertDataCount;
                    if (validIndex < queueSize) {
                        lastCacheList.add(validIndex);
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.w(logTag, "updateIndexAfterInsertData abandon cache index:" + validIndex);
                        }
                    }
                } else {
                    lastCacheList.add(nextIndex);
                }
            }

            // The state is then rebuilt on the new size. For example, old history [1,3,0] with
            // cursor 0 and pool {2}, after inserting 2 items at 1 into a queue of 6, saves
            // [5,0,4], then gives history [1,5,0,4], pool {2,3} and cursor -1.
            resetRandom(queueSize);
            currentIndexOfRandomArray = invalidIndex;
            if (cacheIndexList.contains(insertPosition)) {
                cacheIndexList.remove((Integer) insertPosition);
                randomIndexArray.add(insertPosition);
                if (KGLog.DEBUG) {
                    KGLog.d(logTag, "updateIndexAfterInsertData add insertPosition:" + insertPosition);
                }
            }

            if (lastCacheList != null) {
                for (Integer curIndex : lastCacheList) {
                    // The contains() check skips a value that was already moved out of the pool,
                    // so no position is added twice.
                    if (cacheIndexList.contains(curIndex)) {
                        cacheIndexList.remove(curIndex);
                        randomIndexArray.add(curIndex);
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "updateIndexAfterInsertData move last cache index to randomIndexArray:" + curIndex);
                        }
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.w(logTag, "updateIndexAfterInsertData move last cache index fail:" + curIndex);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mark the random position as played
     */
    public void markRandomIndexPlayed(int curIndex) {
        try {
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "markRandomIndexPlayed:" + curIndex);
            }
            // random model, play music set index already to random model, then to mark, but the data re-initialization, random index value is empty
            if (cacheIndexList.isEmpty()) {
                cacheIndexList.addAll(generateIndexList(randomLength));
            }

            // Removing the played position from the pool stops it from being drawn again in this
            // round.
            if (cacheIndexList.contains(curIndex)) {
                cacheIndexList.remove((Integer) curIndex);
            }
            // Traverse the CopyOnWriteArrayList from back to front, dequeuing any equal to curIndex.
            for (int i = randomIndexArray.size() - 1; i > currentIndexOfRandomArray; i--) {
                int curTemp = randomIndexArray.get(i);
                if (curTemp == curIndex) {
                    randomIndexArray.remove(i);
                }
            }

            // If the cursor lies beyond the history, the position is appended and the cursor set
            // onto it. Otherwise the position is inserted just after the cursor and the cursor
            // moves onto it. For example, cursor -1 on [4,2] and marking 7 give [7,4,2] with
            // cursor 0.
            int curArrayCount = randomIndexArray.size();
            if (currentIndexOfRandomArray >= curArrayCount) {
                randomIndexArray.add(curIndex);
                currentIndexOfRandomArray = curArrayCount;
            } else {
                currentIndexOfRandomArray++;
                randomIndexArray.add(currentIndexOfRandomArray, curIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KGLog.printStackTrace(logTag, e);
        }
    }


    /**
     * Empties the history and pool and sets both length and cursor to invalidIndex, so next and
     * previous return -1 until a new length is set.
     */
    public void clear() {
        try {
            if (randomIndexArray != null) {
                randomIndexArray.clear();
            }
            if (cacheIndexList != null) {
                cacheIndexList.clear();
            }
            randomLength = currentIndexOfRandomArray = invalidIndex;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset random array
     */
    public void resetRandom(int queueSize) {
        try {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "resetRandom：" + queueSize);
            }

            // A positive size gives a full pool 0..queueSize-1 and an empty history but leaves the
            // cursor unchanged, so setCurrentIndex and updateIndexAfterInsertData set it
            // afterwards. A size of zero or less empties everything and clears the cursor.
            randomLength = queueSize;
            if (randomLength > 0) {
                randomIndexArray.clear();
                cacheIndexList.clear();
                cacheIndexList.addAll(generateIndexList(queueSize));
            } else {
                randomIndexArray.clear();
                cacheIndexList.clear();
                currentIndexOfRandomArray = invalidIndex;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the current play index
     */
    public void setCurrentIndex(int playIndex) {
        try {
            if (KGLog.DEBUG) {
                KGLog.i(logTag, "setCurrentIndex mRandomLength：" + randomLength + "  index:" + playIndex);
            }

            // A valid index restarts the shuffle with that position as the only history entry and
            // the cursor on it. Any other index only moves the cursor to 0 over the existing
            // history.
            if (playIndex >= 0 && playIndex < randomLength) {
                resetRandom(randomLength);
                cacheIndexList.remove((Integer) playIndex);
                randomIndexArray.add(playIndex);
                currentIndexOfRandomArray = 0;
            } else {
                currentIndexOfRandomArray = 0;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the cursor back one entry without changing the history or pool, so the next forward
     * step returns the entry that was current again.
     */
    public void rewindIndex() {
        currentIndexOfRandomArray--;
    }
}
