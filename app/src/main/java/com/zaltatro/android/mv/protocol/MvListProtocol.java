/*
 * Requests one page of an MV list for a category and sort type, and times the round trip for
 * statistics. requestList stores the request parameters on the protocol and registers a
 * ListResponse as both response callback and request listener. It then runs the request and parses
 * the captured bytes through MvListParser into an MvListResult. The listener writes start and end
 * times into protocol fields, and onStop reports the elapsed time when it is positive. A failed
 * request still returns a result object, with its error flag set.
 */
package com.zaltatro.android.mv.protocol;

import android.content.Context;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.NetRequestListener;
import com.zaltatro.common.network.policy.ConfigUrlPolicy;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.framework.statistics.kpi.MvListRequestTimeTask;
import com.zaltatro.playerHD.app.mv.MVMainFragment;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

/**
 * <br>
 *         DESC : MV列表信息请求
 */
public class MvListProtocol {

    /**
     * Request，包含请求参数与url等请求信息
     */
    public class ListRequest extends BaseRequest implements ConfigUrlPolicy {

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
            return "MvClass";
        }

        @Override
        public ConfigKey getRequestConfig() {
            return ConfigKeys.MV_LIST_URL;
        }
    }

    public class ListResponse implements ResponseCallback<MvListResult>, NetRequestListener {

        private byte[] responseData;

        public ListResponse(String source) {
            // Writes into the enclosing protocol's field, so each ListResponse created sets the
            // source for the whole protocol.
            songSource = source;
        }

        @Override
        public void getResponseData(Object request) {
            MvListResult response = (MvListResult) request;
            parseList(response);
        }

        public void parseList(MvListResult outResponse) {
            // Reads listType from the enclosing protocol, so requestList has to set it before this
            // parse runs.
            MvListResult response = parser.parseMvList(listType.categoryTagType, responseData,
                                                       classType);
            if (response != null) {
                outResponse.setRecordCount(response.getRecordCount());
                outResponse.setMvList(response.getMvList());
            } else {
                // A null parse (no body, status 0 or a missing key) is reported through the error
                // flag instead of a null return.
                outResponse.setError(true);
            }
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
        public void setContext(byte[] byteArr) {
            // Null or empty arrays are ignored, so responseData stays null and parseList marks an
            // error.
            if (byteArr != null && byteArr.length > 0) {
                responseData = byteArr;
            }
        }

        public void onReadStart() {
        }

        public void onReadEnd() {
        }

        public void onRequest() {
            // The timestamps live on the protocol, so they are shared by every request made
            // through this instance.
            requestStartTime = System.currentTimeMillis();
        }

        public void onResponse(int statusCode) {
            // Only 200 and 206 set the end time. Other codes keep the previous value, which is 0
            // on a fresh protocol. For example, start 1000 and end 0 give -1000, so onStop reports
            // nothing.
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                responseEndTime = System.currentTimeMillis();
            }
        }

        public void onStop() {
            // Example: a start of 1000 ms and an end of 1350 ms reports 350 ms; a zero or negative
            // difference reports nothing.
            if (responseEndTime - requestStartTime > 0) {
                MvListRequestTimeTask mvListStatEvent = new MvListRequestTimeTask(
                        KugouApplication.getContext(), responseEndTime
                        - requestStartTime);
                StatisticsReporter.execute(mvListStatEvent);
            }
        }

    }

    /**
     * MV列表解析器
     */
    private MvListParser parser;

    private String songSource;

    private Context context;

    /**
     * 收到响应的时间
     */
    private long responseEndTime;
    /**
     * 请求开始时间
     */
    private long requestStartTime;
    /**
     * 类别，用于拼装请求参数
     */
    private MVMainFragment.MvRequestParams listType;

    private int classType;

    /**
     * @param context
     *            上下文
     * @param source
     *            歌曲来源
     */
    public MvListProtocol(Context context, String source) {
        songSource = source;
        this.context = context;
        parser = new MvListParser(true, context, source);
    }

    /**
     * @param type
     *            MV类型请求参数
     * @param pageIndex
     *            页码
     * @return MV列表结果
     */
    public MvListResult requestList(MVMainFragment.MvRequestParams type, int pageIndex,
                                           int pageSize) {
        listType = type;
        MvListResult response = new MvListResult();
        Hashtable<String, Object> params = new Hashtable<String, Object>(0);

        params.put("type", listType.sortType);
        params.put("parentid", listType.parentCategoryId);
        // The ids string is sanitized before it becomes a parameter; the other values are sent as
        // given.
        params.put("ids", FileNameSanitizer.sanitize(listType.categoryIds));
        params.put("tagtype", listType.categoryTagType);
        // pageIndex is zero-based while the server parameter is one-based, so index 0 requests
        // page 1.
        params.put("page", pageIndex + 1);
        params.put("pagesize", pageSize);

        ListRequest request = new ListRequest();
        ListResponse responseClient = new ListResponse(songSource);
        HttpClient httpclient = HttpClient.getInstance();
        request.setParams(params);
        // Registered before the request so onRequest and onResponse can record times while it
        // runs.
        httpclient.setRequestListener(responseClient);
        try {
            // 发起http请求
            httpclient.request(request, responseClient);
        } catch (Exception e) {
        }
        // Parsing runs even after a thrown request; missing data then shows up as isError()
        // returning true.
        responseClient.getResponseData(response);
        return response;
    }
}
