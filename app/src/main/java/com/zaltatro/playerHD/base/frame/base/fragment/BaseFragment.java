/*
 * Base fragment for the HD player pages. It inflates a layout set through setContentView, keeps
 * the view passed to onViewCreated for findViewById, and forwards toasts to the host activity
 * captured in onAttach. It starts two background HandlerThreads on demand, a general worker and a
 * download worker, and quits both in onDestroy. Downloads take two steps that share mDownloadSongs
 * and mDownloadDir: downloadMusicWithSelector records the song and opens the quality selector,
 * then onMusicQualitySelected reads the selector's answer, validates on the download looper and
 * queues jobs, switching to the UI thread for dialogs. Subclasses opt into event-bus registration
 * by overriding isUseEventBus, which both onAttach and onDetach check.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.download.DownloadJobManager;
import com.zaltatro.android.download.dialog.MusicSelectActivity;
import com.zaltatro.android.useraccount.dialog.AccountDialogUtil;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.download.validate.DownloadValidator;
import com.zaltatro.framework.service.DownloadServiceUtil;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.AssertUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;
import com.zaltatro.playerHD.base.frame.base.BaseDelegate;

import java.util.List;

public abstract class BaseFragment extends AbsFrameworkFragment {

	public static final String KEY_IDENTIFIER = "key_identifier";
	public static final String KEY_CUSTOM_IDENTIFIER = "key_custom_identifier";
	private static final String TAG = "zlx_ui";

	/**
	 * Zero means no layout was set, so onCreateView falls back to the superclass view.
	 */
	private int layoutResId = 0;

	/**
	 * Set in onViewCreated, and findViewById searches only this view, so lookups before that point
	 * have no view to search.
	 */
	private View mBaseView;

	/**
	 * Host cast to AbsBaseActivity in onAttach; the cast throws ClassCastException for any other
	 * host type, and the toast methods call this field directly.
	 */
	private AbsBaseActivity mActivity;

	/**
	 * Null until getWorkLooper first starts it; onDestroy quits it and resets it to null, so a
	 * later call starts a new thread.
	 */
	protected HandlerThread mWorker;
	/**
	 * A separate thread for the validation and queueing in onMusicQualitySelected, so that work
	 * does not wait behind tasks posted to mWorker.
	 */
	private HandlerThread mDownloadWorker;
	/**
	 * Shared by showProgressDialog and showCannotCacenlProgressDialog. Whichever runs first builds
	 * it, so its cancelable setting stays for later calls of either method.
	 */
	protected ProgressDialog mProgressDialog;
	protected BaseDelegate mBaseDelegate = new BaseDelegate();

	/**
	 * Returns the host activity rather than a separate context, so it is null whenever the
	 * fragment is detached.
	 */
	public Context getContext() {
		return getHostActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (AbsBaseActivity) activity;
		// The same flag decides unregistering in onDetach, so an override has to return the same
		// value in both callbacks for register and unregister to stay paired.
		if (isUseEventBus()) {
			mBaseDelegate.register(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A non-zero layout from setContentView is inflated without attaching it to container,
		// because the fragment framework adds the returned view itself.
		return layoutResId != 0 ? inflater.inflate(layoutResId, container, false)
				: super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting stops each looper without running messages still queued; the fields are nulled
		// so getWorkLooper and getDownloadLooper would start fresh threads.
		if (mWorker != null) {
			mWorker.quit();
			mWorker = null;
		}
		if (mDownloadWorker != null) {
			mDownloadWorker.quit();
			mDownloadWorker = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Stored before the superclass call, so any findViewById reached from inside it already
		// has a view to search.
		mBaseView = view;
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (isUseEventBus()) {
			mBaseDelegate.unregister(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false, so key events are not consumed unless a subclass overrides this.
		return false;
	}

	protected boolean isUseEventBus() {
		return false;
	}

	public void runOnUiThread(Runnable runnable) {
		// Drops the runnable when the fragment is detached, so background callbacks arriving after
		// detach do nothing.
		if (getActivity() != null) {
			getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * 每个fragment填入自己的layout xml 文件
	 */
	public void setContentView(int layoutResId) {
		// Takes effect only if called before onCreateView runs.
		this.layoutResId = layoutResId;
	}

	/**
	 * 注册一个广播接收者.客户端一定最后得调用unregisterReceiver，解除广播接受者.
	 */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (receiver != null) {
			// Registered on the application context, so the receiver outlives this fragment until
			// unregisterReceiver is called; a null receiver is ignored.
			getApplicationContext().registerReceiver(receiver, filter);
		}
	}

	/**
	 * 解除一个广播接收者
	 */
	public void unregisterReceiver(BroadcastReceiver receiver) {
		if (receiver != null) {
			// Uses the same application context as registerReceiver so the pair matches; the
			// exception for a receiver not registered there is logged, not rethrown.
			try {
				getApplicationContext().unregisterReceiver(receiver);
			} catch (Exception e) {
				// 重复解除注册异常
				LogUtil.error("BaseFragment", "重复解除注册广播接收者");
			}
		}
	}

	/**
	 * 根据id查找view
	 */
	public View findViewById(int resId) {
		AssertUtils.checkNotNull(mBaseDelegate);
		// Searches the view saved in onViewCreated; before that mBaseView is null.
		return mBaseView.findViewById(resId);
	}

	/**
	 * 获取宿主Activity
	 */
	public Activity getHostActivity() {
		return getActivity();
	}

	public void showToastLong(int strResId) {
		mActivity.showToastLong(strResId);
	}

	public void showToastLong(String msg) {
		mActivity.showToastLong(msg);
	}

	public void showToast(int strResId) {
		AssertUtils.checkNotNull(getHostActivity());
		AssertUtils.checkCondition(TextUtils.isEmpty(getHostActivity().getString(strResId)));
		mActivity.showToast(strResId);
	}

	public void showToast(String msg) {
		AssertUtils.checkNotNull(getHostActivity());
		AssertUtils.checkCondition(TextUtils.isEmpty(msg));
		mActivity.showToast(msg);
	}

	public void showToast(CharSequence str) {
		// Delegates to the String overload, so the same checks apply; a null str throws
		// NullPointerException.
		showToast(str.toString());
	}

	public void showToast(int strResId, int gravity, int xOffset, int yOffset) {
		mActivity.showToast(strResId, gravity, xOffset, yOffset);
	}

	public void showToast(CharSequence str, int gravity, int xOffset, int yOffset) {
		mActivity.showToast(str, gravity, xOffset, yOffset);
	}

	public void showToastCenter(int strResId) {
		mActivity.showToast(strResId, Gravity.CENTER, 0, 0);
	}

	public void showToastCenter(CharSequence str) {
		mActivity.showToast(str, Gravity.CENTER, 0, 0);
	}

	public Intent getIntent() {
		// Returns null when detached instead of throwing.
		return getActivity() != null ? getActivity().getIntent() : null;
	}

	protected void setDialogText(View v) {
		// Walks the view tree depth-first and sets every TextView leaf, including subclasses such
		// as buttons, to 20dp text; ViewGroups are only recursed into.
		if (v instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) v;
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = parent.getChildAt(i);
				setDialogText(child);
			}
		} else if (v instanceof TextView) {
			TextView tv = (TextView) v;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
	}

	public void showProgressDialog() {
		// The dialog is created once with the waiting message and reused by later calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getHostActivity());
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(getString(R.string.waiting));
		}
		// Skipping show when the dialog is already visible makes repeated calls harmless.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// Resizing runs after show so the dialog's content views are in the decor view, and it
		// repeats on every call.
		View v = mProgressDialog.getWindow().getDecorView();
		setDialogText(v);
	}

	public void showCannotCacenlProgressDialog() {
		// Unlike showProgressDialog, this does not resize text. setCancelable(false) applies only
		// if this call creates the dialog, so a dialog built earlier by showProgressDialog stays
		// cancelable.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getHostActivity());
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getString(R.string.waiting));

		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// Any exception from dismiss is swallowed; the dialog reference is kept for reuse.
			try {
				mProgressDialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 判断有没有可见的进度框
	 */
	public boolean isProgressDialogShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	public Looper getWorkLooper() {
		// getLooper blocks until the new thread has prepared its looper, so the returned looper is
		// ready for a Handler.
		if (mWorker == null) {
			mWorker = new HandlerThread(TAG, getWorkLooperThreadPriority());
			mWorker.start();
		}
		return mWorker.getLooper();
	}

	/** 耗时的操作，可能是 下载。 */
	protected Looper getDownloadLooper() {
		if (mDownloadWorker == null) {
			// Same name and priority as the general worker, but a separate thread and message
			// queue.
			mDownloadWorker = new HandlerThread(TAG, getWorkLooperThreadPriority());
			mDownloadWorker.start();
		}
		return mDownloadWorker.getLooper();
	}

	protected int getWorkLooperThreadPriority() {
		// Read only when a worker thread is first started; overriding it changes the priority of
		// both workers.
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	protected void sendBroadcast(Intent intent) {
		getApplicationContext().sendBroadcast(intent);
	}

	protected Context getApplicationContext() {
		// Falls back to the process-wide context from AppContextHolder when detached, so receiver
		// registration and sendBroadcast still have a context.
		return getActivity() == null ? AppContextHolder.getInstance().getContext() : getActivity().getApplicationContext();
	}

	/**
	 * 插播
	 */
	public void inserPlay(List<Integer> positionList, BillsAdapter adapter) {
		// Each position makes its own service call; the caller's list is cleared afterwards, so
		// the selection is used up.
		for (Integer position : positionList) {
			KGSong kgsong = adapter.getItem(position);
			PlaybackServiceUtil.insertPlay(getApplicationContext(), kgsong, false);
		}
		positionList.clear();

		// The tip is shown whatever the outcome of the inserts, unless channel music is playing.
		if (!PlaybackServiceUtil.isPlayChannelMusic())	{
			showToast(R.string.insert_play_tips);
		}
	}

	/** Request code of the quality selector opened by downloadMusicWithSelector. */
	public static final int REQUESTCODE_DOWNLOAD = 0x100;

	/**
	 * Kept between downloadMusicWithSelector and onMusicQualitySelected; each new selector call
	 * overwrites them, so only the latest request is answered.
	 */
	private KGSong[] mDownloadSongs;
	private String mDownloadDir;

	/**
	 * Opens the quality selector for the song; the page hands the selector's answer to
	 * onMusicQualitySelected.
	 */
	public void downloadMusicWithSelector(KGSong kgSong, String saveDir) {
		// The network check comes before the null check, so a null song still shows the no-network
		// toast when offline.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showToast(R.string.no_network);
			return;
		}
		if (kgSong == null) {
			return;
		}
		// Wrapped as a one-element array because the selector extra and the validator both take
		// arrays.
		mDownloadSongs = new KGSong[] { kgSong };
		mDownloadDir = saveDir;
		Intent intent = new Intent(getActivity(), MusicSelectActivity.class);
		if (kgSong.getDisplayName() != null) {
			intent.putExtra("title_name_key", kgSong.getDisplayName());
		}
		intent.putExtra("save_dir_key", saveDir);
		intent.putExtra("download_songs", mDownloadSongs);
		intent.putExtra("download_type", 1);
		// The fragment's own startActivityForResult sends the result back to this fragment's
		// onActivityResult with REQUESTCODE_DOWNLOAD.
		startActivityForResult(intent, REQUESTCODE_DOWNLOAD);
	}

	/** A local or played song: downloaded as its song. */
	public void downloadMusicWithSelector(com.zaltatro.android.common.entity.LocalMusic music, String saveDir) {
		// Null music becomes a null song, which the main overload ignores after its network check.
		downloadMusicWithSelector(music == null ? null : music.toKGSong(), saveDir);
	}

	public void downloadMusicWithSelector(com.zaltatro.android.common.entity.KGMusic music, String saveDir) {
		downloadMusicWithSelector(music == null ? null : music.toKGSong(), saveDir);
	}

	/**
	 * The selector's answer (quality, folder, overwrite): the songs are checked on the download
	 * looper and queued; songs that need VIP are left out after the user confirms.
	 */
	protected void onMusicQualitySelected(Intent intent) {
		if (intent == null || mDownloadSongs == null || mDownloadSongs.length == 0) {
			return;
		}
		final KGSong[] songs = mDownloadSongs;
		String dir = intent.getStringExtra("save_dir_key");
		// A folder returned by the selector takes precedence over the one passed to
		// downloadMusicWithSelector.
		final String saveDir = dir != null ? dir : mDownloadDir;
		final boolean isCover = intent.getBooleanExtra("is_cover_download", false);
		// Maps the selector's integer back to a SongQuality by value, skipping QUALITY_NONE. With
		// no match it stays QUALITY_SUPER, and if several constants share the value the last in
		// declaration order wins; a missing extra reads as 1.
		int value = intent.getIntExtra("quality_key", 1);
		SongQuality selected = SongQuality.QUALITY_SUPER;
		for (SongQuality q : SongQuality.values()) {
			if (q != SongQuality.QUALITY_NONE && q.getValue() == value) {
				selected = q;
			}
		}
		final SongQuality quality = selected;
		// Validation is posted to the download thread, off the main thread. The callbacks route
		// dialogs through runOnUiThread, while onSuccess queues downloads on whatever thread calls
		// it.
		new Handler(getDownloadLooper()).post(new Runnable() {
			@Override
			public void run() {
				DownloadValidator.getInstance().validate(songs, quality, new DownloadValidator.Callback() {
					@Override
					public void onSuccess(KGSong[] s, SongQuality q) {
						queueDownloads(s, q, saveDir, isCover);
					}

					@Override
					public void onError(String errorMsg) {
						showDownloadErrorMsg(errorMsg);
					}

					@Override
					public void onVipRequired(final KGSong[] freeSongs, KGSong[] vipSongs, final SongQuality q) {
						// With 3 VIP songs the message counts 3. After confirmation only freeSongs
						// are queued, and an empty freeSongs makes queueDownloads return without
						// queuing anything.
						final String message = "您选择的歌曲有" + vipSongs.length + "首需要VIP用户才可以下载";
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AccountDialogUtil.showConfirm(getActivity(), message,
										new DownloadValidator.ConfirmListener() {
											@Override
											public void onConfirm() {
												// Queueing after confirmation is posted back to the
												// download thread instead of running inside the
												// confirm callback.
												new Handler(getDownloadLooper()).post(new Runnable() {
													@Override
													public void run() {
														queueDownloads(freeSongs, q, saveDir, isCover);
													}
												});
											}
										});
							}
						});
					}
				});
			}
		});
	}

	private void queueDownloads(KGSong[] songs, SongQuality quality, String saveDir, boolean isCover) {
		if (songs == null || songs.length == 0) {
			return;
		}
		// A single song also goes through DownloadServiceUtil.prepareDownload with the folder.
		// Batches go straight to addDownloads, which takes no folder, so saveDir is not used for
		// them.
		if (songs.length == 1) {
			DownloadServiceUtil.prepareDownload(songs[0], quality, saveDir);
			DownloadJobManager.getInstance().addDownload(songs[0], quality, isCover);
		} else {
			DownloadJobManager.getInstance().addDownloads(songs, quality, isCover);
		}
		// Sent on the application context after both single and batch queueing.
		sendBroadcast(new Intent("com.zaltatro.playerHD.add_to_download_manager"));
	}

	/** Shows why a download could not start (may be called off the UI thread). */
	protected void showDownloadErrorMsg(final String errorMsg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AccountDialogUtil.showMessage(getActivity(), errorMsg);
			}
		});
	}
}
