/*
 * Runs on a worker thread and turns one StatisticsData into a single HTTP GET. run first asks
 * mightSend, then rebuilds mParams from the record and adds the user and network. It appends them
 * as a URL-encoded query to the configured address and hands the body of a 2xx reply to
 * doWithResult, while every other outcome ends in onFaile.
 */
package com.zaltatro.common.statistics.send;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one statistics record (run on the statistics thread): when mightSend() allows it, the
 * record's values plus the user and network go as a query to the statistics address of the
 * server configuration (key "statistics_url"); the answer goes to doWithResult, a failure (or no
 * address) to onFaile. Subclasses add their own parameters in initParams().
 */
public abstract class AbsStatisticsSend implements Runnable {
    private static final String TAG = "AbsStatisticsSend";
    private static final ConfigKey STATISTICS_URL = new ConfigKey("statistics_url");

    protected final Context mContext;
    private final StatisticsData mStatisticsData;
    /**
     * Rebuilt on every run. Subclasses overriding initParams should call this class's version
     * first and then add their own entries.
     */
    protected final Map<String, String> mParams = new LinkedHashMap<>();

    public AbsStatisticsSend(Context context, StatisticsData statisticsData) {
        // Keeps only the application context, and null is allowed; the network type is then left
        // out of the query.
        mContext = context == null ? null : context.getApplicationContext();
        mStatisticsData = statisticsData;
    }

    public StatisticsData getStatisticsData() {
        return mStatisticsData;
    }

    /** The record's values and who / how it was sent from. */
    public void initParams() {
        // Clearing first means a second run does not resend entries from the previous one.
        mParams.clear();
        for (Map.Entry<String, Object> e : mStatisticsData.getValues().entrySet()) {
            mParams.put(e.getKey(), String.valueOf(e.getValue()));
        }
        // Added after the record values, so a record value named "uid" is replaced here while
        // keeping its earlier position.
        mParams.put("uid", String.valueOf(AccountManager.getUserId()));
        if (mContext != null) {
            mParams.put("nettype", NetworkUtil.getNetworkType(mContext));
        }
    }

    /** Whether this record is sent at all (switches, sampling). */
    protected boolean mightSend() {
        return true;
    }

    public abstract void doWithResult(byte[] response);

    public abstract void onFaile(String errorStatus);

    @Override
    public void run() {
        if (!mightSend()) {
            return;
        }
        initParams();
        // The address is read from the configuration on every run, so a changed setting applies to
        // the next record sent.
        String base = KGConfigManager.getInstance().getConfig(STATISTICS_URL);
        if (TextUtils.isEmpty(base)) {
            onFaile("no statistics address");
            return;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // Joins the pairs with "&"; for example keys type=3 and uid=10 give
                // "type=3&uid=10".
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(base + (base.contains("?") ? "&" : "?") + query).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int status = conn.getResponseCode();
            // Integer division keeps only the hundreds digit, so 200 and 204 pass while 304 or 500
            // are reported by their number.
            if (status / 100 != 2) {
                onFaile(String.valueOf(status));
                return;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                // Copies the body in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            doWithResult(buf.toByteArray());
        } catch (Exception e) {
            KGLog.w(TAG, "statistics send failed: " + e);
            onFaile(e.toString());
        } finally {
            // Releases the connection on every path, including the early return for a non-2xx
            // status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
