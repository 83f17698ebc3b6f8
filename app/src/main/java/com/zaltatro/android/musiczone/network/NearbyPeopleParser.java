/*
 * Decodes the JSON reply of the nearby and search people calls into a
 * NearbyApi.NearbyPeopleResult. setContext keeps the UTF-8 body, and getResponseData parses it
 * into the result passed in, turning each list entry into a ZoneInfo2.
 */
package com.zaltatro.android.musiczone.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.zaltatro.android.musiczone.model.ZoneInfo2;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

public class NearbyPeopleParser implements ResponsePackage<NearbyApi.NearbyPeopleResult>{
	
	private String responseBody;

	@Override
	public void getResponseData(Object respObj) {

		NearbyApi.NearbyPeopleResult _respObj = null;
		_respObj = (NearbyApi.NearbyPeopleResult) respObj;
		parseNearbyResponse(_respObj);

	}

	@Override
	public void onHeaderException(int transportMsgType, String url,
			int httpCode, Header[] headers) {
	}

	@Override
	public void onContentException(int transportMsgType, String url,
			int httpCode, byte[] data) {
	}

	@Override
	public void setContext(byte[] body) {

		if (body != null && body.length > 0) {
			try {
				responseBody = new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e) {

			}
		}

	}

	@Override
	public ResponseType getResponseType() {

		return ResponseType.JSON;
	}

	/**
	 * A null result or an empty body returns at once, leaving success false.
	 */
	public void parseNearbyResponse(NearbyApi.NearbyPeopleResult respObj) {

		if (respObj == null) {
			return;
		}

		if (TextUtils.isEmpty(responseBody)) {
			return;
		}

		try {

			JSONObject jsonObj = new JSONObject(responseBody);
			if (jsonObj.getString("status") != null) {
				if (! "1".equalsIgnoreCase(jsonObj.getString("status"))) {
					respObj.msg = jsonObj.getString("msg");
				} else {
					// success is set before ts and list are read, so if either is missing the
					// catch leaves success true with list null; a missing required field in entry
					// i keeps entries 0 to i-1.
					respObj.success = true;
					if(jsonObj.has("total")){
						respObj.total = jsonObj.getInt("total");
					}
					respObj.timestamp = jsonObj.getLong("ts");
					
					JSONArray list = jsonObj.getJSONArray("list");
					// An empty list leaves respObj.list null rather than an empty list, so readers
					// must check for null.
					if (list != null && list.length() > 0) {
						respObj.list = new ArrayList<ZoneInfo2>(list.length());
						for (int i=0;i<list.length();i++) {
							ZoneInfo2 temInfo = new ZoneInfo2();
							JSONObject userInfo = list.getJSONObject(i);
							// uid, nickname, sex, photo and signature are required and throw when
							// absent; distance, fav, isvip, updatetime and open are read only if
							// present, and otherwise the ZoneInfo2 defaults stay.
							temInfo.uid = userInfo.getLong("uid");
							temInfo.nickname = userInfo.getString("nickname");
							temInfo.sex = userInfo.getInt("sex");
							temInfo.photo = userInfo.getString("photo");
							if(userInfo.has("distance")){
								temInfo.distance = userInfo.getString("distance");
							}
							if(userInfo.has("fav")){
								temInfo.fav = userInfo.getInt("fav");
							}
							if(userInfo.has("isvip")){
								temInfo.isVip = userInfo.getInt("isvip");
							}
							temInfo.signature = userInfo.getString("signature");
							if(userInfo.has("updatetime")){
								temInfo.updateTime = userInfo.getLong("updatetime");
							}
							if(userInfo.has("open")){
								temInfo.open = userInfo.getInt("open");
							}
							respObj.list.add(temInfo);
						}
					}
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
