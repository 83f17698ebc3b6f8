package com.zaltatro.android.app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.zaltatro.android.app.dialog.menu.MenuDialog;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.dlna1.widget.DlnaDeviceDialog;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.module.dlna.tools.WifiConnector;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.service.PlaybackKeyUtil;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * Player screen that turns playback-service broadcasts into UI updates and drives DLNA device
 * switching. Most refreshes are posted as numbered messages to the work handler rather than done
 * inline.
 */
public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.OnCardChangeListener {

    static class DownloadInfo {
        public KGMusic music;
        public String channelName;
    }

    final class ControlPanel {
        View topPanel;
        KGSeekBar seekBar;
        MenuPanel menuPanel;
        View bottomPanel;
        View tabToolbar;
        View progressView;

        /**
         * An empty views array changes nothing. A null element throws NullPointerException before
         * any later views are updated.
         */
        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }


    /**
     * Holds the fragment only weakly, so a receiver that stays registered does not keep a
     * destroyed fragment in memory.
     */
    static class PlayerStateReceiver extends BroadcastReceiver {

        private final WeakReference<PlayerFragment> ref_fragment;

        public PlayerStateReceiver(PlayerFragment fragment) {
            ref_fragment = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final PlayerFragment fragment = ref_fragment.get();
            // Broadcasts that arrive after the fragment is collected or no longer alive are
            // dropped without touching any view.
            if (fragment == null || !fragment.isAlive()) return;
            final String action = intent.getAction();
            LogUtil.debug("TEST", "player,action:" + action);
            // One if/else chain, so only the first branch whose action string matches runs for a
            // given intent.
            if ("com.zaltatro.playerHD.music.playmodechanged".equals(action)) {
                boolean isPlayChannel = PlaybackServiceUtil.isPlayChannelMusic();
                // chName stays null when the current item is not channel music or the service has
                // no current channel.
                String chName = null;
                if (isPlayChannel) {
                    Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                    if (channel != null) {
                        chName = channel.getFmName();
                    }
                }
                fragment.updateModeAndChannel(isPlayChannel, chName, PlaybackServiceUtil.getPlayMode());
            } else if ("com.zaltatro.playerHD.music.playstatechanged".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());

                LogUtil.debug("TEST", "startLyricRefresh:" + action);
                PlaybackServiceUtil.startLyricRefresh();// 恢复歌词同步
                LogUtil.debug("TEST", "startLyricRefresh1:" + action);
                // Removing before sending leaves at most one pending message of each code, so a
                // burst of broadcasts triggers a single refresh. The same pairing is used
                // throughout.
                fragment.getWorkHandler2().removeMessages(16);
                fragment.getWorkHandler2().sendEmptyMessage(16);

                fragment.getWorkHandler2().removeMessages(17);
                fragment.getWorkHandler2().sendEmptyMessage(17);
            } else if ("com.zaltatro.playerHD.playbackcomplete".equals(action)) {
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                fragment.getWorkHandler2().removeMessages(16);
                fragment.getWorkHandler2().sendEmptyMessage(16);
            } else if ("com.zaltatro.playerHD.buffering_resume_play".equals(action)) {//恢复缓冲播放
                fragment.setSongName(PlaybackServiceUtil.getDisplayName());
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.music.metachanged".equals(action)) {
                // Buffering is hidden only when the service has stopped buffering; otherwise the
                // indicator stays as it was.
                if (!PlaybackServiceUtil.isBuffering())
                    fragment.setBufferingVisible(false);
                boolean isPlayChannel = PlaybackServiceUtil.isPlayChannelMusic();
                String chName = null;
                if (isPlayChannel) {
                    Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                    if (channel != null) {
                        chName = channel.getFmName();
                    }
                }
                fragment.updateModeAndChannel(isPlayChannel, chName, PlaybackServiceUtil.getPlayMode());
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                fragment.resetProgressBar();
                fragment.getWorkHandler2().removeMessages(1);
                fragment.getWorkHandler2().sendEmptyMessage(1);
                fragment.getWorkHandler2().removeMessages(6);
                fragment.getWorkHandler2().sendEmptyMessage(6);
                // A new track starts with lyric offset 0 before lyric sync restarts, so the
                // previous song's offset is not carried over.
                PlaybackServiceUtil.setLyricOffset(0);
                PlaybackServiceUtil.startLyricRefresh();// 恢复歌词同步
                fragment.setSongName(PlaybackServiceUtil.getDisplayName());

                fragment.getWorkHandler2().removeMessages(23);
                fragment.getWorkHandler2().sendEmptyMessage(23);
                // The default full-screen image is posted first; a later avatarfullscreenchanged
                // broadcast replaces it.
                String fullScreenAvatar = "default_full_path";// 这里用默认大图的图片路径
                fragment.getWorkHandler2().removeMessages(19);
                fragment.getWorkHandler2()
                        .obtainMessage(18, fullScreenAvatar).sendToTarget();

                // Counts one more played song per track change, but only while auto play is on.
                if (fragment.isAutoPlayEnabled()) {
                    fragment.setPlayingSongs(fragment.getPlayingSongs() + 1);
                }
            } else if ("com.zaltatro.playerHD.music.music_hash_updated".equals(action)) {
                // Posted to the fragment's own handler, not to the work handler used by the other
                // branches.
                fragment.handler.sendEmptyMessage(6);
            } else if ("com.zaltatro.playerHD.action.download_complete".equals(action)) {
                String key = intent.getStringExtra("key");
                // A finished download refreshes only when its key belongs to the item now playing.
                if (PlaybackKeyUtil.isCurrentPlayingKey(key)) {
                    fragment.getWorkHandler2().removeMessages(6);
                    fragment.getWorkHandler2().sendEmptyMessage(6);
                }
            } else if ("com.zaltatro.playerHD.music.playbackend".equals(action)) {
                fragment.resetPlayerState();
            } else if ("com.zaltatro.playerHD.music.lyrstartload".equals(action)) {
                fragment.applyLyricFailState(false);
                PlaybackServiceUtil.setLyricOffset(0);
                PlaybackServiceUtil.startLyricRefresh();
            } else if ("com.zaltatro.playerHD.music.lyrloadsuccess".equals(action)) {
                fragment.applyLyricFailState(false);
                fragment.syncLyricData();
            } else if ("com.zaltatro.playerHD.music.lyrloadfail".equals(action)) {
                // With an empty queue the lyric failure state is not shown.
                if (!PlaybackServiceUtil.isQueueEmpty()) {
                    fragment.applyLyricFailState(true);
                }
            } else if ("com.zaltatro.playerHD.delete_audio_over".equals(action)
                    || "com.zaltatro.playerHD.update_fav_btn_state".equals(action)) {// 当播放音频被删除时
                fragment.getWorkHandler2().removeMessages(1);
                fragment.getWorkHandler2().sendEmptyMessage(1);
            } else if ("com.zaltatro.playerHD.action.playback_service_initialized".equals(action)) {
                // Without a network the player is reset and nothing else runs, even if the service
                // reports it is initialized.
                if (!NetworkUtil.isAvailable()) {
                    fragment.resetPlayerState();
                    return;
                }
                if (PlaybackServiceUtil.isInitialized()) {
                    fragment.getWorkHandler2().removeMessages(23);
                    fragment.getWorkHandler2().sendEmptyMessage(23);
                    fragment.getWorkHandler2().removeMessages(1);
                    fragment.getWorkHandler2().sendEmptyMessage(1);
                    fragment.getWorkHandler2().removeMessages(6);
                    fragment.getWorkHandler2().sendEmptyMessage(6);
                    // Asks the service to resend the lyric and the full-screen avatar, so those
                    // views refill through their own broadcasts.
                    fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_lyr"));
                    fragment
                            .sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen"));
                    fragment.setSongName(PlaybackServiceUtil.getDisplayName());
                    fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                    boolean isPlayChannel = PlaybackServiceUtil.isPlayChannelMusic();
                    String chName = null;
                    if (isPlayChannel) {
                        Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                        if (channel != null) {
                            chName = channel.getFmName();
                        }
                    }
                    fragment.updateModeAndChannel(isPlayChannel, chName, PlaybackServiceUtil.getPlayMode());
                    fragment.getWorkHandler2().removeMessages(17);
                    fragment.getWorkHandler2().sendEmptyMessage(17);

                    PlaybackServiceUtil.refreshLyr();
                    PlaybackServiceUtil.startLyricRefresh();
                    fragment.refreshDlnaState();
                    // The DLNA icon is shown if either check is true. Only an active DLNA player
                    // also marks the icon and rebuilds the dialog list as the local entry plus the
                    // device in use.
                    if (PlaybackServiceUtil.isDlnaIconShow()) {
                        fragment.setDlnaIconVisible(true);
                        LogUtil.debug("zhangsan", "PlayerFragment showdlna");
                    }
                    if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
                        fragment.setDlnaIconVisible(true);
                        fragment.setDlnaIcon(true);
                        if (fragment.dlnaDialog != null) {
                            fragment.dlnaDialog.clearDeviceList();
                            fragment.dlnaDialog.addDevice(fragment.localDeviceInfo);
                            fragment.dlnaDialog.setCurrentDevice(PlaybackServiceUtil.getUsingDevice());
                        }
                    }
                }
            } else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
                // A missing _id extra reads as Long.MIN_VALUE and is compared against the current
                // audio id as is.
                if (intent.getLongExtra("_id", Long.MIN_VALUE) == PlaybackServiceUtil.getAudioId()) {
                    fragment.setSongName(PlaybackServiceUtil.getDisplayName());
                    // The cast keeps the low 32 bits of the id, e.g. 4294967301 becomes 5.
                    fragment.menuHolder.updateName((int) intent.getLongExtra("_id", Long.MIN_VALUE), intent.getStringExtra("display_name"));
                    fragment.playQueueView.refresh();
                }
            } else if ("com.zaltatro.playerHD.ACTION_SEEK_BAR_PROGRESS_CHANGED".equals(action)) {
                fragment.getWorkHandler2().removeMessages(17);
                fragment.getWorkHandler2().sendEmptyMessage(17);
            } else if ("com.zaltatro.playerHD.music.avatarchanged".equals(action)) {
                String bar_path = intent.getStringExtra("bar_avatar");
                fragment.getWorkHandler2().removeMessages(24);
                fragment.getWorkHandler2()
                        .obtainMessage(24, bar_path).sendToTarget();
            } else if ("com.zaltatro.playerHD.music.avatarfullscreenchanged".equals(action)) {
                String avatar_path = intent.getStringExtra("full_screen_avatar");
                // With the full-screen avatar setting off, the path from the intent is ignored and
                // the default image is used.
                if (!SettingManager.getInstance().isShowFullScreenAvatar()) {
                    avatar_path = "default_full_path";
                }
                fragment.getWorkHandler2()
                        .obtainMessage(18, avatar_path).sendToTarget();
                fragment.scheduleLyricAutoHide();
            } else if ("com.zaltatro.playerHD.music.queuechanged".equals(action)) {
                fragment.getWorkHandler2().removeMessages(23);
                fragment.getWorkHandler2().sendEmptyMessage(23);
            } else if ("com.zaltatro.playerHD.reload_queue".equals(action)) {
                fragment.getWorkHandler2().removeMessages(23);
                fragment.getWorkHandler2().sendEmptyMessage(23);
            } else if ("com.zaltatro.playerHD.play_buffering".equals(action)
                    || "com.zaltatro.playerHD.music.startbuffer".equals(action)) {
                // getItem may return null for the current play position; the null check below
                // covers that.
                KGMusicWrapper curItem = (KGMusicWrapper) fragment.menuHolder.getItem(PlaybackServiceUtil.getPlayPos());
                // Channel music always shows buffering. Other music shows it only when the queue
                // item exists and resolveLocalStatus() is non-zero.
                if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                    if (curItem != null && curItem.resolveLocalStatus() != 0) {
                        fragment.setBufferingVisible(true);
                    }
                } else {
                    fragment.setBufferingVisible(true);
                }
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());

            } else if ("com.zaltatro.playerHD.buffering_resume_play".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.updata_buffering".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.turn_on_loading_radio_mode".equals(action)) {
                fragment.setBufferingVisible(true);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.turn_off_loading_radio_mode".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.cloud_music_delete_success".equals(action)) {
                fragment.getWorkHandler2().removeMessages(1);
                fragment.getWorkHandler2().sendEmptyMessage(1);
            } else if ("com.zaltatro.playerHD.dlnafunctionchange".equals(action)) {
                // The config flag decides whether DLNA starts or is released. The icon is shown
                // only when the service also asks for it.
                boolean dlna_enable = ConfigManager.getInstance().isDlnaEnabled();
                if (dlna_enable) {
                    fragment.startDlnaComponent();
                    if (PlaybackServiceUtil.isDlnaIconShow()) {
                        fragment.setDlnaIconVisible(true);
                    }
                } else {
                    fragment.releaseDlna();
                }
            } else if ("com.zaltatro.playerHD.action.SWITCH_TO_LOCALPLAYER".equals(action)) {
                fragment.setDlnaIcon(false);
                fragment.currentDeviceName = fragment.localDeviceInfo.getDeviceName();
                fragment.currentDeviceUuid = fragment.localDeviceInfo.getUuid();
            } else if ("android.intent.action.HEADSET_PLUG".equals(action)) {//耳机插拔广播
                if (intent.hasExtra("state")) {
                    // Headset plug state is 1 for plugged and 0 for unplugged. The default 2
                    // matches neither, so an unexpected value changes nothing.
                    if (intent.getIntExtra("state", 2) == 1) {
                        if (CommonActionHelper.isEnabled())
                            CommonActionHelper.update(fragment.getContext(), false,
                                    true);
                        fragment.updateVolumeState(false);
                    } else if (intent.getIntExtra("state", 2) == 0) {
                        fragment.updateVolumeState(false);
                    }
                }
            } else if ("com.zaltatro.playerHD.dlna_devicestate_change".equals(action)) {
                // A missing DLNA_SHOW extra is treated as hidden.
                boolean isShow = intent.getBooleanExtra("DLNA_SHOW", false);
                fragment.dlnaShowing = isShow;
                fragment.setDlnaIconVisible(isShow);
                // When hidden, the dialog list shrinks to the local device only.
                if (!isShow) {
                    if (fragment.dlnaDialog != null) {
                        fragment.dlnaDialog.clearDeviceList();
                        fragment.dlnaDialog.addDevice(fragment.localDeviceInfo);
                    }
                }
                if (isShow) {
                    if (fragment.dlnaDialog == null) {
                        fragment.createDlnaDialog();
                    }
                    // A scan starts only when at most one device is known (for example the local
                    // entry alone) and no scan is running. The flag set here is cleared by the
                    // search thread.
                    if (fragment.dlnaDevices != null && fragment.dlnaDevices.size() <= 1 && !fragment.dlnaScanning) {
                        fragment.dlnaHandler.removeMessages(20);
                        fragment.dlnaHandler.sendEmptyMessage(20);
                        fragment.dlnaScanning = true;
                    }
                }
            } else if ("com.zaltatro.playerHD.action.ACTION_SHOW_PLAY_QUEUE".equals(action)) {
                fragment.getWorkHandler2().removeMessages(23);
                fragment.getWorkHandler2().sendEmptyMessage(23);
                fragment.playQueueView.showAt(fragment.anchorView, 55);
            } else if ("com.zaltatro.playerHD.app_exit".equals(action)) {
                fragment.getWorkHandler2().removeMessages(36);
                fragment.getWorkHandler2().sendEmptyMessage(36);
            }
        }
    }

    /**
     * Handles DLNA work on the looper passed in. The fragment is held weakly, and messages for a
     * dead fragment are dropped.
     */
    static class DlnaHandler extends Handler {

        private final WeakReference<PlayerFragment> fragmentRef;

        public DlnaHandler(Looper looper, PlayerFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PlayerFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) return;
            switch (msg.what) {
                case 20: {// 搜索DLNA设备
                    // searchRenderer runs on a fresh thread so this handler's looper stays free.
                    // When it returns, UI message 20 is posted and the scanning flag is cleared.
                    Thread searchThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long t1 = System.currentTimeMillis();
                            PlaybackServiceUtil.searchRenderer();
                            LogUtil.debug("DLNA", "search time:" + (System.currentTimeMillis() - t1));
                            fragment.dlnaUiHandler.sendEmptyMessage(20);
                            fragment.dlnaScanning = false;
                        }
                    });
                    searchThread.start();
                    break;
                }
                case 21: {// 切换播放设备
                    // msg.obj must be the target device uuid as a String.
                    String uuid = (String) msg.obj;
                    if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
                        String tmpuuid = PlaybackServiceUtil.getDLNAPlayerUUid();
                        // Switching to the DLNA device already in use does nothing.
                        if (tmpuuid.equals(uuid)) {
                            break;
                        }
                    }
                    boolean isSuccess;
                    // The local uuid means switch back to this phone. UI message 24 is sent before
                    // the switch, and 23 with Boolean true only if it succeeds.
                    if (fragment.localDeviceInfo.getUuid().equals(uuid)) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(),
                                EasyTraceEvent.DLNA_SWITCH_LOCAL));
                        fragment.dlnaUiHandler.sendEmptyMessage(24);
                        isSuccess = PlaybackServiceUtil.switchToLocalPlayer();
                        if (isSuccess) {
                            fragment.currentDeviceName = fragment.localDeviceInfo.getDeviceName();
                            fragment.currentDeviceUuid = fragment.localDeviceInfo.getUuid();
                            Message message = new Message();
                            message.what = 23;
                            message.obj = isSuccess;
                            fragment.dlnaUiHandler.sendMessage(message);
                        }
                        break;
                    }
                    // For a remote uuid the renderer is built first. On success, UI message 22
                    // carries the Boolean result of switchToDLNAPlayer(true).
                    isSuccess = PlaybackServiceUtil.buildMediaRenderer(uuid);
                    LogUtil.debug("DLNA", "buildMediaRenderer:" + isSuccess);
                    if (isSuccess) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getActivity(),
                                EasyTraceEvent.DLNA_BUILD_DEVICE));
                        Message message = new Message();
                        message.what = 22;
                        message.obj = PlaybackServiceUtil.switchToDLNAPlayer(true);
                        fragment.dlnaUiHandler.sendMessage(message);
                        break;
                    }
                    // On connection failure the current device falls back to the local entry. The
                    // dialog is marked on the UI thread because this handler may run on another
                    // looper.
                    fragment.showToast("\u8fde\u63a5DLNA\u8bbe\u5907\u5931\u8d25");
                    fragment.currentDeviceName = fragment.localDeviceInfo.getDeviceName();
                    fragment.currentDeviceUuid = fragment.localDeviceInfo.getUuid();
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.dlnaDialog != null) {
                                fragment.dlnaDialog.markCurrentDevice(fragment.localDeviceInfo.getDeviceName(),
                                        fragment.localDeviceInfo.getUuid());
                            }
                        }
                    });
                    break;
                }
                case 22: {// 连接盒子热点
                    // The box access point is looked up by its SSID in the last box scan and
                    // joined as an open network with an empty password.
                    ScanResult boxresult = fragment.boxScanResults.get(fragment.boxSsid);
                    if (boxresult != null) {
                        WifiConnector.connect(boxresult.SSID, "", "Open");
                    }
                    break;
                }
                case 23: {// 配置盒子并连回原WiFi
                    // A null password becomes empty so both the box configuration and the
                    // reconnect get a non-null value.
                    if (fragment.wifiPassword == null) {
                        fragment.wifiPassword = "";
                    }
                    // The uuid returned here is what message 24 later searches for.
                    fragment.configuredDeviceUuid = PlaybackServiceUtil.configKugouDevice(fragment.boxSsid,
                            fragment.wifiSsid, fragment.wifiPassword);
                    LogUtil.debug("DLNA", "config_box uuid:" + fragment.configuredDeviceUuid);
                    // Reconnection happens only if the original network was in the last scan. Its
                    // security type is taken from that scan result.
                    ScanResult scanresult = fragment.wifiScanResults.get(fragment.wifiSsid);
                    if (scanresult != null) {
                        LogUtil.debug("DLNA", "scanresult not null");
                        fragment.wifiConnecting = true;
                        WifiConnector.connect(fragment.wifiSsid, fragment.wifiPassword,
                                WifiConnector.getSecurity(scanresult));
                        break;
                    }
                    LogUtil.debug("DLNA", "scanresult null");
                    break;
                }
                case 24:
                    LogUtil.debug("DLNA", "config done,find device");
                    // A null or empty uuid from the configuration step skips the search entirely.
                    if (!TextUtils.isEmpty(fragment.configuredDeviceUuid)) {
                        boolean isSwitchToDlnaSuccess = PlaybackServiceUtil.findAndSwitchToDlnaPlayer(fragment.configuredDeviceUuid);
                        if (isSwitchToDlnaSuccess) {
                            LogUtil.debug("DLNA", "find device success");
                            Message message = new Message();
                            message.what = 22;
                            message.obj = isSwitchToDlnaSuccess;
                            fragment.dlnaUiHandler.sendMessage(message);
                            break;
                        }
                        LogUtil.debug("DLNA", "find device fail");
                    }
                    break;
                case 25:
                    // WiFi is turned on only when a manager exists and WiFi is currently off.
                    if (fragment.wifiManager != null && !fragment.wifiManager.isWifiEnabled()) {
                        fragment.wifiManager.setWifiEnabled(true);
                    }
                    break;
                case 32:
                    PlaybackServiceUtil.searchRenderer();
                    break;
                default:
                    break;
            }
        }
    }

    static class ProgressInfo {
        int progress;
        int endPosition;
        String currentTime;
        String totalTime;
    }

    private ImageButton playModeButton;
    private ImageButton dlnaButton;
    private KGSeekBar seekBar;
    private PlayQueuePopup playQueueView;
    private PlayerPanelManager panelManager;
    private View anchorView;
    private PlayQueueAdapter menuHolder;
    private MenuDialog menuDialog;
    long totalDuration;
    private DlnaHandler dlnaHandler;
    private DlnaDeviceDialog dlnaDialog;
    private WifiManager wifiManager;
    private LinkedHashMap<String, ScanResult> boxScanResults;
    private DlnaUiHandler dlnaUiHandler;
    private PlayerHandler handler;
    private LinkedHashMap<String, DlnaDevice> dlnaDevices;
    private LinkedHashMap<String, ScanResult> wifiScanResults;
    private String boxSsid;
    private String wifiSsid;
    private String wifiPassword;
    private String configuredDeviceUuid;
    private ImageButton playButton;
    private TextView songNameView;

    private boolean dlnaShowing = false;
    private int selectedIndex = -1;
    private int retryCount = 0;
    /**
     * Zero-length arrays used only as monitor objects for synchronized blocks.
     */
    private byte[] stateLock = new byte[0];
    private byte[] dlnaLock = new byte[0];
    // 本机作为默认播放设备
    private final SSDPSearchInfo localDeviceInfo = new SSDPSearchInfo("\u672c\u673a", "kugou", "kugou");
    /**
     * Field initializers run in declaration order, so localDeviceInfo must be declared above these
     * two.
     */
    private String currentDeviceName = localDeviceInfo.getDeviceName();
    private String currentDeviceUuid = localDeviceInfo.getUuid();
    private boolean dlnaScanning = false;
    private boolean wifiConnecting = false;
}
