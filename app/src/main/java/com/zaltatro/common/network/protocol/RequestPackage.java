package com.zaltatro.common.network.protocol;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.KGConfigManager;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * A request whose address is a server configuration entry (getConfigKey) and whose query string is
 * built from params.
 */
public abstract class RequestPackage implements RequestParams {

    protected Hashtable<String, Object> params;

    public void setParams(Hashtable<String, Object> params) {
        this.params = params;
    }

    /** The configuration entry holding the address; null when getUrl is given otherwise. */
    public ConfigKey getConfigKey() {
        return null;
    }

    @Override
    public String getUrl() {
        ConfigKey key = getConfigKey();
        return key == null ? "" : KGConfigManager.getInstance().getConfig(key);
    }

    /** params as "k1=v1&k2=v2", values URL-encoded; "" without params. */
    @Override
    public String getGetRequestParams() {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public Header[] getHttpHeaders() {
        return null;
    }

    protected static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
