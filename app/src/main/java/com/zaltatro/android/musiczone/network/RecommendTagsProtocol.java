/*
 * Fetches recommended tag groups into a LinkedHashMap, so groups keep the order the server listed
 * them in. RecommendTagsRequest builds its own query string with a literal pid of "1" and its own
 * signature, and is registered under the "User" module. fetchRecommendTags runs the request
 * through HttpClient, then has RecommendTagsResponseParser fill the map from the body it stored
 * through setContext.
 */
package com.zaltatro.android.musiczone.network;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTagsProtocol {

	private final String protocolName = "GetRecommendTagsProtocol";

	public static class RecommendTagsResponseParser implements ResponseCallback<LinkedHashMap<String, ArrayList<String>>> {

		private String responseText;

		public void getResponseData(Object _t) {
			LinkedHashMap<String, ArrayList<String>> t = (LinkedHashMap<String, ArrayList<String>>) _t;
			parse(t);
		}

		public void onContentException(int code, String exception, int responseCode, byte[] header) {
		}

		public void onHeaderException(int code, String exception, int responseCode, Header[] header) {
		}

		public void setContext(byte[] context) {
			if (context != null && context.length > 0){
				try {
					responseText = new String(context, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**
		 * Returns early when no text was stored. There is no null check on tagsmap;
		 * fetchRecommendTags always passes a fresh map. A repeated typename replaces its earlier
		 * entry in place, and an exception keeps the groups added so far.
		 */
		public void parse(LinkedHashMap<String, ArrayList<String>> tagsmap) {
			if (responseText == null || TextUtils.isEmpty(responseText)) {
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				String status = jsonObj.getString("status");
				if (status.equals("1")) {
					JSONArray list = jsonObj.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject listitem = (JSONObject) list.get(i);
						String typename = listitem.getString("typename");
						JSONArray tagsStr = listitem.getJSONArray("tags");
						if (tagsStr != null) {
							ArrayList<String> tags = new ArrayList<String>();
							for (int j = 0; j < tagsStr.length(); j++) {
								String tag = tagsStr.getString(j);
								// Blank tags are dropped. For example, ["pop",""] becomes [pop].
								if (!TextUtils.isEmpty(tag)) {
									tags.add(tag);
								}
							}
							tagsmap.put(typename, tags);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class RecommendTagsRequest extends RequestPackage {

		public HttpEntity getPostRequestEntity() {
			return null;
		}

		public String getRequestType() {
			return "GET";
		}

		/**
		 * Builds the query by hand, using pid "1" rather than MusicZoneConfig.pid. The key hashes
		 * "1", the version code, the mid and a fixed suffix, in that order. For version code 100
		 * the result reads "?pid=1&ver=100&mid=<mid>&key=<hash>". The mid is appended without URL
		 * encoding.
		 */
		public String getGetRequestParams() {
			Context context = KugouApplication.getContext();
			StringBuilder sb = new StringBuilder();
			sb.append("?");
			sb.append("pid").append("=").append("1").append("&");
			sb.append("ver").append("=").append(String.valueOf(NetworkUtil.getVersionCode(context))).append("&");
			sb.append("mid").append("=").append(NetworkUtil.getMid(context)).append("&");
			sb.append("key").append("=").append(
					new HashUtil().hash("1" + String.valueOf(NetworkUtil.getVersionCode(context)) + NetworkUtil.getMid(context)
							+ "YOUR_SIGN_SALT", "UTF-8"));
			return sb.toString();
		}

		public ConfigKey getConfigKey() {
			return ConfigKeys.RECOMMEND_TAGS;
		}

		public String getRequestModuleName() {
			return "User";
		}
	}

	/**
	 * Returns null only when request throws. Parse failures still return the map, either empty or
	 * partly filled.
	 */
	public LinkedHashMap<String, ArrayList<String>> fetchRecommendTags() {
		RecommendTagsRequest mRequest = new RecommendTagsRequest();
		ResponseCallback mResponse = new RecommendTagsResponseParser();
		LinkedHashMap<String, ArrayList<String>> tagslist = new LinkedHashMap<String, ArrayList<String>>();

		HttpClient client = HttpClient.getInstance();
		try {
			client.request(mRequest, mResponse);
		} catch (Exception e) {
			return null;
		}

		// Runs outside the try, so an exception thrown by getResponseData itself reaches the
		// caller. Exceptions inside parse are already caught there.
		mResponse.getResponseData(tagslist);

		return tagslist;
	}

}
