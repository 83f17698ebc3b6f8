package com.zaltatro.framework.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The alarm playback service's binder reports the play mode it was given (1 list loop, 2 single
 * loop, 3 shuffle) and falls back to list loop for an unknown mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmPlaybackServicePlayModeTest {

    @Test
    public void binderReportsPlayModeGiven() throws Exception {
        AlarmPlaybackService service = Robolectric.buildService(AlarmPlaybackService.class).create().get();
        IAlarmPlaybackService binder = (IAlarmPlaybackService) service.onBind(new Intent());
        binder.setPlayMode(3);
        assertEquals(3, binder.getPlayMode());
        binder.setPlayMode(2);
        assertEquals(2, binder.getPlayMode());
        binder.setPlayMode(7);
        assertEquals(1, binder.getPlayMode());
    }
}
