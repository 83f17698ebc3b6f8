/*
 * The network layer hands the body to setContext, then passes an AppListData to getResponseData,
 * which parses the stored text into AppInfo entries. appList is replaced only after a full parse
 * of a status 1 reply; every other outcome leaves it as it was.
 */
package com.zaltatro.android.app;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The market's app list: {"status":1,"data":[{appName, url, logoUrl, apkSize, versionName,
 * packageName, type}]}; fills AppListData.appList (left null when there is no list).
 */
public class AppListResponse implements ResponseCallback<AppListData> {

    private String json;

    @Override
    public ResponseType getResponseType() {
        return ResponseType.JSON;
    }

    @Override
    public void setContext(byte[] data) {
        // An empty or null body leaves json unchanged, which is null on a new instance.
        if (data != null && data.length > 0) {
            try {
                json = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                json = null;
            }
        }
    }

    @Override
    public void getResponseData(Object result) {
        AppListData data = (AppListData) result;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            // A missing status reads as 0 and is ignored like any other value but 1.
            if (root.optInt("status") != 1) {
                return;
            }
            JSONArray array = root.getJSONArray("data");
            ArrayList<AppListData.AppInfo> list = new ArrayList<AppListData.AppInfo>();
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry throws out of the loop, so one bad entry out of three leaves
                // appList untouched.
                JSONObject obj = array.getJSONObject(i);
                AppListData.AppInfo info = new AppListData.AppInfo();
                info.appName = obj.optString("appName");
                info.url = obj.optString("url");
                info.logoUrl = obj.optString("logoUrl");
                info.apkSize = obj.optString("apkSize");
                info.versionName = obj.optString("versionName");
                info.packageName = obj.optString("packageName");
                // Missing keys give "" for strings and 0 for type, and status keeps its default
                // "download".
                info.type = obj.optInt("type");
                list.add(info);
            }
            data.appList = list;
        } catch (Exception e) {
            // not a list: none is shown
        }
    }

    /**
     * Failures are not handled here, so appList keeps its prior value.
     */
    @Override
    public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
    }

    @Override
    public void onContentException(int code, String url, int statusCode, byte[] data) {
    }
}
