/*
 * Fetches the images of playlists linked to a playlist id and maps each list entry to a Playlist
 * carrying the owner, the owner's playlist id and the icon. fetchPlaylistImages signs parameters
 * for the current account, sends a GET through HttpClient, and then has
 * PlaylistImageResponseParser parse the body it received through setContext into a
 * PlaylistImageResult. Only the playlists list leaves this class; status and msg stay internal.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistImageProtocol {
	class PlaylistImageResult {
		public String status;
		public String msg;
		public ArrayList<Playlist> playlists;
	}

	/**
	 * Returns null when the request throws or when the status isn't "1", because playlists is only
	 * created on success. A successful response with an empty list gives an empty ArrayList, not
	 * null.
	 */
	public ArrayList<Playlist> fetchPlaylistImages(String rid) {
		PlaylistImageRequest protoReq = new PlaylistImageRequest();

		protoReq.setParams(buildParams(rid));
		ResponseCallback respParser = new PlaylistImageResponseParser();

		PlaylistImageProtocol.PlaylistImageResult result = new PlaylistImageResult();
		try {
			HttpClient client = HttpClient.getInstance();
			client.request(protoReq, respParser);

			respParser.getResponseData(result);

			return result.playlists;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private Hashtable<String, Object> buildParams(String rid) {
		// The caller passes no user; the id always comes from AccountManager, and the same string
		// is used for both the "uid" param and the key.
		String uid = String.valueOf(AccountManager.getUserId());// 用户ID
		// Same signing scheme as the other playlist calls: uid, rid, pid, version code, mid and a
		// fixed suffix, joined without separators. For example, uid "5" and rid "9" begin the
		// hashed text with "59".
		String key = new HashUtil().hash(uid + rid + MusicZoneConfig.pid + NetworkUtil.getVersionCode(KugouApplication.getContext())
				+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");// 秘钥

		// 参数bundle
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", uid);
		mParams.put("rid", rid);
		mParams.put("pid", MusicZoneConfig.pid);
		mParams.put("ver", NetworkUtil.getVersionCode(KugouApplication.getContext()));
		mParams.put("mid", NetworkUtil.getMid(KugouApplication.getContext()));
		mParams.put("key", key);

		return mParams;
	}

	public class PlaylistImageResponseParser implements ResponseCallback<PlaylistImageProtocol.PlaylistImageResult> {

		private String responseText;

		@Override
		public void getResponseData(Object _t) {
			PlaylistImageResult t = (PlaylistImageResult) _t;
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
		 * Status "1" builds the list; otherwise only msg is copied. Any exception prints its stack
		 * trace and sets status "0" with a generic message, leaving any playlists already added in
		 * place.
		 */
		public void parse(PlaylistImageProtocol.PlaylistImageResult t) {
			if (t == null)
				return;
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				LogUtil.debug("test", "GetPlayListImageProtocol==============" + responseText);
				t.status = jsonObj.getString("status");
				if ("1".equals(t.status)) {
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					t.playlists = new ArrayList<Playlist>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						Playlist e = new Playlist();
						// Only these three fields are filled; every other Playlist field keeps its
						// default.
						e.setOwnerId(obj.getInt("uid"));
						e.setOwnerPlaylistId(obj.getInt("rid"));
						e.setIcon(obj.getString("icon"));
						t.playlists.add(e);
					}
				} else {
					t.msg = jsonObj.getString("msg");
				}

			} catch (Exception e) {
				e.printStackTrace();
				t.status = "0";
				t.msg = "未知错误";
			}
		}

	}

	/**
	 * A GET with no body; parameters come from setParams and the endpoint from the PLAYLIST_IMAGE
	 * config key.
	 */
	public class PlaylistImageRequest extends RequestPackage {

		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.PLAYLIST_IMAGE;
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

}
