package navigation;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.ui.fragment.ktv.record.dialog.KtvHasSelectedSongDialog;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory.SingerCategoryFragment;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import app.evmedor.PlaySourceTracker2;

/**
 * Where the KTV home page's entries lead: singing a song, choosing one by search or by singer, and
 * the list of songs already chosen.
 */
public class KtvNavigator {

    private static final String TRACKER_KEY = "PlaySourceTrackerEvent";

    /** Opens the singing page for the accompaniment; extras may be null. */
    public static void playAccompaniment(Bundle extras, Accompaniment accompaniment, PlaySourceTracker2 tracker) {
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        bundle.putParcelable(Ktv2Fragment.KEY_SONG_ACCOMPANIMENT, accompaniment);
        bundle.putSerializable(TRACKER_KEY, tracker);
        FragmentLauncher.startFragment(Ktv2Fragment.class, bundle);
    }

    /** Choosing a song: the search page on its KTV tab. */
    public static void openSongSelection(BaseFragment fragment, PlaySourceTracker2 tracker) {
        if (fragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SearchFragment.sourceFromKey, tracker != null ? tracker.getSourcePath() : "");
        SearchFragment.putOriginPos(bundle, "ktv");
        bundle.putSerializable(TRACKER_KEY, tracker);
        fragment.startFragment(SearchFragment.class, bundle);
    }

    /** Choosing a song by singer: the singer categories page in KTV mode (a singer opens the singer's accompaniments). */
    public static void openSingerSongs(BaseFragment fragment, PlaySourceTracker2 tracker) {
        if (fragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        SearchFragment.putOriginPos(bundle, "ktv");
        bundle.putSerializable(TRACKER_KEY, tracker);
        fragment.startFragment(SingerCategoryFragment.class, bundle);
    }

    /** The songs already chosen, in a dialog over the page, styled as the singing page shows it. */
    public static void openSelectedSongs(BaseFragment fragment, PlaySourceTracker2 tracker) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        KtvHasSelectedSongDialog dialog = new KtvHasSelectedSongDialog(null);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
        dialog.show(fragment.getChildFragmentManager(), KtvHasSelectedSongDialog.TAG);
    }
}
