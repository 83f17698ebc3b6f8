/*
 * Shows a sheet listing the audio qualities the current song supports. It then switches playback
 * quality or, in download mode, records a quality for a download callback. A caller builds it,
 * sets download mode, the home-bar layout and a listener, and calls setupQualityList before
 * showing it. initView binds the adapter to the items that method fills. Row clicks go through
 * handleQualitySelected, which sends guests to login, sends missing memberships to a membership
 * tip, and otherwise applies or records the quality. A receiver registered in onCreate and removed
 * in onDestroy closes the sheet when the song changes and replays a pick that was deferred until
 * login.
 */
package com.zaltatro.android.auto.ui.dialog.audioquality;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import model.QualityGroup;
import model.AudioQualityEnum;
import config.LayoutConfig;
import app.ui.binding.AudioQualityDialogBinding;
import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants.VipTipType;
import com.zaltatro.android.auto.ui.fragment.audioquality.AudioQualityFragment;
import com.zaltatro.android.auto.ui.fragment.audioquality.viewbinder.AudioQualityViewBinder;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.FooterItem;
import com.zaltatro.android.auto.ui.FooterViewBinder;
import com.zaltatro.android.auto.utils.ExtendUtilsKt;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.common.FeatureChecker;
import com.zaltatro.android.common.utils.ResourceFilter;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.entity.SongInfo;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Also acts as the click listener for the close icon and the download button, both handled in
 * onClick.
 */
public class AudioQualityDialog extends AbsDriveDialogFragment implements View.OnClickListener {
    public static final String TAG = "AutoRichanAudioQuality";
    private AudioQualityDialogBinding binding;
    /**
     * Backing list for the adapter, filled by setupQualityList with at most one QualityGroup
     * followed by a FooterItem. The adapter holds this same list, so edits show after
     * notifyDataSetChanged.
     */
    private final List<Object> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private boolean dataLoaded = false;
    /**
     * Type that isCurrentQuality compares each row against. It starts as the value passed to
     * setupQualityList and, in download mode, follows each accepted pick.
     */
    private int currentQuality; // 当前播放的音质（用于播放）
    /**
     * Handed to the callback by the download button. It is null when the initial type has no entry
     * in qualityEnumMap, and the button then shows a toast instead.
     */
    private AudioQualityEnum selectedQuality; // 当前选中的音质（用于下载，可独立于currentQuality）
    private QualitySelectListener callBack;
    private boolean isDownloadMode = false; // 是否为下载模式
    private List<SongInfo.QualityInfo> qualityInfoList = new ArrayList<>();
    /**
     * Maps quality type codes to the static AudioQualityEnum objects and is filled lazily by
     * setupQualityList. The values are those shared objects, so applyQualityInfo writes onto them
     * directly.
     */
    private SparseArray<AudioQualityEnum> qualityEnumMap = new SparseArray<>();
    private int topPadding = 0;
    /**
     * Set when a guest picks a member quality. The receiver replays it after the login broadcast,
     * but only while AudioQualityUtil.autoSwitchEnabled is still true.
     */
    private AudioQualityEnum pendingQuality = null; // 待处理的未登录音质
    // 音质类型遍历顺序
    private final int[] qualityTypeOrder = {7, 6, 8, 10, 5, 3, 2, 1, 0};

    /**
     * Handles the two actions registered in onCreate: a song change and a login success.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The song-change close only applies once setupQualityList has set dataLoaded, so an
            // earlier broadcast leaves the dialog open.
            if (dataLoaded && "com.zaltatro.ultimatetv.action.play_song_modified".equals(action)) {
                dismissAllowingStateLoss();
            } else if ("com.zaltatro.android.auto.user_login_success".equals(action)) {
                // The pending pick and the static flag are both cleared after the replay, so a
                // second login broadcast does nothing.
                if (pendingQuality != null &&  AudioQualityUtil.autoSwitchEnabled) {
                    handleQualitySelected(pendingQuality);
                    pendingQuality = null;
                    AudioQualityUtil.autoSwitchEnabled =false;
                    if (KGLog.DEBUG)KGLog.d(TAG, "USER_LOGIN_SUCCESS_ACTION" + " setPlayQuality ");
                }
            }
        }
    };

    private boolean fromHomeBottom = false;
    private int bottomHeight = 0;
    private int dialogHeight = 0;

    /**
     * Must be called before the view is created, because onCreateView and initView read these
     * values. In landscape, bottomHeight becomes the window's y offset and dialogHeight becomes
     * its height.
     */
    public void setHomeBottomLayout(boolean fromHome, int bottomHeight, int dialogHeight) {
        this.fromHomeBottom = fromHome;
        this.bottomHeight = bottomHeight;
        this.dialogHeight = dialogHeight;
    }

    public interface QualitySelectListener {
        void onQualitySelected(AudioQualityEnum quality);
    }

    public AudioQualityDialog() {
    }

    /**
     * topPadding is applied to the root view in onCreateView unless the specified-screen layout is
     * on. It is forced to 0 when the channel check hits and the device model matches.
     */
    public AudioQualityDialog(int topPadding) {
        this();
        this.topPadding = topPadding;
        String model = android.os.Build.MODEL;
        if (ChannelEnum.huaweiVolvo.isHit() && (model != null && model.contains("Polestar") || "Volvo".equals(model))) {
            this.topPadding = 0;
        }
    }

    /**
     * Type -2 is mapped here but is missing from qualityTypeOrder, so setupQualityList never lists
     * it; only selectedQuality can resolve to it.
     */
    private void initQualityMap() {
        qualityEnumMap.put(-2, AudioQualityEnum.QUALITY_TRY);
        qualityEnumMap.put(0, AudioQualityEnum.QUALITY_STANDARD);
        qualityEnumMap.put(1, AudioQualityEnum.QUALITY_HIGH);
        qualityEnumMap.put(2, AudioQualityEnum.QUALITY_SUPER);
        qualityEnumMap.put(3, AudioQualityEnum.QUALITY_HIRES);
        qualityEnumMap.put(5, AudioQualityEnum.QUALITY_MULTICHANNEL);
        qualityEnumMap.put(6, AudioQualityEnum.QUALITY_DOLBY);
        qualityEnumMap.put(7, AudioQualityEnum.QUALITY_VIPER);
        qualityEnumMap.put(8, AudioQualityEnum.QUALITY_MASTER_TAPE);
        qualityEnumMap.put(10, AudioQualityEnum.QUALITY_CLEAR);
    }


    /**
     * Runs from onViewCreated, after onCreateView has inflated binding. It reads the download and
     * home-bar flags once, so they must be set before the dialog is shown.
     */
    private void initView(View view) {
        PayStatistics.getInstance().setPlayPath(PlaySourceTracker.getPlayFromPath());
        // In download mode the settings link stays INVISIBLE, keeping its space, and gets no click
        // listener.
        if (isDownloadMode) {
            binding.tvQualitySetting.setVisibility(View.INVISIBLE);
            binding.tvTitle.setText("下载歌曲");
            binding.downloadTip.setVisibility(View.VISIBLE);
        } else {
            binding.tvQualitySetting.setOnClickListener(v -> jumpToQualitySettings(v));
        }

        binding.rvQuality.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeAdapter(items);
        // The binder reports row clicks to onQualityItemClick, which returns the result of
        // handleQualitySelected.
        AudioQualityViewBinder audioQualityViewBinder = new AudioQualityViewBinder(true, isDownloadMode, this::onQualityItemClick);
        adapter.register(QualityGroup.class, audioQualityViewBinder);
        adapter.register(FooterItem.class, new FooterViewBinder());
        binding.rvQuality.setAdapter(adapter);


        ConstraintLayout.LayoutParams listParams = (ConstraintLayout.LayoutParams) binding.rvQuality.getLayoutParams();
        boolean isLandScreen = isLandScape();
        // On portrait 1:1 screens the list is capped at 52% of the physical height; e.g. 1200 px
        // gives 624 px. Landscape uses 0 so the constraints size the list.
        if (!isLandScreen) {
            if (SystemUtils.is1to1Screen(isLandScreen)) {
                listParams.height = (int) (SystemUtils.getPhysicalSS(getContext())[1] * 0.52f);
            }else {
                listParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }else {
            listParams.height = 0;
        }
        binding.rvQuality.setLayoutParams(listParams);
        // The close icon shows only in landscape when the sheet is opened from the home bottom
        // bar; elsewhere it is GONE.
        if (fromHomeBottom && isLandScape()) {
            binding.getRoot().setBackgroundResource(R.drawable.bg_dialog_quality2);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.tvQualitySetting.getLayoutParams();
            layoutParams.rightMargin = SystemUtils.dip2px(70.0f);
            binding.tvQualitySetting.setLayoutParams(layoutParams);
            binding.ivClose.setVisibility(View.VISIBLE);
            binding.ivClose.setOnClickListener(this);
        }else {
            binding.ivClose.setVisibility(View.GONE);
        }
        binding.ivClose.setOnClickListener(this);
        // The download button exists only in download mode, and onClick handles its tap.
        binding.tvDownload.setVisibility(isDownloadMode ? View.VISIBLE : View.GONE);
        binding.tvDownload.setOnClickListener(this);

    }

    /**
     * Passes a source-path tracker event in the arguments, opens the full quality settings page
     * and closes this sheet.
     */
    private void jumpToQualitySettings(View view) {
        Bundle arguments = new Bundle();
        PlaySourceTracker2 playSourceTracker2 = new PlaySourceTracker2();
        String float_name = "歌曲播放页/音质/音质设置";
        arguments.putSerializable("PlaySourceTrackerEvent", playSourceTracker2.setSourcePath(float_name));
        FragmentLauncher.startFragment(AudioQualityFragment.class, arguments);
        dismissAllowingStateLoss();
    }

    /**
     * A group counts as selected when any of its qualities has the type in currentQuality. Other
     * item kinds, such as the footer, never count.
     */
    private Boolean isSelectedItem(Object obj) {
        if (obj instanceof QualityGroup) {
            QualityGroup group = (QualityGroup) obj;
            return ExtendUtilsKt.anySafe(group.getQualities(), this::isCurrentQuality);
        }
        return false;
    }

    /**
     * True when any item holds the current quality.
     */
    private boolean hasSelectedItem() {
        return ExtendUtilsKt.anySafe(items, this::isSelectedItem);
    }

    /**
     * Forwards the row click and returns whether the pick was accepted.
     */
    private boolean onQualityItemClick(int position, AudioQualityEnum audioQualityEnum) {
        return handleQualitySelected(audioQualityEnum);
    }

    /**
     * Opens the tip on the main fragment's child manager, so it does not depend on this dialog,
     * which is already dismissing.
     */
    private static void showVipDialog(VipTipType vipTipType) {
        VipDialogLauncher.showVipTip(MainFragment.getInstance().getContext(),
                MainFragment.getInstance().getChildFragmentManager(), vipTipType);
    }


    /**
     * Returns true only when the pick was applied or recorded. It returns false when the pick was
     * deferred to login, turned into a membership tip, or refused for lack of device support.
     */
    private boolean handleQualitySelected(AudioQualityEnum quality) {
        // 未登录用户处理
        if (!UltimateTv.getInstance().isLogin()) {
            // A guest picking a quality with vipFlag 1 goes to login with the pick kept pending. A
            // free pick falls through, and the membership check below is skipped because it needs
            // login.
            if (quality.vipFlag == 1) {
                LoginNavigator.toLogin(getContext(), "/会员音质");
                pendingQuality = quality;
                AudioQualityUtil.autoSwitchEnabled = true;
                return false;
            }
        }

        // Type 10 counts as a trial, and skips the membership tip, only when the feature is on,
        // the user is not a super member, a song is loaded, the song is not try-listen and its
        // source is not free.
        boolean isViperTry = quality.qualityType == 10 && FeatureChecker.isClearTryEnabled() && !UltimateTv.getInstance().isSuperVip() && UltimateSongPlayer.getInstance().getSongInfo() != null && !UltimateSongPlayer.getInstance().getSongInfo().isTryListen() && !ResourceFilter.INSTANCE.isFreeSource(UltimateSongPlayer.getInstance().getCurPlaySong().getFromSourceId());
        // The same trial rule is applied to type 8 under its own feature switch.
        boolean isTryMasterTape = quality.qualityType == 8 && FeatureChecker.isMasterTapeTryEnabled() && !UltimateTv.getInstance().isSuperVip() && UltimateSongPlayer.getInstance().getSongInfo() != null && !UltimateSongPlayer.getInstance().getSongInfo().isTryListen() && !ResourceFilter.INSTANCE.isFreeSource(UltimateSongPlayer.getInstance().getCurPlaySong().getFromSourceId());
        // In download mode type 8 is also exempt from the membership tip.
        boolean isUnDownloadMaster = isDownloadMode && quality.qualityType == 8;

        // 检查是否需要显示VIP弹窗
        if (UltimateTv.getInstance().isLogin()) {
            // Playable values 0, 2 and 3 skip the tip, as do the three exemptions above. Any other
            // value checks which listed memberships the user lacks.
            if (quality.playable != 0 && quality.playable != 3 && quality.playable != 2 && !isViperTry && !isTryMasterTape && !isUnDownloadMaster) {
                // 按位记录缺少的会员类型：1 超级会员，2 车载会员，4 会员，8 SVIP
                int vipType = 0;
                if (quality.vipTypeList != null) {
                    if (quality.vipTypeList.contains("suvip") && !UltimateTv.getInstance().isSuperVip()) {
                        vipType = vipType | 1;
                    }
                    if (quality.vipTypeList.contains("car") && !UserPrivilegeUtils.isCarVip()) {
                        vipType = vipType | 2;
                    }
                    if (quality.vipTypeList.contains("vip") && !UserPrivilegeUtils.isVip()) {
                        vipType = vipType | 4;
                    }
                    if (quality.vipTypeList.contains("svip") && !UserManager.getInstance().isSVip()) {
                        vipType = vipType | 8;
                    }
                }
                // Each mask test is true exactly when its bit is set, so the tip shows whenever
                // vipType is non-zero. Example: list [car, vip] for a user with neither gives 2 |
                // 4 = 6 and a tip. A null or empty list leaves 0, and the quality is applied.
                if (1 == (vipType & 1) || 2 == (vipType & 2) || 4 == (vipType & 4) || 8 == (vipType & 8)) {
                    // Types without a case below, such as 0, keep the car member tip.
                    VipTipType dialog = VipTipType.TYPE_CAR_VIP;
                    switch (quality.qualityType) {
                        case 1:
                            dialog = VipTipType.TYPE_HIGH;
                            break;
                        case 2:
                            dialog = VipTipType.TYPE_LOSSLESS;
                            break;
                        case 3:
                            dialog = VipTipType.TYPE_HIRES;
                            break;
                        case 5:
                            dialog = VipTipType.TYPE_MULTICHANNEL;
                            break;
                        case 6:
                            dialog = VipTipType.TYPE_DOLBY;
                            break;
                        case 7:
                            dialog = VipTipType.TYPE_VIPER;
                            break;
                        case 8:
                            dialog = VipTipType.TYPE_MASTER_TAPE;
                            break;
                        case 10:
                            dialog = VipTipType.TYPE_VIPER_CLEAR;
                            break;
                    }
                    SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
                    // Entrance 2016 is set for this play path outside download mode. The next
                    // branch overwrites the entrance unless the song is try-listen, so 2016
                    // survives only for try-listen songs.
                    if (PlaySourceTracker.getPlayFromPath().contains("已下载") && !isDownloadMode && dialog != VipTipType.TYPE_CAR_VIP) {
                        PayStatistics.getInstance().setEntrance("2016");
                    }
                    if (songInfo == null || !songInfo.isTryListen()) {
                        PayStatistics.getInstance().setEntrance(quality.getEntrance(true, isDownloadMode)).setPosition("3004");

                    } else {
                        PayStatistics.getInstance().setTryQuality(StringUtils.getQualityName(quality.qualityType));
                    }
                    if (songInfo != null && songInfo.songId != null) {
                        PayStatistics.getInstance().setSongId(songInfo.songId);
                    }
                    VipTipType finalDialog = dialog;
                    // Posted 100 ms later, while this dialog is dismissed right away.
                    MainThreadHandler.getHandler().postDelayed(() -> showVipDialog(finalDialog), 100);

                    dismissAllowingStateLoss();
                    return false;
                }
            }
        }

        // In download mode the pick is only stored and shown as selected. It reaches the callback
        // when the download button is clicked.
        if (isDownloadMode) {
            // 下载
            this.selectedQuality = quality;
            this.currentQuality = quality.qualityType;
            // Updates the selection in the first two items when they are groups. The list built by
            // setupQualityList holds at most one group, followed by the footer.
            if (!items.isEmpty()) {
                if (items.get(0) instanceof QualityGroup) {
                    ((QualityGroup) items.get(0)).setSelectedQuality(quality.qualityType);
                }
            }
            if (items.size() >= 2) {
                if (items.get(1) instanceof QualityGroup) {
                    ((QualityGroup) items.get(1)).setSelectedQuality(quality.qualityType);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // 播放音质切换
            if (quality.qualityType == 6) {
                if (!AudioQualityUtil.isDolbySupported()) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "当前设备不支持杜比全景声", 0).show();
                    return false;
                }
            }
            // Applies the new quality, broadcasts the change for the player page, then closes the
            // sheet.
            AudioQualityUtil.setAudioQuality(quality.qualityType, true);
            BroadcastUtil.sendBroadcast(new Intent("ACTION_PLAYER_FRAGMENT_AUDIO_QUALITY_CHANGE"), true);
            dismissAllowingStateLoss();
        }
        // Only accepted picks, in either mode, reach this trace.
        AutoTraceUtils.traceEvent("/歌曲播放页/音质设置弹窗", StringUtils.getQualityName(quality.qualityType));
        return true;
    }

    /**
     * Copies the size text, playable value and membership list from the song's info; a non-empty
     * list marks the quality member-only with vipFlag 1. A null info sets playable to -1 and
     * clears both the flag and the list.
     */
    private void applyQualityInfo(SongInfo.QualityInfo qualityInfo, AudioQualityEnum audioQualityEnum) {
        if (qualityInfo != null) {
            audioQualityEnum.sizeText = KGCommonApplication.getContext().getString(R.string.audio_quality_size, StringUtils.formatSize(qualityInfo.qualitySize));
            audioQualityEnum.playable = qualityInfo.playable;
            if (!CollectionUtils.isEmpty(qualityInfo.vipTypeList)) {
                audioQualityEnum.vipTypeList = qualityInfo.vipTypeList;
                audioQualityEnum.vipFlag = 1;
            } else {
                audioQualityEnum.vipFlag = 0;
                audioQualityEnum.vipTypeList = new ArrayList<>();
            }
        } else {
            audioQualityEnum.vipFlag = 0;
            audioQualityEnum.playable = -1;
            audioQualityEnum.vipTypeList = new ArrayList<>();
        }
    }

    /**
     * Rejects null, so an unmapped quality never reads as selected.
     */
    private Boolean isCurrentQuality(AudioQualityEnum quality) {
        return quality != null && (quality.qualityType == this.currentQuality);
    }


    /**
     * Lets an outside caller report the standard quality through the listener; it does nothing
     * when no listener is set.
     */
    public void notifyStandardQuality() {
        if (callBack != null) {
            callBack.onQualitySelected(AudioQualityEnum.QUALITY_STANDARD);
        }
    }


    /**
     * Rows follow qualityTypeOrder, not the order of the player's support list; e.g. supported
     * types 0 and 3 list type 3, then type 0. Each type takes the first info with a matching
     * quality, and types with no match are left out.
     */
    public void setupQualityList(final SongInfo mSongInfo, final int quality) {
        qualityInfoList.clear();
        // The support list comes from the player; mSongInfo is only used for the try-listen
        // entrance below.
        List<SongInfo.QualityInfo> qInfoList = UltimateSongPlayer.getInstance().getSupportQualityInfoList();
        if (!CollectionUtils.isEmpty(qInfoList)) {
            qualityInfoList.addAll(qInfoList);
        }

        if (qualityEnumMap.size() == 0) {
            initQualityMap();
        }

        List<AudioQualityEnum> panoramicQualities = new ArrayList<>();
        QualityGroup qualityGroup = new QualityGroup();
        qualityGroup.setQualities(panoramicQualities);
        qualityGroup.setTitle("全景声");

        for (int qualityType : qualityTypeOrder) {
            AudioQualityEnum item = qualityEnumMap.get(qualityType);
            if (item != null) {
                for (SongInfo.QualityInfo qualityInfo : qualityInfoList) {
                    if (qualityInfo == null) {continue;}

                    if (qualityInfo.quality == item.qualityType) {
                        applyQualityInfo(qualityInfo, item);
                        panoramicQualities.add(item);
                        break;
                    }
                }
            }
        }

        if (mSongInfo != null && mSongInfo.isTryListen()) {
            PayStatistics.getInstance().setEntrance("2002");
        }
        qualityGroup.setSelectedQuality(quality);
        // A group is added only when at least one type matched. The footer is always added, so
        // items is non-empty after this call.
        if (panoramicQualities.size() > 0) {
            items.add(qualityGroup);
        }
        items.add(new FooterItem());
        this.currentQuality = quality;
        // Stays null when the passed type is not in qualityEnumMap.
        this.selectedQuality = qualityEnumMap.get(quality);
        // Enables the song-change close in the receiver.
        dataLoaded = true;
    }



    /**
     * Registered here rather than with the view, so the receiver lives from creation until
     * onDestroy.
     */
    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        intentFilter.addAction("com.zaltatro.android.auto.user_login_success"); // 添加登录广播过滤器
        BroadcastUtil.registerReceiver(receiver, intentFilter);
    }

    /**
     * Sizes and places the window before inflating the layout. Landscape uses half the density
     * helper's screen width, e.g. 1920 gives 960, anchored at the start edge; portrait spans the
     * full width at the bottom. Later checks override earlier ones, and the home-bar case is
     * applied last.
     */
    @Override
    public @Nullable View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        setEnableInvalidate(true);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (ChannelUtil.isBYDChannel()|| ChannelEnum.gaca02.isHit()) {
            FragmentVisibility.setupWindow(dialogWindow);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        }
        if (FragmentVisibility.isFullScreen) {
            LayoutConfig.getInstance().fullScreenSetting(dialogWindow, true);
        }
        int screenWidth = SystemUtils.getPhysicalSS(getContext())[0];
        int screenHeight = SystemUtils.getPhysicalSS(getContext())[1];
        // In landscape multi-window the decor gets 30 px top padding and a bottom of 90 in
        // download mode or 30 otherwise. Outside multi-window, the real display size replaces the
        // physical size unless the channel check hits.
        if (LayoutConfig.getInstance().isLandInMultiWindow()) {
            dialogWindow.getDecorView().setPadding(0, 30, 0, isDownloadMode ? 90 : 30);
        } else {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            if (!ChannelUtil.isBYDChannel() && getHostActivity() != null) {
                int[] realScreenSize = SystemUtils.getPhoneDisplaySize(getHostActivity());
                screenWidth = realScreenSize[0];
                screenHeight = realScreenSize[1];
            }
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        }
        float dialogHeightFactor = LayoutConfig.getInstance().getDialogHeightFactor();
        int landHeight = (int) (screenHeight * dialogHeightFactor);
        KGLog.d(TAG, "sizes[1]=" + screenHeight + ", SystemUtils.getStatusBarHeight()=" + SystemUtils.getStatusBarHeight() + ",landHeight=" + landHeight + ", screenHeight=" + SystemUtils.getScreenHeight(getHostActivity()));
        lp.width = isLandScape() ? (int) (ScreenDensityHelper.screenWidth * 0.5f) : screenWidth;
        if (!isLandScape()) {
            boolean isLandScreen = isLandScape();
            if (SystemUtils.is1to1Screen(isLandScreen)) {
                // Portrait 1:1 screens take two thirds of the height; e.g. 1200 gives 800.
                lp.height = (int) (screenHeight * 2.0f / 3.0f);
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }else {
            // Landscape height is the configured factor times the screen height; e.g. a factor of
            // 0.8 and a height of 1000 give 800.
            lp.height = landHeight;
        }
        // Portrait multi-window overrides the height above with half the screen height.
        if (!SystemUtil.isLandScreen(getContext()) && LayoutConfig.getInstance().isLandInMultiWindow()) {
            lp.height = (int) (screenHeight * 0.5f);
        }
        lp.gravity = isLandScape() ? Gravity.START : Gravity.BOTTOM;
        if (LayoutConfig.getInstance().isDialogAnimationsBottomUp()) {
            lp.windowAnimations = R.style.bottom_up_out_anim;
        } else {
            if (LayoutConfig.getInstance().isPlayQueueFromLeft()) {
                lp.windowAnimations = R.style.left_up_out_anim;
            } else {
                lp.windowAnimations = !isLandScape() ? R.style.bottom_up_out_anim : R.style.left_up_out_anim;
            }
        }
        if (LayoutConfig.getInstance().isPlayQueueFromLeft()) {
            lp.gravity = Gravity.START;
        }
        // The specified screen forces full height with a fixed y offset of 112.
        if (LayoutConfig.getInstance().isSpecifiedScreen()) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.y = 112;
        }
        if (fromHomeBottom) {
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.bottom_up_out_anim;
            // From the home bar in landscape, the window sits bottomHeight above the bottom edge,
            // uses dialogHeight and has no animation.
            if (isLandScape()) {
                lp.y = bottomHeight;
                lp.height = dialogHeight;
                lp.windowAnimations = 0;
            }
        }
        dialogWindow.setAttributes(lp);
        // Removes the dimming behind the window, leaving the content behind it visible.
        dialogWindow.setDimAmount(0.0f);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        binding = AudioQualityDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);
        // The specified-screen layout gets no top padding here; onResume may add a title margin
        // instead.
        if (!LayoutConfig.getInstance().isSpecifiedScreen()) {
            binding.getRoot().setPadding(0, topPadding, 0, 0);
        }
        return binding.getRoot();
    }

    /**
     * Clearing the static flag stops a later login from replaying a pick made in this dialog. The
     * receiver is removed to match its registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioQualityUtil.autoSwitchEnabled = false;
        BroadcastUtil.unregisterReceiver(receiver);
    }

    /**
     * The tag on the title view records that the extra margin was already added, so repeated
     * resumes do not stack it. The same channel and model check as the constructor skips the
     * margin.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (LayoutConfig.getInstance().isHideStatusBarSetting() && LayoutConfig.getInstance().getSpecifiedPaddingTop() != 0) {
            String model = android.os.Build.MODEL;
            if (ChannelEnum.huaweiVolvo.isHit() && (model != null && model.contains("Polestar")
            ||"Volvo".equals(model)  )) {
                return;
            }
            int specifiedPaddingTop = LayoutConfig.getInstance().getSpecifiedPaddingTop();
            View tv_title = getView().findViewById(R.id.tv_title);
            if (tv_title.getTag(R.id.tv_title) == null) {
                ((ConstraintLayout.LayoutParams) tv_title.getLayoutParams()).topMargin += specifiedPaddingTop;
                tv_title.setTag(R.id.tv_title, Boolean.TRUE);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Receives the download pick from onClick and the standard quality from notifyStandardQuality.
     */
    public void setCallBack(QualitySelectListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Read in onCreateView, initView and handleQualitySelected, so it must be set before the
     * dialog is shown.
     */
    public void setDownloadMode(boolean isDownloadMode) {
        this.isDownloadMode = isDownloadMode;
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops taps that come too close together.
        if (!ClickGuard.canClick()) return;
        if (v == binding.ivClose) {
            dismissAllowingStateLoss();
        } else if (v == binding.tvDownload) {
            // Without a stored quality the download is refused with a toast, and the sheet stays
            // open.
            if (selectedQuality == null) {
                ToastUtil.makeText(KGCommonApplication.getContext(), -1, "未选择下载音质", 0).show();
                return;
            }
            if (callBack != null) {
                callBack.onQualitySelected(selectedQuality);
            }
            dismissAllowingStateLoss();
        }
    }
}
