/*
 * Builds play queues from song ids and drives them with next, previous, autoNext and index
 * changes. It checks how play modes 2 and 3 move, how the queue wraps at the end, how removals and
 * inserts shift the current index, and the order of random play. Every queue is set with the flag
 * true, and items are compared by song id or by identity.
 */
package com.zaltatro.ultimatetv.framework.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The song player's queue rules (what NewSongPlayerManager moves through). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayQueueTest {

    /**
     * Each wrapper holds a new KGMusic with only its song id set, which is all the assertions read
     * back.
     */
    private static List<KGMusicWrapper> songs(String... ids) {
        List<KGMusicWrapper> list = new ArrayList<>();
        for (String id : ids) {
            KGMusic music = new KGMusic();
            music.setSongId(id);
            list.add(new KGMusicWrapper(music));
        }
        return list;
    }

    @Test
    public void repeatOneStaysOnSongWhenItEndsButUserNextMovesOn() {
        PlayQueue<KGMusicWrapper> queue = new PlayQueue<>();
        queue.setQueue(songs("a", "b", "c"), true);
        // In mode 2, autoNext returns index 0 and stays on a, while a user next still returns 1
        // and moves to b.
        queue.setPlayMode(2);

        assertEquals(0, queue.autoNext());
        assertEquals("a", queue.getCurrentItem().getSongId());
        assertEquals(1, queue.next());
        assertEquals("b", queue.getCurrentItem().getSongId());
    }

    @Test
    public void repeatListWrapsFromLastToFirst() {
        PlayQueue<KGMusicWrapper> queue = new PlayQueue<>();
        queue.setQueue(songs("a", "b"), true);
        // The mode is left at its default and the current index is the last of two.
        // getNextIndex(true) and autoNext both wrap to 0, and previous from 0 wraps back to 1.
        queue.setCurrentIndex(1);

        assertEquals(0, queue.getNextIndex(true));
        assertEquals(0, queue.autoNext());
        assertEquals(1, queue.previous());
    }

    @Test
    public void removingOrInsertingBeforeCurrentKeepsTheSameSongCurrent() {
        PlayQueue<KGMusicWrapper> queue = new PlayQueue<>();
        queue.setQueue(songs("a", "b", "c"), true);
        queue.setCurrentIndex(2);
        KGMusicWrapper playing = queue.getCurrentItem();

        // Removing index 0 while c is at 2 shifts c to 1, but the same object stays current.
        queue.remove(0);
        assertSame(playing, queue.getCurrentItem());

        // Adding two songs at 0 shifts c from 1 to 3, and it stays current.
        queue.addAll(0, songs("x", "y"));
        assertSame(playing, queue.getCurrentItem());
        assertEquals(3, queue.getCurrentIndex());
    }

    @Test
    public void insertAtCurrentMakesFirstInsertedSongCurrent() {
        PlayQueue<KGMusicWrapper> queue = new PlayQueue<>();
        queue.setQueue(songs("a", "b"), true);
        queue.setCurrentIndex(1);

        // The current index is 1 (b). x goes in at 1 and becomes current, and b moves to 2, giving
        // a, x, b.
        queue.insertAtCurrent(songs("x"));

        assertEquals("x", queue.getCurrentItem().getSongId());
        assertEquals(Arrays.asList("a", "x", "b"), ids(queue.getAll()));
    }

    @Test
    public void randomModeVisitsEverySongBeforeRepeating() {
        PlayQueue<KGMusicWrapper> queue = new PlayQueue<>();
        queue.setQueue(songs("a", "b", "c", "d"), true);
        // In mode 3, starting at a with three next calls, the four songs seen, once sorted, must
        // be a, b, c and d, so none repeats within the first pass.
        queue.setPlayMode(3);
        queue.setCurrentIndex(0);

        List<String> seen = new ArrayList<>();
        seen.add(queue.getCurrentItem().getSongId());
        for (int i = 0; i < 3; i++) {
            queue.next();
            seen.add(queue.getCurrentItem().getSongId());
        }
        seen.sort(null);
        assertEquals(Arrays.asList("a", "b", "c", "d"), seen);
    }

    @Test
    public void randomModeKeepsTheComingSongNextWhenAnotherSongIsRemoved() {
        PlayQueue<KGMusicWrapper> queue = new PlayQueue<>();
        queue.setQueue(songs("a", "b", "c", "d", "e"), true);
        queue.setPlayMode(3);
        queue.setCurrentIndex(0);
        // Three steps forward and three back leave the random order in place. getNextIndex(false)
        // then reads the coming index without moving.
        for (int i = 0; i < 3; i++) {
            queue.next();
        }
        for (int i = 0; i < 3; i++) {
            queue.previous();
        }
        int coming = queue.getNextIndex(false);
        String comingId = queue.getItem(coming).getSongId();

        // Removes a different index: 1, or 2 when the coming song sits at 1. The removal may shift
        // the coming song's index, so the check compares song ids, not indexes.
        queue.remove(coming == 1 ? 2 : 1);
        queue.next();

        assertEquals(comingId, queue.getCurrentItem().getSongId());
    }

    /**
     * Turns queue items into their song ids so a list can be compared in order.
     */
    private static List<String> ids(List<KGMusicWrapper> list) {
        List<String> ids = new ArrayList<>();
        for (KGMusicWrapper w : list) {
            ids.add(w.getSongId());
        }
        return ids;
    }
}
