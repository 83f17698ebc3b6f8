package com.zaltatro.playerHD.activity;

import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.download.DownloadListener;

/**
 * Downloads started from the app market page: their progress goes into the page's progress table
 * (handed to the web page every 200 ms); a finished one counts 100, a failed one is dropped and
 * the web page is told.
 */
class MarketDownloadListener extends DownloadListener {

    private final MarketActivity activity;

    MarketDownloadListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(DownloadInfo info, int error) {
        if (info.getFileSize() > 0) {
            setProgress(info.getKey(), (int) Math.min(100, info.getDownloadedSize() * 100 / info.getFileSize()));
        }
    }

    @Override
    public void onStateChanged(DownloadInfo info, int error) {
        final String url = info.getKey();
        if (info.getState() == DownloadInfo.STATE_FINISHED) {
            setProgress(url, 100);
        } else if (info.getState() == DownloadInfo.STATE_FAILED) {
            activity.removeProgress(url);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.webView.loadUrl("javascript:notifyError('{\"url\":\"" + url + "\"}')");
                    }
                }
            });
        }
    }

    private void setProgress(String url, int progress) {
        synchronized (activity) {
            activity.progressMap.put(url, Integer.valueOf(progress));
        }
        activity.handler.removeMessages(1);
        activity.handler.sendEmptyMessage(1);
    }
}
