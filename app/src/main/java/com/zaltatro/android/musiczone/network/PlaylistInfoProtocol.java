/*
 * Downloads full playlist metadata for a playlist id and maps each entry of the server's JSON list
 * to a Playlist. fetchPlaylistInfo builds signed GET parameters, sends them through HttpClient,
 * and then has PlaylistInfoResponseParser parse the body that setContext stored. The parser
 * normalises the server's values: type becomes a 0/1 flag, a missing add time falls back to the
 * current time, and source 2 links the playlist to its owner's copy. Each call sends a statistics
 * event of type 54, whose result is 1 only when the status is "1".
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
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.HashUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.TimeUtil;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistInfoProtocol {
	public class PlaylistInfoResult {
		public String status;
		public String msg;
		public ArrayList<Playlist> playlists;
	}

	public class PlaylistInfoRequest extends RequestPackage {
		@Override
		public HttpEntity getPostRequestEntity() {
			return null;
		}

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.PLAYLIST_INFO;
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
	 * Returns the parsed playlists. The result is null when the status isn't "1", or when nothing
	 * was parsed before an exception.
	 */
	public ArrayList<Playlist> fetchPlaylistInfo(String rid, int uid) {
		PlaylistInfoRequest protoReq = new PlaylistInfoRequest();

		protoReq.setParams(buildParams(rid, uid));
		ResponseCallback respParser = new PlaylistInfoResponseParser();

		PlaylistInfoResult result = new PlaylistInfoResult();

		StatisticsData data = new StatisticsData();
		data.setType(54);
		try {
			HttpClient client = HttpClient.getInstance();
			client.request(protoReq, respParser);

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
			// Even on an exception, whatever parse already stored is returned; this may be null.
			return result.playlists;
		}

		return result.playlists;
	}

	private Hashtable<String, Object> buildParams(String rid, int uid) {

		// A uid of 0 means the logged-in user. The substituted id is used both in the key and in
		// the "uid" param, so the two stay consistent.
		if (0 == uid) {
			uid = AccountManager.getUserId();
		}
		String uidStr = "" + uid;
		String key = new HashUtil().hash(uidStr + rid + MusicZoneConfig.pid + NetworkUtil.getVersionCode(KugouApplication.getContext())
				+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");// 秘钥

		Hashtable<String, Object> mParams = new Hashtable<String, Object>();

		mParams.put("uid", uid);
		mParams.put("rid", rid);
		mParams.put("pid", MusicZoneConfig.pid);
		mParams.put("ver", NetworkUtil.getVersionCode(KugouApplication.getContext()));
		mParams.put("mid", NetworkUtil.getMid(KugouApplication.getContext()));
		mParams.put("key", key);

		return mParams;
	}

	public class PlaylistInfoResponseParser implements ResponseCallback<PlaylistInfoProtocol.PlaylistInfoResult> {

		private String responseText;

		@Override
		public void getResponseData(Object _t) {
			PlaylistInfoResult t = (PlaylistInfoResult) _t;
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
		 * Status "1" builds the list; otherwise msg is copied and the method returns. Any
		 * exception sets status "0" and a generic message, and playlists added before the failure
		 * remain.
		 */
		public void parse(PlaylistInfoProtocol.PlaylistInfoResult t) {
			if (t == null)
				return;
			try {
				JSONObject jsonObj = new JSONObject(responseText);
				LogUtil.info("test", "GetPlayListInfoProtocol==============" + responseText);
				t.status = jsonObj.getString("status");

				if ("1".equals(t.status)) {
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					t.playlists = new ArrayList<Playlist>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);

						Playlist e = new Playlist();

						e.setName(obj.getString("title"));
						// rid, type, lver and sver arrive as strings and go through
						// Integer.parseInt. A non-numeric value throws NumberFormatException,
						// which the catch below turns into status "0".
						e.setPlaylistId(Integer.parseInt(obj.getString("rid")));
						e.setOwnerId(obj.getInt("oid"));
						e.setOwnerName(obj.getString("oname"));
						e.setOwnerPlaylistId(obj.getInt("orid"));
						int type = Integer.parseInt(obj.getString("type"));
						// A server type of 2 becomes 1, and every other value becomes 0. For
						// example, 1 gives 0 and 3 gives 0.
						type = (2 == type) ? 1 : 0;
						e.setType(type);
						e.setIcon(obj.getString("icon"));
						e.setTags(obj.getString("tags"));
						e.setIntro(obj.getString("intro"));

						// fall back to the current time when "addtime" can't be parsed
						long time = TimeUtil.parseTime(obj.getString("addtime"));
						time = (time == -1) ? System.currentTimeMillis() : time;
						e.setCreateTime(time);
						e.setLocalVersion(Integer.parseInt(obj.getString("lver")));
						e.setServerVersion(Integer.parseInt(obj.getString("sver")));
						e.setSource(obj.getInt("source"));

						// Source 2 copies the owner playlist id into the linked id. For example,
						// orid 77 gives linkedPlaylistId 77; other sources leave it at its
						// default.
						if (e.getSource() == 2)
							e.setLinkedPlaylistId(e.getOwnerPlaylistId());

						t.playlists.add(e);
					}

				} else {
					t.msg = jsonObj.getString("msg");
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
				t.status = "0";
				t.msg = "未知错误";
				return;
			}

		}
	}
}
