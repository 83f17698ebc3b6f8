/*
 * Base class for the app's pages: it binds each fragment to its hosting AbsBaseActivity, forwards
 * toasts, dialogs, broadcasts and soft-input calls to that activity, and runs a song-download
 * flow. Downloads go from a downloadMusicWithSelector overload, through an optional fix pass on a
 * background HandlerThread, to MusicSelectActivity for a quality choice. onActivityResult and
 * onMusicQualitySelected then post the choice back to the worker thread, where DownloadValidator
 * checks it before download hands the songs to DownloadJobManager. Pending songs, the chosen
 * quality, the save directory and the songs needing no fix live in static fields, so they are
 * shared by every instance of every subclass, and the latest request overwrites them.
 */
package com.zaltatro.android.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.dialog.AbsBaseDialog;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.download.DownloadJobManager;
import com.zaltatro.android.download.DownloadManagerFragment;
import com.zaltatro.android.download.dialog.MusicSelectActivity;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.useraccount.dialog.AccountDialogUtil;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.filemanager.util.FileHolderUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.download.validate.DownloadValidator;
import com.zaltatro.framework.fix.local.LocalMusicFixer;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.DownloadServiceUtil;
import com.zaltatro.framework.service.util.PlayerFileHolders;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.BaseDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseFragment extends AbsFrameworkFragment {

	/**
	 * Set in onAttach and never cleared here; most forwarding methods use it directly, so calling
	 * them before attach throws a NullPointerException.
	 */
	private AbsBaseActivity mActivity;
	private Context mApplicationContext;
	/**
	 * Last view passed to onViewCreated, kept as a fallback for getView.
	 */
	private View mView;
	private BaseDelegate mBaseDelegate = new BaseDelegate();

	private static final String TAG = AbsBaseFragment.class.getName();

	/**
	 * Lazily started general worker thread; subclasses may post to it through getWorkLooper and it
	 * is quit in onDestroyView.
	 */
	protected HandlerThread mWorker;
	/**
	 * Separate lazily started thread that carries the download queue handled by workhandler.
	 */
	private HandlerThread mDownloadWorker;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast is what enforces the hosting rule; a failure is rethrown with a message
			// naming the activity.
			mActivity = (AbsBaseActivity) activity;
			mApplicationContext = mActivity.getApplicationContext();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must be AbsBaseActivity");
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setClickable(true);// 拦截点击事件，使其不传到activity中的布局

		mView = view;
	}

	/**
	 * Any work still queued on either looper is dropped by quit, so a page leaving its view
	 * mid-download abandons messages not yet handled.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		// Both worker threads end with the view. They are created lazily and may never have
		// started; the next use after a new view starts them again.
		if (mWorker != null) {
			mWorker.quit();
			mWorker = null;
		}
		if (mDownloadWorker != null) {
			mDownloadWorker.quit();
			mDownloadWorker = null;
			// The handler is bound to the looper just quit, so it must be dropped for
			// getWorkHandler to build a new one on the next thread.
			workhandler = null;
		}

		LogUtil.debug("TEST", getClass().getName() + ":onDestroyView");
	}

	public void onDetach() {
		super.onDetach();
	}

	public View getView() {
		// When the framework reports no view, the one stored in onViewCreated is returned instead.
		return super.getView() == null ? mView : super.getView();
	}

	public AbsBaseActivity getContext() {
		return mActivity;
	}

	public Context getApplicationContext() {
		return mApplicationContext;
	}

	public void sendBroadcast(Intent intent) {
		mActivity.sendBroadcast(intent);
	}

	/** Tells every page that the skin changed: 1 the background, 2 the colour (as the activity does). */
	public void sendSkinChangedBroadcast(int type) {
		mActivity.sendSkinChangedBroadcast(type);
	}

	public void registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		mActivity.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		mActivity.unregisterReceiver(receiver);
	}

	public View findViewById(int id) {
		// Throws a NullPointerException if neither the framework nor onViewCreated has supplied a
		// view yet.
		return getView().findViewById(id);
	}

	/** Called when the user picks another skin colour; pages redraw their coloured views. */
	protected void onSkinColorChanged() {
	}

	/** Called when the user picks another skin background; pages redraw their backgrounds. */
	protected void onSkinBgChanged() {
	}

	@Override
	protected void hideSoftInput() {
		mActivity.hideSoftInput();
	}

	protected void showSoftInput() {
		mActivity.showSoftInput();
	}

	/**
	 * Starts the thread on first use; HandlerThread.getLooper blocks until the new thread has
	 * prepared its looper, so the result is never null after start.
	 */
	public Looper getWorkLooper() {
		if (mWorker == null) {
			mWorker = new HandlerThread(TAG, getWorkLooperThreadPriority());
			mWorker.start();
		}
		return mWorker.getLooper();
	}

	// 下载队列执行的 handlerthread
	private Looper getDownloadLooper() {
		if (mDownloadWorker == null) {
			mDownloadWorker = new HandlerThread(TAG,
					getWorkLooperThreadPriority());
			mDownloadWorker.start();
		}
		return mDownloadWorker.getLooper();
	}

	/**
	 * Subclasses may override this to raise or lower both worker threads; the default is
	 * background priority.
	 */
	protected int getWorkLooperThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////提供的公共功能////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * Tosat提示
	 */
	public void showToastLong(int strResId) {
		mActivity.showToastLong(strResId);
	}

	public void showToastLong(String msg) {
		mActivity.showToastLong(msg);
	}

	public void showToast(int strResId) {
		mActivity.showToast(strResId);
	}

	public void showToast(CharSequence str) {
		mActivity.showToast(str);
	}

	public void showToast(int strResId, int gravity, int xOffset, int yOffset) {
		mActivity.showToast(strResId, gravity, xOffset, yOffset);
	}

	public void showToast(CharSequence str, int gravity, int xOffset,
			int yOffset) {
		mActivity.showToast(str, gravity, xOffset, yOffset);
	}

	public void showToastCenter(int strResId) {
		mActivity.showToast(strResId, Gravity.CENTER, 0, 0);
	}

	public void showToastCenter(CharSequence str) {
		mActivity.showToast(str, Gravity.CENTER, 0, 0);
	}

	/*
	 * 信息等待对话框
	 */
	public void showProgressDialog() {
		// Guarded because these may be called before attach or by handlers running after the page
		// has changed; with no activity they do nothing and isProgressDialogShowing reports false.
		if (mActivity != null) {
			mActivity.showProgressDialog();
		}
	}

	public void showProgressDialog(boolean cancelable) {
		if (mActivity != null) {
			mActivity.showProgressDialog(cancelable);
		}
	}

	public void dismissProgressDialog() {
		if (mActivity != null) {
			mActivity.dismissProgressDialog();
		}
	}

	public boolean isProgressDialogShowing() {
		if (mActivity != null) {
			return mActivity.isProgressDialogShowing();
		}
		return false;
	}

	/**
	 * 弹出Fragment的子类对话框
	 * 
	 * @param fragClass
	 *            继承自AbsBaseDialog的类
	 * @param bundle
	 *            对话框参数
	 */
	public void showFragmentDialog(Class<?> fragClass, Bundle bundle) {
		// fragClass must name an AbsBaseDialog subclass with an accessible no-argument
		// constructor; access or instantiation failures only print a stack trace and show nothing,
		// while a class of another type throws ClassCastException.
		try {
			// 创建对话框对象
			AbsBaseDialog dialog = (AbsBaseDialog) fragClass.newInstance();
			dialog.setArguments(bundle);
			// Making this fragment the target lets the dialog reach back to its caller; the
			// request code is always 0.
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), "dialog");
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 256 used when starting MusicSelectActivity; only results with this code and
	 * RESULT_OK are treated as a quality choice.
	 */
	public static final int REQUESTCODE_DOWNLOAD = 0x100;// 下载请求码

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 is checked before the request code, so any request returning 20 restarts
		// the selector for the pending songs in the default download directory; more than one song
		// goes through the array overload, one through the single-song overload.
		if (resultCode == 20) {
			if (mDownloadSongs != null) {
				String saveDir = PathConstants.DOWNLOAD_DIR;
				if (mDownloadSongs.length > 1) {
					downloadMusicWithSelector(mDownloadSongs, saveDir);
				} else {
					downloadMusicWithSelector(mDownloadSongs[0], saveDir);
				}
				// The earlier quality is discarded so that the next validation sets it afresh.
				mSelectQuality = null;
			}

		} else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUESTCODE_DOWNLOAD) {
				onMusicQualitySelected(data);
			}
		}

		// The superclass sees every result, after the download handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the selector's reply and queues validation on the download thread; with no reply or no
	 * pending songs it does nothing.
	 */
	protected void onMusicQualitySelected(Intent intent) {
		if (intent == null || mDownloadSongs == null
				|| mDownloadSongs.length <= 0) {
			return;
		}
		mSaveDir = intent
				.getStringExtra("save_dir_key");
		// Missing extras default to quality 1 and to not overwriting existing files.
		int quality = intent.getIntExtra("quality_key", 1);
		boolean isCover = intent.getBooleanExtra(
				"is_cover_download", false);

		Message message = new Message();
		message.what = 0;
		message.arg1 = quality;
		// arg1 carries the quality value and arg2 the overwrite flag as 1 or 0; the worker turns
		// them back into a SongQuality and a boolean.
		message.arg2 = isCover ? 1 : 0;

		Handler handler = getWorkHandler();
		// Any validation still queued is removed first, so only the latest choice is checked.
		handler.removeMessages(0);
		handler.sendMessage(message);
	}

	// ///////单个KGMUSIC下载方法//////
	public void downloadMusicWithSelector(KGSong kgSong, String saveDir) {
		KGMusic music = kgSong.toKGMusic();
		downloadMusicWithSelector(music, saveDir);
	}

	// A local song is downloaded as the song it is (the local list pages pass these).
	public void downloadMusicWithSelector(com.zaltatro.android.common.entity.LocalMusic localMusic, String saveDir) {
		downloadMusicWithSelector(localMusic.getKGSong(), saveDir);
	}

	// ///////多个KGMUSIC下载方法//////
	public void downloadMusicWithSelector(KGSong[] kgSongs, String saveDir) {
		// A null array does nothing; each song is converted to KGMusic and passed to the array
		// overload, which applies the network and storage checks.
		if (kgSongs != null) {
			KGMusic[] songs = new KGMusic[kgSongs.length];
			for (int i = 0; i < kgSongs.length; i++)
				songs[i] = kgSongs[i].toKGMusic();
			downloadMusicWithSelector(songs, saveDir);
		}
	}

	/**
	 * Songs waiting for a quality choice; read again by onActivityResult and downloadValidate.
	 */
	private static KGSong[] mDownloadSongs;

	/**
	 * Quality set in downloadValidate and read when the worker downloads the free songs after a
	 * VIP prompt.
	 */
	private static SongQuality mSelectQuality;
	/**
	 * Save directory taken from the selector's reply and used by every later download call.
	 */
	private static String mSaveDir;
	/**
	 * Songs that were already downloadable while the rest were sent for fixing; uiHandler merges
	 * them back with the fixed songs.
	 */
	private static List<KGMusic> mNoNeedFixSongs;

	// //////单个kg_musicDownload
	public void downloadMusicWithSelector(KGMusic music, String saveDir) {
		// The checks run in this order: a network connection, the app setting that allows network
		// use, then external storage; the first failure shows its prompt and stops.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showToast(R.string.no_network);
			return;
		}
		if (!AppConfig.isNetworkAllowed()) {
			NetworkUtil.promptNetworkNotAllowed(getActivity());
			return;
		}
		if (!NetworkUtil.hasSdCard()) {
			showToast("没有SD卡，暂时不能下载哦");
			return;
		}
		if (music != null) {
			String title;
			// 下载歌曲的详细信息为空,继续获取
			if (music.getResourceState() == 0
					&& count == 0) {
				showProgressDialog();
				Message msg = getWorkHandler().obtainMessage();
				ArrayList<KGMusic> songs = new ArrayList<KGMusic>();
				songs.add(music);
				Bundle budle = new Bundle();
				budle.putParcelableArrayList("songs", songs);
				msg.setData(budle);
				msg.what = 2;
				getWorkHandler().sendMessage(msg);
				count++;
			} else {
				// Resetting count here re-arms the fix step for the next request.
				count = 0;
				// State 2 with a local copy means nothing is left to fetch, so only a toast is
				// shown.
				if (music.getResourceState() == 2
						&& ScanUtil.isMusicLocal(music)) {
					title = music.getDisplayName();
					showToast(title == null ? getString(R.string.download_yet)
							: getString(R.string.download_exist, title));
					return;
				}
				if (music.getResourceState() == 0) {
					LogUtil.error("BLUE", "get other music quality failed, "
							+ music.getDisplayName());
				}

				KGSong sonTemp = KGSong.fromKGMusic(music);

				// 根据KGMusic下载
				mDownloadSongs = new KGSong[] { sonTemp };

				Intent intent = new Intent(getActivity(),
						MusicSelectActivity.class);

				if (sonTemp.getDisplayName() != null) {
					intent.putExtra("title_name_key",
							sonTemp.getDisplayName());
				}
				String lowSize = null, highSize = null;

				// A low size of 0 is still passed on, while a high size needs to be positive;
				// highest and super sizes are shown only when their hash exists.
				if (sonTemp.getLowFileSize() >= 0) {
					lowSize = sonTemp.getLowSizeText();
					intent.putExtra("low_size_key", lowSize);
				}

				if (sonTemp.getHighFileSize() > 0) {
					highSize = sonTemp.getHighSizeText();
					intent.putExtra("high_size_key", highSize);
				}

				if (!TextUtils.isEmpty(sonTemp.getHighestHash())) {
					intent.putExtra("highest_size_key",
							sonTemp.getHighestSizeText());
				}

				if (!TextUtils.isEmpty(sonTemp.getSuperHash())) {
					intent.putExtra("super_size_key",
							sonTemp.getSuperSizeText());
				}

				String networkType = NetworkUtil
						.getNetworkType(getActivity());
				if ("wifi".equals(networkType)) {// wifi状态默认高品质
					// Index 1 makes the selector preselect high quality on wifi; on other networks
					// the selector keeps its own default.
					intent.putExtra("select_index_key", 1);
				}
				intent.putExtra("save_dir_key", saveDir);

				// 低品质
				KGFileDownloadInfo listenInfo = null;
				KGFileDownloadInfo downloadInfo = null;
				KGFileDownloadInfo localInfo = null;
				// Each lookup returns entries per quality from the listen, download and local
				// holders; indexes 0 to 3 below stand for low, high, highest and super, so a
				// non-null array is expected to hold at least four entries.
				KGFileDownloadInfo[] listenInfos = FileServiceUtil.getDownloadInfos(
						sonTemp.getHash(), PlayerFileHolders.LISTEN_HOLDER);
				KGFileDownloadInfo[] downloadInfos = FileServiceUtil.getDownloadInfos(
						sonTemp.getHash(), DownloadManagerFragment.downloadHolder);
				KGFileDownloadInfo[] localInfos = FileServiceUtil.getDownloadInfos(
						sonTemp.getHash(), new FileHolder(
								FileHolderType.FILE_HOLDER_TYPE_LOCAL.getType(),
								FileHolderType.FILE_HOLDER_TYPE_LOCAL.getName()));
				if (listenInfos != null) {
					listenInfo = listenInfos[0];
				}
				if (downloadInfos != null) {
					downloadInfo = downloadInfos[0];
				}
				if (localInfos != null) {
					localInfo = localInfos[0];
				}
				List<FileHolder> holders = FileHolderUtil
						.getHolders(sonTemp.getHash(),
								SongQuality.QUALITY_LOW.getValue());
				boolean fileLocal = false;
				if (holders != null) {
					// Only the first local holder is examined, because the loop breaks after it
					// whether or not its file exists.
					for (FileHolder holder : holders) {
						if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LOCAL
								.getType()) {
							KGFile file = FileServiceUtil.getFileById(holder
									.getFileId());
							if (file != null) {
								File file2 = new File(file.getFilePath());
								if (file2 != null && file2.exists()) {
									fileLocal = true;
								}
							}
							break;
						}
					}
				}
				// Each quality's cached type sent to the selector is 2 when a local file exists on
				// disk, else the result of getDownloadType, else 2 when a file of that name and
				// quality is found by the scanner, else the value of getDownloadType. For example,
				// a listen entry in state 1 with no local file gives 1.
				if (fileLocal) {
					intent.putExtra("low_quality_song_cached_type", 2);
				} else {
					int tmp = getDownloadType(listenInfo, downloadInfo, localInfo);
					if (tmp <= 0
							&& ScanUtil.isFileLocalByMusicNameAndQuality(
									music.getDisplayName(), SongQuality.QUALITY_LOW.getValue())) {
						tmp = 2;
					}
					intent.putExtra("low_quality_song_cached_type",
							tmp);
				}

				// 高品质
				listenInfo = null;
				downloadInfo = null;
				localInfo = null;
				if (listenInfos != null) {
					listenInfo = listenInfos[1];
				}
				if (downloadInfos != null) {
					downloadInfo = downloadInfos[1];
				}
				if (localInfos != null) {
					localInfo = localInfos[1];
				}
				holders = FileHolderUtil.getHolders(sonTemp.getHash(),
						SongQuality.QUALITY_HIGH.getValue());
				fileLocal = false;
				if (holders != null) {
					for (FileHolder holder : holders) {
						if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LOCAL
								.getType()) {
							KGFile file = FileServiceUtil.getFileById(holder
									.getFileId());
							if (file != null) {
								File file2 = new File(file.getFilePath());
								if (file2 != null && file2.exists()) {
									fileLocal = true;
								}
							}
							break;
						}
					}
				}
				if (fileLocal) {
					intent.putExtra(
							"high_quality_song_cached_type", 2);
				} else {
					int tmp = getDownloadType(listenInfo, downloadInfo, localInfo);
					// For high quality the name-based scan is trusted only when the song has a
					// valid high-quality hash.
					if (tmp <= 0
							&& !DownloadManager.isInvalidHash(music
									.getHighQualityHash())
							&& ScanUtil.isFileLocalByMusicNameAndQuality(
									music.getDisplayName(), SongQuality.QUALITY_HIGH.getValue())) {
						tmp = 2;
					}
					intent.putExtra(
							"high_quality_song_cached_type", tmp);
				}

				// 最高品质
				listenInfo = null;
				downloadInfo = null;
				localInfo = null;
				if (listenInfos != null) {
					listenInfo = listenInfos[2];
				}
				if (downloadInfos != null) {
					downloadInfo = downloadInfos[2];
				}
				if (localInfos != null) {
					localInfo = localInfos[2];
				}
				holders = FileHolderUtil.getHolders(sonTemp.getHash(),
						SongQuality.QUALITY_HIGHEST.getValue());
				fileLocal = false;
				if (holders != null) {
					for (FileHolder holder : holders) {
						if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LOCAL
								.getType()) {
							KGFile file = FileServiceUtil.getFileById(holder
									.getFileId());
							if (file != null) {
								File file2 = new File(file.getFilePath());
								if (file2 != null && file2.exists()) {
									fileLocal = true;
								}
							}
							break;
						}
					}
				}
				if (fileLocal) {
					intent.putExtra(
							"highest_quality_song_cached_type", 2);
				} else {
					int tmp = getDownloadType(listenInfo, downloadInfo, localInfo);
					if (tmp <= 0
							&& ScanUtil.isFileLocalByMusicNameAndQuality(
									music.getDisplayName(),
									SongQuality.QUALITY_HIGHEST.getValue())) {
						tmp = 2;
					}
					intent.putExtra(
							"highest_quality_song_cached_type",
							tmp);
				}

				// 超品质
				listenInfo = null;
				downloadInfo = null;
				localInfo = null;
				if (listenInfos != null) {
					listenInfo = listenInfos[3];
				}
				if (downloadInfos != null) {
					downloadInfo = downloadInfos[3];
				}
				if (localInfos != null) {
					localInfo = localInfos[3];
				}
				holders = FileHolderUtil.getHolders(sonTemp.getHash(),
						SongQuality.QUALITY_SUPER.getValue());
				fileLocal = false;
				if (holders != null) {
					for (FileHolder holder : holders) {
						if (holder.getHolderType() == FileHolderType.FILE_HOLDER_TYPE_LOCAL
								.getType()) {
							KGFile file = FileServiceUtil.getFileById(holder
									.getFileId());
							if (file != null) {
								File file2 = new File(file.getFilePath());
								if (file2 != null && file2.exists()) {
									fileLocal = true;
								}
							}
							break;
						}
					}
				}
				if (fileLocal) {
					intent.putExtra(
							"super_quality_song_cached_type", 2);
				} else {
					int tmp = getDownloadType(listenInfo, downloadInfo, localInfo);
					if (tmp <= 0
							&& ScanUtil.isFileLocalByMusicNameAndQuality(
									music.getDisplayName(), SongQuality.QUALITY_SUPER.getValue())) {
						tmp = 2;
					}
					intent.putExtra(
							"super_quality_song_cached_type", tmp);
				}

				// download_type 0 marks a single-song request; the array overload sends 1.
				intent.putExtra("download_songs", new KGSong[] { sonTemp });
				intent.putExtra("download_type", 0);
				startActivityForResult(intent, REQUESTCODE_DOWNLOAD);
			}
		}
	}

	/**
	 * Guard shared by both selector overloads: 0 means the fix step has not yet run for the
	 * current request; uiHandler also resets it when the page has left its activity.
	 */
	private int count;

	/**
	 * Maps the three download-info entries for one quality to a cached type: 2 when the
	 * download-holder entry (downloadInfo) or local-holder entry (localInfo) has state 1, else 1 when only
	 * the listen-holder entry (listenInfo) has state 1, else -1. For example, listenInfo state 1 and downloadInfo
	 * state 0 gives 1.
	 */
	public static int getDownloadType(KGFileDownloadInfo listenInfo, KGFileDownloadInfo downloadInfo,
			KGFileDownloadInfo localInfo) {
		int type = -1;
		if (listenInfo != null || downloadInfo != null || localInfo != null) {
			if ((downloadInfo != null && downloadInfo.getDownloadState() == 1)
					|| (localInfo != null && localInfo.getDownloadState() == 1)) {
				type = 2;
			} else if (listenInfo != null && listenInfo.getDownloadState() == 1) {
				type = 1;
			}
		}
		return type;
	}

	//////////////////多个KGMusic下载方法//////////////////////
	public void downloadMusicWithSelector(KGMusic[] musics, String saveDir) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showToast(R.string.no_network);
			return;
		}
		if (!AppConfig.isNetworkAllowed()) {
			NetworkUtil.promptNetworkNotAllowed(getActivity());
			return;
		}
		if (!NetworkUtil.hasSdCard()) {
			showToast("没有SD卡，暂时不能下载哦");
			return;
		}
		List<KGMusic> musicsCanDownload = new ArrayList<KGMusic>();
		List<KGMusic> musicsCantDownload = new ArrayList<KGMusic>();
		ArrayList<KGMusic> musicsUnknownDownload = new ArrayList<KGMusic>();
		mNoNeedFixSongs = new ArrayList<KGMusic>();
		// A null array or null entries are skipped, leaving the lists empty.
		for (int i = 0; musics != null && i < musics.length; i++) {
			KGMusic myMusic = musics[i];
			if (myMusic != null) {
				if (myMusic.getResourceState() == 1) {
					musicsCanDownload.add(myMusic);
				} else if (myMusic.getResourceState() == 2) {
					musicsCantDownload.add(myMusic);
				} else {
					musicsUnknownDownload.add(myMusic);
				}
			}
		}
		// 未获取资源
		if (musicsUnknownDownload.size() > 0 && count == 0) {
			mNoNeedFixSongs = musicsCanDownload;
			showProgressDialog();
			Message msg = getWorkHandler().obtainMessage();
			Bundle budle = new Bundle();
			budle.putParcelableArrayList("songs", musicsUnknownDownload);
			msg.setData(budle);
			msg.what = 2;
			getWorkHandler().sendMessage(msg);
			count++;
		} else {
			count = 0;
			mNoNeedFixSongs = null;
			int nn = musicsCanDownload.size();
			KGSong[] songs = new KGSong[nn];
			List<KGSong> kgSongs = KGMusic.toKGSongs(musicsCanDownload);
			// The array is sized exactly, so toArray fills and returns it without allocating
			// another.
			KGSong[] s = kgSongs.toArray(songs);
			if (s == null || s.length <= 0) {
				showToast("没有可下载的歌曲");
				return;
			}
			mDownloadSongs = s;
			if (s != null) {
				Intent intent = new Intent(getActivity(),
						MusicSelectActivity.class);

				String networkType = NetworkUtil.getNetworkType(getActivity()
						.getApplicationContext());
				if ("wifi".equals(networkType)) {// wifi状态默认高品质
					intent.putExtra("select_index_key", 1);
				}
				intent.putExtra("save_dir_key", saveDir);

				// The selector receives how many of the songs have a highest or super hash, so it
				// can show how many can be fetched at those qualities.
				intent.putExtra("highest_music_num",
						countHighestMusicNum(mDownloadSongs));
				intent.putExtra("super_music_num",
						countSuperMusicNum(mDownloadSongs));

				intent.putExtra("download_songs", s);
				intent.putExtra("download_type", 1);
				startActivityForResult(intent, REQUESTCODE_DOWNLOAD);
			}
		}
	}

	/**
	 * 下载音乐
	 * 
	 * @param songs 要下载的歌曲
	 * @param quality 下载品质
	 * @param savePath 保存目录
	 * @param iscover 是否覆盖下载
	 */
	private void download(KGSong[] songs, SongQuality quality, String savePath,
			boolean iscover) {
	
		// Lowers the calling thread to priority 19 before queuing. A single song is first prepared
		// with the save path and then added; several songs go to DownloadJobManager in one batch,
		// which is not given the path. A broadcast then tells listeners that the download list
		// changed.
		if (songs == null || songs.length <= 0)
			return;
		long start = System.currentTimeMillis();
		Process.setThreadPriority(19);
		if (songs.length == 1) {
			KGSong song = songs[0];
			DownloadServiceUtil.prepareDownload(song, quality, savePath);
			DownloadJobManager.getInstance().addDownload(song, quality, iscover);
		} else {
			DownloadJobManager.getInstance().addDownloads(songs, quality, iscover);
		}

		long end = System.currentTimeMillis();
		LogUtil.debug("Download", "add download time:" + (end - start)
				+ "/song size:" + songs.length);
		mActivity.sendBroadcast(new Intent(
				"com.zaltatro.playerHD.add_to_download_manager"));
	}

	/**
	 * 显示下载错误信息
	 * 
	 * @param errorMsg 错误信息
	 */
	protected void showDownloadErrorMsg(final String errorMsg) {
		// The message dialog must be shown on the UI thread, and the error is recorded in
		// existUnstage once it has been shown.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AccountDialogUtil.showMessage(mActivity,
						errorMsg);
				setExistUnstage(true);
			}
		});
	}

	/**
	 * Counts non-null songs with a non-empty highest hash; for example, three songs of which two
	 * have one give 2. countSuperMusicNum does the same for the super hash.
	 */
	private int countHighestMusicNum(KGSong[] songs) {
		int musicNum = 0;
		for (KGSong kgSong : songs) {
			if (kgSong != null && !TextUtils.isEmpty(kgSong.getHighestHash())) {
				musicNum += 1;
			}
		}
		return musicNum;
	}

	private int countSuperMusicNum(KGSong[] songs) {
		int musicNum = 0;
		for (KGSong kgSong : songs) {
			if (kgSong != null && !TextUtils.isEmpty(kgSong.getSuperHash())) {
				musicNum += 1;
			}
		}
		return musicNum;
	}

	/**
	 * Padding is read before and restored after, because setting a background can replace the
	 * view's padding with the drawable's own padding.
	 */
	protected void setViewBackground(View view, int backId) {
		if (view != null) {
			int paddingLeft = view.getPaddingLeft();
			int paddingTop = view.getPaddingTop();
			int paddingRight = view.getPaddingRight();
			int paddingBottom = view.getPaddingBottom();
			view.setBackgroundResource(backId);
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	protected void setViewBackground(View view, Drawable drawable) {
		if (view != null) {
			int paddingLeft = view.getPaddingLeft();
			int paddingTop = view.getPaddingTop();
			int paddingRight = view.getPaddingRight();
			int paddingBottom = view.getPaddingBottom();
			view.setBackgroundDrawable(drawable);
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	protected void notifyDataSetChanged(BaseAdapter adapter) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Message codes shared by workhandler and uiHandler; onMusicQualitySelected and the selectors
	 * use the literals 0 and 2, which match DOWNLOAD_MSG and FIX_DOWNLOAD_MUSIC.
	 */
	private final int DOWNLOAD_MSG = 0;
	private final int DOWNLOAD_MSG_DOWNLOAD = 1;
	
	private final int FIX_DOWNLOAD_MUSIC = 2;

	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * creates the fragment.
	 */
	private Handler uiHandler = new Handler() {

		// Runs on the looper of the thread that created the fragment. It re-enters the selector
		// with the fixed songs plus those that needed no fix. An empty result, or a page already
		// left (no longer attached to its activity), only hides the waiting dialog.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FIX_DOWNLOAD_MUSIC:
				// 路人修复完毕 UI线程
				ArrayList<KGMusic> myMusics = msg.getData()
						.getParcelableArrayList("songs");
				if (myMusics == null) {
					myMusics = new ArrayList<KGMusic>();
				}
				// The songs that needed no fix are appended after the fixed ones.
				if (mNoNeedFixSongs != null) {
					myMusics.addAll(mNoNeedFixSongs);
				}
				String saveDir = PathConstants.DOWNLOAD_DIR;
				if (getActivity() == null) {
					count = 0;
				} else if (myMusics.size() > 1) {
					KGMusic[] kgSongs = new KGMusic[myMusics.size()];
					for (int i = 0; i < kgSongs.length; i++) {
						kgSongs[i] = myMusics.get(i);
					}
					downloadMusicWithSelector(kgSongs, saveDir);
				} else if (myMusics.size() == 1) {
					downloadMusicWithSelector(myMusics.get(0), saveDir);
				}
				//隐藏等待框
				dismissProgressDialog();
				break;
				default:
					break;
			}
		};
	};

	/**
	 * Handler on the download thread; all download messages are handled there one at a time, in
	 * the order they were sent.
	 */
	private Handler workhandler;

	/**
	 * Creates the handler on first use or after onDestroyView cleared it, which also starts the
	 * download thread.
	 */
	private Handler getWorkHandler() {
		if (workhandler == null) {// Download队列
			workhandler = new Handler(getDownloadLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case DOWNLOAD_MSG:// 品质已选取，开始验证
						boolean iscover = false;
						if (msg.arg2 == 1) {
							iscover = true;
						}
						LogUtil.debug("devdownload", "downloadMusicWithSelector7.5:"
								+ System.currentTimeMillis());
						long start = System.currentTimeMillis();
						// Validation runs synchronously here; its callbacks may post further work
						// back to this same handler.
						downloadValidate(msg.arg1, iscover);
						long end = System.currentTimeMillis();
						LogUtil.debug("devdownload", "downloadValidate time:"
								+ (end - start));
						break;
					case DOWNLOAD_MSG_DOWNLOAD:
						// 验证通过,下载
						KGSong[] s = (KGSong[]) msg.getData()
								.getParcelableArray("downloadMessage");
						boolean iscover1 = false;
						if (msg.arg2 == 1) {
							iscover1 = true;
						}
						// The quality is read from the static mSelectQuality, which
						// downloadValidate set before the VIP prompt.
						download(s, mSelectQuality, mSaveDir, iscover1);
						break;
					case FIX_DOWNLOAD_MUSIC:
						// 修复路人歌曲
						ArrayList<KGMusic> myMusics = msg.getData()
								.getParcelableArrayList("songs");
						// The list is fixed on this thread and then sent to uiHandler under the
						// same "songs" key.
						LocalMusicFixer.fixMusics(myMusics);
						Message mymsg = uiHandler.obtainMessage();
						mymsg.what = FIX_DOWNLOAD_MUSIC;
						Bundle budle = new Bundle();
						budle.putParcelableArrayList("songs", myMusics);
						mymsg.setData(budle);
						uiHandler.sendMessage(mymsg);
						break;
					default:
						break;
					}
				}

			};
		}
		return workhandler;
	}

	/**
	 * Any quality value that matches none of low, high or highest is treated as super.
	 */
	public void downloadValidate(int quality, final boolean isCover) {
		if (quality == SongQuality.QUALITY_LOW.getValue()) {
			mSelectQuality = SongQuality.QUALITY_LOW;
		} else if (quality == SongQuality.QUALITY_HIGH.getValue()) {
			mSelectQuality = SongQuality.QUALITY_HIGH;
		} else if (quality == SongQuality.QUALITY_HIGHEST.getValue()) {
			mSelectQuality = SongQuality.QUALITY_HIGHEST;
		} else {
			mSelectQuality = SongQuality.QUALITY_SUPER;
		}
		DownloadValidator.getInstance().validate(mDownloadSongs, mSelectQuality, new DownloadValidator.Callback() {
			@Override
			public void onSuccess(KGSong[] s, SongQuality quality2) {
				long start = System.currentTimeMillis();
				// Downloads the songs and quality that the validator passes back, which may differ
				// from the pending ones.
				download(s, quality2, mSaveDir, isCover);
				long end = System.currentTimeMillis();
				LogUtil.debug("devdownload", "onSuccess download time:"
						+ (end - start));
			}

			@Override
			public void onError(String errorMsg) {
				showDownloadErrorMsg(errorMsg);
			}

			@Override
			public void onVipRequired(final KGSong[] freeSongs, final KGSong[] vipSongs,
					SongQuality quality2) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The prompt text gains an extra hint for VIP type 0 and a different one
						// for types 3 or 4; other types keep the base text.
						String message = ("您选择的歌曲有" + vipSongs.length + "首需要VIP用户才可以下载");
						if (AccountManager.getVipType() == 0) {
							message = "您选择的歌曲有" + vipSongs.length
									+ "首需要VIP用户才可以下载\n请在电脑打开vip.musicservice.example开通VIP服务";
						} else if (AccountManager.getVipType() == 3
								|| AccountManager.getVipType() == 4) {
							message = "您选择的歌曲有" + vipSongs.length
									+ "首需要钻石VIP用户才可以下载\n请在电脑打开vip.musicservice.example升级为钻石VIP";
						}
						AccountDialogUtil.showConfirm(getActivity(),
								message, new DownloadValidator.ConfirmListener() {
									@Override
									public void onConfirm() {
										// Only the free songs are queued on confirm, as a download
										// message carrying the overwrite flag; the VIP songs are
										// not downloaded.
										Message msg = new Message();
										Bundle budle = new Bundle();
										budle.putParcelableArray(
												"downloadMessage", freeSongs);
										msg.setData(budle);
										msg.what = DOWNLOAD_MSG_DOWNLOAD;
										msg.arg2 = isCover ? 1 : 0;
										getWorkHandler().sendMessage(msg);
									}

								});
					}
				});
			}
		});
	}

	/**
	 * Does nothing when the fragment is not attached to an activity.
	 */
	public void runOnUITread(Runnable ar) {
		Activity activity = getActivity();
		if (activity != null)
			activity.runOnUiThread(ar);
	}

	public PackageManager getPackageManager() {
		return getContext().getPackageManager();
	}

	public boolean isExistUnstage() {
		return existUnstage;
	}

	public void setExistUnstage(boolean existUnstage) {
		this.existUnstage = existUnstage;
	}

	/**
	 * Set to true after a download error dialog is shown; only setExistUnstage sets it back to
	 * false.
	 */
	private boolean existUnstage = false;

}
