/*
 * Runs one song search and turns its JSON reply into a SongSearchResponse. searchSongs builds a
 * GET request from the keyword, page and correction flag and sends it through the shared
 * HttpClient instance. The inner parser is registered both as request listener and as response
 * callback. Its listener hooks record request and response times, setContext stores the UTF-8
 * body, and getResponseData later parses that body into the response. Failures are reported
 * through a NetStatisticsSender: a thrown request is sent as a network error and returns early,
 * and a failed parse is sent as a server error with the body and status code.
 */
package com.zaltatro.framework.netmusic.search;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.search.SongSearchJsonParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.NetExceptionHelper;
import com.zaltatro.common.network.NetRequestListener;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.framework.statistics.net.NetErrorType;
import com.zaltatro.framework.statistics.net.NetStatisticsSender;
import com.zaltatro.playerHD.mark.SongMarkHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲搜索
 * 
 */
public class SongSearchFetcher {

	private Context context;
	/**
	 * Set by each searchSongs call and read by the inner parser for parseCorrection, so calls on
	 * one fetcher share it.
	 */
	private String keyword;

	public SongSearchFetcher(Context context) {
		this.context = context;
	}

	/**
	 * 搜索歌曲，请求出错或服务器返回出错时上报统计
	 */
	public SongSearchResponse searchSongs(String keyword, int page, String source, boolean isNeedCorrect) {

		// Must be set before getResponseData runs, because the parser reads this outer field on
		// page 1.
		this.keyword = keyword;

		SongSearchRequest req = new SongSearchRequest(keyword, page, isNeedCorrect);
		SongSearchResponseParser resp = new SongSearchResponseParser(page, source);
		SongSearchResponse searchSongResponse = new SongSearchResponse();
		NetStatisticsSender sender = new NetStatisticsSender(context);
		HttpClient httpClient = HttpClient.getInstance();
		try {
			// Registering the parser as listener is what fills requestStartTime and responseTime
			// through onRequest and onResponse.
			httpClient.setRequestListener(resp);
			httpClient.setTraceInfo(sender.getTraceInfo());
			httpClient.request(req, resp);
		} catch (Exception e) {
			// 如果网络出现异常，错误信息不全为空
			try {
				// A network exception is reported with its exception code and text, and an
				// unsuccessful response is returned; the finally block still runs before that
				// return, so elapsed time and delay are filled in either way.
				sender.setErrorType(NetErrorType.NETWORK_ERROR);
				JSONObject json = new JSONObject();
				json.put("ExpCode", NetExceptionHelper.getExceptionCode(e));
				json.put("ExpContent", e.toString());
				sender.setContent(json.toString());
				sender.setTraceInfo(sender.getTraceInfo().update(null));
				sender.send();
				searchSongResponse.setSuccess(false);
				return searchSongResponse;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			// responseTime stays 0 unless onResponse saw status 200 or 206, so the current time is
			// used instead; e.g. a start at 1000 and no accepted response, finishing at 1450,
			// gives an elapsed time of 450 ms.
			if (resp.responseTime == 0) {
				resp.responseTime = System.currentTimeMillis();
			}
			searchSongResponse.setStatisticsInfo(sender.getStatisticsInfo());
			searchSongResponse.setElapsedTime(resp.responseTime - resp.requestStartTime);
			LogUtil.debug("jdoe", "手机酷狗歌曲搜索");
			PageInfo delay = httpClient.getPageInfo();
			searchSongResponse.setDelay(delay);
		}

		/*
		 * 数据解析
		 */
		resp.getResponseData(searchSongResponse);

		// Success is false for an empty body, a status other than 1, or any exception while
		// parsing.
		if (!searchSongResponse.isSuccess()) {
			// 服务器返回出错，错误信息不全为空
			sender.setErrorType(NetErrorType.SERVER_ERROR);
			sender.setContent(resp.getResponseText());
			sender.setStatusCode(resp.getStatusCode());
			sender.setTraceInfo(sender.getTraceInfo().update(null));
			sender.send();
		}

		return searchSongResponse;
	}

	/**
	 * Handles one request: it accepts every content type, header set and status code, keeps the
	 * last status code, and receives the body as bytes through setContext.
	 */
	public class SongSearchResponseParser implements
			ResponseCallback<SongSearchResponse>,
			NetRequestListener, HttpClient.ResponseValidator {

		/**
		 * Filled by handleStatusCode and sent with the server error report in searchSongs.
		 */
		private int statusCode;
		private String responseText;

		public long requestStartTime;
		public long responseTime;

		private int page;
		private String source;

		public String getResponseText() {
			return responseText;
		}

		public SongSearchResponseParser(int page, String source) {
			super();
			this.page = page;
			this.source = source;
		}

		@Override
		public void getResponseData(Object result) {
			SongSearchResponse response = (SongSearchResponse) result;

			if (response == null || TextUtils.isEmpty(responseText)) {
				response.setSuccess(false);
				return;
			}
			try {
				// A first parse only decides success: the reply's status must be exactly 1, and a
				// body that is not JSON or has no status counts as failure.
				JSONObject x = new JSONObject(responseText);
				if (1 != x.getInt("status")) {
					response.setSuccess(false);// 服务器返回的无结果
					return;
				} else {
					response.setSuccess(true);// 服务器返回的有结果
				}
			} catch (Exception e) {
				response.setSuccess(false);// 服务器返回的无结果
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(responseText);
				if (1 != jsonObject.getInt("status")) {
					response.setSuccess(false);// 服务器返回的无结果
				} else {
					long t1 = System.currentTimeMillis();

					// 数据分组，用于数据的分组显示
					if (page == 1) {
						response.getGroups().addAll(SongSearchJsonParser.parseGroups(jsonObject, source));
						response.setCorrection(SongSearchJsonParser.parseCorrection(jsonObject, keyword));
						response.setExtraInfo(SongSearchJsonParser.parseExtraInfo(jsonObject));
					}

					ArrayList<KGSong> netAudios = new ArrayList<KGSong>();
					JSONObject dataObject = jsonObject.getJSONObject("data");
					// A missing data object or total field throws here and lands in the outer
					// catch, failing the response.
					response.setTotal(dataObject.getInt("total"));
					if (!dataObject.isNull("info")) {

						JSONArray netsongJSONArray = dataObject.getJSONArray("info");
						int responseSize = netsongJSONArray.length();
						// Page 1 with results gets an extra header entry of list type 3 first, so
						// its list holds one more entry than the reply, e.g. 20 songs become 21
						// entries.
						if (page == 1 && responseSize > 0) {
							KGSong netsongTitle = new KGSong(source);
							netsongTitle.setDisplayName("网络歌曲");
							netsongTitle.setListType(3);
							netAudios.add(netsongTitle);
						}

						// A required field missing from an entry ends parsing through the outer
						// catch before setSongs, which marks the response as failed.
						for (int i = 0; i < responseSize; i++) {
							KGSong netAudio = new KGSong(source);
							netAudio.setSourceType("8");
							JSONObject netsongJSONObject = netsongJSONArray
									.getJSONObject(i);
							String fileName = FileNameUtil.trimFileName(netsongJSONObject
									.getString("filename"));
							netAudio.setDisplayName(fileName);
							netAudio.setFileSize(netsongJSONObject.getLong("filesize"));
							String hash = netsongJSONObject.getString("hash");
							if (hash != null) {
								netAudio.setHash(hash);
								netAudio.setOnlineSourceType(300);
							}
							netAudio.setBitrate(netsongJSONObject.getInt("bitrate"));
							netAudio.setExtName(netsongJSONObject.getString("extname"));
							long songLong = netsongJSONObject.getLong("duration");
							// Duration arrives in seconds and is stored in milliseconds, e.g. 240
							// becomes 240000.
							netAudio.setDuration(songLong * 1000);
							netAudio.setIsNew(netsongJSONObject.getInt("isnew"));

							int m4aFileSize = netsongJSONObject.getInt("m4afilesize");
							// With no m4a size in the reply, it is estimated at 4 KiB per second
							// of duration, e.g. 240 s gives 240 * 1024 * 4 = 983040.
							if (m4aFileSize > 0) {
								netAudio.setM4aFileSize(m4aFileSize);
							} else if (songLong > 0) {
								netAudio.setM4aFileSize((int) songLong * 1024 * 4 );
							}
							
							// m4ahash is optional; isNull is true both when the key is absent and
							// when it holds JSON null.
							if (!netsongJSONObject.isNull("m4ahash")) {
								netAudio.setM4aHash(netsongJSONObject.getString("m4ahash"));
							}
							
							netAudio.setHash320(netsongJSONObject.getString("320hash"));
							netAudio.setFileSize320(netsongJSONObject.getInt("320filesize"));
							// 高品歌曲暂时默认都有
							netAudio.setHighQuality(1);
							netAudio.setPvFlag(1);

							netAudio.setMvHash(netsongJSONObject.getString("mvhash"));

							// These four fields are optional: the first one that is missing stops
							// the rest of this block, yet the song is still kept, e.g. sqhash
							// present but sqfilesize missing leaves feeType and srcType unset.
							try {
								netAudio.setSqHash(netsongJSONObject.getString("sqhash"));
								netAudio.setSqFileSize(netsongJSONObject.getInt("sqfilesize"));
								netAudio.setFeeType(netsongJSONObject.getInt("feetype"));
								netAudio.setSrcType(netsongJSONObject.getInt("srctype"));
							} catch (Exception e) {
							}

							SongMarkHelper.applyMarks(netAudio, netsongJSONObject);
							netAudios.add(netAudio);
						}

						// Runs over the whole list, header entry included, and only when the reply
						// has an info array.
						ScanUtil.setupLocalMarkByNetSong(netAudios);
					}

					// With no info array the response still gets an empty song list, with success
					// left true.
					response.setSongs(netAudios);
					long t2 = System.currentTimeMillis();
					LogUtil.debug("search", "数据解析：" + (t2 - t1));
				}
			} catch (Exception e) {
				response.setSuccess(false);
			}
		}

		/**
		 * Decodes the raw body as UTF-8 for getResponseData and reports a search KPI task with
		 * code 1 each time a body is delivered.
		 */
		public void setContext(byte[] content) {
			try {
				responseText = new String(content, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			StatisticsReporter.execute(new SearchKpiTask(KugouApplication
					.getContext(), 1));
		}

		public ResponseType getResponseType() {
			return ResponseType.BYTES;
		}

		public void onRequest() {
			requestStartTime = System.currentTimeMillis();
		}

		public void onResponse(int statusCode) {
			// Only 200 and 206 record a response time; any other code leaves it at 0 for the
			// fallback in searchSongs.
			if (statusCode == 200 || statusCode == 206) {
				responseTime = System.currentTimeMillis();
			}
		}

		public void onReadStart() {
		}

		public void onReadEnd() {
		}

		public void onHeaderException(int idx, String msg, int response,
				Header[] headers) {
		}

		public void onContentException(int idx, String msg, int response,
				byte[] content) {
			// Content errors report the same KPI task type with code 2.
			StatisticsReporter.execute(new SearchKpiTask(KugouApplication.getContext(),
					2));
		}

		public void onStop() {
		}

		@Override
		public boolean acceptContentType(String contentType) {
			return true;
		}

		/**
		 * Stores every status code and accepts it by returning true.
		 */
		@Override
		public boolean handleStatusCode(int statusCode) {
			this.setStatusCode(statusCode);
			return true;
		}

		@Override
		public boolean acceptHeaders(Header[] headers) {
			return true;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}
	}

	// 搜索类,得到请求
	public class SongSearchRequest extends RequestPackage implements HttpClient.ConfigRequest {

		/**
		 * Sends the keyword encoded as UTF-8, a page size of 20 and the platform from the outer
		 * context. isNeedCorrect chooses between showtype 14 with iscorrect 1 and showtype 10 with
		 * iscorrect 0.
		 */
		public SongSearchRequest(String keyword, int page, boolean isNeedCorrect) {
			this.params = new Hashtable<String, Object>(4);
			this.params.put("keyword", FileNameSanitizer.encode(keyword, "UTF-8")); // keyword
			this.params.put("pagesize", 20);
			this.params.put("page", page);
			this.params.put("sver", 3);
			this.params.put("plat", NetworkUtil.getPlatform(context)); // platform
			if(!isNeedCorrect){
				this.params.put("showtype", 10);
				this.params.put("iscorrect", 0);
			}else{
				this.params.put("showtype", 14);
				this.params.put("iscorrect", 1);	
			}
		}

		public ConfigKey getConfigKey() {
			return ConfigKeys.SEARCH_SONG;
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
			return "SearchSong";
		}

	}
}
