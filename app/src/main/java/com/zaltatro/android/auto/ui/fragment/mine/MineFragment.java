/*
 * Drives the "mine" tab: a QR login panel while logged out, and a VIP card, asset shortcuts and
 * settings entries once logged in. onViewCreated builds the views, starts the first view-model
 * requests, binds clicks, observes the view model's LiveData and registers a broadcast receiver, a
 * skin observer and an EventBus subscriber; onDestroyView removes all of them. Login, logout,
 * user-info and playback broadcasts move the fragment between the two panels and refresh counts
 * and play-button highlights. The static vipType chooses which VIP tab, account card and icon are
 * shown, and each show...State method writes it before redrawing.
 */
package com.zaltatro.android.auto.ui.fragment.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.entity.FavLongAudioPage;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.event.ApkUpgradeEvent;
import com.zaltatro.android.auto.network.CarApi;
import com.zaltatro.android.auto.network.entity.SignStatusBean;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.SearchStatistics;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.BannerJumpQrDialog;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.AutoWebViewDialog;
import com.zaltatro.android.auto.ui.dialog.FeedbackFragment;
import com.zaltatro.android.auto.ui.dialog.uservip.CarFreeGotEvent;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.bought.BoughtFragment;
import com.zaltatro.android.auto.ui.fragment.fav.FavFragment;
import com.zaltatro.android.auto.ui.fragment.fav.FavListFragment;
import com.zaltatro.android.auto.ui.fragment.local.LocalMusicFragment2;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.newrec.SongCountManager;
import com.zaltatro.android.auto.ui.fragment.recent.RecentFragment;
import com.zaltatro.android.auto.ui.fragment.setting.AboutFragment;
import com.zaltatro.android.auto.ui.fragment.setting.AutoSettingFragment;
import com.zaltatro.android.auto.ui.fragment.vipereffect.CarEffectManager;
import com.zaltatro.android.auto.ui.fragment.voicebook.mine.VoiceBookMineFragment;
import com.zaltatro.android.auto.utils.GuessLikeUtil;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.auto.utils.ViewExtUtils;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.BootManager;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.dialog.CommonDialogEvent;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.update.UpdateCallback;
import com.zaltatro.common.update.UpdateChecker;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.datacollect.DataCollectUtils;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimate.PlayEffectManagerHolder;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentSong;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.BookResource;
import com.zaltatro.ultimatetv.entity.KugouUser;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.UserFeedbackQrData;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.widgets.qrcode.LoginCallback;
import com.zaltatro.ultimatetv.widgets.qrcode.QRCodeCacheManager;

import drawable.GradientBorderDrawable;
import reflection.ReflectionUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import skin.SkinResourceManager;
import config.LayoutConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.binding.MineFragmentBinding;
import app.ui.binding.AssetGroupBinding;
import app.ui.binding.LayoutOtherBinding;
import app.ui.binding.UserGroupBinding;

public class MineFragment extends BaseAutoFragment<MineViewModel> implements SongCountManager.SongCountListener,
        SongCountManager.PlayListCountListener, SkinObserver.SkinChangeListener {

    private static final String TAG = "NewAutoMineFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private MineFragmentBinding binding;
    private UserGroupBinding loginPanel;
    private AssetGroupBinding shortcutPanel;
    private LayoutOtherBinding upgradePanel;
    private VipTabHelper vipTabPanel;
    private VipCardHelper accountPanel;
    private PrivilegeViewHelper bannerPanel;
    private UpdateChecker updateChecker;
    private CarFreeHelper mineHelper;

    /**
     * Values saved with AppPrefs.saveMineLastQrcodeLoginMode and read back in initQrLogin;
     * updateLoginMode shows a QR view only for these two values.
     */
    public static final int LOGIN_MODE_KG = 0;
    public static final int LOGIN_MODE_WX = 1;

    /**
     * Read once when the fragment is constructed, defaulting to true; when false, onViewCreated
     * hides the local-music shortcut.
     */
    private final boolean isLocalMusicSwitchOn = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.switch_mine_local_music, true);
    /**
     * Liked-playlist id used by onLikeClick and the APM traces. Logout clears it to "", and
     * onLikeClick refills it from AppPrefs the next time it is empty.
     */
    private String favListId;
    /**
     * Built lazily by ensureFavResource and reused for every page-1 response of the liked
     * playlist.
     */
    private SongListInfo favResource;

    /**
     * Rebuilt on each non-empty recent-plays response and handed to PlayerManager.playSongs.
     */
    private List<Song> songQueue;
    /**
     * Feedback QR address passed to FeedbackFragment. initData sets it to
     * FeedbackLinkRequest.FEEDBACK_URL, and onFeedbackQrResponse replaces it when the server
     * returns one.
     */
    private String qrCodeUrl;
    private Disposable requestDisposable;
    /**
     * Each flag records whether the current song comes from that shortcut's source;
     * updateSelectedSource sets them, and the matching play buttons use them to choose between
     * pause/resume and starting a new queue.
     */
    private boolean favSelected;
    private boolean recentSelected;
    private boolean localSelected;
    private boolean bookSelected;
    private int loginMode = LOGIN_MODE_KG;
    /**
     * Static, so the chosen tab survives a new fragment instance; -1 means "not chosen yet", and
     * updateVipTabs then picks the first available tab. Login, user-info and refresh broadcasts
     * reset it to -1.
     */
    private static int vipType = -1;        //SUVIP->0 SVIP->1 KSVIP->2 CAR->3
    /**
     * Set by the login callback and read by updateQrStatusViews; expired takes precedence over a
     * load error when both are set.
     */
    private boolean qrExpired = false;
    private boolean qrLoadError = false;
    /**
     * Set on logout so the next setUserVisibleHint call reloads the QR code of the current login
     * mode, then cleared.
     */
    private boolean needQrReload = false;

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered in onViewCreated through registerUserReceiver and unregistered in onDestroyView.
     * The filter also lists the user-image and like-state actions; they fall to the default branch
     * and do nothing here.
     */
    private final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "KUGOU_ID_RECEIVED":
                    TextUtils.isEmpty(AppPrefs.getKugouUserId());
                    break;
                case "com.zaltatro.android.auto.user_login_success":
                case "com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_SUCCESS":
                    // Resetting vipType makes the next updateVipTabs pick the default tab again
                    // for the new account.
                    vipType = -1;
                    // The second argument is true only for a real login success, so
                    // updateUserPanel reloads all mine data then; a plain user-info refresh only
                    // redraws the name and avatar.
                    updateUserPanel(true, "com.zaltatro.android.auto.user_login_success".equals(action));
                    refreshUserInfoAsync();
                    if (mViewModel != null) {
                        // release runs before loadQrCode so the view model starts the feedback QR
                        // request afresh for the new user.
                        mViewModel.release();
                        mViewModel.loadQrCode();
                    }
                    break;
                case "com.zaltatro.android.auto.user_logout":
                    // Shows the QR login panel and zeroes the shortcut counters before the user id
                    // is reset for data collection.
                    updateUserPanel(false, true);
                    DataCollectUtils.setUserId(AppPrefs.getKugouUserId());
                    resetVipEffect();
                    if (mViewModel != null) {
                        mViewModel.release();
                    }
                    // The QR views are hidden while logged in, so the reload waits for the next
                    // visibility change instead of running now.
                    needQrReload = true;
                    favListId = "";
                    traceLoginExposure();
                    break;
                case "com.zaltatro.android.auto.refresh_user_info":
                    vipType = -1;
                    refreshUserInfoAsync();
                    break;
                case "com.zaltatro.ultimatetv.action.play_song_modified":
                    KGMusic music = intent.getParcelableExtra("kgmusic");
                    updateSelectedSource(music);
                    break;
                // While playing, the highlight follows the current song's source; once playback
                // stops, none of the four play buttons stays selected.
                case "com.zaltatro.android.auto.music.playstatechanged":
                    if (UltimateSongPlayer.getInstance().isPlaying()) {
                        updateSelectedSource(UltimateSongPlayer.getInstance().getCurPlaySong());
                    } else {
                        shortcutPanel.ivFavPlay.setSelected(false);
                        shortcutPanel.ivRecentPlay.setSelected(false);
                        shortcutPanel.ivLocalPlay.setSelected(false);
                        shortcutPanel.ivBookPlay.setSelected(false);
                    }
                    break;
                case "ACTION_DOWNLOAD_MUM_CHANGE":
                case "ACTION_GOT_SCAN_LOCAL_FINISH":
                    // Download-count and local-scan changes both refresh the value behind the
                    // local-song counter through lastPlayedTime.
                    mViewModel.loadPlayedTime();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called on logout and kept static so it needs no fragment instance.
     */
    public static void resetVipEffect() {
        //重置座驾特效
        CarEffectManager.getInstance().closeEffectOnLogout();
    }

    /**
     * Selects the super-VIP tab on the tab strip, account card and privilege banner, fills the
     * expiry and pay text, and redraws the VIP icon. Unlike the other show...State methods it
     * reads the login user without a null check.
     */
    private void showSuperVipState() {
        vipType = 0;
        vipTabPanel.selectSuperTab();
        accountPanel.selectSuperTab();
        bannerPanel.selectSuvip();
        User loginUser = UltimateTv.getInstance().getLoginUser();
        boolean isCarVip = UserPrivilegeUtils.isVipValid(loginUser.carVipEndTime, loginUser.isVip());
        boolean isVip = UserPrivilegeUtils.isVipValid(loginUser.svipEndTime, loginUser.isVip());
        boolean isSuVip = UserPrivilegeUtils.isVipValid(loginUser.suVipEndTime, loginUser.isSuVip());
        accountPanel.getBinding().tvVipExpire.setText(isSuVip ? UserPrivilegeUtils.formatSuVipExpire("%s到期") : "未开通VIP");
        // Three cases: an active super VIP gets the renew text; no valid SVIP and no valid car VIP
        // gets the open text; otherwise, for example a user with only a valid SVIP, the upgrade
        // text is shown.
        String payDesc = isSuVip ? getResources().getString(R.string.mine_account_continue_pay) : (!isVip&&!isCarVip) ? getResources().getString(R.string.mine_account_pay) : getResources().getString(R.string.mine_account_upgrade);
        accountPanel.getBinding().tvPay.setText(payDesc);
        accountPanel.getBinding().tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source and type are set just before the dialog opens, so the pay flow it
                // starts is attributed to this card.
                PayStatistics.getInstance().setSource("202101").setType("3031");
                VipDialogLauncher.showVipTipDialog(getHostActivity(), getHostActivity().getSupportFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP, true, null, null);
            }
        });
        updateVipIcons();
        // Logs an exposure each time this state is shown, including when updateVipTabs reselects
        // it after a refresh.
        PayStatistics.getInstance().setSource("2051001").setType("3031").traceExposure();
    }

    /**
     * refreshVipTabs does nothing with a null user. mineHelper is null until initView runs, hence
     * the check.
     */
    private void refreshUserState(User user) {
        refreshVipTabs(user, (SignStatusBean) null);
        if (this.mineHelper != null) {
            this.mineHelper.refreshCard(null);
        }
    }

    @SuppressLint("CheckResult")
    private void updateKugouUserId(boolean wxLogin) {
        try {
            // Looks up a class and static field by name through reflection; if the class or field
            // is absent, or the value is not an Integer, the exception is caught and only logged
            // in debug builds, and the account-bind flag stays unchanged.
            Object mode = ReflectionUtils.getStaticField(ReflectionUtils.loadClass("com.zaltatro.android.auto.channel.byd.BydAccountManager"), "BIND_ACTION_UPDATE");
            LayoutConfig.getInstance().setAccountBind((Integer) mode);
        } catch (Exception e) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setAccountBind: " + e.getMessage());
            }
        }
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread, where onKugouUserChanged or onKugouUserError handles it.
        CarApi.changeKgUser().subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onKugouUserChanged(response),
                        throwable -> onKugouUserError(throwable));
    }

    /**
     * Only a success response with data stores the new user id, then broadcasts KUGOU_ID_RECEIVED,
     * which this fragment's own receiver also listens for, and tags search and data-collection
     * statistics with the id.
     */
    private static void onKugouUserChanged(Response<KugouUser> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "changeKgUser: " + response.toString());
        }
        if (response.isSuccess() && response.getData() != null) {
            AppPrefs.saveKugouUserId(response.getData().getKugouUserId());
            BroadcastUtil.sendBroadcast(new Intent("KUGOU_ID_RECEIVED"));
            SearchStatistics.setUserId(response.getData().getKugouUserId());
            DataCollectUtils.setUserId(response.getData().getKugouUserId());
        }
    }

    private static void onKugouUserError(Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "changeKgUser|authorization throwable： $throwable");
        }
    }

    /**
     * Returns early on an empty address or a finishing activity, and does nothing while the
     * fragment is not visible; otherwise it opens FeedbackFragment with the address under
     * KEY_QR_URL on the UI thread.
     */
    private void showQrDialog(String qrCodeUrl, AbsFrameworkActivity activity) {
        if (TextUtils.isEmpty(qrCodeUrl) || activity.isFinishing()) {
            return;
        }
        if (isVisible()) {
            activity.runOnUiThread(() -> {
                activity.prepareStartFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_QR_URL", qrCodeUrl);
                startFragment(FeedbackFragment.class, bundle);
            });
        }
    }

    /**
     * The last accepted update-check start and the in-progress flag; both are read and written
     * only inside loadLock, by startUpdateCheck and updateCallback.
     */
    private long lastLoadTimeMillis = 0;
    private boolean isLoading = false;
    private final Object loadLock = new Object();

    /**
     * Shows or hides all four VIP icons at once; updateVipIcons hides them all first, then shows
     * the single icon for vipType.
     */
    private void setVipIconsVisibility(int visibility) {
        accountPanel.getBinding().ivVipSvip.setVisibility(visibility);
        accountPanel.getBinding().ivVipSuper.setVisibility(visibility);
        accountPanel.getBinding().ivVipCar.setVisibility(visibility);
        accountPanel.getBinding().ivVipKtv.setVisibility(visibility);
    }

    /**
     * Ends an update check: it hides the progress dialog and clears isLoading under the same lock
     * startUpdateCheck holds, so the next click can start a new check.
     */
    private UpdateCallback updateCallback = new UpdateCallback() {

        @Override
        public void onCheckFinished() {
            synchronized (loadLock) {
                dismissProgressDialog();
                isLoading = false;
            }
        }

    };

    /**
     * Issues the six view-model requests for a logged-in user; their results arrive through the
     * LiveData observers registered in observeViewModel.
     */
    private void loadMineData() {
        mViewModel.loadSignStatus();
        mViewModel.loadFavSongs();
        mViewModel.loadBoughtAlbums();
        mViewModel.onNextClick();
        mViewModel.loadFavLongAudioCount();
        mViewModel.loadBoughtSongLists();
    }

    /**
     * Shows a toast and returns when offline mode is on or the network setting is unavailable.
     */
    private void startUpdateCheck() {
        if (SystemUtil.isOfflineMode(getContext()) || !SystemUtil.isAvailedNetSetting(getContext())) {
            ToastUtil.makeTextRes(getContext(), R.string.network_not_available).show();
            return;
        }
        showNoTextProgressDialog();
        long current = System.currentTimeMillis();
        synchronized (loadLock) {
            // A click is accepted only when no check is running and more than 100 ms have passed
            // since the last accepted one: with the last start at 1000 ms, a click at 1050 ms (50
            // ms later) is ignored, and one at 1150 ms is accepted.
            if (!isLoading && current - lastLoadTimeMillis > 100) {//避免连续点击
                isLoading = true;
                lastLoadTimeMillis = current;
                // The checker is created once, on the first accepted click, and reused for later
                // checks.
                if (updateChecker == null) {
                    updateChecker = new UpdateChecker(getHostActivity(), updateCallback, true, false, false, true);
                }
                //升级检查
                updateChecker.startCheck(true);
            }
        }
    }

    /**
     * Every action the receiver handles is added here; an action missing from this filter never
     * reaches onReceive.
     */
    private void registerUserReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("KUGOU_ID_RECEIVED");
        filter.addAction("com.zaltatro.android.auto.user_login_success");
        filter.addAction("com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_SUCCESS");
        filter.addAction("com.zaltatro.android.auto.update_user_image_action");
        filter.addAction("com.zaltatro.android.auto.user_logout");
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        filter.addAction("ACTION_LIKE_STATE_UPDATE");
        filter.addAction("com.zaltatro.android.auto.refresh_user_info");
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        filter.addAction("ACTION_GOT_SCAN_LOCAL_FINISH");
        filter.addAction("ACTION_DOWNLOAD_MUM_CHANGE");
        BroadcastUtil.registerReceiver(userReceiver, filter);
    }

    /**
     * Confirms before logging out. SystemUtil.logout runs on a KGThreadPool thread, and only
     * afterwards is the progress dialog dismissed on the UI thread.
     */
    private void showLogoutConfirm() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage("确定要退出当前账号?");
        confirmDialog.setButtonMode(2);
        confirmDialog.setPositiveClickListener(new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                KGThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtil.logout();
                        runOnUITread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                    }
                });
            }
        });
        confirmDialog.show();
    }

    private void bindClickListeners() {
        // Count listeners are added before the null check, so count updates are wired even when
        // the panels are missing; onDestroyView removes both.
        SongCountManager.getInstance().addSongCountListener(this);
        SongCountManager.getInstance().addPlayListListener(this);
        // Without the login panel the view was never bound, so no shortcut or settings clicks are
        // set.
        if (loginPanel == null) {
            return;
        }
        shortcutPanel.layoutFav.setOnClickListener(this::onFavClick);
        shortcutPanel.ivFavPlay.setOnClickListener(this::onLikeClick);
        shortcutPanel.ivBookPlay.setOnClickListener(this::onBookClick);
        shortcutPanel.layoutSongList.setOnClickListener(this::onSongListClick);
        shortcutPanel.layoutBookshelf.setOnClickListener(this::onBookshelfClick);
        shortcutPanel.layoutBought.setOnClickListener(this::onBoughtClick);
        shortcutPanel.layoutRecent.setOnClickListener(this::onRecentClick);
        shortcutPanel.ivRecentPlay.setOnClickListener(this::onRecentPlayClick);
        shortcutPanel.layoutLocal.setOnClickListener(this::onLocalClick);
        shortcutPanel.ivLocalPlay.setOnClickListener(this::onLocalPlayClick);
        upgradePanel.layoutSettings.setOnClickListener(this::onSettingsClick);
        upgradePanel.layoutFeedback.setOnClickListener(this::onFeedbackClick);
        upgradePanel.layoutAbout.setOnClickListener(this::onAboutClick);
    }

    private void onBannerClick(View view) {
        showMemberQrDialog();
    }

    /**
     * Opens the member-privilege QR dialog in the child fragment manager and logs one click and
     * one exposure with the same source but different type codes.
     */
    private void showMemberQrDialog() {
        BannerJumpQrDialog dialog = new BannerJumpQrDialog(
                "https://activity.example/cmd/v-328023a8/index.html?source_id=207447",
                "扫码查看完整会员特权",
                "请使用乐听APP扫一扫"
        );
        dialog.show(getChildFragmentManager(), "BannerJumpQRDialog");
        PayStatistics.getInstance().setSource("2051001").setType("3031").setPosition("4013").traceClick();
        PayStatistics.getInstance().setSource("2051001").setType("3050").traceExposure();
    }

    private void onVipSuperClick(View view) {
        showSuperVipState();
    }

    private void onVipSClick(View view) {
        showSvipState();
    }

    private void onVipKtvClick(View view) {
        showKsingState();
    }

    private void onVipCarClick(View view) {
        showCarVipState();
    }

    /**
     * Shared by the QR panel's controls, which initQrLogin registers, and dispatched by view id.
     */
    private View.OnClickListener mineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_qr_refresh_click:
                    reloadQRCode();
                    break;
                case R.id.fl_qr_tip:
                case R.id.iv_check:
                    // Tapping the tip overlay always ticks the agreement box, while tapping the
                    // box itself toggles it; both paths then redraw the QR status so the code
                    // shows only once the box is ticked.
                    if (R.id.fl_qr_tip == v.getId()) {
                        loginPanel.ivCheck.setSelected(true);
                    } else {
                        boolean selected = loginPanel.ivCheck.isSelected();
                        loginPanel.ivCheck.setSelected(!selected);
                    }
                    updateQrStatusViews();
                    AutoTraceUtils.traceLoginModuleClick(loginMode == LOGIN_MODE_WX ? AutoTraceUtils.LOGIN_TYPE_WX : AutoTraceUtils.LOGIN_TYPE_KG, "同意协议", "/我的/登录模块");
                    break;
                case R.id.kg_privacy:
                    AutoWebViewDialog privacyWebViewDialog = AutoWebViewDialog.Companion.newInstanceWithSvw(
                            "乐听隐私政策",
                            PrivacyUtil.getPrivacyText(getContext(), 3),
                            true
                    );
                    privacyWebViewDialog.setStyle(0, R.style.NewUiDialogThemeRounded);
                    privacyWebViewDialog.show(getChildFragmentManager(), "AutoWebViewDialogFragment");
                    break;
                case R.id.kg_service:
                    AutoWebViewDialog userRegisterWebViewDialog = AutoWebViewDialog.Companion.newInstanceWithSvw(
                            "乐听用户服务协议",
                            PrivacyUtil.getPrivacyText(getContext(), 2),
                            true
                    );
                    userRegisterWebViewDialog.setStyle(0, R.style.NewUiDialogThemeRounded);
                    userRegisterWebViewDialog.show(getChildFragmentManager(), "AutoWebViewDialogFragment");
                    break;
                case R.id.tv_tab_kg:
                    updateLoginMode(LOGIN_MODE_KG, true);
                    AutoTraceUtils.traceLoginModuleClick(AutoTraceUtils.LOGIN_TYPE_KG, "切换登录方式", "/我的/登录模块");
                    break;
                case R.id.tv_tab_wx:
                    updateLoginMode(LOGIN_MODE_WX, true);
                    AutoTraceUtils.traceLoginModuleClick(AutoTraceUtils.LOGIN_TYPE_WX, "切换登录方式", "/我的/登录模块");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reloads only the QR view that matches the current login mode; the other one stays hidden.
     */
    private void reloadQRCode() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reloadQRCode loginMode:" + loginMode);
        }
        if (LOGIN_MODE_WX == loginMode) {
            loginPanel.wxQrCodeView.reloadQRCode();
        } else {
            loginPanel.kgQrCodeView.reloadQRCode();
        }
    }

    /**
     * Set on both QR views, which report display, expiry, load errors and login results here; each
     * handler reads loginMode to choose the logo and trace type.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onQRCodeDisplay() {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onQRCodeDisplay loginMode:" + loginMode);
            }
            // A freshly shown code clears both error flags, so updateQrStatusViews hides the
            // refresh layer.
            qrExpired = false;
            qrLoadError = false;
            if (LOGIN_MODE_WX == loginMode) {
                loginPanel.ivQrLogo.setImageResource(R.drawable.ic_wx);
            } else {
                loginPanel.ivQrLogo.setImageResource(R.drawable.ic_kg);
            }
            loginPanel.ivQrLogo.setVisibility(View.VISIBLE);
            updateQrStatusViews();
            if (LOGIN_MODE_WX == loginMode) {
                AutoTraceUtils.traceQrCodeState(AutoTraceUtils.QR_DISPLAY, AutoTraceUtils.LOGIN_TYPE_WX, "/我的/登录模块");
            } else {
                AutoTraceUtils.traceQrCodeState(AutoTraceUtils.QR_DISPLAY, AutoTraceUtils.LOGIN_TYPE_KG, "/我的/登录模块");
            }
        }

        @Override
        public void onQRCodeExpired() {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onQRCodeExpired loginMode:" + loginMode);
            }
            qrExpired = true;
            updateQrStatusViews();
        }

        @Override
        public void loadError(int errCode, String message) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "loadError  loginMode:" + loginMode + "  code:" + errCode + " msg:" + message);
            }
            qrLoadError = true;
            // The mode logo is hidden on failure so it is not drawn over the missing code.
            loginPanel.ivQrLogo.setVisibility(View.GONE);
            updateQrStatusViews();
            if (LOGIN_MODE_WX == loginMode) {
                AutoTraceUtils.traceQrCodeState(AutoTraceUtils.QR_LOAD_FAIL, AutoTraceUtils.LOGIN_TYPE_WX, "/我的/登录模块");
            } else {
                AutoTraceUtils.traceQrCodeState(AutoTraceUtils.QR_LOAD_FAIL, AutoTraceUtils.LOGIN_TYPE_KG, "/我的/登录模块");
            }
        }

        @Override
        public void loginResult(int errCode, String msg) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "loginResult loginMode:" + loginMode + "  code:" + errCode + "  msg:" + msg);
            }
            // An error code of 0 means success: the user id is refreshed, the login-success
            // broadcast goes out, which this fragment's receiver also handles, and the mode is
            // saved so initQrLogin starts with it next time.
            if (errCode == 0) {
                updateKugouUserId(true);
                if (LOGIN_MODE_WX == loginMode) {
                    AutoTraceUtils.traceLoginSuccess(AutoTraceUtils.LOGIN_TYPE_WX);
                } else {
                    AutoTraceUtils.traceLoginSuccess(AutoTraceUtils.LOGIN_TYPE_KG);
                }
                BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.user_login_success"));
                AppPrefs.saveMineLastQrcodeLoginMode(loginMode);
            } else {
                if (LOGIN_MODE_WX == loginMode) {
                    AutoTraceUtils.traceLoginFail(AutoTraceUtils.LOGIN_TYPE_WX, errCode);
                } else {
                    AutoTraceUtils.traceLoginFail(AutoTraceUtils.LOGIN_TYPE_KG, errCode);
                }
                // Any non-zero code shows the failure toast; the scan trace after this branch is
                // sent for both outcomes.
                ToastUtil.makeIconText(getContext(), 0, "登录失败", 0).show();
            }
            AutoTraceUtils.traceLoginModuleClick(LOGIN_MODE_WX == loginMode ? AutoTraceUtils.LOGIN_TYPE_WX : AutoTraceUtils.LOGIN_TYPE_KG, "扫码", "/我的/登录模块");
        }
    };

    /**
     * Wires both QR views to the shared callback, loads them only when visible, sizes them and
     * registers the panel clicks. It must run before updateUserPanel, which calls updateLoginMode
     * and relies on loginMode being set.
     */
    private void initQrLogin() {
        loginPanel.qrCard.setLayerStyle(SystemUtils.dip2px(4.0F), 3, 2);
        loginPanel.qrCard.setLayerStyle(0.0F, 0, 1);
        loginPanel.wxQrCodeView.setLoginCallback(loginCallback);
        loginPanel.kgQrCodeView.setLoginCallback(loginCallback);
        loginPanel.wxQrCodeView.setLoadWhenVisible(true);
        loginPanel.kgQrCodeView.setLoadWhenVisible(true);
        // Both views get the same square size, 120 dp converted to pixels for this screen.
        int qrCodeSize = SystemUtil.dip2px(getContext(), 120.0F);
        loginPanel.kgQrCodeView.updateQRCodeSize(qrCodeSize, qrCodeSize);
        loginPanel.wxQrCodeView.updateQRCodeSize(qrCodeSize, qrCodeSize);
        loginPanel.ivCheck.setOnClickListener(mineClickListener);
        loginPanel.flQrTip.setOnClickListener(mineClickListener);
        loginPanel.qrTabs.tvTabWx.setOnClickListener(mineClickListener);
        loginPanel.qrTabs.tvTabKg.setOnClickListener(mineClickListener);
        loginPanel.tvQrRefreshClick.setOnClickListener(mineClickListener);
        loginPanel.kgService.setOnClickListener(mineClickListener);
        loginPanel.kgPrivacy.setOnClickListener(mineClickListener);
        int mode = AppPrefs.getMineLastQrcodeLoginMode();
        // A negative stored mode means none was ever saved, so the remote config value is used,
        // defaulting to LOGIN_MODE_KG.
        if (mode < 0) {
            loginMode = KGConfigManager.getInstance().getConfigAsInt(CommonConfigKeys.listen_switchparam_qrcode_login_mode, LOGIN_MODE_KG);
        } else {
            loginMode = mode;
        }
    }

    /**
     * Compares the installed version code with the latest one stored in AppPrefs, for example
     * local 100 against stored 101, which shows the new-version text and an update button that
     * runs startUpdateCheck; equal or lower shows the current version name and removes the
     * button's listener.
     */
    private void updateVersionTips() {
        int localVersion = SystemUtils.getVersionCode(KGCommonApplication.getContext());
        int netVersion = AppPrefs.getLatestApkVersion();
        boolean hasNewerVersion = netVersion > localVersion;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "showUpdateTips  localVersion:" + localVersion + "  netVersion:" + netVersion + "  hasNewerVersion:"+hasNewerVersion);
        }
        if (hasNewerVersion) {
            upgradePanel.tvVersionTip.setText("发现新版本");
            upgradePanel.tvVersionTip.setVisibility(View.VISIBLE);
            upgradePanel.tvUpdate.setVisibility(View.VISIBLE);
            upgradePanel.tvUpdate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startUpdateCheck();
                }
            });
        } else {
            upgradePanel.tvVersionTip.setText("已是最新版本V"+SystemUtils.getVersionName(getContext()));
            upgradePanel.tvVersionTip.setVisibility(View.VISIBLE);
            upgradePanel.tvUpdate.setVisibility(View.GONE);
            upgradePanel.tvUpdate.setOnClickListener(null);
        }
    }

    /**
     * Logs the login-module exposure only when the fragment is visible to the user and nobody is
     * logged in.
     */
    private void traceLoginExposure() {
        KGLog.d(TAG, "traceLoginEntranceExposure: isVisibleToUser=" + isVisibleToUser() + ",isLogin=" + UltimateTv.getInstance().isLogin());
        if (isVisibleToUser() && !UltimateTv.getInstance().isLogin()) {
            AutoTraceUtils.traceModuleExposure("/我的/登录模块");
        }
    }

    /**
     * Each shortcut handler first asks ClickGuard and drops the tap when it declines. This one
     * releases the view model before opening the liked-songs page, or the login dialog when logged
     * out.
     */
    private void onFavClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        mViewModel.release();
        if (UltimateTv.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("我喜欢"));
            startFragment(FavFragment.class, bundle);
        } else {
            showLoginDialog();
        }
        AutoTraceUtils.traceClick("我喜欢", "模块主推", "");
    }

    private void onLikeClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (UltimateTv.getInstance().isLogin()) {
            // When the liked list is already the playing source, the button toggles playback;
            // resume plays only when checkResume returns 1.
            if (favSelected) {
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    UltimateSongPlayer.getInstance().pause();
                } else {
                    if (1 == PlayerManager.getInstance().checkResume(true, "mine_like")) {
                        UltimateSongPlayer.getInstance().play();
                    }
                }
            } else {
                // favListId is refilled from AppPrefs after logout cleared it; with no id at all
                // the tap does nothing besides the trace.
                if (TextUtils.isEmpty(favListId)) {
                    favListId = AppPrefs.getMyLikePlaylistId();
                }
                if (!TextUtils.isEmpty(favListId)) {
                    // Starts the load timer that onSongListResponse or the playListErrorEvent
                    // observer stops for the APM play-load trace; page 1 is requested with 50
                    // items, the same page size as favResource.
                    BootManager.getInstance().getEvmeDor().start();
                    mViewModel.loadPlaylistPage(favListId, 1, 50, "self");
                }
            }
        } else {
            showLoginDialog();
        }
        AutoTraceUtils.traceClick("我喜欢", "模块主推", "");
    }

    private void onBookClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        // In long-audio mode the button toggles the current playback; otherwise it asks for the
        // subscribed programs, and onProgramListResponse starts the first one.
        if (PlayerManager.getInstance().isLongAudioMode()) {
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                UltimateSongPlayer.getInstance().pause();
            } else {
                if (1 == PlayerManager.getInstance().checkResume(true, "mine_book")) {
                    UltimateSongPlayer.getInstance().play();
                }
            }
        } else {
            if (UltimateTv.getInstance().isLogin()) {
                mViewModel.loadFavPrograms();
            } else {
                showLoginDialog();
            }
        }
        AutoTraceUtils.traceClick("我的书架", "模块主推", "");
    }

    private void onSongListClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (UltimateTv.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("我的歌单"));
            startFragment(FavListFragment.class, bundle);
        } else {
            showLoginDialog();
        }
        AutoTraceUtils.traceClick("我的歌单", "模块主推", "");
    }

    private void onBookshelfClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (UltimateTv.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("我的书架"));
            startFragment(VoiceBookMineFragment.class, bundle);
        } else {
            showLoginDialog();
        }
        AutoTraceUtils.traceClick("我的书架", "模块主推", "");
    }

    private void onBoughtClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (UltimateTv.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("已购音乐"));
            startFragment(BoughtFragment.class, bundle);
        } else {
            showLoginDialog();
        }
        AutoTraceUtils.traceClick("已购音乐", "模块主推", "");
    }

    private void onRecentClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("最近播放"));
        startFragment(RecentFragment.class, bundle);
        AutoTraceUtils.traceClick("最近播放", "模块主推", "");
    }

    /**
     * Toggles playback when recent plays are already the source; otherwise it loads them, and
     * onRecentSongsResponse builds the queue.
     */
    private void onRecentPlayClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (recentSelected) {
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                UltimateSongPlayer.getInstance().pause();
            } else {
                if (1 == PlayerManager.getInstance().checkResume(true, "mine_recent")) {
                    UltimateSongPlayer.getInstance().play();
                }
            }
        } else {
            mViewModel.loadRecentPlays();
        }
        AutoTraceUtils.traceClick("最近播放", "模块主推", "");
    }

    private void onLocalClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("本地音乐"));
        startFragment(LocalMusicFragment2.class, bundle);
        AutoTraceUtils.traceClick("本地音乐", "模块主推", "");
    }

    /**
     * Same pattern as the recent button, for local songs, with onLocalSongsResponse starting
     * playback.
     */
    private void onLocalPlayClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (localSelected) {
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                UltimateSongPlayer.getInstance().pause();
            } else {
                if (1 == PlayerManager.getInstance().checkResume(true, "mine_local")) {
                    UltimateSongPlayer.getInstance().play();
                }
            }
        } else {
            mViewModel.loadLocalSongs();
        }
        AutoTraceUtils.traceClick("本地音乐", "模块主推", "");
    }

    private void onSettingsClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        startFragment(AutoSettingFragment.class, null);
        AutoTraceUtils.traceClick("设置", "模块主推", "");
    }

    private void onFeedbackClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        // The host activity is cast to AbsFrameworkActivity because showQrDialog needs its
        // fragment-start methods.
        AbsFrameworkActivity attachedActivity = (AbsFrameworkActivity) getHostActivity();
        if (attachedActivity != null) {
            showQrDialog(qrCodeUrl, attachedActivity);
        }
        AutoTraceUtils.traceClick("意见反馈", "模块主推", "");
    }

    private void onAboutClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        startFragment(AboutFragment.class, new Bundle());
        AutoTraceUtils.traceClick("关于乐听", "模块主推", "");
    }

    /**
     * Resets the feedback address to its default before requesting the server one. Runs on view
     * creation and on every setUserVisibleHint(true) once the view model exists; mineHelper is
     * null before initView.
     */
    private void initData() {
        qrCodeUrl = FeedbackLinkRequest.FEEDBACK_URL;
        mViewModel.loadQrCode();
        mViewModel.loadPlayedTime();
        mViewModel.release();
        if (this.mineHelper != null) {
            this.mineHelper.refreshCard(null);
        }
    }

    private void showLoginDialog() {
        VipDialogLauncher.showLoginDialog(getChildFragmentManager());
    }

    /**
     * The resource is built only once per fragment instance. resourceId is taken from favListId
     * on every call.
     */
    private void ensureFavResource() {
        if (favResource == null) {
            favResource = new SongListInfo();
            favResource.resourceType = "TYPE_FAV_LIST";
            favResource.resourceName = "我喜欢";
            // 50 matches the page size onLikeClick requests.
            favResource.pageSize = 50;
        }
        favResource.resourceId = favListId;
    }

    @SuppressLint("DefaultLocale")
    private void observeViewModel() {
        // All observers use the view lifecycle owner, so they are removed in onDestroyView and
        // added again with the next view.
        mViewModel.requestStatus.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                RequestStatus.RequestState state = requestStatus.state;
                if (state == RequestStatus.RequestState.LOADING) {
                } else if (state == RequestStatus.RequestState.COMPLETED) {
                } else if (state == RequestStatus.RequestState.ERROR) {
                }
            }
        });
        // A playlist error stops the timer started in onLikeClick and traces a failed load with
        // the current favListId and a count of 0.
        mViewModel.playListErrorEvent.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    BootManager bootManager = BootManager.getInstance();
                    bootManager.getEvmeDor().stop();
                    ApmStatistics.tracePlayLoad(bootManager.getEvmeDor().getCostTime(), bootManager.getEvmeDor().getCostTime(), false, false, false, favListId, 0);
                }
            }
        });
        // On a sign-status error the VIP tabs are still redrawn from the login user, without sign
        // data.
        mViewModel.signErrorEvent.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    refreshUserState(UltimateTv.getInstance().getLoginUser());
                }
            }
        });
        mViewModel.signLiveData.observe(getViewLifecycleOwner(), this::onSignStatusResponse);
        mViewModel.qrLiveData.observe(getViewLifecycleOwner(), this::onFeedbackQrResponse);
        mViewModel.playListLiveData.observe(getViewLifecycleOwner(), this::onSongListResponse);
        mViewModel.boughtSongListLiveData.observe(getViewLifecycleOwner(), this::onFavSongCountResponse);
        mViewModel.boughtAlbumLiveData.observe(getViewLifecycleOwner(), this::onAlbumCountResponse);
        mViewModel.recentLiveData.observe(getViewLifecycleOwner(), this::onRecentSongsResponse);
        mViewModel.lastPlayedTime.observe(getViewLifecycleOwner(), this::setLocalCount);
        mViewModel.localLiveData.observe(getViewLifecycleOwner(), this::onLocalSongsResponse);
        // The value observed here feeds the bookshelf subscription count and play-button
        // visibility.
        mViewModel.getPlayingPosition().observe(getViewLifecycleOwner(), this::onFavLongAudioCount);
        mViewModel.programListData.observe(getViewLifecycleOwner(), this::onProgramListResponse);
    }

    /**
     * A count of 0 or less makes the play button INVISIBLE, keeping its layout space, instead of
     * GONE.
     */
    private void onFavLongAudioCount(Integer integer) {
        KGLog.i(TAG, "observe FavLongAudioCount:" + integer);
        shortcutPanel.tvBookCount.setText(String.format("订阅 %d", integer));
        shortcutPanel.ivBookPlay.setVisibility(integer <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Plays only the first subscribed program. Its programId must be a decimal integer string,
     * otherwise Integer.parseInt throws NumberFormatException; the program is converted to a
     * ResourceInfo and posted as a click event for whichever subscriber plays it.
     */
    private void onProgramListResponse(Response<FavLongAudioPage> response) {
        if (response.data != null && !CollectionUtils.isEmpty(response.data.list)) {
            shortcutPanel.ivBookPlay.setVisibility(View.VISIBLE);
            LongAudioInfo info = response.data.getList().get(0);
            BookResource bookResource = new BookResource();
            bookResource.id = Integer.parseInt(info.programId);
            bookResource.name = info.programName;
            bookResource.pic = info.programImg;
            ResourceInfo resourceInfo = LongAudioConverter.toResourceInfo(bookResource);
            ResourceItemClickEvent event = new ResourceItemClickEvent(resourceInfo, true, true);
            event.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent());
            EventBus.getDefault().post(event);
        } else {
            KGLog.i(TAG, "observe ProgramListData empty");
            shortcutPanel.ivBookPlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts every recent entry into a Song, clears the current play resource and plays the
     * queue from index 0; an empty or missing list shows a toast and falls back to guess-like
     * playback.
     */
    private void onRecentSongsResponse(Response<List<RecentSongLocal>> response) {
        if (response.data != null && !response.data.isEmpty()) {
            songQueue = new ArrayList<>();
            for (RecentSongLocal song : response.data) {
                songQueue.add(LongAudioConverter.toSong(song));
            }
            PlaybackResourceController.getInstance().clearCurPlayResource();
            PlayerManager.getInstance().playSongs(songQueue, 0, true, "");
        } else {
            showToast("播放队列没有歌曲，请添加歌曲后再操作");
            GuessLikeUtil.playGuessLike(this,"我的/最近播放无歌曲");
        }
    }

    private void onLocalSongsResponse(Response<List<Song>> response) {
        if (response.data != null && !response.data.isEmpty()) {
            PlaybackResourceController.getInstance().clearCurPlayResource();
            PlayerManager.getInstance().playSongs(response.data, 0, true, "");
        } else {
            showToast("播放队列没有歌曲，请添加歌曲后再操作");
            GuessLikeUtil.playGuessLike(this,"我的/本地无歌曲");
        }
    }

    /**
     * Fed by lastPlayedTime, whose value is shown as the local song count, for example 12 as "12
     * 首".
     */
    private void setLocalCount(Long count) {
        shortcutPanel.tvLocalCount.setText(String.format("%d 首", count));
    }

    /**
     * The count is the size of the returned list, not a total field: three albums in the list show
     * "专辑 3", and a null or empty list shows 0.
     */
    private void onAlbumCountResponse(Response<AlbumList> response) {
        if (response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
            shortcutPanel.tvAlbumCount.setText(String.format("专辑 %d", response.data.list.size()));
        } else {
            shortcutPanel.tvAlbumCount.setText("专辑 0");
        }
    }

    /**
     * Like the album counter, the single-song count is the size of the returned list.
     */
    private void onFavSongCountResponse(Response<SongList> response) {
        if (response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
            shortcutPanel.tvSongCount.setText(String.format("单曲 %d", response.data.list.size()));
        } else {
            shortcutPanel.tvSongCount.setText("单曲 0");
        }
    }

    /**
     * Only page 1 posts the play event, with favResource filled with the page and server total; an
     * empty response shows a toast and plays guess-like instead. In every case the timer is
     * stopped and a successful load is traced, with total left at 0 unless page 1 arrived.
     */
    private void onSongListResponse(Response<SongList> response) {
        int total = 0;
        if (response.data == null || response.data.list == null || response.data.list.isEmpty()) {
            showToast("播放队列没有歌曲，请添加歌曲后再操作");
            GuessLikeUtil.playGuessLike(this,"我的/我喜欢无歌曲");
        } else {
            if (response.data.page == 1) {
                ensureFavResource();
                favResource.page = response.data.page;
                favResource.total = response.data.total;
                total = favResource.total;
                EventBus.getDefault().post(
                        new SongListClickEvent(favResource, response.data.list, 0,
                                getPlaySourceTrackerEvent().append("我喜欢"))
                );
            }
        }
        //ApmPoint
        BootManager bootManager = BootManager.getInstance();
        bootManager.getEvmeDor().stop();
        ApmStatistics.tracePlayLoad(bootManager.getEvmeDor().getCostTime(), bootManager.getEvmeDor().getCostTime(), false, false, true, favListId, total);
    }

    /**
     * Keeps the previous address unless the response succeeds and carries data.
     */
    private void onFeedbackQrResponse(Response<UserFeedbackQrData> response) {
        if (response != null && response.isSuccess()) {
            if (response.getData() != null) {
                qrCodeUrl = response.getData().getQrcode();
            }
        }
    }

    /**
     * A successful status is stored in AppPrefs as JSON; refreshVipTabs reads only the user, so
     * the tabs are redrawn the same way whether or not the status arrived.
     */
    private void onSignStatusResponse(Response<SignStatusBean> response) {
        SignStatusBean signStatusBean = null;
        if (response != null && response.isSuccess()) {
            signStatusBean = response.data;
            AppPrefs.saveSignStatus(new Gson().toJson(signStatusBean));
        }
        refreshVipTabs(UltimateTv.getInstance().getLoginUser(), signStatusBean);
    }

    /**
     * A null song leaves all four flags and highlights unchanged. Each flag is recomputed from the
     * song's source id, and only one of the fav, recent and local flags can match a given id.
     */
    private void updateSelectedSource(KGMusic song) {
        if (song != null) {
            String sourceId = song.fromSourceId;
            if (!TextUtils.isEmpty(sourceId) && sourceId.equals(AppPrefs.getMyLikePlaylistId())) {
                this.favSelected = true;
            } else {
                this.favSelected = false;
            }
            shortcutPanel.ivFavPlay.setSelected(this.favSelected);
            if ("source_recent_id".equals(sourceId)) {
                this.recentSelected = true;
            } else {
                this.recentSelected = false;
            }
            shortcutPanel.ivRecentPlay.setSelected(this.recentSelected);
            if (!TextUtils.isEmpty(sourceId) && "source_local_id".contains(sourceId)) {
                this.localSelected = true;
            } else {
                this.localSelected = false;
            }
            shortcutPanel.ivLocalPlay.setSelected(this.localSelected);
            // The book highlight follows the player's long-audio mode, not the song's source id.
            if (PlayerManager.instance.isLongAudioMode()) {
                this.bookSelected = true;
            } else {
                this.bookSelected = false;
            }
            shortcutPanel.ivBookPlay.setSelected(bookSelected);
        }
    }

    /**
     * Runs after a car-free event's user-info refresh so the car effect uses the new privileges.
     */
    private static void refreshAnimationEffect() {
        //刷新座驾特效
        PlayEffectManagerHolder.getInstance().refreshAnimationEffectData();
    }

    @Override
    public void onFavSongCountChanged(long count) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getMyFavSongCount cnt=" + count);
        }
        // Locale.getDefault() formats the digits for the device locale, for example "25首".
        shortcutPanel.tvFavCount.setText(String.format(Locale.getDefault(), "%d首", count));
    }

    @Override
    public void onPlayListCountChanged(long selfPlayListCount, long netPlayListCount) {
        // One is subtracted from the self-built count with a floor of 1: 3 lists show "自建 2", and
        // 0 or 1 list shows "自建 1".
        shortcutPanel.tvSelfPlaylistCount.setText(String.format("自建 %d", Math.max(1L, selfPlayListCount - 1L)));
        shortcutPanel.tvCollectPlaylistCount.setText(String.format("收藏 %d", netPlayListCount));
    }

    @Override
    public void onRecentSongCountChanged(long count) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getRecentSongCount cnt=" + count);
        }
        shortcutPanel.tvRecentCount.setText(String.format(Locale.getDefault(), "%d首", count));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without the container; the panel bindings and helper wrappers are kept in
        // fields because every later method draws through them.
        binding = MineFragmentBinding.inflate(LayoutInflater.from(getContext()));

        this.loginPanel = binding.userGroup;
        this.shortcutPanel = binding.assetGroup;
        this.upgradePanel = binding.layoutOther;
        this.vipTabPanel = new VipTabHelper(binding.vipGroup.vipTabs);
        this.accountPanel = new VipCardHelper(binding.vipGroup.vipCard);
        this.bannerPanel = new PrivilegeViewHelper(binding.vipGroup.privilegeLayout);
        // The privilege banner opens the member QR dialog through onBannerClick.
        bannerPanel.setOnClickListener(this::onBannerClick);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Undoes every registration made in onViewCreated and bindClickListeners, so no broadcast,
        // count, skin or event callback reaches a destroyed view.
        super.onDestroyView();
        BroadcastUtil.unregisterReceiver(userReceiver);
        SongCountManager.getInstance().removeSongCountListener(this);
        SongCountManager.getInstance().removePlayListListener(this);
        SkinManager.getInstance().removeObserver(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the local counter and highlights each time the fragment resumes; logged-in
        // users reload all mine data, and logged-out users preload both login QR codes through the
        // cache manager.
        mViewModel.loadPlayedTime();
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            updateSelectedSource(UltimateSongPlayer.getInstance().getCurPlaySong());
        }
        if (UltimateTv.getInstance().isLogin()) {
            loadMineData();
        } else {
            QRCodeCacheManager.getInstance().preloadWxoaLoginQRCode();
            QRCodeCacheManager.getInstance().preloadKgLoginQRCode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initView creates the panels and mineHelper used by initData,
        // bindClickListeners needs the panels, and the observers and receivers are attached last,
        // once every view they update exists.
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        bindClickListeners();
        observeViewModel();
        registerUserReceiver();
        SkinManager.getInstance().addObserver(this);
        // The check avoids registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (!isLocalMusicSwitchOn) {
            shortcutPanel.layoutLocal.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread by EventBus; passes the dialog event to mineHelper so it can
     * refresh its card.
     */
    public void onEventMainThread(CommonDialogEvent event) {
        if (this.mineHelper != null) {
            this.mineHelper.refreshCard(event);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when there are no views to update yet.
        if (binding == null) {
            return;
        }
        // The 100 ms delay lets the root view be measured before adjustLandscapeLayout reads its
        // height.
        binding.getRoot().postDelayed(() -> adjustLandscapeLayout(), 100);
        KGLog.d(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            PayStatistics.getInstance().setSource("2021").setType("3031").traceExposure();
            if (mViewModel != null) {
                initData();
            }
        } else {
            // When the tab is hidden in landscape the content scrolls back to the top, so it opens
            // there next time.
            if (isLandScape()) {
                binding.getRoot().scrollTo(0, 0);
            }
        }
        if (needQrReload) {
            reloadQRCode();
            needQrReload = false;
        }
        traceLoginExposure();
        // Shows or hides the QR views for the current mode according to visibility and login
        // state.
        updateLoginMode(loginMode, isVisibleToUser);
    }

    /**
     * Applies only in density mode 2 in landscape: a measured root height of 442 dp or less gets a
     * 10 dp spacer and 35 dp titles, anything taller gets 15 dp and 50 dp. An
     * IllegalStateException is ignored and the sizes stay unchanged.
     */
    private void adjustLandscapeLayout() {
        try {
            if (ScreenDensityHelper.getDensityMode() == 2 && SystemUtil.isLandScape()) {
                int viewHeight = SystemUtils.dip2px(15.0F);
                int loginHeight = SystemUtils.dip2px(50.0F);
                int vipHeight = SystemUtils.dip2px(50.0F);
                int height = binding.getRoot().getMeasuredHeight();
                if (height <= SystemUtils.dip2px(442.0F)) {
                    viewHeight = SystemUtils.dip2px(10.0F);
                    loginHeight = SystemUtils.dip2px(35.0F);
                    vipHeight = SystemUtils.dip2px(35.0F);
                }
                // The spacer binding is checked for null, so the asset and other-section titles
                // are still resized when the spacer is absent.
                if (binding.space != null) {
                    ViewGroup.LayoutParams params = binding.space.getLayoutParams();
                    params.height = viewHeight;
                    binding.space.setLayoutParams(params);
                }

                ViewGroup.LayoutParams loginParams = binding.assetGroup.tvAssetTitle.getLayoutParams();
                loginParams.height = loginHeight;
                binding.assetGroup.tvAssetTitle.setLayoutParams(loginParams);

                ViewGroup.LayoutParams vipParams = binding.layoutOther.tvOtherTitle.getLayoutParams();
                vipParams.height = vipHeight;
                binding.layoutOther.tvOtherTitle.setLayoutParams(vipParams);
            }
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void updateHomeBottomLayoutVisible(MediaActivity mediaActivity, HomeBottomLayout bottomLayout, boolean visibility) {
        // The bar's height is read in a post so it has been laid out; a visible bar becomes the
        // content's bottom padding, for example 96 px in portrait or 96 px plus 15 dp in
        // landscape, and a hidden bar gives 0.
        if (bottomLayout != null) {
            bottomLayout.setEnableVisible(visibility);
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    KGLog.d(TAG, "updateHomeBottomLayoutVisible height="+bottomLayout.getHeight());
                    final int paddingBottom = visibility ? bottomLayout.getHeight() : 0;
                    // The padding is changed and the content view redrawn only when the current
                    // bottom padding differs.
                    if (mView != null && mView.getPaddingBottom() != paddingBottom) {
                        ViewExtUtils.updatePadding(mView, null, 0, null, isLandScape() ? paddingBottom + SystemUtils.dip2px(15.0F) : paddingBottom);
                        mediaActivity.getContentView().postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Redraws the card and car effect after a car-free grant, but only once initView has created
     * mineHelper.
     */
    public void onEventMainThread(CarFreeGotEvent event) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "CarFreeInfoChangeEvent, helper:" + this.mineHelper);
        }
        if (this.mineHelper != null) {
            this.refreshUserInfo2(() -> {
                refreshAnimationEffect();
            });
        }
    }

    /**
     * Delivered when an upgrade check updates the stored version, so the version tip and update
     * button redraw.
     */
    public void onEventMainThread(ApkUpgradeEvent event) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "ApkUpgradeEvent");
        }
        updateVersionTips();
    }

    /**
     * After a skin change, redraws the user panel without reloading data, the play highlights, and
     * for logged-in users the VIP tabs, card and banner; then the backgrounds and the car-free
     * card.
     */
    @Override
    public void onSkinUpdate(Object arg) {
        updateUserPanel(UltimateTv.getInstance().isLogin(), false);
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            updateSelectedSource(UltimateSongPlayer.getInstance().getCurPlaySong());
        }
        if (UltimateTv.getInstance().isLogin()) {
            refreshVipTabs(UltimateTv.getInstance().getLoginUser(), (SignStatusBean) null);
            vipTabPanel.refreshSelection();
            accountPanel.refreshTab();
            bannerPanel.refresh();
        }
        updateBackground();
        if (this.mineHelper != null) {
            this.mineHelper.refreshView();
        }
    }

    /**
     * Landscape uses flat backgrounds for the QR card and VIP group, 10 percent white at night and
     * white by day; portrait uses the gradient border at night or the item drawable by day, and
     * clears the shortcut and other-section backgrounds.
     */
    private void updateBackground() {
        KGLog.d(TAG, "setBackgroundBorder: " + isLandScape() + ",isNight:" + SkinManager.getInstance().isNightMode());
        updateTabStyle();
        if (isLandScape()) {
            if (SkinManager.getInstance().isNightMode()) {
                loginPanel.qrCard.setBackgroundColor(getResources().getColor(R.color.white_10alpha));
                binding.vipGroup.getRoot().setBackgroundColor(getResources().getColor(R.color.white_10alpha));
            } else {
                loginPanel.qrCard.setBackgroundColor(getResources().getColor(R.color.white));
                binding.vipGroup.getRoot().setBackgroundColor(Color.WHITE);
            }
        } else {
            if (SkinManager.getInstance().isNightMode()) {
                binding.vipGroup.getRoot().setBackground(createGradientBackground());
                loginPanel.qrCard.setBackgroundColor(getResources().getColor(R.color.white_10alpha));
            } else {
                binding.vipGroup.getRoot().setBackgroundResource(R.drawable.mine_bg_item);
                loginPanel.qrCard.setBackgroundColor(getResources().getColor(R.color.white));
            }
            shortcutPanel.getRoot().setBackgroundResource(0);
            upgradePanel.getRoot().setBackgroundResource(0);
        }
    }

    @NonNull
    private GradientBorderDrawable createGradientBackground() {
        // Stroke colors fade from 10 percent white to transparent and the fill stays transparent,
        // so only the border shows over the night background.
        GradientBorderDrawable gradientDrawable = new GradientBorderDrawable(SystemUtil.dip2px(getContext(),1.0F), SystemUtil.dip2px(getContext(),4.0F));
        gradientDrawable.setStrokeColors(new Integer[]{getContext().getResources().getColor(R.color.white_10alpha), getContext().getResources().getColor(R.color.transparent)});
        gradientDrawable.setSolidColors(new Integer[]{getContext().getResources().getColor(R.color.transparent), getContext().getResources().getColor(R.color.transparent)});
        return gradientDrawable;
    }



    private void initView() {
        if (binding == null) {
            return;
        }
        // The padding values are raw pixels, not dp, and apply only in landscape when the layout
        // config asks for content margins.
        if (LayoutConfig.getInstance().isContentNeedMargin()) {
            if (isLandScape()) {
                binding.clContentLayout.setPadding(50, 0, 50, 20);
            }
        }
        initQrLogin();
        updateUserPanel(UltimateTv.getInstance().isLogin(), true);
        applyTextStyles();
        // mineHelper must exist before its refresh listener is given to the VIP tab panel, and
        // before initData, refreshUserState and the event handlers use it.
        mineHelper = new CarFreeHelper(this, binding.vipGroup.vipCard.carFreeLayout);
        mineHelper.setAnchorView(binding.vipGroup.vipCard.carFreeAnchor);
        vipTabPanel.setTabListener(mineHelper.getRefreshListener());
        updateBackground();
        updateVersionTips();
    }

    private void applyTextStyles() {
        // FILL_AND_STROKE with a 0.5 px stroke thickens the title glyphs a little; the two section
        // headers use fake bold instead.
        shortcutPanel.tvFavTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        shortcutPanel.tvFavTitle.getPaint().setStrokeWidth(0.5f);
        shortcutPanel.tvSongListTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        shortcutPanel.tvSongListTitle.getPaint().setStrokeWidth(0.5f);
        shortcutPanel.tvBoughtTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        shortcutPanel.tvBoughtTitle.getPaint().setStrokeWidth(0.5f);
        shortcutPanel.tvRecentTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        shortcutPanel.tvRecentTitle.getPaint().setStrokeWidth(0.5f);
        shortcutPanel.tvLocalTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        shortcutPanel.tvLocalTitle.getPaint().setStrokeWidth(0.5f);

        upgradePanel.tvSettingsTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        upgradePanel.tvSettingsTitle.getPaint().setStrokeWidth(0.5f);
        upgradePanel.tvFeedbackTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        upgradePanel.tvFeedbackTitle.getPaint().setStrokeWidth(0.5f);
        upgradePanel.tvAboutTitle.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        upgradePanel.tvAboutTitle.getPaint().setStrokeWidth(0.5f);

        shortcutPanel.tvAssetTitle.getPaint().setFakeBoldText(true);
        upgradePanel.tvOtherTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * The VIP group is shown only when the login flag is set and a user object exists; otherwise
     * the QR panel comes back and the counters reset to 0, though the recent and local counts keep
     * their values.
     */
    private void updateUserPanel(boolean isLoggedIn, boolean isUserSwitch) {
        final User loginUser = UltimateTv.getInstance().getLoginUser();
        if (isLoggedIn && loginUser != null) {
            loginPanel.getRoot().setVisibility(View.GONE);
            binding.vipGroup.getRoot().setVisibility(View.VISIBLE);
            ImageLoader.loadImage(loginUser.getAvatar(), R.drawable.ic_mine_default_head, accountPanel.getBinding().ivAvatar);
            accountPanel.getBinding().tvNickName.setText(loginUser.getNickName());
            // Only a user switch reloads all data, so skin changes and user-info refreshes only
            // redraw the name and avatar.
            if (isUserSwitch) {
                loadMineData();
            }
        } else {
            loginPanel.getRoot().setVisibility(View.VISIBLE);
            binding.vipGroup.getRoot().setVisibility(View.GONE);
            shortcutPanel.tvFavCount.setText("0首");
            shortcutPanel.tvSelfPlaylistCount.setText("自建 0");
            shortcutPanel.tvCollectPlaylistCount.setText("收藏 0");
            shortcutPanel.tvSongCount.setText("单曲 0");
            shortcutPanel.tvAlbumCount.setText("专辑 0");
        }
        // Always passes true for visibility; when logged in updateLoginMode hides both QR views
        // and the logo.
        updateLoginMode(loginMode, true);
    }

    private void refreshUserInfoAsync() {
        refreshUserInfo2(null);
    }

    /**
     * The sign status argument is not read; a null user skips the redraw entirely.
     */
    private void refreshVipTabs(User user, SignStatusBean signStatus) {
        if (user == null) {
            return;
        }
        updateVipTabs();
    }

    private void updateLoginMode(int newLoginMode, boolean userVisibleHint) {
        boolean isLogin = UltimateTv.getInstance().isLogin();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "updateLoginMode:" + newLoginMode + "  isLogin:" + isLogin + "   isVisibleToUser:" + userVisibleHint);
        }
        // The QR views change only while logged out and visible; in every other case both views
        // and the logo are hidden.
        if (!isLogin && userVisibleHint) {
            // Switching modes hides the old logo until onQRCodeDisplay sets the new mode's logo.
            if (newLoginMode != loginMode) {
                loginPanel.ivQrLogo.setVisibility(View.GONE);
            }
            loginMode = newLoginMode;
            switch (loginMode) {
                case LOGIN_MODE_WX:
                    loginPanel.wxQrCodeView.setVisibility(View.VISIBLE);
                    loginPanel.kgQrCodeView.setVisibility(View.GONE);
                    break;
                case LOGIN_MODE_KG:
                    loginPanel.wxQrCodeView.setVisibility(View.GONE);
                    loginPanel.kgQrCodeView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            updateTabStyle();
            updateQrStatusViews();
        } else {
            loginPanel.wxQrCodeView.setVisibility(View.GONE);
            loginPanel.kgQrCodeView.setVisibility(View.GONE);
            loginPanel.ivQrLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the left or right selected-tab background by mode and tints it for day or night; the
     * active tab's text gets full white or black and the other tab 30 percent alpha. It also
     * retints the agreement box, since its color depends on selection.
     */
    private void updateTabStyle() {
        if (loginMode == LOGIN_MODE_WX) {
            Drawable drawable = getResources().getDrawable(R.drawable.mine_qrcode_tab_bg_select_left);
            if (SkinManager.getInstance().isNightMode()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white_10alpha), PorterDuff.Mode.SRC_IN));
                }
                loginPanel.qrTabs.tvTabKg.setTextColor(getResources().getColor(R.color.white_30alpha));
                loginPanel.qrTabs.tvTabWx.setTextColor(getResources().getColor(R.color.white));
            } else {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                }
                loginPanel.qrTabs.tvTabKg.setTextColor(getResources().getColor(R.color.black_30alpha));
                loginPanel.qrTabs.tvTabWx.setTextColor(getResources().getColor(R.color.black));
            }
            loginPanel.qrTabs.getRoot().setBackground(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.mine_qrcode_tab_bg_select_right);
            if (SkinManager.getInstance().isNightMode()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white_10alpha), PorterDuff.Mode.SRC_IN));
                }
                loginPanel.qrTabs.tvTabKg.setTextColor(getResources().getColor(R.color.white));
                loginPanel.qrTabs.tvTabWx.setTextColor(getResources().getColor(R.color.white_30alpha));
            } else {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN));
                }
                loginPanel.qrTabs.tvTabKg.setTextColor(getResources().getColor(R.color.black));
                loginPanel.qrTabs.tvTabWx.setTextColor(getResources().getColor(R.color.black_30alpha));
            }
            loginPanel.qrTabs.getRoot().setBackground(drawable);
        }
        tintQrIcon();
    }

    private void tintQrIcon() {
        Drawable drawable = loginPanel.ivCheck.getDrawable();
        if (drawable == null) {
            return;
        }
        // The agreement box uses the link color when ticked and the unlink color otherwise, both
        // read from the skin resources.
        if (loginPanel.ivCheck.isSelected()) {
            drawable.setColorFilter(SkinResourceManager.getInstance().getColor(R.color.dialog_login_link_text_color), PorterDuff.Mode.SRC_IN);
        } else {
            drawable.setColorFilter(SkinResourceManager.getInstance().getColor(R.color.dialog_login_unlink_text_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Without the agreement ticked, the tip overlay covers the code and no refresh layer shows.
     * With it ticked, the refresh layer appears with the expired or load-failed text, expired
     * first, or is hidden when the code is fine.
     */
    private void updateQrStatusViews() {
        if (loginPanel.ivCheck.isSelected()) {
            loginPanel.flQrTip.setVisibility(View.GONE);
            if (qrExpired) {
                loginPanel.qrRefreshLayout.setVisibility(View.VISIBLE);
                loginPanel.tvQrStatus.setText("二维码已过期");
                loginPanel.tvQrStatus.setVisibility(View.VISIBLE);
            } else if (qrLoadError) {
                loginPanel.qrRefreshLayout.setVisibility(View.VISIBLE);
                loginPanel.tvQrStatus.setText("二维码加载失败");
                loginPanel.tvQrStatus.setVisibility(View.VISIBLE);
            } else {
                loginPanel.qrRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            loginPanel.flQrTip.setVisibility(View.VISIBLE);
            loginPanel.qrRefreshLayout.setVisibility(View.GONE);
        }
        updateTabStyle();
    }

    /**
     * Runs on the UI thread after the user info refresh: it redraws the VIP tabs and card, then
     * runs the optional callback, for example the car effect refresh.
     */
    private void refreshUserInfoAndRun(Runnable callback) {
        refreshUserState(UltimateTv.getInstance().getLoginUser());
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * The result code and message are only logged; the redraw runs whether or not the refresh
     * succeeded.
     */
    private void onRefreshUserInfoCallback(Runnable callback, int code, String msg) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "refreshUserInfo callback:" + code + ":" + msg);
        }
        runOnUITread(() -> refreshUserInfoAndRun(callback));
    }

    /**
     * Starts the asynchronous user-info refresh; its callback hops back to the UI thread through
     * onRefreshUserInfoCallback before touching views.
     */
    private void refreshUserInfo2(Runnable callback) {
        UltimateTv.getInstance().refreshUserInfo(getContext(), (code, msg) -> onRefreshUserInfoCallback(callback, code, msg));
    }


    private void updateVipTabs() {
        int vips = PlayerManager.getInstance().getVipTabFlags();
        // Each tab is shown only for exact flag values: vips 4 gives super and SVIP, 2 gives super
        // and car, 16 gives KSing and car, and 64 gives KSing only; any other value shows none of
        // the four tabs.
        boolean hasSuVip = vips == 1 || vips == 2 || vips == 4;
        boolean hasSVip = vips == 4 || vips == 32;
        // KSing is true for 16 when SVIP is false and always for 64; since 16 never sets hasSVip,
        // both 16 and 64 show the KSing tab.
        boolean hasKSVip = (hasSVip ? false : vips == 16) || vips == 64;
        boolean hasCarVip = vips == 8 || vips == 16 || vips == 2;

        vipTabPanel.setSuperVipVisible(hasSuVip);
        vipTabPanel.setLuxuryVipVisible(hasSVip);
        vipTabPanel.setCarVipVisible(hasCarVip);
        vipTabPanel.setKsingVipVisible(hasKSVip);

        KGLog.i(TAG, "updateVipTab: " + hasSuVip + " " + hasSVip + " " + hasKSVip + " " + hasCarVip + "," + vipType + " " + vips);

        // Click listeners are set only on visible tabs; a tab hidden by a later update keeps its
        // earlier listener.
        if (hasSuVip) {
            vipTabPanel.getBinding().superVip.setOnClickListener(this::onVipSuperClick);
        }

        if (hasSVip) {
            vipTabPanel.getBinding().luxuryVip.setOnClickListener(this::onVipSClick);
        }

        if (hasKSVip) {
            vipTabPanel.getBinding().ksingVip.setOnClickListener(this::onVipKtvClick);
        }

        if (hasCarVip) {
            vipTabPanel.getBinding().carVip.setOnClickListener(this::onVipCarClick);
        }

        // With no chosen tab the priority is super, SVIP, KSing, car: flags 16 pick KSing (2) over
        // car, and a value with no tab falls back to super (0) and logs an error.
        if (vipType == -1) {
            if (hasSuVip) {
                vipType = 0;
            } else if (hasSVip) {
                vipType = 1;
            } else if (hasKSVip) {
                vipType = 2;
            } else if (hasCarVip) {
                vipType = 3;
            } else {
                KGLog.e(TAG, "updateVipTab: nothing vip to show");
                vipType = 0;
            }
        }
        // Redraws the chosen state even when vipType was already set, so a refresh keeps the
        // user's last tab.
        if (vipType == 0) {
            showSuperVipState();
        } else if (vipType == 1) {
            showSvipState();
        } else if (vipType == 2) {
            showKsingState();
        } else if (vipType == 3) {
            showCarVipState();
        }
    }

    /**
     * Unlike the other states, the pay text here is a literal, and its click also sends a generic
     * click trace.
     */
    private void showCarVipState() {
        vipType = 3;
        vipTabPanel.selectCarTab();
        accountPanel.selectCarTab();
        bannerPanel.selectCar();
        User user = UltimateTv.getInstance().getLoginUser();
        // A null user counts as no car VIP, so the card shows the not-opened text and the
        // open-membership text.
        boolean isVip = user != null && UserPrivilegeUtils.isVipValid(user.carVipEndTime, user.isVip());
        accountPanel.getBinding().tvVipExpire.setText(isVip ? UserPrivilegeUtils.formatCarVipExpire("%s到期") : "未开通VIP");
        String payDesc = isVip ? " 续费会员" : " 开通会员";
        accountPanel.getBinding().tvPay.setText(payDesc);
        accountPanel.getBinding().tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayStatistics.getInstance().setSource("202102").setType("3031");
                VipDialogLauncher.showVipTipDialog(getHostActivity(), getHostActivity().getSupportFragmentManager(), VipDialogConstants.VipTipType.TYPE_CAR_VIP, true, null, null);
                AutoTraceUtils.traceClick("开通会员", "模块主推", "");
            }
        });
        updateVipIcons();
    }

    /**
     * SVIP validity is read from svipEndTime together with the common VIP flag.
     */
    private void showSvipState() {
        vipType = 1;
        vipTabPanel.selectLuxuryTab();
        accountPanel.selectLuxuryTab();
        bannerPanel.selectSvip();
        User user = UltimateTv.getInstance().getLoginUser();
        boolean isVip = user != null && UserPrivilegeUtils.isVipValid(user.svipEndTime, user.isVip());
        accountPanel.getBinding().tvVipExpire.setText(isVip ? UserPrivilegeUtils.formatSvipExpire("%s到期") : "未开通VIP");
        String payDesc = isVip ? getResources().getString(R.string.mine_account_continue_pay) : getResources().getString(R.string.mine_account_pay);
        accountPanel.getBinding().tvPay.setText(payDesc);
        accountPanel.getBinding().tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayStatistics.getInstance().setSource("202104").setType("3031");
                VipDialogLauncher.showVipTipDialog(getHostActivity(), getHostActivity().getSupportFragmentManager(), VipDialogConstants.VipTipType.TYPE_S_VIP, true, null, null);
            }
        });
        updateVipIcons();
        PayStatistics.getInstance().setSource("2051001").setType("3031").traceExposure();
    }

    /**
     * KSing validity uses its own end time and flag; its pay button opens the SVIP tip dialog type
     * with the same source code as SVIP.
     */
    private void showKsingState() {
        vipType = 2;
        vipTabPanel.selectKsingTab();
        accountPanel.selectKsingTab();
        bannerPanel.selectKsing();
        User user = UltimateTv.getInstance().getLoginUser();
        boolean isVip = user != null && UserPrivilegeUtils.isVipValid(user.vipEndTimeForKSing, user.isVipForKSing());
        accountPanel.getBinding().tvVipExpire.setText(isVip ? UserPrivilegeUtils.formatKsingVipExpire("%s到期") : "未开通VIP");
        String payDesc = isVip ? getResources().getString(R.string.mine_account_continue_pay) : getResources().getString(R.string.mine_account_pay);
        accountPanel.getBinding().tvPay.setText(payDesc);
        accountPanel.getBinding().tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayStatistics.getInstance().setSource("202104").setType("3031");
                VipDialogLauncher.showVipTipDialog(getHostActivity(), getHostActivity().getSupportFragmentManager(), VipDialogConstants.VipTipType.TYPE_S_VIP, true, null, null);
            }
        });
        updateVipIcons();
    }

    /**
     * Returns without changing the icons when no user is logged in. Otherwise it shows only the
     * icon for vipType, with the active or inactive drawable chosen from that privilege's
     * validity.
     */
    private void updateVipIcons() {
        User user = UltimateTv.getInstance().getLoginUser();
        if (user == null) {
            return;
        }
        boolean isCarVip = UserPrivilegeUtils.isVipValid(user.carVipEndTime, user.isVip());
        boolean isVip = UserPrivilegeUtils.isVipValid(user.svipEndTime, user.isVip());
        boolean isSuVip = UserPrivilegeUtils.isVipValid(user.suVipEndTime, user.isSuVip());
        boolean isKsVip = UserPrivilegeUtils.isVipValid(user.vipEndTimeForKSing, user.isVipForKSing());

        setVipIconsVisibility(View.GONE);
        if (vipType == 0) {
            accountPanel.getBinding().ivVipSuper.setVisibility(View.VISIBLE);
            accountPanel.getBinding().ivVipSuper.setImageResource(isSuVip ? R.drawable.ic_vip_super : R.drawable.ic_no_vip_super);
        } else if (vipType == 1) {
            accountPanel.getBinding().ivVipSvip.setVisibility(View.VISIBLE);
            accountPanel.getBinding().ivVipSvip.setImageResource(isVip ? R.drawable.ic_vip_s : R.drawable.ic_no_vip_s);
        } else if (vipType == 2) {
            accountPanel.getBinding().ivVipKtv.setVisibility(View.VISIBLE);
            accountPanel.getBinding().ivVipKtv.setImageResource(isKsVip ? R.drawable.ic_vip_ktv : R.drawable.ic_no_vip_ktv);
        } else if (vipType == 3) {
            accountPanel.getBinding().ivVipCar.setVisibility(View.VISIBLE);
            accountPanel.getBinding().ivVipCar.setImageResource(isCarVip ? R.drawable.ic_vip_car : R.drawable.ic_no_vip_car);
        }
        // On this channel the KSing icon stays hidden even when vipType is 2.
        if (ChannelEnum.nio203213.isHit()) {
            accountPanel.getBinding().ivVipKtv.setVisibility(View.GONE);
        }
    }

}
