/*
 * Fetches one page of the users attached to a playlist and turns the server's JSON into FavUser
 * objects. getFavUsers builds signed query parameters and sends a GET through the shared
 * HttpClient, with FavUserProtocolResponseCallback as the parser. It then asks that same callback
 * to fill a FavUserProtocolResult. setContext only stores the response body as text, and
 * getResponseData parses it later, so the body must be delivered before getResponseData runs. Each
 * call reports a statistics event of type 55, whose result is 1 only when the parsed status is
 * "1".
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FavUsersProtocol {
	/**
	 * Returns null only when something in the try block throws. A parsed failure still comes back
	 * as a result, with status other than "1" and msg set. A statistics event is sent on every
	 * path, so each call produces exactly one report.
	 */
	public FavUserProtocolResult getFavUsers(int uid, int plid, int page, int pagesize, int source) {
		FavUserProtocolRequest protoReq = new FavUserProtocolRequest();

		protoReq.setParams(buildParams(plid, page, pagesize, uid,source));
		ResponseCallback respParser = new FavUserProtocolResponseCallback();

		FavUserProtocolResult result = new FavUserProtocolResult();

		StatisticsData data = new StatisticsData();
		data.setType(55);

		try {
			HttpClient client = HttpClient.getInstance();
			client.request(protoReq, respParser);

			// By this point request has handed the body to the callback through setContext; this
			// call parses that stored text into result.
			respParser.getResponseData(result);
			if ("1".equals(result.status)) {
				data.setResult(1);
				StatisticsReporter.execute(new KGStatisticsRealtimeSend(KugouApplication.getContext(), data));
			} else {
				data.setResult(0);
				StatisticsReporter.execute(new KGStatisticsRealtimeSend(KugouApplication.getContext(), data));
			}
		} catch (Exception e) {
			data.setResult(0);
			StatisticsReporter.execute(new KGStatisticsRealtimeSend(KugouApplication.getContext(), data));
			return null;
		}

		return result;
	}

	/**
	 * The key hashes uid, plid, pid, version code, mid and a fixed suffix, joined in that order
	 * with no separators. For example, uid 12 and plid 34 start the string as "1234", so any
	 * change in order or in a part changes the key. Version code and mid are read again for the
	 * "ver" and "mid" params, so both reads must agree with what went into the hash.
	 */
	private Hashtable<String, Object> buildParams(int plid, int page, int pagesize, int uid, int source) {
		String uidStr = "" + uid;
		String ridStr = "" + plid;
		String key = new HashUtil().hash(uidStr + ridStr + MusicZoneConfig.pid + NetworkUtil.getVersionCode(KugouApplication.getContext())
				+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");// 秘钥

		Hashtable<String, Object> mParams = new Hashtable<String, Object>();

		mParams.put("uid", uid);
		mParams.put("rid", plid);
		// A source of 0 is sent as 1; any other value, negatives included, passes through
		// unchanged.
		mParams.put("source", source == 0? 1 : source);
		mParams.put("page", page);
		mParams.put("pagesize", pagesize);
		mParams.put("pid", MusicZoneConfig.pid);
		mParams.put("ver", NetworkUtil.getVersionCode(KugouApplication.getContext()));
		mParams.put("mid", NetworkUtil.getMid(KugouApplication.getContext()));
		mParams.put("key", key);

		return mParams;
	}

	/**
	 * A GET with no body. Parameters travel in the Hashtable given to setParams, and the endpoint
	 * is looked up through the FAV_USERS config key.
	 */
	public class FavUserProtocolRequest extends RequestPackage {

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.FAV_USERS;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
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

	public class FavUserProtocolResponseCallback implements ResponseCallback<FavUserProtocolResult> {

		/**
		 * Stays null when the body is empty or can't be decoded; parse then fails inside its own
		 * try block and marks the result status "0".
		 */
		private String responseText;

		@Override
		public void getResponseData(Object _t) {
			FavUserProtocolResult t = (FavUserProtocolResult) _t;
			parse(t);
		}

		@Override
		public void setContext(byte[] context) {
			if (context != null && context.length > 0) {
				try {
					responseText = new String(context, "UTF-8");
				} catch (Exception e) {
				}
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
		 * Status "1" fills count and users; any other status copies the server's msg instead. A
		 * missing key or a wrong type anywhere throws, and the catch replaces status with "0" and
		 * a generic message. Users already added before the failure stay in the list.
		 */
		public void parse(FavUserProtocolResult t) {
			if (t == null)
				return;
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				LogUtil.debug("test", "GetFavPlayListUserProtocol==============" + responseText);
				t.status = jsonObj.getString("status");

				if ("1".equals(t.status)) {
					t.count = jsonObj.getInt("count");
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					t.users = new ArrayList<FavUser>();
					// Every entry must carry uid, nickname, sex, photo, fav and songnum. One bad
					// entry aborts the whole loop.
					for (int i = 0; i < jsonArray.length(); i++) {
						FavUser user = new FavUser();
						JSONObject obj = jsonArray.getJSONObject(i);
						user.setUserId(obj.getInt("uid"));
						user.setNickname(obj.getString("nickname"));
						user.setSex(obj.getInt("sex"));
						user.setPhoto(obj.getString("photo"));
						user.setFavCount(obj.getInt("fav"));
						user.setSongCount(obj.getInt("songnum"));
						t.users.add(user);
					}
				} else {
					t.msg = jsonObj.getString("msg");
					LogUtil.error("GetFavPlayListUserProtocol获取数据出错--" + t.msg);
				}
			} catch (Exception e) {
				t.status = "0";
				t.msg = "未知错误";
			}

		}

	}

	/**
	 * count stays 0 and users stays null unless the server status was "1".
	 */
	public class FavUserProtocolResult {
		public String status;
		public String msg;
		public int count = 0;
		public ArrayList<FavUser> users;
	}
}
