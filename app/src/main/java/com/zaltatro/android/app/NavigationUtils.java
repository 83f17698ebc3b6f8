package com.zaltatro.android.app;

import android.content.Intent;

import com.zaltatro.android.download.DownloadManagerFragment;
import com.zaltatro.android.mymusic.FavAudioListFragment;
import com.zaltatro.android.mymusic.playlist.HistoryListFragment;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.skin.SkinBackgroundActivity;
import com.zaltatro.android.useraccount.UserInfoFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.useraccount.app.CloudLoginFragment;
import com.zaltatro.playerHD.app.radio.RadioMainFragment;
import com.zaltatro.playerHD.app.search.SearchMainFragment;

/** Opens the phone edition's pages from the menu and navigation pages (over the page in front). */
public class NavigationUtils {

    public static void startLoginFragment(AbsFrameworkFragment from) {
        from.startFragment(CloudLoginFragment.class, null);
    }

    public static void startUserInfoFragment(AbsFrameworkFragment from) {
        from.startFragment(UserInfoFragment.class, null);
    }

    public static void startSearchFragment(AbsFrameworkFragment from) {
        from.startFragment(SearchMainFragment.class, null);
    }

    public static void startMyFavFragment(AbsFrameworkFragment from) {
        from.startFragment(FavAudioListFragment.class, null);
    }

    public static void startPlaylistFragment(AbsFrameworkFragment from) {
        from.startFragment(MyCloudMusicListFragment.class, null);
    }

    public static void startDownloadFragment(AbsFrameworkFragment from) {
        from.startFragment(DownloadManagerFragment.class, null);
    }

    public static void startHistoryFragment(AbsFrameworkFragment from) {
        from.startFragment(HistoryListFragment.class, null);
    }

    /** The radio channels page. */
    public static void startRadioListFragment(AbsFrameworkFragment from) {
        from.startFragment(RadioMainFragment.class, null);
    }

    /** The skin background page (an activity). */
    public static void startChangeBgFragment(AbsFrameworkFragment from) {
        from.startActivity(new Intent(from.getActivity(), SkinBackgroundActivity.class));
    }

    /** The app market page (an activity) under the given title. */
    public static void startMarketFragment(AbsFrameworkFragment from, String title) {
        Intent intent = new Intent(from.getActivity(), MarketFragment.class);
        intent.putExtra("title", title);
        from.startActivity(intent);
    }
}
