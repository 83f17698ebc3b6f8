/*
 * Scans audio files on the device and stores them as songs, files and local-music rows. It has
 * three ways to add a song. scanFile puts KGSong objects into the shared static songBuffer, which
 * flushSongs writes in one batch through saveSongs. A scanner whose queuesEveryFile returns true
 * instead queues ContentValues that commitPendingValues sends as one provider batch. The other
 * scan methods write a single file straight away. A private HandlerThread runs the flushes that
 * requestFlush asks for. The platform MediaScannerConnection, guarded by scanLock, handles system
 * media scans one path at a time.
 */
package com.zaltatro.framework.scan;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.wrapper.BackProcessWrapper;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.SettingsHolder;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.dao.FileHolderRegistry;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.helper.FileServiceHelper;
import com.zaltatro.common.scan.AudioInfo;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FilePathUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.PinyinUtil2;
import com.zaltatro.framework.database.ClassificationUris;
import com.zaltatro.framework.database.DatabaseHelperV7;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.database.batch.BatchOperationHelper;
import com.zaltatro.framework.service.trace.ServiceTrace;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.singer.matcher.SingerMatcher;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 歌曲扫描器类
 */
public class KGSongScanner {

	/**
	 * Static, so the most recently built scanner sets it for every instance; the flush handler and
	 * the static saveSongs helpers both depend on it.
	 */
	private static Context appContext;
	/**
	 * The only path that the next onMediaScannerConnected passes to the system scanner; a second
	 * scanPathWithListener call before that callback replaces it.
	 */
	private String pendingScanPath;
	/**
	 * Read by insertSongRow; scanAndInsertFile sets it to the empty string just before that call.
	 */
	private String hashValue;
	/**
	 * Set by scanAndInsertFile from the file's extension and passed by insertSongRow to
	 * SongDao.insertSong.
	 */
	private String extName;
	private final int scanType;

	/**
	 * Static, so every scanner instance fills and flushes the same buffer; lock on it while
	 * reading or changing it.
	 */
	static ArrayList<KGSong> songBuffer = new ArrayList<KGSong>();
	/**
	 * Maps each lower-cased path to its position in pendingContentValues, so a path differing only
	 * in case is queued once. It is also the lock for all three pending collections.
	 */
	private final HashMap<String, Integer> pendingPathIndex = new HashMap<String, Integer>();
	private final ArrayList<ContentValues> pendingContentValues = new ArrayList<ContentValues>();
	/**
	 * Guards mediaScanner and scanListener across the caller's thread and the media scanner
	 * callbacks.
	 */
	private final byte[] scanLock = new byte[0];

	/**
	 * Positions in pendingContentValues, and so in the batch results, whose inserted rows must be
	 * marked as new after commit.
	 */
	private final ArrayList<Integer> pendingAddNewMarkIndexes = new ArrayList<Integer>();

	private MediaScannerConnection mediaScanner;

	private MediaConnectionClient scannerClient;
	/**
	 * Song ids to un-delete in restoreDeletedSongs; recordScanned adds them only once each.
	 */
	private HashSet<Long> scannedIds = null;

	// 专门scan的线程和对应的handler
	private HandlerThread scanThread;
	private Handler scanHandler;

	private ScanListener scanListener = null;

	public interface ScanListener {
		/**
		 * 当指定路径的文件扫描完成时被调用。
		 * 
		 * @param path
		 *            指定扫描的路径
		 * @param uri
		 *            扫描得到的音乐文件的URI，如果在歌曲库中无法找到则为空。
		 */
		public void onScanComplete(String path, Uri uri);
	}

	/**
	 * Runs on scanThread, so a flush and the queue reload after it never block the thread that
	 * asked for them.
	 */
	private class FlushHandler extends Handler {

		public FlushHandler(Looper looper) {
			super(looper);
		}

		/**
		 * For message 1, writes the buffer with the flag carried in msg.obj, reloads the playback
		 * queue unless the run mode is 1, then broadcasts scan_over.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				boolean addNewMark = (Boolean) msg.obj;
				flushSongs(addNewMark);
				ServiceTrace.start("scanner");
				if (SettingsHolder.getInstance().getRunMode() != 1) {
					PlaybackServiceUtil.reloadQueueAfterScan(false);
				}
				ServiceTrace.mark("scanner", "reloadQueueAfterScan");
				appContext.sendBroadcast(new Intent("com.zaltatro.playerHD.scan_over"));
			}
		}

	}

	/**
	 * Starts the flush thread at once, so call release when the scanner is no longer needed to
	 * stop that looper and disconnect the media scanner.
	 */
	public KGSongScanner(Context context) {
		scanType = 1;
		appContext = context.getApplicationContext();
		scannerClient = new MediaConnectionClient();
		mediaScanner = new MediaScannerConnection(appContext, scannerClient);
		scannedIds = new HashSet<Long>();
		scanThread = new HandlerThread("scannerFlush");
		scanThread.start();
		scanHandler = new FlushHandler(scanThread.getLooper());
	}

	/**
	 * Only addNewMark reaches the flush message.
	 */
	public void requestFlush(boolean isScanSpecialResult, boolean addNewMark) {
		postFlushMessage(addNewMark);
	}

	private void postFlushMessage(boolean addNewMark) {
		Message message = new Message();
		message.what = 1;
		message.obj = addNewMark;
		// Removing any queued flush first means several quick requests lead to one flush, using
		// the addNewMark value of the latest request.
		scanHandler.removeMessages(1);
		scanHandler.sendMessage(message);
	}

	/**
	 * Callbacks for one scan at a time: scan pendingScanPath on connect, then disconnect and
	 * notify once the scan is done.
	 */
	private class MediaConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

		@Override
		public void onMediaScannerConnected() {
			// A release that already nulled mediaScanner turns this callback into a no-op.
			synchronized (scanLock) {
				if (mediaScanner != null) {
					mediaScanner.scanFile(pendingScanPath, FileUtils.getMimeType(pendingScanPath));
				}
			}
		}

		/**
		 * The listener is cleared after its single call, so the next scanPathWithListener call
		 * must supply its own listener.
		 */
		@Override
		public void onScanCompleted(String path, Uri uri) {
			synchronized (scanLock) {
				if (mediaScanner != null) {
					mediaScanner.disconnect();
					if (scanListener != null) {
						scanListener.onScanComplete(path, uri);
					}
					scanListener = null;
				}
			}
		}
	}

	/**
	 * 扫描PCKugou.dat中列出的文件，提交扫描结果后删除该列表文件。
	 */
	public void scanPcFileList() {
		// The list holds one absolute path per line. Missing files and paths already in the song
		// table are skipped, and the rest are scanned without the length filter forced and without
		// new marks.
		File filelist = new File(PathConstants.APP_DIR, "PCKugou.dat");

		try {
			if (filelist.exists()) {
				LogUtil.debug("test",
						"PC file is available: " + filelist.getAbsolutePath());
				BufferedReader reader = new BufferedReader(new FileReader(
						filelist));
				String filename;
				try {
				while ((filename = reader.readLine()) != null) {
					File file = new File(filename);
					if (file.exists()) {
						if (!SongDao
								.isPathExist(file.getAbsolutePath())) {
							scanFile(file.getAbsolutePath(),
									SettingManager.getInstance().isLengthLimited(), false, false);
						}
					}
				}
				} finally {
					reader.close();
				}
				// This commits only the entries queued by a scanner that queues every file. KGSong
				// entries put in songBuffer stay there until flushSongs runs. If anything throws,
				// the list file is kept and no broadcast is sent.
				commitPendingValues(appContext);
				filelist.delete();
				appContext.sendBroadcast(new Intent(
						"com.zaltatro.playerHD.scan_over"));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 扫描指定的文件
	 * 
	 * @param path
	 * @return 0：未扫描，1：已加入，2：时长过短
	 */
	public int scanFile(String path, boolean isLengthLimite, boolean isFilter,
			boolean isAddNewMark) {
		long musicId;
		if (TextUtils.isEmpty(path)) {
			return 0;
		}

		final long startTime = System.currentTimeMillis();
		final AudioInfo audioInfo = PlaybackServiceUtil
				.getFileAudioInfo(path);
		if (audioInfo == null) {
			return 0;
		}

		// Integer division truncates, so 60999 ms gives 60 and is rejected as too short, while
		// 61000 ms gives 61 and is kept.
		if (isLengthLimite) {
			final long durationSecond = audioInfo.getDuration() / 1000;
			if (durationSecond <= 60) {
				return 2;
			}
		}

		// Filter type 1 skips the file, and so does a scanner that queues every file when its song
		// table lists the path already. Such a scanner queues each other file for commitPendingValues,
		// under its tag title for type 2, else its file name. The rest fall through to the song buffer.
		if (isFilter || queuesEveryFile()) { // 过滤条件
			int type = isFilter ? ScanFilter.getInstance().getFilterType(path, audioInfo) : ScanFilter.TYPE_NONE;

			// 1：过滤掉该文件；2：加入待提交的数据
			if (type == 1) {
				return 0;
			} else if (queuesEveryFile() && SongDao.isPathExist(path)) {
				return 0;
			} else if (queuesEveryFile()) {
				String fileName = FilePathUtil.getFileName(path);
				String title = type == 2 ? audioInfo.getTitle() : fileName;
				String singer = "";
				String trueSinger = SingerMatcher.getInstance(appContext).matchSinger(fileName);
				if (trueSinger != null) {
					singer = trueSinger;
				}

				// For example, title "Song" and file "a.b.mp3" give lastIndexOf 3 and sName
				// "Song.mp3". With no dot, or only a leading one as in ".mp3", sName stays "Song."
				// with its trailing dot.
				String sName = title + ".";
				fileName = FilePathUtil.getFileFullName(path);
				int idx = fileName.lastIndexOf(".");
				if (idx > 0) {
					sName = sName + fileName.substring(idx + 1, fileName.length());
				}

				return queuePendingValues(appContext,
						sName, title, "", singer,
						audioInfo.getDuration(),
						(int) FileUtils.getFileSize(path),
						audioInfo.getBitrate(), path, isAddNewMark);
			}

		}
		// musicId is fixed at 0 here, so any file that reaches queueSong returns 1, which means it
		// was added.
		musicId = 0;

		queueSong(path, "", "", "", "",
				audioInfo.getDuration(), audioInfo.getBitrate(),
				audioInfo.getSampleRate(), SongQuality.QUALITY_NONE.getValue(),
				isAddNewMark);
		return musicId != -1 ? 1 : 0;
	}

	/** Whether every file scanned goes to the pending values (SongDao's song table), none to the song buffer. */
	protected boolean queuesEveryFile() {
		return false;
	}

	/**
	 * 扫描下载的歌曲，当前始终返回-1
	 * 
	 * @return -1
	 */
	public long scanDownloadedSong(String path, boolean isLengthLimite,
			String hashValue, String extName, int quality) {
		return -1;
	}

	/**
	 * 扫描指定的文件,如果不存在则插入到本地音乐
	 * 
	 * @param path
	 * @return
	 */
	public long scanAndInsertFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}

		long musicId;
		String title = FileNameUtil.getFileName(path);
		String fileExt = FileNameUtil.getExtName(path);
		// insertSongRow reads these two fields, so they must be set before the call below.
		hashValue = "";
		extName = fileExt;

		AudioInfo audioInfo = PlaybackServiceUtil
				.getFileAudioInfo(path);
		// When the file can't be read, the empty AudioInfo still produces a row: the title falls
		// back to the file name, the artist to the unknown-singer text, and the numbers keep their
		// defaults.
		if (audioInfo == null) {
			LogUtil.error("test", "扫描--获取歌曲信息失败-歌曲信息可能有误--时间,比特率等");
			audioInfo = new AudioInfo();
		}

		if (TextUtils.isEmpty(audioInfo.getTitle())) {
			audioInfo.setTitle(title);
		}
		if (TextUtils.isEmpty(audioInfo.getArtist())) {
			audioInfo.setArtist("未知歌手");
		}
		musicId = insertSongRow(path, audioInfo.getTitle(),
				fileExt, audioInfo.getArtist(), audioInfo.getAlbum(),
				audioInfo.getGenre(), audioInfo.getDuration(),
				audioInfo.getBitrate(), audioInfo.getSampleRate(),
				CommonActionHelper.getSongQuality(audioInfo.getBitrate(), fileExt));

		// If the application wrapper or its back process is unavailable, the new mark is skipped
		// and the id is still returned.
		try {
			BackProcessWrapper app = (BackProcessWrapper) KugouApplication
					.getAppWrapper();
			BackProcessWrapper.ProcessCallback mBackProcessImpl = app.getBackProcess();
			if (mBackProcessImpl != null) {
				mBackProcessImpl.markNew(musicId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return musicId;
	}

	/**
	 * 更新文件信息并加入本地音乐表，已存在时返回0
	 */
	public long addLocalMusicIfAbsent(KGFile mFile, KGMusic curPlaySong) {
		// The pinyin array holds the full form at index 0 and the simple form at index 1; each
		// form also gets a digit string for keypad search.
		String sName = mFile.getDisplayName();
		String[] pName = PinyinUtil2.toPinyin(sName);
		String sFirstPinyin = PinyinUtil2.toDigit(pName[0].toCharArray());
		String sFirstPinyinSimple = PinyinUtil2.toDigit(pName[1]
				.toCharArray());
		mFile.setPinyin(pName[0]);
		mFile.setPinyinSimple(pName[1]);
		mFile.setDigit(sFirstPinyin);
		mFile.setDigitSimple(sFirstPinyinSimple);
		String sMime = MimeTypes.getMimeType(mFile.getFilePath());
		mFile.setMimeType(sMime);
		FileServiceHelper.updateFile(mFile);

		long id = 0;
		// 插入localMusic表
		LocalMusic songInLocalMusic = LocalMusicDao
				.getLocalMisicByIds(curPlaySong.getMusicId(),
						mFile.getFileId());
		// Only a new pair of music id and file id adds a local-music row with source 2, takes a
		// local file holder, sends the download broadcasts and runs a system scan; an existing
		// pair returns 0.
		if (songInLocalMusic == null) {
			id = LocalMusicDao.addLocalMusic(curPlaySong.getMusicId(),
					mFile.getFileId(), 2);
			FileServiceHelper.addLocalFileHolder(mFile.getFileId(),
					LocalAudioManager.fileHolder);
			Intent intent = new Intent("com.zaltatro.playerHD.action.download_complete");
			intent.putExtra("key", mFile.getKey());
			appContext.sendBroadcast(intent);

			MediaScannerConnection.scanFile(KGCommonApplication.getContext(),
					new String[]{mFile.getFilePath()}, null, null);
			Intent intent2 = new Intent(
					"com.zaltatro.playerHD.action.download_list_refresh");
			appContext.sendBroadcast(intent2);
		}
		return id;
	}

	/**
	 * 批量提交扫描过程中缓存的数据
	 * 
	 * @param context
	 * @return 提交成功的记录数
	 */
	public int commitPendingValues(Context context) {
		synchronized (pendingPathIndex) {
			try {

				if (pendingPathIndex.size() == 0) {
					return 0;
				}

				ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();
				// The array is sized from the path index, which matches pendingContentValues
				// because queuePendingValues adds to both together.
				ContentValues[] tempArrayList = new ContentValues[pendingPathIndex
						.size()];
				tempArrayList = pendingContentValues.toArray(tempArrayList);

				try {
					for (ContentValues value : tempArrayList) {
						arrayList.add(ContentProviderOperation
								.newInsert(
										ClassificationUris.Songs.INSERT_URI)
								.withValues(value).build());
					}
				} catch (NoSuchMethodError e1) {
					e1.printStackTrace();
				}

				// Result i belongs to pending entry i, which is how the stored new-mark positions
				// find their inserted uri.
				ArrayList<ContentProviderResult> result = BatchOperationHelper.applyBatch(context, arrayList);
				int succount = result.size();
				if (succount > 0) {
					for (int each : pendingAddNewMarkIndexes) {
						long musicId = ContentUris.parseId(result.get(each).uri);
						BackProcessWrapper app = (BackProcessWrapper) KugouApplication
								.getAppWrapper();
						BackProcessWrapper.ProcessCallback mBackProcessImpl = app.getBackProcess();

						mBackProcessImpl.markNew(musicId);
					}
				}

				return result.size();
			} catch (Exception e) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(os);
				e.printStackTrace(ps);
				LogUtil.debug("test", "error : "
						+ e.getLocalizedMessage());
				return 0;
			} finally {
				// The queues are cleared in every case, including an empty batch or an exception,
				// so a failed commit drops the entries rather than retrying them.
				pendingPathIndex.clear();
				pendingContentValues.clear();
				pendingAddNewMarkIndexes.clear();
			}
		}
	}

	/**
	 * Returns 1 when queued and 0 when the name or path is empty, the path (ignoring case) is
	 * already queued, or building the values throws.
	 */
	private int queuePendingValues(Context context, String name, String title,
			String album, String artist, int duration, int fileSize,
			int bitRate, String path, boolean isAddNewMark) {

		synchronized (pendingPathIndex) {
			try {
				// 没有名字 或者没有地址，直接返回失败
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
					return 0;
				}

				// 已经存在，不扫描
				if (pendingPathIndex.containsKey(path.toLowerCase())) {
					return 0;
				}

				ContentValues content = SongDao.buildContentValues(name, title,
						album, artist, duration, fileSize, bitRate, path);
				// The index is taken before the add, so the first entry gets 0, and its new mark,
				// if any, also records 0.
				pendingPathIndex.put(path.toLowerCase(),
						pendingContentValues.size());
				if (isAddNewMark) {
					pendingAddNewMarkIndexes.add(pendingContentValues.size());
				}

				pendingContentValues.add(content);
				return 1;
			} catch (Exception e) {
				LogUtil.debug("test", "error : " + e.getMessage());
				return 0;
			}

		}
	}

	/**
	 * 扫描指定文件
	 * 
	 * @param path
	 * @return
	 */
	public long getOrScanSongId(Context context, String path, boolean isLengthLimite) {
		if (TextUtils.isEmpty(path)) {
			return -1;
		}

		// A file already known with a local-music row returns that row's id without reading the
		// audio again.
		final KGFile fileTaskItem = FileQueryUtil.getFileByPath(path);
		if (fileTaskItem != null && fileTaskItem.getFileId() != -1) {

			final LocalMusic song = LocalMusicDao
					.getLocalMusicByFileIdWithoutFile(fileTaskItem.getFileId());
			if (song != null) {
				return song.getLocalMusicId();
			}
		}

		final AudioInfo audioInfo = PlaybackServiceUtil
				.getFileAudioInfo(path);
		if (audioInfo == null) {
			return -1;
		}

		if (isLengthLimite) {
			final long durationSecond = audioInfo.getDuration() / 1000;
			if (durationSecond <= 60) {
				return -1;
			}
		}

		// Writes one file at once, with no new mark, and returns its local-music id; -1 means
		// empty path, unreadable audio or, when limited, 60 seconds or less.
		return insertSongRecord(path, "", "", "", "",
				audioInfo.getDuration(), audioInfo.getBitrate(),
				audioInfo.getSampleRate(), SongQuality.QUALITY_NONE.getValue(),
				false);

	}

	/**
	 * 扫描指定的文件，扫描结果的文件信息保存到数据库
	 * 
	 * @param path
	 *            扫描的song的路径
	 * @return int 音乐对应的主键Id
	 */
	public int scanSingleFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}

		final AudioInfo audioInfo = PlaybackServiceUtil
				.getFileAudioInfo(path);
		if (audioInfo == null) {
			return 0;
		}

		// The long local-music id is cast to int, so ids above Integer.MAX_VALUE would wrap.
		int musicId = (int) insertSongRecord(path, "", "", "", "",
				audioInfo.getDuration(), audioInfo.getBitrate(),
				audioInfo.getSampleRate(), SongQuality.QUALITY_NONE.getValue(),
				false);
		return musicId;
	}

	/**
	 * 通过系统媒体扫描扫描指定路径
	 */
	public void scanPath(String path) {
		scanPathWithListener(path, null);
	}

	/**
	 * Does nothing for an empty or missing path. connect is asynchronous, and its callback must
	 * take scanLock, so the listener is in place before that callback runs.
	 */
	public void scanPathWithListener(String path, ScanListener listenner) {
		if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
			pendingScanPath = path;
			synchronized (scanLock) {
				if (mediaScanner != null) {
					mediaScanner.connect();
					scanListener = listenner;
				}
			}
		}
	}

	/**
	 * Runs either on the flush thread or on the scanning thread when the buffer fills; the lock on
	 * songBuffer keeps those two from saving the same songs twice.
	 */
	public void flushSongs(boolean addNewMark) {
		long curTime = System.currentTimeMillis();
		synchronized (songBuffer) {
			if (songBuffer != null && songBuffer.size() > 0) {
				saveSongs(songBuffer.toArray(new KGSong[songBuffer.size()]), addNewMark);
			}
			Log.d("scan-scanner", "scanEnd save " + songBuffer.size()
					+ " use time:" + (System.currentTimeMillis() - curTime));
			songBuffer.clear();
		}
	}

	/**
	 * Builds a KGSong only from the path and the given numbers; the title, album and genre passed
	 * in are empty for every caller here.
	 */
	private void queueSong(String path, String title, String artist,
			String album, String genre, int duration, int bitrate,
			int sampleRate, int quality, boolean addNewMark) {
		final KGSong song = new KGSong("");
		song.setFilePath(path);

		String fileName = FilePathUtil.getDisplayName(path);
		final long fileSize = FileUtils.getFileSize(path);
		song.setFileSize(fileSize);

		final String fext = FileUtils.getExtName(path);
		song.setExtName(fext);

		song.setDisplayName(fileName);

		String trueSinger = artist;
		// A singer matched from the file name replaces the artist argument.
		String trueName = SingerMatcher.getInstance(appContext).matchSinger(fileName);
		if (trueName != null) {
			trueSinger = trueName;
		}

		song.setSinger(trueSinger);
		song.setAlbum(album);
		song.setGenre(genre);

		song.setDuration(duration);
		song.setBitrate(bitrate);

		final int qualityTemp = CommonActionHelper.getSongQuality(bitrate, fext);
		song.setQuality(qualityTemp);
		song.setParentPath(FileUtils.getParentPath(path));

		String[] name = PinyinUtil2.toPinyin(fileName);
		String sFirstPinyin = PinyinUtil2.toDigit(name[0]
				.toCharArray());
		String sFirstPinyinSimple = PinyinUtil2.toDigit(name[1]
				.toCharArray());
		String sMime = MimeTypes.getMimeType(path);

		song.setMimeType(sMime);
		song.setPinyin(name[0]);
		song.setPinyinSimple(name[1]);
		song.setDigit(sFirstPinyin);
		song.setDigitSimple(sFirstPinyinSimple);

		synchronized (songBuffer) {
			songBuffer.add(song);
		}

		// At 800 buffered songs the flush runs on the calling thread instead of waiting for the
		// flush handler.
		if ((songBuffer.size() >= 800)) {
			this.flushSongs(addNewMark);
		}
	}

	/**
	 * 保存歌曲到数据库中。
	 * 
	 * @param songs
	 *            需要保存在数据库中的歌曲列表
	 */
	public static void saveSongs(KGSong[] songs, final boolean isAddNewMark) {
		if (songs == null || songs.length == 0) {
			return;
		}

		// songids[i] belongs to songs[i]; SQLiteDatabase.insert gives -1 for a row that failed,
		// and that song is skipped below.
		long[] songids = new long[songs.length];
		ArrayList<KGFile> mFileList = new ArrayList<KGFile>(songs.length);
		DatabaseHelperV7 dbHelp = DatabaseHelperV7.getHelper(KugouApplication
				.getContext());
		SQLiteDatabase db = dbHelp.getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < songs.length; i++) {
			songids[i] = db.insert("kugou_songs", null,
					KGMusicCursorParser.buildMusicValues(songs[i].getDisplayName() + "." + songs[i].getExtName(),
							songs[i].getTrackName(), songs[i].getAlbumName(), songs[i].getSingerName(),
							songs[i].getDuration(), songs[i].getFilePath(), songs[i].getFileSize()));

			// Each song's file entry is collected here so that file rows can be inserted in bulk
			// after the transaction.
			mFileList.add(songs[i].getKGFile());
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		// 先批量处理文件表，生成file id
		FileQueryUtil.insertFiles(mFileList
				.toArray(new KGFile[songs.length]));
		// File ids are found by exact path; a song whose path has no id gets 0 and is skipped.
		HashMap<String, Long> pathIdMap = FileQueryUtil
				.getPathIdMap(mFileList);

		FileHolderRegistry.addFileHolders(pathIdMap.values(),
				FileHolderType.FILE_HOLDER_TYPE_LOCAL.getHolderType(),
				FileHolderType.FILE_HOLDER_TYPE_LOCAL.getHolderName());

		ArrayList<LocalMusic> mLocaLmusics = new ArrayList<LocalMusic>();
		for (int i = 0; i < songs.length; i++) {
			if (songs[i] != null && !TextUtils.isEmpty(songs[i].getFilePath())) {
				long musicid = songids[i];

				Long fileid = pathIdMap.get(songs[i].getFilePath());
				if (fileid != null) {
				} else {
					fileid = 0L;
				}

				// A local-music row needs both a song id and a file id; the rows are inserted in
				// bulk with source 1.
				if (musicid != -1 && fileid > 0) {
					LocalMusic localMusic = new LocalMusic(StatisticsConstants.SOURCE_SCAN);
					localMusic.setFileId(fileid);
					localMusic.setMusicId(musicid);
					mLocaLmusics.add(localMusic);
				}
			}
		}

		final LocalMusic[] songToAdd = mLocaLmusics.toArray(new LocalMusic[mLocaLmusics.size()]);
		LocalMusicDao.bulkInsertLocalMusic(songToAdd, 1);

		// New marks need the local-music ids assigned by the bulk insert, so a background thread
		// looks each row up by its pair of ids and then sends scan_over.
		if (isAddNewMark) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (LocalMusic song : songToAdd) {
						if (song != null) {
							final LocalMusic localSong = LocalMusicDao
									.getLocalMisicByIds(song.getMusicId(), song.getFileId());
							if (localSong != null) {
								AppConfig.markNewSong(localSong.getLocalMusicId());
							}
						}
					}
					KugouApplication.getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.scan_over"));
				}
			}).start();

		}
	}

	/**
	 * 保存歌曲信息到数据库中。
	 * 
	 * @return 本地音乐表中的id
	 */
	private long insertSongRecord(String filePath,
			String title,
			String artist,
			String album,
			String genre,
			int duration,
			int bitrate,
			int sampleRate,
			int quality,
			boolean isAddNewMark) {

		long songid = 0;

		String trueSinger;

		// The singer matched from the file name wins over the artist argument.
		String name = FilePathUtil.getFileName(filePath);
		String trueName = SingerMatcher.getInstance(appContext).matchSinger(name);
		if (trueName != null) {
			trueSinger = trueName;
		} else {
			trueSinger = artist;
		}

		String filename = FilePathUtil.getFileFullName(filePath);

		final long fileSize = FileUtils.getFileSize(filePath);

		final long musicId;

		long fileid;

		long t1 = System.currentTimeMillis();
		// The music row comes first; on -1 the failure is logged and the steps below still run
		// with that id.
		musicId = KGMusicCursorParser.insertMusic(filename, title, album,
				trueSinger, duration, filePath, (int) fileSize);
		long t2 = System.currentTimeMillis();
		LogUtil.debug("czfscan", "KGMusic insert:" + (t2 - t1));

		if (musicId == -1) {
			LogUtil.error("BLUE", "scan insert failed, we should notice "
					+ filename + ", " + title + ", " + album + ", " + trueSinger
					+ ", " + duration + ", " + filePath + ", " + fileSize);
		}

		String fileName = FilePathUtil.getDisplayName(filePath);
		String fext = FileUtils.getExtName(filename);
		int qualityTemp = CommonActionHelper.getSongQuality(bitrate, fext);

		String[] name2 = PinyinUtil2.toPinyin(fileName);
		String sFirstPinyin = PinyinUtil2.toDigit(name2[0].toCharArray());
		String sFirstPinyinSimple = PinyinUtil2.toDigit(name2[1]
				.toCharArray());
		String sMime = MimeTypes.getMimeType(filePath);
		String fileSinger = SingerMatcher.getInstance(appContext)
				.matchSinger(name);

		// An existing file row is updated in place and keeps its id; otherwise a new row is
		// inserted, which gives the file id.
		KGFile mFile = FileServiceHelper.getFileByPath(filePath);
		if (mFile != null) {
			fileid = mFile.getFileId();
			mFile.setDisplayName(fileName);
			mFile.setExtName(fext);
			mFile.setQuality(qualityTemp);
			mFile.setMimeType(sMime);
			mFile.setPinyin(name2[0]);
			mFile.setPinyinSimple(name2[1]);
			mFile.setDigit(sFirstPinyin);
			mFile.setDigitSimple(sFirstPinyinSimple);
			t1 = System.currentTimeMillis();
			FileServiceHelper.updateFile(mFile);
			t2 = System.currentTimeMillis();
			LogUtil.debug("czfscan", "update file:" + (t2 - t1));

		} else {
			t1 = System.currentTimeMillis();
			fileid = FileServiceHelper.insertFile(filePath,
					filename, qualityTemp, bitrate, duration,
					name2[0], name2[1], sFirstPinyin,sFirstPinyinSimple,
					fileSize, sMime, fileSinger);
			t2 = System.currentTimeMillis();
			LogUtil.debug("czfscan", "insert file:" + (t2 - t1));
		}

		t1 = System.currentTimeMillis();
		FileServiceHelper.addLocalFileHolder(fileid, LocalAudioManager.fileHolder);
		t2 = System.currentTimeMillis();
		LogUtil.debug("czfscan", "addLocalFileHolder:" + (t2 - t1));
		
		// The local-music row links the music id and file id with source 1, and its id is the
		// value returned.
		songid = LocalMusicDao.addLocalMusic(musicId, fileid, 1);
		
		t1 = System.currentTimeMillis();
		LogUtil.debug("czfscan", "addLocalMusic:" + (t1 - t2));

		return songid;
	}

	/**
	 * 在数据库中插入歌曲，并记录hash与路径
	 * 
	 * @param path
	 * @param title
	 * @param extName
	 * @param artist
	 * @param album
	 * @param genre
	 * @param duration
	 * @param bitrate
	 * @param sampleRate
	 * @param quality
	 * @return 插入的歌曲id
	 */
	private long insertSongRow(String path, String title,
			String extName, String artist, String album, String genre,
			int duration, int bitrate, int sampleRate, int quality) {
		// The display name is artist, a dash, title and extName joined as they are, with no
		// separator added before the extension.
		long songId = SongDao.insertSong(hashValue, this.extName, artist
				+ "-" + title + extName, title, album, artist, duration,
				FileUtils.getFileSize(path), bitrate, path, quality);
		AppConfig.putHashPath(hashValue, path);
		return songId;
	}

	/**
	 * Sets is_delete to 0 for every id collected by recordScanned in one provider batch; returns
	 * the number of results, or 0 when none or on error.
	 */
	public int restoreDeletedSongs(Context context) {
		synchronized (scannedIds) {
			try {

				if (scannedIds.size() == 0) {
					return 0;
				}

				ArrayList<ContentProviderOperation> arrayList = new ArrayList<ContentProviderOperation>();

				for (Long each : scannedIds) {
					ContentValues content = new ContentValues();
					Uri allsongsUri = ClassificationUris.withAppendedId(
							ClassificationUris.Songs.CONTENT_URI, each);
					content.put("is_delete", 0);
					arrayList.add(ContentProviderOperation
							.newUpdate(allsongsUri).withValues(content).build());
				}

				ArrayList<ContentProviderResult> result = BatchOperationHelper.applyBatch(context, arrayList);
				return result.size();
			} catch (Exception e) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(os);
				e.printStackTrace(ps);
				LogUtil.debug("test", "error : "
						+ e.getLocalizedMessage());
				return 0;
			} finally {
				// The set is emptied whether the batch ran or failed.
				scannedIds.clear();
			}
		}
	}

	/**
	 * A repeated id is ignored, and so is its hash, so only the first path recorded for an id is
	 * stored.
	 */
	public void recordScanned(long id, String filePath, String hash) {
		synchronized (scannedIds) {
			if (!scannedIds.contains(id)) {
				scannedIds.add(id);
				if (!TextUtils.isEmpty(hash)) {
					AppConfig.putHashPath(hash, filePath);
				}
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * Nulling mediaScanner under scanLock makes any later scanner callback do nothing, and
	 * quitting the looper drops flush messages that have not run yet.
	 */
	public void release() {

		synchronized (scanLock) {
			if (mediaScanner != null) {
				mediaScanner.disconnect();
				mediaScanner = null;
			}

			scannerClient = null;
		}
		if (scanThread != null) {
			try {
				scanThread.getLooper().quit();
				scanThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
