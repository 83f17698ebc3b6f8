/*
 * Updates a playlist's title, tags and intro with a signed, url-encoded POST and parses the
 * server's JSON reply. editPlayList builds an EditPlayListRequest and runs it through the shared
 * HttpClient with an EditPlayListParser. The parser then copies status, message or the new sver
 * into an EditPlayListResponse. The uid and MD5 key are taken when the request is constructed, and
 * the form fields are built later when the client asks for the entity. Unlike the add and image
 * protocols, editPlayList never returns null.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.UrlConfigs;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditPlayListProtocol
{
	/**
	 * The response object is returned even when the request throws. Its status then stays null, so
	 * a null status marks a thrown request and 0 marks a parse failure.
	 */
	public EditPlayListResponse editPlayList(int rid, String title, String tags, String intro)
	{
		EditPlayListRequest request = new EditPlayListRequest(rid, title, tags, intro);
		ResponsePackage repsonse = new EditPlayListParser();

		EditPlayListResponse retunpackage = new EditPlayListResponse();
		try
		{
			HttpClient client=HttpClient.getInstance();
			client.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
		}
		catch (Exception e)
		{
		}

		return retunpackage;
	}
	
	public class EditPlayListRequest extends RequestPackage
	{
		private int rid;
		private String title;
		private String tags;
		private String intro;
		private String key;
		private String uid;

		/**
		 * title, tags and intro are stored as given, and null values are passed on into the form
		 * pairs.
		 */
		public EditPlayListRequest(int prid, String ptitle, String ptags, String pintro)
		{
			rid = prid;
			title = ptitle;
			tags = ptags;
			intro = pintro;
			uid = String.valueOf(AccountManager.getUserId());
			// request signature over uid, rid, pid, version, mid and a salt
			Md5Util md5 = new Md5Util();
			// With uid 42 and rid 7, the hashed input begins 427; title, tags and intro are sent
			// but not hashed.
			key = md5.getMd5(uid + rid + MusicZoneConfig.PID  + NetworkUtil.getVersionCode(KugouApplication.getContext()) 
			+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");
		}

		@Override
		public HttpEntity getPostRequestEntity()
		{
			ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair keyvalue = new BasicNameValuePair("uid", String.valueOf(uid));
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("rid", String.valueOf(rid));
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("title", title);
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("tags", tags);
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("intro", intro);
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("pid", MusicZoneConfig.PID);
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("ver",String.valueOf(NetworkUtil.getVersionCode(KugouApplication.getContext())));
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("mid", NetworkUtil.getMid(KugouApplication.getContext()));
			paramsList.add(keyvalue);
			keyvalue = new BasicNameValuePair("key",key);
			paramsList.add(keyvalue);
			// Stays null if UrlEncodedFormEntity throws, and that null is what the client
			// receives.
			UrlEncodedFormEntity entity = null;
			try
			{
				entity = new UrlEncodedFormEntity(paramsList, "utf-8");
			}
			catch (Exception e)
			{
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
			return UrlConfigs.MusicZoneEditPlayListUrl;
		}
	}
	
	public class EditPlayListResponse
	{
		public String status;
		public String message;
		/**
		 * This is an int, unlike the String version in the image reply, because it is read with
		 * getInt. A non-numeric sver throws and turns status into 0.
		 */
		public int version;
	}
	
	public class EditPlayListParser implements ResponsePackage
	{
		private String responseBody;
		
		@Override
		public void getResponseData(Object response)
		{
			// Casts the caller's object; anything but an EditPlayListResponse throws
			// ClassCastException.
			parseResponse((EditPlayListResponse) response);
		}
		
		@Override
		public void setContext(byte[] data)
		{
			// Null or empty data leaves responseBody unchanged, which for a new parser means null.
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
		 * No-op callbacks; errors reported here change nothing in the response.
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
		 * Fills response in place, and returns at once for a null response.
		 */
		public void parseResponse(EditPlayListResponse response)
		{
			if (response == null)
			{
				return;
			}
			try
			{
				JSONObject jsonObj = new JSONObject(responseBody);
				LogUtil.log("test", "EditPlayListProtocol==============" + responseBody);
				response.status = jsonObj.getString("status");
				// On status 1 only sver is read. For example, a reply with status 1 and sver 5
				// gives version 5 and leaves message null. Any other status copies msg.
				if ("1".equals(response.status))
				{
					response.version = jsonObj.getInt("sver");
				}
				else
				{
					response.message = jsonObj.getString("msg");
				}
			}
			catch (Exception e)
			{
				// Covers a null body, malformed JSON, and missing or non-numeric fields alike;
				// status becomes 0 even after a 1 was read.
				response.status = "0";
				response.message = "未知错误"; 
			}
		}
	}
}
