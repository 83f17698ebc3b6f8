/*
 * Answers the web page's numbered calls for the music app. Each handleCode or handleQuery method
 * takes the page's JSON string, or nothing, and then opens a screen, drives playback through
 * PlaybackServiceUtil, or returns a JSON string to the page. Song-list calls share parseSongList,
 * which turns the page's "info" array into KGMusic objects, and toSongArray. registerUserReceiver
 * maps the network type to the page's codes for system info and network-mode changes. Login,
 * register and share taps are reported through a FlexoWebReporter made in onCreate.
 */
package com.zaltatro.android.app.flexowebview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.zaltatro.android.app.SlideMenuNavigator;
import com.zaltatro.android.app.NavigationUtils;
import com.zaltatro.android.app.flexowebview.entity.BackLoginStatus;
import com.zaltatro.android.app.flexowebview.entity.BackPlayOrPause;
import com.zaltatro.android.app.flexowebview.entity.BackSysInfo;
import com.zaltatro.android.app.flexowebview.entity.BackSystemInfo;
import com.zaltatro.android.app.flexowebview.entity.FeedBackLoginInfo;
import com.zaltatro.android.common.constant.ArrayConstants;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MvPlayHelper;
import com.zaltatro.android.netmusic.radio.RadioChannelLoader;
import com.zaltatro.playerHD.app.search.SearchMainFragment;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.android.useraccount.VIPRechargeFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.flexoweb.FlexoWebReporter;
import com.zaltatro.common.flexoweb.impl.FlexoWebReporterImpl;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.useraccount.app.RegByUserNameActivity;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.framework.netmusic.SearchHistory;
import com.zaltatro.framework.netmusic.loader.RadioSongLoader;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.helper.ShareHelper;
import com.zaltatro.framework.name.parser.DisplayNameParser;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.radio.RadioMainFragment;
import com.zaltatro.playerHD.helper.KGMusicJsonHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RadioSongLoader.Callback so the radio song request made in handleCode119 can report
 * back to this fragment.
 */
public class KGFelxoWebFragment extends AbsFlexoLogicFragment implements RadioSongLoader.Callback {
	
	/**
	 * Set in onCreate; the login, register and share handlers use it, so they must not run before
	 * onCreate.
	 */
	private FlexoWebReporter webStatHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webStatHelper = new FlexoWebReporterImpl(getContext());
	}

	@Override
	public void handleQuery103() {
		// Checks the network first and then online mode, and shows a message or dialog for
		// whichever fails first.
		if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.no_network);
			return;
		}
		if (!AccountManager.isOnlineMode()) {
			NetworkUtil.showNetworkModeDialog(getActivity());
			return;
		}
		LogUtil.debug("", "");
		webStatHelper.reportRegisterClick(getTitleDelegate().getTitle());
		Intent w = new Intent(getContext(), RegByUserNameActivity.class);
		// The extras mark the launch as coming from the web page and carry the page title to the
		// account screen.
		w.putExtra("activity_index_key", 18);
		w.putExtra("from_flexoweb_key", true);
		w.putExtra("title_from_flexoweb_key", getTitleDelegate().getTitle());
		w.putExtra("title_key", getString(R.string.user_register));
		startActivity(w);
	}

	@Override
	public String handleCode102(String strings) {
		final String temp = "";
		LogUtil.debug("", "");
		webStatHelper.reportLoginClick(getTitleDelegate().getTitle());
		if (!TextUtils.isEmpty(strings)) {
			try {
				JSONObject jsonObject = new JSONObject(strings);
				String type = jsonObject.getString("loginType");
				Intent intent = new Intent(getContext(),
						KgUserLoginAndRegActivity.class);
				intent.putExtra("activity_index_key", 18);
				intent.putExtra("title_key",
						getContext().getString(R.string.user_login));
				intent.putExtra("from_flexoweb_key", true);
				intent.putExtra("title_from_flexoweb_key", getTitleDelegate()
						.getTitle());
				if ("qq".equals(type)) {
					intent.putExtra("quick_login_from_web_type", "qq");
				} else if ("sina".equals(type)) {
					intent.putExtra("quick_login_from_web_type", "sina");
				}
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			final String EXTRA_RETURN = "extra_return";
			Intent intent = new Intent(getContext(), KgUserLoginAndRegActivity.class);
			intent.putExtra(EXTRA_RETURN, false);
			intent.putExtra("activity_index_key", 18);
			intent.putExtra("title_key", getString(R.string.user_login));
			intent.putExtra("from_flexoweb_key", true);
			intent.putExtra("title_from_flexoweb_key", getTitleDelegate().getTitle());
			startActivity(intent);
		}
		return temp;
	}

	@Override
	public String handleQuery101() {
		FeedBackLoginInfo t = new FeedBackLoginInfo();
		int userId = AccountManager.getUserId();
		if (0 != userId) {
			t.setStatus(1);
			t.setUserId(userId);
			t.setUserName(AccountManager.getUserName());
			t.setNickName(AccountManager.getNickName());
			t.setToken(AccountManager.getToken());
			t.setMail(AccountManager.getMail());
			t.setPhone(AccountManager.getPhone());
			t.setPhoto(AccountManager.getUserImageUrl());
			
			t.setVip(AccountManager.isVip() ? 1 : 0);
		} else {
			t.setStatus(0);
			t.setUserId(0);
			t.setUserName("");
			t.setNickName("");
			t.setToken("");
			t.setMail("");
			t.setPhone("");
			t.setPhoto("");
			t.setVip(0);
		}
		
		JSONObject jsObjtemp = new JSONObject();
		try {
			jsObjtemp.put("status", t.getStatus());
			jsObjtemp.put("", t.getUserId());
			jsObjtemp.put("nickName", t.getNickName());
			jsObjtemp.put("userName", t.getUserName());
			jsObjtemp.put("token", t.getToken());
			jsObjtemp.put("photo", t.getPhoto());
			jsObjtemp.put("mail", t.getMail());
			jsObjtemp.put("isVIP", t.getVip());
			jsObjtemp.put("phone", t.getPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsObjtemp.toString();
	}

	@Override
	public void handleCode117(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		try {
			ArrayList<MV> mvs = new ArrayList<MV>(0);
			JSONObject object = new JSONObject(strings);
			String info = object.getString("info");
			JSONArray arrayObj = new JSONArray(info);
			int length = arrayObj.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject obj = arrayObj.getJSONObject(i);
					MV mv = new MV("" + getIdentifier());
					mv.setFileName(obj.getString("filename"));
					mv.setSingerName(obj.getString("singername"));
					mv.setHash(obj.getString("hash"));
					mv.setRemark(obj.optString(""));
					mvs.add(mv);
				}
			}
			if (mvs != null && mvs.size() > 0) {
				MvPlayHelper helper = new MvPlayHelper(this);
				helper.playMvs(mvs, "" + getIdentifier(), 0);
			}	
		} catch (Exception e) {
		}
	}

	@Override
	public void handleCode119(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		if (RadioMainFragment.allChannels == null || RadioMainFragment.allChannels.isEmpty()) {
			RadioChannelLoader channelConstructor = new RadioChannelLoader(getContext(), false, getSourcePath());
			RadioMainFragment.allChannels = channelConstructor.loadChannels();
			RadioMainFragment.historyEnabled = true;
		}
		try {
			JSONObject object = new JSONObject(strings);
			int radioId = object.getInt("");
			int radiotype = object.getInt("fmType");
			RadioSongLoader request = new RadioSongLoader(this, this, getSourcePath());
			request.loadSongs(null, radioId, radiotype, 5);
		} catch (Exception e) {
		}
	}

	@Override
	public void onSongsReceived(KGSong[] songs) {
		
	}
	
	/**
	 * Plays only when the id and type match a channel in the static list, and sets that channel as
	 * current before playback starts at song 0.
	 */
	@Override
	public void playChannelSongs(KGSong[] songs, int id,
			int radioType) {
		Channel channel = RadioMainFragment.findChannel(id,
				radioType);
		if (channel != null) {
			PlaybackServiceUtil.setCurrentPlayChannel(channel);
			PlaybackServiceUtil.playChannelMusic(getContext(), songs, 0,
					id, -4);
		}
	}

	@Override
	public void handleCode107(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		List<KGMusic> data = parseSongList(strings);
		String dirpath = PathConstants.DOWNLOAD_PATH;
		if (data != null && data.size() > 0) {
			downloadMusicWithSelector(toSongArray(data), dirpath);
		}
	}

	@Override
	public void handleCode108(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		List<KGMusic> data = parseSongList(strings);
		if (data != null && data.size() > 0) {
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(data.get(0))) {
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();
				} else {
					PlaybackServiceUtil.play();
				}
			} else {
				PlaybackServiceUtil.insertPlay(getContext(), toSongArray(data),
						true);
			}
		}
	}

	@Override
	public void handleCode127(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		List<KGMusic> data = parseSongList(strings);
		if (data != null && data.size() > 0) {
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(data.get(0))) {
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();
				} else {
					PlaybackServiceUtil.play();
				}
			} else {
				PlaybackServiceUtil.playAll(getContext(),
						toSongArray(data), 0, -3);
			}
		}
	}

	@Override
	public void handleCode111(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		List<KGMusic> data = parseSongList(strings);
		if (data != null && data.size() > 0) {
			PlaybackServiceUtil.insertPlay(getContext(), toSongArray(data), false);
		}
	}

	@Override
	public void handleCode114(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		List<KGMusic> data = parseSongList(strings);
		if (data != null && data.size() > 0) {
			CloudPlaylistManager.getInstance().addSongs(this, data, -1);
		}
	}

	/**
	 * Returns null for an empty body, an empty "info" array, or any parse error. One bad entry
	 * therefore drops the whole list, and callers check for null and size. Each entry must have
	 * filename, filesize, hash, bitrate, duration, sqhash, sqfilesize and feetype. The trimmed
	 * file name is split into artist [0] and track [1]. Durations are seconds times 1000; for
	 * example, 215 becomes 215000 ms.
	 */
	private List<KGMusic> parseSongList(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return null;
		}
		try {
			List<KGMusic> list = null;
			JSONObject object = new JSONObject(strings);
			String info = object.getString("info");
			JSONArray arrayObj = new JSONArray(info);
			list = new ArrayList<KGMusic>();
			int length = arrayObj.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject jObject = arrayObj.getJSONObject(i);
					KGMusic cloudSong = new KGMusic();
					cloudSong.setSourcePath(getSourcePath());
					cloudSong.setSourceType("3");
					String fileName = FileNameUtil.trimFileName(jObject.getString("filename"));
					String[] name = DisplayNameParser.getInstance(getContext()).parse(fileName);
					cloudSong.setArtistName(name[0]);
					cloudSong.setTrackName(name[1]);
					cloudSong.setFileSize(jObject.getLong("filesize"));
					cloudSong.setHash(jObject.getString("hash"));
					cloudSong.setSongType(300);
					cloudSong.setBitrate(jObject.getInt("bitrate"));
					cloudSong.setDuration(jObject.getLong("duration") * 1000);
					cloudSong.setExtHash(jObject.optString(""));
					cloudSong.setExtFileSize((long) jObject.optInt(""));
					cloudSong.setHqHash(jObject.optString(""));
					cloudSong.setHqFileSize((long) jObject.optInt(""));
					cloudSong.setSqHash(jObject.getString("sqhash"));
					cloudSong.setSqFileSize(jObject.getInt("sqfilesize"));
					cloudSong.setFeeType(jObject.getInt("feetype"));
					KGMusicJsonHelper.fillExtraFields(cloudSong, jObject);
					list.add(cloudSong);
				}
				return list;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Copies the list in order; a null or empty list gives the shared
	 * ArrayConstants.EMPTY_MUSIC_ARRAY instead of a new array.
	 */
	public KGMusic[] toSongArray(List<KGMusic> songs) {
		KGMusic[] data;
		if (songs != null && songs.size() > 0) {
			data = new KGMusic[songs.size()];
			for (int i = 0; i < songs.size(); i++) {
				data[i] = songs.get(i);
			}
		} else {
			data = ArrayConstants.EMPTY_MUSIC_ARRAY;
		}
		return data;
	}

	@Override
	public void handleCode116(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(strings);
			String songName = object.getString("keywords");
			String deCode = URLDecoder.decode(songName);
			SearchHistory.save(deCode);
			hideSoftInput();
			Bundle bundle = new Bundle();
			bundle.putString("search_key", deCode);
			startFragment(SearchMainFragment.class, bundle);
		} catch (Exception e) {
		}
	}
	
	
	@Override
	public void handleCode115(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(strings);
			String shareName = object.optString("shareName");
			String hash = object.optString("hash");
			String listID = object.optString("listID");
			String type = object.optString("type");
			String imgUrl = object.optString("imgUrl");
			imgUrl = URLDecoder.decode(imgUrl, Xml.Encoding.UTF_8.name());
			String suid = object.optString("suid");
			String duration = object.optString("duration");
			String filename = object.optString("filename");
			String shareData = object.optString("shareData");
			LogUtil.debug("", "");
			webStatHelper.reportShare(getTitleDelegate().getTitle());
			if ("1".equals(type)) {
				ShareHelper.shareSpecialList(getActivity(),Integer.parseInt(listID), shareName, imgUrl, "", "");
				return;
			}
			if ("2".equals(type)) {
				ShareHelper.shareUserList(getActivity(), shareName,imgUrl, "", Integer.parseInt(suid),Integer.parseInt(listID), "");
				return;
			}
			if ("3".equals(type)) {
				object = new JSONObject(shareData);
				String linkUrl = object.optString("linkUrl");
				linkUrl = URLDecoder.decode(linkUrl, Xml.Encoding.UTF_8.name());
				String picUrl = object.optString("");
				picUrl = URLDecoder.decode(picUrl, Xml.Encoding.UTF_8.name());
				String imsge = object.optString("content");
				String title = object.optString("title");
				ShareHelper.shareWebPage(getActivity(), title,imsge, picUrl, linkUrl, "");
				return;
			}
			String[] nameInfo = DisplayNameParser.getInstance(getApplicationContext()).parse(filename);
			ShareSong song = new ShareSong();
			song.fileName = shareName;
			song.artistName = nameInfo[0];
			song.trackName = nameInfo[1];
			song.hashValue = hash;
			song.duration = Long.parseLong(duration);
			song.source = "";
			ShareHelper.shareSong(getActivity(), song);
		} catch (Exception e) {
		}
	}

	@Override
	public String handleQuery122() {
		String strings="";
		BackSysInfo baseSystemInfo = new BackSysInfo();
		baseSystemInfo.setStatus(1);
		baseSystemInfo.setVersion(String.valueOf(NetworkUtil.getVersionCode(getContext())));
		baseSystemInfo.setVersionName(NetworkUtil.getVersionName(getContext()));
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", baseSystemInfo.getStatus());
			jsonObject.put("version", baseSystemInfo.getVersion());
			jsonObject.put("platform", "android");
			strings=jsonObject.toString();
		} catch (Exception e) {
		}
		return strings;
	}
	
	/**
	 * Maps NetworkUtil.getNetWorkType5G to the page's codes: 2 gives "1", 4 gives "2", 3 gives
	 * "3", 0 gives "4", and any other value gives "0".
	 */
	private String registerUserReceiver(){
		String networkStatus = "";
		int netType = NetworkUtil.getNetWorkType5G(getContext());
		switch (netType) {
		case 2:
			networkStatus = "1";
			break;
		case 4:
			networkStatus = "2";
			break;
		case 3:
			networkStatus = "3";
			break;
		case 0:
			networkStatus = "4";
			break;
		default:
			networkStatus = "0";
			break;
		}
		return networkStatus;
	}

	@Override
	public String handleQuery124() {
		String strings="";
		BackSystemInfo backSystemInfo = new BackSystemInfo();
		int netType = NetworkUtil.getSimType();
		String name = "";
		switch (netType) {
		case 1:
			name = "";
			break;
		case 2:
			name = "";
			break;
		case 3:
			name = "";
			break;
		default:
			break;
		}
		backSystemInfo.setSim(name);
		backSystemInfo.setMid(NetworkUtil.getMid(getContext()));
		backSystemInfo.setClientTime(String.valueOf(System.currentTimeMillis()));
		backSystemInfo.setNet(registerUserReceiver());
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sim", backSystemInfo.getSim());
			jsonObject.put("net", backSystemInfo.getNet());
			jsonObject.put("mid", backSystemInfo.getMid());
			jsonObject.put("clienttime", backSystemInfo.getClientTime());
			strings=jsonObject.toString();
		} catch (Exception e) {
		}
		return strings;
	}

	@Override
	public void handleCode126(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(strings);
			String tab = object.getString("tab");
			int type = Integer.parseInt(tab);
			switch (type) {
				case 15:
					SlideMenuNavigator.openMonthlyTraffic(getContext());
					break;
				case 16:
					SlideMenuNavigator.openMusicHunter(this);
					break;
				case 17:
					startActivity(new Intent(getContext(),ScanTypeFragment.class));
					break;
				case 12:
					if (0 != AccountManager.getUserId()) {
						Intent intent = new Intent(getContext(), VIPRechargeFragment.class);
						startActivity(intent);
					} else {
						showToast("");
					}
					break;
				case 23: 
					SlideMenuNavigator.openSettings(getContext());
					break;
				case 22:
					NavigationUtils.startChangeBgFragment(this);
					break;
				case 19:
					SlideMenuNavigator.openTransfer(getContext());
					break;
				case 20:
					SlideMenuNavigator.openMusicAlarm(getContext());
					break;
				case 21:
					SlideMenuNavigator.openEqualizer(getContext());
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void handleCode123(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(strings);
			String url = object.getString("url");
			if (TextUtils.isEmpty(url)) {
				return;
			}
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
		    Uri content_url = Uri.parse(url);
		    intent.setData(content_url);
		    startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public String handleCode125(String strings) {
		if (TextUtils.isEmpty(strings)) {
			return "";
		}
		String temp="";
		try {
			JSONObject obj = new JSONObject(strings);
			String type = obj.getString("type");
			if ("1".equals(type)) {
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();
				} else {
					PlaybackServiceUtil.play();
				}
			} else if ("2".equals(type)) {
				BackPlayOrPause backPlayOrPause = new BackPlayOrPause();
				if (PlaybackServiceUtil.isPlaying()) {
					backPlayOrPause.setStatus("play");
				} else {
					backPlayOrPause.setStatus("pause");
				}
				JSONObject jsObjTemp = new JSONObject();
				jsObjTemp.put("status",backPlayOrPause.getStatus());
				temp=jsObjTemp.toString();
			}
		} catch (Exception e) {
		}
		return temp;
	}

	@Override
	public String getUserStatus(int type) {
		String strings="";
		BackLoginStatus loginStatus = new BackLoginStatus();
		switch(type){
			case 0:
				loginStatus.setType("logout");
				break;
			case 1:
				loginStatus.setType("login");
				break;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", loginStatus.getType());
			strings=jsonObject.toString();
		} catch (Exception e) {
		}
		return strings;
	}

	@Override
	public String onNetModeChanged() {
		String strings="";
		JSONObject jsObjtemp = new JSONObject();
		try {
			jsObjtemp.put("status", registerUserReceiver());
			strings=jsObjtemp.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strings;
	}

	@Override
	public String getPageStatus(int type) {
		String strings="";
		JSONObject jsObjtemp = new JSONObject();
		try {
			switch(type){
				case 0:
					jsObjtemp.put("status", 0);
					break;
				case 1:
					jsObjtemp.put("status", 1);
					break;
				default:
					jsObjtemp.put("status", 0);
					break;
			}
			strings=jsObjtemp.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strings;
	}
}
