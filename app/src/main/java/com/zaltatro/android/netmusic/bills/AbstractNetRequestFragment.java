package com.zaltatro.android.netmusic.bills;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * A page that loads its data off the main thread: message 1 on the request handler (work looper)
 * loads the cached data when the page reads a cache (isRefreshAllowed / loadClassifications),
 * else, in online mode, the requested data (requestData / doRequest / loadLocalClassifications);
 * a page with banners (supportsBanners) loads them too (loadBanners). After the page's first
 * start the outcome goes to the main thread: refreshViews / onRequestSuccess / setupGridAndBanner
 * on success, onRequestFailed / onNetworkFailed on failure. The pages name the hooks differently;
 * each overrides the ones it has.
 */
public abstract class AbstractNetRequestFragment extends DelegateFragment {

    public static final int MSG_REQUEST = 1;

    private RequestHandler requestHandler;
    private final Handler resultHandler = new Handler(Looper.getMainLooper());

    public RequestHandler getRequestHandler() {
        if (requestHandler == null) {
            requestHandler = new RequestHandler(getWorkLooper());
        }
        return requestHandler;
    }

    // ---- loading (work looper) ----

    /** Whether the page reads its cached data instead of requesting it. */
    protected boolean isRefreshAllowed() {
        return false;
    }

    /** Loads the cached data (pages that read a cache). */
    protected boolean loadClassifications() {
        return false;
    }

    /** Requests the page's data; true when it is there. */
    protected boolean requestData() {
        return doRequest();
    }

    protected boolean doRequest() {
        return loadLocalClassifications();
    }

    protected boolean loadLocalClassifications() {
        return false;
    }

    protected boolean supportsBanners() {
        return false;
    }

    protected boolean loadBanners() {
        return false;
    }

    // ---- outcome (main thread) ----

    /** Shows the loaded data. */
    protected void refreshViews() {
        onRequestSuccess();
    }

    protected void onRequestSuccess() {
        setupGridAndBanner();
    }

    protected void setupGridAndBanner() {
    }

    /** The data could not be loaded. */
    protected void onRequestFailed() {
        onNetworkFailed();
    }

    protected void onNetworkFailed() {
    }

    @Override
    public void onDestroyView() {
        if (requestHandler != null) {
            requestHandler.removeCallbacksAndMessages(null);
        }
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Runs the page's loading for message 1 and hands the outcome to the main thread. */
    public class RequestHandler extends Handler {

        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_REQUEST) {
                return;
            }
            boolean loaded;
            if (isRefreshAllowed()) {
                loaded = loadClassifications();
            } else if (AppConfig.isOnlineMode()) {
                loaded = requestData();
            } else {
                loaded = false;
            }
            if (loaded && supportsBanners()) {
                loaded = loadBanners();
            }
            waitForFragmentFirstStart();
            final boolean success = loaded;
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    if (success) {
                        refreshViews();
                    } else {
                        onRequestFailed();
                    }
                }
            });
        }
    }
}
