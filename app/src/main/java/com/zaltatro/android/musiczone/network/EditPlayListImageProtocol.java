/*
 * Uploads a new cover image for a playlist as a signed multipart POST and decodes the JSON reply.
 * editPlayListImage wires an EditPlayListImageRequest and an EditPlayListImageParser through the
 * shared HttpClient. It then lets the parser populate an EditPlayListImageResponse with the new
 * icon and sver on success. The uid and MD5 key are fixed when the request is constructed, while
 * the multipart body is assembled later in getPostRequestEntity.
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

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class EditPlayListImageProtocol
{
	/**
	 * Null means the request or the parser hand-off threw. An unparsable reply instead yields a
	 * response with status 0.
	 */
	public EditPlayListImageResponse editPlayListImage(int rid, File icon)
	{
		EditPlayListImageRequest request = new EditPlayListImageRequest(rid, icon);
		ResponsePackage repsonse = new EditPlayListImageParser();

		EditPlayListImageResponse retunpackage = new EditPlayListImageResponse();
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

	public class EditPlayListImageRequest extends RequestPackage
	{
		private int rid;
		private File icon;
		private String key;
		private String uid;

		/**
		 * The icon File is kept by reference and only read when the multipart body is written, so
		 * the file must still exist at that point.
		 */
		public EditPlayListImageRequest(int prid, File picon)
		{
			rid = prid;
			icon = picon;
			uid = String.valueOf(AccountManager.getUserId());
			// request signature over uid, rid, pid, version, mid and a salt
			Md5Util md5 = new Md5Util();
			// For uid 42 and rid 7, the hashed input starts 427; the image file itself is not part
			// of the signed text.
			key = md5.getMd5(uid + rid + MusicZoneConfig.PID
					+ NetworkUtil.getVersionCode(KugouApplication.getContext())
					+ NetworkUtil.getMid(KugouApplication.getContext()) + "YOUR_SIGN_SALT", "UTF-8");
		}

		@Override
		public HttpEntity getPostRequestEntity()
		{
			// Any exception while adding a part discards the whole entity and returns null, so a
			// half-built body is never handed back.
			MultipartEntity entity = new MultipartEntity();
			try
			{
				entity.addPart("uid", new StringBody(String.valueOf(uid)));
				entity.addPart("rid", new StringBody(String.valueOf(rid)));
				// FileBody streams the file when the entity is written, not here.
				FileBody file = new FileBody(icon);
				entity.addPart("icon", file);
				entity.addPart("pid", new StringBody(MusicZoneConfig.PID));
				entity.addPart("ver", new StringBody(String.valueOf(NetworkUtil
						.getVersionCode(KugouApplication.getContext()))));
				entity.addPart("mid",
						new StringBody(NetworkUtil.getMid(KugouApplication.getContext())));
				entity.addPart("key", new StringBody(key));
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
			return UrlConfigs.MusicZoneEditPlayListImageUrl;
		}
	}

	public class EditPlayListImageResponse
	{
		public String status;
		public String message;
		/**
		 * icon and version are set only when status is 1, and message only otherwise.
		 */
		public String icon;
		public String version;
	}

	public class EditPlayListImageParser implements ResponsePackage
	{
		private String responseBody;

		@Override
		public void getResponseData(Object response)
		{
			// The cast means only an EditPlayListImageResponse can be filled; anything else
			// throws.
			parseResponse((EditPlayListImageResponse) response);
		}

		@Override
		public void setContext(byte[] data)
		{
			// Null or empty data leaves responseBody as it was, which for a new parser means null.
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
		 * Leaves a null response untouched.
		 */
		public void parseResponse(EditPlayListImageResponse response)
		{
			if (response == null)
			{
				return;
			}
			try
			{
				JSONObject jsonObj = new JSONObject(responseBody);
				LogUtil.log("test",
						"EditPlayListImageProtocol=============="
								+ responseBody);
				response.status = jsonObj.getString("status");
				// Status 1 means success, and icon and sver are read; any other status reads msg.
				// A missing field in either branch throws and sends control to the catch.
				if ("1".equals(response.status))
				{
					response.icon = jsonObj.getString("icon");
					response.version = jsonObj.getString("sver");
				}
				else
				{
					response.message = jsonObj.getString("msg");
				}
			}
			catch (Exception e)
			{
				// Fallback for a body that is null, not JSON, or missing a field; status is forced
				// to 0 even if 1 had been read.
				response.status = "0";
				response.message = "未知错误";
			}
		}
	}
}
