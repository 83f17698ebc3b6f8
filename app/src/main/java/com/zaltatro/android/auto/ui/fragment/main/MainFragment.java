/*
 * Hosts the home screen: a ViewPager2 of tab pages, a tab strip bound to it, a search entry, a
 * logo and a device-connect entry. Tab lists come from broadcasts, EventBus events and
 * TabConfigManager, and updateTabs rebuilds the adapter and the strip from them. The single page
 * callback then hides the old page, records the new tab id and name in static fields, and
 * re-applies padding, background, tracing and the update tag. Resource taps posted on the bus
 * become bundles that open detail fragments, and device-connect pushes start playback of the
 * pushed list. Each registration made during setup (bus, receiver, skin and connect listeners) has
 * a matching release in onDestroyView or onDestroy, and view setup relies on onCreate having
 * created the ConstraintSet and topOffset first.
 */
package com.zaltatro.android.auto.ui.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.event.ApkUpgradeEvent;
import com.zaltatro.android.auto.events.EffectChangedEvent;
import com.zaltatro.android.auto.events.TabChangedEvent;
import com.zaltatro.android.auto.events.TabRegionConfigEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.android.auto.ui.activity.main.FrameworkActivity;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.QrCodeDialog2;
import com.zaltatro.android.auto.ui.dialog.iotconnect.IotConnectDialog;
import com.zaltatro.android.auto.ui.fragment.daliyrec.DailyRecFragment;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.ui.fragment.ktv.home.delegate.KtvHomeDelegate;
import com.zaltatro.android.auto.ui.fragment.mine.MineFragment;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment;
import com.zaltatro.android.auto.ui.fragment.radioscene.RadioSceneFragment;
import com.zaltatro.android.auto.ui.fragment.rank.RankFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.teenager.TeenagerZoneFragment;
import com.zaltatro.android.auto.ui.fragment.vipereffect.EqSettingFragment;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.common.DevicePlaylistManager;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.PlayingListSource;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.BaseMainFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.LocalConfigManager;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.common.widget.smarttablayout.AutoHomeSmartTabLayout;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.IUltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Singer;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.binding.MainFragmentLayoutBinding;
import config.LayoutConfig;
import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;
import skin.SkinResourceManager;

/**
 * Main tab container; as a skin listener it re-themes its background, logo and connect entry
 * through onSkinUpdate whenever the skin changes.
 */
public class MainFragment extends BaseMainFragment implements SkinObserver.SkinChangeListener {

    private final String logTag = "AutoMainFragment";
    /**
     * Kept in a field so that updateTabs can call onPageSelected directly when the target index is
     * already the current item.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Maps pager positions to tab entities; getTab, getTabList and getItemCount are read by many
     * methods, so setupViewPager must run before any tab update, size change or tab lookup.
     */
    private TabFragmentStateAdapter pagerAdapter;
    /**
     * Static weak reference to a binding that onCreateView reuses instead of inflating a new
     * layout, as long as the binding is still reachable.
     */
    public static volatile WeakReference<MainFragmentLayoutBinding> cachedBinding;
    /**
     * Weak reference behind getInstance; set in onCreate and cleared in onDestroy only while it
     * still points at this instance.
     */
    private static WeakReference<MainFragment> instanceRef;
    /**
     * Set to null in onDestroy; the delayed or posted methods check it before touching any view.
     */
    private MainFragmentLayoutBinding binding;
    /**
     * Id of the selected tab, static so other classes can read it through getCurrentTabId; it also
     * forms the "f" + id tag used to find the current page fragment. Only onPageSelected changes
     * it.
     */
    public static int currentTabId;

    /**
     * Computed in setupListeners from the channel and a remote switch; it is false on the HD
     * channel whatever the switch says.
     */
    private boolean deviceConnectOpen;
    /**
     * Time in ms of the last song push whose play-source path was recorded; handleAction ignores
     * paths from pushes within 1000 ms of it.
     */
    private long lastDialogShowTime;
    /**
     * Set by a tap on the connect entry and cleared by the next recorded song push; while set,
     * handleAction picks the scan-based path for the owner case.
     */
    private IotConnectDialog iotConnectDialog;
    /**
     * Created on the first refreshTabs call and reused afterwards, so at most one loading dialog
     * exists.
     */
    private LocalConfigManager.ConfigDialog loadingDialog;
    private KtvHomeDelegate ktvHomeDelegate;
    /**
     * Created in onCreate; cloned from contentLayout in onViewCreated and in every onPageSelected
     * before adjustContentPadding edits and applies margins.
     */
    private ConstraintSet constraintSet;
    /**
     * Top margin in px for the top bar; taken from the dp_15 dimension in onCreate and reset to 0
     * for 1:1 screens in portrait.
     */
    private int topOffset = 0;

    /**
     * Name of the selected tab, updated together with currentTabId and copied into AutoTraceUtils
     * for tracing.
     */
    private String currentTabName;

    /**
     * Handles the three actions added in registerReceiver; registered on each onCreateView and
     * unregistered in onDestroyView.
     */
    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(logTag, "onReceive, action:" + action + ",isEmpty:" + TabConfigManager.getInstance().getAllTabs().isEmpty());
            }
            // Once network or SDK becomes ready, fetch the tab config if no tab is known yet;
            // otherwise rebuild the pager from the visible tabs at the global index.
            if ("action_net_state_availed".equals(action) || "action_ultimate_sdk_init_success".equals(action)) {
                if (TabConfigManager.getInstance().getAllTabs().isEmpty()) {
                    TabConfigManager.getInstance().refreshTabConfig();
                } else {
                    updateTabs(false, null);
                }
            } else if ("com.zaltatro.android.auto.refresh_user_info".equals(action)) {
                // The extra defaults to true, so the tab config is refetched only when a sender
                // explicitly passes false.
                boolean onlyUserInfo = intent.getBooleanExtra("key_only_user_info", true);
                if (!onlyUserInfo) {
                    TabConfigManager.getInstance().refreshTabConfig();
                }
            }
        }
    };

    /**
     * Device-connect callbacks; added in setupListeners and removed in onDestroy. Only update
     * messages and using-status changes do any work here.
     */
    private final IUltimateDeviceConnectManager.ConnectStateListener connectStateListener = new IUltimateDeviceConnectManager.ConnectStateListener() {

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void updateDeviceAuth(DeviceAuth deviceAuth) {
        }

        @Override
        public void onReceiveUpdateMsg(int action, String type, Object o) {
            // The dialog is dismissed at once, but the field keeps its value so handleAction can
            // still tell that this push followed a scan.
            if (iotConnectDialog != null && iotConnectDialog.isAdded()) {
                iotConnectDialog.dismissAllowingStateLoss();
            }
            // Work moves to the UI thread and is dropped when there is no host activity or it is
            // finishing.
            Activity activity = (AbsFrameworkActivity) getHostActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> handleAction(type, action, o));
        }

        private void handleAction(String type, int action, Object o) {
            // Only "song" messages with action 1 are handled. Playback restarts on every such
            // message, but the play-source path is set at most once per 1000 ms; pushes at 0, 400
            // and 1200 ms record the path at 0 and 1200 only.
            if ("song".equals(type) && action == 1) {
                playAllOnStart();
                long currentTime = System.currentTimeMillis();
                if (currentTime > lastDialogShowTime + 1000) {
                    lastDialogShowTime = currentTime;
                    KGLog.d("IotConnectDialog", "onAction showing" + (iotConnectDialog == null));
                    // When the device account matches the logged-in one, the path further depends
                    // on whether the connect dialog was opened; otherwise a single guest path is
                    // used.
                    if (isDeviceUserLoggedIn()) {
                        PlaySourceTracker.setDataSource("");
                        PlaySourceTracker.setPlayFromPath(iotConnectDialog == null ? "/手机投播/主态" : "/车载扫码投播/主态");
                    } else {
                        PlaySourceTracker.setDataSource("");
                        PlaySourceTracker.setPlayFromPath("/手机投播/客态");
                    }
                    // Cleared here so a later push without a new dialog tap takes the non-scan
                    // owner path.
                    iotConnectDialog = null;
                }
                // Raw cast: o must be a List or null; the player page opens only when the pushed
                // list has at least one entry.
                List musicList = (List) o;
                if (musicList != null && musicList.size() > 0) {
                    getCurrentFragment().startFragment(PlayerFragment.class, null);
                }
            }
        }

        @Override
        public void onUsingStatusChange(int status, String msg) {
            Activity activity = (AbsFrameworkActivity) getHostActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(this::refreshConnectState);
        }

        private void refreshConnectState() {
            refreshIotConnectState();
        }

        @Override
        public void onConnectFailed(int code, String msg) {

        }

        @Override
        public void onReceiveError(int code, String msg) {
            KGLog.d(logTag, "onReceiveError code:" + code + ", msg:" + msg);
        }
    };

    /**
     * Measured height of the mini play bar only while it is visible, else 0;
     * adjustTitleWidthLandscape subtracts it when sizing the search box.
     */
    private float getBottomBarHeight() {
        final MediaActivity mediaActivity = MediaActivity.getInstance();
        if (mediaActivity != null) {
            ViewGroup homeBottomLayout = mediaActivity.getHomeBottomLayout();
            if (homeBottomLayout != null && homeBottomLayout.getVisibility() == View.VISIBLE) {
                return homeBottomLayout.getMeasuredHeight();
            }
        }
        return 0;
    }

    /**
     * Maps a tapped resource to a fragment by its type string. Taps flagged as play state are
     * ignored, and the daily playlist is matched by id before any type check. Opened pages get the
     * tap's play source in the bundle and start with the current fragment as target; unknown types
     * fall through to default and do nothing.
     */
    private void handleResourceClick(ResourceInfo resourceInfo, boolean isPlayState, boolean isLongAudio, PlaySourceTracker2 playSourceTrackerEvent) {
        if (isPlayState) {
            return;
        }
        // Daily playlist: a logged-in user gets DailyRecFragment, anyone else is sent to login
        // carrying the tap's source path.
        if ("DAILY_PLAYLIST_RESOURCE_ID".equals(resourceInfo.resourceId)) {
            AutoTraceUtils.traceClick("每日推荐");
            if (UltimateTv.getInstance().isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent);
                startFragment(DailyRecFragment.class, bundle);
            } else {
                LoginNavigator.startLogin(this, playSourceTrackerEvent.getSourcePath());
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent);
        switch (resourceInfo.resourceType) {
            case "2":
                // Type "2" is not opened here; it is posted back on the bus with the flag set to
                // true and the tap's play source.
                ResourceItemClickEvent playEvent = new ResourceItemClickEvent(resourceInfo, true);
                playEvent.setPlaySourceTrackerEvent(playSourceTrackerEvent);
                EventBus.getDefault().post(playEvent);
                break;
            // Playlist: KEY_PLAYLIST_TYPE is read from the resource's own bundle with 2 as default
            // and forwarded; without a resource bundle the key is not set at all.
            case "3":
                Playlist playlist = new Playlist();
                playlist.playlistId = resourceInfo.resourceId;
                playlist.playlistName = resourceInfo.resourceName;
                playlist.picImg = resourceInfo.resourcePic;
                playlist.dataSource = resourceInfo.dataSource;
                bundle.putInt("KEY_SONG_LIST_FROM", 3);
                bundle.putSerializable("KEY_SONG_LIST", playlist);
                if (resourceInfo.getBundle() != null) {
                    int plType = resourceInfo.getBundle().getInt(
                            "KEY_PLAYLIST_TYPE", 2);
                    // Playlist type 3 needs a login, and if the device playlist manager asks for
                    // it a manage dialog is shown instead of the list page.
                    if (plType == 3) {
                        if (!UltimateTv.getInstance().isLogin()) {
                            LoginNavigator.startLogin(this, playSourceTrackerEvent.getSourcePath());
                            return;
                        }
                        if (DevicePlaylistManager.getInstance().shouldShowManageDialog()) {
                            QrCodeDialog2 playlistDialog = new QrCodeDialog2();
                            playlistDialog.show(getChildFragmentManager(), "DevicesPlaylistManageDialog");
                            return;
                        }
                    }
                    bundle.putInt("KEY_PLAYLIST_TYPE", plType);
                }
                startFragmentWithTarget(getCurrentFragment(), SongListFragment2.class, bundle);
                break;
            case "5":
                Singer singer = new Singer();
                singer.singerId = resourceInfo.resourceId;
                singer.singerName = resourceInfo.resourceName;
                singer.singerImg = resourceInfo.resourcePic;
                bundle.putSerializable("KEY_SINGER_ENTITY", singer);
                startFragmentWithTarget(getCurrentFragment(), SingerDetailFragment.class, bundle);
                break;
            case "6":
                // Rank data is built from the resource fields and passed as a JSON string rather
                // than a serialised object, so the receiving page must parse it.
                TopListGroup.Tops topInfo = new TopListGroup.Tops();
                topInfo.topId = resourceInfo.resourceId;
                topInfo.topName = resourceInfo.resourceName;
                topInfo.headerUrl = resourceInfo.resourcePic;
                bundle.putSerializable("KEY_RANK_ENTITY", GsonHelper.toJson2(topInfo));
                startFragmentWithTarget(getCurrentFragment(), RankFragment.class, bundle);
                break;
            // Types 4 and 11 both open an album; the long-audio flag is true when the event says
            // so or the type is 11, so type "4" with isLongAudio false gives false.
            case "4":
            case "11":
                Album album = new Album();
                album.albumId = resourceInfo.resourceId;
                album.albumName = resourceInfo.resourceName;
                album.albumImg = resourceInfo.resourcePic;
                bundle.putSerializable("KEY_ALBUM", album);
                bundle.putBoolean(
                        "KEY_LONG_AUDIO_ALBUM", isLongAudio || "11".equals(resourceInfo.resourceType));
                // The page source is read through getInstance, so this line needs the static
                // reference to still be set.
                bundle.putString("KEY_ALBUM_PAGE_FROM", MainFragment.getInstance().getClass().getSimpleName());
                startFragmentWithTarget(getCurrentFragment(), SongListFragment2.class, bundle);
                break;
            // KTV and scene types require login; each sends the user to login with its own fixed
            // path instead of the tap's source path.
            case "34":
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.startLogin(this, "/点播K歌");
                    return;
                }
                bundle.putString("acc_id", resourceInfo.resourceId);
                bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent);
                startFragmentWithTarget(getCurrentFragment(), Ktv2Fragment.class, bundle);
                break;
            case "35":
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.startLogin(this, "/小憩空间");
                    return;
                }
                bundle.putString("KEY_SCENE_ID", resourceInfo.resourceId);
                startFragmentWithTarget(getCurrentFragment(), RadioSceneFragment.class, bundle);
                break;
            case "36":
                // Same as type 3 but marks the playlist with type 36 and skips the login and
                // manage-dialog checks.
                Playlist playlist2 = new Playlist();
                playlist2.playlistId = resourceInfo.resourceId;
                playlist2.playlistName = resourceInfo.resourceName;
                playlist2.picImg = resourceInfo.resourcePic;
                playlist2.type = Integer.parseInt("36");
                playlist2.dataSource = resourceInfo.dataSource;
                bundle.putInt("KEY_SONG_LIST_FROM", 3);
                bundle.putSerializable("KEY_SONG_LIST", playlist2);
                startFragmentWithTarget(getCurrentFragment(), SongListFragment2.class, bundle);
                break;
            default:
        }
    }

    /**
     * Builds the adapter and the one page callback, then restores the page from the global index;
     * the mini bar position is sent 100 ms later, once the pager has been laid out.
     */
    private void setupViewPager() {
        pagerAdapter = new TabFragmentStateAdapter(this);
        pagerAdapter.setViewPager(binding.viewPager);
        binding.viewPager.setAdapter(pagerAdapter);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                KGLog.d(logTag, "onPageSelected " + position);
                KGLog.d("onPageSelected", "automainfragment=" +
                        MainFragment.this.hashCode() +
                        " viewpager=" + binding.viewPager.hashCode()
                        + " height=" + binding.viewPager.getHeight());
                // Order matters: the old page is hidden while currentTabId still holds the old id,
                // then the ids switch and the new page is shown.
                setChildFragmentVisible(false, true);
                KGCommonApplication.currentTabIndex = position;
                currentTabId = pagerAdapter.getTab(position).id;
                currentTabName = pagerAdapter.getTab(position).name;
                setChildFragmentVisible(true, true);
                AudioQualityUtil.setCurTabId(currentTabId);

                // Each pending-toast flag is true only on its own tab id, so switching away from
                // that tab clears it again.
                AudioQualityUtil.dolbyToastPending = currentTabId == 393;
                AudioQualityUtil.hiResToastPending = currentTabId == 311;
                AudioQualityUtil.multiChannelToastPending = currentTabId == 383;

                // Cloning first makes the margin changes start from the current layout rather than
                // a stale earlier copy.
                constraintSet.clone(binding.contentLayout);
                final MediaActivity mediaActivity = MediaActivity.getInstance();
                adjustContentPadding(mediaActivity);

                // Tab id -100 reports a pay statistics event, but only for a logged-in user.
                if (currentTabId == -100 && UltimateTv.getInstance().isLogin()) {
                    PayStatistics.create().setPageId("2021").setEventId("3031").report();
                }
                MainThreadHandler.execute(() -> traceCurrentTab());

                // With focus UI, every RecyclerView inside the new page is scrolled 10 px down and
                // back up, a net move of zero that still delivers scroll callbacks.
                if (LayoutConfig.getInstance().supportFocusUI()) {
                    View curTabView = binding.viewPager.getChildAt(position);
                    if (curTabView != null) {
                        nudgeScrollableViews(curTabView);
                    }
                }

                if (getHostActivity() instanceof FrameworkActivity) {
                    ((FrameworkActivity) getHostActivity()).changeBackGroundForTab(MainFragment.this, true, currentTabId);
                }
                // Selecting tab -100 saves the latest version as the clicked one before
                // checkAppUpdateTag runs, so the tag hides at once: latest 105 saved as clicked
                // 105 makes netVersion > clickVersion false.
                if (currentTabId == -100) {
                    AppPrefs.saveMineTabClickUpgradeApkVersion(AppPrefs.getLatestApkVersion());
                }
                checkAppUpdateTag();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void traceCurrentTab() {
                AutoTraceUtils.curTabName = currentTabName;
                AutoTraceUtils.traceTabSelected(currentTabName);
            }
        };
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // Registered before this call, so a move from the pager's current item to the saved index
        // passes through onPageSelected.
        binding.viewPager.setCurrentItem(KGCommonApplication.currentTabIndex);
        binding.viewPager.postDelayed(this::sendMiniPlayBarPosition, 100L);
    }

    /**
     * Empty-state view tied to the pager, showing its text for the EmptyData key; it cannot take
     * focus.
     */
    private void setupEmptyView() {
        binding.invalidData.setFocusable(false);
        binding.invalidData.setDataView(binding.viewPager);
        binding.invalidData.putText("EmptyData", "没有数据");
    }

    private void setupListeners() {
        // Guarded so that creating the view again does not register this fragment on the bus a
        // second time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        binding.searchLayout.setOnClickListener(this::onSearchClick);
        // 停用投屏入口
        deviceConnectOpen = !ChannelUtil.isHDChannel() && KGConfigManager.getInstance()
                .getConfigAsBoolean(CommonConfigKeys.listen_switchparam_device_connect, true);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "isDeviceConnectOpen:" + deviceConnectOpen);
        }
        if (deviceConnectOpen) {
            binding.iotConnectLayout.setVisibility(View.GONE);
        } else {
            binding.iotConnectLayout.setVisibility(View.GONE);
        }
        binding.iotConnectLayout.setOnClickListener(this::onIotConnectClick);
        refreshIotConnectState();
        // Added on each view creation; removed only in onDestroy.
        UltimateDeviceConnectManager.getInstance().addConnectStateListener(connectStateListener);
        // The logo is clickable only when placed on the left; otherwise it is disabled and
        // onLogoClick is never wired.
        if (LayoutConfig.getInstance().isLogoOnLeft()) {
            binding.logoIcon.setOnClickListener(this::onLogoClick);
        } else {
            binding.logoIcon.setEnabled(false);
        }
        binding.invalidData.setNoNetReTryClickListener(MainFragment::onNoNetRetryClick);
    }

    private static void onNoNetRetryClick(View view) {
    }

    /**
     * The strip is centred, shows the selected title in bold and follows the pager once bound to
     * it.
     */
    private void setupTabLayout() {
        binding.tabLayout.setGravity(Gravity.CENTER);
        binding.tabLayout.setTabViewSelectTextBold(true);
        binding.tabLayout.setViewPager(binding.viewPager);
    }

    /**
     * Portrait-only overrides of the XML layout, with sizes given in dp and converted by dip2px.
     * Landscape returns at once, and 1:1 screens only reset topOffset and keep the XML sizes.
     */
    private void adjustLayoutForPortrait() {
        if (isLandScape()) {
            return;
        }
        if (SystemUtils.is1to1Screen(false)) {
            topOffset = 0;
            return;
        }
        if (binding.topBarLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams tmpLayoutParams = (ConstraintLayout.LayoutParams) binding.topBarLayout.getLayoutParams();
            tmpLayoutParams.height = SystemUtils.dip2px(40);
            tmpLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            binding.topBarLayout.setLayoutParams(tmpLayoutParams);
        }
        if (binding.searchLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams tmpLayoutParams = (ConstraintLayout.LayoutParams) binding.searchLayout.getLayoutParams();
            tmpLayoutParams.width = SystemUtils.dip2px(282);
            tmpLayoutParams.height = SystemUtils.dip2px(30);
            binding.searchLayout.setLayoutParams(tmpLayoutParams);
        }
        AutoHomeSmartTabLayout tabLayout = binding.tabLayout;
        tabLayout.setDistributeEvenly(true);
        if (tabLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams tmpLayoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
            tmpLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tmpLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tmpLayoutParams.leftMargin = 0;
            tmpLayoutParams.rightMargin = 0;
            tabLayout.setLayoutParams(tmpLayoutParams);
        }
        HorizontalScrollView tabScrollView = binding.tabScrollView;
        if (tabScrollView != null) {
            tabScrollView.setHorizontalScrollBarEnabled(false);
            tabScrollView.setFillViewport(true);
            // The scroll view's parent is cast to ConstraintLayout; the new connections place it
            // under the top bar and stretch it across the parent.
            ConstraintLayout tmpParent = (ConstraintLayout) tabScrollView.getParent();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.connect(tabScrollView.getId(), ConstraintSet.TOP, R.id.ll_top_bar, ConstraintSet.BOTTOM);
            constraintSet.connect(tabScrollView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(tabScrollView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.applyTo(tmpParent);
            if (tabScrollView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams tmpTabParams = (ConstraintLayout.LayoutParams) tabScrollView.getLayoutParams();
                tmpTabParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                tmpTabParams.height = SystemUtils.dip2px(40);
                // Negative side margins let the tab strip reach 15 dp past each edge of its
                // parent.
                tmpTabParams.leftMargin = SystemUtils.dip2px(-15);
                tmpTabParams.topMargin = SystemUtils.dip2px(4) ;
                tmpTabParams.bottomMargin = SystemUtils.dip2px(15);
                tmpTabParams.rightMargin = SystemUtils.dip2px(-15);
                tabScrollView.setLayoutParams(tmpTabParams);
            }
        }
        ViewGroup viewPager = binding.viewPager;
        if (viewPager.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams tmpTabParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            tmpTabParams.topMargin = SystemUtils.dip2px(20);
            viewPager.setLayoutParams(tmpTabParams);
        }
    }

    /** The bar over the tabs (the content pages fade its background as they scroll). */
    public View getTopBarView() {
        return binding.topBarLayout;
    }

    /**
     * Returns null before the first onCreate, after onDestroy, or once the instance has been
     * collected.
     */
    public static MainFragment getInstance() {
        if (null != instanceRef) {
            return instanceRef.get();
        } else {
            return null;
        }
    }

    /**
     * Compares the connected device's account id with the logged-in user id, each defaulting to an
     * empty string. It is also true when no device is in use and no one is logged in, since both
     * sides are then empty.
     */
    private boolean isDeviceUserLoggedIn() {
        String deviceUserId = "";
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            DeviceAuth deviceAuth = UltimateDeviceConnectManager.getInstance().getDeviceAuth();
            if (deviceAuth != null && !TextUtils.isEmpty(deviceAuth.getUserid())) {
                deviceUserId = deviceAuth.getUserid();
            }
        }
        String loginUserId = "";
        if (UserManager.getInstance().getLoginUser() != null) {
            loginUserId = UserManager.getInstance().getLoginUser().getUserId();
        }
        return deviceUserId.equals(loginUserId);
    }

    public View getContentView() {
        // Null once onDestroy has cleared the binding.
        return binding != null ? binding.rootLayoutIcon : null;
    }

    @Override
    public View onCreateView() {
        // Reuses the cached binding when it is still alive; the receiver is registered on every
        // view creation, matching the unregister in onDestroyView.
        ConstraintLayout rootLayout = null;
        if (cachedBinding != null) {
            binding = cachedBinding.get();
            if (binding != null) {
                rootLayout = binding.getRoot();
            }
        }
        if (rootLayout == null) {
            binding = MainFragmentLayoutBinding.inflate(LayoutInflater.from(getContext()));
            rootLayout = binding.getRoot();
        }
        registerReceiver();
        return rootLayout;
    }

    /**
     * Screen rect around the tab whose title matches, or null. Top is y + 30 dp - height and
     * bottom is y + 30 dp + height/2; with y 50, height 40 and 30 dp = 30 px this gives top 40 and
     * bottom 100, spanning the tab's width from its left edge.
     */
    public RectF getTabRect(String tabTitle) {
        View target = findTabViewByTitle(tabTitle);
        if (target == null) {
            return null;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);

        return new RectF(
                location[0],
                location[1] + SystemUtils.dip2px(30) - target.getHeight(),
                location[0] + target.getWidth(),
                location[1] + SystemUtils.dip2px(30) + (float) target.getHeight() / 2
        );
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // Order matters: views first (creating pagerAdapter and pageChangeCallback), then
        // listeners and the bus, then the config fetch, because updateTabs needs both fields.
        TabConfigManager.getInstance().init(this);
        initView();
        setupListeners();
        PlaybackResourceController.getInstance().attach(this);
        KGLog.d(logTag, "onViewCreatedImpl SongPlayerHelper.isKtvSdkNoInitSuccess()=" + PlayerManager.getInstance().isKtvSdkNoInitSuccess());
        //启动恢复播放只接续
        if (AppSettingPrefs.getInstance().isLaunchPlaybackEnabled()) {
            // Playback resumes only when a queue exists and nothing is playing; auto play is
            // turned off first, and an explicit play follows only when playAll returns 1.
            if (PlayerManager.getInstance().hasPlayQueue() && !UltimateSongPlayer.getInstance().isPlaying()) {
                KGLog.d(logTag, "resume play");
                PlayerManager.getInstance().setAutoPlay(false);
                int playState = PlayerManager.getInstance().playAll(true, logTag);
                if (1 == playState) {
                    UltimateSongPlayer.getInstance().play();
                }
            }
        }
        initKtvDelegate();
        TabConfigManager.getInstance().refreshTabConfig();
        // SGM channels get larger tab text, 24 dp normal and 30 dp selected.
        if (ChannelUtil.isSgmSpecialChannel() || ChannelUtil.isSgmNormalChannel()) {
            KGLog.d(logTag, "reset font size;scale ratio is 1.2");
            binding.tabLayout.setTabViewTextSize(SystemUtils.dip2px(24f));
            binding.tabLayout.setTabViewSelectTextSize(SystemUtils.dip2px(30f));
        }
        // First clone so that adjustContentPadding has a base before any page is selected.
        constraintSet.clone(binding.contentLayout);

        // The teenager zone opens only when the parental pattern is active and teenager mode is
        // enabled.
        if (TeenagerMode.INSTANCE.isParentalPatternActive()) {
            if (TeenagerMode.INSTANCE.isTeenagerModeEnabled()) {
                FragmentLauncher.startFragment(TeenagerZoneFragment.class, null);
            }
        }
    }

    private void initKtvDelegate() {
        ktvHomeDelegate = new KtvHomeDelegate(this);
    }

    /**
     * Sets the visible hint on the page fragment tagged "f" + currentTabId. If this fragment is
     * not added or the page is missing and isNullCheck is true, it retries once after 100 ms with
     * isNullCheck false, so a second miss only logs.
     */
    private void setChildFragmentVisible(boolean isVisibleToUser, boolean isNullCheck) {
        if (isAdded() && getChildFragmentManager().findFragmentByTag("f" + currentTabId) != null) {
            getChildFragmentManager().findFragmentByTag("f" + currentTabId).setUserVisibleHint(isVisibleToUser);
        } else {
            if (isNullCheck) {
                if (binding != null) {
                    binding.contentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                setChildFragmentVisible(isVisibleToUser, false);
                            }

                        }
                    }, 100);
                }
            } else {
                KGLog.d(logTag, "isVisibleToUser setChildFragmentVisible isNull" + currentTabName);
            }
        }

    }

    /**
     * Tabs 393 and 311 drop the activity padding, put the top bar below the status bar plus
     * topOffset and give the pager a bottom margin; other tabs restore padding, use topOffset
     * alone and a zero bottom margin. Without a media activity nothing changes.
     */
    private void adjustContentPadding(MediaActivity mediaActivity) {
        if (binding == null || binding.contentLayout == null) {
            return;
        }
        if (currentTabId == 393 || currentTabId == 311) {
            if (mediaActivity != null) {
                mediaActivity.removeActivityPadding();
                constraintSet.setMargin(R.id.ll_top_bar, ConstraintSet.TOP, mediaActivity.getStatusBarHeight() + topOffset);
                constraintSet.setMargin(R.id.view_pager, ConstraintSet.BOTTOM, LayoutConfig.getInstance().getSpecifiedPaddingBottom());
                constraintSet.applyTo(binding.contentLayout);
            }
        } else {
            if (mediaActivity != null) {
                mediaActivity.setActivityPadding();
                constraintSet.setMargin(R.id.ll_top_bar, ConstraintSet.TOP, topOffset);
                constraintSet.setMargin(R.id.view_pager, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo(binding.contentLayout);
            }
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Reloads the local config and shows the loading dialog unless it is already showing or this
     * fragment is no longer alive or added.
     */
    @Override
    public void refreshTabs() {
        LocalConfigManager.reload();
        if (loadingDialog == null) {
            loadingDialog = new LocalConfigManager.ConfigDialog(getContext());
        }
        if (isAlive() && isAdded() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Jumps without animation; onPageSelected runs only when the index differs from the current
     * item.
     */
    public void selectTab(int index) {
        binding.viewPager.setCurrentItem(index, false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Advances one page only when the current page fragment is a MineFragment and it is not the
     * last page; at index 3 of 4 pages nothing happens.
     */
    public void scrollToNextTab() {
        int currentItem = binding.viewPager.getCurrentItem();
        if (currentItem < 0 || currentItem >= pagerAdapter.getItemCount()) {
            return;
        }
        if (getChildFragmentManager().findFragmentByTag("f" + currentTabId) instanceof MineFragment) {
            int nextItem = currentItem + 1;
            if (nextItem >= pagerAdapter.getItemCount()) {
                return;
            }
            binding.viewPager.setCurrentItem(nextItem, true);
        }
    }

    /**
     * Sizes in px: the selected tab gets 60 when full screen and 50 otherwise, the others 50 and
     * 40. The strip's default sizes are set on every pass too, and the loop count comes from the
     * adapter.
     */
    public void updateTabTextSize(boolean isFullScreen) {
        if (binding == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getTabList().size(); i++) {
            View tabView = binding.tabLayout.getTabView(i);
            if (tabView instanceof TextView) {
                TextView tabTextView = (TextView) tabView;
                if (i == KGCommonApplication.currentTabIndex) {
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFullScreen ? 60.0f : 50.0f);
                    binding.tabLayout.setTabViewSelectTextSize(isFullScreen ? 60.0f : 50.0f);

                } else {
                    tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isFullScreen ? 50.0f : 40.0f);
                    binding.tabLayout.setTabViewTextSize(isFullScreen ? 50.0f : 40.0f);
                }
            }
        }
    }

    public void showTabUpdateTag(String tagString) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "showUpdateTagInTabItem tagString:" + tagString);
        }
        // Posted to the strip's message queue, so the tag is applied on the UI thread after work
        // already queued there.
        binding.tabLayout.post(() -> setTabTag(tagString));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KGLog.d(logTag, "onConfigurationChanged, orientation:" + newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topOffset and the ConstraintSet are made here, before any view method reads them.
        topOffset = getResources().getDimensionPixelSize(R.dimen.dp_15);
        constraintSet = new ConstraintSet();
        instanceRef = new WeakReference<>(this);
        SkinManager.getInstance().addListener(this);
        AdapterMemoryUtils.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this instance, so a newer instance registered
        // first is kept.
        if (instanceRef != null && instanceRef.get() == this) {
            instanceRef.clear();
        }
        SkinManager.getInstance().removeListener(this);
        UltimateDeviceConnectManager.getInstance().removeConnectStateListener(connectStateListener);
        if (binding != null) {
            binding = null;
        }
        if (ktvHomeDelegate != null) {
            // The KTV delegate is paused here as well as in onPause.
            ktvHomeDelegate.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KGLog.d(logTag, "onDestroyView");
        // Undoes view-time setup; setting the adapter to null makes the pager let go of its page
        // fragments.
        PlaybackResourceController.getInstance().release();
        EventBus.getDefault().unregister(this);
        BroadcastUtil.unregisterReceiver(dataReceiver);
        binding.viewPager.setAdapter(null);
    }

    /**
     * The event's tab list replaces the visible tabs, and the global index picks the page.
     */
    public void onEvent(TabRegionConfigEvent event) {
        KGLog.d(logTag, "TabRegionConfigEvent, code=" + event.code);
        updateTabs(false, event.tabShowList);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        KGLog.d("onFragmentResume", "automainfragment=" +
                MainFragment.this.hashCode() +
                " viewpager=" + binding.viewPager.hashCode()
                + " height=" + binding.viewPager.getHeight());
        BroadcastUtil.sendBroadcast(new Intent("action_set_current_index_done"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ktvHomeDelegate != null) {
            ktvHomeDelegate.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the background for the current tab, the connect entry and the KTV delegate are
        // refreshed.
        if (getHostActivity() instanceof FrameworkActivity) {
            ((FrameworkActivity) getHostActivity()).changeBackGroundForTab(this, true, currentTabId);
        }
        refreshIotConnectState();
        if (ktvHomeDelegate != null) {
            ktvHomeDelegate.resume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d(logTag, "setUserVisibleHint isVisibleToUser  = " + isVisibleToUser);
        final MediaActivity mediaActivity = MediaActivity.getInstance();
        KGLog.d(logTag, "setUserVisibleHint curTabId  = " + currentTabId);
        // Visibility is forwarded to the current page; when hidden the background uses tab id -1,
        // and the mini bar follows the visibility either way.
        setChildFragmentVisible(isVisibleToUser, true);
        if (isVisibleToUser) {
            if (getHostActivity() instanceof FrameworkActivity) {
                ((FrameworkActivity) getHostActivity()).changeBackGroundForTab(this, true, currentTabId);
            }
            AudioQualityUtil.setCurTabId(currentTabId);
            AutoTraceUtils.curTabName = currentTabName;
            adjustContentPadding(mediaActivity);
        } else {
            if (getHostActivity() instanceof FrameworkActivity) {
                ((FrameworkActivity) getHostActivity()).changeBackGroundForTab(this, true, -1);
            }
        }
        updateHomeBottomLayoutVisible(isVisibleToUser);

    }

    /**
     * When a tab is added that is already shown, it toasts and stops without saving. Otherwise the
     * matching tab in the full list gets status 1, and the whole list is saved as JSON and rebuilt
     * keeping the pager's current item.
     */
    public void onEvent(TabChangedEvent tabChangedEvent) {
        TabEntity needAddTab = tabChangedEvent.needAddTab;
        List<TabEntity> list = TabConfigManager.getInstance().getAllTabs();
        if (needAddTab != null) {
            if (pagerAdapter.getTabList().contains(needAddTab)) {
                ToastUtil.makeText(getContext(), -1, "添加成功", 0).show();
                return;
            } else {
                for (TabEntity tab : list) {
                    if (tab.id == needAddTab.id) {
                        tab.status = 1;
                        break;
                    }
                }
            }

            ToastUtil.makeText(getContext(), -1, "添加成功", 0).show();
        }

        AppPrefs.saveTabRegionConfig(GsonHelper.toJson2(list));
        updateTabs(true, null);
    }

    /**
     * Events without resource info are ignored.
     */
    public void onEvent(ResourceItemClickEvent event) {
        if (event.getResourceInfo() != null) {
            boolean isPlayState = event.isPlayState();
            handleResourceClick(event.getResourceInfo(), isPlayState, event.isLongAudio(), event.getPlaySourceTrackerEvent());
        }
    }

    /**
     * Copies the stored sound-effect state onto the bottom bar when both activity and bar exist.
     */
    public void onEvent(EffectChangedEvent effectChangedEvent) {
        MediaActivity mediaActivity = MediaActivity.getInstance();
        if (mediaActivity != null) {
            HomeBottomLayout bottomLayout = mediaActivity.getHomeBottomLayout();
            if (bottomLayout != null) {
                bottomLayout.applySoundEffectStatus(AppPrefs.isLastSoundEffectOpen());
            }
        }
    }

    /**
     * An upgrade event re-runs the update tag check.
     */
    public void onEvent(ApkUpgradeEvent event) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "ApkUpgradeEvent");
        }
        checkAppUpdateTag();
    }

    public static int getCurrentTabId() {
        return currentTabId;
    }

    private boolean onRefreshLongClick(View v) {
        refreshTabs();
        return false;
    }

    private void onSearchClick(View v) {
        // AudioQualityUtil's tab id is set to 0 before the search page opens.
        AudioQualityUtil.setCurTabId(0);
        startFragment(SearchFragment.class, new Bundle());
    }

    /**
     * Replaces any shown dialog; the field then holds the new one, so the next song push uses the
     * scan-based owner path.
     */
    private void onIotConnectClick(View v) {
        if (iotConnectDialog != null && iotConnectDialog.isAdded()) {
            iotConnectDialog.dismissAllowingStateLoss();
        }
        iotConnectDialog = new IotConnectDialog();
        iotConnectDialog.show(getChildFragmentManager(), logTag);
        TraceManager.getInstance().execute(new AutoTraceUtils.IotConnectClickTask());
    }

    private void onLogoClick(View v) {
        // Either opens the launcher home screen in a new task or moves the app to the background.
        if (LayoutConfig.getInstance().isGotoSystemDesktop()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            KGCommonApplication.getInstance().moveToBackground();
        }
    }

    private void setTabTag(String tagString) {
        if (binding != null && binding.tabLayout != null) {
            // The update tag always goes on the first tab, position 0.
            binding.tabLayout.setTagText(0, tagString);
        }
    }

    /**
     * Rebuilds pager and strip. The index comes from the pager on user action, otherwise from the
     * global index. An index of -1 or past the end becomes 1 when there are several tabs, else 0;
     * index 5 with 4 tabs gives 1, -1 with 1 tab gives 0. A null or empty list changes nothing.
     */
    private void updateTabs(boolean getRegionByUserAction, List<TabEntity> tabShowList) {
        if (!isAdded()) {
            return;
        }
        if (tabShowList == null) {
            tabShowList = TabConfigManager.getInstance().getVisibleTabs();
        }
        if (tabShowList == null || tabShowList.isEmpty()) {
            return;
        }
        int curIndex = getRegionByUserAction ? binding.viewPager.getCurrentItem() : KGCommonApplication.currentTabIndex;
        if (curIndex == -1) {
            curIndex = tabShowList.size() <= 1 ? 0 : 1;
        } else if (tabShowList.size() <= curIndex) {
            curIndex = tabShowList.size() <= 1 ? 0 : 1;
        }
        pagerAdapter.setDataList(tabShowList);
        // Layouts needing content margin never land on index 0.
        if (LayoutConfig.getInstance().isContentNeedMargin() && curIndex == 0) {
            KGLog.d(logTag, "curIndex=======" + curIndex);
            curIndex = 1;
        }
        KGLog.d(logTag, "curIndex=" + curIndex);
        setTabVisibility(View.INVISIBLE);
        HashMap<Integer, AutoHomeSmartTabLayout.ColorfulTabItem> colorfulMap = buildColorfulTabMap(tabShowList);
        binding.tabLayout.setColorfulTabItemHashMap(colorfulMap);
        binding.tabLayout.setTabArrays(getTabNames(tabShowList));
        // ViewPager2 does not fire onPageSelected when set to its current item, so the direct call
        // keeps ids, padding and the tag in step with the new data.
        if (curIndex == binding.viewPager.getCurrentItem()) {
            pageChangeCallback.onPageSelected(curIndex);
        } else {
            binding.viewPager.setCurrentItem(curIndex, false);
        }
        scheduleMiniPlayBarUpdate();
        // After a user-driven change on content-margin layouts the whole activity is recreated.
        if (getRegionByUserAction && LayoutConfig.getInstance().isContentNeedMargin()) {
            MediaActivity.getInstance().recreate();
        }
    }

    /**
     * Pager first, because the strip binds to it; the landscape title width waits 300 ms for
     * measured sizes.
     */
    private void initView() {
        setupViewPager();
        setupTabLayout();
        setupEmptyView();
        adjustLayoutForPortrait();
        binding.viewPager.postDelayed(this::adjustTitleWidthLandscape, 300);
        setTabVisibility(View.INVISIBLE);
        updateLogo();
    }

    private void setTabVisibility(int visibility) {
    }

    /**
     * The logo comes from skin resources; alpha is 0.5 in dark mode and 0.8 otherwise.
     */
    private void updateLogo() {
        if (binding == null) {
            return;
        }
        Drawable logo = SkinResourceManager.getInstance().getDrawable(R.drawable.ic_player_kugou_logo);
        binding.logoIcon.setImageDrawable(logo);
        if (SkinManager.getInstance().isDarkMode()) {
            binding.logoIcon.setAlpha(0.5f);
        } else {
            binding.logoIcon.setAlpha(0.8f);
        }
    }

    /**
     * Sets up device-connect playback: clears the current resource, sets position 0 and source
     * DEVICE_CONNECT. A non-empty (or null) current list id moves to last_playing_list_id and is
     * blanked, while an empty one stays. It then plays all and closes an MV or KTV page while that
     * kind of media plays.
     */
    private void playAllOnStart() {
        PlaybackResourceController.getInstance().clearCurPlayResource();
        PlayerManager.getInstance().setPlayPosition(0);
        PlayingListSource.setSource(PlayingListSource.DEVICE_CONNECT);
        int value = 0;
        String listId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
        if (listId == null || !listId.equals("")) {
            MMKV.defaultMMKV().encode("cur_playing_list_id", "");
            MMKV.defaultMMKV().encode("last_playing_list_id", listId);
        }
        PlayerManager.getInstance().playAll(true, "playAll-" + value);
        if (getCurrentFragment() instanceof MvFragment && PlayerManager.getInstance().isMvPlaying()) {
            getCurrentFragment().finish();
        }
        if (getCurrentFragment() instanceof Ktv2Fragment && PlayerManager.getInstance().isKtvPlaying()) {
            getCurrentFragment().finish();
        }

    }

    private void registerReceiver() {
        // These actions match the branches in dataReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_net_state_availed");
        intentFilter.addAction("action_ultimate_sdk_init_success");
        intentFilter.addAction("com.zaltatro.android.auto.refresh_user_info");
        BroadcastUtil.registerReceiver(dataReceiver, intentFilter);
    }

    private List<? extends CharSequence> getTabNames(List<TabEntity> tabShowList) {
        List<CharSequence> nameList = new ArrayList<>();
        for (TabEntity entity : tabShowList) {
            nameList.add(entity.name);
        }
        return nameList;
    }

    /**
     * Keyed by position, not id, and only tabs with id 653 get the gradient colours; ids [12, 653,
     * 40] give a map holding only position 1.
     */
    private HashMap<Integer, AutoHomeSmartTabLayout.ColorfulTabItem> buildColorfulTabMap(List<TabEntity> tabShowList) {
        HashMap<Integer, AutoHomeSmartTabLayout.ColorfulTabItem> map = new HashMap<Integer, AutoHomeSmartTabLayout.ColorfulTabItem>();
        for (int i = 0; i < tabShowList.size(); i++) {
            if (tabShowList.get(i).id == 653) {
                AutoHomeSmartTabLayout.ColorfulTabItem colorfulTabItem = new AutoHomeSmartTabLayout.ColorfulTabItem(
                        R.color.tab_viper_default_color,
                        R.color.tab_viper_start_color,
                        R.color.tab_viper_end_color,
                        R.color.tab_viper_unsel_color);
                map.put(i, colorfulTabItem);
            }
        }
        return map;
    }

    /**
     * Landscape only: the search box width comes from measured heights. With content 600, top bar
     * 80, bottom bar 100 and 75 dp = 75 px, h = 172.5 and width ≈ 305.9; minus logo 60 and 28 dp
     * gives about 217. Non-positive widths are skipped and exceptions ignored.
     */
    private void adjustTitleWidthLandscape() {
        try {
            if (isLandScape()) {
                float imageViewH = (binding.contentLayout.getMeasuredHeight() - binding.topBarLayout.getMeasuredHeight() - getBottomBarHeight() - SystemUtils.dip2px(75f)) / 2;
                float kugouLogoViewW = imageViewH * 1.7732558f;
                if (kugouLogoViewW > 0 && binding.searchLayout.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams searchLayoutParams = (ConstraintLayout.LayoutParams) binding.searchLayout.getLayoutParams();
                    searchLayoutParams.width = (int) (kugouLogoViewW - binding.logoIcon.getMeasuredWidth() - SystemUtils.dip2px(20f) - SystemUtils.dip2px(8f));
                    binding.searchLayout.setLayoutParams(searchLayoutParams);
                }
            }
        } catch (Exception e2) {

        }
    }

    /**
     * Mini play bar visibility
     */
    private void updateHomeBottomLayoutVisible(boolean visible) {
        // Nothing happens without a media activity; the content view is invalidated so the change
        // gets redrawn.
        MediaActivity mediaActivity = MediaActivity.getInstance();
        if (mediaActivity != null) {
            HomeBottomLayout bottomLayout = mediaActivity.getHomeBottomLayout();
            if (bottomLayout != null) {
                bottomLayout.setEnableVisible(visible);
            }
            mediaActivity.getContentView().postInvalidate();
        }
    }

    /**
     * Icon and text follow whether a device connection is in use; the off state tints the icon
     * with the off text colour, the on state clears the tint.
     */
    private void refreshIotConnectState() {
        if (binding == null) {
            return;
        }
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            binding.iotConnectIcon.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_iot_connect_on));
            binding.iotConnectIcon.clearColorFilter();
            binding.iotConnectText.setText(getString(R.string.home_iot_connect_on));
            binding.iotConnectText.setTextColor(SkinResourceManager.getInstance().getColor(R.color.color_home_iot_connect_text_on));
        } else {
            binding.iotConnectIcon.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_iot_connect_off));
            binding.iotConnectIcon.setColorFilter(SkinResourceManager.getInstance().getColor(R.color.color_home_iot_connect_text_off));
            binding.iotConnectText.setText(getString(R.string.home_iot_connect_off));
            binding.iotConnectText.setTextColor(SkinResourceManager.getInstance().getColor(R.color.color_home_iot_connect_text_off));
        }
    }

    private void checkAppUpdateTag() {
        int localVersion = SystemUtils.getVersionCode(KGCommonApplication.getContext());
        int netVersion = AppPrefs.getLatestApkVersion();
        int clickVersion = AppPrefs.getMineTabClickUpgradeApkVersion();
        // The tag shows when a network version is known and above both the installed and last
        // clicked versions: local 100, net 105, clicked 103 shows it; clicked 105 hides it.
        boolean showTag = netVersion > 0 && netVersion > localVersion && netVersion > clickVersion;
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "checkAndShowUpdateTagInTabItem "
                    + " localVersion:" + localVersion + "  netVersion:" + netVersion + "  clickVersion:" + clickVersion + "  showTag:" + showTag);
        }
        if (showTag) {
            showTabUpdateTag("新版本");
        } else {
            showTabUpdateTag("");
        }
    }

    private void scheduleMiniPlayBarUpdate() {
        if (binding != null) {
            // Runs 100 ms later and is skipped when the view is already gone.
            binding.getRoot().postDelayed(this::updateMiniPlayBarVisible, 100);
        }
    }

    private void updateMiniPlayBarVisible() {
        BaseFragment fragment = getCurrentFragment();
        KGLog.d("VisibleHint", "delayUpdateMiniPlayBarViewVisible currentFragment:" + fragment.getClass().getSimpleName());
        // Only DelegateFragment pages change the bar; MV, KTV, player and EQ pages also drop the
        // activity padding.
        if (fragment instanceof DelegateFragment) {
            boolean isShowMiniPlayBar = ((DelegateFragment) fragment).isShowAutoPlayBar();
            boolean isPlayBarOnlyShowInPlayFragment = (fragment instanceof MvFragment) || (fragment instanceof Ktv2Fragment) || (fragment instanceof PlayerFragment);
            KGLog.d("VisibleHint", "delayUpdateMiniPlayBarViewVisible showAutoPlayBar  = " + isShowMiniPlayBar);
            updateHomeBottomLayoutVisible(isShowMiniPlayBar);
            if (isPlayBarOnlyShowInPlayFragment || fragment instanceof EqSettingFragment) {
                MediaActivity.getInstance().removeActivityPadding();
            }
        }
    }

    private void sendMiniPlayBarPosition() {
        if (binding == null) {
            return;
        }
        int[] location = new int[2];
        // Sends the pager's top in the window minus a layout offset, plus the root width, as the
        // mini bar limits.
        binding.viewPager.getLocationInWindow(location);
        Intent playBarTopIntent = new Intent("ACTION_MINI_PLAY_BAR_TOP");
        playBarTopIntent.putExtra("KEY_MINI_PLAY_BAR_TOP_VALUE", location[1] - LayoutConfig.getInstance().getPlayBarTopYOffset());
        playBarTopIntent.putExtra("KEY_MINI_PLAY_BAR_MAX_WIDTH", binding.getRoot().getWidth());
        KGLog.d("minibar", "binding.getRoot().getHeight()=" + binding.getRoot().getHeight() + ",binding.getRoot().getWidth()=" + binding.getRoot().getWidth());
        BroadcastUtil.sendBroadcast(playBarTopIntent);
    }

    /**
     * Walks the view tree recursively; every RecyclerView found is nudged, and its children are
     * not searched further.
     */
    private void nudgeScrollableViews(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.scrollBy(0, 10);
            recyclerView.scrollBy(0, -10);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
                nudgeScrollableViews(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Returns the first tab whose TextView text equals the title exactly, or null when nothing
     * matches or the binding is gone.
     */
    private View findTabViewByTitle(String tabTitle) {
        if (binding != null) {
            for (int i = 0; i < pagerAdapter.getTabList().size(); i++) {
                View view = binding.tabLayout.getTabView(i);
                if (view instanceof TextView) {
                    TextView tabTextView = (TextView) view;
                    if (tabTextView.getText().equals(tabTitle)) {
                        return view;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onSkinUpdate(Object arg) {
        // All skin work is posted to the main thread before it touches any view.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getHostActivity() instanceof FrameworkActivity) {
                    ((FrameworkActivity) getHostActivity()).changeBackGroundForTab(MainFragment.this, true, currentTabId);
                }
                final MediaActivity mediaActivity = MediaActivity.getInstance();
                if (mediaActivity != null) {
                    mediaActivity.applyStatusBarStyle();
                }
                updateLogo();
                refreshIotConnectState();
            }
        });
    }

    @Override
    public boolean shouldReportDurationTime() {
        // This fragment is left out of duration reporting.
        return false;
    }
}
