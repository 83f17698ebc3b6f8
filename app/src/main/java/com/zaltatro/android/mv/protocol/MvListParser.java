/*
 * Turns a raw MV list response into an MvListResult holding the total record count and one MV per
 * info entry, each tagged with the source given at construction. parseMvList returns null for
 * empty input, a decode failure, status 0 or any missing required key, so callers can treat null
 * as a failed page.
 */
package com.zaltatro.android.mv.protocol;

import android.content.Context;

import com.zaltatro.android.common.entity.MV;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * DESC : 解析MV列表信息Response
 */
public class MvListParser {

    private boolean isParseCache = false;

    private Context context;

    private String source;

    /**
     * @param cacheFlag 是否是缓存
     * @param context 上下文
     * @param source 来源
     */
    public MvListParser(boolean cacheFlag, Context context, String source) {
        this.isParseCache = cacheFlag;
        this.context = context;
        this.source = source;
    }

    public MvListResult parseMvList(int classType, byte[] data, int page) {
        String jsonStr = "";
        MvListResult mvResponse = new MvListResult();
        if (data != null && data.length != 0) {
            try {
                jsonStr = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;

        try {
            ArrayList<MV> mvList = new ArrayList<MV>();
            JSONObject rootObj = new JSONObject(jsonStr);
            int status;
            status = rootObj.getInt("status");
            // Any non-zero status is accepted as success.
            if (status != 0) {
                JSONObject dataObj = rootObj.getJSONObject("data");
                JSONArray dataArr = dataObj.getJSONArray("info");
                int infoSize = dataArr.length();
                int recordCount = 0;

                // total is read before the items, so a missing total fails the whole parse even
                // when items are present.
                recordCount = dataObj.getInt("total");
                mvResponse.setRecordCount(recordCount);

                // With zero items the list stays unset (null) while recordCount is still filled
                // in.
                if (infoSize > 0) {
                    for (int j = 0; j < infoSize; j++) {
                        JSONObject mvObj = dataArr.getJSONObject(j);
                        MV mv = new MV(source);
                        // getString throws on any missing field, so one bad item discards the
                        // whole page instead of being skipped.
                        mv.setFilename(mvObj.getString("filename"));
                        mv.setSingerName(mvObj.getString("singername"));
                        mv.setHash(mvObj.getString("hash"));
                        mv.setExtraInfo(mvObj.optString(""));
                        mv.setDescription(mvObj.getString("intro"));
                        mvList.add(mv);
                    }
                    mvResponse.setMvList(mvList);
                }

            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
        return mvResponse;
    }
}
