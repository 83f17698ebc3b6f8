/*
 * Decodes the JSON reply to a location report into a NearbyApi.LbsResult: setContext keeps the
 * UTF-8 body, and getResponseData parses it into the result passed in.
 */
package com.zaltatro.android.musiczone.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;

public class LbsResultParser implements ResponsePackage<NearbyApi.LbsResult>{
	
	private String responseBody;

	@Override
	public void getResponseData(Object respObj) {

		NearbyApi.LbsResult _respObj = null;
		_respObj = (NearbyApi.LbsResult) respObj;
		parseLbsResponse(_respObj);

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
	 * success becomes true only when status equals "1", ignoring case; otherwise msg is copied. A
	 * null result or an empty body returns at once, and a parse error is only printed, so both
	 * leave success false.
	 */
	public void parseLbsResponse(NearbyApi.LbsResult respObj) {
		
		if (respObj == null || TextUtils.isEmpty(responseBody)) {
			return;
		}
		
		try {

			JSONObject jsonObj = new JSONObject(responseBody);
			if (! "1".equalsIgnoreCase(jsonObj.getString("status"))) {
				respObj.msg = jsonObj.getString("msg");
			} else {
				respObj.success = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
