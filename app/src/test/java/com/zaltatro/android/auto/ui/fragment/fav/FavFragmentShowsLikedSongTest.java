package com.zaltatro.android.auto.ui.fragment.fav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Favourites: a signed-in user likes a song as the play bar does (FavUtils.addToMyFav with the toggle status); the
 * server keeps it, the car database stores it, and the "我喜欢" page (FavFragment) lists it from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FavFragmentShowsLikedSongTest {

    @Test
    public void likedSongIsStoredAndShownOnTheFavouritesPage() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.signIn("fav1");
        // the signed-in user's like playlist, as the program keeps it after loading the user's playlists
        AppPrefs.saveMyLikePlaylistId("like-fav1");
        FavUtils.getInstance().clearFavCache();
        Song song = UltimateSongApi.getBatchQuerySongInfoList(new String[]{"1002"}).blockingFirst().getData().list.get(0);

        assertEquals(0, FavUtils.getInstance().addToMyFav(FavUtils.FavStatus.PENDING, song, false, ""));
        assertTrue(FavUtils.getInstance().isMyFav("1002"));
        ServerFixture.waitFor(() -> KugouAutoDatabase.getInstance().getSongDao().getSong("1002") != null);

        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FavFragment.newInstance()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        ServerFixture.waitFor(() -> songs(root) != null && !songs(root).getSongs().isEmpty());
        fixture.stop();

        assertEquals(1, songs(root).getSongs().size());
        assertEquals("1002", songs(root).getSongs().get(0).songId);
    }

    /** The page's song list adapter. */
    private static FavSongListAdapter songs(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof FavSongListAdapter) {
            return (FavSongListAdapter) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FavSongListAdapter found = songs(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
