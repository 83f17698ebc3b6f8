package com.zaltatro.android.app.userfeedback.history.protocol;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;

import java.util.Hashtable;

/** One page of a feedback conversation (fid, vector, refid, pagesize, sign): a GET to the detail address. */
public class FbDetailListRequestPackage extends RequestPackage {

    public FbDetailListRequestPackage(Hashtable<String, Object> params) {
        setParams(params);
    }

    @Override
    public ConfigKey getConfigKey() {
        return ConfigKeys.FEEDBACK_DETAIL_URL;
    }

    @Override
    public String getRequestType() {
        return "GET";
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        return null;
    }

    @Override
    public String getRequestModuleName() {
        return "Feedback";
    }
}
