/*
 * Fetches MV hot keywords from the network and keeps the last successfully parsed JSON body in
 * SharedPreferences for later offline use. requestHotwords and loadCachedHotwords both pass bytes
 * into HotwordsResponse.parseHotwords, which fills a HotwordsResult. When status is 1 and every
 * keyword reads, parseHotwords writes the body back to the cache. Loading from the cache and
 * parsing it therefore rewrites the same stored value.
 */
package com.zaltatro.android.mv.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.policy.ConfigUrlPolicy;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <br>
 *         DESC : MV热词相关请求
 */

public class MvHotwordsProtocol {

    /**
     * Preference key and file name used together by saveCache and readCache, so both always
     * address the same entry.
     */
    private static String cacheKey = "mv_hotwords_key";
    private static String cacheFileName = "MV_HOTWORDS_CACHE";

    public MvHotwordsProtocol() {

    }

    /**
     * 直接联网获取MV热词
     */
    public HotwordsResult requestHotwords() {

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        HotwordsRequest request = new HotwordsRequest();
        HotwordsResponse response = new HotwordsResponse();
        params.put("plat", NetworkUtil.getPlatform(KGCommonApplication.getAppContext()));
        request.setParams(params);

        HttpClient httpclient = null;
        HotwordsResult respObj = new HotwordsResult();
        try {
            httpclient = HttpClient.getInstance();
            httpclient.request(request, response);
        } catch (Exception e1) {
            // Only a thrown request returns null; a completed request returns a result whose
            // success flag and keyword list depend on parsing.
            return null;
        }
        response.getResponseData(respObj);
        return respObj;
    }

    public HotwordsResult loadCachedHotwords() {

        HotwordsResult respObj = null;
        HotwordsResponse response = new HotwordsResponse();
        respObj = new HotwordsResult();

        byte[] data = null;
        try {
            // With no stored entry the default value gives no bytes, so parseHotwords returns
            // false and this method returns null.
            data = readCache(cacheKey).getBytes();
        } catch (Exception e1) {
        }
        boolean result = response.parseHotwords(respObj, data);
        // The result is returned only when parsing got through the whole keyword loop.
        return result ? respObj : null;
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~辅助方法～～～～～～～～～～～～～～～～～～～～～～～
    public static void saveCache(String key, String value) {
        SharedPreferences sp = KGCommonApplication.getAppContext()
                .getSharedPreferences(cacheFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the preference file is updated.
        editor.commit();
    }

    public static String readCache(String key) {
        SharedPreferences sp = KGCommonApplication.getAppContext()
                .getSharedPreferences(cacheFileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~网络请求Request,Response类～~~~~~～~～～～～～～～～～～～～～～～～～～～～
    public class HotwordsResponse implements ResponseCallback<HotwordsResult> {

        /**
         * Kept as raw bytes; conversion to UTF-8 text happens in parseHotwords so cached strings
         * and network bytes share one path.
         */
        private byte[] responseBody;

        @Override
        public void getResponseData(Object request) {
            HotwordsResult respObj = (HotwordsResult) request;
            this.parseHotwordsResult(respObj);
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
        }

        @Override
        public void setContext(byte[] content) {
            // Stores the array reference as given, including null or empty; parseHotwords rejects
            // both.
            responseBody = content;
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        public void parseHotwordsResult(HotwordsResult respObj) {
            parseHotwords(respObj, responseBody);
        }

        public boolean parseHotwords(HotwordsResult respObj, byte[] data) {
            boolean result = false;
            // Left empty when data is null or empty, which makes the check below skip parsing and
            // return false.
            String jsonStr = "";
            if (data != null && data.length != 0) {
                try {
                    jsonStr = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return result;
                }
            }

            if (respObj != null && !TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject rootObj = new JSONObject(jsonStr);
                    // Status is read as a string, so both a numeric 1 and the text "1" pass; any
                    // other value marks the result unsuccessful and returns false.
                    if (rootObj.getString("status") != null) {
                        if (!"1".equalsIgnoreCase(rootObj.getString("status"))) {
                            respObj.setSuccess(false);
                        } else {
                            respObj.setSuccess(true);
                            JSONObject data1 = rootObj.getJSONObject("data");

                            JSONArray tagArray = data1.getJSONArray("info");
                            if (tagArray != null) {
                                String keyword = "";
                                int max = tagArray.length();
                                // Keywords are appended to the existing list, so parsing twice
                                // into the same result object repeats them.
                                for (int i = 0; i < max; i++) {
                                    JSONObject tObj = tagArray.getJSONObject(i);
                                    keyword = tObj.getString("keyword");
                                    respObj.getKeywords().add(keyword);
                                }
                                // 本地存储
                                saveCache(cacheKey, jsonStr);
                                // Reached only after every keyword was read; a missing keyword key
                                // throws first, so the cache keeps its previous value.
                                result = true;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
            return result;
        }
    }

    /**
     * A GET with no body to the MV_HOTWORDS_URL config address; the only parameter set is plat.
     */
    public class HotwordsRequest extends BaseRequest implements ConfigUrlPolicy {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getRequestModuleName() {
            return "mvKeyWordProtocol";
        }

        @Override
        public ConfigKey getRequestConfig() {
            return ConfigKeys.MV_HOTWORDS_URL;
        }

    }

}
