/*
 * Asks the server for the current version number of one playlist. Unlike the sibling GET calls,
 * PlaylistVersionRequest computes its signature once in its constructor and sends all fields as a
 * multipart POST body. fetchPlaylistVersion sends the request through HttpClient and then has
 * PlaylistVersionResponseParser read "sver" from the stored body into a PlaylistVersionResult.
 */
package com.zaltatro.android.musiczone.network;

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

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class PlaylistVersionProtocol {
	/**
	 * Returns 0 both when the request throws and when the status isn't "1", since version starts
	 * at 0. A caller can't tell these cases apart from a real version of 0.
	 */
	public int fetchPlaylistVersion(int rid, int userId) {
		PlaylistVersionRequest request = new PlaylistVersionRequest(rid, userId);
		ResponseCallback respParser = new PlaylistVersionResponseParser();
		PlaylistVersionResult result = new PlaylistVersionResult();

		try {
			HttpClient client = HttpClient.getInstance();
			client.request(request, respParser);
			respParser.getResponseData(result);
			return result.version;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	class PlaylistVersionResult {
		public String status;
		public String msg;
		public int version = 0;
	}

	public class PlaylistVersionRequest extends RequestPackage {
		private int rid;
		private String userId;
		private String key;

		public PlaylistVersionRequest(int rid, int userId) {
			this.rid = rid;
			this.userId = String.valueOf(userId);
			// The key is fixed at construction from userId, rid, pid, version code, mid and a
			// fixed suffix, joined without separators. For example, userId 3 and rid 8 begin the
			// text with "38". getPostRequestEntity reads version code and mid again, so both reads
			// must agree with this hash.
			key = new HashUtil().hash(
					this.userId + rid + MusicZoneConfig.pid + NetworkUtil.getVersionCode(KugouApplication.getContext())
							+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");
		}

		/**
		 * Builds the POST body from the stored fields. If any StringBody can't be created, the
		 * method returns null instead of a partial entity.
		 */
		public HttpEntity getPostRequestEntity() {
			MultipartEntity mulentity = new MultipartEntity();
			try {
				mulentity.addPart("uid", new StringBody(String.valueOf(userId)));
				mulentity.addPart("rid", new StringBody(String.valueOf(rid)));
				mulentity.addPart("pid", new StringBody(MusicZoneConfig.pid));
				mulentity.addPart("ver", new StringBody(String.valueOf(NetworkUtil.getVersionCode(KugouApplication.getContext()))));
				mulentity.addPart("mid", new StringBody(NetworkUtil.getMid(KugouApplication.getContext())));
				mulentity.addPart("key", new StringBody(key));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return mulentity;
		}

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.PLAYLIST_VERSION;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "MusicZone";
		}
	}

	public class PlaylistVersionResponseParser implements ResponseCallback<PlaylistVersionResult> {

		private String responseText;

		@Override
		public void getResponseData(Object _t) {
			PlaylistVersionResult t = (PlaylistVersionResult) _t;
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
		 * Status "1" sets version from "sver"; otherwise msg is copied. Any exception, including a
		 * null responseText, leaves version at its previous value and sets status "0" with a
		 * generic message.
		 */
		public void parse(PlaylistVersionResult t) {
			if (t == null)
				return;
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				LogUtil.debug("test", "GetPlayListVersionProtocol==============" + responseText);
				t.status = jsonObj.getString("status");

				if ("1".equals(t.status)) {
					t.version = jsonObj.getInt("sver");
				} else {
					t.msg = jsonObj.getString("msg");
				}
			} catch (Exception e) {
				t.status = "0";
				t.msg = "未知错误";
			}

		}
	}
}
