/*
 * Deletes a playlist by rid through a signed GET whose values come from a Hashtable rather than a
 * form body. deletePlayList builds the parameters and attaches them with setParams. It then runs
 * the request through the shared HttpClient with a DeletePlayListParser and has the parser fill a
 * DeletePlayListResponse from the stored JSON text. Unlike the form-based protocols, the request
 * class carries no state of its own.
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

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class DeletePlayListProtocol
{
	/**
	 * buildParams runs outside the try, so an exception while gathering uid, version or mid
	 * reaches the caller. Only failures in the request or parse hand-off give null.
	 */
	public DeletePlayListResponse deletePlayList(int rid)
	{
		DeletePlayListRequest request = new DeletePlayListRequest();
		Hashtable<String, Object> mParams = buildParams(rid);
		request.setParams(mParams);
		ResponsePackage repsonse = new DeletePlayListParser();

		DeletePlayListResponse retunpackage = new DeletePlayListResponse();
		try
		{
			HttpClient client=HttpClient.getInstance();
			client.request(request, repsonse);
			repsonse.getResponseData(retunpackage);
			return retunpackage;
		}
		catch (Exception e)
		{
		}

		return null;
	}

	/**
	 * Computes the signature at call time and returns a fresh table of uid, rid, pid, ver, mid and
	 * key.
	 */
	private Hashtable<String, Object> buildParams(int rid)
	{
		String uid = String.valueOf(AccountManager.getUserId());
		// request signature over uid, rid, pid, version, mid and a salt
		Md5Util md5 = new Md5Util();
		// For uid 42 and rid 7, the hashed string begins 427 and continues with PID, version code,
		// mid and salt.
		String key = md5.getMd5(uid + rid + MusicZoneConfig.PID  
				+ NetworkUtil.getVersionCode(KugouApplication.getContext()) + NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");

		// Hashtable throws NullPointerException on a null value, so every value put below must be
		// non-null.
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("uid", uid);
		// rid and ver are stored as their own types, not as strings; turning them into query text
		// is left to the request machinery.
		mParams.put("rid", rid);
		mParams.put("pid", MusicZoneConfig.PID);
		mParams.put("ver",NetworkUtil.getVersionCode(KugouApplication.getContext()));
		mParams.put("mid", NetworkUtil.getMid(KugouApplication.getContext()));
		mParams.put("key",key);
		return mParams;
	}

	public class DeletePlayListRequest extends RequestPackage
	{
		/**
		 * A GET carries no body, so no entity is built; the parameters travel through setParams
		 * instead.
		 */
		@Override
		public HttpEntity getPostRequestEntity()
		{
			return null;
		}

		@Override
		public String getRequestType()
		{
			return "GET";
		}

		@Override
		public String getRequestModuleName()
		{
			return "MusicZone";
		}

		@Override
		public ConfigKey getConfigKey()
		{
			return UrlConfigs.MusicZoneDeletePlayListUrl;
		}
	}

	class DeletePlayListResponse
	{
		public String status;
		public String message;
	}

	public class DeletePlayListParser implements ResponsePackage
	{
		/**
		 * Body text from setContext; it is null until a non-empty body arrives.
		 */
		private String responseBody;

		@Override
		public void getResponseData(Object response)
		{
			parseResponse((DeletePlayListResponse) response);
		}

		@Override
		public void setContext(byte[] data)
		{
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
		 * Both error callbacks are empty, so errors reported through them leave the response
		 * untouched.
		 */
		@Override
		public void onHeaderException(int which, String errorMessage,
				int responseCode, org.apache.http.Header[] headers)
		{
		}

		@Override
		public void onContentException(int which, String errorMessage,
				int responseCode, byte[] responseData)
		{
		}

		/**
		 * Reads both status and msg whatever the status is. If either key is missing, getString
		 * throws and the catch replaces status with 0.
		 */
		public void parseResponse(DeletePlayListResponse response)
		{
			if (response == null)
			{
				return;
			}
			try
			{
				JSONObject jsonObj = new JSONObject(responseBody);
				LogUtil.log("test", "DeletePlayListProtocol==============" + responseBody);
				response.status = jsonObj.getString("status");
				response.message = jsonObj.getString("msg");
			}
			catch (Exception e)
			{
				response.status = "0";
				response.message = "未知错误"; 
			}
		}
	}
}
