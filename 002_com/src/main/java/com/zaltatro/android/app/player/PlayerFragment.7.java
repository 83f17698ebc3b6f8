package com.zaltatro.android.app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.android.app.dialog.confirm.ConfirmDialog;
import com.zaltatro.android.app.network.NetworkChecker;
import com.zaltatro.android.app.player.widget.FadeInPanel;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.dlna1.widget.DlnaDeviceDialog;
import com.zaltatro.android.dlna1.widget.ScanApDialog;
import com.zaltatro.android.dlna1.widget.WifiSetupPanel;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.module.dlna.DeviceInfo;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.FragmentExitTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.OnPageChangeListener {
    
    private View volumeView;
    
    /** 今天的累计播放歌曲首数 */
    private int playingSongs;
    
    private long lastPlayTime = -1;
    private long lastEnterTime; // 最后一次进入播放的时间
    private int lastPlayPosition = -1;
    private int currentLyricRow = 0;
    private KGSeekBar progressBar;
    private KGSeekBar progressBar2;
    private int lyricMode = 2;
    private int bufferPercent = 0;
    private byte[] bufferLock = new byte[] {};
    private ImageButton lyricSizeIncreaseButton;
    private ImageButton favoriteButton;
    private ImageButton enlargeButton;
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The action is chosen by msg.arg1, not msg.what. 1 dismisses the turn-left guide; 2
            // tries to show the player guide.
            switch (msg.arg1) {
                case 1:
                    NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
                    break;
                case 2:
                    showNewUserGuide();
                    break;
            }
        }
    };
    private int dlnaSearchState = 0;
    private byte[] dlnaLock = new byte[0];
    private HandlerThread dlnaThread;
    private PlayerMessageHandler dlnaHandler;
    private WifiManager wifiManager;
    private LinkedHashMap<String, ScanResult> scanResults;
    private boolean autoPlayEnabled;
    private long lastTraceTime = 0;
    private LinkedHashMap<String, DeviceInfo> dlnaDevices;
    private LinkedHashMap<String, ScanResult> wifiScanResults;
    private DlnaReceiver dlnaReceiver;
    private WifiSetupPanel dlnaPanel;
    private WifiSetupPanel.OnScanListener dlnaPanelListener;
    private DlnaDeviceDialog dlnaDialog;
    private ConfirmDialog.ConfirmDialogListener confirmDialog;
    private String boxSsid;
    private String boxPassword;
    private String boxUuid;
    private ImageView backgroundImage;
    ControlPanel bottomBar;

    private FadeInPanel fadeInPanel = null;
    private com.zaltatro.android.app.player.LyricMenuPanel lyricHelper;
    private View bufferingView;
    private com.zaltatro.android.app.player.PlaylistDialog playQueueView;

    private String backgroundPath = null;

    final class HeaderViews {
        View container;
        TextView artistText;
        TextView titleText;
        TextView timeText;

        ImageButton downloadButton;
        ImageButton downloadButton2;
        View backButton;

        public void setAllVisibility(int visibility, View... views) {
            for (View v : views) {
                v.setVisibility(visibility);
            }
        }
    }

    final class ControlPanel {
        View container;
        View bottomPanel;
        View bottomPanel2;
        View firstView;
        MenuPanel menuPanel;
        KGSeekBar seekBar;

        public void setAllVisibility(int visibility, View... views) {
            for (View v : views) {
                v.setVisibility(visibility);
            }
        }
    }

    static class MusicItem {
        public KGMusic music;
        public String label;
    }

    static class ProgressInfo {
        int progress;
        int secondaryProgress;
        String currentTime;
        String totalTime;
    }

    private void showNewUserGuide() {
    	if (!NewUserGuideUtil.getInstance().isShow() && SettingManager.getInstance().isPlayerGuideEnabled() && isPlayerFragmentShowing()) {
	        NewUserGuideUtil.getInstance().showGuidePlayPage(new NewUserGuideUtil.OnNewUserGuideOrderAreaClickListener() {
                @Override
                public void onClick(View v) {
                    NewUserGuideUtil.getInstance().showGuidePlayPageTurnLeft(null);
                    android.os.Message msg = new android.os.Message();
                    msg.arg1 = 1;
                    // After 15000 ms, arg1 = 1 dismisses the turn-left guide that was just shown.
                    guideHandler.sendMessageDelayed(msg, 15000);
                }
            });

	        
            // The setting is turned off as soon as the guide is shown, so it appears at most once.
            SettingManager.getInstance().setPlayerGuideEnabled(false);
        }
    }
    
    @Override
	public void onPageSelected(PlayerCard v, int prevPosition, int curPosition) {
    	// The screen is kept on only while page 1 is selected.
    	if (curPosition == 1) {
    		getView().setKeepScreenOn(true);
    	} else {
    		getView().setKeepScreenOn(false);
    	}
        // Entering page 1 from either neighbour, page 0 or page 2, records the entry trace and the
        // entry time.
        if ((prevPosition == 0 && curPosition == 1) || (prevPosition == 2 && curPosition == 1)) {
            String prePath = "";
            AbsFrameworkFragment f = getCurrentFragment();
            if (f != null && f instanceof DelegateFragment) {
                prePath = ((DelegateFragment) f).getSourcePath();
            } else if (f != null && f instanceof MainFragmentContainer) {
                // A main container has no getSourcePath, so a fixed path is used for it. Any other
                // fragment type leaves the path empty.
                prePath = "/主页";
            }
            tryShowLyricTip();
            
            EasyTraceTask task = new EasyTraceTask(getApplicationContext(),
                    EasyTraceEvent.CLICK_ENTER_PLAYER.setSource(prePath));
            BackgroundServiceUtil.trace(task);
            android.os.Message msg = new android.os.Message();
            msg.arg1 = 2;
            // The guide check runs 700 ms after entering page 1, and it shows only if this
            // fragment is still showing then.
            guideHandler.sendMessageDelayed(msg, 700);
            lastEnterTime = System.currentTimeMillis();
            if(playQueueView!=null&&playQueueView.isShowing()){
                playQueueView.dismiss();
            }
        } else if (prevPosition == 1 && curPosition == 2) {
            FragmentExitTask.traceFragmentExit(7);
        }

    }

    @Override
	public void onPageScrolled(PlayerCard v, int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
	public void onPageScrollStateChanged(PlayerCard v, int state) {
        // Lyric refresh runs only when the state is 0; every other state stops it while the pager
        // is moving.
        if (state == 0) {
            PlaybackServiceUtil.startLyricRefresh();
        } else {
            PlaybackServiceUtil.stopLyricRefresh();
        }
        // Moving away from page 1 closes any open menu or bottom panel first.
        if (v.getCurrentItem() == 1 && state != 0) {
            if (bottomBar.menuPanel != null && bottomBar.menuPanel.isShown()) {
                lyricHelper.hideMenuPanel();
            }
            if (bottomBar.bottomPanel != null && bottomBar.bottomPanel.isShown()) {
                lyricHelper.hideBottomPanel();
            }
        }

        hideSoftInput();
    }

    /**
     * 点击后 0.4 秒内将该 View 标记为不可点击
     */
    private void armClickGuard(final View view) {
        if (view != null) {
            // The guard is stored in the view's tag, so this replaces any other tag the view had.
            // isClickEnabled reads it back.
            view.setTag(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setTag(true);
                }
            }, 400);

        }
    }

    private boolean isClickEnabled(View view) {
        boolean bool = true;
        // The view counts as clickable when its tag is null or not a Boolean; it is blocked only
        // when the tag is Boolean false.
        if (view.getTag() != null && view.getTag() instanceof Boolean) {
            bool = false;
            try {
                bool = (Boolean) view.getTag();
            } catch (Exception localException) {
            }

        }

        return bool;
    }

    /**
     * 刷新图片和文字颜色
     */
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        progressBar2.setOnSeekBarChangeListener(null);
        progressBar2.setOnSeekBarChangeListener(volumeSeekListener);
        progressBar.refreshSkin(getActivity());
        // The pending message 32 is removed before sending, so at most one skin refresh is queued,
        // however many changes arrive.
        getWorkHandler2().removeMessages(32);
        getWorkHandler2().sendEmptyMessage(32);
    }

    @Override
    protected void onSkinBgChanged() {
        super.onSkinBgChanged();
        if(backgroundPath == "default_full_path"){
            // Same rule as for message 32: at most one queued message 33.
            getWorkHandler2().removeMessages(33);
            getWorkHandler2().sendEmptyMessage(33);
        }
    }

    @Override
    public String getSourcePath() {
        return "播放页";
    }

    @Override
    public String getIdentifier() {
        return "播放页";
    }


    public void refreshDlnaState() {
        boolean isDLNAUsing = PlaybackServiceUtil.isUsingDLNAPlayer();
        setDlnaIcon(isDLNAUsing);

        // The name and uuid are updated only while DLNA is in use. Otherwise they keep their
        // previous values, which start as the local device's.
        if (isDLNAUsing) {
            currentDeviceName = PlaybackServiceUtil.getDLNAPlayerName();
            currentDeviceUuid = PlaybackServiceUtil.getDLNAPlayerUUid();
        }

        if (PlaybackServiceUtil.isDlnaIconShow()) {
            setDlnaIconVisible(true);
        }

        // While DLNA is in use, the dialog is rebuilt to show only the local device and the device
        // in use.
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            setDlnaIconVisible(true);
            setDlnaIcon(true);

            if (dlnaDialog != null) {
                dlnaDialog.clearDevices();
                dlnaDialog.setLocalDevice(localDeviceInfo);
                dlnaDialog.addDevice(PlaybackServiceUtil.getUsingDevice());
            }
        }

    }

    /* 启动 DLNA 相关组件 */
    private void startDlnaComponent() {

        LogUtil.debug("liuyang", "enter startDLNAComponent");

        dlnaThread = new HandlerThread("DLNAHandler Thread");
        dlnaThread.start();

        // Every message sent to dlnaHandler is handled on dlnaThread's looper, off the UI thread.
        dlnaHandler = new PlayerMessageHandler(dlnaThread.getLooper(), this);

        wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);

        dlnaReceiver = new DlnaReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction("com.zaltatro.playerHD.dlnadevicefound");
        intentFilter.addAction("com.zaltatro.playerHD.dlna_device_remove");// 删除device
        intentFilter.addAction("com.zaltatro.playerHD.dlna_clear_device");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // This must be paired with unregisterReceiver in releaseDlna.
        registerReceiver(dlnaReceiver, intentFilter);

        // Both scan maps are replaced on every start, unlike dlnaDevices.
        scanResults = new LinkedHashMap<String, ScanResult>();
        wifiScanResults = new LinkedHashMap<String, ScanResult>();
        // The device map is kept across restarts. When it is new, the local device is put in
        // first, so LinkedHashMap order lists it ahead of any found device.
        if (dlnaDevices == null) {
            dlnaDevices = new LinkedHashMap<String, DeviceInfo>();
            dlnaDevices.put(localDeviceInfo.getUuid(), localDeviceInfo);
        }

        dlnaPanelListener = new WifiSetupPanel.OnScanListener() {

            @Override
            public void onScan() {
                ScanApDialog scanAPDialog = new ScanApDialog(
                        getActivity(), new ArrayList<ScanResult>(wifiScanResults.values()), null);
                ScanApDialog.OnItemClickListener listener = new ScanApDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ScanResult result = (ScanResult) parent.getAdapter().getItem(position);
                        dlnaPanel.setSsid(result.SSID);
                    }

                };
                scanAPDialog.setOnItemClickListener(listener);
                scanAPDialog.show();
            }

        };

        confirmDialog = new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm(Bundle extras) {
                boxSsid = dlnaPanel.getSsid();
                boxPassword = dlnaPanel.getPassword();
                // Both flags are cleared so the connectivity step in DlnaReceiver can fire again
                // for this new SSID and password.
                isShareEnabledFlag = false;
                boxScanFoundFlag = false;
                // This runs on the DLNA handler thread, not the UI thread.
                dlnaHandler.sendEmptyMessage(22);
            }

            @Override
            public void onCancel(Bundle extras) {
            }
        };

        dlnaPanel = new WifiSetupPanel(getActivity(), confirmDialog, dlnaPanelListener);

        dlnaHandler.sendEmptyMessage(32);

    }

    private void clearDlnaState() {
        LogUtil.debug("DLNA", "player fragmemt clear");

        if (scanResults != null) {
            scanResults.clear();
        }

        if (wifiScanResults != null) {
            wifiScanResults.clear();
        }

        if (dlnaDevices != null) {
            dlnaDevices.clear();
            // The local device is put back after clearing, so the map always holds at least that
            // entry.
            dlnaDevices.put(localDeviceInfo.getUuid(), localDeviceInfo);
        }

        if (dlnaDialog != null) {
            dlnaDialog.clearDevices();
            dlnaDialog.setLocalDevice(localDeviceInfo);

            // After a reset, the dialog lists the local device, plus the device in use if DLNA
            // playback is active.
            if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
                dlnaDialog.addDevice(PlaybackServiceUtil.getUsingDevice());
            }
        }

    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public int getPlayingSongs() {
        return playingSongs;
    }

    public void setPlayingSongs(int playingSongs) {
        this.playingSongs = playingSongs;
    }

    private void releaseDlna() {
        setDlnaIconVisible(false);

        if (dlnaThread != null && dlnaThread.getLooper() != null) {
            // Quitting the looper ends dlnaThread. Messages still queued are not delivered.
            dlnaThread.getLooper().quit();
            dlnaThread = null;
        }

        if (scanResults != null) {
            scanResults.clear();
            scanResults = null;
        }

        if (dlnaReceiver != null) {
            unregisterReceiver(dlnaReceiver);
            dlnaReceiver = null;
        }
    }

    /**
     * Field initializers run in declaration order, so this must stay above currentDeviceName and
     * currentDeviceUuid, which read it when the fragment is built.
     */
    private final SSDPSearchInfo localDeviceInfo = new SSDPSearchInfo("本机", "kugou", "kugou");
    private String currentDeviceName = localDeviceInfo.getName();
    private String currentDeviceUuid = localDeviceInfo.getUuid();
    private boolean isShareEnabledFlag = false;
    private boolean boxScanFoundFlag = false;
    
    void openPrimaryPanel() {
        // Without a network, only a notice is shown and no panel opens.
        if (!NetworkChecker.isAvailable()) {
            NetworkUtil.notifyNetworkUnavailable(getContext());
        } else {
            showPrimaryPanel();
        }
    }

    void openSecondaryPanel() {
        if (!NetworkChecker.isAvailable()) {
            NetworkUtil.notifyNetworkUnavailable(getContext());
        } else {
            openLyricErrorReport();
        }
    }

    private void switchLyricOrPanel() {
        int type = SettingManager.getInstance().getLyricDisplayType();
        // A display type of 2 always shows the lyric. Any other type toggles the menu panel.
        if (2 == type) {
            showLyric();
        } else if (bottomBar.menuPanel.getVisibility() != View.VISIBLE) {
            lyricHelper.showMenuPanel();
        } else {
            lyricHelper.hideMenuPanel();
        }
    }

    public int getCurrentLyricRow() {
        return currentLyricRow;
    }

    static class DlnaReceiver extends BroadcastReceiver {
        /**
         * A weak reference means the registered receiver does not keep a destroyed fragment in
         * memory. Broadcasts that arrive after the fragment is gone or no longer alive are
         * ignored.
         */
        private final WeakReference<PlayerFragment> fragmentRef;

        public DlnaReceiver(PlayerFragment fragment) {
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerFragment fragment = fragmentRef.get();

            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            String action = intent.getAction();

            // Scan result broadcasts are registered in startDlnaComponent but take no action in
            // this receiver.
            if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {

                if ("com.zaltatro.playerHD.dlnadevicefound".equals(action)) {
                    Bundle dLNAReceivedData = intent.getExtras();
                    if (dLNAReceivedData != null) {
                        SSDPSearchInfo info = (SSDPSearchInfo) dLNAReceivedData.get("ssdp_device_info");

                        if (fragment.dlnaDevices == null) {

                            // If a device broadcast arrives before startDlnaComponent has run, the
                            // map is created here without the local device entry.
                            fragment.dlnaDevices = new LinkedHashMap<String, DeviceInfo>();

                        }

                        if (info != null) {
                            fragment.dlnaDevices.put(info.getUuid(), info);
                        }

                        // Devices found while the dialog is hidden are kept only in dlnaDevices.
                        if (fragment.dlnaDialog != null && fragment.dlnaDialog.isShowing() && info != null) {

                            LogUtil.debug("DLNA", "before addDevice");
                            fragment.dlnaDialog.addDevice(info);
                            LogUtil.debug("DLNA device", "dialog: " + info.getName());
                            LogUtil.debug("DLNA", "after addDevice");
                        }
                    }
                } else if ("com.zaltatro.playerHD.dlna_device_remove".equals(action)) {
                    String uuid = intent.getStringExtra("DLNA_REMOVE");
                    Iterator<String> iterator = null;
                    String temp = null;
                    if (fragment.dlnaDevices != null) {
                        iterator = fragment.dlnaDevices.keySet().iterator();
                        while (iterator.hasNext()) {
                            temp = iterator.next();
                            // A key matches when it equals the broadcast uuid ignoring case, or
                            // when it appears anywhere inside that uuid.
                            if (uuid.equalsIgnoreCase(temp) || uuid.contains(temp)) {
                                fragment.dlnaDevices.remove(temp);
                                // The key is removed through the map rather than the iterator, so
                                // the loop must stop here; calling next() again would throw
                                // ConcurrentModificationException. Only the first matching key is
                                // removed.
                                break;
                            }
                        }
                    }

                    if (fragment.dlnaDialog != null) {
                        // The dialog is always asked to drop the raw uuid, whether or not a key in
                        // the map matched.
                        fragment.dlnaDialog.removeDevice(uuid);
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                    // This runs only on wifi and only until sharing is enabled. The connected SSID
                    // is compared with boxUuid.
                    if ("wifi".equals(NetworkUtil.getNetworkType(context)) && !fragment.isShareEnabledFlag) {
                        try {
                            if (fragment.wifiManager.getConnectionInfo() != null) {
                                String currentSsid = fragment.wifiManager.getConnectionInfo().getSSID();

                                if (fragment.boxUuid != null && fragment.boxUuid.equals(currentSsid)) {
                                    // The flag is set before message 23 is posted, so further
                                    // connectivity broadcasts on the same network post it only
                                    // once.
                                    fragment.isShareEnabledFlag = true;
                                    LogUtil.debug("DLNA", "second step");
                                    LogUtil.debug("DLNA", "wifi name:" + fragment.boxSsid);

                                    fragment.dlnaHandler.sendEmptyMessage(23);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("com.zaltatro.playerHD.dlna_clear_device".equals(action)) {
                    fragment.clearDlnaState();

                }
            }

        }

    }
}
