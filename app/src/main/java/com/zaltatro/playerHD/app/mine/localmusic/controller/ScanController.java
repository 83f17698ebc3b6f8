package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;

/**
 * The scan part of the local music page: the scan button of the empty page starts a scan of all
 * audio files, and the scan bar above the list shows the scan's progress and, once it is over,
 * how many songs there are (until the page is left; the flag is CommonSettingPrefs' scan state).
 */
public class ScanController {

    private final LocalMusicFragment fragment;
    private final LocalListController listController;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private TextView scanBar;
    private boolean scanning;

    /** Scan progress, told on the scan thread; shown on the main thread. */
    public final ScanUtil.ScanStateListener scanStateListener = new ScanUtil.ScanStateListener() {
        @Override
        public void onScanStarted() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showScanning();
                }
            });
        }

        @Override
        public void onScanProgressed(int newSaveSongs, final int scanSuccessNumbers, int totalScanNumbers) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && scanBar != null) {
                        scanBar.setText(fragment.getString(R.string.kg_hdmine_scanning, scanSuccessNumbers));
                    }
                }
            });
        }

        @Override
        public void onScanCompleted(int scanHaveSavedNumber) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setScanning(false);
                }
            });
        }

        @Override
        public void onSpecialScanResult() {
        }
    };

    public ScanController(LocalMusicFragment fragment, LocalListController listController) {
        this.fragment = fragment;
        this.listController = listController;
    }

    public void init() {
        scanBar = (TextView) fragment.findViewById(R.id.local_scan_bar);
        fragment.findViewById(R.id.local_scan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanUtil scanUtil = ScanUtil.getInstance(AppContextHolder.getInstance().getContext());
                if (!scanUtil.isScanning()) {
                    scanUtil.scanAllAudios(SettingManager.getInstance().getScanFilter(), true, false);
                }
                fragment.refreshLayoutOnUi();
            }
        });
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /** The bar says a scan runs. */
    public void showScanning() {
        setScanning(true);
        scanBar.setText(fragment.getString(R.string.kg_hdmine_scanning, 0));
        scanBar.setVisibility(View.VISIBLE);
    }

    public void hideScanProgress() {
        scanBar.setVisibility(View.GONE);
    }

    /** The bar as the scan state is now: running, finished (with the song count) or gone. */
    public void refreshScanView() {
        if (ScanUtil.getInstance(AppContextHolder.getInstance().getContext()).isScanning()) {
            showScanning();
        } else if (CommonSettingPrefs.getInstance().getScanStateFlag()) {
            setScanning(false);
            scanBar.setText(fragment.getString(R.string.kg_hdmine_scan_done,
                    Math.max(LocalAudioManager.songCount.intValue(), 0)));
            scanBar.setVisibility(View.VISIBLE);
        } else {
            setScanning(false);
            hideScanProgress();
        }
    }

    /** A scan finished (true): its result stays shown until the page is left; false: nothing to show. */
    public void updateScanState(boolean finished) {
        CommonSettingPrefs.getInstance().setScanStateFlag(finished);
        if (finished) {
            listController.refreshList(true);
        }
    }

    public void release() {
        uiHandler.removeCallbacksAndMessages(null);
        scanning = false;
    }
}
