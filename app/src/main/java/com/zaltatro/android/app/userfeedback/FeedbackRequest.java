/*
 * Keeps the caller's parameter table and turns it into a UTF-8 URL-encoded form body each time the
 * body is asked for. The URL is looked up in the configuration at that moment rather than fixed at
 * construction. No query string and no extra headers are supplied, so only the form body carries
 * data.
 */
package com.zaltatro.android.app.userfeedback;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.protocol.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** A user's feedback, posted as a form to the feedback address of the server configuration. */
public class FeedbackRequest implements RequestParams {

    /**
     * Held by reference, so entries changed after construction still appear in a body built later.
     */
    private final Hashtable<String, String> params;

    public FeedbackRequest(Hashtable<String, String> params) {
        this.params = params;
    }

    @Override
    public String getUrl() {
        // Read on every call, so a configuration change applies to the next request.
        return ConfigManager.getInstance().getConfig(ConfigKeys.FEEDBACK_URL);
    }

    @Override
    public String getRequestType() {
        return "POST";
    }

    @Override
    public String getGetRequestParams() {
        return null;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Field order follows the Hashtable's iteration, which has no set order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        try {
            return new UrlEncodedFormEntity(pairs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public Header[] getHttpHeaders() {
        return null;
    }

    @Override
    public String getRequestModuleName() {
        return "Feedback";
    }
}
