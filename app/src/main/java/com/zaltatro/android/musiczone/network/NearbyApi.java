/*
 * Static entry points for the nearby features: listing people around a position, searching people
 * by a word, and reporting the device position with or without nearby Wi-Fi access points. Each
 * call fills a Hashtable of parameters, signs it with an MD5 key and attaches it to a request
 * object. It then sends the request through the shared HttpClient and has the matching parser fill
 * a fresh result object. The two people calls also send a realtime statistic (type 56 or 57) whose
 * state is 1 only when the parsed result reports success. Transport failures are rethrown as a
 * plain Exception that carries no cause.
 */
package com.zaltatro.android.musiczone.network;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.musiczone.model.ZoneInfo2;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class NearbyApi {
	/**
	 * Filled by NearbyPeopleParser; list stays null when the reply has no entries or parsing stops
	 * before the list, and timestamp holds the reply's ts value.
	 */
	public static class NearbyPeopleResult {
		public List<ZoneInfo2> list;
		public boolean success = false;
		public String msg;
		public int total;
		public long timestamp;
	}

	/**
	 * Filled by LbsResultParser; success is true only for status "1", and msg is set only
	 * otherwise.
	 */
	public static class LbsResult {
		public boolean success = false;
		public String msg;
	}
	/**
	 * offset is sent unchanged as "page", with a fixed pagesize of 20. The statistic is sent on
	 * both paths: state 0 just before a transport failure is rethrown, or the parsed success flag
	 * afterwards.
	 */
	public static NearbyPeopleResult fetchNearbyPeople(int photo, int sex,
			double longititude, double latitude, int offset) throws Exception{
		ResponsePackage resp;
		HttpClient kc;
		StatisticsData baseKeys;
		NearbyPeopleResult result = new NearbyPeopleResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();// 构造请求参数
		System.out.println("getResponseData ---->请求");
		mParams.put("uid", AccountManager.getUserId());
		mParams.put("photo", photo);
		mParams.put("sex", sex);
		mParams.put("longitude", Double.valueOf(longititude));
		mParams.put("latitude", Double.valueOf(latitude));
		mParams.put("page", offset);
		mParams.put("pagesize", 20);
		mParams.put("i", 1);
		mParams.put("vip", 1);
		mParams.put("pid", 1);
		// The Wi-Fi scan only runs on a Wi-Fi connection. An empty scan adds no "wifi" key, and
		// NearbyPeopleRequest checks for the key with containsKey. Here the string goes through
		// FileNameSanitizer.encode (URL-encoded) first.
		if (NetworkUtil.isWifi(KugouApplication.getContext())) {
            String wifiinfos = scanWifi();
            if (!TextUtils.isEmpty(wifiinfos))
                mParams.put("wifi", FileNameSanitizer.encode(wifiinfos));
        }
		mParams.put("ver", SystemUtil.getVersion(KugouApplication.getContext()));
		mParams.put("mid", StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())));
		// MD5 input is uid, "1", version, formatted mid and a fixed suffix; "1" is the same value
		// sent as pid, and mid is formatted exactly as in the "mid" parameter. For uid 7 the input
		// begins "71".
		String key = AccountManager.getUserId() + "1" + 
					SystemUtil.getVersion(KugouApplication.getContext()) 
					+ StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())) + "kgyzone";
		Md5Util md5obj = new Md5Util();
		key = md5obj.getMd5(key);
		mParams.put("key", key);
		
		NearbyPeopleRequest req = new NearbyPeopleRequest();
		req.setParams(mParams);
		resp = new NearbyPeopleParser();
		kc = HttpClient.getInstance();
		baseKeys = new StatisticsData();
		baseKeys.setType(56);
		
		try {
			kc.request(req, resp);
		} catch (Exception e) {
			baseKeys.setState(0);
			StatisticsReporter.send(new KGStatisticsRealtimeSend(
					KugouApplication.getContext(), baseKeys));
			e.printStackTrace();
			throw new Exception();
		}
		// Parses the body the parser holds after request(); an empty body or a non-"1" status
		// leaves success false, which the statistic records as state 0.
		resp.getResponseData(result);
		if (result.success) {
			baseKeys.setState(1);
		} else {
			baseKeys.setState(0);
		}
		StatisticsReporter.send(new KGStatisticsRealtimeSend(
				KugouApplication.getContext(), baseKeys));
		return result;
	}
	
	/**
	 * Searches by word instead of position: no longitude, latitude, wifi or i parameter is sent,
	 * and the statistic type is 57. word is encoded here because NearbySearchRequest builds no
	 * form entity, so none of these request classes encodes it. It shares the signature scheme and
	 * NearbyPeopleParser with fetchNearbyPeople.
	 */
	public static NearbyPeopleResult searchNearbyPeople(int photo, int sex,
			String word, int offset) throws Exception{
		ResponsePackage resp;
		HttpClient kc;
		StatisticsData baseKeys;
		word = FileNameSanitizer.encode(word);
		NearbyPeopleResult result = new NearbyPeopleResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();// 构造请求参数
		mParams.put("uid", AccountManager.getUserId());
		mParams.put("photo", photo);
		mParams.put("sex", sex);
		mParams.put("word", word);
		mParams.put("page", offset);
		mParams.put("pagesize", 20);
		mParams.put("pid", 1);
		mParams.put("vip", 1);
		mParams.put("ver", SystemUtil.getVersion(KugouApplication.getContext()));
		
		mParams.put("mid", StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())));
		String key = AccountManager.getUserId() + "1" 
				+ SystemUtil.getVersion(KugouApplication.getContext())
				+ StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())) + "kgyzone";
		Md5Util md5obj = new Md5Util();
		key = md5obj.getMd5(key);
		mParams.put("key", key);
		
		NearbySearchRequest req = new NearbySearchRequest();
		req.setParams(mParams);
		resp = new NearbyPeopleParser();
		kc = HttpClient.getInstance();
		baseKeys = new StatisticsData();
		baseKeys.setType(57);
		
		try {
			kc.request(req, resp);
		} catch (Exception e) {
			baseKeys.setState(0);
			StatisticsReporter.send(new KGStatisticsRealtimeSend(
					KugouApplication.getContext(), baseKeys));
			System.out.println("NeighborhoodResponse 请求附近的人接口异常");
			throw new Exception();
		}
		resp.getResponseData(result);
		if (result.success) {
			baseKeys.setState(1);
		} else {
			baseKeys.setState(0);
		}
		StatisticsReporter.send(new KGStatisticsRealtimeSend(
				KugouApplication.getContext(), baseKeys));
		return result;
	}
	
	/**
	 * Posts the position plus the scanned access-point list through NearbyLbsRequest and parses
	 * the reply with LbsResultParser; unlike the people calls, it sends no statistic.
	 */
	public static LbsResult fetchLbsInfoWithWifi(double longititude, double latitude) throws Exception{
		ResponsePackage resp;
		HttpClient kc;
		LbsResult result = new LbsResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();// 构造请求参数
		mParams.put("uid", AccountManager.getUserId());
		mParams.put("longitude", Double.valueOf(longititude));
		mParams.put("latitude", Double.valueOf(latitude));
		mParams.put("pid", 1);
		mParams.put("ver", SystemUtil.getVersion(KugouApplication.getContext()));
		mParams.put("mid", StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())));
		String key = AccountManager.getUserId() + "1" 
				+ SystemUtil.getVersion(KugouApplication.getContext())
				+ StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())) + "kgyzone";
		Md5Util md5obj = new Md5Util();
		key = md5obj.getMd5(key);
		mParams.put("key", key);
		if (NetworkUtil.isWifi(KugouApplication.getContext())) {
            String wifiinfos = scanWifi();
            // Stored without URL-encoding here. NearbyLbsRequest's form entity URL-encodes it as
            // UTF-8.
            if (!TextUtils.isEmpty(wifiinfos))
                mParams.put("wifi", wifiinfos);
        }
		NearbyLbsRequest req = new NearbyLbsRequest();
		req.setParams(mParams);
		resp = new LbsResultParser();
		kc = HttpClient.getInstance();
		try {
			kc.request(req, resp);
		} catch (Exception e) {
			throw new Exception();
		}
		resp.getResponseData(result);
		return result;
	}
	
	/**
	 * Same parameters and signature as fetchLbsInfoWithWifi, but it never adds wifi and sends
	 * through NearbyZoneRequest.
	 */
	public static LbsResult fetchLbsInfo(double longititude, double latitude) throws Exception{
		ResponsePackage resp;
		HttpClient kc;
		LbsResult result = new LbsResult();
		Hashtable<String, Object> mParams = new Hashtable<String, Object>();// 构造请求参数
		mParams.put("uid", AccountManager.getUserId());
		mParams.put("longitude", Double.valueOf(longititude));
		mParams.put("latitude", Double.valueOf(latitude));
		mParams.put("pid", 1);
		mParams.put("ver", SystemUtil.getVersion(KugouApplication.getContext()));
		mParams.put("mid", StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())));
		String key = AccountManager.getUserId() + "1" 
				+ SystemUtil.getVersion(KugouApplication.getContext())
				+ StringUtil.formatMid(SystemUtil.getMid(KugouApplication.getContext())) + "kgyzone";
		Md5Util md5obj = new Md5Util();
		key = md5obj.getMd5(key);
		mParams.put("key", key);
		
		NearbyZoneRequest req = new NearbyZoneRequest();
		req.setParams(mParams);
		resp = new LbsResultParser();
		kc = HttpClient.getInstance();
		try {
			kc.request(req, resp);
		} catch (Exception e) {
			throw new Exception();
		}
		resp.getResponseData(result);
		return result;
	}
	
    // Scans nearby access points and returns them as a JSON array of [SSID, BSSID, level], strongest first
    private static String scanWifi()
    {
        String wifiInfos = "";
        try
        {
            WifiManager wifimanager = (WifiManager)KugouApplication.getContext().getSystemService("wifi");
            // startScan only asks for a new scan; getScanResults returns the latest results the
            // system holds, which may come from before this call.
            wifimanager.startScan();
            List list = wifimanager.getScanResults();
            // Sorts by signal level, strongest first: for levels -70 and -40, compare returns -40
            // - (-70) = 30, so the -40 access point comes first.
            Collections.sort(list, new Comparator<ScanResult>() {

                public int compare(ScanResult p0, ScanResult p1)
                {
                    return p1.level - p0.level;
                }
            });
            KGLog.info("LBSProtocol", (new StringBuilder()).append(list.size()).append("").toString());
            JSONArray wifiArray = new JSONArray();
            Iterator iterator = list.iterator();
            // Works as a while loop over the iterator; each entry becomes a three-element array
            // whose level is stored as a string, for example ["ssid","bssid","-40"].
            do
            {
                if(!iterator.hasNext())
                    break;
                ScanResult scanresult = (ScanResult)iterator.next();
                JSONArray wifiInfo = new JSONArray();
                wifiInfo.put(scanresult.SSID);
                wifiInfo.put(scanresult.BSSID);
                wifiInfo.put((new StringBuilder()).append("").append(scanresult.level).toString());
                wifiArray.put(wifiInfo);
            } while(true);
            KGLog.info("LBSProtocol", wifiArray.toString());
            wifiInfos = wifiArray.toString();
            return wifiInfos;
        }
        catch(Exception exception)
        {
        }
        // Any exception during the scan returns the empty string, which callers read as no Wi-Fi
        // data, so they skip the wifi key.
        return wifiInfos;
    }

}
