/*
 * Turns an FM song entry into a KGSong and passes it either to the cloud playlist's add dialog or
 * to the activity's download selector. Both public song actions share one private conversion,
 * which returns null for a null entry. A separate helper sets the FM application's static created
 * flag when running in the main process.
 */
package com.zaltatro.framework.fm;

import android.app.Activity;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;

import java.util.ArrayList;

public class FMUtils {
	public static void addKgSongsToPlayListDialog(Activity mActivity,
			SongEntry entry) {		
		KGSong kgSong = SongEntrhToKGSong(entry);
		ArrayList<KGSong> kgSongs = new ArrayList<KGSong>(1);
		kgSongs.add(kgSong);
		// Only the activity is checked here; a null entry still yields a one-element list holding
		// null.
		if (mActivity != null) {
			CloudPlaylistManager.getInstance().showAddToPlaylistDialog(mActivity, kgSongs, -1L);
		}
	}

	public static void downloadMusicWithSelector(Activity mActivity, SongEntry entry) {
		// The activity must be an AbsBaseActivity, or the cast throws ClassCastException; a null
		// activity throws NullPointerException.
		KGSong song = SongEntrhToKGSong(entry);
		((AbsBaseActivity) mActivity).downloadMusicWithSelector(song,
				PathConstants.FM_DOWNLOAD_PATH);
	}
	
	private static KGSong SongEntrhToKGSong(SongEntry entry) {		
		KGSong song = null;
		if (entry == null) {
			song = null;
		} else {
			song = new KGSong("未知来源");
			song.setSongType(1);
			song.setTrackName(entry.getSongName());
			// The display name is singer and song joined by a hyphen, for example "A-B" for singer
			// "A" and song "B".
			song.setDisplayName(entry.getSingerName() + "-"
					+ entry.getSongName());
			song.setAlbumName(entry.getAlbumName());
			song.setDuration(entry.getDuration());
			song.setSourceId(300);
			song.setImageUrl(entry.getImageUrl());
			// The bitrate is narrowed to int by the cast.
			song.setBitrate((int)entry.getBitrate());	
			// prefer the high quality file when the entry has one
			if (entry.getHighQualityHash() != null) {
				song.setHash(entry.getHighQualityHash());
				// The size is narrowed to int, so a size above 2147483647 does not survive the
				// cast intact.
				song.setFileSize((int)entry.getHighQualityFileSize());
			} else {
				song.setHash(entry.getHash());
				song.setFileSize((int)entry.getFileSize());
			}			
			// The song id is copied whichever hash branch was taken.
			song.setSongId(entry.getSongId());		
		}
		return song;
	}
	public static void appControlerInit(){
		// Outside the main process the flag is left unchanged.
		if(KGCommonApplication.isMainProcess()){
			KugouFMApplication.sCreated = true;
		}
	}
}
