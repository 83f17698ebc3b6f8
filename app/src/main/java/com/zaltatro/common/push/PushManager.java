package com.zaltatro.common.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.utils.KGLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pulls push messages while the common service runs: every ten minutes a GET to the server
 * configuration "push_url" answers a JSON array of {module, message, sender}; each message goes to
 * its module's listener (PushDispatcher). Without an address nothing is pulled.
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static final long PULL_INTERVAL_MS = 10 * 60 * 1000L;
    private static final ConfigKey PUSH_URL = new ConfigKey("push_url");

    private final Context context;
    private HandlerThread thread;
    private Handler handler;

    private final Runnable pull = new Runnable() {
        @Override
        public void run() {
            String url = KGConfigManager.getInstance().getConfig(PUSH_URL);
            if (!TextUtils.isEmpty(url)) {
                PushDispatcher.getInstance().dispatchPullResult(pullOnce(url));
            }
            if (handler != null) {
                handler.postDelayed(this, PULL_INTERVAL_MS);
            }
        }
    };

    public PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(pull);
    }

    public synchronized void stop() {
        if (thread == null) {
            return;
        }
        handler.removeCallbacks(pull);
        handler = null;
        thread.quit();
        thread = null;
    }

    private boolean pullOnce(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            JSONArray messages = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                PushDispatcher.getInstance().dispatch(m.optString("module"), m.optString("message"),
                        m.optString("sender"));
            }
            return true;
        } catch (Exception e) {
            KGLog.e(TAG, "pull: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
