/*
 * Fetches the recommended tag groups and returns them as a map from group name to tag list.
 * fetchRecomTags signs a GET that carries only product, version and device parameters, sends it
 * through HttpClient, and then has RecomTagsResponseParser fill a caller-owned HashMap from the
 * body stored by setContext. A HashMap is used, so the server's order of groups isn't kept.
 */
package com.zaltatro.android.musiczone.network;

import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecomTagsProtocol {
	public class RecomTagsRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.RECOM_TAGS;
		}

		@Override
		public String getRequestType() {
			return "GET";
		}

		@Override
		public String getRequestModuleName() {
			return "MusicZone";
		}
	}

	/**
	 * Never returns null. Any failure gives an empty map, or a partly filled one if parsing
	 * stopped midway.
	 */
	public HashMap<String, ArrayList<String>> fetchRecomTags() {
		RecomTagsRequest protoReq = new RecomTagsRequest();

		protoReq.setParams(buildParams());
		ResponseCallback respParser = new RecomTagsResponseParser();

		HashMap<String, ArrayList<String>> tagslist = new HashMap<String, ArrayList<String>>();

		try {
			HttpClient client = HttpClient.getInstance();
			client.request(protoReq, respParser);

			respParser.getResponseData(tagslist);

		} catch (Exception e) {
			return tagslist;
		}

		return tagslist;
	}

	public class RecomTagsResponseParser implements ResponseCallback<HashMap<String, ArrayList<String>>> {

		private String responseText;

		@Override
		public void getResponseData(Object _t) {
			HashMap<String, ArrayList<String>> t = (HashMap<String, ArrayList<String>>) _t;
			parse(t);
		}

		@Override
		public void setContext(byte[] context) {
			if (context != null && context.length > 0)
				try {
					responseText = new String(context, "UTF-8");
				} catch (Exception e) {
				}
			
		}

		@Override
		public void onHeaderException(int code, String exception, int responseCode, Header[] header) {
		}

		@Override
		public void onContentException(int code, String exception, int responseCode, byte[] header) {

		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		/**
		 * A status other than "1" leaves the map untouched. A repeated typename replaces the
		 * earlier group. An exception prints its trace and keeps the groups already added.
		 */
		public void parse(HashMap<String, ArrayList<String>> tagsmap) {

			if (tagsmap == null)
				return;
			String status = "";
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				LogUtil.debug("test", "GetPlayListRecomTagsProtocol==============" + responseText);
				status = jsonObj.getString("status");
				if ("1".equals(status)) {
					JSONArray list = jsonObj.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject listitem = (JSONObject) list.get(i);
						String typename = listitem.getString("typename");
						JSONArray tagsStr = listitem.getJSONArray("tags");
						if (tagsStr != null) {
							ArrayList<String> tags = new ArrayList<String>();
							for (int j = 0; j < tagsStr.length(); j++) {
								String tag = tagsStr.getString(j);
								// Empty tags are dropped. For example, ["rock","","jazz"] is
								// stored as [rock, jazz].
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

	private Hashtable<String, Object> buildParams() {

		// Unlike the playlist calls, no uid or rid is part of the signature; only pid, version
		// code, mid and the fixed suffix are hashed, in that order.
		String key = new HashUtil().hash(MusicZoneConfig.pid + NetworkUtil.getVersionCode(KugouApplication.getContext())
				+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");// 秘钥

		// 参数bundle
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();

		mParams.put("pid", MusicZoneConfig.pid);
		mParams.put("ver", NetworkUtil.getVersionCode(KugouApplication.getContext()));
		mParams.put("mid", NetworkUtil.getMid(KugouApplication.getContext()));
		mParams.put("key", key);

		return mParams;
	}
}
