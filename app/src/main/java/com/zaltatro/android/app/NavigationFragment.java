/*
 * Builds the app's home navigation screen: entry tiles for local music, favourites, playlists,
 * downloads, history and the extra channels, a keyword search bar with live suggestions, and a
 * rotating advertisement strip. Blocking database and network work runs on BackgroundHandler,
 * which sits on the work looper. Its results come back as numbered messages to UiHandler or
 * searchUiHandler, which update views on the UI thread. ActionReceiver turns app-wide broadcasts
 * (login, logout, downloads, local audio, connectivity, skin) into those same background messages.
 * View fields are bound in onViewCreated and the handlers are created in onActivityCreated, so
 * nothing may post to a handler before both have run.
 */
package com.zaltatro.android.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewSwitcher;

import com.zaltatro.android.app.channel.ChannelEntryManager;
import com.zaltatro.android.app.channel.ChannelHideConfig;
import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.userfeedback.history.FeedbackListFragment;
import com.zaltatro.android.app.userfeedback.history.data.UserLoginManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Advertise;
import com.zaltatro.android.common.entity.AdvertiseContent;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.widget.KGAutoCompleteTextView;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.monthlyproxy.MonthlyProxyMainActivity;
import com.zaltatro.android.musiczone.lbs.LbsLocator;
import com.zaltatro.android.musiczone.lbs.LbsTask;
import com.zaltatro.android.musiczone.network.NearbyApi;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.playerHD.app.netmusic.singer.SingerDetailFragment;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.discovery.protocol.DiscoveryRecBannerProtocol;
import com.zaltatro.android.netmusic.discovery.protocol.DiscoveryRecDetailProtocol;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.playerHD.app.search.SearchMainFragment;
import com.zaltatro.android.netmusic.search.adapter.SearchHintAdapter;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.fm.FmSupport;
import com.zaltatro.framework.advertise.protocol.AdvertiseHomeProtocol;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.DownloadTaskDao;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.match.MatchManager;
import com.zaltatro.framework.match.ProgressListener;
import com.zaltatro.framework.netmusic.SearchHistory;
import com.zaltatro.framework.netmusic.protocol.entity.SearchHintResponse;
import com.zaltatro.framework.netmusic.protocol.search.SearchHintProtocol;
import com.zaltatro.framework.netmusic.protocol.search.SearchRecommendProtocol;
import com.zaltatro.framework.netmusic.protocol.search.SearchRecommendResponse;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.AdvertiseClickTask;
import com.zaltatro.framework.vip.protocol.HandselVipProtocol;
import com.zaltatro.framework.vip.protocol.ReceiveHandselVipProtocol;
import com.zaltatro.playerHD.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 主导航界面 Fragment
 */
public class NavigationFragment extends DelegateFragment implements OnClickListener{

    /**
     * Shared status line for the local-music tile. It shows a scan notice, match progress or the
     * song count: updateLocalSongCount and matchStateListener write it and skip each other's
     * states.
     */
    private TextView scanningText;
    private TextView localMusicBubbleCount;
    private TextView downloadBubbleCount;
    /**
     * Null until onActivityCreated runs, which is why scanStateListener checks it before posting.
     */
    private UiHandler uiHandler;
    private ActionReceiver actionReceiver;
    /**
     * Runs on the work looper, so every database query and network request in this class is queued
     * here rather than on the UI thread.
     */
    private BackgroundHandler backgroundHandler;
    private View scrollView;
    private ImageView favIcon;
    private ImageView playlistIcon;
    private View localMusicPlayButton;
    private View scanningIcon;
    private View feedbackUnreadLayout;
    private TextView feedbackUnreadText;
    /**
     * Looks up the favourites playlist by its localized name with type 2. If none exists, it
     * creates one with an empty song list through CloudPlaylistManager. Called only after cloud
     * sync finishes or when there is no network, so a list restored by the sync is found and not
     * duplicated.
     */
    private void addMyFavIfMissing() {
        String myfavLove = getApplicationContext().getString(R.string.kg_navigation_my_fav);
        Playlist playlist = PlaylistDao2.getPlaylistByName(myfavLove, 2);
        if (playlist == null) {
            playlist = new Playlist();
            playlist.setName(myfavLove);
            ArrayList list = new ArrayList();
            CloudPlaylistManager.getInstance().createPlaylist(this.getContext(), list,playlist, myfavLove, false);
            // The broadcast is also registered by this fragment's own ActionReceiver, which queues
            // background message 11 when the cloud collection is not yet merged.
            sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_saved"));
        }
    }

    /**
     * Starts at -1 so the first tap always passes the two-second debounce below.
     */
    private long lastPlayRandomTime = -1;
    private void playRandomLocalMusic() {
        long thisCheckCanPlayRandomTime = System.currentTimeMillis();
        // Ignores taps within two seconds of the last accepted one: last 10000, now 11500 gives a
        // gap of 1500, so it returns. The second test lets a tap through if the clock moved
        // backwards, where now is less than last.
        if ((thisCheckCanPlayRandomTime - lastPlayRandomTime <= 2000)
                && thisCheckCanPlayRandomTime >= lastPlayRandomTime) {
            return;
        }
        // Recorded before the worker starts, so taps that arrive while the list is still loading
        // are also rejected.
        lastPlayRandomTime = thisCheckCanPlayRandomTime;
        // The song lists come from the database, so they are gathered on a plain thread to keep
        // the UI thread free.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<LocalMusic> arrays = null;
                // Mode 1 plays from the name-sorted list, mode 0 from the add-date list. Any other
                // mode leaves arrays null and ends in the no-songs toast.
                if (1 == SettingManager.getInstance().getLocalMusicMode()) {
                    // Reuses the in-memory list from LocalAudioManager when it already holds
                    // songs, and queries by name only when it is missing or empty.
                    if (LocalAudioManager.localMusicList != null && LocalAudioManager.localMusicList.getSongs() != null
                            && LocalAudioManager.localMusicList.getSongs().size() > 0) {
                        arrays = LocalAudioManager.localMusicList.getSongs();
                    } else {
                        arrays = LocalMusicDao.getAudioSortByName();
                    }
                } else if (SettingManager.getInstance().getLocalMusicMode() == 0) {
                    arrays = LocalMusicDao.getAudioFromKGSongsOrderByAddDate();
                }
                if (arrays == null || arrays.size() <= 0) {
                    showToast(R.string.navigation_local_music_play_random_no_song_tips);
                } else {
                    // Each LocalMusic becomes a KGFile tagged with the random-play source, so
                    // playback statistics can tell this start apart from a normal list tap. A null
                    // conversion stays null in the array.
                    final KGFile[] songs = new KGFile[arrays.size()];
                    for (int i = 0; i < arrays.size(); i++) {
                        songs[i] = arrays.get(i).toKGFile();
                        if (songs[i] != null) {
                            songs[i].setSource(StatisticsConstants.SOURCE_LOCAL_RANDOM_PLAY);
                        }
                    }
                    if (songs == null || songs.length <= 0) {
                        showToast(R.string.navigation_local_music_play_random_no_song_tips);
                    } else {
                        Random random = new Random();
                        // Picks the start index uniformly in [0, length): with 40 songs, pos is 0
                        // to 39 and the whole list is queued from there.
                        final int pos = songs.length == 0 ? 0 : random.nextInt(songs.length);
                        // Back on the UI thread because the start animation runs on
                        // localMusicPlayButton.
                        runOnUITread(new Runnable() {

                            @Override
                            public void run() {
                                ActionHelper.startWithAnimation(getContext(),localMusicPlayButton,new ActionHelper.ContextMenuCallback() {
                                    @Override
                                    public void onAction() {
                                        // Playback begins from inside the animation callback, so
                                        // the whole list starts only after the button's animation
                                        // action fires.
                                        PlaybackServiceUtil.playAll(getContext(), songs, pos,-1);
                                    }
                                });

                            }
                        });
                    }
                }
            }

        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passes false for attach because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.kg_navigation_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Kept as a field because its touch listener, set further down, is what collapses the
        // search bar.
        scrollView = view.findViewById(R.id.navigation_fragment_scrollview);
        // 本地音乐播放和文件夹
        View v = view.findViewById(R.id.navigation_localmusic);
        // Every tile uses this fragment as its listener, and onClick tells them apart by view id.
        v.setOnClickListener(this);
        localMusicPlayButton = view
                .findViewById(R.id.navigation_localmusic_play);
        localMusicPlayButton.setOnClickListener(this);

        // 本地音乐入口
        v = view.findViewById(R.id.navigation_localentry_fav);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.navigation_localentry_playlist);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.navigation_localentry_download);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.navigation_localentry_history);
        v.setOnClickListener(this);
        // The unread-feedback row is bound first so updateFeedbackBadge can fill it straight away.
        feedbackUnreadLayout = view.findViewById(R.id.kg_navigation_fb_unread_layout);
        feedbackUnreadText = (TextView)view.findViewById(R.id.kg_navigation_fb_unread_tv);
        feedbackUnreadLayout.setOnClickListener(this);
        // The badge is refreshed here and again in onResume and on the refresh_unread_msg_num
        // broadcast.
        updateFeedbackBadge();

        // 发现好音乐
        v = view.findViewById(R.id.navigation_netmusic_finder_layout);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.navigation_extra_channel);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.navigation_extra_radio);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.navigation_extra_ringtone);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.navigation_extra_game);
        v.setOnClickListener(this);
        // Hides the game tile when CommonActionHelper says so. applyChannelHide runs afterwards
        // and can make it visible again for matching channels.
        if (CommonActionHelper.isGameEntryHidden(this.getApplicationContext())) {
            view.findViewById(R.id.navigation_extra_game).setVisibility(
                    View.GONE);
        }
        v = view.findViewById(R.id.navigation_extra_application);
        v.setOnClickListener(this);
        if (CommonActionHelper.isAppEntryHidden(this.getApplicationContext())) {
            view.findViewById(R.id.navigation_extra_application).setVisibility(
                    View.GONE);
        }

        // 问题反馈
        v = view.findViewById(R.id.navigation_gray_feedback_entry);
        // The experience-feedback row appears only in beta builds, with the version name put into
        // its label.
        if (NetworkUtil.isBeta()) {
            v.setVisibility(View.VISIBLE);
            v = view.findViewById(R.id.navigation_netmusic_exp_feedback);
            TextView tv = (TextView) v;
            String str = getString(R.string.navigation_exp_feedback,
                    NetworkUtil.getVersionName(getContext()));
            tv.setText(str);
            v.setOnClickListener(NavigationFragment.this);
        } else {
            v.setVisibility(View.GONE);
        }

        localMusicBubbleCount = (TextView) view.findViewById(R.id.localmusic_bubble_count);
        downloadBubbleCount = (TextView) view.findViewById(R.id.download_bubble_count);
        scanningIcon = view.findViewById(R.id.scanning_icon);
        scanningText = (TextView) view.findViewById(R.id.scanning_text);
        favIcon = (ImageView) view.findViewById(R.id.navigation_localentry_fav_icon);
        playlistIcon = (ImageView) view.findViewById(R.id.navigation_localentry_playlist_icon);

        // The ViewSwitcher slides in the next advertisement with these push-up animations.
        adsInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_up_in);
        adsOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_up_out);
        adsEntryContainer = findViewById(R.id.navigation_ads_entry_container);
        adsEntry = (ViewSwitcher) findViewById(R.id.navigation_ads_entry);
        adsTextView = (TextView) findViewById(R.id.navigation_ads_textview);
        adsTextViewLast = (TextView) findViewById(R.id.navigation_ads_textview_last);
        // 第一次显示广告时不播放动画
        adsEntry.setAnimateFirstView(false);
        adsEntry.setInAnimation(adsInAnimation);
        adsEntry.setOutAnimation(adsOutAnimation);
        // All three views share one listener, which reads the current advertiseIndex and not the
        // tapped view's tag.
        adsEntry.setOnClickListener(advertiseClickListener);
        adsTextView.setOnClickListener(advertiseClickListener);
        adsTextViewLast.setOnClickListener(advertiseClickListener);
        // The strip and its container stay hidden until UiHandler message 25 has at least one
        // advertisement to show.
        adsEntry.setVisibility(View.GONE);
        adsEntryContainer.setVisibility(View.GONE);
        // Resets both count bubbles and the entry icons to their default state before background
        // message 65283 or 65282 reports real numbers.
        refreshBubbles();
        // A songCount of -1 leaves the status text empty until the first count arrives.
        updateLocalSongCount(LocalAudioManager.songCount);
        initSearchBar(view);
        // Runs after the per-entry visibility checks above, so for matching channels its choice
        // wins.
        applyChannelHide();
        
        //点击其他区域收起搜索框
        scrollView.setOnTouchListener(new OnTouchListener() {
            
            // Any touch on the scroll area while something holds focus closes search mode and the
            // keyboard.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getContext().getCurrentFocus() != null
                        && getContext().getCurrentFocus().getWindowToken() != null) {
                    
                    if (searchEdit != null)  
                        searchEdit.clearFocus();
                    setSearchingMode(false);
                    hideSoftInput();
                }
                // Returning false leaves the event to the scroll view, so scrolling still works
                // after the search bar closes.
                return false;
            }
        });

        // Default input type before the user types. The same value is set again when a suggestion
        // is chosen with no prior keyword.
        searchInputType = 3;
        // The search padding depends on laid-out sizes, so it is applied after the first layout
        // pass.
        setupLayoutListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the unread count whenever the fragment comes back, since feedback can be read
        // on another screen.
        updateFeedbackBadge();
    }

    /**
     * The null check covers any call made before onViewCreated has bound the badge row.
     */
    public void updateFeedbackBadge() {
        if(feedbackUnreadLayout!=null) {
            int unReadNum = UserLoginManager.getInstance(getActivity()).getUnreadCount();
            if(unReadNum > 0) {
                feedbackUnreadLayout.setVisibility(View.VISIBLE);
                // Shows the count followed by a fixed suffix, for example 3 unread gives "3" plus
                // the suffix. A count of 0 or less hides the row.
                feedbackUnreadText.setText(unReadNum + "条未读消息");
            } else {
                feedbackUnreadLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only called after both bubble views and both entry icons are bound.
     */
    private void refreshBubbles() {
        hideLocalMusicBubble();
		hideDownloadBubble();
		setDefaultEntryIcons();
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        // The handlers must exist before the receiver is registered and before any message is
        // sent, because ActionReceiver posts straight to getBackgroundHandler.
        this.uiHandler = new UiHandler(this);
        this.backgroundHandler = new BackgroundHandler(getWorkLooper(), this);
        this.actionReceiver = new ActionReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.user_login_success");
        filter.addAction("com.zaltatro.playerHD.cloud_music_saved");
        filter.addAction("com.zaltatro.playerHD.user_logout");
        filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
        // 下载
        filter.addAction("com.zaltatro.playerHD.add_to_download_manager");
        filter.addAction("com.zaltatro.playerHD.remove_from_download_manager");
        filter.addAction("com.zaltatro.playerHD.action.download_complete");
        filter.addAction("com.zaltatro.playerHD.action.download_list_refresh");
        filter.addAction("com.zaltatro.playerHD.refresh_unread_msg_num");
        // 清除“本地音乐”的 New! 标记
        filter.addAction("com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE");
        // 更多里面有没有新东西
        filter.addAction("com.zaltatro.playerHD.action.ACTION_UPDATE_NAVIGATION_MORE_NEW_STATE");
        filter.addAction("com.zaltatro.playerHD.userinfo.refrese_success");
        filter.addAction("com.zaltatro.playerHD.action.ACTION_NAVIGATION_MATCH_STATE");
        filter.addAction("com.zaltatro.playerHD.action.net_mode_changed");
        // Connectivity changes restart cloud playlist sync from the receiver.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //换肤
        filter.addAction("com.zaltatro.playerHD.skin_changed");
        // Paired with unregisterReceiver in onDestroyView.
        registerReceiver(actionReceiver, filter);
        // Paired with unregisterLocalAudioReceiver in onDestroyView so the two calls stay balanced
        // across view re-creation.
        LocalAudioManager.registerLocalAudioReceiver();
        // The first load queues the local-music counts (65283) and the download count (65282) so
        // the bubbles fill in, then the advertisement list (24).
        backgroundHandler.sendEmptyMessage(65283);
        backgroundHandler.sendEmptyMessage(65282);
        backgroundHandler.sendEmptyMessage(24);
        // The home-page trace is sent 5 seconds later and the discovery prefetch (40) after 1.5
        // seconds, so neither competes with the first counts.
        backgroundHandler.sendEmptyMessageDelayed(21, 5000L);
        backgroundHandler.sendEmptyMessage(26);
        backgroundHandler.sendEmptyMessageDelayed(40, 1500L);
        // The listener is removed in onDestroyView. It posts to uiHandler, which was created just
        // above.
        ScanUtil.getInstance(this.getApplicationContext()).addScanStateListener(scanStateListener);
        warmUpThread();
    }
    
    
    /**
     * Used while the search field has focus: the window pans to keep the field visible above the
     * keyboard and does not resize.
     */
    private void softInputPan() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Used when the search field loses focus. ADJUST_NOTHING needs API 11, hence the annotation.
     */
    @TargetApi(11)
    private void softInputResize() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
    
    /**
     * Undoes everything registered in onActivityCreated or by the match-state broadcast, so no
     * callback reaches views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScanUtil.getInstance(this.getApplicationContext()).removeScanStateListener(scanStateListener);
        MatchManager.getInstance().removeListener(matchStateListener);
        unregisterReceiver(actionReceiver);
        LocalAudioManager.unregisterLocalAudioReceiver();
    }

    private Handler getUiHandler() {
        return uiHandler;
        
    }

    private Handler getBackgroundHandler() {
        return backgroundHandler;
    }

    /*首页应出入口处理*/
    private void applyChannelHide(){
       // An entry counts as shown often enough once its stored count exceeds 2.
       int showTimes = 2;
       String channel = NetworkUtil.getChannel(getActivity());
        LogUtil.debug("nav_hide","channel: " + channel);
       // Only channels accepted by ChannelHideConfig.Matcher change the extra entries. All others
       // keep what onViewCreated set.
       if(ChannelHideConfig.Matcher.matches(channel)){
           LogUtil.debug("nav_hide","processHideLogic");
           int marketTimes = SettingManager.getInstance().getMarketEntryTimes();
           int gameTimes = SettingManager.getInstance().getGameEntryTimes();
           LogUtil.debug("nav_hide","marketTimes: " + marketTimes + " gameTimes: " + gameTimes);

           // With market 1 and game 5, only the market count is at or below 2, so the second
           // branch hides market and shows game. With market 5 and game 0 the third branch hides
           // game. When both are 2 or less, both are hidden.
           if(marketTimes <= showTimes && gameTimes <= showTimes){
               LogUtil.debug("nav_hide","request two");
               showExtraEntries(false);
           }else if(marketTimes <= showTimes){
               LogUtil.debug("nav_hide","hide market");
               toggleGameEntry(false);
           }else if(gameTimes <= showTimes){
               LogUtil.debug("nav_hide","hide game");
               toggleGameEntry(true);
           }else{
               LogUtil.debug("nav_hide","show two");
               showExtraEntries(true);
           }
           // Asks ChannelEntryManager to refresh both counts. This pass uses the values already
           // stored in SettingManager.
           ChannelEntryManager.getInstance(getActivity()).requestEntryTimes(true,true);
       }

    }


    /**
     * Shows exactly one of the two tiles: true hides game and shows market, false does the
     * reverse.
     */
    private void toggleGameEntry(boolean isGame){
        if(isGame){
            //隐藏game 显示market
            findViewById(R.id.navigation_extra_game).setVisibility(View.GONE);
            findViewById(R.id.navigation_extra_application).setVisibility(View.VISIBLE);
        }else{
            //隐藏market 显示game
            findViewById(R.id.navigation_extra_application).setVisibility(View.GONE);
            findViewById(R.id.navigation_extra_game).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows or hides both the game and market tiles, and moves the radio and ringtone icons to
     * match.
     */
    private void showExtraEntries(boolean isShow){
        TextView txt = (TextView) findViewById(R.id.navigation_extra_radio_txt);
        TextView ringTxt = (TextView) findViewById(R.id.navigation_extra_ringtone_txt);
        if(isShow){
            // Arguments are left, top, right, bottom. With the extra tiles shown the icon sits
            // above the label, and when they are hidden it moves to the left.
            txt.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.kg_ic_navigation_more_fm_selector),
                    null,
                    null);

            ringTxt.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.kg_ic_navigation_more_ringtone_selector),
                    null,
                    null);
        }else{
            txt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.kg_ic_navigation_more_fm_selector),
                    null,
                    null,
                    null);
            ringTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.kg_ic_navigation_more_ringtone_selector),
                    null,
                    null,
                    null);
        }

        findViewById(R.id.navigation_extra_game).setVisibility(isShow?View.VISIBLE:View.GONE);
        findViewById(R.id.navigation_extra_application).setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * Logout only puts back the local icons for favourites and playlists.
     */
    private void onUserLogout() {
        setDefaultEntryIcons();
    }

    /**
     * The nickname is not used. Any call switches both icons to the cloud versions.
     */
    private void onUserNameChanged(String nickname) {
        setCloudEntryIcons();
    }

    /**
     * Priority is scanning, then match progress, then the count. While a match runs and no scan
     * does, the text is left to matchStateListener.
     */
    private void updateLocalSongCount(int receiveCount) {
        if (ScanUtil.getInstance(getApplicationContext()).isScanning()) {
            scanningIcon.setVisibility(View.VISIBLE);
            scanningText.setText(" " + getString(R.string.kg_scaning_local_music));
        } else if (!MatchManager.getInstance().isMatching(matchStateListener)) {
            scanningIcon.setVisibility(View.GONE);
            // -1 stands for no count yet and clears the text. Any other value, including 0, is
            // formatted as a song count.
            if (receiveCount == -1) {
                scanningText.setText("");
            } else {
                scanningText.setText(getString(R.string.kg_numofsongs, receiveCount));
            }
        }
    }

    /**
     * Counts of 100 or more show "99+": 150 and 100 both show "99+", while 42 shows "42". A count
     * of 0 or less hides the bubble.
     */
    private void updateLocalMusicBubble(final int count) {
        if (count > 0) {
            String countText = count >= 100 ? "99+" : String.valueOf(count);
            localMusicBubbleCount.setVisibility(View.VISIBLE);
            localMusicBubbleCount.setText(countText);
        }
        else {
            hideLocalMusicBubble();
        }
    }
    
    /**
     * Null-guarded because onClick and refreshBubbles may reach it before or after the view
     * exists. The text is reset to 0 so a later show never flashes an old number.
     */
    private void hideLocalMusicBubble() {
        if (localMusicBubbleCount != null) {
            localMusicBubbleCount.setText(String.valueOf(0));
            localMusicBubbleCount.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the local bubble: 1 to 99 shown as is, 100 and above as "99+", 0 or less
     * hidden.
     */
    private void updateDownloadBubble(final int count) {
        if (count > 0) {
            String countText = count >= 100 ? "99+" : String.valueOf(count);
            downloadBubbleCount.setVisibility(View.VISIBLE);
            downloadBubbleCount.setText(countText);
        }
        else {
            hideDownloadBubble();
        }
    }

    /**
     * Unlike the local version there is no null check, so callers need onViewCreated to have run.
     */
    private void hideDownloadBubble() {
        downloadBubbleCount.setText(String.valueOf(0));
        downloadBubbleCount.setVisibility(View.GONE);
    }

    /**
     * Cloud icons are set on the first start, on resume while logged in to the cloud, and through
     * UiHandler message 5 after login.
     */
    private void setCloudEntryIcons() {
        favIcon.setImageResource(R.drawable.kg_btn_navigation_localentry_fav_cloud);
        playlistIcon.setImageResource(R.drawable.kg_btn_navigation_localentry_playlist_cloud);
    }

    private void setDefaultEntryIcons() {
        favIcon.setImageResource(R.drawable.kg_btn_navigation_localentry_fav);
        playlistIcon.setImageResource(R.drawable.kg_btn_navigation_localentry_playlist);
    }


    @Override
    public void onClick(View v) {

    	int id = v.getId();
    	// Every click is traced by view id before the branch for that view runs.
    	EasyTraceTask.traceClick(v.getId());
        if(id == R.id.kg_navigation_fb_unread_layout){
            startActivity(new Intent(getActivity(), FeedbackListFragment.class));
        }else if (id == R.id.navigation_localmusic) {
    		// Opening local music also clears its new-count bubble.
    		hideLocalMusicBubble();
             NavigationUtils.startLocalMusicFragment(this);
        } else if (id == R.id.navigation_localmusic_play) {
            // 随机播放本地音乐
            playRandomLocalMusic();
        } else if (id == R.id.navigation_localentry_fav) {
            // 我的收藏
            NavigationUtils.startMyFavFragment(this);
        } else if (id == R.id.navigation_localentry_playlist) {
            // 我的歌单
            NavigationUtils.startPlaylistFragment(this);
        } else if (id == R.id.navigation_localentry_download) {
            // 我的下载
            NavigationUtils.startDownloadFragment(this);
        } else if (id == R.id.navigation_localentry_history) {
            // 播放过的歌曲
            NavigationUtils.startHistoryFragment(this);
        } 
        // 发现好音乐
        else if (id == R.id.navigation_netmusic_finder_layout) {
            NavigationUtils.startDiscoveryMainFragment(this);
        }else if(id == R.id.navigation_extra_channel){
            NavigationUtils.startRadioListFragment(this);
        }else if (id == R.id.navigation_extra_radio) {
            // When FM is not available the tap does nothing.
            if(FmSupport.isAvailable()){
                NavigationUtils.startFMMainFragment(this);
            }

        }else if (id == R.id.navigation_extra_ringtone) {
            NavigationUtils.startRingtoneMainFragment(this);
        }else if(id == R.id.navigation_extra_game){
            NavigationUtils.startGameMainFragment(this, false);
            // Opening the game page also removes its "new" tag for the life of this view.
            findViewById(R.id.navigation_extra_game_new_tag).setVisibility(View.GONE);
        }else if(id == R.id.navigation_extra_application){
            NavigationUtils.startMarketFragment(this, "精品应用");
        } else if (id == R.id.navigation_netmusic_exp_feedback) {
            // 体验反馈
            PageLauncher.startExpFeedback(this.getContext());
        } else if (id == R.id.navigation_btn_offline_mode) {
        	// Removing any pending message 29 before posting it again with a 500 ms delay folds
        	// rapid taps into a single message.
        	getUiHandler().removeMessages(29);
        	getUiHandler().sendEmptyMessageDelayed(29, 500);
        } else if (id == R.id.navigation_top_set_btn) { // 设置
            PageLauncher.startSettings(getContext());
        }
    }

    /**
     * 首冲确认提示对话框
     * 
     * @param isShowExchage 是否显示领取按钮
     * @param message 提示内容
     */
    public void showHandselDialog(boolean isShowExchage, String message) {

        // Starts as an information dialog with only the cancel button shown. The exchange variant
        // below swaps this for a single OK button.
        ErrorDialog commonDialog = new ErrorDialog(this.getContext());
        commonDialog.setTitleText("提示");
        commonDialog.setMessage(message);
        commonDialog.setCancelBtnText("确定");
        commonDialog.setCancelBtnVisibility(true);
        commonDialog.setOKBtnVisibility(false);// 是否显示确定按钮

        if (isShowExchage) {
            commonDialog.setOKBtnVisibility(true);// 是否显示确定按钮
            commonDialog.setOKBtnText("免费领取");
            commonDialog.setMessage(message);
            commonDialog.setCancelBtnVisibility(false);

            // OK queues background message 9, which claims the gift. When that succeeds, UiHandler
            // 14 stores a per-user flag so message 8 is not requested on later logins.
            commonDialog.setOnOKClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 领取首冲
                    getBackgroundHandler().sendEmptyMessage(9);
                }
            });
        }

        commonDialog.show();

    }

    @Override
    public String getIdentifier() {
        return "";
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // 处理搜索
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    protected KGAutoCompleteTextView searchEdit;
    /**
     * Shown in place of searchButton while search mode is on, and set INVISIBLE otherwise.
     */
    private TextView searchCancel;
    private ImageButton searchClearButton;
    private SearchHintAdapter<String> searchHintAdapter;// 搜索关键字自动提示adapter
    /**
     * Current suggestion list, replaced on each new keyword or cache hit.
     */
    private String[] searchHints = new String[0];// 搜索关键字自动提示
    /**
     * Keyword to suggestion array. SearchHintHandler writes it on the work looper and the UI
     * thread reads it, so every access locks the map. It is emptied on each submitted search.
     */
    private final HashMap<String, String[]> searchHintCache = new HashMap<String, String[]>();
    /**
     * Runs suggestion requests on the work looper. Only one request is pending at a time, see
     * sendSearchHintDelayed.
     */
    private SearchHintHandler searchHintHandler;
    /**
     * Holds the keyword from before the latest text change. On a suggestion tap, an empty value
     * means the list showed history, not server tips.
     */
    private String previousKeyword;
    /**
     * Set on ACTION_DOWN and needed on ACTION_UP, so only a press that began on the field opens
     * search.
     */
    private boolean touchPressed;
    /**
     * The hint shown when the field is unfocused. It comes from ConfigManager or a recommended
     * keyword, and submitSearch may search with it.
     */
    private String searchHint;
    /**
     * Trimmed text of the field. Suggestion responses are kept only when their keyword still
     * equals it.
     */
    private String keepKeyWord;// 用来保留用户输入的关键字
    /**
     * Set true by a submitted search so a late message 3 shows no suggestions. Reset to false when
     * the user types again.
     */
    protected boolean hintsStale = false;
    private View searchBarDivider;
    /**
     * Passed to the search page. It is 1 for typed text or the clear button, 2 for a picked
     * suggestion, and 3 for a picked history item or the default.
     */
    private int searchInputType;
    /**
     * Written by the LBS callback (message 19) and read by message 20 when it uploads the
     * location.
     */
    private double longitude;
    private double latitude;

    /**
     * Posts message 5 to UiHandler, whose case 5 switches the favourite and playlist icons to the
     * cloud versions. Removing it first avoids queuing it twice.
     */
    private void scheduleSearchClear() {
        getUiHandler().removeMessages(5);
        Message msg = Message.obtain();
        msg.what = 5;
        getUiHandler().sendMessage(msg);
    }
    
    /**
     * Set whenever the field becomes empty through typing or the clear button.
     */
    protected boolean emptyQueryPending = false;

    private final OnClickListener searchButtonListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {

            // Moving focus to the button first makes the field lose focus, so its listener
            // restores the hint. submitSearch can then fall back to that hint when the text is
            // empty.
            searchButton.requestFocus();

            submitSearch(true);
        }
    };

    private ImageButton searchButton;

    /**
     * Cancel closes search mode completely: focus, the button swap and the keyboard.
     */
    private final OnClickListener searchCancelListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (searchEdit != null)
                searchEdit.clearFocus();
            setSearchingMode(false);
            hideSoftInput();
        }

    }; // searchCancelListener
    
    /**
     * No looper is given, so it uses the looper of the thread that builds the fragment. All its
     * cases touch views.
     */
    @SuppressLint("HandlerLeak")
    private final Handler searchUiHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                case 2:

                    // A deferred submit, posted when a suggestion or history item is chosen.
                    submitSearch(false);

                    break;

                // Reads the cache for the current keyword and not the message's data, so a result
                // for an older keyword is never shown here.
                case 3:

                    // 成功获取到关键字

                    searchHints = getCachedHints(keepKeyWord);
                    if (searchHints != null && searchHints.length > 0 && !hintsStale) {
                        showSearchHints(searchHints);
                    } else {
                        showSearchHints(new String[0]);
                    }
                    break;

                case 4://不显示

                    showSearchHints(new String[0]);

                    break;

                // Clears the field and leaves search mode. doSearch posts this 100 ms after
                // starting the search page.
                case 5:

                    searchEdit.getEditableText().clear();

                    setSearchingMode(false);

                    break;
            }
        }

    };

    /**
     * Toggled by onFragmentResume and onFragmentPause. showSearchHints does nothing while it is
     * false.
     */
    private boolean isResumed = true;
    private ViewSwitcher adsEntry;
    private View adsEntryContainer;
    private Animation adsInAnimation;
    private Animation adsOutAnimation;
    private TextView adsTextView;
    private TextView adsTextViewLast;
    private final String placeholderText = "";
    /**
     * Replaced by background message 24 when the server returns at least one advertisement.
     */
    private ArrayList<Advertise> advertises = new ArrayList<Advertise>();
    /**
     * Delay between rotations of the advertisement strip, used only when there is more than one
     * advertisement.
     */
    public final int advertiseIntervalMs = 5000;
    /**
     * Starts at -1 so the first rotation in UiHandler 25 moves it to 0.
     */
    private int advertiseIndex = -1;
    
    /**
     * 广告位点击事件
     */
    public OnClickListener advertiseClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // Returns when the index is past the end of the list, for example when the list was
            // replaced by a shorter one.
            if (advertises == null || advertises.size() <= advertiseIndex) {
                return;
            }
            // The advertisement opened is the one at the current rotation index, whichever of the
            // three views was tapped.
            Advertise advertise = advertises.get(advertiseIndex);
            // 广告统计
            StatisticsReporter.report(
                    new AdvertiseClickTask(NavigationFragment.this.getContext(), advertise.getTitle()));
            // Type 1 opens an in-app page chosen by content type, type 2 an embedded web page,
            // type 3 the external browser.
            if (advertise.getType() == 1){
                if (advertise.getContent()==null) {
                    return;
                }
                AdvertiseContent content = advertise.getContent();
                // Each content type opens its own page with that page's bundle keys. Unknown types
                // do nothing.
                switch (content.getContentType()) {
                    case 0:// 歌单
                        Bundle bundle = new Bundle();
                        bundle.putInt("activity_index_key", 19);
                        bundle.putString("title_key", content.getName());
                        bundle.putInt("list_id", content.getListId());
                        bundle.putString("playlist_name",
                                content.getName());
                        bundle.putInt("source_type",
                                3);
                        bundle.putInt("list_user_id", content.getListUserId());
                        bundle.putInt("list_type", 2);
                        // Before each in-app jump this fragment's own arguments are tagged with
                        // the advertisement source, under a key the started pages may read.
                        getArguments().putString("key_custom_identifier", "广告");
                        startFragment(MyCloudMusicListFragment.class, bundle);
                        break;
                    case 1:// 专辑
                        Bundle arg = new Bundle();
                        arg.putInt("albumid", content.getId());
                        arg.putString("singer",
                                content.getSingerName());
                        arg.putString("description", content.getDescription());
                        arg.putString("mTitle", content.getName());
                        arg.putString("mTitleClass", content.getName());
                        arg.putInt("singerid", content.getSingerId());
                        arg.putString("imageurl", content.getImageUrl());
                        getArguments().putString("key_custom_identifier", "广告");
                        startFragment(AlbumDetailFragment.class, arg);
                        break;
                    case 2:// 歌手
                        Bundle args = new Bundle();
                        args.putInt("singer_id_search",
                                content.getSingerId());
                        args.putString("singer_search",
                                content.getSingerName());
                        getArguments().putString("key_custom_identifier", "广告");
                        startFragment(SingerDetailFragment.class, args);
                        break;
                    case 3:// 电台
                        Bundle bundleRadio = new Bundle();
                        bundleRadio.putInt("fm_id", content.getId());
                        bundleRadio.putInt("fm_type", content.getSubType());
                        bundleRadio.putString("fm_name", content.getName());
                        bundleRadio.putString("list_image_url",
                                content.getListImageUrl());
                        bundleRadio.putString("detal_image_url",
                                content.getImageUrl());
                        getArguments().putString("key_custom_identifier", "广告/电台");
                        startFragment(RadioSongListFragment.class, bundleRadio);
                        break;
                    case 4:// 排行榜
                        Bundle bundleRankingList = new Bundle();
                        bundleRankingList.putString("rank_name",
                                content.getName());
                        bundleRankingList.putInt("rank_id",
                                content.getId());
                        bundleRankingList.putInt("rank_type",
                                content.getSubType());
                        bundleRankingList.putInt("depend_id",
                                content.getId());
                        bundleRankingList.putInt("depend_type",
                                7);
                        bundleRankingList.putString("song_source", "排行/"
                                + content.getName());
                        bundleRankingList.putString("list_image_url", content.getListImageUrl());
                        bundleRankingList.putString("detail_image_url",
                                content.getImageUrl());
                        getArguments().putString("key_custom_identifier", "广告/排行榜");
                        startFragment(RankingSongListFragment.class,
                                bundleRankingList);
                        break;
                    // Type 10 starts a separate activity with source 5 and does not push a
                    // fragment.
                    case 10:// 联通跳转
                        Intent monthlyIntent = new Intent(
                                NavigationFragment.this.getContext(),
                                MonthlyProxyMainActivity.class);
                        monthlyIntent.putExtra("unicom_source_key",
                                5);
                        startActivity(monthlyIntent);
                        break;
                    case 11:// 彩铃跳转
                        openRingtoneClassify();
                        break;
                    default:
                        break;
                }
            } else if (advertise.getType() == 2) {// 广告内嵌H5
                // The embedded page needs both a network and a logged-in account. Without a
                // network a toast shows, and without a login the login screen opens.
                if (!NetworkUtil.isNetworkAvailable(NavigationFragment.this.getActivity())) {
                    NavigationFragment.this.showToast(R.string.no_network);
                    return;
                }
                if (!AccountManager.isLoggedIn()) { // 如果H5需要登录
                    NetworkUtil.showLogin(NavigationFragment.this.getActivity());
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("web_url", advertise.getUrl());
                bundle.putString("web_title", advertise.getTitle());
                startFragment(KGFelxoWebFragment.class, bundle);
            } else if (advertise.getType() == 3) {// 广告外链
                // Type 3 hands the URL to the browser with no network or login check.
                NetworkUtil.openBrowser(NavigationFragment.this.getActivity(), advertise.getUrl());
            } else if (advertise.getType() == 4) {
            }
        }
    };

    /**
     * Bound in setupLayoutListener only to get at its view tree observer.
     */
    private ViewGroup localEntryContainer = null;

    /**
     * Wires every search bar listener, clears focus so the bar starts idle, and loads the saved
     * history.
     */
    private void initSearchBar(View view) {
        searchEdit = (KGAutoCompleteTextView) view.findViewById(R.id.navigation_search_edit);
        
        // The configured hint is shown until a recommended keyword replaces it through
        // setSearchHint.
        searchHint = ConfigManager.getInstance().getSearchHint();
        searchEdit.setHint(searchHint);
        // One listener handles both history and suggestion rows. Rows are told apart by the tag
        // set on the row view.
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(view!=null){
                    String keyWord = (String)(view.getTag());
                    // A row whose tag equals the clear-history label wipes the history instead of
                    // searching.
                    if (keyWord != null
                            && keyWord.equals(getContext().getResources().getString(
                                    R.string.search_result_clear_history))) {
                        clearSearchHistory();
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_LISTEN_CLEAR_SEARCH));
                    }else{
                        // An empty previous keyword means the dropdown held history (type 3).
                        // Otherwise it held server tips (type 2).
                        if(previousKeyword==null ||"".equals(previousKeyword)){
                            searchInputType = 3;
                            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_LISTEN_HISTORY_SEARCH));
                        }else{
                            searchInputType = 2;
                            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_LISTEN_TIP_SEARCH));
                        }
                        // The submit is posted and not called directly, so it runs after the
                        // completion click has finished. Removing a pending one keeps double taps
                        // from searching twice.
                        searchUiHandler.removeMessages(2);
                        searchUiHandler.sendEmptyMessageDelayed(2, 1);
                    }
                }
            }
            
        });
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the IME search action is taken and the event consumed. Other actions go to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Moves focus off the field before submitting, the same as the search button
                    // does, so the unfocused hint is back in place.
                    searchButton.requestFocus();
                    searchEdit.dismissDropDown();
                    submitSearch(false);

                    return true;
                }

                return false;
            }

        }); // key listener for keyboard

        // Touches go to onSearchTouch, which opens the history dropdown on a completed tap.
        searchEdit.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return onSearchTouch(v, event);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear button appears only while the field has text.
                searchClearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

                // Programmatic changes while unfocused, such as the delayed clear after a search,
                // skip suggestion work.
                if (searchEdit.hasFocus()) {
                    // Empty text turns search mode on and shows cancel. Any text turns it off so
                    // the search button is shown instead.
                    setSearchingMode(TextUtils.isEmpty(s));

                    hintsStale = false;
                    // Trimmed, so " ab " and "ab" share one cache entry and one request.
                    keepKeyWord = searchEdit.getText().toString().trim();
                    if (keepKeyWord != null && !"".equals(keepKeyWord)) {
                        searchHints = new String[0];
                        if (searchHintAdapter == null) {
                            searchHintAdapter = new SearchHintAdapter<String>(getContext(),
                                    R.layout.search_hint_item, searchHints);
                            searchEdit.setAdapter(searchHintAdapter);
                        }

                        String networkType = NetworkUtil.getNetworkType(getContext());
                        // 保存的数据和当前的数据不一致的时候才发送新的请求，否则直接使用保存的hint进行显示！
                        if (getCachedHints(keepKeyWord) == null) {// 为null才发送请求，其他情况直接显示搜索的数据
                            // Requests are delayed by network type: wifi 10 ms, 2G 1000 ms, 3G or
                            // 4G 500 ms, anything else 0. On 2G, typing "a" then "ab" within a
                            // second leaves only the "ab" request, because each send cancels the
                            // pending one.
                            if (NetworkUtil.isNetworkAvailable(getContext()))
                            {// 有网，发送请求
                                long delay = 0L;
                                if ("wifi".equals(networkType)) {
                                    delay = 10L;
                                } else if ("2G".equals(networkType)) {
                                    delay = 1000L;
                                } else if ("3G".equals(networkType) || "4G".equals(networkType)) {
                                    delay = 500L;
                                }
                                sendSearchHintDelayed(keepKeyWord, delay);
                            } else {// 没网，返回
                                // Without a network the method returns early, so searchInputType
                                // keeps its previous value.
                                return;
                            }
                        } else {
                            // 展现保存的提示
                            searchHints = getCachedHints(keepKeyWord);
                            showSearchHints(searchHints);
                        }
                        // Any typed keyword marks the search as typed input.
                        searchInputType = 1;

                    } else {
                        // An empty or blank field sends no request and only sets the pending flag.
                        emptyQueryPending = true;
                    }
                }

            }// onTextChanged

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Runs before onTextChanged updates keepKeyWord, so previousKeyword holds the text
                // from before this change.
                previousKeyword = keepKeyWord;// 记录文本改变之前的内容

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        searchEdit.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // While focused the hint is cleared and the window pans. On blur the saved
                        // hint returns and the window stops adjusting.
                        if(hasFocus) {
                            softInputPan();
                            searchEdit.setHint("");
                        } else {
                            softInputResize();
                            searchEdit.setHint(searchHint);
                        }
                    }
                });
        // Clearing focus here runs the focus listener, so the hint and soft-input mode start
        // unfocused.
        searchEdit.clearFocus();

        searchButton = (ImageButton) view.findViewById(R.id.navigation_search_button);
        searchButton.setOnClickListener(searchButtonListener);
        searchCancel = (TextView)view.findViewById(R.id.navigation_search_cancel);
        searchCancel.setOnClickListener(searchCancelListener);
        searchBarDivider = view.findViewById(R.id.navigation_search_bar_divider);
        searchClearButton = (ImageButton) view.findViewById(R.id.navigation_search_text_clear_button);
        searchClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text runs the text watcher with empty text, which shows the cancel
                // button and hides the clear button. Focus is then put back on the field.
                searchEdit.setText(null);
                emptyQueryPending = true;
                searchEdit.requestFocus();
                searchEdit.setFocusable(true);
                searchEdit.findFocus();
                searchInputType = 1;
            }
        });
        

        // Suggestion requests block, so they run on the work looper and not the UI thread.
        searchHintHandler = new SearchHintHandler(getWorkLooper());
        SearchHistory.load();
    }

    /**
     * Tracks the pressed state by hand and opens search on a tap that ends inside the field. It
     * always returns false so the field still gets the touch for its cursor and focus.
     */
    protected boolean onSearchTouch(final View v, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {

            // Falls through on purpose so a down event also runs the bounds test below.
            case MotionEvent.ACTION_DOWN: {
                touchPressed = true;
                v.setPressed(true);
            }
            // 按下后继续按移动处理

            case MotionEvent.ACTION_MOVE:
                // Only the left, right and bottom edges are tested, and leaving them drops the
                // pressed state.
                if (x < 0 || y > v.getBottom() || x > v.getRight())
                    v.setPressed(false);

                break;

            case MotionEvent.ACTION_UP:
                // A release counts as a tap only if the press began here and ends within the same
                // bounds.
                if (touchPressed && x >= 0 && y <= v.getBottom() && x <= v.getRight()) {

                    startSearch(v);
                    touchPressed = false;
                    v.setPressed(false);

                }

                break;

            default:
                v.setPressed(false);

        }

        // Never consumes the event, so focus and cursor handling of the field still run.
        return false;

    }

    /**
     * Reloads history and shows it as the dropdown, so a tap on the field offers past searches
     * before any typing.
     */
    private void startSearch(View v) {
        SearchHistory.load();
        searchHintAdapter = new SearchHintAdapter<String>(this.getContext(), R.layout.search_hint_item,
                SearchHistory.itemArray);
        searchEdit.setAdapter(searchHintAdapter);
        searchEdit.showDropDown();
        searchEdit.requestFocus();
        setSearchingMode(true);
    }

    /**
     * The search button is made INVISIBLE, not GONE, so it keeps its space and the bar does not
     * shift when cancel appears.
     */
    private void setSearchingMode(boolean isSearching) {
        if (isSearching) {
            if(searchButton.getVisibility() == View.VISIBLE) {
                searchButton.setVisibility(View.INVISIBLE);
            }
            if(searchCancel.getVisibility() != View.VISIBLE) {
                searchCancel.setVisibility(View.VISIBLE);
            }
        } else {
            if (searchButton.getVisibility() != View.VISIBLE) {
                searchButton.setVisibility(View.VISIBLE);
            }
            if(searchCancel.getVisibility() == View.VISIBLE) {
                searchCancel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Every message here has what 0, so removeMessages(0) cancels any pending request and only the
     * latest keyword is sent.
     */
    private void sendSearchHintDelayed(String keyWord, long delayMillis) {
        Message msg = new Message();
        msg.obj = keyWord;
        searchHintHandler.removeMessages(msg.what);
        searchHintHandler.sendMessageDelayed(msg, delayMillis);
    }

    // 展示自动提示
    private void showSearchHints(String[] searchHint) {
        // Nothing is shown while the fragment is paused. A null array is also ignored.
        if (searchHint != null && isResumed) {
            searchHintAdapter = new SearchHintAdapter<String>(this.getContext(), R.layout.search_hint_item,
                    searchHint);
            searchEdit.setAdapter(searchHintAdapter);
            // The dropdown is shown only for a non-empty list while the fragment is alive and the
            // field is attached to a window, since a popup needs a window token. Otherwise any
            // open dropdown is closed.
            if (searchHint.length > 0 && this.isAlive() && searchEdit.getWindowToken() != null)
                searchEdit.showDropDown();
            else {
                searchEdit.dismissDropDown();
            }

        }
    }

    /**
     * Returns null for a keyword never fetched or since cleared, which onTextChanged treats as a
     * reason to request it.
     */
    private String[] getCachedHints(String key) {
        synchronized (searchHintCache) {
            return searchHintCache.get(key);
        }
    }

    /**
     * Clears the history file and both in-memory copies, then closes the dropdown and empties the
     * field.
     */
    private void clearSearchHistory() {
        FileUtils.deleteFile(PathConstants.SEARCH_HISTORY_FILE);
        SearchHistory.items.clear();
        SearchHistory.itemArray = new String[0];

        searchEdit.dismissDropDown();
        searchEdit.getEditableText().clear();

    }

    /**
     * Runs on the work looper. Each message carries one keyword in obj and makes one blocking
     * request.
     */
    private class SearchHintHandler extends Handler {

        public SearchHintHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            String keyword = (String) msg.obj;

            LogUtil.debug("搜索", "keyword==" + keyword);
            SearchHintProtocol hintProtocol = new SearchHintProtocol();
            SearchHintResponse searchHintResult;
            searchHintResult = hintProtocol.request(keyword);

            // A null response hides the suggestion list through message 4.
            if (searchHintResult == null) {
                searchUiHandler.removeMessages(4);
                searchUiHandler.sendEmptyMessage(4);
            } else {
                String[] result = searchHintResult.getHints();
                LogUtil.debug("搜索", "结果==" + (result == null ? 0 : result.length));
                LogUtil.debug("搜索", "mkeepKeyWord==" + keepKeyWord);
                String key = searchHintResult.getKeyword();
                LogUtil.debug("搜索", "key==" + key);
                // Results are kept only if the response's keyword still equals the current text.
                // If "ab" is answered after the user has typed "abc", the result is dropped and
                // the list is hidden.
                if (result != null && result.length > 0 && (keepKeyWord.equals(key))) {
                    // Stored under keepKeyWord, which equals the response keyword at this point.
                    // Message 3 then reads the entry back on the UI thread.
                    synchronized (searchHintCache) { searchHintCache.put(keepKeyWord, result); }// 存入缓存中，保存起来
                    searchUiHandler.removeMessages(3);
                    searchUiHandler.sendEmptyMessage(3);
                } else {
                    searchUiHandler.removeMessages(4);
                    searchUiHandler.sendEmptyMessage(4);
                }
            }

        }
    }

    /**
     * Picks the query: the trimmed text, else a usable hint. With neither it shows a toast. Every
     * call marks hints stale and empties the suggestion cache first.
     */
    private void submitSearch(boolean fromButton) {
        hintsStale = true;
        // Clearing the cache means the next typing session fetches fresh suggestions.
        synchronized (searchHintCache) { searchHintCache.clear(); }
        String queryTemp = "";
        if (!(TextUtils.isEmpty(searchEdit.getText()))
                && !(TextUtils.isEmpty(searchEdit.getText().toString())))
            queryTemp = searchEdit.getText().toString().trim();
        // While the field has focus the hint is empty, because the focus listener cleared it.
        // Callers move focus away first so the real hint is read here.
        String hint = searchEdit.getHint().toString().trim();
        // An empty field searches with the hint, unless the hint is the default prompt string. So
        // a recommended keyword set by setSearchHint can be searched just by pressing the button.
        if (TextUtils.isEmpty(queryTemp) && !TextUtils.isEmpty(hint)
                && !hint.equals(getResources().getString(R.string.kg_navigation_search_hint))) {

            doSearch(hint);
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_LISTEN_RECOM_SEARCH));
            if(fromButton){
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_LISTEN_BUTTON_SEARCH));
            }
        } else if (TextUtils.isEmpty(queryTemp)) {
            // Empty text and no usable hint: the search does not run and a positioned toast is
            // shown.
            showToast(R.string.search_edit_toast, 16, 0, -40);
        } else {
            doSearch(queryTemp);
            if(fromButton){
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_LISTEN_BUTTON_SEARCH));
            }
        }

    }

    protected String searchKeyword;// 搜索关键字

    /**
     * Saves the keyword to history, closes the keyboard and dropdown, and opens the search page
     * with the keyword and input type.
     */
    private void doSearch(String sKey) {

        searchKeyword = sKey;
        // Saved before the page starts, so the keyword is in the dropdown the next time the field
        // is tapped.
        SearchHistory.save(searchKeyword);
        hideSoftInput();
        if (searchEdit.isPopupShowing())
            searchEdit.dismissDropDown();
        Bundle bundle = new Bundle();
        bundle.putString("search_key", searchKeyword);
        bundle.putInt("search_inputtype", searchInputType);
        // 自动搜索关键字
        startFragment(SearchMainFragment.class, bundle);

        // Hides any suggestions at once, then clears the field 100 ms later through message 5, so
        // the bar is blank when the user comes back.
        searchUiHandler.removeMessages(4);
        searchUiHandler.sendEmptyMessage(4);// 不显示提示列表
        searchUiHandler.sendEmptyMessageDelayed(5, 100);

        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_LISTEN_TOTAL_SEARCH));
    }

    /**
     * Called from background message 22, so the blocking request runs on the work looper. Only the
     * hint update is posted to the UI thread.
     */
    private void fetchSearchRecommend() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            final SearchRecommendProtocol protocol = new SearchRecommendProtocol();
            final SearchRecommendResponse resultResp = protocol.request();
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                if (resultResp != null) {
                    setSearchHint(resultResp.getKeyword());
                }
            }
        });
      }
      
     }
    
    /**
     * The hint is not replaced while the field has focus, where it is kept empty on purpose.
     */
    private void setSearchHint(String keyword){
        if (searchEdit!=null&&!searchEdit.isFocused()) {
            searchHint = keyword;
            searchEdit.setHint(searchHint);
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Any nonzero screen state closes search mode and drops focus.
        if (screenState != 0 && searchEdit != null) {
            searchEdit.clearFocus();
            setSearchingMode(false);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        
        // Set before the hint refresh so suggestions may show again.
        isResumed = true;
        
        // The configured hint is put back on each resume, replacing any recommended keyword set
        // earlier.
        if (searchEdit != null) {
            searchHint = ConfigManager.getInstance().getSearchHint();
            searchEdit.setHint(searchHint);
        }
        // A cloud login switches both entry icons to the cloud versions and asks for the avatar to
        // be refreshed.
        if (AccountManager.isCloudLoggedIn()) {
            setCloudEntryIcons();
            sendBroadcast(new Intent("com.zaltatro.playerHD.action.user_avatar_update"));
        }
    }

    @Override
    public void onFragmentPause() {
        // Cleared before the parent's pause so suggestion callbacks arriving during the pause are
        // ignored.
        isResumed = false;
        super.onFragmentPause();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Requests the recommended search keyword once on the first start, through message 22.
        backgroundHandler.sendEmptyMessage(22);
        if (AccountManager.isCloudLoggedIn()) {
            setCloudEntryIcons();
        }
    }


    /**
     * The ViewSwitcher holds two children, and this returns the one currently off screen.
     */
    private TextView getNextAdsView() {
        return (TextView) adsEntry.getNextView();
    }

    @SuppressLint("NewApi")
    private void showAdvertise(String advertiseContent,int advertiseId,int advertiseType) {
        // An empty title leaves the current view in place, though the caller has already advanced
        // the index.
        if (!TextUtils.isEmpty(advertiseContent)) {
            // The off-screen view is filled first and then switched in, so the animation shows
            // finished content.
            getNextAdsView().setTag(advertiseId);
            getNextAdsView().setText(advertiseContent);
            getNextAdsView()
                    .setPadding(
                            getActivity().getResources().getDimensionPixelSize(
                                    R.dimen.navigation_content_margin_left),
                            0,
                            getActivity().getResources().getDimensionPixelSize(
                                    R.dimen.navigation_content_margin_left), 0);
            // Type 0 shows plain text. Every other type gets a right-side arrow to mark it as
            // tappable.
            if(advertiseType == 0 ){
                getNextAdsView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }else{
                getNextAdsView()
                        .setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                getResources().getDrawable(
                                        R.drawable.kg_navigation_arrow_image_selector), null);
            }

            adsEntry.showNext();
        }
    }

    /**
     * Opens the hot-ringtone listing with -1 for both category fields.
     */
    private void openRingtoneClassify() {
        Bundle ringToneBundle = new Bundle();
        ringToneBundle.putBoolean("isFromMediaActivity", true);
        ringToneBundle.putBoolean("isFromRingtoneClassify", true);
        ringToneBundle.putInt("ctId", -1);
        ringToneBundle.putInt("ctgType", -1);
        ringToneBundle.putString("chartname", "热门铃声");
        NavigationUtils.startRingtoneClassfiFragment(this, ringToneBundle);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Leaving view through hiding also closes search mode, the same as a screen-state change
        // does.
        if (hidden && searchEdit != null) {
            searchEdit.clearFocus();
            setSearchingMode(false);
        }
    }

    /**
     * Holds the fragment weakly, and each broadcast is dropped unless the fragment is still alive.
     */
    private class ActionReceiver extends BroadcastReceiver {
        
        private final WeakReference<NavigationFragment> fragmentRef;
        
        public ActionReceiver(NavigationFragment fragment) {
            fragmentRef = new WeakReference<NavigationFragment>(fragment);
        }
        
        public void onReceive(Context context, Intent intent) {
            final NavigationFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                String action = intent.getAction();
                if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
                    // The gift check (message 8) runs only if this user's claimed flag, set by
                    // UiHandler 14, is still false.
                    if (!AppStateManager.getInstance().getBoolean(AccountManager.getUserKey() + "_userhandselvip_request", false)) {
                        fragment.getBackgroundHandler().sendEmptyMessage(8);
                    }
                    // Removing a pending copy before sending keeps repeated logins from queuing
                    // duplicates.
                    fragment.getBackgroundHandler().removeMessages(1);
                    fragment.getBackgroundHandler().sendEmptyMessage(1);
                    // Despite its name this switches the entry icons to cloud through UiHandler 5.
                    fragment.scheduleSearchClear();
                    if (PlaybackServiceUtil.isInitialized()) {
                    }
                    
                    // 同步收藏
                    if (!SettingManager.getInstance().isCloudMerged()) {
                        // The sync flag is raised here and lowered by message 11 once favourites
                        // are merged. A not-yet-merged account runs full sync (10), a merged one
                        // runs sync plus the favourites check (12).
                        CloudPlaylistManager.isSyncing = true;
                        fragment.getBackgroundHandler().removeMessages(10);
                        fragment.getBackgroundHandler().sendEmptyMessage(10);
                    }
                    else {
                        fragment.getBackgroundHandler().removeMessages(12);
                        fragment.getBackgroundHandler().sendEmptyMessage(12);
                    }
                    // Playlist sync starts with true after login. Connectivity changes use false.
                    CloudPlaylistManager.getInstance().startSync(true);
                    // Location is reported only on wifi and only when LBS reporting is enabled.
                    if (ConnectivityUtil.isWifiConnected(context) && SettingManager.getInstance().isLbsReportEnabled()) {
                        // 上报 LBS信息
                        fragment.getBackgroundHandler().sendEmptyMessage(19);
                    }

                    // Also runs on logout, so user-dependent services react to either change.
                    ServiceStopHelper.onUserChanged();
                } else if ("com.zaltatro.playerHD.cloud_music_saved".equals(action)) {
                    // Only a not-yet-merged account reacts, by queuing the favourites merge (11).
                    if ("com.zaltatro.playerHD.cloud_music_saved".equals(action)
                            && !SettingManager.getInstance().isCloudMerged()) {
                        fragment.getBackgroundHandler().removeMessages(11);
                        fragment.getBackgroundHandler().sendEmptyMessage(11);
                    }
                } else if ("com.zaltatro.playerHD.user_logout".equals(action)) {
                    // Logout restores the default icons before the background work is queued.
                    fragment.onUserLogout();
                    fragment.getBackgroundHandler().sendEmptyMessage(1);
                    ServiceStopHelper.onUserChanged();
                    // 本地音乐
                } else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
                    // Shows the cached count at once, then asks for fresh counts through message
                    // 65283.
                    fragment.updateLocalSongCount(LocalAudioManager.songCount);
                    fragment.getBackgroundHandler().sendEmptyMessage(65283);
                    // 离线下载
                } else if ("com.zaltatro.playerHD.add_to_download_manager".equals(action)
                        || "com.zaltatro.playerHD.remove_from_download_manager".equals(action)
                        || "com.zaltatro.playerHD.action.download_complete".equals(action)
                        || "com.zaltatro.playerHD.action.download_list_refresh".equals(action)) {
                    // Any change to the download list refreshes the downloading count and the
                    // local counts, since finished downloads add local songs.
                    fragment.getBackgroundHandler().sendEmptyMessage(65282);
                    fragment.getBackgroundHandler().sendEmptyMessage(65283);
                } else if ("com.zaltatro.playerHD.refresh_unread_msg_num".equals(action)) {
                    fragment.updateFeedbackBadge();
                } else if ("com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE".equals(action)) {
                    fragment.getBackgroundHandler().sendEmptyMessage(65283);
                } else if ("com.zaltatro.playerHD.action.ACTION_NAVIGATION_MATCH_STATE".equals(action)) {
                    // The extra decides whether matchStateListener receives progress. Removing it
                    // restores the plain song count right away.
                    boolean showMatchState = intent.getBooleanExtra("key_show_match_state", false);
                    if (!showMatchState) {
                        MatchManager.getInstance().removeListener(fragment.matchStateListener);
                        fragment.updateLocalSongCount(LocalAudioManager.songCount);
                    } else {
                        MatchManager.getInstance().addListener(fragment.matchStateListener);
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    LogUtil.error("nav_network", NetworkUtil.isNetworkAvailable(fragment.getActivity()) ? "网络恢复" : "网络断开");
                    // Restarts playlist sync whether the network came up or went down.
                    CloudPlaylistManager.getInstance().startSync(false);
                } else if("com.zaltatro.playerHD.skin_changed".equals(action)) {
                    fragment.onSkinColorChanged();
                }
            }
            
        }
        
    }
    
    /**
     * Runs on the work looper. Every case may block, and results go to UiHandler as messages.
     */
    class BackgroundHandler extends Handler {
        private final WeakReference<NavigationFragment> fragmentRef;
        
        public BackgroundHandler(Looper looper, NavigationFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<NavigationFragment>(fragment);
        }
        
        public void handleMessage(Message msg) {
            final NavigationFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    // Asks whether this user has a first-purchase gift. Status "1" sends the
                    // server message to UiHandler 13.
                    case 8:

                        // 用户获取首冲礼包接口
                        HandselVipProtocol handselVIP = new HandselVipProtocol();
                        HandselVipProtocol.Result handselVIPResult = handselVIP.request(String.valueOf(AccountManager.getUserId()), fragment.getContext());

                        if ("1".equals(handselVIPResult.status)) {
                            // UI提示给用户更新界面
                            Message message = new Message();
                            message.what = 13;
                            message.obj = handselVIPResult.message;

                            fragment.getUiHandler().sendMessage(message);

                        }
                        break;
                    // Claims the gift. Success lets UiHandler 14 store the per-user claimed flag.
                    case 9:

                        // 用户领取首冲礼包接口
                        ReceiveHandselVipProtocol receiveHandselVIP = new ReceiveHandselVipProtocol();
                        ReceiveHandselVipProtocol.Result receiveVIPResult = receiveHandselVIP.request(
                                String.valueOf(AccountManager.getUserId()), fragment.getContext());

                        if ("1".equals(receiveVIPResult.status)) {
                            // UI提示给用户更新界面
                            Message message = new Message();
                            message.what = 14;
                            message.obj = receiveVIPResult.message;
                            fragment.getUiHandler().sendMessage(message);

                        }
                        break;
                    // Online it resets the cloud state to 0 and runs a full sync with no listener.
                    // Offline and not yet merged it falls back to a local favourites merge (11).
                    case 10:
                        if (NetworkUtil.isNetworkAvailable(fragment.getApplicationContext())) {
                            AppStateManager.getInstance().setCloudSyncState(0);
                            CloudMusicState.syncCloudMusic((CloudMusicState.SyncListener) null);
                        } else {
                            if (!SettingManager.getInstance().isCloudMerged()) {
                                fragment.getBackgroundHandler().removeMessages(11);
                                fragment.getBackgroundHandler().sendEmptyMessage(11);
                            }
                        }
                        break;
                    // Merges favourites when not yet merged, then always lowers the sync flag and
                    // broadcasts a save. Only a successful merge shows the notice (15) and
                    // refreshes downloads.
                    case 11:
                        boolean issuccess = false;
                        if (!SettingManager.getInstance().isCloudMerged()) {
                            issuccess = CloudPlaylistManager.getInstance().syncFavorites(fragment.getContext());
                            CloudPlaylistManager.isSyncing = false;
                            // Sent whether or not the merge worked, so listeners learn the sync
                            // has ended.
                            fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_saved"));
                            if (issuccess) {
                                fragment.getUiHandler().sendEmptyMessage(15);
                                DownloadManager.getInstance().refreshDownloads();
                            }
                        }
                        break;
                    // Online, the favourites list is created only after sync finishes, so a list
                    // restored by the sync is found first. Offline it is checked at once.
                    case 12:
                        if (NetworkUtil.isNetworkAvailable(fragment.getApplicationContext())) {
                        	CloudMusicState.syncCloudMusic(new CloudMusicState.SyncListener() {
                        		@Override
                        		public void onFinish(boolean isSuccess) {
                        			fragment.addMyFavIfMissing();
                        		}
                        		
                        		@Override
                        		public void onStart() {
                        		}
                        		
                        		@Override
                        		public void onCancel() {
                        		}
                        	});
                        } else {
                        	fragment.addMyFavIfMissing();
                        }
                        break;
                    case 19:
                        LbsTask mLBSTask = new LbsTask();
                        mLBSTask.setCallback(new LbsLocator.Callback() {
                            
                            @Override
                            public void onLocated(LbsLocator.Location mapUser, int duration) {
                                // The location is kept on the fragment and uploaded by message 20
                                // on the same looper.
                                fragment.longitude = mapUser.longitude;
                                fragment.latitude = mapUser.latitude;
                                fragment.getBackgroundHandler().sendEmptyMessage(20);
                            }
                            
                            @Override
                            public void onFailed(int duration) {
                            }
                        });
                        mLBSTask.start();
                        break;
                    case 20:
                        // Upload failures are printed and otherwise ignored.
                        try {
                            NearbyApi.fetchLbsInfoWithWifi(
                                    fragment.latitude, fragment.longitude);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The home-page trace, queued 5 seconds after the activity is created.
                    case 21:
                        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceEvent.CLICK_START_HOMEPAGE));
                        break;             
                    
                    case 22:
                        fragment.fetchSearchRecommend();
                        break;
                    // Only status "1" with a non-empty list replaces the advertisements and starts
                    // the rotation (25). Any other result leaves the strip hidden.
                    case 24:
                            AdvertiseHomeProtocol advertiseHomeProtocol = new AdvertiseHomeProtocol();
                            AdvertiseHomeProtocol.Result result = advertiseHomeProtocol.request();
                            if(result!=null&&"1".equals(result.status)){
                                if(result.advertises!=null&&result.advertises.size()>0){
                                    fragment.advertises = result.advertises;
                                    fragment.getUiHandler().sendEmptyMessage(25);
                                }
                            }
                        break;
                        // Prefetches both discovery requests, passing true. Any Throwable is
                        // printed and swallowed so the looper keeps running.
                        case 40:
                            try {
                                DiscoveryRecDetailProtocol discoveryRecDetailProtocol = new DiscoveryRecDetailProtocol(
                                       fragment.getApplicationContext());
                                discoveryRecDetailProtocol.request(true);
                                DiscoveryRecBannerProtocol discoveryRecBannerProtocol = new DiscoveryRecBannerProtocol(fragment.getApplicationContext());
                                discoveryRecBannerProtocol.request(true);

                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            break;
                        // Random play from SongDao: mode 1 by name, mode 0 by add date, any other
                        // mode ends in the no-songs toast. The index is drawn the same way as in
                        // playRandomLocalMusic.
                        case 65281:
                            ArrayList<LocalMusic> arrays = null;
                            if (1 == SettingManager.getInstance().getLocalMusicMode()) {
                                arrays = SongDao.getCache().getSongsSortedByName();
                            } else if (SettingManager.getInstance().getLocalMusicMode() == 0) {
                                arrays = SongDao.getSongsByAddDate();
                            }
                            if (arrays == null || arrays.size() <= 0) {
                                fragment.showToast(R.string.navigation_local_music_play_random_no_song_tips);
                            } else {
                                LocalMusic[] songs = arrays.toArray(new LocalMusic[] {});
                                if (songs == null || songs.length <= 0) {
                                    fragment.showToast(R.string.navigation_local_music_play_random_no_song_tips);
                                } else {
                                    Random random = new Random();
                                    int pos = songs.length == 0 ? 0 : random.nextInt(songs.length);
                                    PlaybackServiceUtil.playAll(fragment.getContext(), songs, pos, -1);
                                }
                            }
                            break;
                        
                        // Counts active downloads and sends the number to UiHandler 65282 boxed in
                        // obj.
                        case 65282: // 离线下载
                            int downloadingCount = DownloadTaskDao.getDownloadingCount();
                            fragment.getUiHandler().obtainMessage(65282, downloadingCount)
                                    .sendToTarget();
                            break;
    
                        // arg1 carries the new-download count for the bubble and arg2 the total
                        // local song count for the status text.
                        case 65283: // 本地音乐
                            int newDownloadedCount = AppConfig.getNewDownloadedCount();
                            int allCount = LocalMusicDao.countLocalKGMusics();
                            fragment.getUiHandler().obtainMessage(65283, newDownloadedCount, allCount)
                                    .sendToTarget();
                            break;
                        // Random play goes through the UI thread only when at least one song
                        // exists, with the pending copy removed first.
                        case 65284:
                            if (SongDao.getSongCount() > 0) {
                                fragment.getUiHandler().removeMessages(65284);
                                fragment.getUiHandler().sendEmptyMessage(65284);
                            }
                            else {
                                fragment.showToast(R.string.navigation_local_music_play_random_no_song_tips);
                            }
                            break;
                        default:
                            break;
                    }
                }
        }
        
    }
    
    /**
     * Static with a weak reference, so queued messages do not keep a destroyed fragment alive. It
     * is built in onActivityCreated, so it takes that thread's looper.
     */
    static class UiHandler extends Handler {

        private final WeakReference<NavigationFragment> fragmentRef;
        
        public UiHandler(NavigationFragment fragment) {
            this.fragmentRef = new WeakReference<NavigationFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            final NavigationFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    // Switches the entry icons to cloud versions. scheduleSearchClear and the
                    // login broadcast post here.
                    case 5:
                        fragment.onUserNameChanged(AccountManager.getNickname());
                        break;
                    case 6:
                    case 7:
                        // For these constant strings the test is false, so the toast always uses
                        // love_login_fail, and then the logged-out icons are restored.
                        if ("" != null && !"".equals("")) {

                            fragment.showToast("");

                        } else {

                            fragment.showToast(R.string.love_login_fail);

                        }

                        fragment.onUserLogout();

                        break;
                    // Stores the gift state and message in AppConfig before deciding whether to
                    // show the claim dialog.
                    case 13:

                        AppConfig.setHasHandsel(true);
                        AppConfig.setHandselMessage(((String) msg.obj));
                        
                        boolean isShowExchage = CommonActionHelper.isHandselDialogEnabled(fragment.getContext());
                        
                        if (isShowExchage) {

                            String message = (String) msg.obj;
                            fragment.showHandselDialog(true, message);

                        }
                        break;
                    case 14://领取首冲成功时
                        
                        // Keyed by the user, so the gift check in ActionReceiver skips only for
                        // the user who claimed it.
                        AppStateManager.getInstance().putBoolean(AccountManager.getUserKey() + "_userhandselvip_request", true);
                        
                        break;
                    // Shown after background message 11 merges favourites, as an information
                    // dialog with no claim button.
                    case 15:
                        fragment.showHandselDialog(false
                                        , "此版本已将本地收藏与网络收藏合并，让您更好享受音乐云同步服务");
                        break;
                    // From scanStateListener: 0 while scanning, where scan text wins anyway, or
                    // the number saved when a scan completes.
                    case 18:
                        fragment.updateLocalSongCount(msg.arg2);
                        break;
                    // A keyword in obj becomes the hint, subject to the focus check in
                    // setSearchHint.
                    case 23:
                        if (msg.obj != null) {
                            String keyWord = (String) msg.obj;
                            fragment.setSearchHint(keyWord);
                        }
                        break;
                    // Advances and wraps the index, shows that advertisement, and schedules itself
                    // again. With 3 advertisements and index 2, the index becomes 3 and wraps to
                    // 0.
                    case 25:{
                        if (fragment.advertises!=null&&fragment.advertises.size()>0) {
                            fragment.adsEntry.setVisibility(View.VISIBLE);
                            fragment.adsEntryContainer.setVisibility(View.VISIBLE);
                            fragment.advertiseIndex ++;
                            if (fragment.advertiseIndex>=fragment.advertises.size()) {
                                fragment.advertiseIndex = 0;
                            }
                            Advertise advertise = fragment.advertises.get(fragment.advertiseIndex);
                            fragment.showAdvertise(advertise.getTitle(), advertise.getId(), advertise.getType());
                            // A single advertisement stays put, and rotation repeats only when
                            // there are two or more.
                            if (fragment.advertises.size() > 1) {
                                fragment.getUiHandler().sendEmptyMessageDelayed(25, fragment.advertiseIntervalMs);
                            }
                        }
                        break;
                    }
                        case 65282:
                            // The count arrives boxed in obj, not in arg1.
                            fragment.updateDownloadBubble(((Integer)msg.obj).intValue());
                            break;

                        // One message updates both the bubble (arg1) and the status text (arg2).
                        case 65283:
                            fragment.updateLocalMusicBubble(msg.arg1);
                            fragment.updateLocalSongCount(msg.arg2);
                            break;
                            
                        case 65284:
                            // Goes through the two-second debounce in playRandomLocalMusic like a
                            // button tap.
                            fragment.playRandomLocalMusic();
                            break;
                        default:
                            break;

                }
            }
            
        }
    }

    @Override
    protected void onSkinColorChanged() {
        // Only the two advertisement views take their background from the skin, so only they are
        // redrawn here.
        super.onSkinColorChanged();
        applySkinBackground(adsTextView);
        applySkinBackground(adsTextViewLast);
    }

    /**
     * Builds a selector from a transparent drawable and the skin's highlight color.
     */
    private void applySkinBackground(TextView textView) {
        if (textView != null) {
            setBackgroundKeepPadding(textView,
                    DrawableUtil.createSelector(getResources().getDrawable(R.drawable.transparent),
                            new ColorDrawable(SkinUtil.getHighlightColor(getActivity()))));
        }
    }

    /**
     * Setting a background drawable can replace the view's padding with the drawable's own. The
     * four values are saved first and restored after, so the advertisement text keeps its inset.
     */
    private void setBackgroundKeepPadding(View view, Drawable bg) {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(bg);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Scan callbacks are turned into UiHandler 18 messages so the view updates run on the UI
     * thread.
     */
    private final ScanUtil.ScanStateListener scanStateListener = new ScanUtil.ScanStateListener() {
        @Override
        public void onScanStarted() {
            // Guarded because uiHandler exists only after onActivityCreated.
            if (uiHandler != null) {
                Message msg = uiHandler.obtainMessage(18);
                msg.arg1 = 1;
                msg.arg2 = 0;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onScanProgressed(int scanNumbers, int scanSuccessNumbers, int totalScanNumbers) {

        }

        @Override
        public void onSpecialScanResult() {

        }

        @Override
        public void onScanCompleted(int scanHaveSavedNumbers) {
            // A scan that saved nothing posts no message and leaves the current text alone.
            if (scanHaveSavedNumbers > 0 && uiHandler != null) {
                Message msg = uiHandler.obtainMessage(18);
                msg.arg1 = 0;
                msg.arg2 = scanHaveSavedNumbers;
                uiHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Attached only while the match-state broadcast asks for it. Scan text takes priority, so
     * progress is shown only when no scan is running.
     */
    private final ProgressListener matchStateListener = new ProgressListener() {
        @Override
        public void onProgress(int type, int totalCount, int updateCount) {
            String text;
            if (!ScanUtil.getInstance(getApplicationContext()).isScanning()) {
                // Completion is reached when type reaches totalCount: type 3 with totalCount 10
                // shows the progress text with "(3/10)", and 10 of 10 shows the complete tip and
                // hides the icon.
                if (type >= totalCount) {
                    scanningIcon.setVisibility(View.GONE);
                    text = getString(R.string.match_navigation_complete_tips);
                } else {
                    scanningIcon.setVisibility(View.VISIBLE);
                    text = " " + getString(R.string.match_navigation_progress_tips) +
                            "(" + type + "/" + totalCount + ")";
                }
                scanningText.setText(text);
            }
        }
    };

    private void warmUpThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Waits for the first layout of the local-entry container before applying the search field's
     * left padding.
     */
    private void setupLayoutListener() {
        localEntryContainer = (ViewGroup) findViewById(R.id.navigation_localentry_container);
        ViewTreeObserver vto = localEntryContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // The listener removes itself first, so the padding is applied only once even
                // though global layout fires many times.
                localEntryContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                applySearchPadding();
            }
        });
    }

    /**
     * Sets the left padding to the search margin dimension plus a fixed 19 pixels, keeping the
     * other three sides as they were.
     */
    private void applySearchPadding() {
        int afterPadding = (int) (getResources().getDimension(
                R.dimen.navigation_content_margin_left_search) + 19.0f);
        searchEdit.setPadding(afterPadding, searchEdit.getPaddingTop(), searchEdit.getPaddingRight(),
                searchEdit.getPaddingBottom());
    }
}
