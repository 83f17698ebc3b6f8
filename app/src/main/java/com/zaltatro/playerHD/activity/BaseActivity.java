/*
 * Base activity for the app's screens: each instance starts a background looper thread in onCreate
 * and releases it in onDestroy. When a screen is embedded in a parent activity, key presses and
 * startActivity/startActivityForResult calls are passed to the parent. onResume and onStop compare
 * the top task's package with this app's to hide or show the mini lyric and record whether the app
 * is in the background. downloadSong and downloadSongs store the songs in the static pendingSongs,
 * then either open MusicSelectActivity with request code 256 or queue the download directly. An OK
 * result for that code reaches processSelectedSongs, which saves the songs on a new thread.
 */
package com.zaltatro.playerHD.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zaltatro.android.download.dialog.MusicSelectActivity;
import com.zaltatro.framework.download.DownloadManager;
import com.zaltatro.framework.task.LoadSongsTask;
import com.zaltatro.framework.task.MediaNotifier;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.appwidget.WidgetState;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.service.KugouBackgroundService;
import com.zaltatro.playerHD.skin.SkinActivity;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.DisplayUtils;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.playerHD.utils.SystemUtils;

import java.util.List;

/**
 * 所有Activity要继承的基Activity，封装了一些基本方法。
 */
public class BaseActivity extends SkinActivity {
	/**
	 * Created in onCreate, or lazily by getBackgroundLooper if it is still null, and released in
	 * onDestroy.
	 */
	protected LooperThread looperThread;
	
	/**
	 * KEYCODE_BACK的KeyEvent，可通过dispatchKeyEvent(backKeyEvent)
	 * 来模拟点击手机上的back键。
	 */
	protected final KeyEvent backKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
			KeyEvent.KEYCODE_BACK);
	/**
	 * Shared by showMessage and showMessageRes, and created on first use with the application
	 * context.
	 */
	private Toast toast;
	/**
	 * Built by onCreateDialog for dialog id 1.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * A negative value means unset, and getTitleMode then falls back to the stack depth.
	 */
	private int titleMode = -1;
	/** 暂存待下载的歌曲数据 */
	static KGSong[] pendingSongs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each activity instance gets its own background thread.
		looperThread = new LooperThread("base activity");
		// While this screen is shown, the hardware volume keys change the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Stores the mode once. When the stack depth is zero or more, later getTitleMode calls
		// return this value instead of the current depth.
		titleMode = getTitleMode();
		KugouApplicationHD.displayMode = SystemUtils.getDisplayMode(this);
	}

	protected void onStart() {
		super.onStart();
		SystemUtils.onActivityStart(this);
	}

	protected void onResume() {
		super.onResume();
		// The mini lyric is hidden while a screen of the app is resumed; onStop shows it again
		// once another package's activity is on top.
		if(AppSettings.isMiniLyricEnabled(getApplicationContext())){
			sendBroadcast(new Intent("com.kugouhd.android.music.hideminilyric"));
		}
		// Clears the flag that onStop sets when the app leaves the foreground.
		com.zaltatro.framework.core.lifecycle.ForegroundTracker.setAppInBackground(false);
	}

	protected void onStop() {
		super.onStop();
		// Any exception in these steps, such as an empty task list or a null top activity,
		// silently skips the rest of them.
		try {
			KugouApplicationHD.displayMode = SystemUtils.getDisplayMode(this);
			// Keeps the widget's copy of the display mode in step with the application-wide one.
			WidgetState.displayMode = KugouApplicationHD.displayMode;
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is fetched. Moving between this app's own activities leaves the
			// lyric, notifier and background flag untouched.
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
			if (!getPackageName().equals(
					list.get(0).topActivity.getPackageName())) {
				if(AppSettings.isMiniLyricEnabled(getApplicationContext())){
					sendBroadcast(new Intent("com.kugouhd.android.music.showminilyric"));
				}
				if (KugouApplicationHD.isOnlineMode()
						&& SystemUtils.isNetworkAvailable(this)) {
					// The media notifier is posted only when the app is in online mode and the
					// network is up.
					EventBus.post(MediaNotifier.create(this));
				}
				com.zaltatro.framework.core.lifecycle.ForegroundTracker.setAppInBackground(true);
			}
		} catch (Exception e) {
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当子Activity捕获到按键事件时，会回调父Activity的该方法。
		// event就是原事件，因此保持keyCode不变交给父类处理即可。
		if (getParent() != null) {
			// An embedded screen lets the parent decide, so this class's own super handling is
			// skipped.
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// When embedded, the parent is the dialog's context.
			progressDialog = new ProgressDialog(getParent() == null ? this
					: getParent());
			progressDialog.setMessage(getString(R.string.waiting));
			return progressDialog;
		}
		return super.onCreateDialog(id);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the background thread created in onCreate.
		looperThread.release();
	}

	/** 显示一条文本消息 */
	public void showMessage(String message) {
		// One Toast is reused, so a new message replaces the text of the current one instead of
		// queuing behind it.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(message);
		toast.show();
	}

	/** 显示一条文本资源 */
	public void showMessageRes(int resId) {
		// Uses the same shared Toast as showMessage, so the resource text replaces any message
		// currently shown.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(resId);
		toast.show();
	}

	protected void onInit() {
	}

	/**
	 * 可以在这里个性化设置页面view和data
	 */
	protected void onViewConfigured(View view, int position, boolean isScrolling,
			int touchState) {

	}

	/**
	 * Uses the given context's input method manager but this activity's focused view; if no view
	 * has focus, nothing happens.
	 */
	protected void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 开关输入法
	 */
	protected void toggleKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Shows the soft keyboard if it is hidden and hides it if it is shown.
		manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * Returning true marks every trackball event as handled, so none reaches the default handling.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	/**
	 * 获取后台Looper，做异步调用用
	 */
	protected Looper getBackgroundLooper() {
		// Creating the thread here covers calls made before onCreate has run.
		if (looperThread == null) {
			looperThread = new LooperThread("base activity");
		}
		return looperThread.obtainLooper();
	}
	
	/** The background looper under the name the list screens use. */
	protected Looper getWorkLooper() {
		return getBackgroundLooper();
	}

	/**
	 * 解决背景图使用padding属性造成重复问题
	 */
	protected void setViewBackground(View view, Drawable bg){
		// Setting a background drawable can replace the view's padding with the drawable's own, so
		// the four paddings are saved first and restored afterwards.
		if(view!=null){
			int paddingLeft = view.getPaddingLeft();
			int paddingTop = view.getPaddingTop();
			int paddingRight = view.getPaddingRight();
			int paddingBottom = view.getPaddingBottom();
			view.setBackgroundDrawable(bg);
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}
	/**
	 * Returns false and shows the cloud-updating message while the background service is running.
	 * Otherwise it posts a LoadSongsTask with showAll as 1 or 0, starts the download service task
	 * with type and pLimit, and returns true.
	 */
	protected boolean requestSync(int type, int pLimit, boolean showAll) {
		boolean result = false;
		if (KugouBackgroundService.sRunning) {
			showMessage(getString(R.string.cloud_music_updating));
		} else {
			int showAllInt = showAll ? 1 : 0;
			LoadSongsTask task = new LoadSongsTask(getBaseContext(),
					showAllInt);
			EventBus.post(task);
			DownloadService.startTask(1, type, pLimit);
			result = true;
		}

		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 256 is the request code used for MusicSelectActivity. Other codes and cancelled results
		// go only to super.
		if (resultCode == RESULT_OK && requestCode == 256) {
			processSelectedSongs(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 处理用户选择音质，完成歌曲下载操作
	 * @param data
	 */
	protected void processSelectedSongs(Intent data) {
		// pendingSongs is static, so a parent receiving the result reads the same songs a child
		// stored. The save runs on a new thread with this activity, the result intent and the
		// download manager.
		if (data != null && pendingSongs != null && pendingSongs.length > 0) {
			DownloadManager mgr = DownloadManager.getInstance();
			Thread t = new Thread(new SongSaveTask(this, data, mgr));
			t.start();
		}
	}

	/**
	 * 下载单首歌曲
	 * @param song
	 * @param category
	 */
	protected void downloadSong(KGSong song, String category) {
		// Checks run in order: network, online mode, SD card. The first failure shows its message
		// and nothing is downloaded; a null song is only checked after all three pass.
		if (!SystemUtils.isNetworkAvailable(this)) {
			showMessageRes(R.string.no_network);
		} else if (!KugouApplicationHD.isOnlineMode()) {
			showMessageRes(R.string.offline_tips);
		} else if (!SystemUtils.hasSdCard()) {
			showMessage("没有SD卡，暂时不能下载哦");
		} else {
			if (song == null) return;
			
			// Only a song with download status 1 is queued. Any other status shows the
			// download_exist message with the song's name.
			if (song.getDownloadStatus() == 1) {
				// Replaces any earlier pending batch with a one-element array.
				pendingSongs = new KGSong[1];
				pendingSongs[0] = song;

				if (AppSettings.isQualitySelectEnabled(this)) { // 用户选择显示选择音质对话框
					Intent intent = new Intent(this, MusicSelectActivity.class);
					intent.putExtra("download_songs", pendingSongs);
					// The low size is sent when the bitrate is zero or more, and the high size
					// only when the high file size is positive.
					if (song.getBitrate() >= 0) {
						intent.putExtra("low_size_key", song.getLowSizeText());
					}
					if (song.getHighFileSize() > 0) {
						intent.putExtra("high_size_key", song.getHighSizeText());
					}
					// On wifi the dialog opens with index 1 preselected.
					if ("wifi".equals(KugouApplicationHD.networkType)) {
						intent.putExtra("select_index_key", 1);
					}
					intent.putExtra("save_dir_key", category);
					intent.putExtra("download_num_key", pendingSongs.length);
					// The cache type for the song's id is passed as a string.
					String songIsCachedType = String.valueOf(PlaylistDao.getCacheType(
							this, song.getId()));
					intent.putExtra("song_cached_type",
							songIsCachedType);
					startActivityForResult(intent, 256);
				} else {
					// 按设置使用高音质或低音质
					SongQuality quality = AppSettings
							.isHighQualityPreferred(getBaseContext()) ? SongQuality.QUALITY_HIGH
							: SongQuality.QUALITY_LOW;

					// Without the dialog, quality comes from the high-quality setting, and the
					// add_to_download_manager broadcast follows the add.
					DownloadManager.getInstance().addSong(song, category, quality,
							true); 
					sendBroadcast(new Intent(
							"com.kugouhd.android.add_to_download_manager"));
				}
			} else {
				showMessage(getString(R.string.download_exist, song.getDisplayName()));
			}
		}
	}
	
	/**
	 * 下载多首歌曲
	 * @param songs
	 * @param category
	 */
	protected void downloadSongs(KGSong[] songs, String category) {
		if (!SystemUtils.isNetworkAvailable(this)) {
			showMessageRes(R.string.no_network);
		} else if (!KugouApplicationHD.isOnlineMode()) {
			showMessageRes(R.string.offline_tips);
		} else if (!SystemUtils.hasSdCard()) {
			showMessage("没有SD卡，暂时不能下载哦");
		} else {
			// A null or empty array returns silently, and only after the three checks have passed.
			if (songs == null || songs.length <= 0) return;

			// Stores the caller's array itself, so later changes to it are seen by the result
			// handling.
			BaseActivity.pendingSongs = songs;
			// 用户设置何时显示选择音质对话框
			boolean showQualitySelect = AppSettings
					.isQualitySelectEnabled(getBaseContext());
			// Unlike downloadSong, there is no per-song status check and no size or cache extras.
			if (showQualitySelect) {
				Intent intent = new Intent(this, MusicSelectActivity.class);
				if ("wifi".equals(KugouApplicationHD.networkType)) {
					intent.putExtra("select_index_key", 1);
				}
				intent.putExtra("save_dir_key", category);
				intent.putExtra("download_songs", pendingSongs);
				intent.putExtra("download_num_key",
						pendingSongs.length);
				startActivityForResult(intent, 256);
			} else { // 把选中歌曲添加到下载管理器中去
				// The songs are added on a new thread with SongDownloadTask.
				Thread t = new Thread(new SongDownloadTask(this, songs, category));
				t.start();
			}
		}
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// When embedded, the result is delivered to the parent's onActivityResult, not to this
		// one.
		if (getParent() != null) {
			getParent().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	protected void setTitleMode(int titleMode) {
		// Negative values are ignored, so the mode cannot be reset to the stack-depth fallback.
		if (titleMode >= 0) {
			this.titleMode = titleMode;
			onTitleModeChanged(titleMode);
		}
	}
	
	/**
	* @param mode
	*/
	protected void onTitleModeChanged(int mode) {

	}

	/**
	 * 获取Title模式
	 */
	public int getTitleMode() {
		return titleMode >= 0 ? titleMode : SingleStackActivity
				.getStackDepth();
	}

	/**
	 * 调整ListView的高度适应屏幕，listitemHeight为单项的高度，以dip为单位计算
	 */ 
	protected void adjustListHeight(ListView listView, BaseAdapter adapter,
			int listitemHeight) {
		// With a null adapter the list keeps its current height.
		if (adapter == null)
			return;
		adapter.notifyDataSetChanged();
		// Header and footer views are counted as items of the same height.
		int listCount = adapter.getCount() + listView.getHeaderViewsCount()
				+ listView.getFooterViewsCount();
		// 获得单项的高度
		int Height = DisplayUtils.dip2px(this, listitemHeight);
		// 根据button大小计算得到首页 top Title 底部播放栏的像素高度
		if (KugouApplicationHD.titleHeight == 0) {
			// Measured once and kept in the application-wide field; zero means not measured yet.
			KugouApplicationHD.titleHeight = getResources().getDrawable(R.drawable.btn_title_navigation_default).getIntrinsicHeight();
		}
		if (KugouApplicationHD.playbackBarHeight == 0) {
			KugouApplicationHD.playbackBarHeight = MediaActivity.getPlaybackBarHeight();
		}
		// 计算最终全部项的合计高度
		int LVactulHeight = listCount * Height + KugouApplicationHD.titleHeight + KugouApplicationHD.playbackBarHeight;
		DebugLog.log("debug", "listHeight=" + LVactulHeight);
		DebugLog.log("debug", "Utils.dip2px(this, mListItemHeight)="
				+ DisplayUtils.dip2px(this, listitemHeight)
				+ ",mTitleHeight=" + KugouApplicationHD.titleHeight
				+ ",mPlaybackBarHeight=" + KugouApplicationHD.playbackBarHeight);
		ViewGroup.LayoutParams lParams = listView.getLayoutParams();
		// Example: 10 items at 50dip with density 1.5 give 750px, plus a 60px title and an 80px
		// playback bar, for 890px. On an 800px screen that becomes FILL_PARENT; on a 1000px screen
		// it becomes WRAP_CONTENT.
		if (LVactulHeight >= KugouApplicationHD.screenHeight) {
			// 设置layout里布局的高度，本条语句用来减小闪烁
			lParams.height = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		} else {
			lParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		listView.setLayoutParams(lParams);
	}

	public void startActivity(Intent intent) {
		// When embedded, the parent starts the activity.
		if (getParent() != null) {
			getParent().startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}

	/**
	 * The navigation of the screen changed (selection, counts): the screen is drawn again.
	 */
	protected void refreshNavigation() {
		// Invalidating the decor view makes the whole window draw again.
		getWindow().getDecorView().invalidate();
	}

	/**
	 * 刷新StackView堆栈
	 */
	public void refreshStack() {
		// Nothing happens unless the parent is a SingleStackActivity.
		if (getParent() != null && getParent() instanceof SingleStackActivity) {
			(((SingleStackActivity) getParent())).refreshStack();
		}
	}

	/** Screen mode of the page: 1 portrait, 2 landscape (the tablet's main screen), else as the device turns. */
	protected void setScreenMode(int mode) {
		if (mode == 1) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (mode == 2) {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * Adds the song (row id) to the local list; a net song not stored yet is taken from the play
	 * queue. Tells the user and the lists.
	 */
	protected void addToPlaylist(int songId, int listId, boolean online) {
		// If the row id is not in the database and the song is online, the currently playing song
		// is used. If there is still no song, the method returns without a message.
		KGSong song = PlaylistDao.getSong(this, songId);
		if (song == null && online) {
			song = com.zaltatro.playerHD.utils.PlayerUtils.getCurKGSong();
		}
		if (song == null) {
			return;
		}
		// A positive result means the song was added; zero or less is reported as already in the
		// list.
		if (PlaylistDao.addToPlaylist(this, song, listId) > 0) {
			showMessageRes(R.string.hd1b_added_to_list);
			sendBroadcast(new Intent("com.kugouhd.android.update_audio_list"));
		} else {
			showMessageRes(R.string.cloud_playlist_song_exists);
		}
	}
}
