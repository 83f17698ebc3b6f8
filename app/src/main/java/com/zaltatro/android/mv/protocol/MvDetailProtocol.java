/*
 * Requests one MV's detail record by hash and maps the JSON info object onto an MvDetail.
 * requestDetail builds a GET with the hash and platform and runs it through HttpClient, ignoring
 * any exception. It then parses whatever body DetailResponse captured and attaches the client's
 * PageInfo. A failed request therefore yields an MvDetail with null text fields rather than a null
 * return.
 */
package com.zaltatro.android.mv.protocol;

import android.content.Context;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.network.policy.ConfigUrlPolicy;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * DESC : 获取MV详情
 * 
 */
public class MvDetailProtocol {

    /**
     * keys : filename,singername,hash, description
     * 
     * 
     */
    public class MvDetail {

        public String fileName;

        public String singerName;

        public String hash;

        public String extraInfo;

        public String description;

        public String updateTime;

        /**
         * Filled from HttpClient.getPageInfo() after the request, not from the JSON body.
         */
        public PageInfo networkDelay;

        
        @Override
        public String toString() {
            return "MVDetailResponse [filename=" + fileName + ", hash=" + hash
                    + ", singername=" + singerName + "" + extraInfo + ", description=" + description
                    + ", update=" + updateTime + "]";
        }
    }

    public class DetailResponse implements ResponseCallback<MvDetail> {

        private String responseBody;

        @Override
        public void getResponseData(Object request) {
            MvDetail response = (MvDetail) request;
            parseDetail(response);
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {
        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void setContext(byte[] content) {
            // Reset first, so a call with empty content clears any earlier body and parseDetail
            // then skips parsing.
            responseBody = null;
            if (content != null && content.length != 0) {
                try {
                    responseBody = new String(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        public void parseDetail(MvDetail response) {

            // A null body, from no content or a decode failure, leaves every field of response
            // unset.
            if (responseBody != null) {

                try {
                    new ArrayList<byte[]>();
                    JSONObject rootObj = new JSONObject(responseBody);
                    int status = rootObj.getInt("status");
                    // Status 0 returns before any field is written; any other status value is
                    // treated as success.
                    if (status == 0) {
                        return;
                    }
                    JSONObject dataObj = rootObj.getJSONObject("data");
                    JSONObject info = dataObj.getJSONObject("info");
                    // getString throws on a missing key, so fields are filled in this order up to
                    // the first absent one and the later fields stay null.
                    response.fileName = info.getString("filename");
                    response.singerName = info.getString("singername");
                    response.hash = info.getString("hash");
                    response.extraInfo = info.optString("");
                    response.description = info.getString("intro");
                    response.updateTime = info.getString("update");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Request，包含请求参数与url等请求信息
     */
    public class DetailRequest extends BaseRequest implements ConfigUrlPolicy {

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
            return "";
        }

        @Override
        public ConfigKey getRequestConfig() {
            // The address comes from the MV_DETAIL_URL config key; the parameters are the ones
            // requestDetail sets through setParams.
            return ConfigKeys.MV_DETAIL_URL;
        }

    }

    private Context context;

    public MvDetailProtocol(Context context) {
        this.context = context;
    }

    public MvDetail requestDetail(String mvhash) {

        Hashtable<String, Object> params = new Hashtable<String, Object>(0);

        params.put("", mvhash);
        params.put("plat", NetworkUtil.getPlatform(context.getApplicationContext()));
        DetailRequest request = new DetailRequest();
        DetailResponse response = new DetailResponse();
        HttpClient httpclient = HttpClient.getInstance();
        request.setParams(params);

        try {
            // 发起http请求
            httpclient.request(request, response);
        } catch (Exception e) {

        }

        // Read whether or not the request threw.
        PageInfo networkDelay = httpclient.getPageInfo();

        MvDetail responseObj = new MvDetail();

        // Parses the body stored by setContext into a fresh MvDetail; with no body the object
        // comes back with only networkDelay set.
        response.getResponseData(responseObj);

        responseObj.networkDelay = networkDelay;
        return responseObj;
    }

}
