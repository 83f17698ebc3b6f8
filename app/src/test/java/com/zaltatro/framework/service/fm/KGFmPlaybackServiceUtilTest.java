/*
 * Exercises the static FM playback util without a real service. A stub listener that counts
 * onPollNewData calls is registered, a queue of three channels is set to start at index 2, and the
 * test then steps next and previous while checking the position and the channel id. Because the
 * util keeps static state, teardown removes the listener and releases the FM queue so later tests
 * start clean.
 */
package com.zaltatro.framework.service.fm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zaltatro.common.module.fm.IKGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/** The FM queue through the service util: start channel, next/previous wrap round, listeners hear new data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KGFmPlaybackServiceUtilTest {

    /**
     * Counts onPollNewData calls; the field is final so the anonymous listener can update it.
     */
    private final AtomicInteger newData = new AtomicInteger();
    private final IKGFmPlayStateListener listener = new IKGFmPlayStateListener.Stub() {
        @Override
        public void onPlayStateChanged() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onPollNewData() {
            newData.incrementAndGet();
        }
    };

    @After
    public void tearDown() {
        KGFmPlaybackServiceUtil.removeKGKGFmPlayStateListener(listener);
        // The release runs after the listener is removed, so a callback fired during release is
        // not counted.
        KGFmPlaybackServiceUtil.releaseKGFm();
    }

    @Test
    public void queueStartsAtMarkAndWrapsRound() {
        RadioEntry[] channels = new RadioEntry[3];
        // The channels get ids 100, 101 and 102 at positions 0, 1 and 2.
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new RadioEntry();
            channels[i].setId(100 + i);
        }
        KGFmPlaybackServiceUtil.addKGKGFmPlayStateListener(listener);
        KGFmPlaybackServiceUtil.setKGFmDataSource(channels, 2);

        // Setting the data source fires onPollNewData exactly once, and before this line runs.
        assertEquals(1, newData.get());
        assertEquals(2, KGFmPlaybackServiceUtil.getKGFmQueuePosition());
        assertEquals(102L, KGFmPlaybackServiceUtil.getKGFmCurrentChannelId());

        // Next from the last position (2) wraps to 0, which is id 100.
        KGFmPlaybackServiceUtil.nextKGFm(0);
        assertEquals(100L, KGFmPlaybackServiceUtil.getKGFmCurrentChannelId());

        KGFmPlaybackServiceUtil.prevKGFm(0);
        // Previous from 0 wraps to 2, and the second previous moves to 1.
        KGFmPlaybackServiceUtil.prevKGFm(0);
        assertEquals(1, KGFmPlaybackServiceUtil.getKGFmQueuePosition());
    }
}
