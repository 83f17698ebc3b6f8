/*
 * Applies and stores the player's song quality, and sets up playback when a resource on one of the
 * special quality tabs is clicked. setAudioQuality writes the chosen quality into the UltimateTv
 * config and AppPrefs, then asks the player to switch. onResourceItemClick branches on the tab id
 * stored through setCurTabId. It may send the user to login or show a VIP dialog, then turns on
 * the player's multichannel mode with a priority quality; any other tab restores the saved
 * defaults. Static flags shared across calls record whether a special tab left multichannel on and
 * which one-time switch toasts are still owed, and the registered broadcast receiver shows those
 * toasts.
 */
package com.zaltatro.android.auto.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.events.QualityChangeViperEvent;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.common.FeatureChecker;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.ResourceFilter;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.dolby.DolbyDeviceUtil;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioQualityUtil {
    private static final String LOG_TAG = "AudioQualityUtil";
    public static boolean autoSwitchEnabled = false;

    /**
     * Tab id that onResourceItemClick switches on; the initial 0 matches none of its cases, so
     * clicks take the default branch until setCurTabId stores 311, 383, 393 or 653.
     */
    public static int curTabId = 0;

    //是否需要提示用户切换到hi-res音质
    public static boolean hiResToastPending = true;
    //是否需要提示用户切换到杜比全景声
    public static boolean dolbyToastPending = true;
    //是否需要提示用户切换到多声道
    public static boolean multiChannelToastPending = true;
    //是否是多声道场景
    private static boolean multiChannelActive = false;
    //是否提示用户已切到蝰蛇母带音质
    private static boolean cassetteToastPending = false;

    /**
     * Applies quality code feature to playback and, when save is true, also makes it the stored
     * default. A multichannel quality (5, 6 or 7) is not stored as the default itself: the default
     * becomes 3, the selected quality keeps the real code and the player gets multichannel mode
     * with that code as its priority. For example, setAudioQuality(6, true) saves default 3,
     * selected 6 and the multichannel flag true, and sets priority 6.
     */
    public static void setAudioQuality(int feature, boolean save) {
        KGLog.d(LOG_TAG, "changeQuality quality=" + feature + ",updateDefaultQuality=" + save + "\n" + KGLog.getStack());
        // -2 is ignored outright: nothing is saved and playback is not touched.
        if (feature == -2) {
            return;
        }
        if (save) {
            UltimateTv.Config config = UltimateTv.getInstance().getConfig();
            if (isMultiChannelQuality(feature)) {
                config.defaultSongQuality(3);
                AppPrefs.saveSongQuality(3);
                AppPrefs.saveSelectedSongQuality(feature);
                AppPrefs.saveMultiChannelFeature(true);
                UltimateSongPlayer.getInstance().enableMultiChannelFeature(true);
                UltimateSongPlayer.getInstance().setMultiChannelPriorityQuality(feature);
            } else {
                // Any other quality becomes the default itself, both multichannel preferences are
                // cleared and the player's multichannel mode is switched off.
                config.defaultSongQuality(feature);
                AppPrefs.saveSongQuality(feature);
                AppPrefs.saveSelectedSongQuality(feature);
                AppPrefs.saveMultiChannelFeature(false);
                AppPrefs.setMultiChannelFeatureByPlaying(false);
                UltimateSongPlayer.getInstance().enableMultiChannelFeature(false);
            }
            UltimateTv.getInstance().setConfig(config);
            // Choosing quality 7 while signed in is recorded against the user id and announced
            // with QualityChangeViperEvent; when signed out the quality is still saved but nothing
            // is recorded.
            if (feature == 7 && UltimateTv.getInstance().isLogin()) {
                AppPrefs.saveViperQualityUsed(UltimateTv.getInstance().getLoginUser().userId, true);
                EventBus.getDefault().post(new QualityChangeViperEvent());
            }
        }
        // The switch is requested only when the player is not already on this quality, whatever
        // save is. When playback is stopped, PlayerManager.pendingQualityChange is raised before
        // changeQuality is called.
        if (UltimateSongPlayer.getInstance().getCurrentPlayQuality() != feature) {
            if (!UltimateSongPlayer.getInstance().isPlaying()) {
                PlayerManager.getInstance().pendingQualityChange = true;
            }
            UltimateSongPlayer.getInstance().changeQuality(feature);
        }
    }
    public static void setCurTabId(int tabId) {
        curTabId = tabId;
    }

    /**
     * Returns false only when it has sent a signed-out user to login, so the caller should not
     * play; every other path returns true, including after a VIP dialog is shown with onConfirm as
     * its confirm action. A true isDolby exempts the 311, 383 and 393 branches from both the login
     * redirect and the VIP dialog. The special tabs leave multichannel set up and
     * multiChannelActive true, and the default branch undoes that and may show a trial-play
     * dialog.
     */
    public static boolean onResourceItemClick(final ResourceItemClickEvent itemClickEvent, final List<Song> songs, int selectedPosition, boolean isDolby, final String finalPlayFromPath, final Runnable onConfirm) {
        KGLog.d(LOG_TAG, "curPlayTabType : " + curTabId + " ,isDolbyLimitSong=" + isDolby);
        switch (curTabId) {
            case 311:
            case 383:
                //一直播模式 临时播放
                if (MainFragment.getInstance() != null && !UltimateTv.getInstance().isLogin() && !isDolby) {
                    LoginNavigator.startLogin(MainFragment.getInstance().getContext(), finalPlayFromPath + "/会员音质");
                    return false;
                }
                User user = UltimateTv.getInstance().getLoginUser();
                // Super VIP counts on both tabs. Tab 311 also accepts a valid car VIP and, only in
                // play mode 4, a valid svip end time, while tab 383 accepts super VIP alone. A
                // null user, which is possible only when isDolby is true, is never VIP.
                boolean isVip = user != null && UserPrivilegeUtils.isVipValid(user.suVipEndTime, user.isSuVip());
                if (curTabId == 311 && user != null) {
                    isVip |= UserPrivilegeUtils.isVipValid(user.carVipEndTime, user.isVip());
                    if (!isVip && PlayerManager.getInstance().getPlayMode() == 4) {
                        isVip |= UserPrivilegeUtils.isVipValid(user.svipEndTime, user.isVip());
                    }
                }
                // The dialog does not end the method: the quality setup below still runs and true
                // is returned.
                if (!isVip && !isDolby) {
                    if (curTabId == 311) {
                        PayStatistics.getInstance().setSourceCode("201504");
                    } else {
                        PayStatistics.getInstance().setSourceCode("201506");
                    }
                    PayStatistics.getInstance().setPlayPath(finalPlayFromPath);
                    if (MainFragment.getInstance() != null) {
                        VipDialogLauncher.showVipTip(MainFragment.getInstance().getContext(), MainFragment.getInstance().getChildFragmentManager(),
                                (311 == curTabId) ? VipDialogConstants.VipTipType.TYPE_HIRES : VipDialogConstants.VipTipType.TYPE_MULTICHANNEL, onConfirm);
                    }
                }
                // Tab 311 sets default quality 3 and turns multichannel off. Tab 383 turns
                // multichannel on with priority 5 and records that playback enabled it.
                if (311 == curTabId) {
                    UltimateTv.Config config = UltimateTv.getInstance().getConfig();
                    config.defaultSongQuality(3);
                    UltimateTv.getInstance().setConfig(config);
                    if (UltimateSongPlayer.getInstance().isMultiChannelFeature()) {
                        UltimateSongPlayer.getInstance().enableMultiChannelFeature(false);
                    }
                } else {
                    UltimateSongPlayer.getInstance().setMultiChannelPriorityQuality(5);
                    UltimateSongPlayer.getInstance().enableMultiChannelFeature(true);
                    AppPrefs.setMultiChannelFeatureByPlaying(true);
                }
                multiChannelActive = true;
                break;
            case 393:
                // Unlike on tabs 311 and 383, the source code is set before the login check, and
                // membership here means super VIP only.
                PayStatistics.getInstance().setSourceCode("201505");
                if (MainFragment.getInstance() != null && !UltimateTv.getInstance().isLogin() && !isDolby) {
                    LoginNavigator.startLogin(MainFragment.getInstance().getContext(), finalPlayFromPath + "/会员音质");
                    return false;
                }
                PayStatistics.getInstance().setPlayPath(finalPlayFromPath);
                if (!UltimateTv.getInstance().isSuperVip() && !isDolby) {
                    if (MainFragment.getInstance() != null) {
                        VipDialogLauncher.showVipTip(MainFragment.getInstance().getContext(), MainFragment.getInstance().getChildFragmentManager(),
                                VipDialogConstants.VipTipType.TYPE_DOLBY, onConfirm);
                    }
                }
                // Without Dolby support only a toast is shown and the player's multichannel
                // settings are left as they were. multiChannelActive is still set, so the next
                // default-tab click restores the defaults.
                if (!isDolbySupported()) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "当前设备不支持杜比全景声", 0).show();
                } else {
                    UltimateSongPlayer.getInstance().setMultiChannelPriorityQuality(6);
                    UltimateSongPlayer.getInstance().enableMultiChannelFeature(true);
                    AppPrefs.setMultiChannelFeatureByPlaying(true);
                }
                multiChannelActive = true;
                break;
            case 653:
                // With no event or no resource info, this tab goes straight to enabling
                // multichannel without setting any priority quality.
                if (itemClickEvent != null && itemClickEvent.getResourceInfo() != null) {
                    ResourceInfo resourceInfo = itemClickEvent.getResourceInfo();
                    // A resource that ResourceFilter maps to a quality type gets that type as its
                    // priority with no login or VIP check; type 6 is skipped with a toast when
                    // Dolby is unsupported.
                    int qualityType = ResourceFilter.ResourceFilterChecker.getQualityType(resourceInfo.resourceId);
                    if (qualityType != ResourceFilter.QUALITY_NONE) {
                        if (qualityType == 6 && !isDolbySupported()) {
                            ToastUtil.makeText(KGCommonApplication.getContext(), -1, "当前设备不支持杜比全景声", 0).show();
                        } else {
                            UltimateSongPlayer.getInstance().setMultiChannelPriorityQuality(qualityType);
                        }
                    } else {
                        // Here the login redirect applies even when isDolby is true.
                        if (MainFragment.getInstance() != null && !UltimateTv.getInstance().isLogin()) {
                            LoginNavigator.startLogin(MainFragment.getInstance().getContext(), finalPlayFromPath + "/会员音质");
                            return false;
                        }
                        // False only when this resource is the stored limited-free radio id and
                        // that free feature is active; only then does a user without super VIP
                        // skip the dialog.
                        boolean isFreeRaidoOrRecPlay = (!resourceInfo.resourceId.equals(AppPrefs.getViperLimitFreeRadioId())
                                || !FeatureChecker.isViperLimitFreeActive());
                        if (!UltimateTv.getInstance().isSuperVip() && isFreeRaidoOrRecPlay) {
                            if (MainFragment.getInstance() != null) {
                                VipDialogConstants.VipTipType type = VipDialogConstants.VipTipType.TYPE_VIPER;
                                // The dialog type comes from the resource name or the tracked
                                // source path. Text containing "杜比" wins over text containing
                                // "声道", and when neither appears the VIPER type is used with its
                                // own source code.
                                if ((resourceInfo.resourceName != null && resourceInfo.resourceName.contains("杜比"))
                                        || (itemClickEvent.getPlaySourceTrackerEvent() != null
                                        && itemClickEvent.getPlaySourceTrackerEvent().getSourcePath() != null
                                        && itemClickEvent.getPlaySourceTrackerEvent().getSourcePath().contains("杜比"))
                                ) {
                                    type = VipDialogConstants.VipTipType.TYPE_DOLBY;
                                    PayStatistics.getInstance().setSourceCode("201505");
                                } else if ((resourceInfo.resourceName != null && resourceInfo.resourceName.contains("声道"))
                                        || (itemClickEvent.getPlaySourceTrackerEvent() != null
                                        && itemClickEvent.getPlaySourceTrackerEvent().getSourcePath() != null
                                        && itemClickEvent.getPlaySourceTrackerEvent().getSourcePath().contains("声道")
                                )) {
                                    type = VipDialogConstants.VipTipType.TYPE_MULTICHANNEL;
                                    PayStatistics.getInstance().setSourceCode("201506");
                                } else {
                                    PayStatistics.getInstance().setSourceCode("201508");
                                }
                                PayStatistics.getInstance().setPlayPath(finalPlayFromPath);
                                VipDialogLauncher.showVipTip(MainFragment.getInstance().getContext(), MainFragment.getInstance().getChildFragmentManager(),
                                        type, onConfirm);
                            }
                        }
                        // Resources without a mapped quality always get priority 7, whether or not
                        // the dialog was shown.
                        UltimateSongPlayer.getInstance().setMultiChannelPriorityQuality(7);
                    }
                }
                // Runs for every 653 click, including the no-event and unsupported-Dolby cases.
                UltimateSongPlayer.getInstance().enableMultiChannelFeature(true);
                AppPrefs.setMultiChannelFeatureByPlaying(true);
                multiChannelActive = true;
                break;
            default:
                // On leaving a special tab, multichannel follows the saved preference again, the
                // default quality is reloaded from AppPrefs and a toast tells the user. Clearing
                // multiChannelActive limits this to the first ordinary click after a special tab.
                if (multiChannelActive) {
                    if (!AppPrefs.isMultiChannelFeatureEnabled()) {
                        UltimateSongPlayer.getInstance().enableMultiChannelFeature(false);
                        AppPrefs.setMultiChannelFeatureByPlaying(false);
                    } else {
                        UltimateSongPlayer.getInstance().enableMultiChannelFeature(true);
                    }
                    UltimateTv.Config config = UltimateTv.getInstance().getConfig();
                    config.defaultSongQuality(AppPrefs.getSongQuality());
                    UltimateTv.getInstance().setConfig(config);
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已为您切换为默认音质", 0).show();
                    multiChannelActive = false;
                }
                // A trial-playable song at the clicked position (playable code 3 and try-playable
                // 1) brings up a membership dialog while the method still returns true. A position
                // past the end of songs skips the dialog. The daily-recommendation resource type
                // overrides the source code set just before.
                if (songs != null && songs.size() > selectedPosition
                        && songs.get(selectedPosition).getPlayableCode() == 3
                        && songs.get(selectedPosition).getTryPlayable() == 1) {
                    ResourceInfo resourceInfo = itemClickEvent.getResourceInfo();
                    PayStatistics.getInstance().setSourceCode("200401");
                    if (TextUtils.equals(resourceInfo.getResourceType(), "TYPE_DAILY_REC")) {
                        PayStatistics.getInstance().setSourceCode("203802");
                    }
                    PayStatistics.getInstance().setPlayPath(finalPlayFromPath);
                    // Long-audio items get the long-audio membership dialog instead of the trial
                    // tip.
                    if (itemClickEvent.isLongAudio()) {
                        VipDialogLauncher.showLongAudioVipDialog(MainFragment.getInstance().getContext(),
                                MainFragment.getInstance().getFragmentManager(), "suvip", true, null, null);
                    } else {
                        VipDialogLauncher.showVipTip(MainFragment.getInstance().getContext(),
                                MainFragment.getInstance().getFragmentManager(), VipDialogConstants.VipTipType.TYPE_TRY);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * True when the string is non-empty and contains DQ, MQ, PQ, AQ or VCQ, or any tag
     * StringUtils.containsQualityTag accepts. For example, "songMQ" is true, while null and "" are
     * false.
     */
    public static boolean isQualityCode(String quality) {
        return !TextUtils.isEmpty(quality) && (quality.contains("DQ") || quality.contains("MQ")
                || quality.contains("PQ") || quality.contains("AQ")
                || StringUtils.containsQualityTag(quality) || quality.contains("VCQ"));
    }

    /**
     * On the channel flagged by ChannelUtil, support comes from the global setting
     * is_support_highamp, which must be 1 and counts as 0 when absent; every other channel asks
     * DolbyDeviceUtil.
     */
    public static boolean isDolbySupported() {
        return ChannelUtil.isHongqi801Channel() ?
                Settings.Global.getInt(KGCommonApplication.getContext().getContentResolver(), "is_support_highamp", 0) == 1
                : DolbyDeviceUtil.canPlayDolby();
    }

    /**
     * Shared receiver that, on a song-info-modified broadcast, shows at most one switch toast for
     * the quality now playing. Each toast fires only while its pending flag is set and then clears
     * that flag. Qualities 5 and 7 share multiChannelToastPending, so once either has shown its
     * toast the other stays silent until the flag is set true again.
     */
    public static BroadcastReceiver qualityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(LOG_TAG, "onReceive, action:" + action);
            }
            if ("com.zaltatro.ultimatetv.action.play_song_info_modified".equals(action)) {
                SongInfo songInfo = (SongInfo) intent.getSerializableExtra("songInfo");
                if (dolbyToastPending && UltimateSongPlayer.getInstance().getCurrentPlayQuality() == 6) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已为您切换杜比全景声", 0).show();
                    dolbyToastPending = false;
                } else if (hiResToastPending && UltimateSongPlayer.getInstance().getCurrentPlayQuality() == 3) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已为您切换Hi-Res音质", 0).show();
                    hiResToastPending = false;
                } else if (multiChannelToastPending && UltimateSongPlayer.getInstance().getCurrentPlayQuality() == 5) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已为您切换多声道音质", 0).show();
                    multiChannelToastPending = false;
                } else if (multiChannelToastPending && UltimateSongPlayer.getInstance().getCurrentPlayQuality() == 7) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已为您切换蝰蛇全景声音质", 0).show();
                    multiChannelToastPending = false;
                } else if (isCassetteToastPending() && UltimateSongPlayer.getInstance().getCurrentPlayQuality() == 8) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已为您切换蝰蛇母带音质", 0).show();
                    setCassetteToastPending(false);
                }
            }
        }
    };

    /**
     * The qualities that setAudioQuality stores as default 3 plus a multichannel priority.
     */
    public static boolean isMultiChannelQuality(int songQualityType) {
        return songQualityType == 5 || songQualityType == 6 || songQualityType == 7;
    }

    /**
     * Adds 8 and 10 to the set checked by isMultiChannelQuality; isEffectUnsupported relies on it.
     */
    public static boolean isSurroundQuality(int quality) {
        return quality == 6 || quality == 5 || quality == 7 || quality == 8
                || quality == 10;
    }

    /**
     * Unlike isSurroundQuality, this includes 3 and leaves out 8 and 10.
     */
    public static boolean isSpatialQuality(int songQualityType) {
        return songQualityType == 3 || songQualityType == 6
                || songQualityType == 5 || songQualityType == 7;
    }

    /**
     * Qualities above high (1): lossless and up need a membership, so a signed-out user falls
     * back to high.
     */
    public static boolean isVipQuality(int quality) {
        return quality > 1;
    }

    /** Sound effects play on two-channel audio only: the surround qualities take none. */
    public static boolean isEffectUnsupported(int quality) {
        return isSurroundQuality(quality);
    }

    public static boolean isSupportedQuality(int quality) {
        return SongQualityHelper.QualityChecker.isSupported(quality);
    }
    /**
     * The toasts appear only while qualityChangeReceiver is registered here. The single static
     * instance lets unregisterQualityReceiver remove the same object.
     */
    public static void registerQualityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_info_modified");
        BroadcastUtil.registerReceiver(qualityChangeReceiver, filter);
    }

    public static void unregisterQualityReceiver() {
        BroadcastUtil.unregisterReceiver(qualityChangeReceiver);
    }

    /**
     * Package-private accessors for the one pending-toast flag that is private; it starts false.
     */
    static boolean isCassetteToastPending() {
        return cassetteToastPending;
    }

    static void setCassetteToastPending(boolean cassetteToastPending) {
        AudioQualityUtil.cassetteToastPending = cassetteToastPending;
    }
}
