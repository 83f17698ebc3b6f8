/*
 * Each public entry maps a menu action to one of three routes: a fragment pushed through the
 * calling page's startFragment, a tablet dialog page shown inside a PadDialogFragment, or an
 * activity started by class name from the calling fragment. Classes are resolved at run time, so a
 * missing one produces a log line under TAG and nothing opens. The FM, ringtone and game entries
 * open nothing and show a short toast instead.
 */
package com.zaltatro.android.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.bootstrap.dialog.PadDialogFragment;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

/**
 * Opens the phone edition's pages from the menu and navigation pages (over the page in front).
 * Pages are named, not linked, so a page missing from a build is only logged.
 */
public class NavigationUtils {

    private static final String TAG = "NavigationUtils";

    public static void startLoginFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.common.useraccount.app.CloudLoginFragment", null);
    }

    public static void startUserInfoFragment(AbsFrameworkFragment from) {
        startDialogPage(from, "com.zaltatro.android.useraccount.UserInfoFragment");
    }

    /** A tablet dialog page (PageDialogFragment) runs inside its own PadDialogFragment. */
    private static void startDialogPage(AbsFrameworkFragment from, String pageClass) {
        PageDialogFragment page;
        try {
            // Class.forName plus newInstance needs a public no-argument constructor. Any failure
            // is caught by the broad Exception and only logged, including a class that exists but
            // is not a PageDialogFragment, because the cast sits inside the try.
            page = (PageDialogFragment) Class.forName(pageClass).newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "page not in this build: " + pageClass);
            return;
        }
        // This runs only when the page was created. from must still be attached, because its
        // activity's support fragment manager hosts the dialog.
        new PadDialogFragment().showPageDialog(from.getActivity().getSupportFragmentManager(), page, pageClass);
    }

    public static void startSearchFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.playerHD.app.search.SearchMainFragment", null);
    }

    public static void startMyFavFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.android.mymusic.FavAudioListFragment", null);
    }

    public static void startPlaylistFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment", null);
    }

    public static void startDownloadFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.android.download.DownloadManagerFragment", null);
    }

    public static void startHistoryFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.android.mymusic.playlist.HistoryListFragment", null);
    }

    /** The radio channels page. */
    public static void startRadioListFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.playerHD.app.radio.RadioMainFragment", null);
    }

    /** The local music page (the tablet edition's, the phone has no own one). */
    public static void startLocalMusicFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment", null);
    }

    /** The discovery (recommendations) page. */
    public static void startDiscoveryMainFragment(AbsFrameworkFragment from) {
        startPage(from, "com.zaltatro.playerHD.app.netmusic.recommend.ui.DiscoveryRecFragment", null);
    }

    // FM, ringtone and game pages: this project holds none of them; the entry tells the user so.
    public static void startFMMainFragment(AbsFrameworkFragment from) {
        notOffered(from, "FM");
    }

    public static void startRingtoneMainFragment(AbsFrameworkFragment from) {
        notOffered(from, "ringtone");
    }

    /**
     * The extra arguments have no effect on the outcome: each of these entries ends in notOffered.
     */
    public static void startRingtoneClassfiFragment(AbsFrameworkFragment from, Bundle args) {
        notOffered(from, "ringtone classify");
    }

    public static void startGameMainFragment(AbsFrameworkFragment from, boolean fromPush) {
        notOffered(from, "game");
    }

    private static void notOffered(AbsFrameworkFragment from, String page) {
        LogUtil.e(TAG, "no " + page + " page in this build");
        // The log line is written in every case. The toast needs an attached activity as its
        // context, so a detached page only logs.
        if (from.getActivity() != null) {
            android.widget.Toast.makeText(from.getActivity(), com.zaltatro.playerHD.R.string.page_not_offered,
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** The skin background page (an activity). */
    public static void startChangeBgFragment(AbsFrameworkFragment from) {
        Intent intent = new Intent();
        // The fragment's activity serves as the package context, so from must be attached when
        // this is called.
        intent.setClassName(from.getActivity(), "com.zaltatro.android.skin.SkinBackgroundActivity");
        startActivity(from, intent);
    }

    /** The app market page (an activity) under the given title. */
    public static void startMarketFragment(AbsFrameworkFragment from, String title) {
        Intent intent = new Intent();
        // MarketFragment is started as an activity, not pushed as a fragment, and the title
        // reaches it as the "title" extra.
        intent.setClassName(from.getActivity(), "com.zaltatro.android.app.MarketFragment");
        intent.putExtra("title", title);
        startActivity(from, intent);
    }

    /**
     * An activity that is not declared throws ActivityNotFoundException, which is caught and
     * logged with the intent's component. The tap then does nothing visible.
     */
    private static void startActivity(AbsFrameworkFragment from, Intent intent) {
        try {
            from.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            LogUtil.e(TAG, "page not in this build: " + intent.getComponent());
        }
    }

    private static void startPage(AbsFrameworkFragment from, String pageClass, Bundle args) {
        Class<? extends Fragment> page;
        try {
            // asSubclass checks that the class is a Fragment. A missing class is logged and
            // skipped; a class that exists but is not a Fragment raises ClassCastException, which
            // is not caught here.
            page = Class.forName(pageClass).asSubclass(Fragment.class);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "page not in this build: " + pageClass);
            return;
        }
        // Every caller in this class passes null args, so the opened page gets no arguments.
        from.startFragment(page, args);
    }
}
