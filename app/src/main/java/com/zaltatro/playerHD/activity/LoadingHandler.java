/*
 * Fetches one page of third-party apps over HTTP on the handler's looper and reports to the
 * activity's timeout handler: FAILED for any exception, an unsuccessful HTTP reply or a JSON
 * status other than 1, otherwise LOADED with the parsed list.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.entity.ThirdAppInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * ThirdAppListActivity's work handler: loads the list's current page of third-party apps from the
 * tablet server (AppConfig2's server url) and hands it to the UI handler (TimeoutHandler).
 */
class LoadingHandler extends Handler {

    /**
     * One client is shared by every instance, so its connection pool is reused across loads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ThirdAppListActivity activity;

    LoadingHandler(ThirdAppListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.isLoading = true;
        List<ThirdAppInfo> apps = null;
        try {
            AppConfig2 config = AppConfig2.getInstance();
            // With page 2 and a page size of 20 the path ends in
            // /thirdapp/list?page=2&pagesize=20.
            String url = config.getServerUrl() + "/thirdapp/list?page=" + activity.page
                    + "&pagesize=" + config.getPageSize();
            // execute blocks until the reply arrives, so this looper must not be the main one.
            Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optInt("status") == 1) {
                        // A missing data object throws and ends as FAILED; a missing info array
                        // still yields an empty list, reported as LOADED.
                        JSONArray list = json.getJSONObject("data").optJSONArray("info");
                        apps = new ArrayList<ThirdAppInfo>();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            apps.add(ThirdAppInfo.fromJson(list.getJSONObject(i)));
                        }
                    }
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            apps = null;
        }
        if (apps == null) {
            activity.timeoutHandler.sendEmptyMessage(TimeoutHandler.FAILED);
        } else {
            activity.timeoutHandler.obtainMessage(TimeoutHandler.LOADED, apps).sendToTarget();
        }
    }
}
