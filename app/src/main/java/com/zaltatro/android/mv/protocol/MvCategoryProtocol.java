/*
 * Fetches the MV category tree over HTTP and parses it into a CategoryEntity of groups, each
 * holding leaf categories. requestCategories builds a GET with a platform parameter. HttpClient
 * delivers the raw body to CategoryResponse.setContext, and the stored body is then parsed through
 * CategoryParser. JSON errors are caught inside the parser and only leave its success flag false.
 * Other exceptions are printed and leave whatever the result held at that point.
 */
package com.zaltatro.android.mv.protocol;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * DESC : 获取MV分类
 *
 */
public class MvCategoryProtocol {

    private Context context;

    public MvCategoryProtocol(Context context) {
        this.context = context;
    }

    public CategoryEntity requestCategories() {

        // Stays null if HttpClient throws before the entity is created, so callers must handle a
        // null return.
        CategoryEntity result = null;
        Hashtable<String, Object> params = new Hashtable<String, Object>(1);

        params.put("plat", NetworkUtil.getPlatform(KGCommonApplication.getAppContext()));
        CategoryRequest request = new CategoryRequest();
        request.setParams(params);
        CategoryResponse response = new CategoryResponse();
        HttpClient httpclient = null;
        try {
            httpclient = HttpClient.getInstance();
            httpclient.request(request, response);
            // Created only after request returns normally; a failed parse still returns this
            // entity, possibly with only some fields set.
            result = new CategoryEntity();
            response.parseResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static class CategoryParser {
        /**
         * Returns true only when status is 1 and every required key is present: errcode, error,
         * data.timestamp, data.info and each group's childs. The get* calls throw on a missing
         * key, so a partial response leaves res half filled and returns false. Optional per-item
         * fields fall back to 0 or an empty string.
         */
        public static boolean parseCategories(String jsonStr, CategoryEntity res) {
            boolean success = false;

            JSONObject json;
            try {
                json = new JSONObject(jsonStr);
                int status = json.getInt("status");
                // Any status other than 1 leaves res untouched, including its own status field,
                // and returns false.
                if (status == 1) {
                    res.status = status;
                    res.errcode = json.getInt("errcode");
                    res.error = json.getString("error");

                    JSONObject dataObj = json.getJSONObject("data");

                    res.timestamp = dataObj.getInt("timestamp");

                    JSONArray infoArr = dataObj.getJSONArray("info");
                    res.groups = new ArrayList<CategoryEntity.CategoryGroup>();
                    // getJSONArray throws when the key is absent, so the length bound is what
                    // actually limits this loop.
                    for (int i = 0; infoArr != null && i < infoArr.length(); ++i) {
                        JSONObject obj = infoArr.getJSONObject(i);

                        CategoryEntity.CategoryGroup group = new CategoryEntity.CategoryGroup();
                        group.id = obj.optInt("parentid", 0);
                        group.name = obj.optString("pname", "");

                        JSONArray childArr = obj.getJSONArray("childs");
                        group.children = new ArrayList<CategoryEntity.CategoryGroup.CategoryLeaf>();

                        for (int j = 0; childArr != null && j < childArr.length(); ++j) {
                            JSONObject child = childArr.getJSONObject(j);

                            CategoryEntity.CategoryGroup.CategoryLeaf childInfo = new CategoryEntity.CategoryGroup.CategoryLeaf();
                            childInfo.id = child.optInt("categoryid", 0);
                            childInfo.name = child.optString("name", "");
                            childInfo.ids = child.optString("ids", "");
                            childInfo.tagType = child.optInt("tagtype", 0);
                            childInfo.addTime = child.optString("addtime", "");

                            group.children.add(childInfo);
                        }

                        res.groups.add(group);
                    }
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }
    }

    /**
     * Keeps the body as a UTF-8 string when HttpClient hands over content, and parses it on demand
     * into an entity the caller supplies.
     */
    public class CategoryResponse implements ResponseCallback<CategoryEntity> {

        private String responseBody;

        @Override
        public void getResponseData(Object request) {
            // The argument must be a CategoryEntity; any other type fails the cast.
            CategoryEntity response = (CategoryEntity) request;
            parseResponse(response);
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
        }

        @Override
        public void setContext(byte[] content) {
            try {
                responseBody = new String(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        public void parseResponse(CategoryEntity res) {
            CategoryParser.parseCategories(responseBody, res);
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

    }

    /**
     * Supplies a GET with no body; the address comes from the MV_CATEGORY_URL config key and the
     * query from the parameters set through setParams.
     */
    public static class CategoryRequest extends BaseRequest {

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
            return "mvCategory";
        }

        @Override
        public ConfigKey getRequestConfig() {
            return ConfigKeys.MV_CATEGORY_URL;
        }

    }

}
