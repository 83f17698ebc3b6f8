/*
 * Builds the settings screen as four groups of SettingItem rows: playback, interface, privacy and
 * other. Each row is either a switch that stores a preference and traces the change, or an entry
 * that opens another fragment or dialog. onViewCreated registers the cache-cleared receiver, wires
 * the title, logout and back buttons, observes the view model's play-mode LiveData and starts a
 * fetch. onResume and setUserVisibleHint then rebuild the first three groups through initData and
 * fetch again. initData ends with loadCacheSize, which measures the cache on a pool thread and
 * builds the other group on the UI thread. Fetched play-mode info is kept in playModeInfo so
 * applyPlayMode can send the local launch-playback choice back through the view model.
 */
package com.zaltatro.android.auto.ui.fragment.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.Observer;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.CacheClearDialog;
import com.zaltatro.android.auto.ui.dialog.PermissionInfoDialog;
import com.zaltatro.android.auto.ui.fragment.audioquality.AudioQualityFragment;
import com.zaltatro.android.auto.ui.fragment.mv.MvPlayerSettingFragment;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItem;
import com.zaltatro.android.auto.ui.fragment.vipereffect.EqSettingFragment;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.PlayTimeUtil;
import com.zaltatro.android.auto.utils.RecentSongUtil;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.event.StatusBarUpdateEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AutoPlayModeInfo;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.FragmentSettingBinding;
import config.LayoutConfig;

public class AutoSettingFragment extends BaseAutoFragment<AutoPlayModeViewModel> {
    private static final String TAG = "AutoSettingFragment";
    /**
     * Re-measures the cache whenever the clear-song-cache action is broadcast, so the clear-cache
     * row shows the new size. It is registered in onViewCreated and unregistered in onDestroy, so
     * it only acts while the fragment exists.
     */
    private final BroadcastReceiver clearCacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getAction();
            // An intent without an action is ignored rather than compared.
            if (stringExtra == null) {
                return;
            }
            if ("com.zaltatro.android.auto.clear_song_cache".equals(stringExtra)) {
                loadCacheSize();
            }
        }
    };
    /**
     * Set in onCreateView. Every group, button and scroll-view update goes through it, which is
     * why initData checks it for null first.
     */
    private FragmentSettingBinding binding;
    /**
     * Holds the last play-mode info that passed the filters in handlePlayModeInfo. It stays null
     * until then, and applyPlayMode does nothing while it is null.
     */
    private AutoPlayModeInfo playModeInfo;

    /**
     * Receives data the observer has already filtered. It returns early when isAlive() is false,
     * so nothing is stored or sent for a screen that is gone. Only a fetched ext playmode of 0
     * causes the local preference to be pushed back; any other value is cached but left as
     * fetched.
     */
    private void handlePlayModeInfo(AutoPlayModeInfo autoPlayModeInfo) {
        if (!isAlive()) {
            return;
        }

        if (autoPlayModeInfo.support_dev_playlist == 0) {
            return;
        }
        playModeInfo = autoPlayModeInfo;

        if (autoPlayModeInfo.getExt().playmode == 0) {
            applyPlayMode();
        }
    }

    /**
     * Maps the stored day-night strategy to the row summary. Strategy 2 reads as follow-system and
     * 4 as follow-time. Any other value falls back to the explicit night-mode flag: strategy 1
     * with night mode on reads as enabled, and with it off reads as disabled.
     */
    private String getNightModeStatus() {
        int ztStrategy = AppPrefs.getDayNightStrategy();
        if (ztStrategy == 2) {
            return "跟随系统";
        }
        if (ztStrategy == 4) {
            return "跟随时间";
        }
        return AppPrefs.isKeyNightMode() ? "已开启" : "已关闭";
    }
    /**
     * Builds the sound-effect row. Its summary mirrors whether the last sound effect was left on,
     * and the icon is -1 on the HD channel. Taps go to onViperEffectClick, which may refuse with a
     * toast instead of navigating.
     */
    @androidx.annotation.NonNull
    private SettingItem createViperEffectItem() {
        // HD 渠道不显示图标
        SettingItem viperEffectItem = new SettingItem("蝰蛇音效", "", ChannelUtil.isHDChannel() ? -1 : R.drawable.sound_effect_car_icon_all, true, AppPrefs.isLastSoundEffectOpen() ? "已开启" : "未开启", false, (view, value, allowIcon) -> {
            onViperEffectClick(view, value, allowIcon);
        });
        viperEffectItem.setTitle("蝰蛇音效");
        return viperEffectItem;
    }

    /**
     * Observes with the view lifecycle owner, so callbacks stop once the view is destroyed.
     * Responses without data are dropped, and so are those where support_auto_play or
     * support_dev_playlist is not 1.
     */
    private void observePlayModeInfo() {
        if (mViewModel != null) {
            mViewModel.autoPlayModeInfoLiveData.observe(getViewLifecycleOwner(), new Observer<Response<AutoPlayModeInfo>>() {
                @Override
                public void onChanged(Response<AutoPlayModeInfo> response) {
                    if (response != null && response.getData() != null) {
                        AutoPlayModeInfo data = response.getData();
                        if (data.support_auto_play == 1) {
                            // 播放和进入播放页都支持才打开.
                            if (data.support_dev_playlist == 1) {
                                handlePlayModeInfo(data);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Handler for the auto-start row that initData adds through createPlayItemAutoStart. When
     * allowIcon is true, the tap opens AutoPlaySettingFragment and stores nothing. Otherwise it
     * traces and stores the switch value, and turning it off also marks the autoplay guide as
     * closed.
     */
    private void onAutoPlayToggle(View view, boolean value, boolean allowIcon) {
        if (allowIcon) {
            startFragment(AutoPlaySettingFragment.class, null);
        } else {
            AutoTraceUtils.traceSwitch("启动自动播放", null, value ? "开" : "关");
            AppSettingPrefs.getInstance().setLaunchPlayback(value);
            if (!value)
                AppSettingPrefs.getInstance().setGuideAutoplayClosed();
        }
    }
    /**
     * Three checks run in order and block entry to EqSettingFragment with a toast: AI magic mode,
     * then sing mode, then a surround-type current play quality, whose formatted name becomes part
     * of the message. The click trace and pay statistic are recorded only after all three pass.
     */
    private void onViperEffectClick(View view, boolean value, boolean allowIcon) {
        if (AudioQualityConfig.getInstance().isAiMagicMode()) {
            ToastUtil.makeText(KGCommonApplication.getContext(), Toast.LENGTH_SHORT, "AI魔法暂不支持音效设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (AudioQualityConfig.getInstance().isSingMode()) {
            ToastUtil.makeText(KGCommonApplication.getContext(), Toast.LENGTH_SHORT, "伴唱模式暂不支持音效设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (AudioQualityUtil.isSurroundQuality(UltimateSongPlayer.getInstance().getCurrentPlayQuality())) {
            ToastUtil.makeText(KGCommonApplication.getContext(), Toast.LENGTH_SHORT, StringUtils.formatQuality(UltimateSongPlayer.getInstance().getCurrentPlayQuality()) + "暂不支持音效设置", Toast.LENGTH_SHORT).show();
            return;
        }
        AutoTraceUtils.traceClick("蝰蛇音效");
        PayStatistics.getInstance().recordClick("我的/设置/蝰蛇音效");
        startFragment(EqSettingFragment.class, null);
    }

    /**
     * Takes the same two paths as onAutoPlayToggle, but traces a click when navigating and leaves
     * the autoplay-guide flag alone when switched off.
     */
    private void onStartAutoPlayToggle(View view, boolean value, boolean allowIcon) {
        if (allowIcon) {
            AutoTraceUtils.traceClick("启动后自动播放");
            startFragment(AutoPlaySettingFragment.class, null);
        } else {
            AutoTraceUtils.traceSwitch("启动自动播放", null, value ? "开" : "关");
            AppSettingPrefs.getInstance().setLaunchPlayback(value);
        }
    }

    /**
     * Stores whether starting a song opens the player page. It is static because it touches only
     * global preferences and tracing.
     */
    private static void onAutoPlayPageToggle(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("播放歌曲自动进入播放页");
        AppPrefs.savePlaySongOpenPlayerFragment(value);
    }

    /**
     * Writes the preference and the UltimateTv upload flag together, so the running SDK matches
     * what initData reloads from the preference on its next run.
     */
    private static void onUploadRecentHistoryToggle(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("上传最近播放历史");
        AppPrefs.saveRecentToCloudStatus(value);
        UltimateTv.getInstance().setIsUploadToCloud(value);
    }

    /**
     * The SDK flag is the inverse of the switch: showing other devices' records means not
     * local-only. A forced recent-count refresh follows, so the count reflects the new source
     * right away.
     */
    private static void onSyncOtherDevicesToggle(View view, boolean value, boolean allowIcon) {
        AppPrefs.saveRecentShowOther(value);
        AutoTraceUtils.traceClick("同步其他设备播放记录");
        UltimateTv.getInstance().setIsOnlyLocalRecent(!value);
        RecentSongUtil.getInstance().refreshCountForce();
    }

    /**
     * Rebuilds the playback, interface and privacy groups from the current preferences on every
     * call (onResume and becoming visible). Summaries such as quality, surround or night mode
     * therefore pick up changes made in the child fragments. Nothing happens before the binding
     * exists.
     */
    private void initData() {
        KGLog.d(TAG, "initData");
        if (binding != null) {
            new SettingItem("启动后自动播放", "", -1, true, "", AppSettingPrefs.getInstance().isLaunchPlaybackEnabled(), (view, value, allowIcon) -> {
                onStartAutoPlayToggle(view, value, allowIcon);
            });
            SettingItem playItemAutoPlayPage = new SettingItem("播放歌曲自动进入播放页", "", -1, false, "", AppPrefs.isPlaySongOpenPlayerFragment(), (view, value, allowIcon) -> {
                AutoSettingFragment.onAutoPlayPageToggle(view, value, allowIcon);
            });
            // 音效
            SettingItem viperSound = createViperEffectItem();
            // The summary shows the higher of the two stored quality values. For example, stored
            // values 1 and 3 give the formatted text for 3.
            String qualitySummary = StringUtils.formatQuality(Math.max(AppPrefs.getSongQuality(), AppPrefs.getSongQuality2()));
            SettingItem playItemQuality = new SettingItem("歌曲音质默认设置", "", -1, true, qualitySummary, false, (view, value, allowIcon) -> {
                onAudioQualityClick(view, value, allowIcon);
            });
            String surroundStatus = StringUtils.getSurroundStatusText(getContext());
            SettingItem playItemVirtualSurround = new SettingItem("蝰蛇全景声设置", "", -1, true, surroundStatus, false, (view, value, allowIcon) -> {
                onSurroundSoundClick(view, value, allowIcon);
            });
            // The decoder summary is read from the SDK config's forced decode mode on each
            // rebuild.
            int vdMode = UltimateTv.getInstance().getConfig().getForceMvPlayerDecodeMode();
            SettingItem playItemMvDecoder = new SettingItem("视频解码器", "如果视频播放异常，可尝试更换解码器", -1, true, StringUtils.formatDecodeMode(vdMode), false, (view, value, allowIcon) -> {
                onMvDecoderClick(view, value, allowIcon);
            });

            // Row order is: auto-start (only if the layout enables it), open player page, sound
            // effect (only if the layout shows it), quality, surround, then decoder (only if the
            // layout shows it). The page, quality and surround rows are always added, so this
            // group is never empty.
            List<SettingItem> playItemList = new ArrayList<>();
            if (LayoutConfig.getInstance().enableStartAutoPlay()) {
                playItemList.add(createPlayItemAutoStart());
            }
            playItemList.add(playItemAutoPlayPage);
            if (LayoutConfig.getInstance().showViperEffectUI()) {
                playItemList.add(viperSound);
            }
            playItemList.add(playItemQuality);
            playItemList.add(playItemVirtualSurround);
            if (LayoutConfig.getInstance().showMVDecodeSetting()) {
                playItemList.add(playItemMvDecoder);
            }

            binding.playSettingGroup.setTitleAndItems("播放设置", playItemList);

            // 界面管理
            SettingItem nightModeItem = new SettingItem("深色模式", "", -1, true, getNightModeStatus(), false, (view, value, allowIcon) -> {
                onNightModeClick(view, value, allowIcon);
            });
            // The switch's starting state comes from isStatusBarHidden, which is passed the
            // inverse of the layout's show-status-bar flag.
            SettingItem hideStatusBarItem = new SettingItem("隐藏状态栏", "", -1, false, "", AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar()), (view, value, allowIcon) -> {
                onStatusBarToggle(view, value, allowIcon);
            });

            List<SettingItem> interfaceList = new ArrayList<>();
            if (LayoutConfig.getInstance().showNightModeSetting()) {
                interfaceList.add(nightModeItem);
            }
            // The status-bar row is left out in multi-window mode, and also when the layout hides
            // that setting.
            if (!SystemUtils.isInMultiWindowMode(getContext()) && !LayoutConfig.getInstance().isHideStatusBarSetting()) {
                interfaceList.add(hideStatusBarItem);
            }
            binding.interfaceGroup.setTitleAndItems("界面管理", interfaceList);
            // This group can end up with no rows. In that case it is set to GONE rather than shown
            // as a bare title.
            binding.interfaceGroup.setVisibility(interfaceList.size() > 0 ? View.VISIBLE : View.GONE);

            // 隐私设置
            SettingItem privacyPersonalRecItem = new SettingItem("个性化展示内容", "关闭开关后，将不能提供个性化推荐服务、部分频道和页面内容将无法正常浏览", -1, false, "", AppSettingPrefs.getInstance().isRecommendSongEnabled(), (view, value, allowIcon) -> {
                onPersonalRecommendToggle(view, value, allowIcon);
            });
            SettingItem privacyStorageAccessItem;
            // The permission summaries are computed when the row is built. A permission changed
            // elsewhere shows up only on the next initData.
            privacyStorageAccessItem = new SettingItem("允许酷狗访问存储权限", "用于播放或显示图片歌词等，关闭权限可能会导致异常", -1, true, KGPermission.uCantAskMePermissionState(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE") ? "已允许" : "未允许", false, (view, value, allowIcon) -> {
                onStoragePermissionClick(view, value, allowIcon);
            });
            SettingItem privacyMicAccessItem;
            privacyMicAccessItem = new SettingItem("允许酷狗访问麦克风权限", "用于录制音频，关闭权限可能会导致无法K歌", -1, true, KGPermission.uCantAskMePermissionState(getContext(), "android.permission.RECORD_AUDIO") ? "已允许" : "未允许", false, (view, value, allowIcon) -> {
                onMicPermissionClick(view, value, allowIcon);
            });
            // The personal-content row is always present. The storage row depends on the
            // local-music remote switch, and the microphone row depends on the channel supporting
            // audio recording.
            List<SettingItem> privacyList = new ArrayList<>();
            privacyList.add(privacyPersonalRecItem);
            if (KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.switch_mine_local_music, true)) {
                privacyList.add(privacyStorageAccessItem);
            }
            if (CommonTools.getInstance().getChannelAbility().supportRecordAudio()) {
                privacyList.add(privacyMicAccessItem);
            }
            // When the cloud-recent config is on, each rebuild re-applies the stored upload and
            // sync preferences to UltimateTv and adds both switches. When it is off, both
            // preferences are forced false and the SDK is set local-only with no upload, so
            // turning the config off also clears any earlier choice.
            if (KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.recent_to_cloud_visible)) {
                privacyMicAccessItem.setVisible(true);
                KGLog.i("SONGLISTUTIL RECENT", "isShowOtherDevicesRecent is " + AppPrefs.isRecentShowOther());
                KGLog.i("SONGLISTUTIL RECENT", "isUploadRecentToCloud is " + AppPrefs.isRecentToCloudStatus());
                UltimateTv.getInstance().setIsOnlyLocalRecent(!AppPrefs.isRecentShowOther());
                UltimateTv.getInstance().setIsUploadToCloud(AppPrefs.isRecentToCloudStatus());
                SettingItem uploadHistoryItem = new SettingItem("上传最近播放历史", "关闭开关后，将不会把车载端播放记录同步到云端", -1, false, "", AppPrefs.isRecentToCloudStatus(), (view, value, allowIcon) -> {
                    onUploadRecentHistoryToggle(view, value, allowIcon);
                });
                SettingItem syncOtherDevicesItem = new SettingItem("同步云端最新播放记录", "关闭开关后，将不会从云端同步其他端的播放记录", -1, false, "", AppPrefs.isRecentShowOther(), (view, value, allowIcon) -> {
                    onSyncOtherDevicesToggle(view, value, allowIcon);
                });

                privacyList.add(uploadHistoryItem);
                privacyList.add(syncOtherDevicesItem);
            } else {
                AppPrefs.saveRecentShowOther(false);
                AppPrefs.saveRecentToCloudStatus(false);
                UltimateTv.getInstance().setIsOnlyLocalRecent(true);
                UltimateTv.getInstance().setIsUploadToCloud(false);
            }
            binding.privacyGroup.setTitleAndItems("隐私设置", privacyList);

            // Last step; the other group is filled in asynchronously after the cache is measured.
            loadCacheSize();
        }
    }

    /**
     * Passes the play-source tracker extended with the settings path, so the quality page receives
     * that context.
     */
    private void onAudioQualityClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("音质设置");
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("我的/设置"));
        startFragment(AudioQualityFragment.class, bundle);
    }

    /**
     * Passes the same extended tracker to SurroundSoundFragment as the quality entry does.
     */
    private void onSurroundSoundClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("蝰蛇全景声设置");
        Bundle bundle = new Bundle();
        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("我的/设置"));
        startFragment(SurroundSoundFragment.class, bundle);
    }

    private void onMvDecoderClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("视频解码器");
        startFragment(MvPlayerSettingFragment.class, null);
    }

    private void onNightModeClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("深色模式");
        startFragment(DayNightSettingFragment.class, null);
    }

    /**
     * Always saves the choice. Only if a MediaActivity instance exists does it switch full-screen
     * state and post StatusBarUpdateEvent; otherwise just the preference changes.
     */
    private static void onStatusBarToggle(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceValue("隐藏状态栏", value ? "1" : "0");
        AppSettingPrefs.getInstance().setHideStatusBar(value);
        MediaActivity activity = MediaActivity.getInstance();
        if (activity != null) {
            activity.changeFullScreen();
            EventBus.getDefault().post(new StatusBarUpdateEvent());
        }
    }

    /**
     * Records the switch with its page label and a separate click trace before storing the new
     * value.
     */
    private static void onPersonalRecommendToggle(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceSwitch("个性化展示内容", "设置/更多设置", value ? "开" : "关");
        AutoTraceUtils.traceClick("个性化推荐");
        AppSettingPrefs.getInstance().setRecommendSongEnabled(value);
    }

    /**
     * The storage, microphone and account-cancellation dialogs are one PermissionInfoDialog told
     * apart only by TAG_TYPE (2 here, 4 for microphone, 3 for cancellation). All three are shown
     * under the same tag in the child fragment manager. The switch trace always records on,
     * whatever the value.
     */
    private void onStoragePermissionClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("允许酷狗访问存储权限");
        KGPermission.uCantAskMePermissionState(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");

        AutoTraceUtils.traceSwitch("允许酷狗访问存储权限", null, "开");

        PermissionInfoDialog permissionInfoDialog = new PermissionInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_TYPE", 2);
        permissionInfoDialog.setArguments(bundle);
        permissionInfoDialog.setStyle(0, R.style.NewUiDialogThemeRounded);
        permissionInfoDialog.show(getChildFragmentManager(), "TAG_TYPE");
    }

    private void onMicPermissionClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("允许酷狗访问麦克风权限");

        AutoTraceUtils.traceSwitch("允许酷狗访问麦克风权限", null, "开");

        PermissionInfoDialog permissionInfoDialog = new PermissionInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_TYPE", 4);
        permissionInfoDialog.setArguments(bundle);
        permissionInfoDialog.setStyle(0, R.style.NewUiDialogThemeRounded);
        permissionInfoDialog.show(getChildFragmentManager(), "TAG_TYPE");
    }

    private void onMinorModeClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("未成年模式");
        startFragment(TeenagerModeFragment.class, null);
    }

    /**
     * Unlike the permission dialogs, the cache dialog is shown through the parent fragment
     * manager.
     */
    private void onClearCacheClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("清除缓存");

        CacheClearDialog dialog = new CacheClearDialog();
        dialog.setStyle(0, R.style.NewUiDialogThemeRounded);
        dialog.show(getParentFragmentManager(), "AutoRichanCacheClear");
    }

    /**
     * Any change stores the new auto-download value. It also writes true through
     * saveSkipAutoDownloadApkConfig, whether the switch went on or off.
     */
    private static void onKeepLatestVersionToggle(View view, boolean value, boolean allowIcon) {
        AppSettingPrefs.getInstance().setAutoDownloadApk(value);
        AppPrefs.saveSkipAutoDownloadApkConfig(true);
        AutoTraceUtils.traceClick("始终保持最新版本");
    }

    private void onPrivacyCenterClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("隐私中心");
        startFragment(PrivacyFragment.class, null);
    }

    private void onAboutClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceClick("关于酷狗");
        startFragment(AboutFragment.class, null);
    }

    /**
     * Traces the switch and the click, then opens the account-cancellation variant of
     * PermissionInfoDialog.
     */
    private void onLogoutAccountClick(View view, boolean value, boolean allowIcon) {
        AutoTraceUtils.traceSwitch("账号注销", null, null);
        AutoTraceUtils.traceClick("注销账号");
        PermissionInfoDialog permissionInfoDialog = new PermissionInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("TAG_TYPE", 3);
        permissionInfoDialog.setArguments(bundle);
        permissionInfoDialog.setStyle(0, R.style.NewUiDialogThemeRounded);
        permissionInfoDialog.show(getChildFragmentManager(), "TAG_TYPE");
    }

    /**
     * Called on the UI thread by loadCacheSize with the measured size, which becomes the
     * clear-cache summary. The whole group is rebuilt on each call, so a later broadcast replaces
     * the old figure.
     */
    private void buildOtherSettings(long size) {
        // 其他设置
        SettingItem minorModeItem = new SettingItem("未成年模式", "", -1, true, "", false, (view, value, allowIcon) -> {
            onMinorModeClick(view, value, allowIcon);
        });
        SettingItem clearCacheItem = new SettingItem("清除缓存", "", -1, true, StringUtils.formatFileSize(size), false, (view, value, allowIcon) -> {
            onClearCacheClick(view, value, allowIcon);
        });
        SettingItem keepLatestVersionItem = new SettingItem("始终保持最新版本", "开启后，每次有新版本更新会自动下载", -1, false, "", AppSettingPrefs.getInstance().isAutoDownloadApk(), (view, value, allowIcon) -> {
            onKeepLatestVersionToggle(view, value, allowIcon);
        });
        SettingItem privacyCenterItem = new SettingItem("隐私中心", "", -1, true, "", false, (view, value, allowIcon) -> {
            onPrivacyCenterClick(view, value, allowIcon);
        });
        SettingItem aboutKugouItem = new SettingItem("关于酷狗", "", -1, true, "", false, (view, value, allowIcon) -> {
            onAboutClick(view, value, allowIcon);
        });
        SettingItem logoutAccountItem = new SettingItem("注销账号", "账号注销后无法恢复，请谨慎操作", -1, true, "", false, (view, value, allowIcon) -> {
            onLogoutAccountClick(view, value, allowIcon);
        });

        List<SettingItem> otherList = new ArrayList<>();
        otherList.add(minorModeItem);
        otherList.add(keepLatestVersionItem);
        otherList.add(privacyCenterItem);
        otherList.add(clearCacheItem);
        otherList.add(aboutKugouItem);
        // The account-cancellation row appears only if a login user exists when the group is
        // built.
        if (UltimateTv.getInstance().getLoginUser() != null) {
            otherList.add(logoutAccountItem);
        }
        binding.otherGroup.setTitleAndItems("其他设置", otherList);
    }

    /**
     * Shows a two-button confirmation. On confirm, logout runs on a pool thread, and the logout
     * button's visibility is then recomputed on the UI thread from the new login state.
     */
    private void showLogoutDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setMessage("确定要退出当前账号?");
        dialog.setButtonMode(2);
        dialog.setPositiveClickListener(new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {

                KGThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtil.logout();

                        runOnUITread(new Runnable() {
                            @Override
                            public void run() {
                                binding.logoutButton.setVisibility(UltimateTv.getInstance().isLogin() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Maps the launch-playback preference to a mode: enabled gives 2, disabled gives 1. The mode
     * is written into the cached ext, and both support flags plus ext are sent to the view model.
     * Nothing happens until info has been cached.
     */
    private void applyPlayMode() {
        int mode = AppSettingPrefs.getInstance().isLaunchPlaybackEnabled() ? 2 : 1;
        if (playModeInfo != null) {
            playModeInfo.getExt().playmode = mode;
            if (mViewModel != null) {
                mViewModel.setAutoPlayMode(playModeInfo.support_dev_playlist, playModeInfo.support_auto_play, playModeInfo.ext);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. onViewCreated and every
        // later callback rely on this binding.
        binding = FragmentSettingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog may still be up if the cache measurement never reached the UI.
        // Unregistering the receiver here stops later broadcasts from reloading the cache.
        dismissProgressDialog();
        BroadcastUtil.unregisterReceiver(clearCacheReceiver);
    }

    @Override
    public void onResume() {
        // Each resume rebuilds the groups and requests fresh play-mode info.
        super.onResume();
        initData();
        if (mViewModel != null) {
            mViewModel.fetchAutoPlayModeInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setShowAutoPlayBar(false);
        // The progress dialog is skipped when ChannelEnum.gaca02 is hit. Otherwise it stays until
        // loadCacheSize completes on the UI thread.
        if (!ChannelEnum.gaca02.isHit())
            showProgressDialog();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.auto.clear_song_cache");
        BroadcastUtil.registerReceiver(clearCacheReceiver, intentFilter);
        // The logout button is shown only while logged in; showLogoutDialog updates it again after
        // logout.
        binding.logoutButton.setVisibility(UltimateTv.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        binding.titleBar.setAutoBaseFragment(this);
        binding.titleBar.setTitle("设置");
        binding.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
                AutoTraceUtils.traceClick("退出登录");
            }
        });
        // For the channel this check matches, the back button is hidden. Otherwise it traces and
        // calls stopPlaybackAndExit.
        if (ChannelUtil.isHongqiChannel()) {
            binding.backButton.setVisibility(View.GONE);

        } else {
            binding.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoTraceUtils.traceEvent("退出酷狗");
                    AutoTraceUtils.traceClick("关闭酷狗");
                    PlayTimeUtil.stopPlaybackAndExit();
                }
            });
        }
        // Observing starts before the first fetch request, so the result of that fetch reaches
        // handlePlayModeInfo.
        observePlayModeInfo();
        if (mViewModel != null) {
            mViewModel.fetchAutoPlayModeInfo();
        }
        UltimateTv.getInstance().refreshVipInterestsConfig();
    }

    /**
     * When the fragment becomes visible, it triggers the same rebuild and fetch as onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
            if (mViewModel != null) {
                mViewModel.fetchAutoPlayModeInfo();
            }
        }
    }

    /**
     * Runs on a pool thread from loadCacheSize. The total is UltimateTv's cache size for this
     * context.
     */
    @WorkerThread
    private long queryCacheSize() {
        long size = 0;
        size += UltimateTv.getInstance().getCacheSize(getContext());
        return size;
    }

    /**
     * If the host activity is null or finishing once the size is known, it returns without
     * building the other group or dismissing the progress dialog. Otherwise the UI thread builds
     * the group, dismisses the dialog and reveals the scroll view.
     */
    private void loadCacheSize() {
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                final long size = queryCacheSize();


                Activity activity = (AbsFrameworkActivity) getHostActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    buildOtherSettings(size);
                    dismissProgressDialog();
                    binding.scrollView.setVisibility(View.VISIBLE);
                    // 仅在 SDK 6.0 及以上且支持焦点 UI 时
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (LayoutConfig.getInstance().supportFocusUI()) {
                            // 给scrollview设置滚动监听，滚动超过一定高度时调整父布局的裁剪
                            binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                                @Override
                                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                    // The threshold is 20 pixels. For example, scrollY 25 turns on
                                    // parent clipping and requests a layout, while scrollY 10
                                    // turns clipping off.
                                    if (scrollY > 20) {
                                        ViewUtil.setParentsClipChildren(true, binding.scrollView);
                                        binding.getRoot().requestLayout();
                                    } else {
                                        ViewUtil.setParentsClipChildren(false, binding.scrollView);
                                    }
                                }
                            });

                            binding.titleBar.findViewById(R.id.img_back).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // After any focus change on the back image, clipping on the
                                    // title bar's parents is turned back on after a 5 ms delay.
                                    binding.titleBar.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewUtil.setParentsClipChildren(true, binding.titleBar);
                                        }
                                    }, 5);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the auto-start row that initData adds when the layout enables it. Its switch starts
     * from the launch-playback preference, and taps go to onAutoPlayToggle.
     */
    private SettingItem createPlayItemAutoStart() {
        return new SettingItem("启动后自动播放", "", -1, true, "", AppSettingPrefs.getInstance().isLaunchPlaybackEnabled(), (view, value, allowIcon) -> {
            onAutoPlayToggle(view, value, allowIcon);
        });
    }
}
