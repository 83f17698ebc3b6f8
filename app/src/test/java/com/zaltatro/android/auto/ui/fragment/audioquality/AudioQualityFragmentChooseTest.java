package com.zaltatro.android.auto.ui.fragment.audioquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.audioquality.AudioQualityDialog;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The song quality, chosen as a signed-in unpaid user does from the player page (home → Playlists → "Drive Time" → a
 * song → the mini bar → its quality button, drawn in the window): the dialog switches the playing song between the two
 * free qualities on two songs (only the chosen quality's row marked, each row's text inside it) and refuses the VIP
 * one with the VIP tip; its 音质设置 link opens the quality page, which refuses the VIP quality (nothing saved) and
 * saves a free one (its last row, scrolled to, drawn in the window).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AudioQualityFragmentChooseTest {

    @Test
    public void freeQualitiesSwitchAndTheVipOneIsRefusedUnpaid() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        // the server's VIP rights, as the SDK loads them once authorised
        UltimateTv.getInstance().refreshVipInterestsConfig();
        ServerFixture.waitFor(() -> !UltimateSongPlayer.getInstance().getSongQualityVipType().isEmpty());
        View root = ServerFixture.openPlayerPage(home.get(), "Open Road", "The Night Drivers");
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();

        ServerFixture.tap(row(qualityDialog(root), "标准音质"));
        ServerFixture.waitFor(() -> player.getCurrentPlayQuality() == 0 && player.isPlaying());
        View dialog = qualityDialog(root);
        onlyChosenIsMarked(dialog, "标准音质", "高品音质");
        ServerFixture.tap(row(dialog, "无损音质"));
        ServerFixture.waitFor(() -> vipTipShown(MainFragment.getInstance()));
        assertEquals(0, player.getCurrentPlayQuality());

        ServerFixture.tap(root.findViewById(R.id.player_next_lv));
        ServerFixture.waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId));
        ServerFixture.tap(row(qualityDialog(root), "高品音质"));
        ServerFixture.waitFor(() -> player.getCurrentPlayQuality() == 1 && player.isPlaying());

        ServerFixture.tap(ServerFixture.shownText(qualityDialog(root), "音质设置"));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof AudioQualityFragment
                && row(FragmentLauncher.getCurrentFragment().getView(), "标准音质") != null);
        View page = FragmentLauncher.getCurrentFragment().getView();
        int before = AppPrefs.getSongQuality();
        ServerFixture.tap(row(page, "无损音质"));
        assertEquals(before, AppPrefs.getSongQuality());
        // the page scrolls within the window: its last row, moved into view, is drawn there
        RecyclerView qualities = page.findViewById(R.id.recycler_view);
        qualities.scrollBy(0, qualities.computeVerticalScrollRange());
        ServerFixture.waitFor(() -> !qualities.isLayoutRequested() && row(page, "标准音质") != null);
        ServerFixture.assertDrawnInWindow(row(page, "标准音质"));
        ServerFixture.tap(row(page, "标准音质"));
        assertEquals(0, AppPrefs.getSongQuality());
        player.pause();
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** The quality dialog the page's quality button opens, once its list shows. */
    private static View qualityDialog(View root) throws Exception {
        Fragment page = FragmentLauncher.getCurrentFragment();
        // the last choice closed the dialog before
        ServerFixture.waitFor(() -> page.getChildFragmentManager().findFragmentByTag(AudioQualityDialog.TAG) == null);
        ServerFixture.waitFor(() -> root.findViewById(R.id.tv_player_audio_quality).getWidth() > 0);
        ServerFixture.assertDrawnInWindow(root.findViewById(R.id.tv_player_audio_quality));
        ServerFixture.tap(root.findViewById(R.id.tv_player_audio_quality));
        ServerFixture.waitFor(() -> page.getChildFragmentManager().findFragmentByTag(AudioQualityDialog.TAG) != null);
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(AudioQualityDialog.TAG);
        View view = dialog.getDialog().getWindow().getDecorView();
        ServerFixture.waitFor(() -> row(view, "标准音质") != null);
        return view;
    }

    /** Only the chosen quality's row shows its ground and mark; each row's name and size line lie inside the row. */
    private static void onlyChosenIsMarked(View dialog, String chosen, String other) {
        for (String name : new String[]{chosen, other}) {
            View row = row(dialog, name);
            assertEquals(name, name.equals(chosen), row.getBackground().getCurrent() != null);
            ImageView mark = row.findViewById(R.id.iv_selector_play_undamaged);
            assertEquals(name, name.equals(chosen), mark.getDrawable().getCurrent() != null);
            for (int id : new int[]{R.id.tv_quality_name, R.id.tv_quality_desc}) {
                View text = row.findViewById(id);
                assertTrue(name + ": " + text + " leaves its row", text.getTop() >= 0 && text.getBottom() <= row.getHeight());
            }
        }
    }

    /** A VIP tip dialog is shown over the home. */
    private static boolean vipTipShown(Fragment host) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getClass().getSimpleName().contains("Vip") && f.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /** The list row that shows the quality's name. */
    private static View row(View view, String name) {
        if (view instanceof TextView && view.isShown() && name.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            assertNotNull(row);
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
