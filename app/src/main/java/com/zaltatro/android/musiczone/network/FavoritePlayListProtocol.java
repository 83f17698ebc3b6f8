/*
 * Sends a signed multipart POST carrying a playlist's rid, oid, orid, list version, aid and
 * source, and on success builds a Playlist from the JSON reply. favoritePlayList runs the request
 * through the shared HttpClient with a FavoritePlayListParser, lets the parser fill a
 * FavoritePlayListResponse, and returns only its playList. Status and message stay inside the
 * response object, so callers see a failure only as a null result. The uid and MD5 key are fixed
 * at construction, and the multipart parts are built later in getPostRequestEntity.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.UrlConfigs;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.NetworkUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class FavoritePlayListProtocol
{
	/**
	 * Returns null when the request throws or when the server status is not 1. The arguments are
	 * forwarded to the request constructor in the same order.
	 */
	public Playlist favoritePlayList(int rid, int oid, int orid, int listVersion, int aid, int source)
	{
		FavoritePlayListRequest request = new FavoritePlayListRequest(rid, oid, orid, listVersion, aid, source);
		ResponsePackage repsonse = new FavoritePlayListParser();

		FavoritePlayListResponse retunpackage = new FavoritePlayListResponse();
		try
		{
			HttpClient client=HttpClient.getInstance();
			client.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
			return retunpackage.playList;
		}
		catch (Exception e)
		{
		}

		return null;
	}
	
	public class FavoritePlayListRequest extends RequestPackage
	{
		private int rid;
		private int orid;
		private int oid;
		private int aid;
		private int source;
		private int listVersion;
		private String key;
		private String uid;

		/**
		 * rid is the only id that enters the signature; oid, orid, listVersion, aid and source are
		 * sent but not hashed.
		 */
		public FavoritePlayListRequest(int prid, int poid, int porid, int plistVersion, int paid, int psource)
		{
			rid = prid;
			orid = porid;
			oid = poid;
			aid = paid;
			source = psource;
			listVersion = plistVersion;
			uid = String.valueOf(AccountManager.getUserId());
			// request signature over uid, rid, pid, version, mid and a salt
			Md5Util md5 = new Md5Util();
			// For example, uid 42 and rid 7 hash a string beginning 427, followed by PID, version
			// code, mid and salt.
			key = md5.getMd5(uid + rid + MusicZoneConfig.PID  + NetworkUtil.getVersionCode(KugouApplication.getContext()) 
			+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");
		}

		@Override
		public HttpEntity getPostRequestEntity()
		{
			// Every value goes in as a text part. Any exception while building discards the entity
			// and returns null.
			MultipartEntity entity = new MultipartEntity();
			try
			{
				entity.addPart("uid", new StringBody(String.valueOf(uid)));
				entity.addPart("rid", new StringBody(String.valueOf(rid)));
				entity.addPart("oid", new StringBody(String.valueOf(oid)));
				entity.addPart("orid", new StringBody(String.valueOf(orid)));
				// listVersion travels under the field name lver, the same name that is read back
				// from the reply.
				entity.addPart("lver", new StringBody(String.valueOf(listVersion)));
				entity.addPart("aid", new StringBody(String.valueOf(aid)));
				entity.addPart("source", new StringBody(String.valueOf(source)));
				entity.addPart("pid", new StringBody(MusicZoneConfig.PID));
				entity.addPart("ver",new StringBody(String.valueOf(NetworkUtil.getVersionCode(KugouApplication.getContext()))));
				entity.addPart("mid", new StringBody(NetworkUtil.getMid(KugouApplication.getContext())));
				entity.addPart("key",new StringBody(key));
			}
			catch (Exception e)
			{
				entity = null;
			}
			return entity;
		}
		@Override
		public String getRequestType()
		{
			return "POST";
		}
		
		@Override
		public String getRequestModuleName()
		{
			return "MusicZone";
		}

		@Override
		public ConfigKey getConfigKey()
		{
			return UrlConfigs.MusicZoneFavoritePlayListUrl;
		}
	}
	
	class FavoritePlayListResponse
	{
		public String status;
		public String message;
		/**
		 * Stays null unless the reply's status is 1.
		 */
		public Playlist playList;
	}
	
	public class FavoritePlayListParser implements ResponsePackage
	{
		private String responseBody;
		
		@Override
		public void getResponseData(Object response)
		{
			// The cast throws for any object other than a FavoritePlayListResponse.
			parseResponse((FavoritePlayListResponse) response);
		}
		
		@Override
		public void setContext(byte[] data)
		{
			// Null or empty data keeps responseBody null, so the later parse throws and reports
			// status 0.
			if (data != null && data.length > 0)
			{
				try
				{
					responseBody = new String(data, "UTF-8");
				}
				catch (Exception e)
				{
				}
			}
		}
		
		@Override
		public ResponseType getResponseType()
		{
			return ResponseType.JSON;
		}
	
		/**
		 * Empty callbacks, so header or content errors leave no mark on the response.
		 */
		@Override
		public void onHeaderException(int which, String errorMessage,
				int responseCode,
				org.apache.http.Header[] headers)
		{
		}
		
		@Override
		public void onContentException(int which, String errorMessage,
				int responseCode,
				byte[] responseData)
		{
		}
		
		/**
		 * Fills response in place from the stored body; a null response is ignored.
		 */
		public void parseResponse(FavoritePlayListResponse response)
		{
			if (response == null)
			{
				return;
			}
			try
			{
				JSONObject jsonObj = new JSONObject(responseBody);
				LogUtil.log("test", "FavoritePlayListProtocol==============" + responseBody);
				response.status = jsonObj.getString("status");
				// Success needs status 1. Then every listed field must be present, because each
				// getString or getInt throws on a missing key and sends control to the catch.
				if ("1".equals(response.status))
				{
					Playlist playList = new Playlist();
					response.playList = playList;
					playList.setTitle(jsonObj.getString("title"));
					playList.setRid(jsonObj.getInt("rid"));
					playList.setOid(jsonObj.getInt("oid"));
					playList.setOname(jsonObj.getString("oname"));
					playList.setOrid(jsonObj.getInt("orid"));
					// server type 2 is stored as local type 1, anything else as 0
					int type;
					// parseInt throws on a non-numeric type such as "a", which ends in the catch;
					// "3" maps to 0 like every number other than 2.
					if (Integer.parseInt(jsonObj.getString("type"))== 2)
					{
						type = 1;
					}
					else
					{
						type = 0;
					}
					playList.setType(type);
					playList.setIcon(jsonObj.getString("icon"));
					playList.setTags(jsonObj.getString("tags"));
					playList.setIntro(jsonObj.getString("intro"));
					// lver and sver are read with getInt, which also accepts numeric strings,
					// while other text throws.
					playList.setListVersion(jsonObj.getInt("lver"));
					playList.setSver(jsonObj.getInt("sver"));
				}
				else
				{
					response.message = jsonObj.getString("msg");
				}
			}
			catch (Exception e)
			{
				// Fallback for a missing body, bad JSON, or a missing or malformed field; status
				// becomes 0 whatever was read before.
				response.status = "0";
				response.message = "未知错误"; 
			}
		}
	}
}
