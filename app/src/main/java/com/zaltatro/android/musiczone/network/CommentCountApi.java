/*
 * Fetches the comment count for one item from a JSON endpoint and returns it as an int, with 0
 * standing for any failure. getCommentCount builds a signed parameter table and sends a GET
 * CommentCountRequest through the shared HttpClient, with a CommentCountParser as the receiver. It
 * then asks that same parser to decode its stored body into a CommentCountResult. The parser keeps
 * the body in a field between setContext and getResponseData, so one parser serves one request.
 */
package com.zaltatro.android.musiczone.network;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.SystemUtil;

import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class CommentCountApi {
	
	/**
	 * Returns 0 when the request throws, when parsing fails, or when status is not "1", because
	 * total is only assigned on the success path and its default is 0.
	 */
	public int getCommentCount(int srid, int userId){
		int total = 0;
		CommentCountParser repsonse =  new CommentCountParser();
		CommentCountRequest request = new CommentCountRequest();
		Hashtable<String, Object> buildCommentParams = buildCommentParams(userId, srid);
		request.setParams(buildCommentParams);
		CommentCountResult retunpackage = new CommentCountResult();
		try {
			HttpClient kc = HttpClient.getInstance();
			kc.request(request, repsonse);
			// Must follow request(): it decodes the parser's body field, which only setContext
			// fills.
			repsonse.getResponseData(retunpackage);
			total = retunpackage.total;
		} catch (Exception e) {
		}
		return total;
	}

	/** 构造获取评论数量的参数 */
	private Hashtable<String, Object> buildCommentParams(int userId, int rid) {
		Md5Util md5 = new Md5Util();
		// The leading "" makes every + a string concatenation, so userId 12 and rid 34 contribute
		// "1234" rather than the sum 46; the hash covers the same suid, srid, pid, ver and mid
		// values sent below, followed by a fixed suffix.
		String key = md5.getMd5("" +userId+ rid + MusicZoneConfig.PID + SystemUtil.getVersion(KugouApplication.getContext()) +
				SystemUtil.getMid(KugouApplication.getContext()) +
				"kgyzone","UTF-8");
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();
		mParams.put("suid", userId);
		mParams.put("srid", rid);
		mParams.put("pid", MusicZoneConfig.PID);
		mParams.put("ver", SystemUtil.getVersion(KugouApplication.getContext()));
		mParams.put("mid", SystemUtil.getMid(KugouApplication.getContext()) );
		mParams.put("key", key);
		return mParams;
	}
	
	public class CommentCountParser implements ResponsePackage<CommentCountResult> {
		private String body;

		@Override
		public void getResponseData(Object respObj) {
			CommentCountResult _respObj=(CommentCountResult) respObj;
			parseCommentCount(_respObj);
		}

		@Override
		public void onHeaderException(int transportMsgType, String url,
				int httpCode, Header[] headers) {
		}

		@Override
		public void onContentException(int transportMsgType, String url,
				int httpCode, byte[] data) {
		}

		@Override
		public void setContext(byte[] aData) {
			if (aData != null && aData.length > 0) {
				try {
					body = new String(aData, "UTF-8");
				} catch (Exception e) {
				}
			}
		}

		@Override
		public ResponseType getResponseType() {
			return ResponseType.JSON;
		}

		/**
		 * Status "1" means success and total is read; any other status copies msg instead. A
		 * missing field or an unparseable body lands in the catch, which forces status "0" and a
		 * fixed message, so total keeps its default 0.
		 */
		public void parseCommentCount(CommentCountResult result) {
			if (result == null) {
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(body);
				KGLog.debug("test","CommentCountProtocol==============" + body);
				result.status = jsonObj.getString("status");
				if ("1".equals(result.status)) {
					result.total = jsonObj.getInt("total");
				} else {
					result.msg = jsonObj.getString("msg");
				}
			} catch (Exception e) {
				result.status="0";
				result.msg="未知错误";
			}
		}
	}
	
	public class CommentCountRequest extends RequestPackage {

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

			return "MusicZoneComment";
		}

		@Override
		public ConfigKey getConfigKey() {

			return ConfigKeys.COMMENT_COUNT;
		}

	}

	class CommentCountResult {
		public String status;
		public String msg;
		public int total;
	}

}
