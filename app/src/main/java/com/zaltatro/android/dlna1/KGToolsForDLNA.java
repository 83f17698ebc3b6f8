/*
 * Adapts the DLNA module's IKGTools hooks to the app's playback and background services by
 * forwarding each call unchanged to a static helper. Song URL lookups are the one exception: they
 * build a new SongUrlRequestor from the hash and quality and return what its request() gives back.
 */
package com.zaltatro.android.dlna1;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.protocol.BaseSongUrlInfo;
import com.zaltatro.common.module.dlna.tools.IKGTools;
import com.zaltatro.framework.service.songurl.SongUrlRequestor;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class KGToolsForDLNA extends IKGTools{

	@Override
	public KGSong getCurKGSong() {
		return PlaybackServiceUtil.getCurKGSong();
	}

	@Override
	public void setIsBuffer(boolean isBuffer) {
		BackgroundServiceUtil.setIsBuffer(isBuffer);
				 
	}

	@Override
	protected boolean isPlaying() {
		return PlaybackServiceUtil.isPlaying();
	}

	@Override
	protected void play(boolean force) {
		PlaybackServiceUtil.play(force);
	 
	}

	@Override
	public boolean isUsingDLNAPlayer() {
		return PlaybackServiceUtil.isUsingDLNAPlayer();
	}

	@Override
	public String getFileServerUrl() {
		return PlaybackServiceUtil.getFileServerUrl();
	}

	@Override
	protected void pause(boolean b) {
		PlaybackServiceUtil.pause(b);
	 
	}

	@Override
	public BaseSongUrlInfo getKGNetSongUrlInfo(String hashcode,int quality) {
		// A new requestor is built for every lookup, so no request state carries over between
		// calls.
		SongUrlRequestor not = new SongUrlRequestor(hashcode,quality);
		return not.request();
	}

	 
}
