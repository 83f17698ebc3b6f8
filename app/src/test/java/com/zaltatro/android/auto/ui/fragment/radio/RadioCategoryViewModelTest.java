/*
 * Checks, with a ServerFixture running, that RadioCategoryViewModel publishes the channel groups
 * in radioLiveData after loadData, then the chosen channel's songs in songLiveData after
 * requestRadio; each result arrives asynchronously, so the test polls each LiveData until it holds
 * a value before asserting.
 */
package com.zaltatro.android.auto.ui.fragment.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.radio.radiocategory.RadioCategoryViewModel;
import com.zaltatro.ultimatetv.entity.RadioGroupList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The radio page loads its channel groups from the server, and a chosen channel's songs to play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioCategoryViewModelTest {

    @Test
    public void groupsLoadAndAChannelGivesItsSongs() throws Exception {
        ServerFixture fixture = new ServerFixture();
        RadioCategoryViewModel model = new RadioCategoryViewModel();
        model.loadData();
        ServerFixture.waitFor(() -> model.radioLiveData.getValue() != null);
        assertTrue(model.radioLiveData.getValue().isSuccess());
        assertEquals(2, model.radioLiveData.getValue().getData().groups.size());
        RadioGroupList.Radio channel = model.radioLiveData.getValue().getData().groups.get(0).list.get(0);
        assertEquals("8001", channel.radioId);

        // Uses the id read from the first group's first channel, so the songs asked for are
        // channel 8001's.
        model.requestRadio(channel.radioId);
        ServerFixture.waitFor(() -> model.songLiveData.getValue() != null);
        // Stopped once the songs have arrived and before the asserts, so a failing assertion below
        // does not skip the stop.
        fixture.stop();
        assertTrue(model.songLiveData.getValue().isSuccess());
        assertEquals(3, model.songLiveData.getValue().getData().list.size());
        assertEquals("1001", model.songLiveData.getValue().getData().list.get(0).songId);
    }
}
