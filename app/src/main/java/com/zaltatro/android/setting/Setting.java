/*
 * Static helpers for a volume check, a screen-on wake lock and clearing caches. One wake lock is
 * created lazily, kept in a static field and is not reference-counted; updateScreenState acquires
 * or releases it according to getScreenState and broadcasts the screen_on flag. clearCacheFiles
 * deletes the song, lyric, image, handby, ringtone, extra, old and temporary download caches and
 * the listening files, but keeps the file of the song now loaded.
 */
package com.zaltatro.android.setting;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.cache.CacheDirs;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.HandbyDirManager;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.helper.FileHolderHelper;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.storage.cache.CacheUtil;

import java.util.List;

public class Setting {
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * 是否能够设置音量
	 */
	public static boolean isAudibleVolume(Context ctx) {
		Log.i("curVolume", NetworkUtil.getStreamVolume(ctx) + "");
		// A stream volume of 0 or silent mode returns false before the config flag is read.
		if (NetworkUtil.getStreamVolume(ctx) == 0 || NetworkUtil.isSilentMode(ctx)) {
			return false;
		}
		return ConfigManager.getInstance().isVolumeAdjustable();
	}

	public static void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "kugou_screen_on");
			// Because the lock is not reference-counted, one release frees it no matter how many
			// acquire calls came before, and the isHeld check below skips a repeated acquire.
			wakeLock.setReferenceCounted(false);
		}

		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		// Does nothing when the lock was never created or is not held.
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	public static void updateScreenState(Context context) {
		// getScreenState returns KEYGUARD, so this call broadcasts screen_on=true and releases the
		// wake lock.
		int state = getScreenState(context);
		switch (state) {
		case POWEROFF:
			Setting.releaseWakeLock();
			context.sendBroadcast(new Intent(
					"com.zaltatro.playerHD.play_view_screen_on_action").putExtra(
					"screen_on", false));
			break;
		case SCREEN_ON:
			context.sendBroadcast(new Intent(
					"com.zaltatro.playerHD.play_view_screen_on_action").putExtra(
					"screen_on", false));
			Setting.acquireWakeLock(context);
			break;
		case KEYGUARD:
			context.sendBroadcast(new Intent(
					"com.zaltatro.playerHD.play_view_screen_on_action").putExtra(
					"screen_on", true));
			Setting.releaseWakeLock();
			break;
		}
	}

	private static final int POWEROFF = 1;
	private static final int SCREEN_ON = 2;
	private static final int KEYGUARD = 3;

	/**
	 * Returns KEYGUARD for every context, so the POWEROFF and SCREEN_ON branches in
	 * updateScreenState are not reached.
	 */
	private static int getScreenState(Context context) {
		return KEYGUARD;
	}

	public static void clearCacheFiles() {
		Context context = KugouApplication.getContext();

		// 歌曲缓冲文件夹及其子文件夹下的全部文件
		CacheUtil.deleteFolder(context, (PathConstants.SONG_CACHE_DIR),
				0);
		// 歌词缓冲文件夹及其子文件夹下的全部文件
		CacheUtil.deleteFolder(context, (PathConstants.LYRIC_CACHE_DIR),
				0);

		// 专辑等图片封面文件夹下的全部文件
		for (int i = 0; i < CacheDirs.IMAGE_DIRS.length; i++) {
			CacheUtil.deleteFolder(context, (CacheDirs.IMAGE_DIRS[i]), 0);
		}

		// Reads the manager's public list directly, so every handby directory it holds at this
		// moment is emptied.
		List<String> handbyDirs = HandbyDirManager.getInstance().handbyDirs;
		for (String handbyDir : handbyDirs) {
			CacheUtil.deleteFolder(context, (handbyDir), 0);
		}

		FileHolder ringtonefileHolder = new FileHolder();
		ringtonefileHolder
				.setName(FileHolderType.FILE_HOLDER_TYPE_RINGTONE.getName());
		ringtonefileHolder
				.setId(FileHolderType.FILE_HOLDER_TYPE_RINGTONE.getId());
		DownloadManager.deleteHolderFiles(ringtonefileHolder);

		FileHolder ringtonefileHolderTwo = new FileHolder();
		ringtonefileHolderTwo
				.setName(FileHolderType.FILE_HOLDER_TYPE_RINGTONE_LISTEN.getName());
		ringtonefileHolderTwo
				.setId(FileHolderType.FILE_HOLDER_TYPE_RINGTONE_LISTEN
						.getId());
		DownloadManager.deleteHolderFiles(ringtonefileHolderTwo);

		CacheUtil.deleteFolder(context, (PathConstants.EXTRA_CACHE_DIR),
				0);

		CacheUtil.deleteDirectory((PathConstants.OLD_CACHE_DIR));

		DownloadManager.clearTempFiles(0L);
		// fileId stays -1 when no song is loaded, and -1 is then passed as the id to keep.
		long fileId = -1;
		KGSong song = PlaybackServiceUtil.getCurKGSong();
		if (song != null) {
			fileId = song.getFileId();
		}
		FileHolderHelper.deleteFilesExcept(FileHolderType.FILE_HOLDER_TYPE_LISTEN.getId(),
				fileId);

		CacheUtil.deleteCacheDir(ImageLoader2.getCacheDir(context));
	}

}
