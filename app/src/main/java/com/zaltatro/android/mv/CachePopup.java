package com.zaltatro.android.mv;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

/**
 * Popup of the MV page's cache: under its anchor it tells how far the file the partner download
 * (ACTION_360BD_DOWNLOAD_COMPLETED, path in EXTRA_FILE_PATH) has got, and hands the percent to
 * the page's listener. The view is built by load(); the loaded listener hears when it is ready.
 */
public class CachePopup {

    /** Extra of the download-completed broadcast: the finished file. */
    public static final String EXTRA_FILE_PATH = "file_path";

    public interface ProgressListener {
        void onProgress(int percent);
    }

    public interface DoneListener {
        void onDone();
    }

    private final Context context;
    private final View anchor;
    private final ProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PopupWindow popupWindow;
    private TextView stateView;
    private DoneListener doneListener;
    private boolean loaded;
    private boolean stopped;
    private int percent;
    private String filePath;

    public CachePopup(Context context, View anchor, ProgressListener listener) {
        this.context = context;
        this.anchor = anchor;
        this.progressListener = listener;
    }

    /** Builds the popup on the main thread; the loaded listener is told once it is ready. */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    stateView = new TextView(context);
                    stateView.setTextColor(Color.WHITE);
                    stateView.setBackgroundColor(0xCC000000);
                    int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                    stateView.setPadding(pad, pad, pad, pad);
                    popupWindow = new PopupWindow(stateView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOutsideTouchable(true);
                    loaded = true;
                    refreshText();
                }
                if (doneListener != null) {
                    doneListener.onDone();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setOnLoadedListener(DoneListener listener) {
        this.doneListener = listener;
    }

    public void show() {
        if (loaded && !stopped && anchor != null && anchor.getWindowToken() != null) {
            refreshText();
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** The MV stopped: no more progress is shown. */
    public void stop() {
        stopped = true;
        dismiss();
    }

    /** A finished download of the MV: the cache is complete. */
    public void handleDownloadedFile(String path) {
        if (path != null && new File(path).isFile()) {
            filePath = path;
            updateProgress(100);
        }
    }

    /** Progress of the cache (0..100), shown in the popup and told to the page. */
    public void updateProgress(int value) {
        percent = Math.max(0, Math.min(100, value));
        refreshText();
        if (progressListener != null) {
            progressListener.onProgress(percent);
        }
    }

    /** The page goes away: the popup closes and forgets its listeners. */
    public void release() {
        dismiss();
        handler.removeCallbacksAndMessages(null);
        doneListener = null;
        popupWindow = null;
        loaded = false;
    }

    private void refreshText() {
        if (stateView != null) {
            stateView.setText(percent >= 100 && filePath != null ? filePath : percent + "%");
        }
    }
}
