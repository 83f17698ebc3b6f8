/*
 * Shows the local songs in a list and connects that list to playback, search, edit mode, downloads
 * and a bottom bar that appears while scrolling. Subclasses supply the data through sendDataSet or
 * sendSongs, which post to the main-thread UiHandler; UiHandler then puts the data into the shared
 * LocalMusicAdapter. Broadcasts from the player and the library go through refreshAdapter and the
 * ReloadHandler, which call the subclass hooks onLoadData and onRefreshRequested. Other background
 * work is done by MessageHandler on the work looper, which posts each result back to UiHandler
 * under its own message code: finding the playing row, fixing a song before it is downloaded, and
 * matching search text. The handlers are created in onViewCreated and nulled in onDestroyView, so
 * code that posts to them checks for null first.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.dialog.ring.RingSettingDialog;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ActionCallback;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.SearchDelegate;
import com.zaltatro.android.common.delegate.TitleDelegate;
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
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class BaseLocalMusicListFragment extends DelegateFragment
implements OnClickListener, TitleDelegate.DelegateListener {
	/**
	 * Static, so every instance shares it. updateAudioCount and showNoAudio write it, and
	 * updateCountText shows it in the count label.
	 */
	public static int sLocalMusicCount = 0;
	private Button actionButton;
	private View bottomBar;
	private Button discoveryButton;
	private Button scanButton;
	private View upButton;
	private View downButton;

	/**
	 * Time at which the list last went idle. UiHandler message 11 hides the bottom bar only if at
	 * least 5000 ms have passed since this value.
	 */
	private long lastScrollTime;
	private final RelativeLayout rootLayout = null;
	/**
	 * When edit mode is active and this is 2, showDataSet turns the saved selected ids into
	 * positions in the new list, saves them again and resets this to 0.
	 */
	protected int selectionMode = 0;
	public boolean hasInitialSelection = false;
	/**
	 * Maps a song id to its display name with the matched characters coloured. The highlight
	 * methods fill it on the work looper, and the search callbacks clear it. Every access locks on
	 * the map itself.
	 */
	private HashMap<Long, SpannableString> highlightSpans = new HashMap<Long, SpannableString>();
	/**
	 * Increased each time the search text becomes empty. A search request copies the current value
	 * into arg2, and UiHandler drops any result whose value differs, so a late result cannot
	 * refill a list that was cleared.
	 */
	private int searchGeneration = 0;
	/**
	 * True while the user drags the list and false once it is idle. onScrollUp shows the bottom
	 * bar only while this is true.
	 */
	private boolean scrolling = false;
	protected boolean searchMode = false;

	/**
	 * Handles the actions listed in registerListReceiver. A registered action with no branch of
	 * its own, such as the logout one, reaches the final search branch, and that branch acts only
	 * on deletions.
	 */
	private final BroadcastReceiver listReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.music.listchanged".equals(action)
					|| "com.zaltatro.playerHD.music.playbackend".equals(action)) {
				// A list change or the end of playback resets the selection, redraws the rows and
				// queues a new lookup of the playing position.
				refreshAdapter(true);
			} else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
				// The adapter's current file is updated only when both extras are present, but the
				// list is redrawn either way.
				String hash = intent.getStringExtra("currentplayhashvalue");
				String ext = intent.getStringExtra("currentplayextname");
				if (hash != null && ext != null) {
					if (listAdapter != null) {
						listAdapter.setCurrentFile(hash, ext);
					}
				}
				getListDelegate().notifyDataChanged(listAdapter);
			} else if (("com.zaltatro.playerHD.action.local_audio_change".equals(action))
					|| "com.zaltatro.framework.mymusic.cloudtool.fixmusic.hash_calculated".equals(action)) {
				// Runs the subclass hook, refreshes without notifying the adapter, then asks the
				// ReloadHandler (message 2) to call onRefreshRequested.
				onAudioListChanged();
				refreshAdapter(false);
				if (reloadHandler != null) {
					reloadHandler.sendEmptyMessage(2);
				}
			} else if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
				if (reloadHandler != null) {
					// Message 1 with arg1 left at 0 makes the ReloadHandler call onLoadData with
					// showProgress false.
					reloadHandler.sendEmptyMessage(1);
				}
			} else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
				// The default id Long.MIN_VALUE is used when the extra is absent, and it matches
				// no song id, so only the adapter refresh happens.
				renameSong(intent.getLongExtra("_id", Long.MIN_VALUE),
						intent.getStringExtra("musicname"));
			} else if ("com.zaltatro.playerHD.action.update_local_audio_list".equals(action)
					|| "com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE"
					.equals(action)) {
				listAdapter.notifyDataSetChanged();
			} else if (getSearchDelegate().isSearchActive()
					&& getSearchDelegate().getSearchAdapter() != null) {
				// Deletions reach this point only while search is active. They remove the song
				// from the search results, and a missing id (-1) is skipped.
				if ("com.zaltatro.playerHD.delete_audio_over".equals(action)) {
					long songId = intent.getLongExtra("_id", -1);
					if (songId != -1) {
						getSearchDelegate().removeSong(songId);
					}
				}
			}
		}
	};

	/**
	 * Whenever the adapter reports a change and holds at least one song, this tells the rest of
	 * the app with a broadcast. An empty or missing adapter sends nothing.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			int audioCount = listAdapter == null ? 0 : listAdapter.getSongCount();
			if (audioCount > 0) {
				sendBroadcast(new Intent("com.zaltatro.playerHD.action.audio_list_changed"));
			}
		}

		@Override
		public void onInvalidated() {

		}
	};
	protected UiHandler uiHandler;
	protected ReloadHandler reloadHandler;
	protected MessageHandler workHandler = null;

	/**
	 * Taken from the "activity_index_key" argument in onViewCreated and passed to both the adapter
	 * and the search delegate. It stays 0 when the argument is absent.
	 */
	protected int activityIndex;

	protected final int typeKeyword = 1;
	protected final int typeFirstLetter = 2;

	/**
	 * List positions queued by "add to next play". playHandler message 1 drains them all.
	 */
	private List<Integer> pendingPlayPositions = new ArrayList<Integer>();
	/**
	 * Built with no looper, so it runs on the thread that creates the fragment. Each queued song
	 * is inserted with play set to false, so it goes into the queue without starting. The list is
	 * then cleared, so if several messages arrive, only the first one finds positions to insert.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (Integer pos : pendingPlayPositions) {
					LocalMusic kgsongs = BaseLocalMusicListFragment.this.listAdapter
					.getMusic(pos);
					PlaybackServiceUtil.insertPlay(BaseLocalMusicListFragment.this.getActivity(), kgsongs.getFile(),
							false);
				}
				pendingPlayPositions.clear();
				if (!PlaybackServiceUtil.isPlayChannelMusic()) {
					// The "added to queue" notice is skipped while channel music is playing.
					KugouApplication.showMsg(BaseLocalMusicListFragment.this.getActivity().getString(
							R.string.local_added_to_queue));
				}
				break;

			default:
				break;
			}
		}
	};
	protected LocalMusicAdapter listAdapter;
	private final ListDelegate.ListCallback listCallback = new ListDelegate.ListCallback() {

		// The quick menu opens only outside edit mode.
		@Override
		public void onMoreClick(int position) {
			if (!BaseLocalMusicListFragment.this.getEditModeDelegate().isEditing()) {
				listAdapter.openQuickMenu(position);
			}
		}

		@Override
		public void onMenuItemClick(MenuItem item, int position, View view) {
			// Each context menu click is traced before it is handled.
			EasyTraceTask.traceMenuClick(item.getItemId(), getContext(), 0);
			switch (item.getItemId()) {

			case R.id.context_menu_play:
				// Passing true inserts the song and starts it at once. Compare the "add to next
				// play" case, which only queues it.
				PlaybackServiceUtil.insertPlay(BaseLocalMusicListFragment.this.getContext().getApplicationContext(),
						listAdapter.getMusic(position).getFile(), true);

				break;
			case R.id.context_menu_add_to_next_play:
				LocalMusic kgsongs = listAdapter.getMusic(position);
				if (kgsongs != null && kgsongs.getFile() != null) {
					// The position is queued now, but insertion waits until the view animation
					// ends and playHandler receives message 1.
					pendingPlayPositions.add(position);
					ActionHelper.runAfterAction(BaseLocalMusicListFragment.this.getContext(), view, new ActionCallback() {
						public void onFinish() {
							playHandler.sendEmptyMessage(1);

						};
					});
				}
				break;

			case R.id.context_menu_share:

				LocalMusic sendsong = listAdapter.getMusic(position);
				if (sendsong != null) {
					com.zaltatro.framework.share.util.ShareSongConverter.share(BaseLocalMusicListFragment.this.getContext(),
							com.zaltatro.framework.share.util.ShareSongConverter.convert(sendsong));
				}
				break;
			case R.id.context_menu_add_to_list:

				LocalMusic addsong = listAdapter.getMusic(position);

				CommonActionHelper.addToPlaylist(BaseLocalMusicListFragment.this.getActivity(), addsong, -1L);
				break;

			case R.id.context_menu_delete:
				Intent intent = new Intent();
				// The delete flow receives the fragment's title in the "mTitle" extra.
				intent.putExtra("mTitle", getArguments().getString("title_key"));

				LocalMusic deletesong = listAdapter.getMusic(position);
				CommonActionHelper.deleteSong(BaseLocalMusicListFragment.this.getContext(), deletesong, 1, intent);
				break;
			case R.id.context_menu_download:
				// Checks run in this order: network available, download allowed by config
				// (otherwise the network settings open), SD card present, then the song's status.
				if (!NetworkUtil.isNetworkAvailable(BaseLocalMusicListFragment.this.getActivity())) {
					BaseLocalMusicListFragment.this.showToast(R.string.share_no_network);
					return;
				}
				if (!AppConfig.isDownloadAllowed()) {
					NetworkUtil.openNetworkSettings(BaseLocalMusicListFragment.this.getActivity());
				} else if (!NetworkUtil.isSdCardAvailable()) {
					BaseLocalMusicListFragment.this.showToast("没有SD卡，暂时不能下载哦");
				} else {
					LocalMusic song = listAdapter.getMusic(position);
					// Status 2 stops without any message. Status 0 shows a progress dialog and
					// sends the song to the work looper (message 10), where LocalMusicFixer runs
					// before the download. Any other status downloads straight into DOWNLOAD_DIR.
					if (song.getStatus() == 2) {
						return;
					}
					if (song.getStatus() == 0) {
						BaseLocalMusicListFragment.this.showProgressDialog();
						workHandler.obtainMessage(10, 0, 0, song).sendToTarget();
					} else {

						String saveDir = PathConstants.DOWNLOAD_DIR;
						downloadMusicWithSelector(song, saveDir);
					}
				}
				break;

			case R.id.context_menu_song_info:
				CommonActionHelper.showSongInfo(listAdapter.getMusic(position), BaseLocalMusicListFragment.this);
				break;
			case R.id.context_menu_setting_ring:
				LocalMusic setringkgsong = listAdapter.getMusic(position);

				RingSettingDialog dialogRingSetting = new RingSettingDialog(BaseLocalMusicListFragment.this
						.getContext(), setringkgsong.getFile());

				dialogRingSetting.show();
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onItemLongClick(int position) {
			return false;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			if ((listAdapter != null) && (listAdapter.isQuickMenuShowing())) {
				listAdapter.closeQuickMenuWithAnimation(null);
			}

			// Header views come before the songs in the ListView, so they are subtracted. For
			// example, with one header, a click at position 5 becomes adapter row 4.
			int realPos = position
			- BaseLocalMusicListFragment.this.getListDelegate().getListView().getHeaderViewsCount();

			// Clicks on section header rows do nothing.
			if (!listAdapter.isSectionHeader(realPos)) {
				listAdapter.setSelectedPosition(realPos);
				getListDelegate().notifyDataChanged(listAdapter);

				// Clicking the song that is already loaded toggles play/pause
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(listAdapter.getMusic(realPos)
						.getFile())) {
					if (PlaybackServiceUtil.isPlaying()) {
						PlaybackServiceUtil.pause();

					} else {
						PlaybackServiceUtil.play();
					}

				} else {
					if (!searchMode) {
						// Outside search, the whole song array is queued for playing, starting at
						// the clicked song. listToAudioPosition converts the row, which counts
						// section headers, into an index into that array.
						final LocalMusic[] songs = listAdapter.getSongArray();
						final int pos = listAdapter.listToAudioPosition(realPos);
						// The animation targets the on-screen child for this position, and falls
						// back to the clicked view when no such child is found.
						View view = l.getChildAt(position - l.getFirstVisiblePosition());
						if (view == null) {
							view = v;
						}

						// The files are copied out before the animation starts, so playAll
						// receives the list as it was at the time of the click.
						final KGFile[] files = new KGFile[songs.length];
						for (int i = 0; i < songs.length; i++) {
							files[i] = songs[i].getFile();
						}
						ActionHelper.runAfterAnimation(BaseLocalMusicListFragment.this.getContext(), view,
								new ActionCallback() {
							public void onFinish() {
								PlaybackServiceUtil.playAll(BaseLocalMusicListFragment.this.getContext(), files,
										pos, -1);
							};
						});
					} else {
						// In search mode only the clicked song is inserted and played. The rest of
						// the list is left alone.
						final int pos = listAdapter.listToAudioPosition(realPos);
						View view = l.getChildAt(position - l.getFirstVisiblePosition());
						if (view == null) {
							view = v;
						}
						final LocalMusic selectSong = listAdapter.getSongAt(pos);
						ActionHelper.runAfterAnimation(BaseLocalMusicListFragment.this.getContext(), view,
								new ActionCallback() {
							public void onFinish() {
								PlaybackServiceUtil.insertPlay(BaseLocalMusicListFragment.this.getContext(),
										selectSong.getFile(), true);
							};
						});
					}
					BackgroundServiceUtil.trace(new EasyTraceTask(BaseLocalMusicListFragment.this.getContext(),
							EasyTraceEvent.CLICK_PLAY_LOCAL_SONG.withValue(0)));
				}
				// The adapter is notified a second time, after playback has been started or
				// toggled.
				getListDelegate().notifyDataChanged(listAdapter);
			}
		}
	};

	private final EditModeDelegate.Callback editCallback = new EditModeDelegate.Callback() {
		public void onEditModeStarted() {
		}

		@Override
		public void onTitleChanged(String titleText) {
		}

		@Override
		public void onCheckedChanged(boolean checked) {
		}

		@Override
		public void onExitEditMode() {
			// The filter hint was hidden by enterEditMode. It comes back here unless search mode
			// still needs it hidden.
			if (!searchMode) {
				BaseLocalMusicListFragment.this.getView().findViewById(R.id.filter_hint)
				.setVisibility(View.VISIBLE);
			}
		}
	};
	private final SearchDelegate.Listener searchCallback = new SearchDelegate.Listener() {
		// Typed text is lowercased and sent with arg1 1, which makes handleWorkMessage match on
		// display name and pinyin. removeMessages(12) together with the 5 ms delay means a newer
		// request replaces a pending one that has not started yet.
		public void onTextChanged(String text) {
			if (listAdapter != null) {
				synchronized (highlightSpans) {
					highlightSpans.clear();
					ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
					// Empty text skips the work looper. It shows an empty result at once and
					// increases the generation, so any search still in flight is discarded.
					if (TextUtils.isEmpty(text)) {
						searchGeneration++;
						getSearchDelegate().showResults(result, highlightSpans);
					} else {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.arg2 = searchGeneration;
						msg.obj = text.toLowerCase();
						msg.what = 12;
						workHandler.removeMessages(12);
						workHandler.sendMessageDelayed(msg, 5L);
					}
				}
			}
		}

		@Override
		public void onSearchExit() {
			exitSearchMode();

		}

		@Override
		public void onKeywordChanged(String keyword) {
			synchronized (highlightSpans) {
				highlightSpans.clear();
				ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
				if (TextUtils.isEmpty(keyword)) {
					searchGeneration++;
					getSearchDelegate().showResults(result, highlightSpans);
				} else {
					Message msg = new Message();
					msg.what = 12;
					msg.obj = keyword;
					msg.arg1 = 0;
					msg.arg2 = searchGeneration;
					workHandler.removeMessages(12);
					workHandler.sendMessageDelayed(msg, 5);
				}
			}
		}

		@Override
		public void onResultItemClick(AdapterView<?> arg0, View v, int position, long id, LocalMusic song) {

			// Clicking the song the player already has toggles play and pause. Any other song is
			// inserted, started and traced twice. Either way the search closes and the playing row
			// is located after an 800 ms delay.
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(song.getFile())) {
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();

				} else {
					PlaybackServiceUtil.play();
				}
			} else {

				PlaybackServiceUtil.insertPlay(BaseLocalMusicListFragment.this.getContext().getApplicationContext(), song
						.getFile(), true);

				BackgroundServiceUtil.trace(new EasyTraceTask(BaseLocalMusicListFragment.this
						.getApplicationContext(), EasyTraceEvent.LOCAL_SEARCH_PLAY));

				BackgroundServiceUtil.trace(new EasyTraceTask(BaseLocalMusicListFragment.this
						.getApplicationContext(), EasyTraceEvent.LOCAL_SEARCH_RESULT_PLAY));

			}
			getSearchDelegate().closeSearch();
			scheduleVisibleCheck(true);

		}

		@Override
		public void onSearchOpened() {

		}

		@Override
		public void onSearchCleared() {
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View row = inflater.inflate(R.layout.local_music_list_fragment, container, false);

		return row;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Created before anything can post data, because sendDataSet and sendSongs drop their
		// message while this is null.
		this.uiHandler = new UiHandler(this);

		int index = getArguments().getInt("activity_index_key", -1);
		if (index != -1) {
			activityIndex = index;
		}
		songSource = getArguments().getString("song_source");

		// When the argument is missing, a fixed default label is used as the source.
		if(TextUtils.isEmpty(songSource)){
			songSource="未知来源";
		}

		// Both handlers are bound to the looper from getWorkLooper(). Subclass loading, refreshes,
		// searching and download fixing run there rather than in the click and broadcast
		// callbacks.
		this.reloadHandler = new ReloadHandler(getWorkLooper());
		this.workHandler = new MessageHandler(getWorkLooper());

		// Must run before initViews, which uses the list, title and play-mode delegates. It must
		// also run after activityIndex is read, because the search delegate receives that index.
		enableDelegates();

		String title = getArguments().getString("title_key");
		getTitleDelegate().setTitle(title);
		getTitleDelegate().setBackVisible(false);

		// initViews calls onInitData at its end, which is before initAdapter, so listAdapter is
		// still null while onInitData runs. Data must therefore come back through sendDataSet or
		// sendSongs.
		initViews();
		registerForContextMenu(getListDelegate().getListView());
		registerListReceiver();

		initAdapter();
		getListDelegate().getListView().setDividerHeight(0);

	}

	/**
	 * The receiver is unregistered in onDestroyView, which pairs it with the view's lifetime.
	 */
	private void registerListReceiver() {
		IntentFilter filter = new IntentFilter();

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
		registerReceiver(listReceiver, filter);
	}

	private void initAdapter() {
		// The adapter starts empty. Data arrives later through showDataSet or showSongs, and the
		// observer is attached so that each change can trigger dataObserver's broadcast.
		LocalSongList datas = new LocalSongList();
		listAdapter = new LocalMusicAdapter(this, datas, getListDelegate().getListHelper(),
				ListAdapterFactory.create(this), activityIndex, false);
		listAdapter.registerDataSetObserver(this.dataObserver);
		getListDelegate().setAdapter(listAdapter);
	}

	private View listContainer;
	private View emptyContainer;
	private View playModeView;
	private View shuffleView;
	private View emptyFooterView;
	private View footerView;
	private TextView countText;

	private void initViews() {
		this.emptyContainer = findViewById(R.id.empty_layout);
		this.listContainer = findViewById(R.id.main_body);

		getListDelegate().getListView().setHeaderDividersEnabled(false);
		getListDelegate().getListView().setDivider(null);

		playModeView = getView().findViewById(R.id.play_mode_action_bar);
		getPlayModeDelegate().bindView(playModeView, StatisticsConstants.LOCAL_MUSIC);

		this.shuffleView = getView().findViewById(R.id.edit_mode_action_bar);
		shuffleView.setOnClickListener(this);
		this.emptyFooterView = getView().findViewById(R.id.footer_view_empty);

		// The footer is added to the ListView itself. Its visibility is saved and restored around
		// search mode.
		this.footerView = getLayoutInflater(null).inflate(R.layout.local_music_list_footer, null);
		getListDelegate().getListView().addFooterView(footerView);

		this.countText = (TextView) getView().findViewById(R.id.count_text);
		updateCountText();
		discoveryButton = (Button) findViewById(R.id.empty_discovery_button);
		discoveryButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.EMPTY_DISCOVERY_CLICK.withSource(getSourcePath())));
				startFragment(NetMusicMainFragment.class, null);
			}
		});

		scanButton = (Button) findViewById(R.id.empty_scan_button);
		scanButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.EMPTY_SCAN_CLICK.withSource(getSourcePath())));
				startActivity(new Intent(getContext(), ScanTypeFragment.class));
			}
		});

		actionButton = (Button) findViewById(R.id.empty_action_button);

		actionButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.EMPTY_ACTION_CLICK.withSource(getSourcePath())));
			}
		});
		this.headerHolder = new HeaderHolder();
		this.headerHolder.headerView = findViewById(R.id.local_music_header);
		this.headerHolder.coverView = ((KGImageView) findViewById(R.id.left_icon));

		getTitleDelegate().setBackVisible(true);

		this.bottomBar = findViewById(R.id.bottom_bar);
		this.upButton = this.bottomBar.findViewById(R.id.bottom_left_button);
		// Locates the playing song at once (no delay), then hides the bar.
		this.upButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				scheduleVisibleCheck(false);

				hideBottomBar();
				BackgroundServiceUtil.trace(new EasyTraceTask(BaseLocalMusicListFragment.this
						.getApplicationContext(), EasyTraceEvent.BOTTOM_LOCATE_CLICK));
			}
		});

		this.downButton = this.bottomBar.findViewById(R.id.bottom_right_button);
		// Opens search mode from the bar, then hides the bar.
		this.downButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				enterSearchMode();
				hideBottomBar();
				BackgroundServiceUtil.trace(new EasyTraceTask(BaseLocalMusicListFragment.this
						.getApplicationContext(), EasyTraceEvent.BOTTOM_SEARCH_CLICK));
			}
		});

		getListDelegate().getListView().setOnScrollListener(new ListScrollListener());
		onInitData();
	}

	private void updateCountText() {
		countText.setText(getContext().getString(R.string.local_music_count_format,
				Integer.valueOf(sLocalMusicCount)));
	}


	protected HeaderHolder headerHolder;

	/**
	 * The adapter is copied into a local variable before the null check. Every path clears the
	 * selected position and queues a new playing-position lookup. notifyChanged only controls
	 * whether the rows are redrawn right away.
	 */
	private void refreshAdapter(final boolean notifyChanged) {
		final LocalMusicAdapter adapter = listAdapter;
		if (adapter != null) {
			adapter.clearSelectedPosition();
			if (notifyChanged) {
				adapter.notifyDataSetChanged();
			}
			scheduleRefresh();
		}
	}

	/**
	 * Drops any pending result (21), then replaces any pending lookup (20), so only one lookup is
	 * queued at a time. Its result toggles the side buttons.
	 */
	public void scheduleRefresh() {
		if (this.uiHandler != null) {
			this.uiHandler.removeMessages(21);
		}
		if (this.workHandler != null) {
			this.workHandler.removeMessages(20);
			this.workHandler.sendEmptyMessage(20);
		}
	}

	protected int savedHintVisibility;
	protected int savedBarVisibility;
	protected int savedFooterVisibility;

	/**
	 * Must run before the search views are hidden, which is why enterSearchMode calls it first.
	 * restoreVisibilities puts these three values back.
	 */
	protected void saveVisibilities() {
		savedHintVisibility = getView().findViewById(R.id.filter_hint).getVisibility();
		savedBarVisibility = getView().findViewById(R.id.search_text_layout).getVisibility();
		savedFooterVisibility = footerView.getVisibility();
	}

	protected void restoreVisibilities() {
		getView().findViewById(R.id.filter_hint).setVisibility(savedHintVisibility);

		getView().findViewById(R.id.search_text_layout).setVisibility(savedBarVisibility);

		footerView.setVisibility(savedFooterVisibility);
	}

	protected void enterSearchMode() {
		// searchMode is set before the views change, so showList keeps the search-related views
		// hidden while results are shown.
		searchMode = true;
		saveVisibilities();
		getSearchDelegate().openSearch();
		getView().findViewById(R.id.filter_hint).setVisibility(View.GONE);
		getView().findViewById(R.id.search_text_layout).setVisibility(View.GONE);
		View vv = getView().findViewById(R.id.search_bar);
		vv.setVisibility(View.GONE);
		LogUtil.debug("jordanlee","enterLocalSearchMode");
		footerView.setVisibility(View.GONE);
		onSearchEntered();
	}

	protected void exitSearchMode() {
		// searchMode is cleared only after the views are restored, then the subclass hook runs.
		hideSoftInput();
		restoreVisibilities();
		searchMode = false;
		onSearchExited();
	}

	/**
	 * Updates the name in place in the visible song list and in the full song list, then hands the
	 * same LocalSongList back to the adapter. If search is open, the matching result loses its
	 * highlight, because the old span holds the old name.
	 */
	private void renameSong(long songId, String newSongName) {
		if (this.listAdapter != null) {
			LocalSongList datas = this.listAdapter.getDatas();
			if ((datas == null) || (datas.getSongs() == null)) {
				return;
			}
			for (Iterator localIterator = datas.getSongs().iterator(); localIterator.hasNext();) {
				LocalMusic kgsong = (LocalMusic) localIterator.next();
				if (kgsong.getId() == songId) {
					if (newSongName != null) {
						kgsong.getFile().setName(newSongName);
					}

					break;
				}
			}
			if (datas.getAllSongs() != null) {
				for (Iterator localIterator = datas.getAllSongs().iterator(); localIterator.hasNext();) {
					LocalMusic kgsong = (LocalMusic) localIterator.next();
					if ((kgsong == null) || (kgsong.getId() != songId)) {
						continue;
					}
					kgsong.getFile().setName(newSongName);
					break;
				}
			}
			this.listAdapter.setDatas(datas);
			getListDelegate().notifyDataChanged(listAdapter);
		}
		if ((getSearchDelegate().isSearchActive())
				&& (getSearchDelegate().getSearchAdapter() != null)) {
			ArrayList<LocalMusic> searchResults = getSearchDelegate().getSearchAdapter()
			.getDatas()
			.getSongs();
			for (LocalMusic kgsong : searchResults) {
				if (kgsong.getId() == songId) {
					getSearchDelegate().getSearchAdapter().removeHighlight(songId);
					if (newSongName != null) {
						kgsong.getFile().setName(newSongName);
					}

					break;
				}
			}
			// A result list with no LocalSongList gets a new one. Both song lists are then pointed
			// at the search results before they are set back on the search adapter.
			LocalSongList tmpResult = getSearchDelegate().getSearchAdapter().getDatas();
			if (tmpResult == null) {
				tmpResult = new LocalSongList();
			}
			tmpResult.setSongs(searchResults);
			tmpResult.setAllSongs(searchResults);
			getSearchDelegate().getSearchAdapter().setData(tmpResult);
			getListDelegate().notifyDataChanged(getSearchDelegate().getSearchAdapter());
		}
	}

	/**
	 * Can be called from any thread. The list and both flags travel in message 7 (arg1 and arg2
	 * are 1 for true, 0 for false) and are applied on the main thread by showDataSet. If the
	 * UiHandler is gone, nothing happens.
	 */
	protected void sendDataSet(LocalSongList datas, boolean setSelection, boolean isShowLocalIcon) {
		waitForFragmentFirstStart();
		if (uiHandler != null) {
			Message message = new Message();
			message.what = 7;
			message.obj = datas;
			message.arg1 = setSelection ? 1 : 0;
			message.arg2 = isShowLocalIcon ? 1 : 0;
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Runs on the main thread through UiHandler message 7. The visible song list is read before
	 * the data is applied, and its size decides whether the list or the empty state is shown.
	 */
	protected void showDataSet(LocalSongList datas, boolean setSelection, boolean isShowLocalIcon) {
		ArrayList<LocalMusic> kgSongs = datas.getSongs();
		if (listAdapter == null) {
			initAdapter();
		} else {
			listAdapter.setShowLocalIcon(isShowLocalIcon);
			listAdapter.setDatas(datas);
		}

		if (setSelection) {
			scrollToSelection();
		}

		// Re-map the saved edit-mode selection onto the new list positions
		if ((getEditModeDelegate().isEditing()) && (selectionMode == 2)) {
			long[] seletedIds = AppSettings.getSavedSelectionIds();
			int[] selectedPositions = listAdapter.getPositionsForIds(seletedIds, 2);

			AppSettings.clearSavedSelection();
			AppSettings.saveSelection(selectedPositions, seletedIds);
			selectionMode = 0;
		}

		if ((kgSongs != null) && (kgSongs.size() > 0)) {
			updateAudioCount(kgSongs.size());
		} else {
			showNoAudio();
		}

	}

	/**
	 * Unregisters the receiver, then clears and nulls all three handlers. Code that posts later
	 * sees null and stops, and UiHandler drops anything still queued once the fragment is gone.
	 */
	public void onDestroyView() {
		super.onDestroyView();

		unregisterReceiver(listReceiver);

		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
		if (reloadHandler != null) {
			reloadHandler.removeCallbacksAndMessages(null);
			reloadHandler = null;
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
	}

	public void onClick(View v) {
		// An ImageView tagged with a DownloadFile cancels that download. It deletes the record by
		// hash, stops the download, removes it from the waiting queue and tells listeners to
		// refresh.
		if ((v instanceof ImageView)) {
			Object obj = v.getTag(R.id.tag_download_file);
			if ((obj != null) && ((obj instanceof DownloadFile))) {
				DownloadFile downloadFile = (DownloadFile) obj;
				DownloadDao.del(downloadFile.getHash());
				BackgroundServiceUtil.stopDownload(downloadFile.getKey());
				BackgroundServiceUtil.removeFromWaittingQueue(downloadFile.getKey());

				sendBroadcast(new Intent("com.zaltatro.playerHD.action.download_list_refresh"));
			}
		}
		if (v.getId() != R.id.play_mode_action_bar) {
			EasyTraceTask.traceViewClick(v.getId(), getContext(), 0);
		}
		switch (v.getId()) {
		// Shuffle play: a random index in [0, length) is picked; with 10 songs, for example, it is
		// 0 to 9. The whole array is played from that index, and the list scrolls to the matching
		// row, which audioToListPosition finds by adding back the section headers.
		case R.id.play_mode_action_bar:
			LocalMusic[] songs = listAdapter.getSongArray();
			if (songs == null || songs.length <= 0) {
				this.showToast(R.string.no_songs_to_play);
				return;
			}
			Random localRandom = new Random();
			int index = 0;
			if (songs.length != 0) {
				index = localRandom.nextInt(songs.length);
			}
			PlaybackServiceUtil.playAll(getContext(), songs, index, -1L);

			final int realPosition = this.listAdapter.audioToListPosition(index);
			getListDelegate().getListView().setSelection(realPosition);

			break;
		case R.id.edit_mode_action_bar:
			enterEditMode();
		default:
			break;
		}

	}

	@Override
	protected void onSkinColorChanged() {
		if (rootLayout != null) {
			rootLayout.setBackgroundDrawable(SkinUtil.getSkinBackground(getContext()));
		}
		super.onSkinColorChanged();
		// The divider is cleared again after the superclass skin update, keeping the list
		// divider-free whatever the skin sets.
		getListDelegate().getListView().setDivider(null);
		getListDelegate().getListView().setDividerHeight(0);
	}

	/**
	 * Called at the end of initViews, before the adapter exists.
	 */
	protected abstract void onInitData();

	/**
	 * Called by the ReloadHandler for message 1. showProgress is true only when arg1 is 1.
	 */
	protected abstract void onLoadData(Bundle arguments, boolean showProgress);

	/**
	 * Optional hook that runs before refreshAdapter when a local audio change or a hash
	 * calculation is broadcast.
	 */
	protected void onAudioListChanged() {
	}

	protected abstract void onSearchEntered();

	protected abstract void onSearchExited();

	/**
	 * Called by the ReloadHandler for message 2, after a local audio change broadcast.
	 */
	protected abstract void onRefreshRequested();

	protected abstract void onEditModeEntered();

	/**
	 * Posts message 8 so that showSongs runs on the main thread. A null list, or a handler already
	 * gone, is ignored.
	 */
	protected void sendSongs(ArrayList<LocalMusic> kgSongs) {
		if ((kgSongs == null) || (uiHandler == null)) {
			return;
		}
		Message message = uiHandler.obtainMessage(8);
		message.obj = kgSongs;
		uiHandler.sendMessage(message);
	}

	protected void showSongs(ArrayList<LocalMusic> kgSongs) {
		// The same list is used as both the full and the visible song list.
		LocalSongList datas = new LocalSongList();
		datas.setAllSongs(kgSongs);
		datas.setSongs(kgSongs);
		listAdapter.setDatas(datas);

		if ((kgSongs != null) && (kgSongs.size() > 0)) {
			updateAudioCount(kgSongs.size());
		} else {
			showNoAudio();
		}
	}

	private void enterEditMode() {
		// The subclass hook runs first. The filter hint is hidden until
		// editCallback.onExitEditMode shows it again.
		onEditModeEntered();
		getView().findViewById(R.id.filter_hint).setVisibility(View.GONE);

		getEditModeDelegate().setStatKey(StatisticsConstants.LOCAL_MUSIC);
		getEditModeDelegate().setTitle(getArguments().getString("title_key"));
		getEditModeDelegate().enterEditMode(listAdapter, getListDelegate().getListView());

	}

	protected void scrollToSelection() {
		if (listAdapter == null) {
			return;
		}
		// The flag is set even when no selection is found. A negative position from
		// getSelectionPosition leaves the scroll position unchanged.
		hasInitialSelection = true;
		int selection = CommonActionHelper.getSelectionPosition(this.listAdapter.getSelectedIds());
		if (selection >= 0) {
			getListDelegate().getListView().setSelection(selection);
		}
	}

	/**
	 * Called with a positive count. It stores the count in the shared static, refreshes the label
	 * and switches from the empty state to the list.
	 */
	protected void updateAudioCount(int audioCount) {
		dismissProgressDialog();

		sLocalMusicCount = audioCount;
		updateCountText();
		getListDelegate().notifyDataChanged(listAdapter);

		showList();
	}

	protected void showList() {
		this.listContainer.setVisibility(View.VISIBLE);
		hideEmptyState();
		hideEmptyFooter();
		// Searching keeps the hint, the search text layout and the search bar hidden each time the
		// list is shown again.
		if (searchMode) {
			getView().findViewById(R.id.filter_hint).setVisibility(View.GONE);

			getView().findViewById(R.id.search_text_layout).setVisibility(View.GONE);

			View vv = getView().findViewById(R.id.search_bar);
			vv.setVisibility(View.GONE);
		}

	}

	protected void showEmptyState() {
		hideList();
		hideEmptyFooter();
		// With nothing to show, an active edit mode is closed before the empty layout appears.
		if ((getEditModeDelegate() != null) && (getEditModeDelegate().isEditing())) {
			getEditModeDelegate().exitEditMode();
		}

		this.emptyContainer.setVisibility(View.VISIBLE);
	}

	protected void showEmptyFooter() {
		this.emptyFooterView.setVisibility(View.VISIBLE);
		hideEmptyState();
		hideList();
	}

	protected void hideEmptyFooter() {
		this.emptyFooterView.setVisibility(View.GONE);
	}

	protected void hideList() {
		this.listContainer.setVisibility(View.GONE);
	}

	protected void hideEmptyState() {
		this.emptyContainer.setVisibility(View.GONE);
	}

	/**
	 * Resets the shared count to 0 and shows the empty state. The list and the empty footer are
	 * also hidden.
	 */
	protected void showNoAudio() {
		dismissProgressDialog();
		sLocalMusicCount = 0;
		updateCountText();
		showEmptyState();
	}

	private void enableDelegates() {
		enableTitleDelegate();
		enableListDelegate(this.listCallback);
		enableSongListDelegate();
		enableSongSourceDelegate();
		enableSearchDelegate(this.searchCallback, this.activityIndex);
		enablePlayModeDelegate();
		enableEditModeDelegate(this.editCallback);
		initDelegates();
	}

	public void onSearchClick(View v) {
		if (searchMode) {
			hideSoftInput();
		}
	}

	/**
	 * Closes search, edit mode and the quick menu, in that order, before a menu item is handled.
	 */
	public void onMenuItemSelected(MenuItem item) {
		if (getSearchDelegate().isSearchOpen()) {
			getSearchDelegate().closeSearch();
		}

		if (getEditModeDelegate().isEditing()) {
			getEditModeDelegate().exitEditMode();
		}
		this.listAdapter.closeQuickMenu(null);
	}

	public void onCreateMenu(Menu menu) {
		menu.clear();
	}

	public void onFragmentPause() {
		super.onFragmentPause();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// Runs on the work looper: download fixing, local search and playing-position lookup
	protected void handleWorkMessage(Message msg) {
		switch (msg.what) {
		case 10:
			LocalMusic mLocal = (LocalMusic) msg.obj;
			LocalMusic fixedMusic = LocalMusicFixer.fix(mLocal);
			// The field is copied into a local variable because onDestroyView can null it on the
			// main thread while this work runs.
			final UiHandler fixUi = this.uiHandler;
			if (fixUi == null) {
				break;
			}
			if (fixedMusic != null) {
				// Only a fixed song with status 1 is sent on with arg1 0, which means "download
				// it". A result with any other status, or a null result, is sent with arg1 1,
				// which shows the "cannot download" toast.
				if (fixedMusic.getStatus() == 1) {

					fixUi.removeMessages(24);
					fixUi.obtainMessage(24, 0, 0, fixedMusic).sendToTarget();
				} else {
					fixUi.removeMessages(24);
					fixUi.obtainMessage(24, 1, 0, new LocalMusic()).sendToTarget();
				}
			} else {
				fixUi.removeMessages(24);
				fixUi.obtainMessage(24, 1, 0, fixedMusic).sendToTarget();
			}
			break;

		case 20:

			// A missing adapter reports 0. When the result is -1, UiHandler message 21 hides the
			// locate button; any other value shows it.
			int playingPro = listAdapter == null ? 0 : listAdapter.findPlayingPosition();
			if (this.uiHandler != null) {
				this.uiHandler.removeMessages(21);
				this.uiHandler.obtainMessage(21, playingPro, 0).sendToTarget();
			}
			break;
		case 22:
			// Same lookup as message 20, but the reply (23) scrolls the list to the row and shows
			// a toast.
			int visiblePostion = listAdapter == null ? 0 : listAdapter.findPlayingPosition();
			if (this.uiHandler != null) {
				this.uiHandler.removeMessages(23);
				this.uiHandler.obtainMessage(23, visiblePostion, 0).sendToTarget();
			}
			break;
		case 12:
			// The search works on a copy, so changes made to the adapter on the main thread cannot
			// disturb the loop.
			ArrayList<LocalMusic> audio = listAdapter.getSongsCopy();
			ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();

			switch (msg.arg1) {
			// Text search tries the lowercased display name first, then the simple pinyin, then
			// the full pinyin. The first field that contains the text picks the highlighter. If
			// that highlighter fails, the song is dropped, even when a later field would also
			// match.
			case 1:
				String searchwork = (String) msg.obj;
				for (LocalMusic song : audio) {
					if (song != null) {
						String displayName = song.getFile().getDisplayName();
						if (!TextUtils.isEmpty(displayName)) {
							displayName = displayName.toLowerCase();
						}
						String pinyinNameSimple = song.getFile().getSimplePinyin();
						if (!TextUtils.isEmpty(pinyinNameSimple)) {
							pinyinNameSimple = pinyinNameSimple.toLowerCase();
						}
						String pinyinName = song.getFile().getPinyin();
						if (!TextUtils.isEmpty(pinyinName)) {
							pinyinName = pinyinName.toLowerCase();
						}
						if (!TextUtils.isEmpty(displayName)
								&& (displayName.contains(searchwork))) {

							if (highlightByPrefix(song, searchwork)) {
								result.add(song);
							}

						} else if (!TextUtils.isEmpty(pinyinNameSimple)
								&& pinyinNameSimple.contains(searchwork)) {

							if (highlightByPinyinSimple(song, searchwork)) {
								result.add(song);
							}

						} else if (!TextUtils.isEmpty(pinyinName)
								&& pinyinName.contains(searchwork)) {

							if (highlightByPinyin(song, searchwork)) {
								result.add(song);
							}

						}

					}
				}

				break;
			case 0:
				// Keyword search checks the search name first, then falls back to the search
				// pinyin. In each case the song is added only if its highlight succeeds.
				String keyword = (String) msg.obj;
				for (LocalMusic song : audio) {
					if (song.getFile().getSearchName().contains(keyword)) {

						if (highlightByName(song, keyword)) {

							result.add(song);
						}

					} else {
						if (song.getFile().getSearchPinyin().contains(keyword)) {

							if (highlightByWords(song, keyword)) {

								result.add(song);
							}

						}
					}
				}

				break;

			default:
				break;
			}
			// The reply keeps the request's generation in arg2. removeMessages(13) and the 2 ms
			// delay mean only the newest result is delivered.
			Message message = new Message();
			message.what = 13;
			message.obj = result;
			message.arg2 = msg.arg2;
			final UiHandler searchUi = this.uiHandler;
			if (searchUi != null) {
				searchUi.removeMessages(13);
				searchUi.sendMessageDelayed(message, 2);
			}
			break;


		}
	}


	/**
	 * Walks the display name while keeping a position count in the search-name string. Each letter
	 * or CJK character advances the count by the length of its pinyin, each digit by 1, and any
	 * other character by nothing. Characters from firstChar onward are coloured until their pinyin
	 * reaches lastChar. For example, with pinyin lengths 3 and 2 and firstChar 3 and lastChar 4,
	 * only the second character is coloured.
	 */
	private boolean highlightByName(LocalMusic song, String keyword) {
		String musicName = song.getFile().getDisplayName();
		if (musicName == null) {
			return false;
		} else {
			int firstChar = 0;
			LogUtil.debug("RileyK", "musicName:" + musicName);

			firstChar = song.getFile().getSearchName().indexOf(keyword);

			int lastChar = firstChar + keyword.length() - 1;
			boolean success = true;
			SpannableString span = new SpannableString(musicName);
			int count = 0;
			for (int i = 0; i < musicName.length(); i++) {
				char chr = musicName.charAt(i);
				// 0x4E00 to 0x9FBB is the CJK Unified Ideographs block, so Chinese characters are
				// counted the same way as Latin letters.
				if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z')
						|| (chr >= 0x4E00 && chr <= 0x9FBB)) {
					String str = PinyinUtil.toPinyin(String.valueOf(chr));

					int tmpLength = str.length();
					// The match must not start in the middle of a character's pinyin
					if (count < firstChar && count + tmpLength > firstChar) {
						success = false;
						break;
					}

					if (count >= firstChar) {
						span.setSpan(new ForegroundColorSpan(
								SkinManager.getSkinColor()), i, i + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (count + tmpLength > lastChar) {
						break;
					}
					count += tmpLength;
				} else if (chr >= '0' && chr <= '9') {
					// A match that starts on a digit's position is rejected, and that song is left
					// out of the results.
					if (count == firstChar) {
						success = false;
						break;
					}
					count++;
				}
			}
			if (!success) {
				return false;
			}
			synchronized (highlightSpans) {
				highlightSpans.put(song.getId(), span);
			}
			return true;
		}
	}

	/**
	 * Like highlightByName, but every letter, CJK character or digit counts as exactly one
	 * position in the search-pinyin string. For example, firstChar 1 with a two-character keyword
	 * colours characters 1 and 2, then stops when count reaches 3.
	 */
	private boolean highlightByWords(LocalMusic song, String keyword) {
		String musicName = song.getFile().getDisplayName();
		if (musicName == null) {
			return false;
		} else {
			int firstChar = 0;
			LogUtil.debug("RileyK", "musicName:" + musicName);

			firstChar = song.getFile().getSearchPinyin().indexOf(keyword);

			int lastChar = firstChar + keyword.length() - 1;
			boolean success = true;
			SpannableString span = new SpannableString(musicName);
			int count = 0;
			for (int i = 0; i < musicName.length(); i++) {
				// The check happens before each character, so the loop ends as soon as the count
				// passes the last matched position.
				if (count > lastChar) {
					break;
				}
				char chr = musicName.charAt(i);
				if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z')
						|| (chr >= 0x4E00 && chr <= 0x9FBB)) {
					if (count >= firstChar) {
						span.setSpan(new ForegroundColorSpan(
								SkinManager.getSkinColor()), i, i + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					++count;
				} else if (chr >= '0' && chr <= '9') {
					if (count == firstChar) {
						success = false;
						break;
					}
					count++;
				}
			}
			if (!success) {
				return false;
			}
			synchronized (highlightSpans) {
				highlightSpans.put(song.getId(), span);
			}
			return true;
		}
	}

	/**
	 * The keyword is found directly in the lowercased display name, and that exact range is
	 * coloured. For example, "Hello" with "ll" colours indexes 2 to 4 (end excluded). This method
	 * returns true whenever the name is not null.
	 */
	private boolean highlightByPrefix(LocalMusic song, String keyword) {
		String musicName = song.getFile().getDisplayName();
		if (musicName == null) {
			return false;
		} else {
			LogUtil.debug("RileyK", "musicName:" + musicName);
			int i = musicName.toLowerCase().indexOf(keyword);
			SpannableString span = new SpannableString(musicName);
			span.setSpan(new ForegroundColorSpan(SkinManager.getSkinColor()),
					i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			synchronized (highlightSpans) {
				highlightSpans.put(song.getId(), span);
			}
			return true;
		}
	}

	/**
	 * Same walk as highlightByName, but the match position comes from the full pinyin string, so
	 * each character covers as many positions as its pinyin has letters.
	 */
	private boolean highlightByPinyin(LocalMusic song, String keyword) {
		String musicName = song.getFile().getDisplayName();
		if (musicName == null) {
			return false;
		} else {
			LogUtil.debug("RileyK", musicName);

			int firstChar = song.getFile().getPinyin().indexOf(keyword);

			int lastChar = firstChar + keyword.length() - 1;
			boolean success = true;
			SpannableString span = new SpannableString(musicName);
			int count = 0;
			for (int i = 0; i < musicName.length(); i++) {
				char chr = musicName.charAt(i);
				if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z')
						|| (chr >= 0x4E00 && chr <= 0x9FBB)) {
					String str = PinyinUtil.toPinyin(String.valueOf(chr));

					int tmpLength = str.length();
					// If the match would begin in the middle of a character's pinyin, the
					// highlight fails and the song is left out.
					if (count < firstChar && count + tmpLength > firstChar) {
						success = false;
						break;
					}

					if (count >= firstChar) {
						span.setSpan(new ForegroundColorSpan(
								SkinManager.getSkinColor()), i, i + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					if (count + tmpLength > lastChar) {
						break;
					}
					count += tmpLength;
				} else if (chr >= '0' && chr <= '9') {
					if (count == firstChar) {
						success = false;
						break;
					}
					count++;
				}
			}
			if (!success) {
				return false;
			}
			synchronized (highlightSpans) {
				highlightSpans.put(song.getId(), span);
			}
			return true;
		}
	}

	/**
	 * Same one-position-per-character walk as highlightByWords, but the match position comes from
	 * the simple pinyin string.
	 */
	private boolean highlightByPinyinSimple(LocalMusic song, String keyword) {
		String musicName = song.getFile().getDisplayName();
		if (musicName == null) {
			return false;
		} else {
			int firstChar = 0;
			LogUtil.debug("RileyK", "musicName:" + musicName);

			firstChar = song.getFile().getSimplePinyin().indexOf(keyword);

			int lastChar = firstChar + keyword.length() - 1;
			boolean success = true;
			SpannableString span = new SpannableString(musicName);
			int count = 0;
			for (int i = 0; i < musicName.length(); i++) {
				if (count > lastChar) {
					break;
				}
				char chr = musicName.charAt(i);
				if ((chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z')
						|| (chr >= 0x4E00 && chr <= 0x9FBB)) {

					if (count >= firstChar) {
						span.setSpan(new ForegroundColorSpan(
								SkinManager.getSkinColor()), i, i + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					++count;
				} else if (chr >= '0' && chr <= '9') {
					if (count == firstChar) {
						success = false;
						break;
					}
					count++;
				}
			}
			if (!success) {
				return false;
			}
			synchronized (highlightSpans) {
				highlightSpans.put(song.getId(), span);
			}
			return true;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// While searching, Back closes the search and is consumed. Otherwise the default
			// handling applies.
			if (this.searchMode) {
				getSearchDelegate().closeSearch();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	}


	/**
	 * Runs on the looper it was built with and forwards each message to handleWorkMessage, which
	 * subclasses can override.
	 */
	protected class MessageHandler extends Handler {
		public MessageHandler(Looper paramLooper) {
			super(paramLooper);
		}

		public void handleMessage(Message msg) {
			BaseLocalMusicListFragment.this.handleWorkMessage(msg);
		}
	}

	/**
	 * Message 1 calls onLoadData and shows progress only when arg1 is 1. Message 2 calls
	 * onRefreshRequested. Both run on the work looper.
	 */
	public class ReloadHandler extends Handler {

		public ReloadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				onLoadData(getArguments(), msg.arg1 == 1);
				break;
			case 2:
				onRefreshRequested();
				break;
			default:
				break;
			}
		}

	}

	// Main-thread handler; holds the fragment weakly and ignores messages once it is gone
	static class UiHandler extends Handler {
		/**
		 * The fragment is held through a weak reference, so queued messages do not keep it in
		 * memory.
		 */
		private final WeakReference<BaseLocalMusicListFragment> fragmentRef;

		/**
		 * Built without a looper, so it binds to the thread that creates it: the main thread, from
		 * onViewCreated.
		 */
		public UiHandler(BaseLocalMusicListFragment fragment) {
			this.fragmentRef = new WeakReference<BaseLocalMusicListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final BaseLocalMusicListFragment fragment = this.fragmentRef.get();
			if ((fragment == null) || (!fragment.isAlive())) {
				return;
			}

			switch (msg.what) {
			case 8:
				if (msg.obj != null) {

					fragment.showSongs((ArrayList<LocalMusic>) msg.obj);
				}
				break;
			case 7:
				if ((msg.obj != null) && ((msg.obj instanceof LocalSongList))) {
					LocalSongList datas = (LocalSongList) msg.obj;
					boolean setSelection = msg.arg1 == 1;

					fragment.showDataSet(datas, setSelection, msg.arg2 == 1);
					// After new data is shown, the playing-position lookup is queued again so the
					// side buttons match the new list.
					fragment.scheduleRefresh();
				}
				break;
			case 9:
				// Replaces the list's data with the given songs, which are used as both the full
				// and the visible list.
				ArrayList<LocalMusic> mSearchResult = (ArrayList<LocalMusic>) msg.obj;

				LocalSongList datas = new LocalSongList();
				datas.setAllSongs(mSearchResult);
				datas.setSongs(mSearchResult);
				fragment.listAdapter.setDatas(datas);
				break;
			case 21:
				LogUtil.debug("jlplay", "refreshListItemClickPosition:" + msg.arg1);
				// -1 from findPlayingPosition hides the locate button. Any other position shows
				// it.
				if (msg.arg1 == -1) {
					fragment.hideSideButtons();
				} else {
					fragment.showSideButtons();
				}
				break;

			case 23:
				fragment.locatePlayingSong(msg.arg1, true);
				break;

			case 13:
				// A result from an older generation is dropped, which happens when the text was
				// cleared after the search started.
				if (msg.arg2 != fragment.searchGeneration) {
					break;
				}
				ArrayList<LocalMusic> result = (ArrayList<LocalMusic>) msg.obj;
				synchronized (fragment.highlightSpans) {
					// The results receive a clone of the span map, so the next search can clear
					// the shared map without changing what is on screen.
					fragment.getSearchDelegate().showResults(result, (HashMap<Long, SpannableString>) fragment.highlightSpans
							.clone());
				}
				break;
			case 11:
				((Long) msg.obj).longValue();
				LogUtil.debug("jllocal",
						"System.currentTimeMillis() - fragment.mLastShowTimestamp="
						+ (System.currentTimeMillis() - fragment.lastScrollTime));

				// Every idle posts one of these messages, delayed 5000 ms. The bar hides only if
				// no newer idle happened in the meantime. For example, with idles at t=0 and
				// t=3000, the message at t=5000 sees a 2000 ms gap and keeps the bar; the message
				// at t=8000 sees 5000 ms and hides it.
				if (System.currentTimeMillis() - fragment.lastScrollTime >= 5000) {
					fragment.hideBottomBar();
				}
				break;
			case 10:
				// Empties the adapter and redraws the list.
				fragment.listAdapter.clear();
				fragment.getListDelegate().notifyDataChanged(fragment.listAdapter);
				break;

			case 24:
				fragment.dismissProgressDialog();
				// arg1 0 carries a fixed song to download into DOWNLOAD_DIR. Any other value shows
				// a toast that the song source cannot be downloaded.
				if (msg.arg1 == 0) {

					String saveDir = PathConstants.DOWNLOAD_DIR;
					fragment.downloadMusicWithSelector((LocalMusic) msg.obj, saveDir);
				} else {
					fragment.showToast("第三方歌源，无法下载");
				}
				break;
			}
		}
	}

	final class HeaderHolder {
		View headerView;
		KGImageView coverView;

		HeaderHolder() {
		}
	}

	public class ListScrollListener implements OnScrollListener {
		/**
		 * Integer.MIN_VALUE marks "no earlier position", so the first onScroll call only records
		 * the first visible row.
		 */
		private int lastFirstVisible = Integer.MIN_VALUE;

		public ListScrollListener() {
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				if (BaseLocalMusicListFragment.this.uiHandler != null) {
					// Stores the idle time and queues message 11 carrying it, to hide the bar 5000
					// ms later if no newer idle has happened.
					BaseLocalMusicListFragment.this.lastScrollTime = (System.currentTimeMillis());

					Message msg = new Message();
					msg.what = 11;
					msg.obj = BaseLocalMusicListFragment.this.lastScrollTime;
					BaseLocalMusicListFragment.this.uiHandler.sendMessageDelayed(msg, 5000);
					BaseLocalMusicListFragment.this.scrolling = false;
					LogUtil.debug("jllocal", "send hide:" + System.currentTimeMillis());
				}
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				BaseLocalMusicListFragment.this.scrolling = true;
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (lastFirstVisible != Integer.MIN_VALUE) {
				// A smaller first visible index calls onScrollDown, which hides the bar. A larger
				// one calls onScrollUp. An equal index does nothing.
				if (lastFirstVisible > firstVisibleItem) {
					BaseLocalMusicListFragment.this.onScrollDown();
					LogUtil.debug("jllocal", "向下");
				} else if (lastFirstVisible < firstVisibleItem) {
					LogUtil.debug("jllocal", "向上");
					BaseLocalMusicListFragment.this.onScrollUp();
				}
			}
			lastFirstVisible = firstVisibleItem;
		}
	}

	public void onScrollDown() {
		hideBottomBar();
	}

	public void onScrollUp() {
		// The bar appears only during a touch drag, and never while search is open or edit mode is
		// on.
		if ((scrolling) && (!getSearchDelegate().isSearchOpen()) && (!getEditModeDelegate().isEditing())) {
			showBottomBar();
		}
	}

	/**
	 * Set when the locate button changes from hidden to visible. The next time the bar is shown,
	 * the locate-show event is traced once and this flag is cleared.
	 */
	private boolean showHint = false;

	private String songSource;


	private void hideBottomBar() {
		this.bottomBar.setVisibility(View.GONE);
	}

	private void showBottomBar() {
		if (showHint) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
					EasyTraceEvent.BOTTOM_LOCATE_SHOW));
			showHint = false;
		}
		// The bar-show event is traced only when the bar was hidden before, not on every scroll
		// step.
		if (this.bottomBar.getVisibility() == View.GONE) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
					EasyTraceEvent.BOTTOM_BAR_SHOW));
		}
		this.bottomBar.setVisibility(View.VISIBLE);
	}

	private void scheduleVisibleCheck(boolean isdelay) {
		// Any pending locate request and reply are dropped, so only the newest request scrolls the
		// list. true delays the lookup by 800 ms; false runs it at once.
		uiHandler.removeMessages(23);
		workHandler.removeMessages(22);
		Message msg = workHandler.obtainMessage(22);
		Boolean ifScroll = isdelay ? true : false;
		if (!ifScroll) {
			workHandler.sendMessage(msg);
		} else {
			workHandler.sendMessageDelayed(msg, 800);
		}
	}

	private void locatePlayingSong(int position, boolean isShowToast) {
		LogUtil.debug("localjl", "getPlayingAudioPosition:" + position);
		if (position >= 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			// Places the playing row at half of the free height: the screen height minus the top,
			// header and bottom offsets and two row heights. For example, 1920 − 100 − 200 − 120 −
			// 2×80 = 1340 gives an offset of 670 px. A negative position does nothing.
			int h = metric.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.local_locate_offset_top)
			- getContext().getResources().getDimensionPixelSize(R.dimen.local_locate_offset_header)
			- getContext().getResources().getDimensionPixelSize(R.dimen.local_locate_offset_bottom)
			- getContext().getResources().getDimensionPixelSize(R.dimen.local_locate_row_height)
			* 2;
			getListDelegate().getListView().setSelectionFromTop(position, h / 2);

			if (isShowToast) {
				Toast.makeText(KugouApplication.getContext(), "已定位到当前播放曲目", 3000).show();
			}
		}
	}

	protected void hideSideButtons() {
		// With the locate button hidden, the search button switches to its single-button
		// background, and the locate hint is cleared.
		showHint = false;
		this.upButton.setVisibility(View.GONE);
		this.downButton.setBackgroundResource(R.drawable.local_down_button_single_bg);
	}

	protected void showSideButtons() {
		// The hint flag is set only when the button changes from hidden to visible, not each time
		// it is shown again.
		if (this.upButton.getVisibility() == View.GONE) {
			showHint = true;
		}
		this.upButton.setVisibility(View.VISIBLE);
		this.downButton.setBackgroundResource(R.drawable.local_down_button_paired_bg);
	}
}
