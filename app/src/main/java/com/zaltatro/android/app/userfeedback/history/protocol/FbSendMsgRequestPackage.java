/*
 * Describes the request that posts a user's message to a feedback conversation: the base
 * RequestPackage keeps the parameters given to the constructor, and this class names the reply
 * address and the POST method and turns those parameters into the request body.
 */
package com.zaltatro.android.app.userfeedback.history.protocol;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** A message the user adds to a feedback conversation (fid, content, from, sign): sent to the reply address. */
public class FbSendMsgRequestPackage extends RequestPackage {

    public FbSendMsgRequestPackage(Hashtable<String, Object> params) {
        setParams(params);
    }

    @Override
    public ConfigKey getConfigKey() {
        return ConfigKeys.FEEDBACK_REPLY_URL;
    }

    @Override
    public String getRequestType() {
        return "POST";
    }

    /** The parameters as a form. */
    @Override
    public HttpEntity getPostRequestEntity() {
        // Each parameter becomes one form field with its value written by String.valueOf, so a
        // null value is sent as the text null; field order follows the Hashtable's iteration, not
        // insertion.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
        }
        try {
            // If UTF-8 is refused, the body is null.
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public String getRequestModuleName() {
        return "Feedback";
    }
}
