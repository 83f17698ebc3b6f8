package com.zaltatro.android.auto.ui.fragment.mine;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mine page's bought albums: the view model pages through the purchased albums until the last page (a page
 * without data asks for the next one). Nothing can be bought here, so the pages end at once with an empty list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineBoughtAlbumsLoadTest {

    @Test
    public void nothingBoughtEndsWithAnEmptyList() throws Exception {
        ServerFixture fixture = new ServerFixture();
        MineViewModel model = new MineViewModel();
        model.loadBoughtAlbums();
        ServerFixture.waitFor(() -> model.boughtAlbumLiveData.getValue() != null);
        fixture.stop();

        Response<AlbumList> response = model.boughtAlbumLiveData.getValue();
        assertTrue(response.isSuccess());
        assertTrue(response.getData().list.isEmpty());
    }
}
