/*
 * Shows lyric search results for one song as swipeable pages, previews each candidate in step with
 * playback, and applies the chosen one. onCreate reads the song extras, builds the views and sends
 * message 1 to WorkHandler, whose looper runs searchLyrics; that method posts 1, 2 or 3 to
 * UiHandler to show results, refresh or empty. Each page downloads its candidate and registers a
 * LyricManager with LyricPagerManager under its position. progressHandler repeats message 0 to
 * move all pages to the play position, and the use button sends message 2 so applyLyric copies the
 * file, broadcasts a lyric change and finishes through progressHandler message 1.
 */
package com.zaltatro.android.lyric;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.lyric.adapter.AbstractPagerAdapter;
import com.zaltatro.android.lyric.helper.LyricDownloader;
import com.zaltatro.android.lyric.helper.LyricLayoutHelper;
import com.zaltatro.android.lyric.widget.KGSlideLyricView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.TimeFormatUtil;
import com.zaltatro.framework.database.LyricDao;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.framework.lyric.search.LyricCandidate;
import com.zaltatro.framework.lyric.search.LyricSearcher;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.LyricSearchTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.setting.event.PadSubActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LyricSearchResultActivity extends PadSubActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * ViewPager keeps this many pages on each side of the current one, so up to seven page views,
	 * and their lyric downloads, can exist at once.
	 */
	private static int preloadPageLimit = 3;
	private ViewPager pager;
	private LyricPagerAdapter pagerAdapter;
	/**
	 * Built as "artist-track" in onCreate; a missing extra is appended by StringBuffer as the text
	 * "null".
	 */
	private StringBuffer searchKeyword;
	private UiHandler uiHandler;
	private WorkHandler workHandler;
	/**
	 * Replaced by the result of searchLyrics on the work handler's looper, then read by
	 * showResults through UiHandler.
	 */
	private ArrayList<LyricCandidate> lyricList = new ArrayList<LyricCandidate>(
			0);
	private final int initialZero = 0;
	private int currentPosition = 0;
	/**
	 * Id of the candidate on the current page; onClick uses it to look up the downloaded file
	 * path.
	 */
	private long lyricId;
	private String artistName;
	private String trackName;
	private long trackTime;
	private String songHash;
	private LyricDownloader lyricDownloader;
	private TextView useLyricButton;
	private View pagerLayout;
	/**
	 * Page whose lyric was applied, or -1 when none; onClick sets it only once the candidate file
	 * exists.
	 */
	private int usedPosition = -1;
	private TextView curPosView, lyricCountView;
	private KGSong song = null;
	/**
	 * Set by the slide listener while the user drags a lyric view; syncLyricToPlayback does
	 * nothing while it is true.
	 */
	private boolean isDragging = false;
	/**
	 * Makes the layout changes in onWindowFocusChanged run once; lyricCountView's margin is added
	 * to, so repeating them would keep widening it.
	 */
	private boolean needsLayout = true;
	private View loadingBar, refreshBar, emptyView;
	private final int stateHidden = 0;
	private final int stateShown = 1;
	/**
	 * Set to 1 loading, 2 results, 3 refresh and 4 empty by the show methods; onClick acts only in
	 * state 2.
	 */
	private int viewState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lyricDownloader = new LyricDownloader();
		Intent dataIntent = getIntent();
		searchKeyword = new StringBuffer();

		artistName = dataIntent.getStringExtra("artist_name");
		trackName = dataIntent.getStringExtra("track_name");
		song = dataIntent.getParcelableExtra("kgSong");
		searchKeyword.append(artistName).append("-").append(trackName);

		// -1 when the extra is absent; passed to LyricSearcher with the keyword and hash.
		trackTime = dataIntent.getLongExtra("track_time", -1l);
		songHash = dataIntent.getStringExtra("hash");
		setContentView(R.layout.dialog_lyric_search_list_activity);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle(R.string.title_lyric_search);
		getTitleDelegate().setBackButtonVisible(false);
		initViews();
		resizeContent();
		uiHandler = new UiHandler(this);
		workHandler = new WorkHandler(getWorkLooper(), this);

		// Starts the first search; the refresh button sends the same message to search again.
		workHandler.sendEmptyMessage(1);
	}

	private void initViews() {
		loadingBar = findViewById(R.id.loading_bar);
		refreshBar = findViewById(R.id.refresh_bar);
		emptyView = findViewById(R.id.common_empty);
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-search only when the network is up and online mode is allowed,
						// showing loading first so the refresh bar is hidden while the search
						// runs.
						if (!NetworkUtil.isNetworkAvailable(LyricSearchResultActivity.this)) {
							showToast(R.string.no_network);
						} else if (!AppConfig.isOnlineAllowed()) {
							NetworkUtil.showOfflineModeDialog(LyricSearchResultActivity.this);
						} else {
							showLoading();
							workHandler.sendEmptyMessage(1);
						}

					}
				});

		curPosView = (TextView) findViewById(R.id.cur_lyric_pos);

		lyricCountView = (TextView) findViewById(R.id.lyric_count);
		useLyricButton = (TextView) findViewById(R.id.btn_use_lyric);
		pager = (ViewPager) findViewById(R.id.lyric_view_pager);
		pagerAdapter = new LyricPagerAdapter();
		pager.setOffscreenPageLimit(preloadPageLimit);
		pager.setOnPageChangeListener(this);
		ViewCompat.setOverScrollMode(pager, ViewCompat.OVER_SCROLL_NEVER);
		pagerLayout = findViewById(R.id.lyric_pager_layout);
		// Touches on the surrounding layout also drive the pager
		pagerLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionevent) {
				// Pager has side margins, so touches landing on the surrounding layout are
				// forwarded to keep the whole width swipeable.
				return pager.dispatchTouchEvent(motionevent);
			}
		});
		useLyricButton.setOnClickListener(this);
		showLoading();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (needsLayout && hasFocus) {
			ViewGroup.LayoutParams lp = pagerLayout.getLayoutParams();
			if (lp != null) {
				lp.height = LyricLayoutHelper.getPagerHeight(this);
				pagerLayout.setLayoutParams(lp);
			}

			RelativeLayout.LayoutParams viewpagerlp = (RelativeLayout.LayoutParams) pager
					.getLayoutParams();
			if (viewpagerlp != null) {
				viewpagerlp.leftMargin = LyricLayoutHelper
						.getPagerMargin(LyricSearchResultActivity.this);
				viewpagerlp.rightMargin = LyricLayoutHelper
						.getPagerMargin(LyricSearchResultActivity.this);
				pager.setLayoutParams(viewpagerlp);
			}

			RelativeLayout.LayoutParams lyriccount = (RelativeLayout.LayoutParams) lyricCountView
					.getLayoutParams();
			if (lyriccount != null) {
				// Adds the pager margin plus 4 to the current margin, e.g. 10 with a margin of 30
				// becomes 44.
				lyriccount.rightMargin += LyricLayoutHelper
						.getPagerMargin(LyricSearchResultActivity.this) + 4;
				lyricCountView.setLayoutParams(lyriccount);
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) useLyricButton
					.getLayoutParams();

			needsLayout = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending progress tick so it cannot refresh managers after LyricPagerManager is
		// released.
		cancelProgressUpdate();
		LyricPagerManager.getInstance().release();
		lyricDownloader = null;
		slideLyricView = null;
	}

	/**
	 * Front color starts opaque black; onSlideStart turns it to the same grey as the background
	 * and syncLyricToPlayback turns it black again.
	 */
	private void styleLyricView(KGSlideLyricView lyric_view) {
		lyric_view.setRowMargin(getResources().getDimensionPixelSize(
				R.dimen.kg_pad_text_xh_16));
		lyric_view.setFrontColor(0xff000000);
		lyric_view.setAutoGrow(false);
		lyric_view.setBackgroundColor(Color.parseColor("#868686"));
		lyric_view.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.kg_pad_text_xh_20));
		lyric_view.setShowMiddleLine(false);
		lyric_view.setshowTime(false);
	}

	private void setContentVisibility(int visibility) {
		findViewById(R.id.lyric_top_text_container).setVisibility(visibility);
		findViewById(R.id.lyric_pager_layout).setVisibility(visibility);
		findViewById(R.id.btn_use_lyric_container).setVisibility(visibility);

	}

	/**
	 * setAdapter is called on every show; setCurrentPage(0) is called directly to set the page
	 * number and start the progress ticks for the first page, which matches the lyricId seeded in
	 * searchLyrics.
	 */
	private void showResults() {
		viewState = 2;
		setContentVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		pagerAdapter.setData(lyricList);
		pager.setAdapter(pagerAdapter);
		if (lyricList != null && lyricList.size() > 0) {
			// Count text is only written for a non-empty list, e.g. 5 candidates gives "共5条".
			lyricCountView.setText("共" + lyricList.size() + "条");

		}
		setCurrentPage(0);
	}

	private void showRefresh() {
		viewState = 3;
		setContentVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
	}
	
	private void showEmpty() {
		viewState = 4;
		setContentVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
	}

	private void showLoading() {
		viewState = 1;
		setContentVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
	}

	/**
	 * Counter is shown 1-based, so position 2 displays "3".
	 */
	private void setCurrentPage(int position) {
		currentPosition = position;
		LyricPagerManager.getInstance().setCurrentIndex(currentPosition);
		curPosView.setText(String.valueOf(currentPosition + 1));
		scheduleProgressUpdate();
	}

	/**
	 * On results, lyricId, artist and track are taken from the first candidate so they match page
	 * 0. An empty list from a search that reported success shows the empty view, while a failed
	 * search shows the refresh bar; each branch posts a trace task with its own code.
	 */
	private void searchLyrics() {
		LyricSearcher moreOptions = new LyricSearcher(
				searchKeyword.toString(), trackTime, songHash);
		lyricList = moreOptions.search();
		if (lyricList.size() > 0) {
			lyricId = lyricList.get(0).getId();
			artistName = lyricList.get(0).getArtist();
			trackName = lyricList.get(0).getTrack();
			uiHandler.sendEmptyMessage(1);
			BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), -1, false));
		} else if (moreOptions.isSuccess()) {
			uiHandler.sendEmptyMessage(3);
			BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 18, false));

		} else {
			uiHandler.sendEmptyMessage(2);
			BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 0, false));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pagerLayout != null) {
			// Redraws the surrounding layout on each scroll step.
			pagerLayout.invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Page identity fields follow the selected candidate; the button shows the in-use label
		// only when this page is the applied one.
		setCurrentPage(position);
		artistName = pagerAdapter.getItem(position).getArtist();
		trackName = pagerAdapter.getItem(position).getTrack();
		lyricId = pagerAdapter.getItem(position).getId();
		if (usedPosition == currentPosition)
			updateUseButton(true);
		else
			updateUseButton(false);
	}

	private void applyLyric(String originPath) {
		if (originPath != null && FileUtils.exists(originPath)) {
			// Takes the extension from the last dot, e.g. ".krc".
			String ext = originPath.substring(originPath.lastIndexOf("."),
					originPath.length());
			// Drop the "-<id>" suffix and move from the download folder to the lyric folder
			String lrcpath = originPath.replaceAll("-\\d+\\.((krc)|(lrc))", ext);
			lrcpath = lrcpath.replace(PathConstants.LYRIC_DOWNLOAD_DIR, PathConstants.LYRIC_DIR);
			if (FileUtils.exists(lrcpath)) {
				// Existing target is removed before copying so the new candidate replaces it.
				FileUtils.deleteFile(lrcpath);
			}
			FileUtils.copyFile(originPath, lrcpath);
			// New file starts with a zero offset; the broadcast then asks the player side to
			// reload its lyric.
			LyricDao.updateOffset(lrcpath, 0L);
			Intent i = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_lyr");
			sendBroadcast(i);
			// Delay before message 1 shows the success toast and finishes the activity.
			progressHandler.sendEmptyMessageDelayed(1, 100);
		} else {
			Toast.makeText(mContext, "歌词文件仍未加载完成，不可使用", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Page views are inflated fresh for each position and removed in destroyItem; nothing is
	 * reused.
	 */
	class LyricPagerAdapter extends AbstractPagerAdapter<LyricCandidate> {
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			return createItemView(container, position);
		}

		public View createItemView(final ViewGroup parent, final int position) {
			final View convertView = getLayoutInflater().inflate(
					R.layout.dialog_lyric_search_item, null);
			final TextView title = (TextView) convertView
					.findViewById(R.id.title);
			final TextView lyric_time = (TextView) convertView
					.findViewById(R.id.lyric_time);
			final TextView song_time = (TextView) convertView
					.findViewById(R.id.song_time);
			final LinearLayout lyric_container = (LinearLayout) convertView
					.findViewById(R.id.lyric_container);
			final KGSlideLyricView lyric_view = (KGSlideLyricView) convertView
					.findViewById(R.id.lyric_view);
			final RatingBar lyric_score = (RatingBar) convertView
					.findViewById(R.id.lyric_score);

			ViewGroup.LayoutParams lp = lyric_container.getLayoutParams();
			if (lp != null) {
				lp.height = LyricLayoutHelper.getLyricContainerHeight(mContext);
				lyric_container.setLayoutParams(lp);
			}

			LyricCandidate bean = getItem(position);
			if (bean != null) {
				title.setText(bean.getArtist() + " - " + bean.getTrack());
				// Durations are divided by 1000 before formatting, e.g. 215000 gives 215.
				lyric_time.setText("歌词时长"
						+ TimeFormatUtil.formatTime(mContext, bean.getDuration() / 1000l));
				song_time.setText("歌曲时长"
						+ TimeFormatUtil.formatTime(mContext, PlaybackServiceUtil.getDuration() / 1000l));
			}
			styleLyricView(lyric_view);
			enableHardwareLayer(lyric_view);
			lyric_view.setSlidingListener(new SlideLyricView.SlidingListener() {
				@Override
				public long getDuration() {
					return PlaybackServiceUtil.isInitialized() ? PlaybackServiceUtil
							.getDuration() : 0;
				}

				@Override
				public long getCurrentTime() {
					return PlaybackServiceUtil.isInitialized() ? PlaybackServiceUtil
							.getCurrentPosition() : 0;
				}

				@Override
				public void onSlideStart() {
					isDragging = true;
					slideLyricView = lyric_view;
					cancelProgressUpdate();
					lyric_view.setFrontColor(Color.parseColor("#868686"));
				}

				@Override
				public void onSlideTo(long seekTo) {
					isDragging = false;
					LyricPagerManager.getInstance().setTime(seekTo);
					LyricPagerManager.getInstance().refresh();
					scheduleProgressUpdate(3 * 1000);
				}
			});
			// Download is keyed by the candidate id; the callback attaches a new LyricManager to
			// this page only if info is non-null and the data source is prepared, otherwise the
			// page stays without lyric data.
			lyricDownloader.loadLyric(bean.getArtist(), bean.getTrack(), bean.getId() + "", song,
					new LyricDownloader.LoadCallback() {
						@Override
						public void onLoaded(LyricInfo info) {
							if (info != null
									&& PlaybackServiceUtil.isDataSourcePrepared()) {
								LyricManager manager = LyricManager
										.newInstance();
								LyricPagerManager.getInstance().register(position,
										manager);
								manager.addLyricView(lyric_view);
								manager.setLyricData(info.lyricData);
								final long time = PlaybackServiceUtil
										.getCurrentPosition();
								manager.setTime(time);
								manager.refresh();
								LogUtil.d("loadLyric", "position:--" + position);

							}
						}

						@Override
						public void onError(Exception e) {
							LogUtil.d("loadLyric", "--error");

						}
					});

			parent.addView(convertView);
			// Score is divided by 20, e.g. 80 gives a 4.0 rating.
			final float rating = bean.getScore() / 20.0f;
			lyric_score.setRating(rating);
			return convertView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page object returned from instantiateItem is the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Forces a software layer, only on API 11 to 19 and only when needSoftwareLayer() is
		 * true.
		 */
		private void enableHardwareLayer(View view) {
			if (NetworkUtil.needSoftwareLayer()
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& Build.VERSION.SDK_INT < 20) {
				ViewCompat.setLayerType(view, ViewCompat.LAYER_TYPE_SOFTWARE,
						null);
			}
		}

	}

	/**
	 * Built on the thread running onCreate, so results from the search reach the views on that
	 * looper; the weak reference lets a finished activity be collected and its late messages are
	 * ignored.
	 */
	static class UiHandler extends Handler {

		private final WeakReference<LyricSearchResultActivity> activityRef;

		public UiHandler(LyricSearchResultActivity activity) {
			activityRef = new WeakReference<LyricSearchResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LyricSearchResultActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				case 1:
					activity.showResults();
					break;
				case 2:
					activity.showRefresh();
					break;
				case 3:
					activity.showEmpty();
					break;
				}
			}
		}
	};

	/**
	 * Bound to the looper from getWorkLooper, which runs the search (what 1) and the apply step
	 * (what 2, path in obj).
	 */
	static class WorkHandler extends Handler {

		private final WeakReference<LyricSearchResultActivity> activityRef;

		public WorkHandler(Looper looper, LyricSearchResultActivity dialog) {
			super(looper);
			activityRef = new WeakReference<LyricSearchResultActivity>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			LyricSearchResultActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				case 1:
					activity.searchLyrics();
					break;
				case 2:
					String path = (String) msg.obj;
					activity.applyLyric(path);
					break;
				}
			}
		}
	};

	/**
	 * Created during field setup, so it uses the looper of the thread constructing the activity.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Ticks only while the song searched for is the one now playing; a different or
				// empty hash ends the loop because nothing is rescheduled.
				if (!TextUtils.isEmpty(songHash))
					if (!TextUtils.isEmpty(PlaybackServiceUtil
							.getCurrentHashvalue()))
						if (songHash.equals(PlaybackServiceUtil
								.getCurrentHashvalue())) {
							syncLyricToPlayback();
							// Schedules the next tick only while playing, giving a repeating 60 ms
							// loop that stops on pause.
							resumeProgressIfPlaying();
						}
				break;
			case 1:
				updateUseButton(true);
				Toast.makeText(mContext, "歌词设置成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}

	};

	/**
	 * removeMessages first keeps at most one pending tick, however often a page is selected.
	 */
	public void scheduleProgressUpdate() {
		progressHandler.removeMessages(0);
		// delay 60ms to keep on refreshing the progress
		progressHandler.sendEmptyMessageDelayed(0, 60);
	}

	public void scheduleProgressUpdate(long deley) {
		progressHandler.removeMessages(0);
		progressHandler.sendEmptyMessageDelayed(0, deley);
	}

	public void cancelProgressUpdate() {
		progressHandler.removeMessages(0);
	}

	private KGSlideLyricView slideLyricView;

	public void syncLyricToPlayback() {
		try {
			// Skipped during a drag so the user's slide position is not overwritten; any exception
			// from the playback calls is ignored.
			if (PlaybackServiceUtil.isDataSourcePrepared() && !isDragging) {
				final long time = PlaybackServiceUtil.getCurrentPosition();
				LyricPagerManager.getInstance().setTime(time);
				LyricPagerManager.getInstance().refresh();
				if (slideLyricView != null) {
					// Restores the black front color on the last dragged view after onSlideStart
					// greyed it.
					slideLyricView.setFrontColor(Color.BLACK);
				}
			}
		} catch (Exception e) {
		}

	}

	private void resumeProgressIfPlaying() {
		if (PlaybackServiceUtil.isPlaying()) {
			progressHandler.removeMessages(0);
			progressHandler.sendEmptyMessageDelayed(0, 60);
		}
	}

	private void updateUseButton(boolean plain) {
		// true shows the in-use label, false the use label.
		if (plain) {
			useLyricButton.setText("正在使用的歌词");
		} else {
			useLyricButton.setText("使用");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_use_lyric:
			// Acts only when the current page is not already applied and results are showing.
			// usedPosition is set only if the file exists, but the path is sent either way, so
			// applyLyric shows the not-loaded toast for a null or missing file.
			if (usedPosition != currentPosition) {
				if (viewState == 2) {
					String path = lyricDownloader.getLyricPath(String.valueOf(lyricId));
					if (path != null && FileUtils.exists(path)) {
						usedPosition = currentPosition;
					}
					Message msg = workHandler.obtainMessage(2);
					msg.obj = path;
					workHandler.sendMessage(msg);
				}
			}
			break;
		}
	}

}
