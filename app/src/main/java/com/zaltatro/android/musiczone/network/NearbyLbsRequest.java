/*
 * Builds the form-encoded POST body for the location report sent by
 * NearbyApi.fetchLbsInfoWithWifi, under the NEARBY_LBS config key. Values come from the params
 * table set through setParams, in a fixed order, with wifi last and added only when present.
 */
package com.zaltatro.android.musiczone.network;

import java.util.ArrayList;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NearbyLbsRequest extends RequestPackage {

	@SuppressWarnings("unchecked")
	@Override
	public HttpEntity getPostRequestEntity() {
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// String.valueOf turns a missing key into the text "null", so every listed key except wifi
		// is expected in params.
		BasicNameValuePair keyvalue = new BasicNameValuePair("uid", String.valueOf(params.get("uid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("longitude", String.valueOf(params.get("longitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("latitude", String.valueOf(params.get("latitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("pid", String.valueOf(params.get("pid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("ver", String.valueOf(params.get("ver")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("mid", String.valueOf(params.get("mid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("key", String.valueOf(params.get("key")));
		paramsList.add(keyvalue);
		if (params.containsKey("wifi")) {
			keyvalue = new BasicNameValuePair("wifi", String.valueOf(params
					.get("wifi")));
			paramsList.add(keyvalue);
		}

		// If the entity constructor throws, null is returned.
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(paramsList, "utf-8");
		} catch (Exception exception) {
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
		return ConfigKeys.NEARBY_LBS;
	}
}
