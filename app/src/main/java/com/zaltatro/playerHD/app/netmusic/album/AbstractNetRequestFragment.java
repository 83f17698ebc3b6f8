/*
 * Base for fragments that load their data off the main thread and report back on it. `WorkHandler`
 * runs on the looper from `getWorkLooper`. Message 1 loads data from the cache when
 * `shouldLoadCache` allows, or else from the network only in online mode, and optionally loads
 * banner data as well. It then waits for the fragment's first start and sends 2 or 3 to
 * `uiHandler`. Message 6 builds a cover bitmap on the work thread and hands it to `applyBitmap` on
 * the main thread. Once the view is destroyed, both queues are cleared and any late result is
 * ignored.
 */
package com.zaltatro.playerHD.app.netmusic.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;

public abstract class AbstractNetRequestFragment extends PadDelegateFragment {

    /**
     * Created in `onActivityCreated`, so `getWorkHandler` returns null before that point.
     */
    private WorkHandler workHandler;
    /**
     * Set in `onDestroyView` and reset in `onActivityCreated`; while it is true, `uiHandler`
     * ignores every message.
     */
    private boolean viewDestroyed;
    /**
     * Codes: 2 means loaded, 3 means failed, 4 shows a fixed toast and finishes, 5 shows `msg.obj`
     * as a toast string, 6 passes `msg.obj` to `applyBitmap`, and 7 refreshes the view.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewDestroyed) {
                return;
            }
            switch (msg.what) {
                case 2:
                    onDataLoaded();
                    break;
                case 3:
                    onDataLoadFailed();
                    break;
                case 4:
                    showToast("修改成功");
                    finish();
                    break;
                case 5:
                    showToast((String) msg.obj);
                    break;
                case 6:
                    applyBitmap(msg.obj);
                    break;
                case 7:
                    refreshView();
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        workHandler = new WorkHandler(getWorkLooper());
        viewDestroyed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Clearing the queues removes pending work, but a load already running can still post
        // afterwards, and the `viewDestroyed` flag makes `uiHandler` drop that message.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        viewDestroyed = true;

        super.onDestroyView();
    }

    protected WorkHandler getWorkHandler() {
        return workHandler;
    }

    protected class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cache path: when there is a banner, both cache and banner loads must succeed
                    // to report success.
                    if (shouldLoadCache()) {
                        boolean isloadCacheDataSuccess = loadCacheData();
                        if (hasBanner()) {
                            boolean isloadBannerDataSuccess = loadBannerData();
                            // Waits for the fragment's first start after loading, so the UI is
                            // notified only after that wait returns.
                            waitForFragmentFirstStart();
                            if (isloadCacheDataSuccess && isloadBannerDataSuccess) {
                                uiHandler.sendEmptyMessage(2);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        } else {
                            waitForFragmentFirstStart();
                            if (isloadCacheDataSuccess) {
                                uiHandler.sendEmptyMessage(2);

                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        }
                    } else if (AppConfig.isOnlineMode()) {
                        boolean isdownloadDataSuccess = loadDownloadedData();
                        if (hasBanner()) {
                            boolean isloadBannerDataSuccess = loadBannerData();
                            waitForFragmentFirstStart();
                            if (isdownloadDataSuccess && isloadBannerDataSuccess) {
                                uiHandler.sendEmptyMessage(2);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        } else {
                            waitForFragmentFirstStart();
                            if (isdownloadDataSuccess) {
                                uiHandler.sendEmptyMessage(2);

                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        }
                    } else {
                        uiHandler.sendEmptyMessage(3);
                    }
                    break;
                case 6:
                    // The bitmap is built on the work looper and delivered as `obj` to `uiHandler`
                    // case 6.
                    uiHandler.obtainMessage(6, getCoverBitmap()).sendToTarget();
                    break;
            }
        }
    }

    /**
     * 是否需要读缓存
     */
    protected boolean shouldLoadCache() {
        // With the defaults here the cache path is never taken and there is no banner, so
        // `loadDownloadedData` alone decides success.
        return false;
    }

    protected boolean loadCacheData() {
        return false;
    }

    protected boolean loadBannerData() {
        return false;
    }

    protected boolean hasBanner() {
        return false;
    }

    protected abstract boolean loadDownloadedData();

    protected abstract void refreshView();

    protected abstract Bitmap getCoverBitmap();

    protected abstract void applyBitmap(Object object);

    protected abstract void onDataLoaded();

    protected abstract void onDataLoadFailed();
}
