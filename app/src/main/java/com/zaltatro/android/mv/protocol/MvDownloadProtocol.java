/*
 * Resolves the download URL and metadata for an MV by hash. requestDownload stores the hash in a
 * protocol field. DownloadRequest reads that field to build the GET query, and getGetRequestParams
 * also writes the quality field from QualityPolicy. DownloadResponse later reads the same quality
 * field to choose which quality block to parse first. Because hash and quality live on the
 * protocol instance, the request must run before the response is parsed. requestDownload returns
 * the result only when status is 1 and a download URL ends up set; otherwise it returns null.
 */
package com.zaltatro.android.mv.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.policy.DirectUrlPolicy;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.player.core.quality.QualityPolicy;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * DESC : MV下载
 */
public class MvDownloadProtocol {

    /**
     * 请求参数封装类
     */
    public class DownloadRequest implements RequestParams, DirectUrlPolicy {

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getGetRequestParams() {
            // Builds the query string by hand; the key parameter is a hash of the MV hash computed
            // by HashUtil.
            StringBuffer parameters = new StringBuffer();
            parameters.append("?");
            parameters.append("cmd=100");
            parameters.append("&pid=2");
            parameters.append("");
            parameters.append("&hash=" + hash);

            boolean isLow = QualityPolicy.isLowQuality();
            // Side effect: the chosen quality is stored on the protocol for parseResult to read.
            // Low quality maps to internal 1 and sends quality=3; otherwise internal 2 sends
            // quality=2.
            quality = isLow ? 1 : 2;
            parameters.append("&quality=" + (quality == 1 ? "3" : "2"));
            parameters.append("&key=" + new HashUtil().hash(hash + "", "UTF-8"));

            return parameters.toString();
        }

        @Override
        public boolean getPostDataGzipCompressible() {
            return false;
        }

        @Override
        public String getUrl() {
            // The address is read from config on every call, so a changed MV_DOWNLOAD_URL takes
            // effect on the next request.
            return ConfigManager.getInstance().getConfig(ConfigKeys.MV_DOWNLOAD_URL);
        }

        @Override
        public String getRequestModuleName() {
            return "";
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

    }

    public class DownloadResult {

        /**
         * Stays false until parseResult sees status 1 and a usable quality block.
         */
        public boolean success = false;

        public MV mv;

        /**
         * @param mv MV
         */
        public DownloadResult(MV mv) {
            this.mv = mv;
        }
    }

    private class DownloadResponse implements ResponseCallback<DownloadResult> {

        private String responseBody;

        private DownloadResult result;

        @Override
        public void getResponseData(Object request) {
            parseResult((DownloadResult) request);
        }

        @Override
        public void setContext(byte[] content) {
            // Null or empty content is ignored and decode errors are swallowed, so responseBody
            // stays null on a fresh response object.
            if (content != null && content.length > 0) {
                try {
                    responseBody = new String(content, "UTF-8");
                } catch (Exception e) {
                }
            }
        }

        @Override
        public ResponseType getResponseType() {
            return ResponseType.BYTES;
        }

        @Override
        public void onHeaderException(int arg0, String arg1, int arg2, Header[] arg3) {

        }

        @Override
        public void onContentException(int arg0, String arg1, int arg2, byte[] arg3) {

        }

        public void parseResult(DownloadResult result) {
            // With no body or no result object nothing is parsed, success stays false and
            // requestDownload returns null.
            if (result != null && !TextUtils.isEmpty(responseBody)) {
                this.result = result;

                LogUtil.debug("", "request result : " + responseBody);

                JSONObject mvObj = null;

                try {
                    JSONObject rootObj = new JSONObject(responseBody);

                    // If status is 1 but the next lookup throws, mvObj stays null and the check
                    // below resets success to false.
                    this.result.success = rootObj.getInt("status") == 1;
                    if (!this.result.success) {
                        return;
                    }

                    mvObj = rootObj.getJSONObject("");
                } catch (Exception e) {
                    LogUtil.debug("", e.toString());
                }

                // Branches are tried in order and the first match wins. Each quality branch needs
                // parseMvInfo to succeed and a non-null URL afterwards. If none match, success
                // becomes false unless the MV already carried a URL, in which case quality 2 is
                // set.
                if (mvObj == null) {
                    this.result.success = false;
                } else if (quality == 1 && parseMvInfo(mvObj, "") && this.result.mv.getDownloadUrl() != null) {
                    LogUtil.debug("MVDownloadProtocol", "");
                    this.result.mv.setQuality(1);
                } else if (mvObj.has("") && parseMvInfo(mvObj, "") && this.result.mv.getDownloadUrl() != null) {
                    LogUtil.debug("MVDownloadProtocol", "");
                    this.result.mv.setQuality(3);
                } else if (mvObj.has("") && parseMvInfo(mvObj, "") && this.result.mv.getDownloadUrl() != null) {
                    LogUtil.debug("MVDownloadProtocol", "");
                    this.result.mv.setQuality(2);
                } else if (this.result.mv.getDownloadUrl() == null) {
                    this.result.success = false;
                } else {
                    this.result.mv.setQuality(2);
                }

            }
        }

        /**
         * Copies URL, hash, size and bitrate from the named sub-object into the MV. It returns
         * false on any missing key, but fields set before the failing key stay set.
         */
        private boolean parseMvInfo(JSONObject mvObj, String quality) {
            try {
                JSONObject objQuality = mvObj.getJSONObject(quality);
                if (objQuality != null) {
                    this.result.mv.setDownloadUrl(objQuality.getString("downurl"));
                    this.result.mv.setDownloadHash(objQuality.getString("hash"));
                    this.result.mv.setFileSize(objQuality.getLong("filesize"));

                    // Shifting right by 10 divides by 1024; for example 2097152 becomes 2048.
                    int bitrate = objQuality.getInt("bitrate") >> 10;
                    this.result.mv.setBitrate(bitrate);

                    return true;
                }
            } catch (Exception e) {
                LogUtil.debug("", e.toString());
            }
            return false;
        }
    }

    /**
     * Written by requestDownload and read by DownloadRequest; shared by every call made on this
     * instance.
     */
    private String hash = null;

    /**
     * Stays 2 until getGetRequestParams runs; parseResult reads it to decide whether to try the
     * low-quality block first.
     */
    private int quality = 2;

    public DownloadResult requestDownload(Context context, MV mv) {
        this.hash = mv.getHash();

        HttpClient httpClient = HttpClient.getInstance();
        DownloadRequest requester = new DownloadRequest();
        DownloadResult response = new DownloadResult(mv);
        DownloadResponse responser = new DownloadResponse();
        try {
            httpClient.request(requester, responser);
        } catch (Exception e) {
        }

        // Parsing runs even after a thrown request; with no body success stays false.
        responser.getResponseData(response);

        // Failure is signalled by null, so callers only ever receive a result whose success is
        // true.
        return response.success ? response : null;
    }
}
