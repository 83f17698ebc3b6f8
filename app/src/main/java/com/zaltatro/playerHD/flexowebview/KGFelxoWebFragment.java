/*
 * Supplies the JSON payloads that the base classes send to the page, and starts playback of songs
 * loaded for a radio channel. User, network and page statuses each become a one-key JSON object,
 * and a JSON error yields an empty string.
 */
package com.zaltatro.playerHD.flexowebview;

import android.os.Bundle;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.flexoweb.FlexoWebReporter;
import com.zaltatro.common.flexoweb.impl.FlexoWebReporterImpl;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.netmusic.loader.NetMusicLoader;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.app.radio.RadioMainFragment;
import com.zaltatro.android.app.flexowebview.entity.BackLoginStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class KGFelxoWebFragment extends AbsFlexoLogicFragment implements NetMusicLoader.Callback {

	private FlexoWebReporter mediaHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created per fragment instance in onCreate, before any view exists.
		mediaHelper= new FlexoWebReporterImpl(getContext());
	}

	@Override
	public void onSongsLoaded(KGSong[] kgSongs) {
	}

	@Override
	public void onChannelSongsLoaded(KGSong[] kgSongs, int fmId, int fmType) {
		// Playback starts from the first song, and only when the channel is found.
		Channel channel= RadioMainFragment.findChannel(fmId, fmType);
		if (null != channel) {
			PlaybackServiceUtil.setCurrentPlayChannel(channel);
			PlaybackServiceUtil.playChannelMusic(getContext(),kgSongs, 0,fmId,-4L);
		}
	}

	/**
	 * 当前网络类型对应的页面状态码
	 */
	private String getNetworkTypeName() {
		String netTypeName = "";
		// Maps the network type from NetworkUtil to the code the page expects. For example, 2
		// gives "1", 4 gives "2", and any value outside 0, 2, 3 and 4 gives "0".
		int linkmode = NetworkUtil.getNetWorkType5G(getContext());
		switch (linkmode) {
			case 0:
				netTypeName = "4";
				break;
			case 2:
				netTypeName = "1";
				break;
			case 3:
				netTypeName = "3";
				break;
			case 4:
				netTypeName = "2";
				break;
			default:
				netTypeName = "0";
				break;
		}
		return netTypeName;
	}

	@Override
	public String buildUserStatusJson(int status) {
		String userinfo = "";
		BackLoginStatus loginStatus = new BackLoginStatus();

		// Example: status 1 gives {"type":"login"} and status 0 gives {"type":"logout"}.
		switch (status) {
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
			userinfo = jsonObject.toString();
		} catch (Exception e) {
		}

		return userinfo;
	}

	@Override
	public String buildNetworkStatusJson() {
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", getNetworkTypeName());
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String buildStatusJson(int status) {
		String result = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// Only 1 produces {"status":1}; 0 and every other value produce {"status":0}.
			switch(status) {
				case 0:
					jsonObject.put("status", 0);
					break;
				case 1:
					jsonObject.put("status", 1);
					break;
				default:
					jsonObject.put("status", 0);
					break;
			}
			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}
}
