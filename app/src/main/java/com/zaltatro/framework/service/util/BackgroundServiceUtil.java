/*
 * Keeps one process-wide binding to the background service and exposes its download queue, URL
 * cache, song caching, content-provider batch and PC transfer operations as static calls.
 * bindToService starts and binds the service, and the connection callback stores the remote
 * interface in mService, wakes waiters on sBindLocker, records that a bind succeeded and sends a
 * broadcast. Every method that reaches mService first calls checkServiceBinded, which returns
 * false while mService is null and may start a rebind, so such calls are skipped until the
 * connection arrives. Exceptions from the service are caught, most are sent to ErrorReporter, and
 * the caller gets a default such as false, 0, null, an empty string or an empty array. The static
 * fields near the end only hold UI and playback flags for other code to read and write.
 */
package com.zaltatro.framework.service.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGNetSongUrlInfo;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.KGThirdSong;
import com.zaltatro.android.common.entity.ParamsWrapper;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.service.KGContentProviderOperation;
import com.zaltatro.framework.service.KugouBackgroundService;
import com.zaltatro.framework.service.DownloadListener2;
import com.zaltatro.framework.service.KugouBackgroundServiceApi;
import com.zaltatro.framework.statistics.error.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public class BackgroundServiceUtil {
	/**
	 * Remote interface set by onServiceConnected and reset to null on disconnect or unbind; null
	 * is what every forwarding method treats as not bound.
	 */
	private static KugouBackgroundServiceApi mService = null;
	/**
	 * One connection object reused across binds, so unbindFromService passes the same instance
	 * that was bound; only unbindFromService clears it.
	 */
	private static BackgroundServiceConnection sConn = null;
	/**
	 * Monitor notified with notifyAll once the service connects, so code waiting on it can resume
	 * after a bind request.
	 */
	public static Object sBindLocker = new Object();
	/**
	 * Zero-length array used only as the monitor that serialises bindToService and
	 * unbindFromService.
	 */
	private static byte[] serviceLock = new byte[0];
	/**
	 * Set on the first successful connection and not cleared in this class; together with isExited
	 * it decides whether a lost connection is bound again.
	 */
	private static boolean sHasBindedOnce = false;
	private static boolean isExited = false;
	/**
	 * Guards sHasBindedOnce between the connection callback and checkServiceBinded.
	 */
	private static Object mLock = new Object();

	/**
	 * Returns true at once if already connected; otherwise returns the result of the bind request,
	 * which only means it was accepted, since mService is set later in onServiceConnected.
	 */
	public static boolean bindToService(Context context) {
		synchronized (serviceLock) {
			boolean result = mService != null;
			if (result)
				return true;
			KGLog.info("exit", "background service bindToService");
			// Starting the service before binding keeps it running after the binding ends; the
			// bind below passes flags 0, so it does not create the service itself.
			context.startService(new Intent(context, KugouBackgroundService.class));
			// Reuses the connection left from an earlier bind, for example after
			// onServiceDisconnected cleared only mService.
			if (sConn == null) {
				sConn = new BackgroundServiceConnection();
			}
			result = context.bindService(new Intent().setClass(context, KugouBackgroundService.class), sConn, 0);
			return result;
		}
	}

	/**
	 * Marks the app as exited first, so checkServiceBinded stops rebinding, then drops the
	 * connection.
	 */
	public static void unbindFromService(Context context) {
		synchronized (serviceLock) {
			setExited(true);
			if (sConn != null) {
				KGLog.debug("fortest::unbindBackgroudnService", "unbind fore process " + KugouApplication.isForeProcess());
				// Any exception from unbinding, such as for a connection the platform no longer
				// holds, is swallowed and both fields are still cleared below.
				try {
					context.unbindService(sConn);
				} catch (Exception e) {
				}

				// Clearing both fields makes the next bindToService build a new connection and
				// makes forwarding methods skip until it connects.
				mService = null;
				sConn = null;
			}
		}
	}

	// Rebinds when the connection was lost after a first successful bind and the app has not exited.
	private static boolean checkServiceBinded() {
		// The result is taken before any rebind, so a call that triggers a rebind still returns
		// false and its operation is skipped; the connection arrives later through the callback.
		boolean notNull = mService != null;
		if (!notNull) {
			boolean isNeedRetry = false;
			// Read under mLock, the same lock the connection callback writes sHasBindedOnce under.
			synchronized (mLock) {
				isNeedRetry = sHasBindedOnce && !isExited();
			}
			if (isNeedRetry)
				bindToService(KugouApplication.getContext());
		}
		return notNull;
	}

	public static boolean isExited() {
		return isExited;
	}

	public static void setExited(boolean isExited) {
		BackgroundServiceUtil.isExited = isExited;
	}

	/**
	 * Unlike checkServiceBinded, this check never starts a rebind.
	 */
	public static boolean isInitialized() {
		return mService != null;
	}

	/**
	 * Passes straight to ServiceStopHelper and does not need the binding.
	 */
	public static void trace(BackgroundTask task) {
		com.zaltatro.common.service.helper.ServiceStopHelper.trace(task);
	}

	public static void tracePlayNow(String filePath) {
		// Pattern shared by the forwarding methods below: skip when not bound, forward the call,
		// and report any exception from the remote side instead of throwing it to the caller.
		if (checkServiceBinded()) {
			try {
				mService.traceSong(filePath);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static boolean isPickedUp() {
		return com.zaltatro.common.service.helper.ServiceStopHelper.isPickedUp();
	}

	public static void download(String urlStr, String saveDir, DownloadListener2 callback) {
		if (checkServiceBinded()) {
			try {
				mService.startDownload(urlStr, saveDir, callback);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Same as the two-argument download, but passes the from value on to the classified download
	 * call.
	 */
	public static void download(String urlStr, String saveDir, int from, DownloadListener2 callback) {
		if (checkServiceBinded()) {
			try {
				mService.startClassifiedDownload(urlStr, saveDir, from, callback);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void clearMusicPlayWaittingQueue() {
		if (checkServiceBinded()) {
			try {
				mService.clearMusicPlayWaittingQueue();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Returns the service's answer, or false when not bound or when the call throws.
	 */
	public static boolean download(final ParamsWrapper music, final DownloadListener2 listener) {
		boolean result = false;
		if (checkServiceBinded()) {
			try {
				result = mService.startDownloadWithListener(music, listener);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static void downloadThirdSong(KGThirdSong thirdSong) {
		if (checkServiceBinded()) {
			try {
				mService.downloadThirdSong(thirdSong);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * False covers both a refusal by the service and the not-bound or failure cases, so callers
	 * cannot tell them apart.
	 */
	public static boolean addToWaittingQueue(ParamsWrapper music) {
		if (checkServiceBinded()) {
			try {
				return mService.enqueueTask(music);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return false;
	}

	public static boolean addDBExistToWaittingQueue(ParamsWrapper music) {
		if (checkServiceBinded()) {
			try {
				return mService.addDBExistToWaittingQueue(music);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return false;
	}

	/**
	 * Returns the number the service reports, or 0 when not bound or on failure.
	 */
	public static int clearWaittingQueue(int classCode) {
		if (checkServiceBinded()) {
			try {
				return mService.clearWaittingQueue(classCode);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return 0;
	}

	public static void stopDownload(String urlStr) {
		if (checkServiceBinded()) {
			try {
				mService.cancelDownload(urlStr);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void modifyOfflineCounter() {
		if (checkServiceBinded()) {
			try {
				mService.clearFinished();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void removeFromWaittingQueue(String filePath) {
		if (checkServiceBinded()) {
			try {
				mService.removeTask(filePath);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void removeDownloadSongs(List<KGSong> songs, int downloadQuality, long newplaylistid) {
		if (checkServiceBinded()) {
			try {
				// The list is copied into an array for the service call; a null list throws inside
				// the try and is reported rather than propagated.
				KGSong[] songarr = new KGSong[songs.size()];
				for (int i = 0; i < songs.size(); i++) {
					songarr[i] = songs.get(i);
				}
				mService.removeDownloadSongs(songarr, downloadQuality, newplaylistid);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Converts the music entries to songs before any binding check, then goes through
	 * removeDownloadSongs.
	 */
	public static void removeDownloadMusics(List<? extends KGMusic> songs, int downloadQuality, long newplaylistid) {
		List<KGSong> kgSongs = KGMusic.toSongList(songs);
		removeDownloadSongs(kgSongs, downloadQuality, newplaylistid);
	}

	public static void removeDownloadWithState(String key) {
		if (checkServiceBinded()) {
			try {
				mService.removeTask(key);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static boolean isDownloading(String urlStr) {
		boolean result = false;
		if (checkServiceBinded()) {
			try {
				result = mService.isDownloading(urlStr);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}
	
	/**
	 * Queries the same service method as isDownloading.
	 */
	public static boolean isDownloadingRightKey(String urlStr) {
		boolean result = false;
		if (checkServiceBinded()) {
			try {
				result = mService.isDownloading(urlStr);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}
	
	/**
	 * Returns what the service finds for the hash, or null when not bound or on failure; failures
	 * are also printed.
	 */
	public static String isDownloadingByHash(String hash) {
		String url = null;
		if (checkServiceBinded()) {
			try {
				url = mService.isDownloadingByHash(hash);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * Returns null, not an empty array, when not bound or on failure, so callers must check for
	 * null.
	 */
	public static String[] getDownloadingKeys(int downloadType) {
		String[] result = null;
		if (checkServiceBinded()) {
			try {
				result = mService.getKeysByDownloadType(downloadType);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String[] getDownloadingKeysByClassId(int classId) {
		String[] result = null;
		if (checkServiceBinded()) {
			try {
				result = mService.getKeysByClassId(classId);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads keys through getKeysByClassId, the same call getDownloadingKeysByClassId makes.
	 */
	public static String[] getWattingKeysByClassId(int classId) {
		String[] result = null;
		if (checkServiceBinded()) {
			try {
				result = mService.getKeysByClassId(classId);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int getDownloadingCount() {
		int result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.getRunningCount();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Uses getKeysByDownloadType, the same call getDownloadingKeys makes.
	 */
	public static String[] getWaittingQueueKeys(int type) {
		String[] result = null;
		if (checkServiceBinded()) {
			try {
				result = mService.getKeysByDownloadType(type);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return result;
	}

	public static ParamsWrapper getWaittingQueue(String key) {
		ParamsWrapper result = null;
		if (checkServiceBinded()) {
			try {
				result = mService.getParams(key);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean isInWaittingQueue(String key) {
		boolean result = false;
		if (checkServiceBinded()) {
			try {
				result = mService.isWaiting(key);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static DownloadFile getDownloadFile(String key) {
		DownloadFile result = null;
		if (checkServiceBinded()) {
			try {
				result = mService.getDownloadFile(key);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static DownloadFile getDownloadFileRightKey(String key) {
		DownloadFile result = null;
		if (checkServiceBinded()) {
			try {
				result = mService.getDownloadFile(key);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static void removeFromDownloadingSet(String key) {
		if (checkServiceBinded()) {
			try {
				mService.removeTask(key);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Returns how many files the service reports as added, or 0 when not bound or on failure.
	 */
	public static int batchAddToWatting(DownloadFile[] waittingDownloads) {
		int result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.addDownloadFiles(waittingDownloads);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static int startNextDownload(DownloadListener2 listener, int classId) {
		int result = 0;
		Context context = KugouApplication.getContext();
		// Asks the service only when bound, a network is available and downloading is allowed;
		// checkServiceBinded runs first, so a rebind can start even when the network check then
		// fails, and every skipped case returns 0.
		if (checkServiceBinded() && SystemUtils.isNetworkAvailable(context) && SystemUtils.isDownloadAllowed()) {
			try {
				result = mService.startNextDownload(listener, classId);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static long getTotalDownloadingSpeed() {
		long result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.getTotalDownloadingSpeed();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static void registerCallback(DownloadListener2 callback) {
		if (checkServiceBinded()) {
			try {
				mService.addListener(callback);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void removeCallback(DownloadListener2 callback) {
		if (checkServiceBinded()) {
			try {
				mService.removeListener(callback);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void invokeCallback(DownloadFile file, int notifyPercent, int type) {
		if (checkServiceBinded()) {
			try {
				mService.notifyStateChanged(file, notifyPercent, type);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static int getProgress(String key) {
		int result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.getProgress(key);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static void createTask(ParamsWrapper task) {
		if (checkServiceBinded()) {
			try {
				mService.addTask(task);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void speedUp() {
		if (checkServiceBinded()) {
			try {
				mService.speedUp();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void speedDown() {
		if (checkServiceBinded()) {
			try {
				mService.speedDown();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void startUrlCache(KGSong[] songs) {
		if (checkServiceBinded()) {
			try {
				mService.loadUrls(songs);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void updateArtist() {
		if (checkServiceBinded()) {
			try {
				mService.sync();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void downloadMusic(DownloadFile file, boolean mustNotUseLocalDownloaded) {
		if (checkServiceBinded()) {
			try {
				mService.addDownloadFile(file, mustNotUseLocalDownloaded);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Maps the quality to the integer level the service expects: QUALITY_LOW gives 0,
	 * QUALITY_HIGHEST 2, QUALITY_SUPER 3, and any other value, including null, gives 1.
	 */
	public static boolean downloadMusic(KGSong song, String savedir, SongQuality quality, int from,
			boolean mustNotUseLocalDownloaded) {
		if (checkServiceBinded()) {
			try {
				int q;
				// For example QUALITY_SUPER fails the first two checks and sends q = 3, while a
				// quality with no branch of its own falls through to 1.
				if (quality == SongQuality.QUALITY_LOW)
					q = 0;
				else if (quality == SongQuality.QUALITY_HIGHEST)
					q = 2;
				else if (quality == SongQuality.QUALITY_SUPER)
					q = 3;
				else
					q = 1;
				return mService.downloadKGSong(song, savedir, q, from, mustNotUseLocalDownloaded);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return false;
	}

	/**
	 * Same quality mapping as the single-song overload; returns false when not bound or when the
	 * call throws.
	 */
	public static boolean downloadMusic(KGSong[] songs, String savedir, SongQuality quality) {
		if (checkServiceBinded()) {
			try {
				int q;
				if (quality == SongQuality.QUALITY_LOW)
					q = 0;
				else if (quality == SongQuality.QUALITY_HIGHEST)
					q = 2;
				else if (quality == SongQuality.QUALITY_SUPER)
					q = 3;
				else
					q = 1;
				return mService.downloadKGSongs(songs, savedir, q);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return false;
	}

	public static void addNetSongUrlInfo(String mixId, KGNetSongUrlInfo urlInfo) {
		if (checkServiceBinded()) {
			try {
				mService.putUrlInfo(mixId, urlInfo);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void clearNetSongUrlCache() {
		if (checkServiceBinded()) {
			try {
				mService.clearUrls();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Forwards to loadUrls, the same call startUrlCache makes.
	 */
	public static void addToUrlCachePool(KGSong[] songs) {
		if (checkServiceBinded()) {
			try {
				mService.loadUrls(songs);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static int getSongUrlCachePoolSize() {
		int size = 0;
		if (checkServiceBinded()) {
			try {
				size = mService.getUrlCount();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return size;
	}

	@Deprecated
	public static void recycleFullScreenAvatarBitmap() {
		if (checkServiceBinded()) {
			try {
				mService.clearBitmap();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Returns null in the foreground process, where the bitmap is not fetched, and also when not
	 * bound or on failure.
	 */
	@Deprecated
	public static Bitmap getFullScreenAvatarBitmap() {
		Bitmap bitmap = null;
		if (checkServiceBinded()) {
			try {
				if (!KugouApplication.isForeProcess())
					bitmap = mService.getBitmap();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return bitmap;
	}

	public static void setIsBuffer(boolean isBuffer) {
		if (checkServiceBinded()) {
			try {
				mService.setBuffering(isBuffer);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static boolean isBuffer() {
		if (checkServiceBinded()) {
			try {
				return mService.isBuffering();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return false;
	}

	/**
	 * Returns the size the service reports for the song, or -1 when not bound or on failure.
	 */
	public static long isSongPoolContain(String hash, String name, int channel) {
		if (checkServiceBinded()) {
			try {
				return mService.querySongSize(hash, name, channel);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return -1;
	}

	public static void stopPlay() {
		if (checkServiceBinded()) {
			try {
				mService.cancelSongDownloads();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * stopPlay and stopCache both cancel song downloads through the same service call.
	 */
	public static void stopCache() {
		if (checkServiceBinded()) {
			try {
				mService.cancelSongDownloads();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void pausePlay() {
		if (checkServiceBinded()) {
			try {
				mService.pauseSongDownloads();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void playNetMusic(String songName, String hash, String albumId, int channelId, boolean saveToSongPool) {
		if (checkServiceBinded()) {
			try {
				mService.downloadByHash(songName, hash, albumId, channelId, saveToSongPool);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}

	}

	public static void playMusic(String songName, String artistName, String hash, String dirPath, String downloadUrl,
			int fromPos, int isFreeSong, boolean saveToSongPool) {
		if (checkServiceBinded()) {
			try {
				mService.downloadWithSavePath(songName, artistName, hash, dirPath, downloadUrl, fromPos, isFreeSong, saveToSongPool);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void cacheMusic(String songName, String artistName, String hash, String dirPath, int fromPos) {
		if (checkServiceBinded()) {
			try {
				mService.downloadToPath(songName, artistName, hash, dirPath, fromPos);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	/**
	 * Hands the operations to the service to hold for the given authority; applyBatch later asks
	 * the service to apply what is pending for that authority.
	 */
	public static void storeContentProviderOperation(List<KGContentProviderOperation> operations, String authority) {
		if (checkServiceBinded()) {
			try {
				mService.addPendingOperations(operations, authority);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the service's result, or an empty array rather than null when not bound or on
	 * failure.
	 */
	public static long[] applyBatch(String authority, String clientId) {
		if (checkServiceBinded()) {
			try {
				return mService.applyPendingOperations(authority, clientId);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return new long[0];
	}

	public static void writeCanUseNetService(boolean settingCanUseNet) {
		if (checkServiceBinded()) {
			try {
				mService.setCanSync(settingCanUseNet);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
	}

	public static boolean canUseNetService() {
		if (checkServiceBinded()) {
			try {
				return mService.canSync();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
		return false;
	}

	public static void saveOnExit() {
		if (checkServiceBinded()) {
			try {
				mService.saveWhenExit();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
	}

	public static void doAfterExit() {
		if (checkServiceBinded()) {
			try {
				mService.doBeforeExit();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				e.printStackTrace();
			}
		}
	}

	public static boolean isTransferingSong() {
		boolean result = false;
		if (checkServiceBinded()) {
			try {
				result = mService.isPcConnected();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	/**
	 * Returns true only when the service call finished without throwing; the if has no braces, so
	 * the whole try statement is its body.
	 */
	public static boolean transferViaUSB() {
		boolean result = false;
		if (checkServiceBinded())
			try {
				mService.transferViaUSB();
				result = true;
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		return result;

	}

	public static void transferViaWireless(String socketAddress, int port) {
		if (checkServiceBinded()) {
			try {
				mService.connectPc(socketAddress, port);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void disConnectAllTransferThread(boolean isDestory) {
		if (checkServiceBinded()) {
			try {
				mService.disconnectPc();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static void showProgressNotification(int percent, boolean isTransferOver) {
		if (checkServiceBinded()) {
			try {
				mService.updatePcProgress(percent, isTransferOver);
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
	}

	public static PcMusic[] getTransferingSongList() {
		if (checkServiceBinded()) {
			try {
				return mService.getPcMusics();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return null;
	}

	public static int getAllTransferProgress() {
		int result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.getPcTransferProgress();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	public static int getTransferState() {
		int result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.getPcState();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	/**
	 * Defaults to an empty string, not null, when not bound or on failure.
	 */
	public static String getTransferType() {
		String ret = "";
		if (checkServiceBinded()) {
			try {
				ret = mService.getTransferType();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return ret;
	}

	/**
	 * Defaults to an empty string, not null, when not bound or on failure.
	 */
	public static String getPCName() {
		String ret = "";
		if (checkServiceBinded()) {
			try {
				ret = mService.getPcName();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return ret;
	}

	public static int getTransferSuccessCount() {
		int result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.getPcTransferCount();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	/**
	 * Reads the same count as getTransferSuccessCount.
	 */
	public static int getTransferReceiverCount() {
		int result = 0;
		if (checkServiceBinded()) {
			try {
				result = mService.getPcTransferCount();
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}
		return result;
	}

	/**
	 * Boxed so that null can mean not yet set.
	 */
	private static Long mElapseTimePoint;

	/**
	 * The first read stores the current time, so later reads return that same instant until
	 * setElapseTimePoint replaces it; a first call at time T returns T, and a call a minute later
	 * still returns T.
	 */
	public static long getElapseTimePoint() {
		if (mElapseTimePoint == null)
			mElapseTimePoint = System.currentTimeMillis();
		return mElapseTimePoint;
	}

	public static void setElapseTimePoint(long mElapseTimePoint) {
		BackgroundServiceUtil.mElapseTimePoint = mElapseTimePoint;
	}

	/**
	 * This flag and the ones below live only in static memory of this process, start as false or 0
	 * and are never passed to the service.
	 */
	private static boolean mVisibility;

	public static boolean getAppVisibility() {
		return mVisibility;
	}

	public static void setAppVisibility(boolean mVisibility) {
		BackgroundServiceUtil.mVisibility = mVisibility;
	}

	private static boolean mPlayStatus;

	public static boolean getPlayStatus() {
		return mPlayStatus;
	}

	public static void setPlayStatus(boolean mStatus) {
		BackgroundServiceUtil.mPlayStatus = mStatus;
	}

	private static boolean mIsPlayFragmentVisible;

	public static boolean getIsPlayFragmentVisible() {
		return mIsPlayFragmentVisible;
	}

	public static void setIsPlayFragmentVisible(boolean mIsPlayFragmentVisible) {
		BackgroundServiceUtil.mIsPlayFragmentVisible = mIsPlayFragmentVisible;
	}

	private static int mFocusType;

	public static int getFocusType() {
		return mFocusType;
	}

	public static void setFocusType(int mFocusType) {
		BackgroundServiceUtil.mFocusType = mFocusType;
	}

	private static int mNextClick;

	public static int getNextClick() {
		return mNextClick;
	}

	public static void setNextClick(int mNextClick) {
		BackgroundServiceUtil.mNextClick = mNextClick;
	}

	/**
	 * Falls back to a new empty list when not bound or when the call throws; here failures are
	 * only printed, not sent to ErrorReporter.
	 */
	public static List<PackRingtone> getHistoryList() {
		List<PackRingtone> list;
		if (checkServiceBinded()) {
			try {
				list = mService.getRingtones();
			} catch (Exception e) {
				e.printStackTrace();
				list = new ArrayList<PackRingtone>();
			}
		} else {
			list = new ArrayList<PackRingtone>();
		}
		return list;
	}
	
	/**
	 * Failures are printed but not sent to ErrorReporter.
	 */
	public static void sendSelfDescribeMsg(){
		if (checkServiceBinded()) {
			try {
				mService.sendSelfDescribeMsg();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the platform's connect and disconnect callbacks for the binding made in
	 * bindToService.
	 */
	private static class BackgroundServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName className, IBinder obj) {
			// Stores the interface before waking waiters and setting sHasBindedOnce, so any woken
			// thread already sees a non-null mService.
			mService = KugouBackgroundServiceApi.BackgroundServiceStub.asInterface(obj);

			synchronized (sBindLocker) {
				sBindLocker.notifyAll();
			}

			synchronized (mLock) {
				sHasBindedOnce = true;
			}
			// Broadcast on each connection, including reconnections, so other components can react
			// when the service becomes available.
			Intent intent = new Intent("com.zaltatro.playerHD.action.background_service_connected");
			KugouApplication.getContext().sendBroadcast(intent);
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Only the interface is dropped; sConn, sHasBindedOnce and the exited flag stay, so
			// the next forwarding call can rebind through checkServiceBinded.
			mService = null;
		}
	}
}
