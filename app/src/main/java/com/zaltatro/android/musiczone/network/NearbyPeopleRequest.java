/*
 * Builds the form-encoded POST body for the nearby-people call made by
 * NearbyApi.fetchNearbyPeople, sent under the NEARBY_PEOPLE config key. It copies a fixed set of
 * keys from the params table in order, adds wifi only when present, and ends with i.
 */
package com.zaltatro.android.musiczone.network;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.RequestPackage;

public class NearbyPeopleRequest extends RequestPackage {

	@Override
	public HttpEntity getPostRequestEntity() {
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// String.valueOf renders a missing key as the text "null". Only the keys named here reach
		// the body, so vip, though fetchNearbyPeople puts it in the table, is not sent.
		BasicNameValuePair keyvalue = new BasicNameValuePair("uid", String
				.valueOf(params.get("uid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("photo", String.valueOf(params
				.get("photo")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("sex", String.valueOf(params
				.get("sex")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("longitude", String.valueOf(params
				.get("longitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("latitude", String.valueOf(params
				.get("latitude")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("page", String.valueOf(params
				.get("page")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("pagesize", String.valueOf(params.get("pagesize")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("pid", String.valueOf(params
				.get("pid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("ver", String.valueOf(params.get("ver")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("mid", String.valueOf(params.get("mid")));
		paramsList.add(keyvalue);
		keyvalue = new BasicNameValuePair("key", String.valueOf(params.get("key")));
		paramsList.add(keyvalue);
		// The wifi value arrives already encoded by NearbyApi, and UrlEncodedFormEntity encodes it
		// once more as UTF-8.
		if(params.containsKey("wifi")){
			keyvalue = new BasicNameValuePair("wifi", String.valueOf(params.get("wifi")));
			paramsList.add(keyvalue);
			System.out.println("keyvalue == "+keyvalue);
		}
		keyvalue = new BasicNameValuePair("i", String.valueOf(params.get("i")));
		paramsList.add(keyvalue);

		// If the entity constructor throws, the method returns null.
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
		return ConfigKeys.NEARBY_PEOPLE;
	}

}
