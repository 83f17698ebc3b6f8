/*
 * Album detail screen built on a pull-list base. `onActivityCreated` copies album fields from the
 * arguments before the base setup runs. `fetchBills` requests the album's song list and keeps its
 * page info for `fetchRequestInfo`. Playback can start automatically once the first songs arrive.
 * The header opens an album-info dialog, and the buttons share the album, play it or open the
 * singer page. A source-path string derived from the title is attached to each traced event.
 * Fragment navigation is posted on EventBus as a `StartFragmentEvent` carrying the tab type taken
 * from the arguments.
 */
package com.zaltatro.playerHD.app.netmusic.album;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.BillsDialog;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.playerHD.app.netmusic.singer.SingerDetailFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

public class AlbumDetailFragment extends AbstractNetSongPullListFragment implements View.OnClickListener {

    /**
     * Read from `"isauto_play"` and cleared after the first `playAll`, so later loads do not
     * restart playback.
     */
    private boolean autoPlay = false;
    /**
     * Defaults to true when the argument is missing; it controls `supportsFavorite` and the
     * title's share button.
     */
    private boolean showShareButton = false;
    /**
     * True while the header dialog is open; its dismiss listener resets it.
     */
    private boolean headerDialogShowing = false;
    /**
     * Page info from the last successful fetch, null until one returns.
     */
    private PageInfo songResult = null;
    /**
     * A value of 1 opens the header dialog as `BillsDialog.TYPE_FROM_LIST`; any other value uses
     * `TYPE_NORMAL`.
     */
    private int fromListType = 0;
    private String time;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setInvokeFragmentFirstStartBySelf();

        onOrientationChanged(getContext().getResources().getConfiguration().orientation);
        // These fields are read before `super.onActivityCreated` so they are set when the base
        // setup runs; `Integer.MIN_VALUE` marks a missing album or singer id.
        albumListId = getArguments().getInt("albumid", Integer.MIN_VALUE);
        listUserId = getArguments().getInt("singerid", Integer.MIN_VALUE);
        coverPath = getArguments().getString("path");
        createUserName = getArguments().getString("singer");
        introContent = getArguments().getString("description");
        coverUrl = getArguments().getString("imageurl");
        listTitle = getArguments().getString("mTitle");
        listSubtitle = getArguments().getString("mTitleClass");
        time = getArguments().getString("time");
        autoPlay = getArguments().getBoolean("isauto_play", false);
        showShareButton = getArguments().getBoolean("isshow_sharebillsbtn", true);

        super.onActivityCreated(savedInstanceState);

        // Evaluated after the base setup; if the title delegate is still null at this point, this
        // is the fixed fallback text.
        sourcePath = getSourcePath();
        fromListType = getArguments().getInt("fromList", 0);
        setupDelegates();
    }

    private void setupDelegates() {
        getTitleDelegate().setBackgroundColorRes(R.color.transparent);
        getTitleDelegate().setBackgroundVisible(false);
        getTitleDelegate().setShareButtonVisible(supportsFavorite());
    }


    @Override
    protected BillsPageResult fetchBills() throws Exception {

        BillsPageResult bills = null;
        // Without an album id no request is made and null is returned.
        if (albumListId != Integer.MIN_VALUE) {
            // The source type is "4" by default and "9" when the `statis_from_search_key` flag is
            // set.
            String sourceType = "4";
            if (getArguments() != null) {
                if (getArguments().getBoolean("statis_from_search_key")) {
                    sourceType = "9";
                }
            }
            BillsProtocol protocol = new BillsProtocol(getContext());
            bills = protocol.requestBills(BillsProtocol.BillsType.album, albumListId, -1, 1, sourcePath, sourceType);
            if (bills != null) {
                songResult = bills.getPageInfo();
            }
        }
        return bills;
    }

    @Override
    protected PageInfo fetchRequestInfo() {
        return songResult;
    }

    @Override
    protected void onSongsLoaded() {
        // Called on every load, but only the first one with auto-play enabled actually plays.
        playAll(adapter.getSongArray());
    }

    private void playAll(KGSong[] kgsongs) {
        if (autoPlay) {
            // Plays the whole list starting at index 0.
            PlaybackServiceUtil.playAll(getApplicationContext(), kgsongs, 0, -3L);
            autoPlay = false;
        }
    }

    @Override
    protected boolean isSelectable(int position) {
        return true;
    }

    @Override
    protected boolean supportsFavorite() {
        return showShareButton;
    }

    @Override
    protected void onHeaderClick(View v) {
        // Ignores further taps while the dialog is open, so quick repeated taps open only one
        // dialog.
        if (headerDialogShowing) return;
        headerDialogShowing = true;
        Bundle arg = new Bundle();
        arg.putString("path", coverPath);
        arg.putString("imageurl", coverUrl);
        arg.putString("singer", createUserName);
        arg.putString("description", introContent);
        arg.putString("time", time);
        arg.putString("mTitle", listTitle);
        if (1 == fromListType) {
            arg.putInt("type", BillsDialog.TYPE_FROM_LIST);
        } else {
            arg.putInt("type", BillsDialog.TYPE_NORMAL);
        }

        BillsDialog dialog = new BillsDialog(this, arg, getSourcePath());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                headerDialogShowing = false;
            }
        });
        dialog.show();
        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_ALBUM_HEAD.withSourcePath(getSourcePath())));
    }

    @Override
    protected void onShareClick(View v) {
        // The checks run in order: network availability, then online mode, then share. The trace
        // is recorded whenever the last branch is reached, even when no album id lets the share
        // run.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.no_network);
        } else if (!AppConfig.isOnlineMode()) {
            NetworkUtil.showOfflineTip(getContext());
        } else {
            if (albumListId != Integer.MIN_VALUE) {
                ShareSongConverter.shareAlbum(getContext(), albumListId, listTitle, coverUrl, coverPath, getSourcePath());
            }
            BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_ALBUM_SHARE.withSourcePath(getSourcePath())));
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.user_name_click_area) {
            Bundle bundle = new Bundle();
            bundle.putString("singer_search", createUserName);
            bundle.putInt("singer_id_search", listUserId);
            // Writes a custom identifier into this fragment's own arguments before navigating to
            // the singer page.
            getArguments().putString("key_custom_identifier", "歌手");
            startFragment(SingerDetailFragment.class, bundle);
        } else if (id == R.id.bill_detail_btn_play) {
            PlayMode mode = PlaybackServiceUtil.getPlayMode();
            int startIndex = 0;
            // In random play mode the start index comes from `UnitUtil.randomIndex` using the
            // current playing position; otherwise playback starts at 0.
            if (mode == PlayMode.RANDOM) {
                startIndex = UnitUtil.randomIndex(adapter.getItems(), playingPosition);
            }
            playWithAnimation(startIndex, v);
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_ALBUM_SHARE.withSourcePath(getSourcePath())));

        }
    }

    /**
     * 一次性添加歌单到我的收藏
     */
    @Override
    public void favoriteAll() {

        BillsAdapter adapter = getAdapter();
        // Needs at least one song in the adapter; with none, it shows the empty-favorites toast.
        if (adapter != null && adapter.getCount() > 0) {
            CloudPlaylistManager.getInstance().addAlbumToFavorite(createUserName, listUserId, listTitle, albumListId, getContext(), adapter.getSongList());
        } else {
            showToast(R.string.all_favorite_song_is_empty);
        }
    }

    @Override
    public void refreshFavoriteState(int playlistId) {
        // Stores the local playlist id that `isEditable` checks, then redraws the header and empty
        // state.
        localListId = playlistId;
        refreshHeader();
        refreshEmptyState();
    }

    @Override
    public boolean isEditable() {
        // Editable only when both the local list id and the current user id are positive.
        return localListId > 0 && AccountManager.getUserId() > 0;
    }

    //region 来源相关
    private String sourcePath;

    @Override
    public String getSourcePath() {
        if (getTitleDelegate() != null) {
            String formatter = "";
            // The path is the `key_identifier` argument (empty when absent) followed by "/专辑/" and
            // the title, so identifier "A" and title "B" give "A/专辑/B".
            String header = getArguments().getString("key_identifier");
            if (header == null) {
                header = "";
            }
            formatter = formatter.concat(header);
            formatter = formatter.concat("/专辑/" + getTitleDelegate().getTitle());
            return formatter;
        } else {
            return "未知来源";
        }
    }

    /**
     * Returns the tab type stored under `NavTabItemType`, or NetMusic when there are no arguments
     * or the key is absent.
     */
    private TabType updateEditMode() {
        TabType tabType = TabType.NetMusic;
        if (getArguments() != null) {
            tabType = TabType.fromValue(getArguments().getInt("NavTabItemType",
                    TabType.NetMusic.getValue()));
        }
        return tabType;
    }

    @Override
    public void startFragment(Class<? extends Fragment> fragment, Bundle bundle) {
        // With no arguments nothing is posted, so the requested fragment is not opened.
        if (getArguments() != null) {
            EventBus.getDefault().post(
                    new StartFragmentEvent(updateEditMode(), fragment, bundle)
            );
        }
    }
    //endregion
}
