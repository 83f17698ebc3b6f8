/*
 * Shows one ranking list's songs in a paged list with a cover header, tap-to-play, context-menu
 * actions and a multi-select edit mode. Pages are fetched one at a time: loadNextPage posts to
 * DataLoadHandler on the work looper, which calls the subclass's requestPage and forwards the
 * outcome to resultHandler. resultHandler appends songs, swaps footers and switches between the
 * loading, list, empty and retry views. Both handlers share the requesting and loadingMore flags,
 * currentPage and totalCount, which together gate further loads. The cover is decoded or
 * downloaded, blurred on ImageHandler's looper and faded in behind the header by resultHandler,
 * while a broadcast receiver keeps playing, stopped and local marks in step with the player.
 */
package com.zaltatro.playerHD.app.netmusic.bills.rankinglist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.TaskExecutor;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.share.ShareLoadingDialog;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaybackKeyUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiStatisticsTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.ListActionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment-榜单详细页-歌曲列表
 */
public abstract class AbsRanklistNetSongListFragment extends PadDelegateFragment {

	/**
	 * Created in initViews but attached to the list only when the first page succeeds; each
	 * successful page appends through addSongs, so getCount is the number of songs loaded so far.
	 */
	protected BillsAdapter songAdapter; // 歌曲Adapter

	protected String title;
	protected String coverUrl;
	/**
	 * Local cover file; loadCover fills it from coverUrl before downloading, so later calls decode
	 * the cached file instead.
	 */
	protected String coverPath;

	protected ImageLoader imageLoader;

	/**
	 * Number of the last page requested, counted from 1. DataLoadHandler raises it before each
	 * request and every failure lowers it again, so a retry asks for the same page.
	 */
	protected int currentPage = 0; // 当前页
	protected int pageSize = 20; // 每页的大小20
	/**
	 * Runs page requests on the work looper; it is created in onActivityCreated, so loadNextPage
	 * must not run earlier.
	 */
	private AbsRanklistNetSongListFragment.DataLoadHandler dataHandler = null; // 数据Handler

	/**
	 * Set on the worker when a request starts and cleared by removeLoadingFooter or a thrown
	 * request; the scroll listener starts no load while it is set.
	 */
	private boolean loadingMore = false; // 正在加载更多

	/**
	 * Guards the one-time setAdapter call made on the first successful page.
	 */
	private boolean adapterBound = false; // 是否已经把adapter设置到listview

	/**
	 * Data index (header rows excluded) of the row last started from this list, or -1 before any.
	 */
	protected int playingPosition = -1;
	// 一键分享的dialog
	private final ShareLoadingDialog shareDialog = null;
	private boolean enablePlayMode = true;

	private TextView editModeTitleView;
	private CheckBox editModeCheckBox;
	private View normalHeaderBg; // 普通Bar背景
	private View editModeHeaderBg; // 编辑模式Bar背景
	private View editModeButton;
	/**
	 * Snapshot of the adapter's songs taken when play-all is tapped and read later by MSG_PLAY_ALL
	 * on the work looper.
	 */
	private KGSong[] selectedSongs;
	private AbsRanklistNetSongListFragment.ImageHandler imageHandler;
	/**
	 * Target width in pixels of the blurred header; set only by the orientation callbacks.
	 */
	private int blurWidth;

	/**
	 * Server total; -1 until the first success, which never equals an adapter count, so the first
	 * loadNextPage always passes its check.
	 */
	private int totalCount = -1; // 歌曲总数

	private LinearLayout loadingBar, refreshBar;
	private int bottomBarHeight, titleBarHeight; // 底部bar高度，标题栏高度
	private View loadingFooter; // 加载中footer
	private KGImageView headCover;
	private View coverBgView;
	/**
	 * Data index of the row showing the progress mark, so the next click can hide it.
	 */
	private int lastClickedPosition = 0; // 上次点击的条目

	protected BillsAdapter getSongAdapter() {
		return songAdapter;
	}

	protected void refreshListLayout() {
		if (getListDelegate() != null) {
			ListViewUtil.refreshLayout(getListDelegate().getListView());
		}
	}

	// 更新歌曲列表
	protected void loadNextPage() {
		// A request is queued only while fewer songs are loaded than the server total and none is
		// in flight. Clearing message 0 and resending it 50 ms later folds rapid calls into one
		// request; requesting stays true until resultHandler handles the outcome.
		if (totalCount != songAdapter.getCount() && !requesting) {
			requesting = true;
			dataHandler.removeMessages(0);
			dataHandler.sendEmptyMessageDelayed(0, 50);
		}
	}

	/**
	* 移除脚部加载更多
	*/
	private void removeLoadingFooter() {
		LogUtil.debug("LDMSS去除了腿部");
		loadingMore = false;
		// Clearing loadingMore lets the scroll listener load again. The footer is removed only
		// once the list has an adapter; the same view is added back when more pages remain.
		if (getListDelegate().getListView() != null && getListDelegate().getListView().getAdapter() != null && loadingFooter != null) {
			getListDelegate().removeFooterView(loadingFooter);
		}
	}

	/**
	 * These three hooks switch the visible view after each load; subclasses may override them.
	 */
	protected void onLoadError() {
		showRetryView();
	}

	protected void onLoadSuccess() {
		showListView();
	}

	protected void onLoadEmpty() {
		showEmptyView();
	}

	/**
	 * Called on the work looper with the 1-based page number; a thrown exception is treated as a
	 * network failure, a null return as a failed response.
	 */
	protected abstract BillsPageResult requestPage(int position) throws Exception;

	protected abstract boolean playAllSongs(KGSong[] kgSongs);

	protected abstract boolean playSongsAt(KGSong[] kgSongs, int position);

	/**
	 * Called right after requestPage; its delay, URL, server address and error code feed
	 * reportStatistics.
	 */
	protected abstract PageInfo createPageInfo();

	protected abstract View createLoadingFooter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_netmusic_rank_detail_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Delegates are enabled here so the list and title delegates exist when onActivityCreated
		// builds the views.
		setupDelegates();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: both handlers and hostActivity must exist before initViews, because
		// loadCover there posts to imageHandler and the image loader and cover URL lookup use
		// hostActivity.
		setInvokeFragmentFirstStartBySelf();
		imageHandler = new AbsRanklistNetSongListFragment.ImageHandler(getWorkLooper());
		dataHandler = new AbsRanklistNetSongListFragment.DataLoadHandler(getWorkLooper());
		hostActivity = getActivity();
		registerListChangeReceiver();
		initViews(getView());
		getTitleDelegate().setTitleBackground(R.drawable.common_title_bar_translucent_bg);
		getTitleDelegate().setShowDivider(false);
		showLoadingView();
	}

	/**
	 * Listens for list changes, stop state, edit-mode requests and local audio changes; it also
	 * resets paging to page 0 with 20 songs a page. onDestroyView unregisters it.
	 */
	private void registerListChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.music.listchanged");
		filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		filter.addAction("com.zaltatro.playerHD.net_music_list_edit_mode_action");
		filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
		registerReceiver(listChangeReceiver, filter);
		currentPage = 0;
		pageSize = 20;
	}
	private void setupDelegates() {
		if (enablePlayMode) {
			enablePlayModeDelegate();
		}
		enableTitleDelegate();
		enableListDelegate(new ListActionCallback() {
			@Override
			public void onItemSelected(int position) {
			}

			@Override
			public boolean isMenuEnabled(int position) {
				return AbsRanklistNetSongListFragment.this.isItemClickable(position);
			}

			@Override
			public void onMenuItemClick(MenuItem item, final int position, View view) {
				EasyTraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());
				switch (item.getItemId()) {
					case R.id.pop_rightmenu_play:
						PlaybackServiceUtil.insertPlay(getApplicationContext(), songAdapter.getItem(position), true);
						break;
					case R.id.pop_rightmenu_playlater:
						// The position is queued first and consumed by inserPlay through
						// insertHandler when the fly-out animation ends, so several quick taps
						// each add an entry.
						pendingPlayPositions.add(position);
						ActionHelper.startPlayLaterAnimation(hostActivity, view, new ActionHelper.ContextMenuCallback() {
							@Override
							public void onComplete() {
								insertHandler.sendEmptyMessage(1);
							}
						});
						break;
					case R.id.pop_rightmenu_addto:
						KGSong addsong = songAdapter.getItem(position);
						CommonActionHelper.addToPlaylist(hostActivity, addsong, -1L);
						break;
					case R.id.pop_rightmenu_info: {
						KGSong songInfo = songAdapter.getItem(position);
						CommonActionHelper.showSongInfo(songInfo.getKGMusic(), AbsRanklistNetSongListFragment.this);
						break;
					}
					case R.id.pop_rightmenu_shareto: {
						// Sharing needs both a network connection and online mode; each failure
						// shows its own message and shares nothing.
						if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
							showToast(R.string.no_network);
							break;
						}
						if (!AppConfig.isOnline()) {
							NetworkUtil.showOfflineDialog(getContext());
							break;
						}
						KGSong kgsong = songAdapter.getItem(position);
						ShareSongConverter.shareSong(getContext(), ShareSongConverter.buildShareData(kgsong));
						break;
					}
					case R.id.pop_rightmenu_download: {
						KGSong song = songAdapter.getItem(position);
						if (song != null) {
							String saveDir = PathConstants.DOWNLOAD_DIR;
							downloadMusicWithSelector(song, saveDir);
						}
						break;
					}
					case R.id.pop_rightmenu_match_mv:
						MVOperator MvOperator = new MVOperator(AbsRanklistNetSongListFragment.this);
						MvOperator.matchMv(songAdapter.getSongList(), getSourcePath(), position);
						break;
				}

			}

			@Override
			public void onListItemClick(ListView l, final View v, final int position, long id) {
				// Without network or online mode a tap can still pause the playing song or play a
				// local copy; a song with no local file at the chosen quality and not downloaded
				// stops here with a message.
				boolean isAvalidNetSetting = NetworkUtil.isNetworkAvailable(getApplicationContext());
				boolean isOnLine = AppConfig.isOnline(); // 在线模式
				if (!isAvalidNetSetting || !isOnLine) {
					// List positions include header rows, so they are shifted to adapter indexes;
					// a footer tap gives an index at or past the count and is ignored.
					int tempPos = position - l.getHeaderViewsCount();
					if (tempPos < songAdapter.getCount()) {
						KGSong song = songAdapter.getItem(tempPos); // 得到该条目
						if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
							return;
						}
						boolean isDownload = song.isDownloaded();
						SongQuality quality = CommonActionHelper.getPlayQuality(getApplicationContext());
						if (SongDao.findLocalId(song, quality) == -1 && !isDownload) {
							if (!isAvalidNetSetting) {
								showToast(R.string.no_network);
								return;
							}
							if (!isOnLine) {
								NetworkUtil.showOfflineDialog(getContext());
								return;
							}
						}

					}
				}
				int i = position - l.getHeaderViewsCount();
				int count = songAdapter.getCount();
				if (i < count) {
					final KGSong song = songAdapter.getItem(i);// 得到该条目
					// The tapped row is marked as playing before playback starts, so the list
					// redraws at once.
					songAdapter.setPlayingIndex(i);// 设置当前播放条目
					notifyAdapterChanged(songAdapter);// 通知adapter 数据改变（主要刷新效果）

					// 如当前播放条目设置为已播的，但是在此处点中
					if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						if (PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();// 如正在播放则此处进行暂停
						} else {
							PlaybackServiceUtil.play();// 如暂停的话此处回复播放
						}
						playingPosition = i;

					} else if (playingPosition == i && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
						View view = l.getChildAt(i - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
						if (view == null) {
							view = v;
						}
						ActionHelper.startClickAnimation(getApplicationContext(), view, new ActionHelper.ContextMenuCallback() {
							@Override
							public void onComplete() {
								PlaybackServiceUtil.play();

							}
						});
					} else {
						// A data index becomes a visible-child index by subtracting the first
						// visible position and adding the header count. Example: with one header,
						// first visible position 3 and lastClickedPosition 5, the child is 5 - 3 +
						// 1 = 3. Null means that row is off screen and has no mark to clear.
						View lastView = getListDelegate().getListView().getChildAt(lastClickedPosition - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
						if (lastView != null && lastView.findViewById(android.R.id.progress) != null) {
							// The progress mark moves from the previous clicked row to this one.
							lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
						}
						if (v.findViewById(android.R.id.progress) != null) {
							v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
						}
						lastClickedPosition = i;
						final int playPosition = i;
						if (song != null) {
							View view = l.getChildAt(i - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
							if (view == null) {
								view = v;
							}
							// Playback starts only when the click animation completes;
							// playPosition is a final copy so the callback uses this click's
							// index.
							ActionHelper.startClickAnimation(getApplicationContext(), view, new ActionHelper.ContextMenuCallback() {
								@Override
								public void onComplete() {
									playFromPosition(playPosition);
								}
							});
							playingPosition = i;
						}
						BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_LIST_ITEM.withSource(getSourcePath())));
					}
				}
			}
		});

		// Keeps the edit bar's title and select-all checkbox in step with the edit-mode delegate.
		enableEditModeDelegate(new EditModeCallback() {
			@Override
			public void onEditModeExit() {
				if (editModeCheckBox != null) {
					editModeCheckBox.setChecked(false);
				}
				updateEditModeBar();
			}

			@Override
			public void onTitleChanged(String titleText) {
				if (editModeTitleView != null) {
					editModeTitleView.setText(getEditModeDelegate().getTitleText());
				}
			}

			@Override
			public void onSelectionChanged() {
				if (editModeCheckBox != null) {
					editModeCheckBox.toggle();
				}
			}

			@Override
			public void onSelectAllChanged(boolean checked) {
				if (editModeCheckBox != null) {
					editModeCheckBox.setChecked(checked);
				}
			}

		});
		initDelegates();
	}

	/**
	 * Same playback path as a row click, driven by the play animation; afterwards the playing
	 * index is stored and the adapter redraws its playing marks.
	 */
	protected void playWithAnimation(final int playPos, View v) {
		ActionHelper.startPlayAnimation(getContext(), v, new ActionHelper.ContextMenuCallback() {
			@Override
			public void onComplete() {
				playFromPosition(playPos);
				playingPosition = playPos;
				refreshSongAdapter();
			}
		});
	}

	private void refreshSongAdapter() {
		notifyAdapterChanged(songAdapter);
		songAdapter.refreshPlayingState();
	}

	/**
	 * Plays the whole loaded list from playPosition, which must be a valid adapter index. The
	 * subclass's playSongsAt is tried first; when it returns false the list goes to the player as
	 * KGMusic entries with the fixed argument -3.
	 */
	private void playFromPosition(int playPosition) {
		KGSong[] songs = songAdapter.getSongArray();
		KGMusic[] musics = new KGMusic[songs.length];
		for (int i = 0; i < songs.length; i++) {
			musics[i] = songs[i].getKGMusic();
		}
		// 歌曲长度大于零
		if (songs != null && songs.length > 0) {
			// 通过playpostion:播放点 找到播放歌曲
			KGSong[] netPlaySongs = {songs[playPosition]};
			// 拼凑播放歌曲信息
			String key = PlaybackKeyUtil.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getExtName());
			// The played song's key, built from its hash and extension, is traced before playback
			// starts.
			BackgroundServiceUtil.tracePlayNow(key);
			if (!playSongsAt(songs, playPosition)) {
				PlaybackServiceUtil.playAll(hostActivity, musics, playPosition, (long) -3);
			}
		}
	}

	// 稍后播放的条目位置
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();
	private Activity hostActivity;

	private void initViews(View view) {
		titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
		bottomBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bills_detail_slideheader_bottombar_content_height);
		loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) view.findViewById(R.id.refresh_bar);

		// Retry shows the loading view and asks again for the page that failed, since every
		// failure rolls currentPage back.
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingView();
				loadNextPage();
			}
		});

		headCover = (KGImageView) view.findViewById(R.id.ranklist_head_cover);
		coverBgView = view.findViewById(R.id.ranklist_bg_header_cover);
		registerForContextMenu(getListDelegate().getListView());
		initEditModeViews(view);
		loadingFooter = createLoadingFooter();
		getListDelegate().addFooterView(loadingFooter);
		imageLoader = new ImageLoader(hostActivity);
		loadCover();
		getListDelegate().getListView().setDivider(null);
		songAdapter = new BillsAdapter(this, true, null, getListDelegate().getMenuListener(), null, ListAdapterFactory.create(this));
		showLoadingView();
		// When the list stops or flings with its last row in view and no load is running, the next
		// page is requested; in offline mode the footer is dropped and the offline dialog shown
		// instead.
		getListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
					// The list's count includes header and footer rows, so this holds once the
					// final row is visible.
					if (view.getLastVisiblePosition() >= view.getCount() - 1) {
						if (loadingMore == false) {
							if (NetworkUtil.isOfflineMode(getApplicationContext())) {
								removeLoadingFooter();
								NetworkUtil.showOfflineDialog(getContext());
							} else {
								loadNextPage();
							}
						}
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Returns a footer showing how many songs are loaded, or null for an empty adapter so callers
	 * add nothing.
	 */
	private View createCountFooter() {
		if (getListDelegate().getAdapter().getCount() > 0) {
			View view = MediaActivity.getInstance().getLayoutInflater().inflate(R.layout.playlist_list_foot,null);
			TextView listSizeTextView = (TextView) view.findViewById(R.id.list_size_text);
			listSizeTextView.setText("共有" + getListDelegate().getAdapter().getCount() + "首歌曲");
			return view;
		}
		return null;

	}

	/**
	 * Shows exactly one of the two header backgrounds according to edit mode and keeps the header
	 * container visible.
	 */
	private void updateEditModeBar() {
		if (getEditModeDelegate().isEditMode()) {
			editModeHeaderBg.setVisibility(View.VISIBLE);
			normalHeaderBg.setVisibility(View.GONE);
		} else {
			editModeHeaderBg.setVisibility(View.GONE);
			normalHeaderBg.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.common_list_header_container).setVisibility(View.VISIBLE);
	}

	private void initEditModeViews(View view) {
		editModeHeaderBg = view.findViewById(R.id.common_bar_edit_mode_header_bg);
		normalHeaderBg = view.findViewById(R.id.common_bar_header_bg);
		editModeHeaderBg.setVisibility(View.GONE);
		editModeHeaderBg.setOnClickListener(headerClickListener);
		editModeButton = view.findViewById(R.id.list_common_bar_header_editmode);
		editModeButton.setOnClickListener(headerClickListener);
	}

	protected void showLoadingView() {
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		getListDelegate().getListView().setVisibility(View.GONE);
	}

	private void showListView() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		getListDelegate().getListView().setVisibility(View.VISIBLE);
	}

	private void showEmptyView() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		// Unlike the other states, the list is hidden with INVISIBLE here, so it keeps its layout
		// space.
		getListDelegate().getListView().setVisibility(View.INVISIBLE);
		// The refresh button inside the retry bar is hidden too, so an empty list offers no retry.
		getView().findViewById(R.id.btn_refresh).setVisibility(View.INVISIBLE);
	}

	private void showRetryView() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
		getListDelegate().getListView().setVisibility(View.GONE);
	}

	private Handler insertHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					inserPlay(pendingPlayPositions, songAdapter);
					break;
			}
		}
	};
	/**
	 * List change refreshes playing marks; stop clears the stopped song's mark when both hash and
	 * extension come with it; an edit-mode request opens edit mode with the sent title; a local
	 * audio change re-marks local songs.
	 */
	private final BroadcastReceiver listChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)) {
				refreshAdapter();
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				if (hash != null && ext != null) {
					songAdapter.markStopped(hash, ext);
				}
				notifyAdapterChanged(songAdapter);
			} else if ("com.zaltatro.playerHD.net_music_list_edit_mode_action".equals(action)) {
				title = intent.getStringExtra("mTitle");
				enterEditMode(false);
			} else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
				// Local marks are recomputed on a background executor, and the redraw is posted to
				// the UI thread only while the fragment is still attached.
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									songAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				});
			}
		}
	};

	/**
	 * Edit mode opens only when songs are loaded; the header-click flag is not used here.
	 */
	protected void enterEditMode(boolean isHeaderViewClick) {
		BillsAdapter adapter = getSongAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			getEditModeDelegate().setEditType(4);
			getEditModeDelegate().setTitle(title);
			getEditModeDelegate().setSourcePath(getSourcePath());
			getEditModeDelegate().startEditMode(adapter, getListDelegate().getListView());
			updateEditModeBar();
		} else {
			showToast(R.string.to_editmode_song_is_empty);
		}
	}

	protected void notifyAdapterChanged(BaseAdapter adapter) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	protected boolean isItemClickable(int position) {
		return position != 0;
	}


	private final View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EasyTraceTask.traceClick(v.getId(), getContext(), getSourcePath());
			switch (v.getId()) {
				case R.id.list_common_bar_header_randomplay:
				case R.id.list_common_bar_header_randomplay_header_view:
					selectedSongs = songAdapter.getSongArray();
					if (selectedSongs != null && selectedSongs.length == 0) {
						showToast(R.string.emptyplaylist);
					} else {
						// Removing before sending leaves at most one play-all queued, so rapid
						// taps play once.
						imageHandler.removeMessages(ImageHandler.MSG_PLAY_ALL);
						imageHandler.sendEmptyMessage(ImageHandler.MSG_PLAY_ALL);
					}
					break;

				case R.id.list_common_bar_header_editmode:
				case R.id.list_common_bar_header_editmode_header_view:
					enterEditMode(true);
					break;
				case R.id.common_editmode_bar_checkbox_layout:
				case R.id.common_editmode_bar_checkbox_layout_header_view:
					if (getEditModeDelegate() != null) {
						getEditModeDelegate().toggleSelectAll();
					}
					break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Queued load, blur and result messages are dropped before the view goes, so no pending
		// work reaches a destroyed layout; the receiver from onActivityCreated is released here.
		dataHandler.removeCallbacksAndMessages(null);
		imageHandler.removeCallbacksAndMessages(null);
		dataHandler.removeCallbacksAndMessages(null);
		resultHandler.removeCallbacksAndMessages(null);

		unregisterReceiver(listChangeReceiver);
		super.onDestroyView();
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		// The cover is reset and image loads cancelled on stop; onFragmentRestart reloads it
		// through loadCover.
		headCover.setImageResource(R.drawable.ic_billsdetail_bg_default);
		imageLoader.cancelAll();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		updateEditModeBar();
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		loadCover();
	}

	protected void refreshAdapter() {
		if (songAdapter != null) {
			songAdapter.refreshPlayingState();
			notifyAdapterChanged(songAdapter);
		}
	}

	private boolean requesting = false;
	private PageInfo pageInfo = null;
	/**
	 * Sends one realtime statistic per load with fixed category, function and channel codes;
	 * callers pass 1 for success and 0 for failure. A request that threw before createPageInfo
	 * reports the previous page's details, or none.
	 */
	protected void reportStatistics(int code) {
		StatisticsData data = new StatisticsData();
		data.setCategory(8);
		data.setResult(code);
		data.setFunctionId(22);
		if (pageInfo != null) {
			data.setDuration(pageInfo.getDelay());
			data.setUrl(pageInfo.getUrl());
			data.setServerIp(pageInfo.getServerIp());

			data.setErrorCode(pageInfo.getErrorCode());
		}
		data.setChannel(2);
		StatisticsReporter.report(new RealtimeStatTask(getApplicationContext(), data));
	}

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();
		updateBlurWidth(0);
	}

	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();
		updateBlurWidth(1);
	}

	private void updateBlurWidth(int orientation) {
		// Takes 80 percent of the width left beside the navigation panel. Example: a 1280 px
		// screen and a 200 px panel give (1280 - 200) * 0.8 = 864.
		blurWidth = (int) ((DeviceUtil.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(navWidthResIds[orientation])) * 0.8f);
	}

	/**
	 * Scales the cover to blurWidth keeping its aspect ratio, crops it to blurWidth by 163 dp,
	 * then blurs it with radius 100.
	 */
	private Bitmap blurBitmap(Bitmap source) {
		Bitmap blurBmp = scaleBitmap(source, blurWidth);
		blurBmp = BitmapUtils.crop(blurBmp, blurWidth, NetworkUtil.dip2px(hostActivity, (float) 163));
		blurBmp = BlurUtils.blur(getContext(), blurBmp, 100);
		return blurBmp;
	}

	private Bitmap scaleBitmap(Bitmap source, int targetWidth) {
		// Example: a 500 x 450 cover with target 864 gives scale 1.728 and height 777.
		float scale = 1f * targetWidth / source.getWidth();
		int targetHeight = (int) (source.getHeight() * scale);
		return BitmapUtils.resize(source, targetWidth, targetHeight);
	}

	protected void setBlurBackground(Object bmp) {
		// Null or non-bitmap input, such as a failed blur, leaves the background as it was;
		// otherwise it fades in over one second and stays.
		if (bmp != null && bmp instanceof Bitmap) {
			Bitmap localBitmap = (Bitmap) bmp;
			coverBgView.setBackgroundDrawable(BitmapUtils.toDrawable(localBitmap));
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setFillAfter(true);
			coverBgView.startAnimation(alphaAnimation);
		}
	}

	/**
	 * A cached file is decoded directly; otherwise loadImage may return a bitmap at once, or null
	 * and deliver it later through the listener. Any bitmap is shown and a blur queued; with none
	 * yet the default image shows. Exceptions are only printed.
	 */
	protected void loadCover() {
		try {
			Bitmap coverBitmap = null;
			if (!TextUtils.isEmpty(coverPath) && new File(coverPath).exists()) {
				File file = new File(coverPath);
				if (file.exists()) {
					coverBitmap = BitmapUtils.decodeFile(coverPath);
				}
			} else {
				// With no cached cover file, the cache path is derived from the URL and stored. A later
				// loadCover, such as on restart, then reads the file instead of downloading.
				String savePath = PathConstants.IMAGE_CACHE_DIR + FileNameUtil.toFileName(coverUrl);
				coverPath = savePath;
				String downloadUrl = NetworkUtil.getImageUrl(hostActivity, coverUrl, 1, false);
				// Both the listener and the immediate path cancel a queued blur before queuing a
				// new one, so only the latest cover gets blurred.
				coverBitmap = imageLoader.loadImage(downloadUrl, savePath, new ImageLoader.ImageLoadListener() {
					@Override
					public void imageLoaded(Bitmap bmp, String imgUrl) {
						if (bmp != null && !TextUtils.isEmpty(imgUrl)) {
							headCover.setImageBitmap(bmp);
							imageHandler.removeMessages(ImageHandler.MSG_BLUR_IMAGE);
							imageHandler.obtainMessage(ImageHandler.MSG_BLUR_IMAGE).sendToTarget();
						}
					}
				});
			}
			if (coverBitmap == null) {
				headCover.setImageResource(R.drawable.ic_billsdetail_bg_default);
			} else {
				headCover.setImageBitmap(coverBitmap);
				imageHandler.removeMessages(ImageHandler.MSG_BLUR_IMAGE);
				imageHandler.obtainMessage(ImageHandler.MSG_BLUR_IMAGE).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads headCover's current drawable, so it must run after the cover is set; any exception or
	 * out-of-memory error yields null, which setBlurBackground ignores.
	 */
	protected Bitmap getBlurredCoverBitmap() {
		Bitmap blurredBitmap = null;
		try {
			Bitmap _10x9Bitmap = BitmapUtils.drawableToBitmap(headCover.getDrawable());
			blurredBitmap = blurBitmap(_10x9Bitmap); // 对原图进行模糊背景做准备
		} catch (Exception | OutOfMemoryError e) {
			// 失败时返回null
		}
		return blurredBitmap;
	}

	/**
	 * updateBlurWidth uses index 0 for landscape and 1 for portrait.
	 */
	private int[] navWidthResIds = {R.dimen.kg_ui_nav_width_landscape, R.dimen.kg_ui_nav_width_portrait};

	/**
	 * Runs on the work looper; blur results go back through resultHandler, which owns the views.
	 */
	private class ImageHandler extends Handler {
		private static final int MSG_BLUR_IMAGE = 4;
		private static final int MSG_SHARE_SONG = 1;
		private static final int MSG_UNHANDLED = 2;
		private static final int MSG_PLAY_ALL = 3;

		public ImageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SHARE_SONG:
					KGSong kgsong = (KGSong) msg.obj;
					ShareSongConverter.shareSongInfo(hostActivity, kgsong.getDisplayName(), kgsong.getHashValue(), kgsong.getFileSize(), kgsong.getDuration());
					shareDialog.hideLoading();
					break;
				// Plays selectedSongs through the subclass first, falling back to cycling playback
				// from the first song.
				case MSG_PLAY_ALL:
					if (!playAllSongs(selectedSongs)) {
						PlaybackServiceUtil.playAllWithCycle(getApplicationContext(), selectedSongs, 0, (long) -3);
					}
					break;
				case MSG_BLUR_IMAGE: {
					resultHandler.obtainMessage(MSG_BLUR_IMAGE, getBlurredCoverBitmap()).sendToTarget();
					break;
				}
			}
		}
	}

	/**
	 * Applies results to the views and ignores them once getView is null: what 1 carries a page
	 * result, 2 a request that threw, MSG_BLUR_IMAGE the blurred bitmap or null.
	 */
	private final Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
				case 1:// 请求结果
					BillsPageResult songResp = (BillsPageResult) msg.obj;
					if (songResp != null) {
						// An unsuccessful response rolls the page back, clears the in-flight flag
						// and shows the retry view.
						if (!songResp.isSuccess()) {
							removeLoadingFooter();
							currentPage--;
							requesting = false;
							onLoadError();
							reportStatistics(0);
							break;
						}
						// The stored total stops loadNextPage once the adapter holds that many
						// songs.
						totalCount = songResp.getTotal();// 歌曲总数
						// 如果请求的数据返回是OK的，而且列表数据还没有绑定到adapter上，需要绑定一下。
						LogUtil.debug("LDMSS获取了数据");
						if (!adapterBound) {
							adapterBound = true;
							getListDelegate().setAdapter(songAdapter);
						}
						ArrayList<KGSong> netSongs = songResp.getSongs();
						// 删除footerview
						removeLoadingFooter();
						if (netSongs != null && netSongs.size() > 0) {
							System.out.println("handleMessage ---> 条件1");
							ScanUtil.setupLocalMarkByNetSong(netSongs);// 标记本地歌
							songAdapter.addSongs(netSongs);// 刷新
							// 如果接口返回的歌曲总数大于已请求页数的歌曲数量
							if (songResp.getTotal() > pageSize * currentPage) {
								// More pages remain while the total exceeds the songs requested so
								// far, counting pageSize per page. Example: with total 45, pages 1
								// (45 > 20) and 2 (45 > 40) get the loading footer; after page 3
								// (45 > 60 fails) the count footer shows 45 songs.
								getListDelegate().addFooterView(loadingFooter);// 加载更多尾巴
							} else {
								View footerView = createCountFooter();
								if (footerView != null) {
									getListDelegate().addFooterView(footerView);
								}
							}
							notifyAdapterChanged(songAdapter);
							if (getEditModeDelegate() != null) {
								getEditModeDelegate().onDataChanged();
							}
							requesting = false;
							onLoadSuccess();
						} else if (netSongs != null && netSongs.size() == 0 && currentPage == 1) {
							// Only an empty first page counts as an empty list; the page is rolled
							// back to 0.
							System.out.println("handleMessage ---> 条件2");
							requesting = false;
							onLoadEmpty();
							currentPage--;
						} else {
							// A null song list, or an empty page after the first, ends the list
							// with the count footer.
							System.out.println("handleMessage ---> 条件3");
							View footerView = createCountFooter();
							if (footerView != null) {
								getListDelegate().addFooterView(footerView);
							}
							notifyAdapterChanged(songAdapter);
							requesting = false;
							onLoadSuccess();
						}
						reportStatistics(1);
						refreshListLayout();
					} else {
						// A null result is handled like a failed response and is also counted in
						// the KPI statistics.
						currentPage--;
						requesting = false;
						// 失败
						onLoadError();
						reportStatistics(0);
						StatisticsReporter.report(new KpiStatisticsTask(getContext(), 2));
					}
					break;
				case 2: { // 加载网络失败
					// The worker has already rolled back the page and reported the failure; only
					// the flag and the retry view remain.
					requesting = false;
					onLoadError();
					break;
				}
				case ImageHandler.MSG_BLUR_IMAGE: {
					setBlurBackground(msg.obj);
					break;
				}

			}
		}
	};

	/**
	 * Performs one page request per message on the work looper and hands the outcome to
	 * resultHandler.
	 */
	class DataLoadHandler extends Handler {

		public DataLoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {

			BillsPageResult songResp = null;
			try {
				loadingMore = true;
				// The page advances before the request so requestPage receives the page being
				// fetched; every failure path lowers it again.
				currentPage++;
				songResp = requestPage(currentPage);
				pageInfo = createPageInfo();
			} catch (Exception e1) {
				// A thrown request is undone here, reported as a failure and signalled to
				// resultHandler as message 2.
				loadingMore = false;
				LogUtil.debug("LDMSS崩溃了");
				currentPage--;
				resultHandler.sendEmptyMessage(2);
				reportStatistics(0);
				return;
			}
			// The result is posted only after waitForFragmentFirstStart returns; this wait happens
			// on the work looper, not on the thread that updates the views.
			waitForFragmentFirstStart();
			android.os.Message message = new android.os.Message();// 获取一个空信息
			message.obj = songResp;
			message.what = 1;
			resultHandler.sendMessage(message);// 交给主线程处理结果
		}
	}
}
