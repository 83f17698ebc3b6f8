/*
 * Runs one song-list search and parses the JSON reply into a SpecialSearchResponse. searchSpecials
 * builds a GET request and sends it through the shared HttpClient instance, with the inner parser
 * as both request listener and response callback. The listener hooks time the request, and
 * setContext stores the UTF-8 body for getResponseData. Unlike song search, failures are not sent
 * as network statistics: a thrown request simply returns an unsuccessful response. Parsing fills
 * the total, the page-1 groups, a list of SpecialInfo entries and a last-page flag.
 */
package com.zaltatro.framework.netmusic.search;

import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.netmusic.search.SongSearchJsonParser;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.NetRequestListener;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.framework.netmusic.search.entity.SpecialSearchResponse;
import com.zaltatro.framework.statistics.kpi.SearchKpiTask;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.entity.SpecialInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络歌单搜索
 *
 */
public class SpecialSearchFetcher {

	/**
	 * The finally block sets the elapsed time even when the exception path returns early.
	 */
	public SpecialSearchResponse searchSpecials(String keyword, int page,
			String source) {

		SpecialSearchRequest req = new SpecialSearchRequest(keyword, page);
		SpecialSearchResponseParser resp = new SpecialSearchResponseParser(page);
		SpecialSearchResponse searchAlbumResponse = new SpecialSearchResponse();
		HttpClient httpClient = HttpClient.getInstance();
		try {
			httpClient.setRequestListener(resp);
			httpClient.request(req, resp);
		} catch (Exception e) {
			searchAlbumResponse.setSuccess(false);
			return searchAlbumResponse;
		} finally {
			// No accepted 200 or 206 response leaves responseTime at 0, so the current time stands
			// in for it.
			if (resp.responseTime == 0)
				resp.responseTime = System.currentTimeMillis();
			searchAlbumResponse.setElapsedTime(resp.responseTime - resp.requestStartTime);
		}

		resp.getResponseData(searchAlbumResponse);
		return searchAlbumResponse;
	}

	public class SpecialSearchResponseParser implements
			ResponseCallback<SpecialSearchResponse>, NetRequestListener {

		private String responseText;

		public long requestStartTime;
		public long responseTime;

		private int page;

		public SpecialSearchResponseParser(int page) {
			super();
			this.page = page;
		}

		@Override
		public void getResponseData(Object result) {
			SpecialSearchResponse response = (SpecialSearchResponse) result;

			// An empty body marks the response failed without parsing.
			if (response == null || TextUtils.isEmpty(responseText)) {
				response.setSuccess(false);
				return;
			}

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responseText.toString());
				// Only a status of exactly 1 counts as success; a body that is not JSON, or has no
				// status, fails here.
				if (1 != jsonObject.getInt("status")) {
					response.setSuccess(false);
					return;
				} else {
					response.setSuccess(true);// 服务器返回的有结果
				}
			} catch (Exception e) {
				response.setSuccess(false);// 服务器返回的无结果
				return;
			}

			try {
				long t1 = System.currentTimeMillis();
				// 数据分组，用于数据的分组显示
				if (page == 1) {
					// Groups are parsed only on page 1, with an empty source string.
					response.getGroups().addAll(SongSearchJsonParser.parseGroups(jsonObject, ""));
				}

				ArrayList<SpecialInfo> netSpecials = new ArrayList<SpecialInfo>(
						0);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// Total comes from the data object; a missing data object or total throws into the
				// catch below.
				response.setTotal(dataObject.getInt("total"));
				if (!dataObject.isNull("info")) {
					JSONArray jsonArray = dataObject.getJSONArray("info");
					int length = jsonArray.length();
					// This local page hides the page field for the rest of the block and holds
					// only the value UnitUtil.getTimes gives for the entry count.
					int page = UnitUtil.getTimes(length);

					for (int i = 0; i < length; i++) {
						SpecialInfo netSpecial = new SpecialInfo();
						JSONObject object = jsonArray.getJSONObject(i);
						netSpecial.setSpecialId(object.getInt("specialid"));
						netSpecial.setSpecialName(object.getString("specialname"));
						netSpecial.setSingerName(object.getString("singername"));

						netSpecial.setImgUrl(object.getString("imgurl"));
						netSpecial.setIntro(object.getString("intro"));

						netSpecial.setPublishTime(object.getString("publishtime"));
						netSpecial.setSuid(object.getInt("suid"));
						netSpecial.setSlid(object.getInt("slid"));
						netSpecial.setPlayCount(object.getInt("playcount"));

						netSpecials.add(netSpecial);
					}

					// The last-page flag depends on the getTimes value, not on the requested page;
					// for instance a value of 3 with 5 entries gives (3 - 1) * 2 + 1 = 5 ≥ 5, so
					// the response is marked last.
					if ((page - 1) * 2 + 1 >= length) {
						response.setLastPage(true);
					}
				}
				// With no info array the response gets an empty list, success stays true, and the
				// last-page flag is left unset.
				response.setSpecials(netSpecials);
				long t2 = System.currentTimeMillis();
				LogUtil.debug("search", "数据解析：" + (t2 - t1));
			} catch (Exception e) {
				// A missing required field stops parsing here with no specials set, so the
				// response is marked unsuccessful.
				response.setSuccess(false);
				e.printStackTrace();
			}
		}

		/**
		 * Decodes the raw body as UTF-8 for getResponseData and reports a search KPI task with
		 * code 1 on each delivery.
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

		/**
		 * Only 200 and 206 record a response time; other codes leave it at 0.
		 */
		public void onResponse(int statusCode) {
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
			// Content errors report the search KPI task with code 2.
			StatisticsReporter.execute(new SearchKpiTask(KugouApplication.getContext(),
					2));
		}

		public void onStop() {
		}

	}

	// 搜索类,得到请求
	public class SpecialSearchRequest extends RequestPackage implements HttpClient.ConfigRequest {

		/**
		 * Sends the keyword encoded as UTF-8, a page size of 20, the page and sver 2, without the
		 * platform and correction parameters that song search adds.
		 */
		public SpecialSearchRequest(String keyword, int page) {
			this.params = new Hashtable<String, Object>(3);
			this.params.put("keyword", FileNameSanitizer.encode(keyword, "UTF-8")); // keyword
			this.params.put("pagesize", 20);
			this.params.put("page", page);
			this.params.put("sver", 2);
		}

		public ConfigKey getConfigKey() {
			return ConfigKeys.SEARCH_SPECIAL;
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
			return "SearchSongRecommand";
		}

	}
}
