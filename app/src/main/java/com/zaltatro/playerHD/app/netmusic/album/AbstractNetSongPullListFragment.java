/*
 * Shows a remote song list under a cover header, with a blurred backdrop, and lets the user play,
 * queue, download, share, edit and favorite its songs. onActivityCreated builds the work handlers,
 * delegates and views, then posts message 6 to workHandler2. That message reads the local playlist
 * row on the work looper and posts message 1 to the base request handler. loadDownloadedData fills
 * billsData from the subclass's fetchBills, and onDataLoaded then attaches and fills the shared
 * BillsAdapter. The UI thread, the work looper, the broadcast receiver and the download listener
 * all read and write the same fields (adapter, localListId, localPlaylistId, offlineState,
 * loginPending, playSongs). Subclasses supply fetchBills, fetchRequestInfo, isEditable,
 * refreshFavoriteState and favoriteAll.
 */
package com.zaltatro.playerHD.app.netmusic.album;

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
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.KGApplication;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.helper.TaskExecutor;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.CloudPlayListFavUserFragment;
import com.zaltatro.android.musiczone.network.FavUsersProtocol;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaybackKeyUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.TitleDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must set listTitle, createUserName, introContent, coverUrl or coverPath, listUserId
 * and albumListId before onActivityCreated, because initViews and loadCover read them there.
 */
public abstract class AbstractNetSongPullListFragment extends AbstractNetRequestFragment {
	/** 离线状态 */
	private int offlineState = 0;

	/** 本地歌单列表ID */
	protected int localListId = -1;

	/**
	 * Stays -1 until work message 6 or loadLocalPlaylistId finds a Playlist row. updateFavoriteBar
	 * treats any value above 0, together with a logged-in user, as the list already being saved.
	 */
	protected int localPlaylistId = -1;

	/** 当前页面标题 */
	protected String listTitle;

	/** 当前页面副标题 */
	protected String listSubtitle;

	/** 标题栏高度 */
	private int titleBarHeight;

	/** 收藏/播放控制高度 */
	private int bottomBarHeight;

	/** 构造适配器的adapter **/
	protected BillsAdapter adapter;

	/** 适配器是否已经attach */
	private boolean adapterAttached = false;

	/** 当前播放的歌曲索引 */
	protected int playingPosition = -1;

	/** 创建人名称 **/
	protected String createUserName;

	/** 封面下载地址 **/
	protected String coverUrl;

	/** 封面本地路径 **/
	protected String coverPath;

	/** 简介 **/
	protected String introContent;

	/** 更新布局的高度 **/
	private int updateLayoutHeight = 0;
	/** 图片模糊程度 **/
	private int blurRadius;

	/**
	 * Receives the loaded bitmap from applyBitmap as its background, faded in over one second.
	 */
	private View headerCoverView;
	/**
	 * Shows the plain cover. getCoverBitmap reads its drawable back to build the blurred copy, so
	 * the cover must be set here first.
	 */
	private ImageView coverImage;
	private TextView titleText;
	private TextView userNameText;
	private TextView introText;
	
	/** 列表用户ID */
	protected int listUserId;

	/** 列表ID */
	protected int albumListId;

	/**
	 * Never reassigned in this class, so setupDelegates always enables the play-mode delegate and
	 * initBarViews binds the random-play view to it.
	 */
	private boolean playModeEnabled = true;

	/**
	 * Captured in onActivityCreated before initViews, which builds the ImageLoader from it; it is
	 * also used for add-to-playlist, the play-later animation and playAll.
	 */
	private Activity hostActivity;

	/**
	 * Paging info from fetchRequestInfo. It stays null until a fetch succeeds, and while null
	 * reportPlayListStat keeps its fixed values.
	 */
	private PageInfo requestInfo = null;

	/**
	 * Each play-later menu click appends its position here before the animation starts. When an
	 * animation ends, the whole list is handed to inserPlay, so quick repeated clicks accumulate.
	 */
	private List<Integer> playLaterPositions = new ArrayList<Integer>();
	/** 是否登陆之前在点击左下角收藏按钮 **/
	private boolean loginPending = false;

	/** 最后点击的item对应的position **/
	private int lastClickPosition = 0;

	/**
	 * The base class's work handler. Case 6 of workHandler2 posts message 1 to it once local state
	 * is known; loadCover posts message 6 to it after the cover is shown.
	 */
	private AbstractNetRequestFragment.WorkHandler requestHandler;
	/**
	 * Runs on getWorkLooper(), so the PlaylistDao, DownloadManager and network calls in
	 * PlaylistWorkHandler stay off the UI thread. The sendWork helpers drop messages while it is
	 * still null.
	 */
	private PlaylistWorkHandler workHandler2;
	/**
	 * Bound to the looper of the thread that builds the fragment. Message 1, sent when a
	 * play-later animation ends, inserts the queued positions into playback.
	 */
	private Handler playLaterHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				inserPlay(playLaterPositions, adapter);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.kg_netmusic_album_song_fragment, container, false);
		return view;
	}

	/**
	 * Only an OK result with request code 256 is routed to onMusicQualitySelected; every result
	 * still reaches the superclass afterwards.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 256) {
				onMusicQualitySelected(data);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Order matters: the handlers and delegates must exist before initViews, which uses the list
	 * view, posts work messages and builds the image loader.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		workHandler2 = new PlaylistWorkHandler(getWorkLooper());
		requestHandler = this.getWorkHandler();
		setupDelegates();
		this.hostActivity = getActivity();
		initViews(getView());

		// The title bar gets the translucent background drawable but is then marked not
		// translucent.
		getTitleDelegate().setBackgroundRes(
				R.drawable.common_title_bar_translucent_bg);
		getTitleDelegate().setTranslucent(false);
		// A title click is routed to onShareClick, the same hook used by the share button.
		getTitleDelegate().setOnTitleClickListener(
				new TitleDelegate.TitleClickListener() {

					@Override
					public void onTitleClick(View v) {
						onShareClick(v);
					}
				});
		// Starts the first load: case 6 resolves the local playlist state on the work looper and
		// then triggers the list request.
		sendWorkMessageById(6);
	}


	/**
	 * Called right after fetchBills succeeds in loadDownloadedData; a null result only leaves the
	 * statistics defaults in place.
	 */
	protected abstract PageInfo fetchRequestInfo();

	/**
	 * 列表操作代理的设置
	 */
	private void setupDelegates() {
		if (playModeEnabled) {
			enablePlayModeDelegate();
		}

		enableTitleDelegate();
		enableListDelegate(new ListDelegate.ListActionCallback() {

			@Override
			public void onItemSelected(int position) {

			}

			@Override
			public boolean onItemLongClick(int position) {
				// Long press is allowed only where isSelectable agrees; by default that excludes
				// position 0.
				return isSelectable(position);
			}

			@Override
			public void onMenuItemClick(final MenuItem item, int position,
					final View v) {
				LogUtil.trace("WangXT","统计路径更新-----"+getSourcePath());
				// Each menu click is recorded with the current source path before the item id is
				// dispatched.
				EasyTraceTask.recordMenuClick(item.getItemId(),
							getApplicationContext(), getSourcePath());
				int id = item.getItemId();
				if (id == R.id.pop_rightmenu_addto) {
					KGSong addsong = adapter.getItem(position);
					// Opens the add-to-playlist flow for the single song at this position.
					CommonActionHelper.addToPlaylist(hostActivity, addsong, -1L);
					return;
				} else if (id == R.id.pop_rightmenu_shareto) {
					// 分享到分享给好友
					if(!NetworkUtil.isNetworkAvailable(getApplicationContext())){
						showToast(R.string.no_network);
						return;
					}
					// A network is present but the app is switched offline, so the network
					// settings screen is opened instead of sharing.
					if(!AppConfig.isOnline()){
						NetworkUtil.showNetworkSettings(getContext());
						return;
					}
					KGSong kgsong = adapter.getItem(position);
					ShareSongConverter.share(getContext(),
							ShareSongConverter.convert(kgsong));
					return;
				} else if (id == R.id.pop_rightmenu_download) {
					KGSong kgsong = adapter.getItem(position);
					// A null item falls out of the branch chain, and the method ends without doing
					// anything.
					if (null != kgsong) {
						String savedPath = PathConstants.DOWNLOAD_DIR;
						downloadMusicWithSelector(kgsong, savedPath);
						return;
					}
				} else if (id == R.id.pop_rightmenu_playlater) {
					// 挂到播放列表后面
					playLaterPositions.add(position);
					// The position is queued before the animation, so when onAnimationEnd posts
					// message 1, inserPlay already sees it.
					ActionHelper.playAddAnimation(hostActivity, v,
							new ActionHelper.ContextMenuCallback() {

								@Override
								public void onAnimationEnd() {
									playLaterHandler.sendEmptyMessage(1);
								}

							});
					return;
				} else if (id == R.id.pop_rightmenu_play) {
					// 播放
					PlaybackServiceUtil.insertPlay(getApplicationContext(), adapter.getItem(position), true);
					return;
				} else if (id == R.id.pop_rightmenu_info) {
					CommonActionHelper.showSongInfo(adapter.getItem(position)
							.getSongInfo(), AbstractNetSongPullListFragment.this);
					return;
				} else if (id == R.id.pop_rightmenu_match_mv) {
					// Matching gets the whole song list plus the tapped position, not just one
					// song.
					MVOperator mvOperator = new MVOperator(
							AbstractNetSongPullListFragment.this);
					mvOperator.matchMv(adapter.getSongs(), getSourcePath(), position);
					return;
				}
			}

			@Override
			public void onListItemClick(final ListView listview, final View v, int position, long id) {
				LogUtil.debug("test1","1111111111111111111111position:"+position);
				// Both checks are read once up front and reused by every branch below.
				boolean isAvalidNetSetting = NetworkUtil.isNetworkAvailable(getApplicationContext());
				boolean isOnLine = AppConfig.isOnline();
				if(!isAvalidNetSetting || !isOnLine) {
					// Example: with one header view, a tap on list position 3 maps to adapter
					// index 2.
					int tempPos = position - listview.getHeaderViewsCount();
					if(tempPos < adapter.getCount()){
						KGSong song = adapter.getItem(tempPos);
						// Tapping the song that is currently playing pauses it, even without
						// network or online mode.
						if(PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
							PlaybackServiceUtil.pause();
							return;
						}
						boolean isDownload = song.isDownloaded();
						SongQuality playQuality = CommonActionHelper.getPlayQuality(getApplicationContext());
						// A local status of -1 with no download means no local copy exists at the
						// current play quality; only then is the offline message chosen here.
						if(SongDao.getLocalStatus(song, playQuality) == -1 && !isDownload) {
							if(!isAvalidNetSetting){
								showToast(R.string.no_network);
								return;
							}
							
							if(!isOnLine){
								NetworkUtil.showNetworkSettings(getContext());
								return;
							}
						}
					}
				}
				
				// This check runs for every click that got past the block above. Without network
				// and online mode, the only action a row click can take is pausing the current
				// song.
				if(!isAvalidNetSetting){
					showToast(R.string.no_network);
					return;
				}
				
				if(!isOnLine){
					NetworkUtil.showNetworkSettings(getContext());
					return;
				}
				
				int i = position - listview.getHeaderViewsCount();
				int count = adapter.getCount();
				// Footer rows map to indexes at or beyond the count and are ignored.
				if (i >= count) {
					return;
				}

				KGSong currentsong = adapter.getItem(i);
				// The row is marked as played and redrawn before playback is touched.
				adapter.markPlayed(i);
				notifyAdapterChanged(adapter);
				// The same song as playback toggles between pause and play without restarting the
				// queue.
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(currentsong)) {
					LogUtil.debug("test1","222222222222222222222222222");
					LogUtil.debug("test1","position:"+i);
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
					playingPosition = i;
				} else {
					if (playingPosition == i
							&& PlaybackServiceUtil.comparePlaySongAndInputSong(currentsong)) {
						LogUtil.debug("test1","333333333333333333333333");
						LogUtil.debug("test1","position:"+i);
						int pl = i - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount();
						View itemview = listview.getChildAt(pl);
						if(itemview == null) {
							itemview = v;
						}
						ActionHelper.playPlayAnimation(getApplicationContext(),
								itemview, new ActionHelper.ContextMenuCallback() {

									@Override
									public void onAnimationEnd() {
										PlaybackServiceUtil.play();
									}

								});
					} else {
						LogUtil.debug("test1","4444444444444444444444444444444");
						LogUtil.debug("test1","position:"+i);
						// lastClickPosition is an adapter index, so the child index is that index
						// minus the first visible position plus the header count. Example: index
						// 5, first visible 2, one header gives child 4; a row that has scrolled
						// off returns null.
						View oldView = getListDelegate().getListView().getChildAt(lastClickPosition - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount());
						if (oldView != null && oldView.findViewById(android.R.id.progress) != null) {
							oldView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);
						}

						// Shows the loading spinner on the newly tapped row after hiding it on the
						// previous one.
						if(v.findViewById(android.R.id.progress) != null){
							v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
						}
						// Remembered so the next tap on another row can hide this row's spinner.
						lastClickPosition = i;
						final int playPosition = i;
						if(currentsong != null){
							// Finds the tapped row's current child for the animation and falls
							// back to the clicked view v when that child is not found.
							int pl = i - listview.getFirstVisiblePosition() + listview.getHeaderViewsCount();
							View itemview = listview.getChildAt(pl);
							if(itemview == null) {
								itemview = v;
							}
							// Playback starts only when the animation ends; playPosition is a
							// final copy of i because the callback runs later.
							ActionHelper.playPlayAnimation(getApplicationContext(),
									itemview, new ActionHelper.ContextMenuCallback() {
	
										@Override
										public void onAnimationEnd() {
											playSongAt(playPosition);
										}
	
									});
							// Set at once, before the delayed playback actually starts.
							playingPosition = i;
						}
						
						BackgroundServiceUtil.trace(new EasyTraceTask(
								getContext(), EasyTraceEvent.CLICK_LIST_ITEM
										.withSource(getSourcePath())));
					}
				}
				
			}

		});
		// Only selection changes have an effect here: they swap the header backgrounds and refresh
		// the favorite bar through updateEditMode.
		enableEditModeDelegate(new EditModeDelegate.EditModeCallback() {

			@Override
			public void onTitleChanged(String title) {

			}

			@Override
			public void onEditModeExit() {

			}

			@Override
			public void onSelectionChanged() {
				updateEditMode();
			}

			@Override
			public void onSelectAllChanged(boolean bind) {

			}
		});

		initDelegates();
	}

	/**
	 * Needs the delegates from setupDelegates and hostActivity. It wires the headers, bars,
	 * broadcasts and adapter, shows the loading state and fills the header text.
	 */
	private void initViews(View view) {
		titleBarHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.common_title_bar_height);
		updateLayoutHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.playlist_update_layout_height);
		bottomBarHeight = getContext().getResources().getDimensionPixelSize(
				R.dimen.bills_detail_slideheader_bottombar_content_height);

		// Header taps go to the onHeaderClick hook, which is empty in this class.
		findViewById(R.id.playlist_header).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onHeaderClick(v);
					}

				});
		// 收藏全部
		findViewById(R.id.playlist_fav_btn).setOnClickListener(barClickListener);
		headerCoverView = findViewById(R.id.playlist_header_cover);
		coverImage = (ImageView) findViewById(R.id.playlist_cover);
		titleText = (TextView) findViewById(R.id.playlist_title_text);
		userNameText = (TextView) findViewById(R.id.playlist_user_name_text);
		introText = (TextView) findViewById(R.id.playlist_intro_text);

		// The loading bar, the retry bar, the empty view and the list view are switched together
		// by showLoading, showList, showEmpty and onDataLoadFailed.
		loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) view.findViewById(R.id.refresh_bar);
		emptyView = view.findViewById(R.id.common_empty);

		// Retry repeats the whole first-load path: it shows loading, then case 6 reads local state
		// and requests the list again.
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLoading();
						sendWorkMessageById(6);
					}

				});

		registerForContextMenu(getListDelegate().getListView());

		// Must run after setupDelegates, because initBarViews asks for the play-mode delegate.
		initBarViews(view);
		findViewById(R.id.common_list_header_container).setOnClickListener(
				barClickListener);

		// 注册广播获取播放歌曲变更时广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zaltatro.playerHD.music.listchanged");
		intentFilter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		intentFilter.addAction("com.zaltatro.playerHD.net_music_list_edit_mode_action");
		intentFilter.addAction("com.zaltatro.playerHD.add_net_fav_success");
		intentFilter.addAction("com.zaltatro.playerHD.action.offline_list_refresh");
		intentFilter.addAction("com.zaltatro.playerHD.action.local_audio_change");
		intentFilter.addAction("com.zaltatro.playerHD.action.finish_login");
		intentFilter.addAction("com.zaltatro.playerHD.cloud_music_saved");
		intentFilter.addAction("com.zaltatro.playerHD.user_login_success");
		intentFilter.addAction("com.zaltatro.playerHD.user_logout");
		// Registered here and unregistered in onDestroyView. The actions cover playback changes,
		// edit-mode requests, favorite saves, offline refreshes, local audio changes and login
		// state.
		registerReceiver(listChangeReceiver, intentFilter);

		// Must exist before loadCover, which uses it when no cached cover file is found.
		imageLoader = new ImageLoader(hostActivity);
		loadCover();
		getListDelegate().getListView().setHeaderDividersEnabled(false);
		getListDelegate().getListView().setDivider(null);
		// Created now but attached to the list only once, when the first data arrives in
		// onDataLoaded or in UI message 3, as tracked by adapterAttached.
		adapter = new BillsAdapter(this, false, null, getListDelegate()
				.getMenuListener(), null, ListAdapterFactory.create(this));

		showLoading();
		getListDelegate().getListView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
		// Needs favoriteImageButton, which initBarViews set up above.
		initFavoriteState();
		titleText.setText(listTitle);
		userNameText.setText(createUserName);
		// An empty intro is replaced by a single space before HTML parsing, so the intro view
		// always gets parsed text.
		CharSequence intro = Html.fromHtml(TextUtils.isEmpty(introContent) ? " " : introContent);
		introText.setText(intro);
		
		findViewById(R.id.playlist_share_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onShareClick(v);
					}

				});
	}
	private TextView favoriteText;
	private View favoriteBar;
	private ImageView favoriteImageButton;

	/**
	 * 更新列表顶部快捷操作框
	 */
	protected void updateFavoriteBar() {
		// The bar switches to its passive text form only when a local copy exists (localPlaylistId
		// > 0) and a user is logged in. Otherwise the clickable button is shown. Example: logged
		// out with localPlaylistId 7 still shows the button.
		favoriteBar.setVisibility(View.VISIBLE);
		if (localPlaylistId > 0 && AccountManager.getUserId() > 0) {
			favoriteBar.setClickable(false);
			favoriteImageButton.setVisibility(View.GONE);
			favoriteText.setVisibility(View.VISIBLE);
		} else {
			favoriteBar.setClickable(true);
			favoriteImageButton.setVisibility(View.VISIBLE);
			favoriteText.setVisibility(View.GONE);
		}
	}

	/**
	 * Hook called at the end of each list fill, from onDataLoaded and from UI message 3; empty
	 * here.
	 */
	protected void onSongsLoaded() {

	}

	/**
	 * Hook for taps on the playlist header; empty here.
	 */
	protected void onHeaderClick(View v) {

	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	/**
	 * Shows the edit-mode header background while editing and the normal one otherwise, then
	 * recomputes the favorite bar.
	 */
	private void updateEditMode() {
		if (getEditModeDelegate().isEditing()) {
			editModeHeaderBg.setVisibility(View.VISIBLE);
			commonBarHeaderBg.setVisibility(View.GONE);
		} else {
			editModeHeaderBg.setVisibility(View.GONE);
			commonBarHeaderBg.setVisibility(View.VISIBLE);
		}
		updateFavoriteBar();
	}


	@Override
	protected void showDownloadErrorMsg(String errorMessage) {
		super.showDownloadErrorMsg(errorMessage);

	}

	protected void refreshEmptyState() {
		if (isEditable()) {
		}
	}

	/**
	 * 是否可编辑
	 */
	public abstract boolean isEditable();

	/** 编辑模式按钮 **/
	private View editModeView;
	/** 随机播放按钮 **/
	private View randomPlayView;
	/**
	 * 编辑模式的Header背景
	 */
	private View editModeHeaderBg;
	/** 普通模式的Header背景 **/
	private View commonBarHeaderBg;

	/**
	 * 初始化滑动列表中的头部Bar
	 */
	private void initBarViews(View view) {
		// Starts in normal mode: the edit-mode background is hidden and the common one is shown.
		editModeHeaderBg = view
				.findViewById(R.id.common_bar_edit_mode_header_bg);
		commonBarHeaderBg = view.findViewById(R.id.common_bar_header_bg);
		editModeHeaderBg.setVisibility(View.GONE);
		commonBarHeaderBg.setVisibility(View.VISIBLE);

		randomPlayView = view.findViewById(R.id.list_common_bar_header_randomplay);
		editModeView = view.findViewById(R.id.list_common_bar_header_editmode);
		
		favoriteBar = view.findViewById(R.id.common_floater_view_bar_all_favorite);
		favoriteImageButton = (ImageView) view.findViewById(R.id.common_floater_view_bar_all_favorite_imagebutton);
		favoriteText = (TextView) view.findViewById(R.id.common_floater_view_bar_all_favorite_text);
		favoriteBar.setOnClickListener(barClickListener);

		editModeView.setOnClickListener(barClickListener);

		editModeHeaderBg.setOnClickListener(barClickListener);
		// When a play-mode delegate exists it owns the random-play view. Otherwise
		// barClickListener handles the view and plays the whole list through work message 1.
		if (getPlayModeDelegate() != null) {
			getPlayModeDelegate().bindPlayView(randomPlayView,
					this.getSourcePath());
		} else {
			randomPlayView.setOnClickListener(barClickListener);
		}

		refreshHeader();
	}

	/**
	 * Currently only recomputes the favorite bar; it is called after binding the bar views and
	 * after each load.
	 */
	public void refreshHeader() {
		updateFavoriteBar();
	}

	protected BillsAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Set by whichever of showFavUsers or showSongCount inflates the footer first.
	 */
	public TextView favUserCountText;

	/**
	 * One listener shared by the bar and header views; it branches on the view id.
	 */
	private View.OnClickListener barClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			EasyTraceTask.recordClick(v.getId(), getContext(), getSourcePath());
			// 左列表点播放全部
			if (id == R.id.list_common_bar_header_randomplay
					|| id == R.id.list_common_bar_header_randomplay_header_view) {
				// Only an empty array is refused. The snapshot is kept in playSongs because work
				// message 1 reads it later on the work looper.
				playSongs = adapter.getSongArray();
				if (playSongs != null && playSongs.length == 0) {
					showToast(R.string.emptyplaylist);
					return;
				} else {
					sendWorkMessageById(1);
					return;
				}
			}
			// 左列表点收藏全部
			else if (id == R.id.common_floater_view_bar_all_favorite
					|| id == R.id.common_floater_view_bar_all_favorite_header_view
					|| id == R.id.playlist_fav_btn) {
				// A user id of 0 means no one is logged in. loginPending makes a later
				// cloud_music_saved broadcast run favoriteAll once the login completes.
				if(AccountManager.getUserId() == 0) {
					CommonActionHelper.showLoginDialog(getContext(), true, false);
					BackgroundServiceUtil.trace(new EasyTraceTask(
							getApplicationContext(), EasyTraceEvent.CLICK_ALBUM_LOGIN
							.withSource(getSourcePath())));
					loginPending = true;
					return;
				}
				BackgroundServiceUtil.trace(new EasyTraceTask(
						getApplicationContext(), EasyTraceEvent.CLICK_ADD_ALL
								.withSource(getSourcePath())));
				favoriteAll();
			} else if (id == R.id.list_common_bar_header_editmode
					|| id == R.id.list_common_bar_header_editmode_header_view) {
				// 到编辑模式
				enterEditMode(true);
				return;
			} else if (id == R.id.common_editmode_bar_checkbox_layout
					|| id == R.id.common_editmode_bar_checkbox_layout_header_view) {
				// Checkbox taps are forwarded only while an edit-mode delegate exists.
				if (getEditModeDelegate() != null) {
					getEditModeDelegate().onCheckboxClick();
					return;
				}
			}
		}
	};

	/**
	 * Refuses a missing or empty adapter with a toast. Otherwise it binds the edit-mode delegate
	 * to the adapter and list view, sets its title and source, and swaps the header backgrounds.
	 */
	protected void enterEditMode(boolean gotoDelete) {
		BillsAdapter adapter = this.getAdapter();
		if (adapter == null || adapter.getCount() <= 0) {
			this.showToast(R.string.to_editmode_song_is_empty);
			return;
		}
		getEditModeDelegate().setHeaderType(4);
		getEditModeDelegate().setTitle(listTitle);
		getEditModeDelegate().setSource(getSourcePath());
		getEditModeDelegate().bind(adapter, getListDelegate().getListView());
		updateEditMode();
	}

	/**
	 * Playback starts only when the fly animation ends; then playingPosition is set and the
	 * adapter is redrawn so the row shows its new state.
	 */
	protected void playWithAnimation(final int playPos, View v) {
		ActionHelper.playFlyAnimation(getContext(), v,
				new ActionHelper.ContextMenuCallback() {

					@Override
					public void onAnimationEnd() {
						playSongAt(playPos);
						playingPosition = playPos;
						refreshAdapter();
					}

				});
	}

	@Override
	protected void refreshView() {
		refreshAdapter();
	}

	/**
	 * Redraws with the current rows first, then asks the adapter to refresh its data.
	 */
	private void refreshAdapter() {
		notifyAdapterChanged(adapter);
		adapter.refreshData();
	}

	/**
	 * successInt is 0 after a failed fetch and 1 after onDataLoaded. When requestInfo is present,
	 * its paging values replace the fixed type and result values.
	 */
	protected void reportPlayListStat(int successInt) {
		StatisticsData data = new StatisticsData();
		data.setModule(8);
		data.setResult(successInt);
		data.setType(22);
		if (requestInfo != null) {
			data.setType(requestInfo.getPage());
			data.setTotal(requestInfo.getTotal());
			data.setType(requestInfo.getPageSize());
			data.setResult(requestInfo.getCount());
		}
		data.setSource(1);
		StatisticsReporter.report(new RealtimeStatTask(KGApplication
				.getAppContext(), data));
	}

	/**
	 * Runs inside loadDownloadedData. A thrown exception is reported as a failed load, and a null
	 * result also makes the load count as failed.
	 */
	protected abstract BillsPageResult fetchBills() throws Exception;

	/**
	 * 设置收藏按钮的背景并刷新列表
	 */
	private void initFavoriteState() {
		// Applies the skin's common bar background to the favorite button, then redraws the list.
		favoriteImageButton.setBackgroundResource(SkinManager
				.getCommonBarBg());
		notifyAdapterChanged(adapter);
	}

	/**
	 * Null-safe so it can be called before the adapter is created.
	 */
	protected void notifyAdapterChanged(BaseAdapter adapter) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void playSongAt(int playPosition) {
		// The whole list is handed to playback with the start index. The one-song array exists
		// only to build the trace key from that song's hash and album id.
		KGSong[] songs = adapter.getSongArray();
		if (songs == null || songs.length <= 0) {
			return;
		}

		// playPosition must be a valid index into the current song array.
		KGSong[] netPlaySongs = new KGSong[] { songs[playPosition] };
		String key = PlaybackKeyUtil.buildKey(netPlaySongs[0].getHash(), "",
				String.valueOf(netPlaySongs[0].getAlbumId()));
		BackgroundServiceUtil.tracePlayNow(key);

		PlaybackServiceUtil.playAll(hostActivity, songs, playPosition, -3L);

	}

	/**
	 * Row 0 cannot be long-pressed by default; subclasses may widen or narrow this.
	 */
	protected boolean isSelectable(int position) {
		return position != 0;
	}

	protected boolean supportsFavorite() {
		return false;
	}

	/**
	 * Runs on the work looper. Message 1 plays the whole list, 6 loads local playlist state, 3
	 * applies the offline switch and 5 fetches favoriting users; other ids are ignored.
	 */
	private class PlaylistWorkHandler extends Handler {
		public PlaylistWorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Plays the playSongs snapshot from index 0 with cycling.
				PlaybackServiceUtil.playAllWithCycle(
						getApplicationContext(), playSongs, 0, -3L);
				break;
			case 6:
				// Looked up only once; later 6 messages reuse the cached id.
				if (localListId == -1) {
					localListId = PlaylistDao.getLocalListId(
							listUserId, albumListId);
				}

				Playlist localPlayList = PlaylistDao
						.getPlaylist(localListId);
				if (localPlayList != null) {
					localPlaylistId = localPlayList.getListId();
				} else if (PlaylistDao.getPlaylist(localListId) != null) {
					localPlaylistId = PlaylistDao.getPlaylist(
							localListId).getListId();
				}

				// The offline state is read, and download events are listened to, only when a
				// local copy of the list exists.
				if(localPlayList != null) {
					offlineState = localPlayList.getOfflineState();
					DownloadManager.getInstance().registerListener(downloadListener);
				}
				
				// Removing first collapses repeated 6 messages into a single pending request.
				requestHandler.removeMessages(1);
				requestHandler.sendEmptyMessage(1);
				break;
				
			// With offlineState 1 it listens for downloads, stores 1, queues the songs for offline
			// download when the network allows sync, and redraws via UI message 1. Any other value
			// removes the offline songs, re-marks local copies, stores 0 and stops listening.
			case 3:
				LogUtil.trace("GREY-album", "offline-opened");
				
				sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_download"));
				
				if(offlineState == 1) {
					DownloadManager.getInstance().registerListener(downloadListener);
					//. 值改变时，更新数据库
					PlaylistDao.updateOfflineState(localListId, 1);
					if(MyCloudMusicListFragment.isNetworkAllowedForSync()) {
						DownloadManager.getInstance().addOfflineSongs(KGMusic.fromSongs(adapter.getSongs()),localListId);
					}
					// . 刷新列表
					adapter.setLocalPlaylistId(localListId);
					sendUiMessage(1);
				} else {
					LogUtil.trace("GREY-album", "offline-closed");
					DownloadManager.getInstance().removeOfflineSongs(localListId);
					ScanUtil.setupLocalMarkByNetSong(adapter.getSongs());
					
					//. 值改变时，更新数据库
					PlaylistDao.updateOfflineState(localListId, 0);
					
					// . 刷新列表
					adapter.setLocalPlaylistId(localListId);
					DownloadManager.getInstance().unregisterListener(downloadListener);
				}

				break;
			case 5:
				FavUsersProtocol userProtocol = new FavUsersProtocol();
				FavUsersProtocol.FavUserProtocolResult favPlayListUserResult;
				// Only a non-empty result updates favUsers and favUserCount and posts UI message
				// 2; an empty result leaves the footer untouched.
				favPlayListUserResult = userProtocol.getFavUsers(listUserId,albumListId,1, 5, 2);
				if (favPlayListUserResult != null && favPlayListUserResult.users != null && favPlayListUserResult.users.size() > 0) {
					favUsers = favPlayListUserResult.users;
					favUserCount = favPlayListUserResult.count;
					sendUiMessage(2);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected boolean loadDownloadedData() {
		try {
			billsData = fetchBills();
			requestInfo = fetchRequestInfo();
			
			} catch (Exception e) {
			StatisticsReporter.report(new KpiEvent(AppContextHolder.getInstance().getContext(), 2));
			reportPlayListStat(0);
			e.printStackTrace();
			return false;
		}
		return billsData != null;
	}

	/**
	 * Resolves the local copy for the logged-in user, not listUserId. If no row is found,
	 * localPlaylistId keeps its earlier value before the favorite state is refreshed.
	 */
	private void loadLocalPlaylistId() {
		int singerid = AccountManager.getUserId();
		localListId = PlaylistDao.getLocalListId(singerid, albumListId);
		Playlist localPlayList = PlaylistDao
				.getPlaylist(localListId);
		if (null != localPlayList) {
			localPlaylistId = localPlayList.getListId();
		}
		refreshFavoriteState(localPlaylistId);
	}

	@Override
	protected void onDataLoaded() {
		// Returns quietly if there is no data or the fragment is no longer alive.
		if (billsData == null || !isAlive()) {
			return;
		}

		// Both this method and UI message 3 check the flag, so setAdapter runs at most once.
		if (!adapterAttached) {
			adapterAttached = true;
			getListDelegate().getListView().setAdapter(adapter);
		}

		ArrayList<KGSong> songs = billsData.getSongs();
		// Three cases: a non-empty list fills the adapter and footer; an empty list shows the
		// empty view; a null list just shows the list as it is.
		if (null != songs && songs.size() > 0) {
			adapter.setSongs(songs);
			notifyAdapterChanged(adapter);
			getEditModeDelegate().refreshState();
			showList();
			showSongCount(songs.size());
			// Local-copy marks are computed off the UI thread, and the redraw is posted back only
			// while an activity is still attached.
			TaskExecutor.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					ScanUtil.setupLocalMarkByNetSong(adapter.getSongs());
					if(getActivity() != null){
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								notifyAdapterChanged(adapter);
							}
						});
					}
				}
			});
		} else if (songs != null && songs.size() == 0) {
			showEmpty();
		} else {
			notifyAdapterChanged(adapter);
			showList();
		}
		// The stat, header refresh and hooks run in all three cases above.
		reportPlayListStat(1);
		refreshHeader();
		refreshEmptyState();
		onSongsLoaded();

	}

	/**
	 * Hook for the share button and title taps; empty here.
	 */
	protected void onShareClick(View v) {

	}

	/**
	 * Shows the retry bar and hides loading and the list; the empty view keeps its current state.
	 */
	@Override
	protected void onDataLoadFailed() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
		getListDelegate().getListView().setVisibility(View.GONE);
	}

	private BroadcastReceiver listChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The play list changed, so rows are redrawn and the adapter data refreshed.
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)) {
				notifyAdapterChanged(adapter);
				adapter.refreshData();
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
				// The playing song is updated only when both the hash and the extension are
				// present; the list is redrawn either way.
				String hash = intent.getStringExtra("currentplayhashvalue");
				String extName = intent.getStringExtra("currentplayextname");
				if (hash != null && extName != null) {
					adapter.updatePlayingSong(hash, extName);
				}
				notifyAdapterChanged(adapter);
			} else if ("com.zaltatro.playerHD.net_music_list_edit_mode_action"
					.equals(action)) {
				// Another screen asked for edit mode; its title is taken first so enterEditMode
				// shows it.
				listTitle = intent
						.getStringExtra("mTitle");
				enterEditMode(false);
			} else if ("com.zaltatro.playerHD.add_net_fav_success".equals(action)) {
				int creatListId = intent.getIntExtra("playlistId", 0);
				String createUserName = intent.getStringExtra("createUserName");
				int createListId = intent.getIntExtra("createListId", 0);
				// Accepts the save only when the creator name and list id match this page.
				// Example: createListId 0 is always ignored, and the saved id becomes
				// localPlaylistId.
				if (!TextUtils.isEmpty(createUserName) && createListId > 0
						&& createUserName.equals(AbstractNetSongPullListFragment.this.createUserName)
						&& createListId == albumListId) {
					localPlaylistId = creatListId;
					refreshFavoriteState(localPlaylistId);
				}
			} else if ("com.zaltatro.playerHD.action.offline_list_refresh".equals(action)) {
				
				// 如果当前列表处于离线状态
				if(offlineState == 1) {
					// 取得状态，发给工作线程
					String hashValue = intent.getStringExtra("hashvalue");
					// Only handled while the list is offline. The hash and state are packed into
					// work message 4, and any earlier pending 4 is replaced.
					int state = intent.getIntExtra("state", -1);
					LogUtil.info("当前离线状态:" + state + "-hash:" + hashValue);
					if(hashValue != null ) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("hash", hashValue);
						bundle.putInt("state", state);
						message.what = 4;
						message.setData(bundle);
						sendWorkMessage(message);
					}
				}
			} else if("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
				// A local audio change re-marks local copies off the UI thread, then redraws while
				// an activity is still attached.
				TaskExecutor.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						ScanUtil.setupLocalMarkByNetSong(adapter.getSongs());
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						}
					}
				});
				
			} else if("com.zaltatro.playerHD.action.finish_login".equals(action)) {
				// The pending favorite survives only if it was pending and the login succeeded;
				// any other finish clears it.
				if(loginPending && intent.getBooleanExtra("result_login", false)) {
					loginPending = true;
				} else {
					loginPending = false;
				}
			} else if("com.zaltatro.playerHD.cloud_music_saved".equals(action)) {
				// Reloads the local copy first, so favoriteAll runs only when the list is still
				// not saved.
				loadLocalPlaylistId();
				if(loginPending && localPlaylistId <=0) {
					favoriteAll();
				}
				loginPending = false;
			} else if("com.zaltatro.playerHD.user_logout".equals(action)) {
				// Logging out resets the favorite state as if no local copy existed.
				refreshFavoriteState(0);
			} else if("com.zaltatro.playerHD.user_login_success".equals(action)) {
			}
		}
	};

	private void showLoading(){
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		getListDelegate().getListView().setVisibility(View.GONE);
	}
	
	
	private void showList(){
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		getListDelegate().getListView().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Besides showing the empty view, it hides the retry button inside the view so the empty state
	 * offers no retry.
	 */
	private void showEmpty(){
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		getListDelegate().getListView().setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.btn_refresh).setVisibility(View.INVISIBLE);
	}
	
	private LinearLayout loadingBar;
	private LinearLayout refreshBar;
	private View emptyView;
	/**
	 * Written on the UI thread by the random-play click and read by work message 1.
	 */
	private KGSong[] playSongs;
	/**
	 * Set by loadDownloadedData and read by onDataLoaded; null means no usable result.
	 */
	private BillsPageResult billsData;

	@Override
	public void onDestroyView() {
		// Pending messages on both work queues are cleared first, so none of them touches views
		// after they are gone.
		workHandler2.removeCallbacksAndMessages(null);
		requestHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(listChangeReceiver);
		DownloadManager.getInstance().unregisterListener(downloadListener);
		super.onDestroyView();
	}

	@Override
	public void onFragmentResume() {
		KugouApplicationHD.setCurrentPage(29);
		super.onFragmentResume();
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		// Resets the cover and cancels image loads on stop; onFragmentRestart loads the cover
		// again.
		coverImage.setImageResource(R.drawable.ic_billsdetail_bg_default);
		imageLoader.cancelAll();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}
	
	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		loadCover();
	}
	private void sendUiMessage(int msg) {
		// Removing first keeps at most one pending message per id.
		if (uiHandler2 != null) {
			uiHandler2.removeMessages(msg);
			uiHandler2.sendEmptyMessage(msg);
		}
	}
	
	private void sendUiMessageDelayed(int msg, int delay) {
		if (uiHandler2 != null) {
			// Each call restarts the delay, so bursts collapse into one refresh. Example: events
			// at 0, 30 and 60 ms give a single refresh at 110 ms.
			uiHandler2.removeMessages(msg);
			uiHandler2.sendEmptyMessageDelayed(msg, delay);
		}
	}

   /**
    * 发工作Handler消息
    * @param msg
    */
	private void sendWorkMessage(Message msg) {
		// Replaces any pending message with the same what before sending.
		if (workHandler2 != null) {
			workHandler2.removeMessages(msg.what);
			workHandler2.sendMessage(msg);
		}
	}

	private void sendWorkMessageById(int msgId) {
		if (workHandler2 != null) {
			workHandler2.removeMessages(msgId);
			workHandler2.sendEmptyMessage(msgId);
		}
	}
	
	/**
	 * Only msgRefreshList is used by name, in the download listener; the handlers switch on the
	 * same numbers as literals.
	 */
	private final int msgRefreshList = 1;
	private final int msgOfflineChanged = 3;
	private final int msgOfflineRefresh = 4;
	/** 从服务端查询收藏歌单的用户 **/
	private final int msgFavUsers = 5;
	/** 从本地数据查询状态 **/
	private final int msgLoadLocalState = 6;

	/**
	 * Runs on the UI thread. Message 1 updates the list adapter, 2 adds the favoriting-users
	 * footer and 3 fills the list from PlaylistMusic rows passed in msg.obj.
	 */
	private Handler uiHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getListDelegate().updateAdapter(adapter);
				break;
			case 2:
				// The footer is added only once. If showSongCount already created it, the
				// favoriting users are not shown.
				if (footView == null) {
					showFavUsers();
				}
				break;
			// 更新适配器数据
			case 3:
				List<PlaylistMusic> musicList = (List<PlaylistMusic>) msg.obj;
				// 设置本地ListId: 该列表是否离线的判断
				adapter.setLocalPlaylistId(localListId);

				// . 判断适配器是否已经Attach
				if (!adapterAttached) {
					adapterAttached = true;
					getListDelegate().getListView().setAdapter(adapter);
				}
				
				List<KGSong> songList = new ArrayList<KGSong>();
				// The null check in the loop condition lets a null msg.obj yield an empty list.
				for(int i = 0; musicList != null && i < musicList.size(); i++){
					songList.add(musicList.get(i).getSong());
				}
				if (musicList != null && musicList.size() > 0) {
					adapter.setSongs(songList);
					notifyAdapterChanged(adapter);
					getEditModeDelegate().refreshState();
					showList();
					showSongCount(musicList.size());
					// After the background marking, the UI steps run again, so for a non-empty
					// list onSongsLoaded can run twice for one message.
					TaskExecutor.getInstance().execute(new Runnable() {
						
						@Override
						public void run() {
							ScanUtil.setupLocalMarkByNetSong(adapter.getSongs());
							if(getActivity() != null){
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										notifyAdapterChanged(adapter);
										getEditModeDelegate().refreshState();
										showList();
										showSongCount(musicList.size());
										refreshHeader();
										refreshEmptyState();
										onSongsLoaded();
									}
								});
							}
						}
					});
				} 
				refreshHeader();
				refreshEmptyState();
				onSongsLoaded();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Written on the work looper in case 5, then read on the UI thread after message 2.
	 */
	public ArrayList<FavUser> favUsers;
	public int favUserCount;

	private View footView;

	/**
	 * With users, it adds a footer showing the count as an HTML link to the full list. Without
	 * users, it adds a plain footer inflated from playing_bar_list_footer.
	 */
	public void showFavUsers() {
		if (favUsers != null && favUsers.size() > 0) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footView = inflater
					.inflate(R.layout.playlist_fav_user_foot_item, null);
			getListDelegate().addFooterView(footView, null, false);
			favUserCountText = (TextView) footView
					.findViewById(R.id.fav_user_count_text);
			if (favUserCount > 0) {
				favUserCountText.setVisibility(View.VISIBLE);
				favUserCountText
						.setText(Html
								.fromHtml("<FONT COLOR=\"#1272CD\">" + favUserCount
										+ "</FONT>人收藏 >"));
				favUserCountText.setOnClickListener(favUsersClickListener);
			}
		} else {
			getListDelegate().addFooterView(createEmptyFooter(), null, false);
		}

	}

	/**
	 * Creates the footer only if none exists, so later calls never update the text. Example: a
	 * first load of 20 songs keeps the footer showing 20 after a reload of 25.
	 */
	public void showSongCount(int songcount) {
		if (footView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footView = inflater
					.inflate(R.layout.playlist_fav_user_foot_item, null);
			getListDelegate().addFooterView(footView, null, false);
			favUserCountText = (TextView) footView
					.findViewById(R.id.fav_user_count_text);
			favUserCountText.setVisibility(View.VISIBLE);
			favUserCountText
					.setText("共有"
							+ songcount
							+ "首歌曲");
		}
	}

	private View createEmptyFooter() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.playing_bar_list_footer, null);
		return view;
	}

	/**
	 * Opens the favoriting-users page with this list's user id, list id and source 2. The trace
	 * event is recorded for any view using this listener.
	 */
	public View.OnClickListener favUsersClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.trace("WangXT","统计路径更新-----"+getSourcePath());
			if(v.getId()== R.id.fav_user_count_text){
				Bundle args = new Bundle();
				args.putInt("listUserId",listUserId );
				args.putInt("listId", albumListId);
				args.putInt("listSource", 2);
				startFragment(CloudPlayListFavUserFragment.class, args);
			}
			BackgroundServiceUtil.trace(new EasyTraceTask(
					getContext(), EasyTraceEvent.CLICK_SONGLIST_FAVUSER
							.withSource(getSourcePath())));
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();
		// Landscape selects index 0 of navWidthResIds and portrait index 1.
		updateBlurRadius(0);
	}

	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();
		updateBlurRadius(1);
	}

	/**
	 * blurRadius is 80% of the screen width left after the navigation width, truncated to int.
	 * Example: 1280 − 320 = 960 gives 768. It stays 0 until an orientation callback runs.
	 */
	private void updateBlurRadius(int type) {
		blurRadius = (int) ((DeviceUtil.getScreenWidth(getContext()) - getResources()
				.getDimensionPixelSize(navWidthResIds[type])) * 0.8f);
	}

	/**
	 * The order must match the type index passed to updateBlurRadius: landscape first, then
	 * portrait.
	 */
	private int[] navWidthResIds = new int[] {
			R.dimen.kg_ui_nav_width_landscape,
			R.dimen.kg_ui_nav_width_portrait };

	@Override
	protected void applyBitmap(Object obj) {
		// Non-bitmap or null objects are ignored, and the header keeps its old background.
		if (obj != null && obj instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) obj;
			headerCoverView.setBackgroundDrawable(BitmapUtils
					.toDrawable(bitmap));
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			headerCoverView.startAnimation(animation);
		}
	}

	/**
	 * Uses the cached file when coverPath exists. Otherwise it derives a cache path from the URL
	 * and asks the ImageLoader, which may return a bitmap now or through the listener later. Each
	 * shown cover posts base work message 6, replacing any pending one.
	 */
	protected void loadCover() {
		try {
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(coverPath) && new File(coverPath).exists()) {
				bitmap = BitmapUtils.decodeFile(coverPath);
			} else {
				// Overwriting coverPath means a later restart finds the cached file and decodes it
				// directly.
				coverPath = PathConstants.COVER_CACHE_DIR
						+ FileNameUtil.getFileNameFromUrl(coverUrl);
				bitmap = imageLoader.load(coverUrl, coverPath,
						new ImageLoader.ImageLoadListener() {

							@Override
							public void imageLoaded(Bitmap bitmap, String url) {
								if (bitmap != null && !TextUtils.isEmpty(url)) {
									coverImage.setImageBitmap(bitmap);
									getWorkHandler().removeMessages(6);
									getWorkHandler().obtainMessage(6)
											.sendToTarget();
								}
							}
						});
			}
			// No bitmap yet shows the default image; a later listener callback can still replace
			// it.
			if (bitmap == null) {
				coverImage
						.setImageResource(R.drawable.ic_billsdetail_bg_default);
			} else {
				coverImage.setImageBitmap(bitmap);
				getWorkHandler().removeMessages(6);
				getWorkHandler().obtainMessage(6)
						.sendToTarget();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Bitmap getCoverBitmap() {
		// Blurs the cover currently shown by coverImage using blurRadius. The intermediate bitmap
		// is recycled and a collection is requested before the blurred copy is returned.
		Bitmap bitmap = BitmapUtils.drawableToBitmap(coverImage.getDrawable());
		Bitmap ret = BitmapUtils.blur(getApplicationContext(), bitmap,
				blurRadius);
		bitmap.recycle();
		System.gc();
		return ret;
	}

	/**
	 * Called with localPlaylistId after a local lookup or a matching save, and with 0 on logout.
	 */
	public abstract void refreshFavoriteState(int playlistId);

	protected ImageLoader imageLoader;
	/**
	 * Keeps each song's download status in step with DownloadManager: 1 on start, 2 on success, -1
	 * on failure.
	 */
	private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
		
		
		@Override
		public void onDownloadStart(String hash) {
			boolean change = false;
			List<KGSong> songs = adapter.getSongs();
			// Hashes are compared ignoring case, and every matching song is updated. A change is
			// counted only when the status actually differs, so repeated events trigger no
			// refresh.
			for (int i = 0; i < songs.size(); i++) {
				KGSong song = songs.get(i);
				if (hash != null && hash.equalsIgnoreCase(song.getHash())) {
					if (song.getDownloadStatus() != 1) {
						change = true;
						song.setDownloadStatus(1);
					}
				}
			}
			if (change) {
				// Delayed by 50 ms so that a run of events coalesces into one list refresh; other
				// screens are told through the broadcast.
				sendUiMessageDelayed(msgRefreshList, 50);
				sendBroadcast(new Intent(
						"com.zaltatro.playerHD.cloud_music_download"));
			}
		}

		@Override
		public void onDownloadComplete(String hash, boolean success) {
			boolean change = false;
			List<KGSong> songs = adapter.getSongs();
			for (int i = 0; i < songs.size(); i++) {
				KGSong song = songs.get(i);
				if (hash != null && hash.equalsIgnoreCase(song.getHash())) {
					if (success) {
						if (song.getDownloadStatus() != 2) {
							change = true;
							song.setDownloadStatus(2);
						}
					} else {
						if (song.getDownloadStatus() != -1) {
							change = true;
							song.setDownloadStatus(-1);
						}
					}
				}
			}
			if (change) {
				sendUiMessageDelayed(msgRefreshList, 50);
				sendBroadcast(new Intent(
						"com.zaltatro.playerHD.cloud_music_download"));
			}
		}


	};

	/**
	 * Called from the favorite-all controls when a user is logged in, and after a pending login
	 * once the cloud save broadcast arrives without a local copy.
	 */
	public abstract void favoriteAll();
	
}
