/*
 * Shows a list of local songs through a LocalMusicAdapter. Tapping a song plays or pauses it, and
 * each item's popup menu offers actions such as set ring, insert, play later, add to playlist,
 * send, delete, info, share and download. It also runs a local search that highlights the matching
 * characters, and shows a floating bar that can jump to the playing song or open search. Work
 * moves between handlers by integer message codes: the net handler asks subclasses to load data,
 * the background handler searches, finds the playing position and fixes songs, and the UI handler
 * applies results to views, so each code sent must match a case on the receiving side. A receiver
 * registered in onViewCreated and unregistered in onDestroyView drives refreshes, and subclasses
 * supply loading and search hooks and deliver data through sendListDatas or sendSongs.
 */
package com.zaltatro.playerHD.app.mine.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.dialog.ring.RingSettingDialog;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ContextMenuCallback;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.playerHD.app.netmusic.NetMusicMainFragment;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.PinyinUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.database.DownloadDao;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.fix.local.LocalMusicFixer;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.adapter.LocalMusicAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeDelegate.EditModeCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate.ListActionCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.SearchDelegate.SearchListener;
import com.zaltatro.playerHD.base.frame.base.fragment.TitleDelegate.MenuClickCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class BaseLocalMusicListFragment extends PadDelegateFragment implements
View.OnClickListener, MenuClickCallback {

	/**
	 * Read from the "activity_index_key" argument in onViewCreated before the adapter and search
	 * delegate are built, so both receive it; a missing argument leaves the current value.
	 */
	protected int activityIndex;

	protected final int firstMode = 1;
	protected final int secondMode = 2;

	/**
	 * Static, so it is shared by every instance: showAudioCount and onNoAudio write it and
	 * updateCountText reads it, so the footer shows whichever list last finished loading.
	 */
	public static int localMusicCount = 0;

	protected LocalMusicAdapter songAdapter;// 歌曲适配器
	/**
	 * Taken from the "song_source" argument, with a fixed fallback label when that is null or
	 * empty.
	 */
	private String songSource;

	private View editModeHeader;// 编辑模式按钮区
	private View loadingBar;
	private View footerCountView;
	private TextView countView;
	private View emptyScanView;
	private View contentView;

	private Button goNetbillButton;
	private Button scanSongButton;
	private Button sendSongButton;

	/**
	 * When this is 2 while edit mode is active, showListDatas re-maps the saved selection ids onto
	 * the reloaded list and then resets the value to 0.
	 */
	protected int editModeState = 0;


	/**
	 * Filled in initViews with the singer entry row and its icon.
	 */
	protected SingerLibHolder singerLibHolder;
	private final RelativeLayout headerLayout = null;

	/**
	 * Groups the two views of the singer entry row so they are looked up once.
	 */
	static final class SingerLibHolder {
		KGImageView icon;
		View enterSingerLibItem;
	}

	/**
	 * These three hold the visibilities that saveHeaderVisibility records before search hides the
	 * views; restoreHeaderVisibility writes them back on exit.
	 */
	protected int headerBarVisibility;
	protected int matchViewVisibility;
	protected int footerVisibility;

	/**
	 * Set to true each time scrollToPlayingSong runs with an adapter; nothing in this class sets
	 * it back.
	 */
	public boolean selectionRequested = false;

	/**
	 * Positions queued by the "play later" menu item. Custom UI message 1 drains and clears them,
	 * so several taps made before an animation ends are all inserted in one pass.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();
	/**
	 * Obtained when the fragment is constructed; onDestroyView drops its pending messages.
	 */
	private Handler customHandler = getCustomUIHandlerInstance();

	protected abstract void prepareEditMode();

	protected abstract void loadListData(Bundle bundle, boolean force);

	protected abstract void onEnterSearchMode();

	protected abstract void onExitSearchMode();

	protected abstract void initExtraViews();

	protected abstract void refreshFromNet();

	/**
	 * Registered through enableListDelegate and handles row taps, selection and the popup menu of
	 * each row.
	 */
	private final ListActionCallback listCallback = new ListActionCallback() {

		@Override
		public void onItemSelected(int position) {
			// In edit mode a selection does not open the row menu.
			if (!getEditModeDelegate().isEditMode()) {
				songAdapter.toggleItemMenu(position);
			}
		}

		@Override
		public void onListItemClick(ListView list_view, View arg1, int position, long arg3) {

			if (songAdapter != null) {
				songAdapter.closeItemMenu();
			}
			// The ListView counts header rows in position, so they are subtracted to get the
			// adapter row; with one header, a tap at position 3 gives realPos 2.
			int realPos = position
					- getListDelegate().getListView().getHeaderViewsCount();
			// Rows reported by isIndexItem do nothing when tapped.
			if (!songAdapter.isIndexItem(realPos)) {
				songAdapter.setClickedPosition(realPos);
				getListDelegate().notifyAdapter(songAdapter);

				// Tapping the song that is already current toggles pause and play instead of
				// restarting it.
				if (PlaybackServiceUtil
						.comparePlaySongAndInputSong(songAdapter.getSong(realPos)
								.getKGFile())) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();
					} else {
						PlaybackServiceUtil.play();
					}
				} else {
					// Outside search, the whole list is queued with playAll starting at the tapped
					// song; inside search, only that one song is inserted.
					if (!inLocalSearchMode) {
						LocalMusic[] songs = songAdapter.getSongArray();
						// toDataIndex converts the adapter row into an index of getSongArray,
						// because list rows and data indices are not the same numbers.
						int pos = songAdapter.toDataIndex(realPos);
						// getChildAt takes an index among the visible children, so the first
						// visible position is subtracted (position 12 with first visible 10 gives
						// child 2); the clicked view is the fallback when that lookup returns
						// null.
						View view = list_view.getChildAt(position
								- list_view.getFirstVisiblePosition());
						if (view == null) {
							view = arg1;
						}
						final int realpos = pos;
						// The file array is built at tap time, and the callback plays it once the
						// animation finishes.
						final KGFile[] files = new KGFile[songs.length];
						for (int i = 0; i < songs.length; i++) {
							files[i] = songs[i].getKGFile();
						}
						ActionHelper.startPlayAnimation(getContext(), view,
								new ContextMenuCallback() {

									@Override
									public void onFinish() {
										PlaybackServiceUtil.playAll(
												getContext(), files, realpos,
												-1L);
									}
								});
					} else {
						int pos = songAdapter.toDataIndex(realPos);
						View view = list_view.getChildAt(position
								- list_view.getFirstVisiblePosition());
						if (view == null) {
							view = arg1;
						}
						final LocalMusic selectSong = songAdapter.getSongByIndex(pos);
						ActionHelper.startPlayAnimation(getContext(), view,
								new ContextMenuCallback() {

									@Override
									public void onFinish() {

										PlaybackServiceUtil.insertPlay(
												getContext(),
												selectSong.getKGFile(), true);
									}
								});
					}

					// Only a tap that starts a different song is traced, not a pause or resume
					// toggle.
					BackgroundServiceUtil
					.trace(new EasyTraceTask(getContext(),
							EasyTraceEvent.CLICK_LIST_ITEM
							.withIndex(0)));
				}
				getListDelegate().notifyAdapter(songAdapter);
			}

		}

		@Override
		public boolean onItemLongClick(int position) {
			// Returning false leaves long presses unconsumed.
			return false;
		}

		@Override
		public void onMenuItemClick(MenuItem menuItem, int position, View view) {

			// 收集easy数据
			EasyTraceTask.traceMenuClick(menuItem.getItemId(),
					getContext(), 0);

			// Each action is traced first and then dispatched on the item id; the position is
			// passed to getSong unchanged.
			switch (menuItem.getItemId()) {
			case R.id.pop_rightmenu_setring: {
				final LocalMusic setringkgsong = songAdapter.getSong(position);
				final RingSettingDialog dialogRingSetting = new RingSettingDialog(getActivity(),
						setringkgsong.getKGFile());
				dialogRingSetting.show();
			}
			break;
			case R.id.pop_rightmenu_play:// 插入播放
				final LocalMusic kgsong = songAdapter.getSong(position);
				PlaybackServiceUtil.insertPlay(getContext()
						.getApplicationContext(), kgsong.getKGFile(), true);
				break;
			case R.id.pop_rightmenu_playlater:
				final LocalMusic mKGSong = songAdapter.getSong(position);
				if (mKGSong == null || mKGSong.getKGFile() == null) {
					break;
				}
				// The song is played only after the animation, through custom UI message 1. Unlike
				// the direct insert above, it is inserted with false as the last argument.
				pendingPlayPositions.add(position);
				ActionHelper.startPlayLaterAnimation(getContext(),
						view, new ContextMenuCallback() {
							@Override
							public void onFinish() {
								sendHandler(customHandler, 1);
							}
						});
				break;
			case R.id.pop_rightmenu_addto:// 增加歌曲
				final LocalMusic addsong = songAdapter
				.getSong(position);
				CommonActionHelper.addToPlaylist(getActivity(),
						addsong, -1L);
				break;
			case R.id.pop_rightmenu_sendto:// 发送
				final LocalMusic sendsong = songAdapter
				.getSong(position);
				if (sendsong != null) {
					CommonActionHelper.sendSong(getContext(),
							sendsong.getFilePath());
				}
				break;
			case R.id.pop_rightmenu_delete: {// 删除
				// The delete request carries the list title from the "title_key" argument under
				// the "mTitle" extra.
				final Intent intent = new Intent();
				intent.putExtra(
						"mTitle",
						BaseLocalMusicListFragment.this
						.getArguments()
						.getString(
								"title_key"));
				final LocalMusic deletesong = songAdapter.getSong(position);
				CommonActionHelper
				.deleteSong(getActivity(),
						deletesong, 1,
						intent);
			}
			break;
			case R.id.pop_rightmenu_info:
				// 查看歌曲信息
				CommonActionHelper
				.showSongInfo(songAdapter
						.getSong(position),
						BaseLocalMusicListFragment.this);
				break;
			case R.id.pop_rightmenu_shareto:

				// Sharing needs network access and online mode, checked in that order; each
				// failing check shows its own notice and stops.
				if(!NetworkUtil.isNetworkAvailable(getApplicationContext())){
					showToast(R.string.no_network);
					break;
				}

				if (!AppConfig.isOnlineMode()) {
					NetworkUtil.showOfflineModeTips(getContext());
					break;
				}

				LocalMusic selectedSong = songAdapter.getSong(position);
				if (selectedSong != null) {
					ShareSongConverter.share(getActivity(),
							ShareSongConverter.convert(selectedSong));
				}
				break;
			case R.id.pop_rightmenu_download:
				// Download checks network, then online mode, then an SD card, and the first
				// failure shows a message and stops.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					showToast(R.string.no_network);
					break;
				}

				if (!AppConfig.isOnlineMode()) {
					NetworkUtil.showOfflineModeTips(getActivity());
					break;
				}
				if (!NetworkUtil.hasSdCard()) {
					showToast("没有SD卡，暂时不能下载哦");
					break;
				}

				final LocalMusic song = songAdapter.getSong(position);
				// Source type 2 is skipped. Type 0 shows a progress dialog, posts message 10 with
				// the song to the UI handler and returns. Any other type downloads straight into
				// the download directory.
				if (song.getSourceType() != 2) {
					if (song.getSourceType() == 0) {
						showProgressDialog();
						sendHandler(getUIHandler(), 10, 0,
								0, song);
						return;
					}
					final String saveDir = PathConstants.DOWNLOAD_DIR;
					downloadMusicWithSelector(song, saveDir);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; every view lookup waits for onViewCreated, when getView() is
		// set.
		return inflater.inflate(R.layout.kg_mine_local_music_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// -1 is the "absent" marker, so the field keeps its previous value when the argument is
		// missing.
		int activityIdx = getArguments().getInt(
				"activity_index_key",
				-1);
		if (activityIdx != -1) {
			activityIndex = activityIdx;
		}

		songSource = getArguments().getString(
				"song_source");
		if (TextUtils.isEmpty(songSource)) {
			songSource = "未知来源";
		}
		// Delegates are enabled before initViews and initAdapter, which both go through
		// getListDelegate().
		enableDelegates();

		String title = this.getArguments().getString(
				"title_key");
		((TextView) this.findViewById(R.id.title_show)).setText(title);

		this.initViews();
		registerForContextMenu(this.getListDelegate().getListView());

		// Paired with unregisterReceiver in onDestroyView.
		this.registerListReceiver();
		// The adapter starts with an empty list; real data arrives later through UI message 7 or
		// 8.
		initAdapter();

		this.getListDelegate().getListView().setDividerHeight(0);

	}

	/**
	 * Edit-mode callback for this list: leaving edit mode shows the header bar again, unless local
	 * search is active, where the header stays hidden.
	 */
	private final EditModeCallback editModeCallback = new EditModeCallback() {
		@Override
		public void onEditModeExit() {
			if (!BaseLocalMusicListFragment.this.inLocalSearchMode) {
				BaseLocalMusicListFragment.this.getView()
				.findViewById(R.id.common_list_header_bar)
				.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onEditModeEnter() {

		}

		@Override
		public void onSelectAllChanged(boolean isSelectedAll) {

		}

		@Override
		public void onTitleChanged(String itemText) {

		}
	};

	/**
	 * Collects the actions that the receiver's onReceive branches on and registers the receiver
	 * for all of them at once.
	 */
	private void registerListReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.music.listchanged");
		filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
		filter.addAction("com.zaltatro.playerHD.music.playbackend");
		filter.addAction("com.zaltatro.playerHD.user_login_success");
		filter.addAction("com.zaltatro.playerHD.song.change.name.success");
		filter.addAction("com.zaltatro.playerHD.user_logout");
		filter.addAction("com.zaltatro.playerHD.action.update_local_audio_list");
		filter.addAction("com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE");
		filter.addAction("com.zaltatro.playerHD.cloud_music_saved");

		filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
		filter.addAction("com.zaltatro.framework.mymusic.cloudtool.fixmusic.hash_calculated");

		filter.addAction("com.zaltatro.playerHD.delete_audio_over");

		filter.addAction("com.zaltatro.playerHD.action.cancel_search_mode");
		this.registerReceiver(this.receiver, filter);
	}

	private void initAdapter() {
		// Starts from an empty LocalSongList. The observer is registered here so every data change
		// that leaves songs in the adapter broadcasts audio_list_changed.
		final LocalSongList datas = new LocalSongList();
		this.songAdapter = new LocalMusicAdapter(this,
				datas, getListDelegate().getMenuListener(),
				ListAdapterFactory.create(getContext()),
				this.activityIndex, false);
		this.songAdapter.registerDataSetObserver(this.dataSetObserver);
		getListDelegate().setAdapter(this.songAdapter);
	}

	private void initViews() {

		// Empty view and content view are swapped by showEmptyView, showContent and showLoading.
		this.emptyScanView = this.findViewById(R.id.empty_scan);
		this.contentView = this.findViewById(R.id.content);

		// 列表相关
		this.getListDelegate().getListView().setHeaderDividersEnabled(false);
		this.getListDelegate().getListView().setDivider(null);

		// 编辑按钮部分
		this.editModeHeader = this.getView().findViewById(
				R.id.list_common_bar_header_editmode);
		this.editModeHeader.setOnClickListener(this);

		// 加载等待条部分
		this.loadingBar = this.getView().findViewById(
				R.id.loading_bar);
		// 列表尾部用于显示歌曲数量
		this.footerCountView = this.getLayoutInflater(null).inflate(
				R.layout.list_footer_count_text, null);
		// The footer is added here, and initAdapter sets the adapter only afterwards. ListView
		// before API 19 accepts footers only when they are added before setAdapter.
		this.getListDelegate().getListView().addFooterView(footerCountView);
		this.countView = (TextView) this.footerCountView.findViewById(
				R.id.count_view);

		// Shows the static count, which may still hold the count from another instance until this
		// list loads.
		this.updateCountText();

		this.goNetbillButton = (Button) this
		.findViewById(R.id.go_netbill);
		this.goNetbillButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackgroundServiceUtil
				.trace(new EasyTraceTask(
						getContext(),
						EasyTraceEvent.CLICK_LOCAL_GOONLINE
						.withSource(getSourcePath())));
				BaseLocalMusicListFragment.this
				.startFragment(
						NetMusicMainFragment.class,null);
			}
		});

		this.scanSongButton = (Button) this.findViewById(R.id.scan_song);
		this.scanSongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackgroundServiceUtil
				.trace(new EasyTraceTask(
						getContext(),
						EasyTraceEvent.CLICK_LOCAL_SCAN
						.withSource(getSourcePath())));

				startActivity(new Intent(getContext(),
						ScanTypeFragment.class));
			}
		});

		this.sendSongButton = (Button) this.findViewById(R.id.send_song);
		this.sendSongButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackgroundServiceUtil
				.trace(new EasyTraceTask(
						getContext(),
						EasyTraceEvent.CLICK_LOCAL_WIFI_TRANSFER
						.withSource(getSourcePath())));
			}
		});

		this.singerLibHolder = new SingerLibHolder();
		this.singerLibHolder.enterSingerLibItem = this
		.findViewById(R.id.enter_singer_lib_item);
		this.singerLibHolder.icon = (KGImageView) this
		.findViewById(R.id.icon);

		// The float layout holds the locate-playing and search buttons. An upward scroll shows it,
		// and a downward scroll or 5 seconds of idle hides it.
		this.floatLayout = this.findViewById(R.id.local_music_float_layout);
		this.locatePlayingView = this.floatLayout
		.findViewById(R.id.local_music_locate_playingsong);
		this.locatePlayingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the background handler for the playing position right away; UI message 23
				// then scrolls to it and shows a toast.
				BaseLocalMusicListFragment.this.requestPlayingScroll(false);
				BaseLocalMusicListFragment.this.hideFloatLayout();
				BackgroundServiceUtil
				.trace(new EasyTraceTask(getApplicationContext(),
						EasyTraceEvent.CLICK_LOCAL_TARGET_VIEW));
			}
		});

		this.searchSongView = this.floatLayout
		.findViewById(R.id.local_music_search_song);
		this.searchSongView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseLocalMusicListFragment.this.enterLocalSearchMode();
				BaseLocalMusicListFragment.this.hideFloatLayout();
				BackgroundServiceUtil
				.trace(new EasyTraceTask(getApplicationContext(),
						EasyTraceEvent.CLICK_LOCAL_SEARCH_VIEW));
			}
		});

		// The scroll listener drives showing and hiding the float layout.
		this.getListDelegate().getListView()
		.setOnScrollListener(new ScrollListener());

		this.initExtraViews();
	}

	/**
	 * Formats the count string resource with the static song count.
	 */
	private void updateCountText() {
		this.countView.setText(getContext().getString(R.string.local_music_count, BaseLocalMusicListFragment.localMusicCount));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending custom messages are removed so a queued "play later" cannot run after the view
		// is gone.
		unregisterReceiver(this.receiver);
		removeCallbacksAndMessagesOfHandler(customHandler);
	}

	/**
	 * True from a touch scroll until idle, so position changes while idle (for example from
	 * setSelection) do not show the float layout.
	 */
	private boolean isScrolling = false;
	/**
	 * Time of the latest scroll stop. Message 11 hides the float layout only if 5000 ms have
	 * passed since this stamp, so older messages are ignored: after stops at t=0 and t=3000, the
	 * first message at t=5000 sees 2000 ms and keeps it, the second at t=8000 hides it.
	 */
	private long lastShowTimestamp;
	/**
	 * Set when the locate button goes from hidden to visible; showFloatLayout traces that view
	 * once and clears the flag.
	 */
	private boolean targetTraceNeeded;

	public class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The timestamp, the delayed hide and the idle flag are only updated when a UI
				// handler exists.
				if (getUIHandler() != null) {
					lastShowTimestamp = System.currentTimeMillis();
					sendHandler(
							getUIHandler(),
							11,
							Long.valueOf(lastShowTimestamp),
							5000L);
					isScrolling = false;
					LogUtil.debug("lmhlocal", "send hide:" + System.currentTimeMillis());
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isScrolling = true;
				break;
			default:
				break;
			}
		}

		/**
		 * Starts at MIN_VALUE so the first callback only records a baseline and triggers neither
		 * direction.
		 */
		private int lastFirstVisible = Integer.MIN_VALUE;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (lastFirstVisible != Integer.MIN_VALUE) {
				// A smaller first visible row hides the float layout, and a larger one may show
				// it.
				if (lastFirstVisible > firstVisibleItem) {
					onScrollDown();
					LogUtil.debug("lmhlocal", "向下");
				} else if (lastFirstVisible < firstVisibleItem) {
					LogUtil.debug("lmhlocal", "向上");
					onScrollUp();
				}
			}
			lastFirstVisible = firstVisibleItem;
		}

	}

	public void onScrollDown() {
		hideFloatLayout();
	}

	public void onScrollUp() {
		// The float layout appears only during a user scroll and never in search or edit mode.
		if (isScrolling && !getSearchDelegate().isSearchMode() && !getEditModeDelegate().isEditMode()) {
			showFloatLayout();
		}
	}

	private View floatLayout;
	private View locatePlayingView;
	private View searchSongView;

	private void hideFloatLayout() {
		floatLayout.setVisibility(View.GONE);
	}

	private void showFloatLayout() {
		if (targetTraceNeeded) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
					EasyTraceEvent.SHOW_LOCAL_TARGET_VIEW));
			targetTraceNeeded = false; //出现一次
		}
		// The search-view show event is traced only when the layout goes from GONE to visible, not
		// on every scroll step.
		if (floatLayout.getVisibility() == View.GONE) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
					EasyTraceEvent.SHOW_LOCAL_SEARCH_VIEW));
		}
		floatLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks the playing song in the adapter, notifies the adapter only when asked, then refreshes
	 * the locate button through requestPlayingPosition.
	 */
	private void refreshSongAdapter(boolean isNeedNotifyDataSetChanged) {
		LocalMusicAdapter adapter;
		if ((adapter = songAdapter) != null) {
			adapter.updatePlayingSong();

			if (isNeedNotifyDataSetChanged) {
				adapter.notifyDataSetChanged();
			}
			requestPlayingPosition();
		}
	}

	/**
	 * Drops any pending UI message 21 and asks the background handler (message 20) for the playing
	 * position; the reply is message 21, and -1 hides the locate button.
	 */
	public void requestPlayingPosition() {
		removeHandler(getUIHandler(),
				21);
		sendHandler(getBackProcessHandler(),
				20);
	}

	/**
	 * Hook called on local_audio_change before the list is refreshed; empty here.
	 */
	protected void onAudioChanged() {

	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}


	/**
	 * Sends the audio_list_changed broadcast only when the adapter holds at least one song; an
	 * empty or missing adapter sends nothing.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = songAdapter == null ? 0 : songAdapter.getSongCount();
			if (count > 0) {
				sendBroadcast(new Intent("com.zaltatro.playerHD.action.audio_list_changed"));
			}
		}

		@Override
		public void onInvalidated() {

		};
	};

	/**
	 * Must run before search hides these views, otherwise restoreHeaderVisibility would bring them
	 * back hidden.
	 */
	protected void saveHeaderVisibility(){
		this.headerBarVisibility = this.getView().findViewById(
				R.id.common_list_header_bar).getVisibility();
		this.matchViewVisibility = this.getView().findViewById(
				R.id.match_view).getVisibility();
		this.footerVisibility = this.footerCountView.getVisibility();
	}

	protected void restoreHeaderVisibility(){
		this.getView().findViewById(R.id.common_list_header_bar)
		.setVisibility(
				this.headerBarVisibility);
		this.getView().findViewById(R.id.match_view)
		.setVisibility(
				this.matchViewVisibility);
		this.footerCountView.setVisibility(this.footerVisibility);
	}

	// 是否正在进行本地搜索
	protected boolean inLocalSearchMode = false;


	/**
	 * Sets the flag first, because showContent reads it and keeps these bars hidden. The edit-mode
	 * bar is hidden here but its visibility is not saved, so leaving search does not show it
	 * again.
	 */
	protected void enterLocalSearchMode() {
		this.inLocalSearchMode = true;
		saveHeaderVisibility();
		this.getSearchDelegate().enterSearch();

		this.getView()
		.findViewById(R.id.common_list_header_bar)
		.setVisibility(View.GONE);
		this.getView().findViewById(R.id.match_view)
		.setVisibility(
				View.GONE);

		this.getView().findViewById(R.id.common_list_editmodebar_id)
		.setVisibility(
				View.GONE);

		LogUtil.debug("liminghui", "enterLocalSearchMode");

		this.footerCountView.setVisibility(View.GONE);
		this.onEnterSearchMode();
	}

	/**
	 * Reached through the search listener's onSearchExit; hides the keyboard, restores the saved
	 * bars, clears the flag, then runs the subclass hook.
	 */
	protected void exitLocalSearchMode() {
		hideSoftInput();
		restoreHeaderVisibility();
		this.inLocalSearchMode = false;
		this.onExitSearchMode();
	}

	/**
	 * Maps audio id to the name with its highlight spans. The background search fills it, the UI
	 * side reads a copy, and every access locks on the map itself.
	 */
	private HashMap<Long, SpannableString> highlightSpans = new HashMap<Long, SpannableString>();
	/**
	 * Raised each time the query becomes empty. A search records the value when it starts and UI
	 * message 13 drops results whose value no longer matches: a search begun at 3 is discarded
	 * once clearing has raised the value to 4.
	 */
	private volatile int searchGeneration = 0;
	private final SearchListener searchListener = new SearchListener() {

		@Override
		public void onResultItemClick(AdapterView<?> arg0, View v, int position,
				long id, LocalMusic mKGSong) {
			// A result for the current song toggles pause and play; any other song is inserted and
			// traced. Search then closes and the list scrolls to the playing song after 800 ms.
			if (PlaybackServiceUtil
					.comparePlaySongAndInputSong(mKGSong.getKGFile())) {
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();
				} else {
					PlaybackServiceUtil.play();
				}
			} else {
				PlaybackServiceUtil.insertPlay(getContext()
						.getApplicationContext(), mKGSong.getKGFile(), true);
				BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
						EasyTraceEvent.CLICK_ALLPLAY_LOCALSEARCH));
				BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
						EasyTraceEvent.CLICK_CLICKPLAY_LOCALSEARCH));
			}
			getSearchDelegate().exitSearch();
			requestPlayingScroll(true);
		}

		@Override
		public void onSearchExit() {
			BaseLocalMusicListFragment.this.exitLocalSearchMode();
		}

		@Override
		public void onSearchStart() {
		}

		// Typed input is lowercased and searched with mode 1 (display name, initials, full
		// pinyin). An empty query raises the generation, cancels any queued search and shows an
		// empty result at once.
		@Override
		public void onInputChanged(String s) {
			if (songAdapter != null) {
				synchronized (highlightSpans) {
					highlightSpans.clear();
					final ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
					if (TextUtils.isEmpty(s)) {
						searchGeneration++;
						removeHandler(getBackProcessHandler(), 12);
						getSearchDelegate().showResult(result, highlightSpans);
					} else {
						sendHandler(getBackProcessHandler(),
								12, 1, s.toLowerCase(), 5L);
					}
				}
			}
		}

		@Override
		public void onSearchClear() {

		}

		// Like onInputChanged, but the keyword is sent unchanged with mode 0, which matches the
		// search pinyin fields.
		@Override
		public void onKeywordChanged(String s) {
			synchronized (BaseLocalMusicListFragment.this.highlightSpans) {
				BaseLocalMusicListFragment.this.highlightSpans
				.clear();
				final ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
				if (TextUtils.isEmpty(s)) {
					searchGeneration++;
					removeHandler(getBackProcessHandler(), 12);
					BaseLocalMusicListFragment.this
					.getSearchDelegate().showResult(result,
							BaseLocalMusicListFragment.this.highlightSpans);
				} else {
					// Each search is posted 5 ms later to the background handler as message 12,
					// with the mode in arg1.
					sendHandler(BaseLocalMusicListFragment.this
							.getBackProcessHandler(), 12, 0, s,
							5L);
				}
			}
		}
	};

	/**
	 * Packs both flags as 1 or 0 into the message arguments and lets the UI handler apply the data
	 * through message 7.
	 */
	protected void sendListDatas(LocalSongList datas,boolean isSetSelection,boolean isTips) {
		sendHandler(getUIHandler(), 7,
				isSetSelection ? 1 : 0, !isTips ? 0 : 1,
				datas);
	}

	/**
	 * A null list is ignored; otherwise the UI handler shows it through message 8.
	 */
	protected void sendSongs(ArrayList<LocalMusic> kgsongs) {
		if (kgsongs != null) {
			sendHandler(getUIHandler(), 8, kgsongs);
		}
	}

	/**
	 * Applies a loaded list on the UI thread, optionally scrolls to the playing song, keeps the
	 * edit-mode selection, and shows either the count or the empty view.
	 */
	protected void showListDatas(LocalSongList datas,boolean isSetSelection,boolean isTips) {
		final ArrayList<LocalMusic> kgSongs = datas.getSongs();
		if (this.songAdapter == null) {
			this.initAdapter();
		} else {
			// isTips switches the local icon before the new data replaces the adapter content.
			this.songAdapter.setShowLocalIcon(isTips);

			this.songAdapter.setDatas(datas);
			getListDelegate().notifyAdapter(this.songAdapter);
		}
		if (isSetSelection) {
			this.scrollToPlayingSong();
		}

		// The stored selection ids are mapped to their positions in the new data, then the
		// selection is cleared and set again, so the selected songs stay selected after a reload.
		if (getEditModeDelegate().isEditMode() && (this.editModeState == 2)) {
			final long[] seletedIds = AppSettings.getSelectedIds();
			final int[] selectedPositions = this.songAdapter
			.findPositions(seletedIds, 2);
			AppSettings.clearSelection();
			AppSettings.setSelected(selectedPositions, seletedIds);
			this.editModeState = 0;
		}

		// A null or empty song list goes to onNoAudio, which shows the empty view.
		if ((kgSongs != null) && (kgSongs.size() > 0)) {
			this.showAudioCount(kgSongs.size());
		} else {
			this.onNoAudio();
		}

	}

	/**
	 * Uses the same list as both the visible and the full song set, without the icon flag or the
	 * edit-mode re-mapping that showListDatas applies.
	 */
	protected void showSongs(ArrayList<LocalMusic> kgsongs) {
		final LocalSongList datas = new LocalSongList();
		datas.setSongs(kgsongs);
		datas.setAllSongs(kgsongs);
		this.songAdapter.setDatas(datas);
		getListDelegate().notifyAdapter(this.songAdapter);
		if ((kgsongs != null) && (kgsongs.size() > 0)) {
			this.showAudioCount(kgsongs.size());
		} else {
			this.onNoAudio();
		}
	}


	/**
	 * The subclass prepares first; the header bar hidden here is shown again by editModeCallback
	 * on exit.
	 */
	private void enterEditMode() {
		prepareEditMode();
		this.getView().findViewById(R.id.common_list_header_bar)
		.setVisibility(
				View.GONE);
		getEditModeDelegate().setStatisticsSource(StatisticsConstants.LOCAL_MUSIC);
		getEditModeDelegate().setTitle(getArguments().getString("title_key"));
		getEditModeDelegate().enterEditMode(this.songAdapter, getListDelegate().getListView());
	}

	/**
	 * UI-thread side of the message codes: 7 and 8 deliver list data, 9 and 13 deliver search
	 * results, 10 resets items, 11 is the delayed float hide, 21 and 23 carry the playing
	 * position, 24 finishes a download check.
	 */
	@Override
	public void onUIHandleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			this.songAdapter.resetItems();
			getListDelegate().notifyAdapter(this.songAdapter);
			break;
		case 7:
			if (msg.obj != null && msg.obj instanceof LocalSongList) {

				LocalSongList datas = (LocalSongList) msg.obj;
				boolean isSetSelection = false;
				if (msg.arg1 == 1) {
					isSetSelection = true;
				}
				this.showListDatas(datas,isSetSelection,msg.arg2 == 1);
				// After new data, the playing position is looked up again so the locate button
				// matches the list.
				requestPlayingPosition();
			}
			break;
		case 8:
			if (msg.obj != null) {
				this.showSongs((ArrayList<LocalMusic>)msg.obj);

			}

			break;
		case 11:
			final long updated = (Long) msg.obj;
			LogUtil.debug("lmhlocal", "System.currentTimeMillis() - mLastShowTimestamp=" + (System.currentTimeMillis() - lastShowTimestamp));
			// Compares against the field, not the message payload, so only the latest scroll stop
			// can hide the layout.
			if (System.currentTimeMillis() - lastShowTimestamp >= 5000) {
				hideFloatLayout();
			}
			return;
		case 9:
			final ArrayList<LocalMusic> mSearchResult = (ArrayList<LocalMusic>)msg.obj;
			final LocalSongList datas = new LocalSongList();
			datas.setSongs(mSearchResult);
			datas.setAllSongs(mSearchResult);
			this.songAdapter.setDatas(datas);

			getListDelegate().notifyAdapter( this.songAdapter);
			return;

		case 13:
			// A search that ran on when the box was cleared is not shown.
			if (msg.arg2 != searchGeneration) {
				return;
			}
			// 本地搜索一次结果
			final ArrayList<LocalMusic> result = (ArrayList<LocalMusic>) msg.obj;

			// The delegate gets a clone taken under the lock, because the shared map is cleared
			// and refilled by the next search.
			synchronized (highlightSpans) {
				this.getSearchDelegate().showResult(result,
						(HashMap<Long, SpannableString>)this.highlightSpans.clone());
			}
			return;

		case 21:
			LogUtil.debug("lmhplay","refreshListItemClickPosition:" + msg.arg1);
			// -1 from the adapter means nothing playing is in the list.
			if(msg.arg1 == -1){
				hideLocatePlaying();
			}else{
				showLocatePlaying();
			}
			return;
		case 23:
			this.locateAudio(msg.arg1,true);
			return;
		case 24:
			this.dismissProgressDialog();
			// arg1 0 means the fixed song has source type 1 and can be downloaded; anything else
			// shows the third-party notice.
			if (msg.arg1 == 0) {
				final String saveDir = PathConstants.DOWNLOAD_DIR;
				this.downloadMusicWithSelector((LocalMusic) msg.obj, saveDir);
			} else {
				this.showToast("第三方歌源，无法下载");
			}
			return;
		}
	}


	/**
	 * Also leaves edit mode, since an empty list has nothing to edit.
	 */
	protected void showEmptyView() {
		this.hideContent();
		this.hideLoading();
		if (this.getEditModeDelegate() != null && this.getEditModeDelegate().isEditMode()) {
			this.getEditModeDelegate().exitEditMode();
		}
		this.emptyScanView.setVisibility(View.VISIBLE);
	}


	/**
	 * The playing row is looked up in the adapter's list items; a negative result leaves the
	 * scroll position unchanged.
	 */
	protected void scrollToPlayingSong() {
		if (this.songAdapter != null) {
			selectionRequested = true;
			int position = CommonActionHelper.findPlayingPosition(songAdapter.getListItems());
			if(position >= 0){
				this.getListDelegate().getListView().setSelection(position);
			}
		}
	}

	/**
	 * Records the count in the shared static field, updates the footer and shows the list.
	 */
	protected void showAudioCount(int count) {
		this.dismissProgressDialog();
		BaseLocalMusicListFragment.localMusicCount = count;
		this.updateCountText();
		this.showContent();
	}

	protected void showLoading() {
		this.loadingBar.setVisibility(View.VISIBLE);
		this.hideEmptyView();
		this.hideContent();
	}

	protected void hideLoading() {
		this.loadingBar.setVisibility(View.GONE);
	}

	protected void showContent() {
		this.contentView.setVisibility(View.VISIBLE);
		this.hideEmptyView();
		this.hideLoading();
		// 如果是搜索，需要修改头部和尾部
		if (inLocalSearchMode) {
			// While local search is active, showing content must not bring these bars back, so
			// they are hidden again here.
			this.getView()
			.findViewById(R.id.common_list_header_bar)
			.setVisibility(View.GONE);
			this.getView().findViewById(R.id.match_view)
			.setVisibility(
					View.GONE);

			this.getView().findViewById(R.id.common_list_editmodebar_id)
			.setVisibility(
					View.GONE);
		}
	}

	protected void hideContent() {
		this.contentView.setVisibility(View.GONE);
	}

	protected void hideEmptyView() {
		this.emptyScanView.setVisibility(View.GONE);
	}

	/**
	 * Resets the shared count to 0 before showing the empty view.
	 */
	protected void onNoAudio() {
		this.dismissProgressDialog();
		BaseLocalMusicListFragment.localMusicCount = 0;
		this.updateCountText();
		this.showEmptyView();
	}

	/**
	 * Message 1 loads data, treating arg1 1 as a forced reload; message 2 refreshes from the
	 * network. Both go to abstract methods.
	 */
	@Override
	public void onNetHandleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			boolean force = false;
			if (msg.arg1 == 1) {
				force = true;
			}
			this.loadListData(getArguments(),
					force);
			break;
		}
		case 2:
			this.refreshFromNet();
			break;
		}
	}

	/**
	 * Sorts the registered actions into refresh, stop state, rename, search-result removal and
	 * search-cancel handling.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// A list change or the end of playback both re-mark the playing song and notify the
			// adapter.
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)
					|| "com.zaltatro.playerHD.music.playbackend".equals(action)) {

				refreshSongAdapter(true);
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate"
					.equals(action)) {
				final String currentPlayHashValue = intent
				.getStringExtra("currentplayhashvalue");
				final String currentPlayExtName = intent
				.getStringExtra("currentplayextname");
				// The stop state is set only when both extras are present, but the adapter is
				// notified either way.
				if (currentPlayHashValue != null && currentPlayExtName != null
						&& songAdapter != null) {
					songAdapter.setStopState(currentPlayHashValue,
							currentPlayExtName);
				}
				getListDelegate().notifyAdapter(songAdapter);

			} else if ("com.zaltatro.playerHD.action.local_audio_change"
					.equals(action)
					|| "com.zaltatro.framework.mymusic.cloudtool.fixmusic.hash_calculated"
					.equals(action)) {
				// The hook runs first, then the playing mark is refreshed without a data
				// notification, then a network refresh is queued as net message 2.
				onAudioChanged();
				refreshSongAdapter(false);
				sendHandler(getNetHandler(), 2);
			} else if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
				sendHandler(getNetHandler(), 1);
			} else if ("com.zaltatro.playerHD.song.change.name.success"
					.equals(action)) {
				// A missing id falls back to Long.MIN_VALUE.
				final long audioId = intent.getLongExtra("_id", Long.MIN_VALUE);
				final String name = intent.getStringExtra("musicname");
				renameSong(audioId, name);

			} else if ("com.zaltatro.playerHD.action.update_local_audio_list"
					.equals(action)) {
				songAdapter.notifyDataSetChanged();
			} else if ("com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE"
					.equals(action)) {
				songAdapter.notifyDataSetChanged();
			} else if (getSearchDelegate().isShowingResult()
					&& getSearchDelegate().getSearchAdapter() != null
					&& "com.zaltatro.playerHD.delete_audio_over".equals(action)) {
				// Only applies while search results are showing; an id of -1 means the extra was
				// absent and nothing is removed.
				final long audioId = intent.getLongExtra("_id", -1L);
				if (audioId != -1L) {
					getSearchDelegate().removeSong(audioId);
				}
			}
			// 取消搜索功能
			else if ("com.zaltatro.playerHD.action.cancel_search_mode"
					.equals(action)) {
				if (getSearchDelegate() != null) {
					if(getSearchDelegate().isSearchMode()) {
						getSearchDelegate().exitSearch();
					}
				}
			}
		}
	};

	/**
	 * Updates the name in place in the song list, the grouped list and any visible search results,
	 * then resets the data so the views redraw.
	 */
	private void renameSong(long blAudioId, String newName) {
		if (this.songAdapter != null) {
			final LocalSongList datas = this.songAdapter.getDatas();
			if (datas == null || datas.getSongs() == null)
				return;

			Iterator<LocalMusic> kgsongIterator = datas.getSongs().iterator();
			LocalMusic lmp3;
			while (kgsongIterator.hasNext()) {
				lmp3 = kgsongIterator
				.next();
				// Only the first song with this id is renamed, and a null name leaves it
				// unchanged.
				if (lmp3.getAudioId() == blAudioId) {
					if (newName != null) {
						lmp3.getKGFile().setMusicName(newName);
					}
					break;
				}
			}

			// Grouped lists may contain null entries, which are skipped.
			if (datas.getGroupedSongs() != null) {
				kgsongIterator = datas.getGroupedSongs()
				.iterator();
				while (kgsongIterator.hasNext()) {
					LocalMusic kgsong = kgsongIterator
					.next();
					if (kgsong == null)
						continue;

					if (kgsong.getAudioId() == blAudioId) {
						kgsong.getKGFile().setMusicName(newName);
						break;
					}

				}
			}

			// The same data object is set again so the adapter notices the in-place name change.
			this.songAdapter.setDatas(datas);
			getListDelegate().notifyAdapter(this.songAdapter);
		}

		// 修改搜索结果
		if (this.getSearchDelegate().isShowingResult()
				&& this.getSearchDelegate().getSearchAdapter() != null) {
			// The search results are also scanned so an open result list shows the new name
			// without running the search again.
			final ArrayList<LocalMusic> searchResults = this.getSearchDelegate()
					.getSearchAdapter().getResultDatas().getSongs();
			Iterator<LocalMusic> kgsongIterator = searchResults.iterator();
			LocalMusic mp3;
			while (kgsongIterator.hasNext()) {
				mp3 = kgsongIterator.next();
				if (mp3.getAudioId() == blAudioId) {
					getSearchDelegate().getSearchAdapter().refreshSong(blAudioId);
					if (newName != null) {
						mp3.getKGFile().setMusicName(newName);
					}
					break;
				}
			}

			// The edited results become both the full and the visible set of the result data, and
			// a new list object is used if none exists.
			LocalSongList tmpResult = getSearchDelegate().getSearchAdapter().getResultDatas();
			if (tmpResult == null) {
				tmpResult = new LocalSongList();
			}

			tmpResult.setAllSongs(searchResults);
			tmpResult.setSongs(searchResults);
			getSearchDelegate().getSearchAdapter().setResultDatas(tmpResult);
			getListDelegate().notifyAdapter(this.getSearchDelegate().getSearchAdapter());
		}
	}


	/**
	 * Handles download deletion, random play and the edit-mode header button.
	 */
	@Override
	public void onClick(View v) {
		// An image tagged with a DownloadFile deletes that download: database row, running
		// transfer and queue entry, followed by a refresh broadcast.
		if(v instanceof ImageView){
			Object obj = v.getTag(R.id.download_delete);
			if(obj != null && obj instanceof DownloadFile){
				DownloadFile target = (DownloadFile) obj;
				DownloadDao.delete(target.getFileId());
				BackgroundServiceUtil.stopDownload(target.getKey());
				BackgroundServiceUtil.removeFromWaittingQueue(target.getKey());
				sendBroadcast(new Intent("com.zaltatro.playerHD.action.download_list_refresh"));
			}
		}
		// Every click is traced except random play.
		if (v.getId() != R.id.list_common_bar_header_randomplay) {
			EasyTraceTask.traceViewClick(v.getId(), getContext(), 0);
		}
		switch (v.getId()) {
		case R.id.list_common_bar_header_randomplay: {
			// 在此进行播放操作
			final LocalMusic[] songs = this.songAdapter.getSongArray();
			// A random start index in 0..length-1 is drawn (for 10 songs, 0 to 9), all songs play
			// from it, and toListPosition turns it into the list row to select.
			if ((songs != null) && (songs.length > 0)) {
				final Random random = new Random();
				int startPosition = 0;
				if (songs.length != 0) {
					startPosition = random.nextInt(songs.length);
				}
				PlaybackServiceUtil.playAll(
						getContext(), songs,
						startPosition, -1L);
				int realPosition = this.songAdapter.toListPosition(startPosition);

				this.getListDelegate().getListView().setSelection(
						realPosition);
			} else {
				showToast(R.string.emptyplaylist);
			}
		}
		break;
		case R.id.list_common_bar_header_editmode: {
			this.enterEditMode();
		}
		break;
		}
	}

	@Override
	protected void onSkinColorChanged() {
		if (this.headerLayout != null) {
			this.headerLayout.setBackgroundDrawable(SkinUtil
					.getHeaderBackground(getContext()));
		}
		super.onSkinColorChanged();
		// Divider settings are applied again after the base skin update so the list keeps no
		// dividers.
		getListDelegate().getListView().setDivider(null);
		getListDelegate().getListView().setDividerHeight(0);
	}

	/**
	 * Background side of the message codes: 20 and 22 read the playing position for UI messages 21
	 * and 23, 10 fixes a song for UI message 24, and 12 runs the search for UI message 13.
	 */
	@Override
	public void onBackProcessHandleMessage(Message msg) {
		switch(msg.what){
		case 20:
			// With no adapter this reports 0, which the UI side treats as a real position.
			final int playingIndex = this.songAdapter == null ? 0 : this.songAdapter.getPlayingPosition();
			sendHandler(getUIHandler(), 21, playingIndex, 0);
			break;
		case 22:
			final int index = this.songAdapter == null ? 0 : this.songAdapter.getPlayingPosition();
			sendHandler(getUIHandler(), 23, index, 0);
			break;

		case 10:
			// A null result from the fixer and any source type other than 1 both reply with arg1
			// 1, which shows the third-party notice.
			LocalMusic mLocal = (LocalMusic)msg.obj;

			LocalMusic lmp3 = LocalMusicFixer.fix(mLocal);

			if(lmp3 != null){
				if(lmp3.getSourceType() == 1){
					sendHandler(getUIHandler(), 24, 0, 0, lmp3);
				} else {
					sendHandler(getUIHandler(), 24, 1, 0, lmp3);
				}
			} else {
				sendHandler(getUIHandler(), 24, 1, 0, null);
			}
			break;

		case 12:
			// The generation is read before matching starts, so results of a search that
			// overlapped a clear carry the old value and are dropped.
			final int generation = searchGeneration;
			// The adapter's songs are read on the background thread.
			ArrayList<LocalMusic> audio = songAdapter.getSongs();
			final ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();

			switch (msg.arg1) {
			// Mode 0: the full search pinyin is tried first and mapped back by syllable width;
			// otherwise the initials are tried and mapped one character each. A song counts only
			// when its highlighter accepts it.
			case 0:
				String keyword = (String) msg.obj;
				for (final LocalMusic mp3 : audio) {
					if (mp3.getKGFile().getSearchPinyin().contains(keyword)) {
						if (highlightByWidth(mp3, keyword)) {
							result.add(mp3);
						}
					} else if (mp3.getKGFile().getSearchPinyinSimple().contains(keyword)) {
						if (highlightByCount(mp3, keyword)) {
							result.add(mp3);
						}
					}
				}
				break;
			// Mode 1 compares lowercased fields in this order: display name, pinyin initials, full
			// pinyin. The first field that contains the word picks the highlighter, and null songs
			// are skipped.
			case 1:
				String searchwork = (String) msg.obj;
				for (final LocalMusic mp3 : audio) {
					if (mp3 == null) {
						continue;
					}
					String displayName = mp3.getKGFile().getDisplayName();
					if (!TextUtils.isEmpty(displayName)) {
						displayName = displayName.toLowerCase();
					}
					String pinyinNameSimple = mp3.getKGFile().getPinyinNameSimple();
					if (!TextUtils.isEmpty(pinyinNameSimple)) {
						pinyinNameSimple = pinyinNameSimple.toLowerCase();
					}
					String pinyinName = mp3.getKGFile().getPinyinName();
					if (!TextUtils.isEmpty(pinyinName)) {
						pinyinName = pinyinName.toLowerCase();
					}

					if (!TextUtils.isEmpty(displayName)
							&& displayName.contains(searchwork)) {
						if (highlightDisplayName(mp3, searchwork)) {
							result.add(mp3);
						}
					} else if (!TextUtils.isEmpty(pinyinNameSimple)
							&& pinyinNameSimple.contains(searchwork)) {
						if (highlightByCountPinyin(mp3, searchwork)) {
							result.add(mp3);
						}
					} else if (!TextUtils.isEmpty(pinyinName)
							&& pinyinName.contains(searchwork)) {
						if (highlightByWidthPinyin(mp3, searchwork)) {
							result.add(mp3);
						}
					}

				}
				break;
			default:
				break;
			}

			// The generation travels in arg2 so UI message 13 can discard stale results.
			sendHandler(getUIHandler(), 13, 0, generation, result);
			break;
		}
	}

	/**
	 * Maps a match inside the full pinyin string back to name characters. Each letter or CJK
	 * ideograph adds the length of its pinyin, each digit adds 1 and other characters add nothing.
	 * Characters from the match offset onward are highlighted until the match end is covered.
	 */
	private boolean highlightByWidth(LocalMusic mp3, String keyword) {
		String musicName = mp3.getKGFile().getDisplayName();
		if (musicName == null) {
			return false;
		}
		LogUtil.debug("ZhouXY", "musicName:" + musicName);
		int count = 0;
		// With a name of two ideographs whose pinyin were "ni" and "hao" and keyword "hao",
		// firstChar is 2 and lastChar 4. The first ideograph moves count from 0 to 2; the second
		// starts at 2, is highlighted, and 2+3 > 4 ends the loop.
		int firstChar = mp3.getKGFile().getSearchPinyin().indexOf(keyword);
		boolean highlightAble = true;
		int lastChar = firstChar + keyword.length() - 1;

		SpannableString span = new SpannableString(musicName);
		for (int i = 0; i < musicName.length(); i++) {
			char ch = musicName.charAt(i);
			if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
					|| ((ch >= 0x4E00) && (ch <= 0x9FBB))) {
				String pinying = PinyinUtil.toPinyin(String.valueOf(ch));
				int len = pinying.length();
				// A match that begins inside one character's pinyin is rejected: for "ih" in that
				// example, firstChar 1 falls inside "ni" (0 < 1 and 2 > 1).
				if ((count < firstChar) && ((count + len) > firstChar)) {
					highlightAble = false;
					break;
				}
				if (count >= firstChar) {
					span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightTextColor()),
							i, i + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if ((count + len) > lastChar) {
					break;
				}
				count += len;
			} else if (((ch >= '0') && (ch <= '9'))) {
				// A digit sitting exactly at the match start rejects the highlight.
				if (count == firstChar) {
					highlightAble = false;
					break;
				} else {
					count += 1;
				}
			}

		}
		if (highlightAble) {
			synchronized (highlightSpans) {
				highlightSpans.put(mp3.getAudioId(), span);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Like highlightByWidth but for initials: each letter or ideograph counts 1, digits count 1,
	 * and the loop stops once count passes lastChar. For initials "nh" and keyword "h", firstChar
	 * 1: the first character moves count to 1, the second is highlighted.
	 */
	private boolean highlightByCount(LocalMusic mp3, String keyword) {
		String musicName = mp3.getKGFile().getDisplayName();
		if (musicName == null) {
			return false;
		}
		LogUtil.debug("ZhouXY", "musicName:" + musicName);
		int count = 0;
		int firstChar = mp3.getKGFile().getSearchPinyinSimple().indexOf(keyword);
		boolean highlightAble = true;
		int lastChar = firstChar + keyword.length() - 1;

		SpannableString span = new SpannableString(musicName);
		// The loop stops as soon as count passes lastChar, so characters after the match are
		// neither counted nor highlighted.
		for (int i = 0; i < musicName.length() && count <= lastChar; i++) {
			char ch = musicName.charAt(i);
			if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
					|| ((ch >= 0x4E00) && (ch <= 0x9FBB))) {
				if (count >= firstChar) {
					span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightTextColor()),
							i,
							i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				count += 1;
			} else if (((ch >= '0') && (ch <= '9'))) {
				if (count == firstChar) {
					highlightAble = false;
					break;
				} else {
					count += 1;
				}
			}
		}
		// An empty keyword gives indexOf 0 and lastChar -1, so it is rejected here.
		if (highlightAble && lastChar >= 0) {
			synchronized (highlightSpans) {
				highlightSpans.put(mp3.getAudioId(), span);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Direct substring highlight. The offset is found in the lowercased name and the span is put
	 * on the original, so "Hello World" with "wor" highlights characters 6 to 9.
	 */
	private boolean highlightDisplayName(LocalMusic mp3, String keyword) {
		String musicName = mp3.getKGFile().getDisplayName();
		if (musicName == null) {
			return false;
		}
		LogUtil.debug("ZhouXY", "musicName:" + musicName);

		// Callers pass only names whose lowercased form contains the keyword, so this offset is
		// not negative.
		int firstChar = musicName.toLowerCase().indexOf(keyword);

		SpannableString span = new SpannableString(musicName);
		span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightTextColor()), firstChar,
				firstChar + keyword.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		synchronized (highlightSpans) {
			highlightSpans.put(mp3.getAudioId(), span);
		}

		return true;
	}

	/**
	 * The same width mapping as highlightByWidth, measured against the lowercased getPinyinName
	 * value.
	 */
	private boolean highlightByWidthPinyin(LocalMusic mp3, String keyword) {
		String musicName = mp3.getKGFile().getDisplayName();
		if (musicName == null) {
			return false;
		}
		LogUtil.debug("ZhouXY", musicName);
		int count = 0;
		int firstChar = mp3.getKGFile().getPinyinName().toLowerCase().indexOf(keyword);
		boolean highlightAble = true;
		int lastChar = firstChar + keyword.length() - 1;

		SpannableString span = new SpannableString(musicName);
		for (int i = 0; i < musicName.length(); i++) {
			char ch = musicName.charAt(i);
			if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
					|| ((ch >= 0x4E00) && (ch <= 0x9FBB))) {
				String pinying = PinyinUtil.toPinyin(String.valueOf(ch));
				int len = pinying.length();
				if ((count < firstChar) && ((count + len) > firstChar)) {
					highlightAble = false;
					break;
				}
				if (count >= firstChar) {
					span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightTextColor()),
							i, i + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if ((count + len) > lastChar) {
					break;
				}
				count += len;
			} else if (((ch >= '0') && (ch <= '9'))) {
				if (count == firstChar) {
					highlightAble = false;
					break;
				} else {
					count += 1;
				}
			}

		}
		if (highlightAble) {
			synchronized (highlightSpans) {
				highlightSpans.put(mp3.getAudioId(), span);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The same one-per-character mapping as highlightByCount, measured against the lowercased
	 * getPinyinNameSimple value.
	 */
	private boolean highlightByCountPinyin(LocalMusic mp3, String keyword) {
		String musicName = mp3.getKGFile().getDisplayName();
		if (musicName == null) {
			return false;
		}
		LogUtil.debug("ZhouXY", "musicName:" + musicName);
		int count = 0;
		int firstChar = mp3.getKGFile().getPinyinNameSimple().toLowerCase().indexOf(keyword);
		boolean highlightAble = true;
		int lastChar = firstChar + keyword.length() - 1;

		SpannableString span = new SpannableString(musicName);
		for (int i = 0; i < musicName.length() && count <= lastChar; i++) {
			char ch = musicName.charAt(i);
			if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
					|| ((ch >= 0x4E00) && (ch <= 0x9FBB))) {
				if (count >= firstChar) {
					span.setSpan(new ForegroundColorSpan(SkinManager.getHighlightTextColor()),
							i,
							i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				count += 1;
			} else if (((ch >= '0') && (ch <= '9'))) {
				if (count == firstChar) {
					highlightAble = false;
					break;
				} else {
					count += 1;
				}
			}
		}
		if (highlightAble && lastChar >= 0) {
			synchronized (highlightSpans) {
				highlightSpans.put(mp3.getAudioId(), span);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Scrolls the given row to the middle of the list area and can show a toast; a negative index
	 * does nothing, not even the toast.
	 */
	private void locateAudio(int index,boolean isTips) {
		LogUtil.debug("locallmh", "getPlayingAudioPosition:" + index);
		if(index >= 0){
			final DisplayMetrics metric = new DisplayMetrics();
			this.getActivity().getWindowManager().getDefaultDisplay()
			.getMetrics(metric);
			// The list height is estimated as screen height minus title bar, header bar, playing
			// bar and twice the indicator. With 1920 px and 100, 80, 120 and 10, that is 1600, so
			// the row is placed 800 px from the top.
			final int height = (metric.heightPixels)
			- this.getContext()
			.getResources()
			.getDimensionPixelSize(
					R.dimen.common_title_bar_height)
					- this.getContext()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.list_common_bar_header_height)
							- this.getContext().getResources()
							.getDimensionPixelSize(R.dimen.playing_bar_height)
							- this.getContext().getResources()
							.getDimensionPixelSize(R.dimen.playing_indicator_height) * 2;
			this.getListDelegate().getListView().setSelectionFromTop(index, height / 2);

			if(isTips){
				Toast.makeText(AppContextHolder.getInstance().getContext(), "已定位到当前播放曲目", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * With the locate button gone, the search button takes the standalone background, and no
	 * target-view trace is pending.
	 */
	protected void hideLocatePlaying() {
		targetTraceNeeded = false;
		locatePlayingView.setVisibility(View.GONE);
		searchSongView.setBackgroundResource(R.drawable.local_music_float_layout_standalone_selector);
	}

	/**
	 * The one-time trace is armed only on a hidden-to-visible change, and the search button
	 * switches to the right-side background next to it.
	 */
	protected void showLocatePlaying() {
		if (locatePlayingView.getVisibility() == View.GONE) {
			targetTraceNeeded = true;
		}
		locatePlayingView.setVisibility(View.VISIBLE);
		searchSongView.setBackgroundResource(R.drawable.local_music_float_layout_right_selector);
	}

	/**
	 * Cancels a pending UI message 23 and asks the background handler (message 22) for the playing
	 * row, 800 ms later when delayed.
	 */
	private void requestPlayingScroll(boolean delayed) {
		removeHandler(getUIHandler(), 23);
		if (!delayed) {
			sendHandler(getBackProcessHandler(), 22);
		} else {
			sendHandler(getBackProcessHandler(), 22, 800L);
		}

	}

	/**
	 * activityIndex is already set from the arguments when this runs, so the search delegate
	 * receives it; initDelegates runs after every delegate is enabled.
	 */
	private void enableDelegates() {
		enableListDelegate(listCallback);
		enableSongListDelegate();
		enableSongSourceDelegate();
		enableSearchDelegate(searchListener, activityIndex);
		enablePlayModeDelegate();
		enableEditModeDelegate(editModeCallback);
		initDelegates();
	}

	/**
	 * During local search a title tap only hides the keyboard.
	 */
	@Override
	public void onTitleClick(View titleText) {
		if (this.inLocalSearchMode) {
			hideSoftInput();
		}
	}

	/**
	 * Leaves search and edit mode before clearing the adapter listener.
	 */
	@Override
	public void onMenuItemSelected(MenuItem item) {
		if (this.getSearchDelegate().isSearchMode()) {
			getSearchDelegate().exitSearch();
		}

		if (getEditModeDelegate().isEditMode()) {
			getEditModeDelegate().exitEditMode();
		}
		// The adapter listener is set to null after both modes are left.
		songAdapter.setListener(null);
	}

	/**
	 * Clearing the menu means this fragment adds no option items.
	 */
	@Override
	public void onMenuCreate(Menu menu) {
		menu.clear();
	}

	// 自定义UI线程handler
	@Override
	public void onCustomUIHandleMessage(Message msg) {
		// Message 1 inserts every queued "play later" song, empties the queue, and shows the
		// insert tip unless channel music is playing.
		switch (msg.what) {
		// 插播
		case 1:
			for (Integer position : pendingPlayPositions) {
				LocalMusic kgsongs = songAdapter.getSong(position);
				PlaybackServiceUtil.insertPlay(getActivity(), kgsongs.getKGFile(), false);
			}
			pendingPlayPositions.clear();
			if (!PlaybackServiceUtil.isPlayChannelMusic()) {
				ToastUtil.makeText(AppContextHolder.getInstance().getContext(), getActivity().getString(R.string.kg_insert_play_tips)).show();
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Back during local search leaves search and reports the key as handled; every other key, and
	 * Back outside search, goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.inLocalSearchMode) {
				this.getSearchDelegate().exitSearch();
				value = true;
			} else {
				value = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			value = super.onKeyDown(keyCode, event);
			break;
		}
		return value;
	}
}
