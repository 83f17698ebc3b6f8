/*
 * Builds a form-encoded POST for the nearby-zone lookup, with every value read from the inherited
 * params map. The caller has to fill params with uid, longitude, latitude, pid, ver, mid and the
 * signature key before the client asks for the entity. The module name and config key route it
 * like the other music-zone requests.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.config.UrlConfigs;
import com.zaltatro.common.config.ConfigKey;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NearbyZoneRequest extends com.zaltatro.common.network.protocol.RequestPackage {
    @Override
    public HttpEntity getPostRequestEntity() {
        ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

        BasicNameValuePair keyvalue = new BasicNameValuePair("uid",
                String.valueOf(this.params.get("uid")));
        paramsList.add(keyvalue);

        keyvalue = new BasicNameValuePair("longitude",
                String.valueOf(this.params.get("longitude")));
        paramsList.add(keyvalue);

        keyvalue = new BasicNameValuePair("latitude",
                String.valueOf(this.params.get("latitude")));
        paramsList.add(keyvalue);

        keyvalue = new BasicNameValuePair("pid", String.valueOf(this.params
                .get("pid")));
        paramsList.add(keyvalue);

        keyvalue = new BasicNameValuePair("ver", String.valueOf(this.params
                .get("ver")));
        paramsList.add(keyvalue);

        keyvalue = new BasicNameValuePair("mid", String.valueOf(this.params
                .get("mid")));
        paramsList.add(keyvalue);

        keyvalue = new BasicNameValuePair("key", String.valueOf(this.params
                .get("key")));
        paramsList.add(keyvalue);

        // Returned as null if the entity constructor throws.
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(paramsList, "utf-8");
        } catch (Exception e) {
        }
        return entity;
    }

    @Override
    public String getRequestType() {
        return "POST";
    }

    @Override
    public String getRequestModuleName() {
        return "MusicZone";
    }

    @Override
    public ConfigKey getConfigKey() {
        return UrlConfigs.MusicZoneNearbyZoneUrl;
    }

}
