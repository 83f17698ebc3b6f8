/*
 * Runs the pad search screen: a search box with suggestions, a history and hot-word page, and four
 * result tabs (song, MV, album, playlist), each driven by a SearchDelegate. Typing calls
 * sendHintDelayed, which queues a suggestion request on a work-looper handler; results go to
 * hintCache and come back as messages to the main-thread uiHandler, which shows the drop-down. A
 * search goes from performSearch through startSearch, which records history, flags every delegate
 * and has only the current tab's delegate fetch. Shared fields such as currentKeyword, isSearching
 * and searchStats tie the typing, searching and statistics paths together.
 */
package com.zaltatro.playerHD.app.search;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.RedPointManager;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.dialog.callback.ConfirmCallback;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.common.helper.ImageUrlHelper;
import com.zaltatro.android.common.helper.ListLoadHelper;
import com.zaltatro.android.common.widget.GroupTabPageIndicator;
import com.zaltatro.android.common.widget.KGAutoCompleteTextView;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.common.widget.UnpressableRelativeLayout;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.android.netmusic.search.SearchByThirdPartyFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.framework.netmusic.SearchHistory;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.search.entity.HotWord;
import com.zaltatro.framework.netmusic.search.entity.SearchBlackInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchCorrectInfo;
import com.zaltatro.framework.netmusic.search.entity.SearchHintResult;
import com.zaltatro.framework.netmusic.search.entity.SearchRelativeInfo;
import com.zaltatro.framework.netmusic.search.protocol.SearchConfigRequestPackage;
import com.zaltatro.framework.netmusic.search.protocol.SearchConfigResponsePackage;
import com.zaltatro.framework.netmusic.search.protocol.SearchHintProtocol;
import com.zaltatro.framework.netmusic.search.protocol.SearchPreloadProtocol;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.framework.statistics.kpi.EnterSearchTask;
import com.zaltatro.framework.statistics.kpi.SearchCorrectTask;
import com.zaltatro.framework.statistics.kpi.ThirdPartySearchTask;
import com.zaltatro.framework.statistics.kpi.entity.KpiEntity;
import com.zaltatro.framework.stats.SearchEvent;
import com.zaltatro.framework.stats.SearchStats;
import com.zaltatro.framework.stats.event.EffectiveSearchEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.ClassficationSpecialListFragment;
import com.zaltatro.playerHD.app.netmusic.singer.SingerDetailFragment;
import com.zaltatro.android.netmusic.search.adapter.SearchHintAdapter;
import com.zaltatro.playerHD.app.search.adapter.SearchHistoryAdapter;
import com.zaltatro.playerHD.app.search.adapter.SearchRecommendAdapter;
import com.zaltatro.playerHD.app.search.adapter.SearchRelativeAdapter;
import com.zaltatro.playerHD.app.search.data.HotWordLoader;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchMainFragment extends PadDelegateFragment {

	/**
	 * Static, so it is shared by every instance: initSearchViews resets it to false and
	 * startSearch sets it to true.
	 */
	public static boolean hasSearched = false;
	private LinearLayout loadingBar;
	private SearchHistoryAdapter historyAdapter;
	private View mainLayout;
	private KGGridListView recommendList;
	private ListView historyList;
	private View historyEmptyView;
	private SearchRecommendAdapter recommendAdapter;
	private DataLoadHandler dataHandler;
	private WeakFragmentHandler fragmentHandler;
	private View resultView;

	/**
	 * Filled from index 1 of the HotWordLoader result on the work thread; only hotWords feeds the
	 * recommend grid.
	 */
	private ArrayList<HotWord> otherHotWords = new ArrayList<HotWord>();
	private ArrayList<HotWord> hotWords = new ArrayList<HotWord>();

	// 为true时，输入框文字变化直接发起搜索
	private boolean searchOnTextChange = false;
	private String hintText = "";// 输入框提示
	/**
	 * Holds the suggestion array last read from hintCache or shown; it is replaced on each
	 * keystroke and on message 3.
	 */
	private String[] hints = new String[0];
	private String currentKeyword;// 当前输入关键词

	protected KGAutoCompleteTextView searchEdit;
	protected String searchQuery;
	private TextView correctionText;
	protected String correctWord;
	private SearchHintAdapter<String> hintAdapter;

	private ImageButton searchButton;
	private ImageButton clearButton;
	private TextView cancelText;
	private View searchBarDivider;

	private LinearLayout historyFootBg = null;
	private UnpressableRelativeLayout dividerItemBg = null;
	private HintFetchHandler hintFetchHandler;
	private SearchRelativeAdapter relativeAdapter;
	/**
	 * True when the fragment opened with a "search_key" argument; the back key then skips the
	 * history page, and several traces are skipped for the first search.
	 */
	private boolean openedWithKey = false;
	/**
	 * Cleared at the end of every performSearch; together with openedWithKey it keeps the
	 * automatic first search out of the click traces.
	 */
	private boolean isFirstSearch = true; // 首次搜索
	private View thirdPartyView;
	private int correctType;
	private int correctMode;
	private String originalWord;
	private String correctedWord;
	private SearchStats searchStats;
	private String lastKeyword;
	private boolean resultShown;
	/**
	 * Copied into searchStats by showResultView; listeners set it to 1, 2 or 3 depending on how
	 * the search started.
	 */
	private int inputType;
	private String searchKeyword;
	private GroupTabPageIndicator tabIndicator;
	private ArrayList<Integer> tabTitles = null;

	protected KGScrollRelateLayout scrollRelateLayout;
	protected View scrollBarLayout;
	protected GridView scrollBarGrid;
	protected View scrollBarBg;

	/**
	 * Read from the "isFromMV" argument; with switchToMvTab it makes showResultView jump to tab 1
	 * once results appear.
	 */
	private boolean isFromMv;
	private boolean switchToMvTab;
	private TabType fromTab = TabType.Search;
	private ConfirmDialog clearHistoryDialog = null;
	/**
	 * Taps on a hot word start a search through searchFor, so the text watcher runs it; offline,
	 * only a tip is shown.
	 */
	private KGGridListView.OnGridItemClickListener recommendItemClickListener = new KGGridListView.OnGridItemClickListener() {
		@Override
		public void onGridItemClick(int position) {
			if (!AppConfig.isOnline()) {
				NetworkUtil.showOfflineTip(getActivity());
			} else {
				String title = (String) recommendAdapter.getItem(position);
				if (!TextUtils.isEmpty(title)) {
					searchFor(title);
					inputType = 3;
					searchKeyword = title;
					// Stores the chosen word in the arguments under "key_custom_identifier"; the
					// singer branch of the relative-item listener writes to the same key.
					getArguments().putString("key_custom_identifier", searchKeyword);
				}
				if (isFromMv) {
					switchToMvTab = true;
				}
			}
		}
	};
	/**
	 * True when onCreate got a saved state; showHints then never opens the drop-down, so a rebuilt
	 * screen does not pop up suggestions.
	 */
	private boolean isRestored;

	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();
		for (SearchDelegate delegate : delegates) {
			delegate.onChangePortrait();
		}
	}

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();
		for (SearchDelegate delegate : delegates) {
			delegate.onChangeLandscape();
		}
	}

	/**
	 * The view's R.id.search_history_name tag holds the history text; rows without that tag, such
	 * as the header, are ignored.
	 */
	private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!AppConfig.isOnline()) {
				NetworkUtil.showOfflineTip(getActivity());
				return;
			}

			if (view == null || view
					.getTag(R.id.search_history_name) == null) {
				return;
			}

			String tag = (String) view.getTag(R.id.search_history_name);
			searchSource = 2;
			isUserSearch = true;
			// The text is set before performSearch because performSearch reads the query from the
			// edit box, not from the tag.
			searchEdit.setText(tag);
			performSearch();
			if (isFromMv) {
				switchToMvTab = true;
			}
			// lastKeyword is what the box held before this click set the text, so a non-empty
			// value means the user had been typing and the click is traced as a tip search.
			if (lastKeyword != null && !"".equals(lastKeyword)) {
				inputType = 2;
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
						EasyTraceEvent.CLICK_TIP_SEARCH));
			} else {
				inputType = 3;
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
						EasyTraceEvent.CLICK_HISTORY_SEARCH));
			}
		}

	};

	/**
	 * Handles two broadcasts: a search request carrying a "key" extra, which handleXfArgs sends,
	 * and a request to clear the box and focus it.
	 */
	private BroadcastReceiver searchReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (("com.zaltatro.android.turn_search_result").equals(intent
					.getAction())) {
				String key = intent.getStringExtra("key");
				searchFor(key);
			} else if (("getrequestFocus").equals(intent.getAction())) {
				searchEdit.setText(null);
				searchEdit.requestFocus();
				searchEdit.setFocusable(true);
				searchEdit.findFocus();
			}
		}
	};
	private boolean historyShowing = true;
	/**
	 * Cancel clears focus and text, restores the search icon and returns to the history page.
	 */
	private final View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (searchEdit != null) {
				searchEdit.clearFocus();
				searchEdit.setText("");
			}
			updateSearchIcons(false);
			NetworkUtil.hideSoftInput(getActivity());
			showHistory();
		}
	};

	private boolean touchPressed = false; // 该控件是否触发点击动作
	/**
	 * Searches the stored correction word and reports the click with the last argument 1;
	 * showCorrection reports the display with 0.
	 */
	private View.OnClickListener correctionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (searchEdit == null || TextUtils.isEmpty(correctWord))
				return;

			correctionText.setVisibility(View.GONE);// 隐藏自己
			// searchQuery is set before setText so the query matches the text performSearch will
			// read.
			searchQuery = correctWord;
			searchEdit.setText(searchQuery);
			// 校正词成功
			performSearch();
			StatisticsReporter.report(new SearchCorrectTask(originalWord, correctType,
					correctedWord, correctMode, 1));
			isUserSearch = false;
		}
	};

	private View.OnClickListener thirdPartyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Two checks: no network shows a toast, while a network the account does not allow
			// shows the offline tip instead.
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtil.show(getContext(), R.string.no_network);
				return;
			}
			if (!AccountManager.isNetworkAllowed()) {
				NetworkUtil.showOfflineTip(getActivity());
			}
			else {
				Bundle bundle = new Bundle();
				bundle.putString("key_word", searchQuery);
				startFragment(SearchByThirdPartyFragment.class, bundle);
				StatisticsReporter.report(new ThirdPartySearchTask(ThirdPartySearchTask.TYPE_CLICK, searchQuery));
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
						EasyTraceEvent.CLICK_THIRD_SEARCH.withSource(getSourcePath())));
			}
		}
	};

	/**
	 * AutoCompleteTextView puts the chosen suggestion into the box before calling this listener,
	 * so performSearch reads the picked text; one row whose tag equals the clear-history string
	 * clears history instead.
	 */
	private AdapterView.OnItemClickListener hintItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (view == null)
				return;

			String tag = (String) view.getTag();
			if (tag != null
					&& tag.equals(getContext()
							.getResources().getString(
									R.string.search_result_clear_history))) {

				clearSearchHistory();
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
						EasyTraceEvent.CLICK_CLEAR_SEARCH));
			} else {
				searchSource = 2;
				isUserSearch = true;
				// performSearch sets isSearching, so a suggestion reply that arrives for the text
				// just set will not reopen the drop-down through message 3.
				performSearch();
				if (isFromMv) {
					switchToMvTab = true;
				}
				if (lastKeyword != null && !"".equals(lastKeyword)) {
					inputType = 2;
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
							EasyTraceEvent.CLICK_TIP_SEARCH));
				} else {
					inputType = 3;
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
							EasyTraceEvent.CLICK_HISTORY_SEARCH));
				}
			}

		}
	};
	/**
	 * Main-thread handler for suggestion results: 4 clears the drop-down, 3 shows the cached
	 * suggestions for currentKeyword, and 5 replaces the box hint with msg.obj.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Messages can arrive after the fragment has left its activity; they are then dropped.
			if (getActivity() == null)
				return;

			switch (msg.what) {
				case 4:
					LogUtil.debug("lwz", "no sesult");
					showHints(new String[0]);
					break;
				case 3:
					// Reads the cache entry the worker posted just before sending 3; both were
					// queued on this same handler, so the put runs first.
					hints = hintCache.get(currentKeyword);
					// While a search is running, cached suggestions are replaced by an empty list
					// so the drop-down closes over the results.
					if (hints != null && hints.length > 0 && !isSearching) {
						showHints(hints);
					} else {
						showHints(new String[0]);
					}
					break;
				case 5:
					if (msg.obj != null) {
						String keyWord = (String) msg.obj;
						setHintText(keyWord);
					}
					break;
				default:
					break;
			}
		}
	};
	protected boolean isSearching = false;
	private boolean isFragmentResumed = true;

	/**
	 * Maps a trimmed keyword to its suggestions; filled from the main thread and emptied by every
	 * performSearch, so stale suggestions never outlive a search.
	 */
	private HashMap<String, String[]> hintCache = new HashMap<String, String[]>();
	private boolean fromSearchButton = false;
	protected boolean inputCleared = false;
	protected boolean isUserSearch = false;
	protected int searchSource;
	/**
	 * Array order matches tabTitles and tab indices: 0 song, 1 MV, 2 album, 3 playlist; currentTab
	 * indexes into it.
	 */
	protected SearchDelegate[] delegates = new SearchDelegate[]{ new SongSearchDelegate(
			this), new MvSearchDelegate(this), new AlbumSearchDelegate(this), new PlaylistSearchDelegate(
			this)};
	protected int currentTab = 0;
	protected TextView progressInfo = null;

	private AdapterView.OnItemClickListener relativeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
			// The info type picks the target: 1 or 2 singer detail, 3 category list, 4 radio list,
			// 5 album detail; any other type only traces.
			SearchRelativeInfo info = (SearchRelativeInfo) relativeAdapter.getItem(position);
			TraceCategoryTask.trace(info.getType(), getSourcePath());
			switch (info.getType()) {
				case 1:
				case 2:
					SingerInfo singerInfo = new SingerInfo();
					singerInfo.singerId = info.getId();
					singerInfo.mvCount = info.getMvCount();
					singerInfo.singerName = info.getName();
					singerInfo.songCount = info.getSongCount();
					singerInfo.albumCount = info.getAlbumCount();
					singerInfo.imageUrl = info.getImageUrl();
					Bundle bundle2 = new Bundle();
					bundle2.putString("title_key", singerInfo.singerName);
					bundle2.putInt("title_type_key", 2);
					bundle2.putInt("activity_index_key", 36);
					bundle2.putParcelable("singer_info", singerInfo);
					bundle2.putBoolean("statis_from_search_key", true);
					getArguments().putString("key_custom_identifier", "歌手");
					startFragment(SingerDetailFragment.class, bundle2);
					// Counted as a song-side event (event 1) with action 7, which updates the song
					// fields but none of the counters in recordSearchEvent.
					recordSearchEvent(7, singerInfo.singerName, 0, 1);
					return;

				case 3:
					Bundle bundle1 = new Bundle();
					bundle1.putInt("categoryid", info.getId());
					bundle1.putString("imageurl", info.getImageUrl());
					bundle1.putString("bannerurl", info.getBannerUrl());
					bundle1.putString("categoryname", info.getName());
					// The local image path is the category image directory plus the file name
					// taken from the image URL.
					bundle1.putString("path", PathConstants.CATEGORY_IMAGE_DIR + FileNameUtil.getFileName(info.getImageUrl()));
					startFragment((Class<? extends Fragment>) (Class) ClassficationSpecialListFragment.class, bundle1);
					return;

				case 4:
					Bundle bundleRadio = new Bundle();
					bundleRadio.putInt("fm_id", info.getId());
					bundleRadio.putInt("fm_type", info.getFmType());
					bundleRadio.putString("fm_name", info.getName());
					bundleRadio.putString("list_image_url", info.getImageUrl());
					bundleRadio.putString("detal_image_url", info.getBannerUrl());
					startFragment(RadioSongListFragment.class, bundleRadio);
					return;

				case 5:
					Bundle bundleAlbum = new Bundle();
					bundleAlbum.putInt("albumid", info.getAlbumId());
					bundleAlbum.putString("time", info.getPublishTime());
					bundleAlbum.putString("singer", info.getSingerName());
					bundleAlbum.putString("imageurl",
							ImageUrlHelper.getSizedImageUrl(getContext(), info.getImageUrl(), 1, true));
					bundleAlbum.putString("description", info.getDescription());
					bundleAlbum.putString("mTitle", info.getAlbumName());
					bundleAlbum.putString("mTitleClass", info.getAlbumName());
					bundleAlbum.putInt("singerid", info.getSingerId());
					startFragment(AlbumDetailFragment.class, bundleAlbum);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null state bundle means the fragment is being rebuilt; the flag only affects
		// showHints.
		isRestored = savedInstanceState != null;
		initTabTitles();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kg_search_main_activity, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The calling tab decides layout: anything other than Search gives a single-column
		// recommend list and no bottom padding for the player bar.
		int formTabKey = getArguments().getInt("formTabKey", TabType.Search.getValue());
		fromTab = TabType.fromValue(formTabKey);
		for (SearchDelegate delegate : delegates) {
			delegate.setFromTab(fromTab);
		}
		int orientation = getContext().getResources().getConfiguration().orientation;
		// Applies the current orientation once before the views are built, since later changes
		// arrive only through the orientation callbacks.
		onOrientationChanged(orientation);
		initViews();
		initSearchViews(view);
		initHistoryViews();
		// The proxy check runs on the work looper, off the main thread.
		UnicomHelper.post(getWorkLooper(), new Runnable() {
			@Override
			public void run() {
				UnicomHelper.checkProxy(SearchMainFragment.this);
			}
		});
		applySearchPadding();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Calls setInvokeFragmentFirstStartBySelf before the handlers are built;
		// onFragmentFirstStart later sends message 1 to fragmentHandler.
		setInvokeFragmentFirstStartBySelf();
		getArguments().putString("key_identifier", "");// 放空传入的参数
		// Both handlers run on the work looper and are built here, after the views, so
		// loadInitialData and searchFor below can use them.
		fragmentHandler = new WeakFragmentHandler(getWorkLooper(), this);
		dataHandler = new DataLoadHandler(getWorkLooper());
		registerSearchReceiver();

		// Fragment arguments survive recreation and startSearch writes the last query back under
		// this key, so a rebuilt fragment searches that query again.
		String searchKey = getArguments().getString("search_key");
		inputType = getArguments().getInt("search_inputtype", 3);
		isFromMv = getArguments().getBoolean("isFromMV", false);
		if (!TextUtils.isEmpty(searchKey)) {
			if (isFromMv) {
				switchToMvTab = true;
			}
			searchFor(searchKey);
			openedWithKey = true;
		}

		// Runs after searchFor, so when a key was given hotWordHandler will not switch back to the
		// history page (it checks openedWithKey).
		loadInitialData();

		handleXfArgs();

		final KpiEntity key = new KpiEntity();
		key.setType(EnterSearchTask.TYPE_ENTER);
		StatisticsReporter.report(new EnterSearchTask(getContext(), key));

		// 统计进入搜索
		BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_ENTER_SEARCH.withType(2)));

		// searchStats is created here if absent; it must exist before onDestroyView or a delegate
		// reads it.
		searchQuery = searchKey;
		ensureStats();
		searchKeyword = searchKey;
	}

	@Override
	public void onDestroyView() {
		// Teardown undoes onActivityCreated: drop the receiver and queued UI messages, then stop
		// and release every delegate before the stats decision.
		unregisterReceiver(searchReceiver);
		NetworkUtil.hideSoftInput(getActivity());
		uiHandler.removeCallbacksAndMessages(null);
		for (SearchDelegate delegate : delegates) {
			delegate.cancelTasks();
			delegate.release();
		}
		// Stats are sent when a file action was recorded (file type not 0), or when none was but
		// the song tab finished its search.
		if (searchStats.getFileType() != 0) {
			submitStats();
		} else {
			if (delegates[0].isSearchDone()) {
				submitStats();
			}
		}
		super.onDestroyView();
	}

	private void registerSearchReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.turn_search_result");
		filter.addAction("getrequestFocus");
		registerReceiver(searchReceiver, filter);
	}

	private void initViews() {
		// Delegates are set up before the tab indicator exists; the indicator later calls
		// selectTab with the tapped index.
		setupDelegates();
		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		tabIndicator = (GroupTabPageIndicator) findViewById(R.id.tab_Indicator_2);
		tabIndicator.setTabTitles(tabTitles);
		tabIndicator.setTabSelectedListener(new GroupTabPageIndicator.OnTabSelectedListener() {

			@Override
			public void onTabSelected(int i) {
				// A manual tab tap cancels the pending jump to the MV tab that showResultView
				// would make.
				switchToMvTab = false;
				selectTab(i);
			}
		});
	}

	private void initTabTitles() {
		tabTitles = new ArrayList<Integer>();
		tabTitles.add(R.string.kg_search_tab_song);
		tabTitles.add(R.string.kg_search_tab_mv);
		tabTitles.add(R.string.kg_search_tab_album);
		tabTitles.add(R.string.kg_search_tab_playlist);
	}

	/**
	 * 切换到指定tab
	 */
	public void selectTab(int i) {

		// Traces the tap, marks the delegate at index i as current and lets it load; currentTab is
		// updated last, so delegates see the old value during onSelected.
		EasyTraceTask.traceTabClick(i, getSourcePath());

		if (i == 0) {
			delegates[0].setCurrent(true);
			delegates[0].onSelected();
		} else if (i == 1) {
			delegates[1].setCurrent(true);
			delegates[1].onSelected();
		} else if (i == 2) {
			delegates[2].setCurrent(true);
			delegates[2].onSelected();
		} else if (i == 3) {
			delegates[3].setCurrent(true);
			delegates[3].onSelected();
		} else if (i == 4) {
			delegates[4].setCurrent(true);
			delegates[4].onSelected();
		}
		currentTab = i;
	}

	private void initHistoryViews() {
		mainLayout = findViewById(R.id.main_layout);
		historyList = (ListView) findViewById(R.id.history_listvivew);
		historyList.setOnItemClickListener(historyItemClickListener);

		// Loads history from storage before building the adapter on SearchHistory.items.
		SearchHistory.load();
		historyAdapter = new SearchHistoryAdapter(getContext(),
				SearchHistory.items);
		View hisHeader = getActivity().getLayoutInflater().inflate(R.layout.kg_search_his_header_item, null);
		hisHeader.findViewById(R.id.divider1).setBackgroundColor(SkinUtil.getLineColor(getActivity()));
		hisHeader.setOnClickListener(null); // 防止点击头部触发item点击
		hisHeader.findViewById(R.id.his_clean_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reloads history so an empty list is caught before a dialog is shown; with no
				// items the tap does nothing.
				SearchHistory.load();
				if (SearchHistory.items.size() == 0) {
					return;
				}
				// Only one clear dialog is kept; a visible one is dismissed before the new one
				// replaces it.
				if (clearHistoryDialog != null && clearHistoryDialog.isShowing()) {
					clearHistoryDialog.dismiss();
				}
				clearHistoryDialog = new ConfirmDialog(getActivity(),
						new ConfirmCallback.OnButtonClickListener() {
							@Override
							public void onPositive(Bundle data) {
								clearSearchHistory();

								// After clearSearchHistory the list is reloaded and pushed to the
								// adapter, and the empty footer is shown.
								SearchHistory.load();
								historyAdapter.setData(SearchHistory.items);
								historyAdapter.notifyDataSetChanged();
								historyEmptyView.setVisibility(View.VISIBLE);
								BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
										EasyTraceEvent.CLICK_CLEAR_SEARCH));
							}

							@Override
							public void onNegative(Bundle data) {
								if (clearHistoryDialog != null && clearHistoryDialog.isShowing()) {
									clearHistoryDialog.dismiss();
								}
							}
						});

				clearHistoryDialog.setMessage(getContext().getString(R.string.search_clean_search_history));
				clearHistoryDialog.setPositiveText(getContext().getString(R.string.kg_dialog_ok));
				clearHistoryDialog.show();
			}
		});
		historyList.addHeaderView(hisHeader);

		historyEmptyView = getActivity().getLayoutInflater().inflate(
				R.layout.kg_search_his_empty_header, null);

		// The empty-state view is a non-selectable footer that is shown or hidden instead of being
		// removed.
		historyList.addFooterView(historyEmptyView, null, false);

		if (historyAdapter.getCount() > 0) {
			historyEmptyView.setVisibility(View.GONE);
		} else {
			historyEmptyView.setVisibility(View.VISIBLE);
		}

		historyList.setAdapter(historyAdapter);

		recommendList = (KGGridListView) findViewById(R.id.rec_listvivew);
		if (fromTab != TabType.Search) {
			recommendList.setNumColumns(1);
			findViewById(R.id.search_parent_view).setPadding(0, 0, 0, 0);
		} else {
			// On the Search tab the bottom padding equals the player bar height so the bar does
			// not cover the list.
			findViewById(R.id.search_parent_view).setPadding(
					0,
					0,
					0,
					getResources().getDimensionPixelOffset(
							R.dimen.kg_ui_player_bar_height));
		}
		recommendAdapter = new SearchRecommendAdapter(getActivity());
		View recHeader = getActivity()
				.getLayoutInflater().inflate(R.layout.kg_search_rec_header_item, null);
		recHeader.findViewById(R.id.divider1).setBackgroundColor(SkinUtil.getLineColor(getActivity()));
		recHeader.setOnClickListener(null); // 防止点击头部触发item点击
		recommendList.addHeaderView(recHeader);
		recommendList.setGridAdapter(recommendAdapter, KGGridListView.GridLayoutMode.GRID);
		recommendList.setOnGridItemClickListener(recommendItemClickListener);
		recommendList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the keyboard.
				NetworkUtil.hideSoftInput(getActivity());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void loadInitialData() {
		showLoading();
		// Two work-looper jobs: 1 loads hot words and then asks hotWordHandler to fill the grid, 2
		// fetches the search configuration.
		dataHandler.sendMessage(dataHandler.obtainMessage(1));// 加载热词
		dataHandler.sendMessage(dataHandler.obtainMessage(2));// 协议
	}

	private void setupDelegates() {
		enableSongSourceDelegate();
		initDelegates();
	}

	/**
	 * Builds a search key from "singer" and "songName" arguments; searchType 1 joins both, e.g.
	 * "A" and "B" give "A - B", or uses whichever one is non-empty; other types use the singer
	 * alone.
	 */
	private void handleXfArgs() {
		Bundle bundle = getArguments();

		if (bundle != null && bundle.getBoolean("isFromXF")) {
			String singer = bundle.getString("singer");
			String songName = bundle.getString("songName");
			int searchType = bundle.getInt("searchType", 1);

			String key = null;
			if (searchType == 1) {
				if (!TextUtils.isEmpty(singer) && !TextUtils.isEmpty(songName)) {
					key = singer + " - " + songName;
				} else if (!TextUtils.isEmpty(singer)) {
					key = singer;
				} else {
					key = songName;
				}
			} else {
				key = singer;
			}

			if (!TextUtils.isEmpty(key)) {
				// The key is sent as the same broadcast searchReceiver listens for, so the search
				// runs through searchFor.
				Intent intent = new Intent("com.zaltatro.android.turn_search_result");
				intent.putExtra("key", key);
				getContext().sendBroadcast(intent);
			}
		}
	}

	protected void showLoading() {
		// Loading hides both the result view and the history page, so only the loading bar is
		// visible.
		loadingBar.setVisibility(View.VISIBLE);
		hideResultView();
		hideResults();
	}

	protected void hideLoading() {
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * Shows the history and recommend page, refreshes the adapter only when history is non-empty
	 * and hides loading and results.
	 */
	protected void showHistory() {
		historyShowing = true;
		mainLayout.setVisibility(View.VISIBLE);
		recommendList.setVisibility(View.VISIBLE);
		historyList.setVisibility(View.VISIBLE);
		SearchHistory.load();
		if (SearchHistory.items == null
				|| SearchHistory.items.size() <= 0) {
			historyEmptyView.setVisibility(View.VISIBLE);
		} else {
			historyEmptyView.setVisibility(View.GONE);
			historyAdapter.setData(SearchHistory.items);
			historyAdapter.notifyDataSetChanged();
		}

		hideLoading();
		hideResultView();
	}

	/**
	 * Hides the history page and clears historyShowing, which the back key checks.
	 */
	protected void hideResults() {
		historyShowing = false;
		recommendList.setVisibility(View.GONE);
		historyList.setVisibility(View.GONE);
		mainLayout.setVisibility(View.GONE);
	}

	/**
	 * Switches from loading to results, copies the keyword and input type into searchStats, shows
	 * the cancel text and optionally jumps to the MV tab.
	 */
	protected void showResultView() {

		resultView.setVisibility(View.VISIBLE);

		hideResults();
		hideLoading();

		resultShown = true;
		searchStats.setKeyword(searchKeyword);
		searchStats.setInputType(inputType);
		updateSearchIcons(true);

		// setCurrentItem moves the indicator and selectTab loads the MV delegate; switchToMvTab
		// stays true.
		if (isFromMv && switchToMvTab) {
			tabIndicator.setCurrentItem(1);
			selectTab(1);
			switchToMvTab = true;
		}
		if (searchEdit != null) {
			searchEdit.clearFocus();
		}
		clearButton.setVisibility(View.GONE);
	}

	protected void hideResultView() {
		resultView.setVisibility(View.GONE);
	}

	/**
	 * true shows the cancel text and hides the search button (INVISIBLE keeps its space); false
	 * does the reverse.
	 */
	private void updateSearchIcons(boolean showCancel) {
		if (showCancel) {
			if (searchButton.getVisibility() == View.VISIBLE) {
				searchButton.setVisibility(View.INVISIBLE);
			}
			if (cancelText.getVisibility() != View.VISIBLE) {
				cancelText.setVisibility(View.VISIBLE);
			}
		} else {
			if (searchButton.getVisibility() != View.VISIBLE) {
				searchButton.setVisibility(View.VISIBLE);
			}
			if (cancelText.getVisibility() == View.VISIBLE) {
				cancelText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A tap is a down and up inside the view; moving out past the left, right or bottom edge
	 * clears the pressed state.
	 */
	protected boolean handleTouch(View view, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// No break: a down event also runs the bounds check of ACTION_MOVE.
			touchPressed = true;
			view.setPressed(true);
			// 按下后同样检查是否已在控件外
		case MotionEvent.ACTION_MOVE:
			if (x < 0 || y > view.getBottom() || x > view.getRight()) {
				view.setPressed(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Needs touchPressed from an earlier down and an up inside the same bounds; only then
			// is onSearchTapped called.
			if (touchPressed && !(x < 0 || y > view.getBottom())
					&& !(x > view.getRight())) {
				onSearchTapped(view);
				touchPressed = false;
				view.setPressed(false);
			}
			break;
		default:
			view.setPressed(false);
			break;
		}
		// Returns false so the edit box still gets the event for focus and the cursor.
		return false;
	}

	private void onSearchTapped(View view) {
		searchEdit.requestFocus();
		String str = searchEdit.getText().toString();
		clearButton.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
		// With no keyword the icons follow the text (cancel when empty); with a keyword the search
		// button is shown.
		if (currentKeyword == null || "".equals(currentKeyword))
			updateSearchIcons(TextUtils.isEmpty(str));
		else
			updateSearchIcons(false);
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		refreshTabSkin();
	}

	private void initSearchViews(View view) {
		thirdPartyView = findViewById(R.id.find_song_by_third);
		thirdPartyView.setOnClickListener(thirdPartyClickListener);
		// The third-party search entry starts hidden when there is no network.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			thirdPartyView.setVisibility(View.GONE);
		}
		resultView = findViewById(R.id.search_result_view);
		progressInfo = (TextView) view.findViewById(R.id.progress_info);
		historyFootBg = (LinearLayout) view.findViewById(R.id.common_search_history_foot_bg);
		dividerItemBg = (UnpressableRelativeLayout) view.findViewById(R.id.common_divider_item_bg);
		refreshTabSkin();
		correctionText = (TextView) view.findViewById(R.id.search_correctter_text);
		correctionText.setOnClickListener(correctionClickListener);

		searchEdit = (KGAutoCompleteTextView) view.findViewById(R.id.search_edit);
		// The server-supplied hint is also kept in hintText so focus changes can restore it.
		hintText = ConfigManager.getInstance().getSearchHint();
		searchEdit.setHint(hintText);

		searchEdit.setOnItemClickListener(hintItemClickListener);

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's search key dismisses the drop-down and searches with searchSource
				// 1.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchButton.requestFocus();
					searchSource = 1;
					searchEdit.dismissDropDown();
					isUserSearch = true;
					performSearch();
					return true;
				}
				return false;
			}

		});

		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only updates the icons when no keyword has been typed yet.
				if (currentKeyword == null || "".equals(currentKeyword)) {
					String str = searchEdit.getText().toString();
					clearButton.setVisibility(TextUtils.isEmpty(str) ?
									View.GONE :
									View.VISIBLE);

					updateSearchIcons(TextUtils.isEmpty(str));
				}
			}
		});

		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(v, event);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 刚输入时判断
				clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
				updateSearchIcons(TextUtils.isEmpty(s));

				// New text means no search is running, so suggestions may show again.
				isSearching = false;
				if (searchOnTextChange) {
					searchSource = 3;
					isUserSearch = true;
					performSearch();
					searchOnTextChange = false;
				} else {

					// The trimmed text becomes the key for hintCache and is what HintFetchHandler
					// compares replies against.
					currentKeyword = searchEdit.getText().toString().trim();

					if (currentKeyword != null && !"".equals(currentKeyword)) {
						hints = new String[0];

						// The adapter is made once with an empty array so the box has one before
						// any reply; showHints replaces it later.
						if (hintAdapter == null) {
							hintAdapter = new SearchHintAdapter<String>(
									getContext(),
									R.layout.search_hint_item, hints);
							searchEdit.setAdapter(hintAdapter);
						}
						String networkType = NetworkUtil.getNetworkType(getContext());
						if (hintCache.get(currentKeyword) == null) {
							// With no network, nothing is requested and the old drop-down stays.
							if (!NetworkUtil.isNetworkAvailable(getContext()))
								return;

							// 按网络类型延迟请求联想词
							long delay = 0L;
							// The wait before asking for suggestions depends on the network: wifi
							// 10 ms, 2G 1000 ms, 3G or 4G 500 ms, any other 0; a new keystroke
							// within that time replaces the request.
							if ("wifi".equals(networkType))
								delay = 10L;
							else if ("2G".equals(networkType))
								delay = 1000L;
							else if ("3G".equals(networkType)
									|| "4G".equals(networkType))
								delay = 500L;
							sendHintDelayed(currentKeyword, delay);
						} else {
							hints = hintCache.get(currentKeyword);
							showHints(hints);
						}
						inputType = 1;
					} else {
						// Empty text after trimming only sets inputCleared; no suggestions are
						// requested.
						inputCleared = true;
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Saves the keyword before this change; click listeners use it to tell a typed
				// search from a history one.
				lastKeyword = currentKeyword;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Focus hides the hint and sets the soft-input mode; losing focus sets the other
				// mode and restores hintText.
				if (hasFocus) {
					setSoftInputResize();
					searchEdit.setHint("");
					if (currentKeyword != null && "".equals(currentKeyword)) {
					}
				} else {
					setSoftInputPan();
					searchEdit.setHint(hintText);
				}

			}
		});

		searchButton = (ImageButton) view.findViewById(R.id.search_button);
		searchButton.setOnClickListener(searchClickListener);

		cancelText = (TextView) view.findViewById(R.id.search_cancel_textview);
		cancelText.setOnClickListener(cancelClickListener);
		searchBarDivider = view.findViewById(R.id.search_bar_divider);

		clearButton = (ImageButton) view.findViewById(R.id.search_text_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// setText(null) also runs the text watcher, which hides the clear button and marks
				// the input cleared.
				searchEdit.setText(null);
				inputCleared = true;
				searchEdit.requestFocus();
				searchEdit.setFocusable(true);
				searchEdit.findFocus();
			}
		});

		// Suggestion requests run on the work looper, not the main thread.
		hintFetchHandler = new HintFetchHandler(getWorkLooper());

		scrollRelateLayout = (KGScrollRelateLayout) view.findViewById(R.id.search_result_scroll_bar);

		scrollBarLayout = findViewById(R.id.layout_scroll_bar);
		scrollBarGrid = (GridView) view.findViewById(R.id.layout_scroll_bar_grid_view);
		scrollBarBg = view.findViewById(R.id.scroll_bar_bg_view);

		scrollBarGrid.setOnItemClickListener(relativeItemClickListener);
		relativeAdapter = new SearchRelativeAdapter(getContext());
		scrollBarGrid.setAdapter(relativeAdapter);

		// Each delegate builds its views and listeners only after the shared views above exist.
		for (int i = 0; i < delegates.length; i++) {
			delegates[i].initView();
			delegates[i].initListener();
		}
		hasSearched = false;

		// 触摸空白处时收起输入法
		findViewById(R.id.search_parent_view).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard only when a focused view has a window token; returns false so
				// the touch still reaches the children.
				if (getActivity().getCurrentFocus() != null)
					if (getActivity().getCurrentFocus().getWindowToken() != null)
						NetworkUtil.hideSoftInput(getActivity());

				return false;
			}
		});
	}

	private void searchFor(String key) {

		// The flag is set before setText so the text watcher runs performSearch and then clears
		// the flag.
		searchOnTextChange = true;
		searchEdit.setText(key);
		// Only later heat searches are traced; an automatic first search with a key is skipped.
		if (!openedWithKey && !isFirstSearch) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
					EasyTraceEvent.CLICK_HEAT_SEARCH));
		}
	}

	/**
	 * Sets isSearching, empties hintCache and resolves the query: typed text first; empty text
	 * with a real hint searches the hint; empty text with the default hint shows a toast.
	 */
	private void performSearch() {
		isSearching = true;
		hintCache.clear();
		updateSearchIcons(true);
		String queryTemp = searchEdit.getText().toString().trim();
		String hint = searchEdit.getHint().toString().trim();
		// The hint is used only when it differs from the resource default, so a server-recommended
		// word can be searched by pressing search on an empty box.
		if (TextUtils.isEmpty(queryTemp) && !TextUtils.isEmpty(hint)
				&& !hint.equals(getResources().getString(R.string.navigation_search_hint))) {
			startSearch(hint);
			searchKeyword = hint;
			if (!openedWithKey || !isFirstSearch) {
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
						EasyTraceEvent.CLICK_RECOM_SEARCH));
				if (fromSearchButton) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
							EasyTraceEvent.CLICK_BUTTON_SEARCH));
				}
			}
		} else if (TextUtils.isEmpty(queryTemp)) {
			ToastUtil.show(getContext(),
					R.string.search_edit_toast);
			updateSearchIcons(false);
		} else {
			startSearch(queryTemp);
			searchKeyword = queryTemp;
			if ((!openedWithKey || !isFirstSearch)) {
				if (fromSearchButton) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
							EasyTraceEvent.CLICK_BUTTON_SEARCH));
				}
			}
		}

		// After a result was shown, the old stats are submitted and a new SearchStats starts for
		// this search.
		if (resultShown) {
			submitStats();
			searchStats = new SearchStats();
		}

		isFirstSearch = false;
	}

	private void startSearch(String query) {
		// Writes the query back to the arguments so a recreated fragment searches it again from
		// onActivityCreated.
		getArguments().putString("search_key", query);
		hasSearched = true;
		searchQuery = query;
		SearchHistory.add(searchQuery);
		NetworkUtil.hideSoftInput(getActivity());

		correctionText.setVisibility(View.GONE);// 隐藏自己
		// On the song tab the load helper's listener is removed before the new search starts.
		if ((currentTab == 0) && (((SongSearchDelegate) delegates[currentTab]).getLoadHelper() != null))
			((SongSearchDelegate) delegates[currentTab]).getLoadHelper().setOnLoadListener((ListLoadHelper.OnLoadListener) null);
		showLoading();
		// Every delegate is flagged as needing a search, but only the current tab's delegate
		// searches now after the shared result cache is cleared.
		for (int i = 0; i < delegates.length; i++)
			delegates[i].setNeedSearch(true);

		SearchDelegate.resultCache.clear();
		delegates[currentTab].resetResult();
		delegates[currentTab].search(true, true);
		uiHandler.removeMessages(4);
		// Message 4 closes the suggestion drop-down once the search has started.
		uiHandler.sendEmptyMessage(4);
		if (!openedWithKey || !isFirstSearch) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
					EasyTraceEvent.CLICK_TOTAL_SEARCH));
		}
	}

	private void setSoftInputResize() {
		getActivity().getWindow().setSoftInputMode(34);
	}

	@TargetApi(11)
	private void setSoftInputPan() {
		getActivity().getWindow().setSoftInputMode(50);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		isFragmentResumed = true;

		// Only the current tab's delegate is resumed; the grid is redrawn only if it has items.
		delegates[currentTab].onPageResume();
		if (scrollBarGrid != null && scrollBarGrid.getCount() > 0) {
			scrollBarGrid.invalidateViews();
		}
		if (searchEdit != null) {
			// The hint is reread each resume, as the configured hint can change while the fragment
			// is away.
			hintText = ConfigManager.getInstance().getSearchHint();
			searchEdit.setHint(hintText);
		}
	}

	@Override
	public void onFragmentPause() {
		// Cleared before the super call; showHints checks it, so suggestion replies that arrive
		// while paused are not shown.
		isFragmentResumed = false;
		super.onFragmentPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		RedPointManager.dismiss(14);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The search session is cleared and a visible clear-history dialog is dismissed when the
		// fragment is destroyed.
		SearchSession.getInstance().clear();

		if (clearHistoryDialog != null && clearHistoryDialog.isShowing()) {
			clearHistoryDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		// Back first returns from results to the history page, unless the fragment was opened with
		// a key; otherwise the default handling runs.
		case KeyEvent.KEYCODE_BACK:
			if (!openedWithKey) {
				if (!historyShowing) {
					showHistory();
					return true;
				}
			}
			flag = super.onKeyDown(keyCode, event);
			break;
		// The clear key empties the box and returns false, so the event is not marked handled.
		case KeyEvent.KEYCODE_CLEAR:
			searchEdit.setText(null);
			this.inputCleared = true;
			flag = false;
			break;
		}
		return flag;
	}

	/**
	 * Runs one suggestion request per message on the work looper; replies that are null, empty or
	 * for a keyword other than currentKeyword close the drop-down with message 4.
	 */
	private class HintFetchHandler extends Handler {
		public HintFetchHandler(Looper paramLooper) {
			super(paramLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String keyWord = (String) msg.obj;
			LogUtil.debug("搜索", "keyword==" + keyWord);
			SearchHintProtocol searchHint = new SearchHintProtocol();
			SearchHintResult searchHintResult = searchHint
					.request(keyWord);
			if (searchHintResult == null) {
				uiHandler.removeMessages(4);
				uiHandler.sendEmptyMessage(4);
			} else {
				String[] result = searchHintResult.getHints();
				LogUtil.debug("搜索", "结果==" + (result == null ? 0 : result.length));
				LogUtil.debug("搜索", "mkeepKeyWord==" + currentKeyword);
				String key = searchHintResult.getKeyword();
				LogUtil.debug("搜索", "key==" + key);
				// Comparing the reply keyword with currentKeyword drops stale replies, e.g. a
				// reply for "ab" after the user typed "abc".
				if ((result != null) && (result.length > 0)
						&& currentKeyword.equals(key)) {
					final String cacheKey = key;
					final String[] cacheHints = result;
					// The cache write is posted to uiHandler before message 3 so both run on the
					// main thread in that order and message 3 finds the entry.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							hintCache.put(cacheKey, cacheHints);
						}
					});

					// removeMessages before send keeps at most one pending 3 or 4 so only the
					// newest outcome is handled.
					uiHandler.removeMessages(3);
					uiHandler.sendEmptyMessage(3);
				} else {
					uiHandler.removeMessages(4);
					uiHandler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * Every message here has what 0, so removeMessages drops any earlier pending request; only the
	 * last keyword typed within the delay is fetched.
	 */
	private void sendHintDelayed(String keyWord, long delay) {
		Message message = new Message();
		message.obj = keyWord;
		hintFetchHandler.removeMessages(message.what);
		hintFetchHandler.sendMessageDelayed(message, delay);
	}

	/**
	 * @param searchHint
	 *            搜索自动补全联想词 显示
	 */
	private void showHints(String[] searchHint) {
		// Skips null input and a paused fragment; an empty array still rebuilds the adapter and
		// closes the drop-down.
		if (searchHint == null || !isFragmentResumed)
			return;

		if (getActivity() == null)
			return;

		hintAdapter = new SearchHintAdapter<String>(
				getContext(), R.layout.search_hint_item,
				searchHint);
		searchEdit.setAdapter(hintAdapter);

		// The drop-down opens only with suggestions, a live fragment, a window token and a fresh,
		// not restored, fragment.
		if (isRestored || searchHint.length <= 0 || !isAlive() || searchEdit.getWindowToken() == null) {
			searchEdit.dismissDropDown();
		} else {
			searchEdit.showDropDown();
		}
	}

	/**
	 * Work-looper handler for the two startup jobs sent by loadInitialData.
	 */
	private class DataLoadHandler extends Handler {

		public DataLoadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 获取搜索热词
					otherHotWords.clear();
					hotWords.clear();
					ArrayList<ArrayList<HotWord>> result = HotWordLoader.load(getContext());
					// A non-empty result is read as two lists: index 0 for the shown hot words,
					// index 1 for otherHotWords.
					if (result.size() > 0) {
						otherHotWords.addAll(result.get(1));
						hotWords = result.get(0);
					}

					// The grid update waits for the first start and a further 300 ms before
					// hotWordHandler is told to fill it.
					waitForFragmentFirstStart();
					try {
						Thread.sleep(300L);
					} catch (Exception e) {
					}
					hotWordHandler.sendEmptyMessage(1);
					break;
				case 2:// 拉取协议
					SearchConfigRequestPackage requestPackage = new SearchConfigRequestPackage(getContext());
					ResponsePackage responsePackage = new SearchConfigResponsePackage();
					HttpClient kc = HttpClient.getInstance();
					// A failed configuration request is ignored and the response is still read
					// with null.
					try {
						kc.request(requestPackage, responsePackage);
					} catch (Exception e) {
					}
					responsePackage
							.getResponseData(null);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the fragment, unlike the work-looper handlers.
	 */
	private Handler hotWordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 随机展示热词
					String names[] = null;

					// Fills a fixed array of 8 names in random index order; with fewer hot words,
					// e.g. 5, entries 5 to 7 stay null.
					int randoms[] = UnitUtil.randomIndexes(hotWords.size());
					names = new String[8];
					for (int i = 0; (i < randoms.length) && (i < 8); i++) {
						names[i] = hotWords.get(randoms[i]).getName();
					}
					recommendAdapter.setData(names);
					recommendAdapter.notifyDataSetChanged();
					// The history page appears only when no key was given; otherwise the search
					// already started stays visible.
					if (!openedWithKey) {
						showHistory();
					}
					break;
				default:
					break;
			}

		}
	};

	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			searchButton.requestFocus();
			searchSource = 1;
			isUserSearch = true;
			// fromSearchButton is true only during this performSearch call, so button traces fire
			// only for this listener.
			fromSearchButton = true;
			performSearch();
			if (isFromMv) {
				switchToMvTab = true;
			}
			fromSearchButton = false;
			// An empty previous keyword sets inputType 3, otherwise 1.
			if (lastKeyword == null || "".equals(lastKeyword))
				inputType = 3;
			else
				inputType = 1;
		}
	};

	private void clearSearchHistory() {
		// Clears both the file and the in-memory history, then closes the drop-down and empties
		// the box.
		FileUtils.delete(PathConstants.SEARCH_HISTORY_FILE);
		SearchHistory.items.clear();
		SearchHistory.itemArray = new String[0];
		searchEdit.dismissDropDown();
		searchEdit.getEditableText().clear();
	}

	private void refreshTabSkin() {
		for (SearchDelegate delegate : delegates) {
			delegate.updateSkin();
		}
	}

	/**
	 * Shows the related-items bar and notifies SearchDelegate, which other delegates may react to.
	 */
	protected void showScrollBar() {
		scrollBarLayout.setVisibility(View.VISIBLE);
		scrollBarGrid.setVisibility(View.VISIBLE);
		scrollBarBg.setVisibility(View.VISIBLE);
		SearchDelegate.onScrollBarShown();
	}

	protected void hideScrollBar() {
		scrollBarLayout.setVisibility(View.GONE);
		scrollBarGrid.setVisibility(View.GONE);
		scrollBarBg.setVisibility(View.GONE);
		SearchDelegate.onScrollBarHidden();
	}

	/**
	 * Static and holds the fragment weakly so queued messages do not keep a destroyed fragment in
	 * memory; message 1 runs the preload request if the fragment is still alive.
	 */
	static class WeakFragmentHandler extends Handler {
		private final WeakReference<SearchMainFragment> fragmentRef;

		public WeakFragmentHandler(Looper looper, SearchMainFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<SearchMainFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final SearchMainFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.isAlive()) {
					fragment.loadProtocol();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the work looper through WeakFragmentHandler, so the blocking request stays off the
	 * main thread.
	 */
	private void loadProtocol() {
		SearchPreloadProtocol protocol = new SearchPreloadProtocol();
		protocol.request();
	}

	/**
	 * No items hides the bar with a 0 limit height; one item uses 1 column, more use 2 columns
	 * under a fixed limit height.
	 */
	protected void showScrollItems(ArrayList<SearchRelativeInfo> ret) {
		int size = ret.size();
		if (size == 0) {
			hideScrollBar();
			scrollRelateLayout.setLimitHeight(0);
		} else {
			scrollRelateLayout.setLimitHeight(getContext()
					.getResources().getDimensionPixelSize(
							R.dimen.search_relative_info_view_height));
			showScrollBar();
			if (ret.size() == 1) {
				scrollBarGrid.setNumColumns(1);
			} else {
				scrollBarGrid.setNumColumns(2);
			}
		}
		// The container is made visible even when empty; its height limit of 0 then keeps it
		// collapsed.
		scrollRelateLayout.setVisibility(View.VISIBLE);

		relativeAdapter.setData(ret);
		relativeAdapter.notifyDataSetChanged();
	}

	protected void showCorrection(SearchCorrectInfo result) {

		if (result == null) {
			return;

		}

		// No correction or an empty word hides the tip.
		if (!result.needCorrect() || TextUtils.isEmpty(result.getCorrectWord())) {
			correctionText.setVisibility(View.GONE);
			return;
		}

		correctType = result.getCorrectType();
		// Mode 0 for a forced correction and 1 otherwise, the same value the correction click
		// later reports.
		correctMode = result.isForce() == true ? 0 : 1;
		originalWord = result.getOriginalWord();
		correctedWord = result.getCorrectWord();

		StatisticsReporter.report(new SearchCorrectTask(originalWord, correctType, correctedWord, correctMode, 0));
		correctionText.setVisibility(View.VISIBLE);
		// The tip adds 35 dp to the related layout's height limit so it has room to show.
		scrollRelateLayout.setLimitHeight(scrollRelateLayout.getLimmitHeight()
				+ UnitUtil.dipToPx(getContext(), 35.0f));
		String str;
		// Forced: results are for the corrected word and the tip offers the original, so
		// correctWord holds the original and searchQuery the corrected word. Otherwise correctWord
		// holds the suggestion to click.
		if (result.isForce()) {
			String tip1 = getContext().getString(
					R.string.search_correct_force_1);
			String tip2 = getContext().getString(
					R.string.search_correct_force_2);
			String tip3 = getContext().getString(
					R.string.search_correct_force_3);
			String str1 = result.getCorrectWord();
			str = result.getOriginalWord();
			// The offered word is wrapped in a font tag so Html.fromHtml draws it in the highlight
			// color.
			String str2 = "<font color=#F0540F>" + str + "</font>";
			String strs = tip1 + str1 + tip2
					+ str2 + tip3;

			correctionText.setText(Html.fromHtml(strs));
			correctWord = str;
			searchQuery = str1;
		} else {
			String tip1 = getContext().getString(
					R.string.search_correct_no_force_1);
			String tip2 = getContext().getString(
					R.string.search_correct_no_force_2);
			String str1 = result.getCorrectWord();
			String str2 = "<font color=#F0540F>" + str1 + "</font>";
			String strs = tip1 + str2 + tip2;
			correctionText.setText(Html.fromHtml(strs));
			correctWord = str1;
		}
	}

	protected void handleBlackInfo(SearchBlackInfo searchBlackInfo) {
		boolean hasAlbumResult = false;
		if (ConfigManager.getInstance().getBoolean(ConfigKeys.SEARCH_BLACKLIST_ENABLED) && (searchBlackInfo != null)
				&& !(searchBlackInfo.isBlocked())) {
			hasAlbumResult = false;
			setThirdPartyVisible(hasAlbumResult);
		} else {
			hasAlbumResult = false;
			setThirdPartyVisible(hasAlbumResult);
		}
	}

	/**
	 * Shows or hides the third-party entry, reports a show event when visible and passes the flag
	 * to the song delegate.
	 */
	protected void setThirdPartyVisible(boolean visible) {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			thirdPartyView.setVisibility(View.GONE);
		}
		if (visible == true) {
			thirdPartyView.setVisibility(View.VISIBLE);
			StatisticsReporter.report(new ThirdPartySearchTask(ThirdPartySearchTask.TYPE_SHOW, searchQuery));
		} else {
			thirdPartyView.setVisibility(View.GONE);
		}
		SearchDelegate result = delegates[0];
		if (result != null) {
			result.setThirdPartyVisible(visible);
		}
	}


	/**
	 * The server hint from message 5 is applied only when the box is not focused, since focus
	 * clears the hint.
	 */
	private void setHintText(String keyWord) {
		if (!searchEdit.isFocused()) {
			hintText = keyWord;
			searchEdit.setHint(hintText);
		}
	}

	protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}

	@Override
	public void onScreenStateChanged(int screen) {
		super.onScreenStateChanged(screen);
		// Any screen other than 0 drops focus from the box and restores the search icon.
		if (screen != 0) {
			if (searchEdit != null) {
				searchEdit.clearFocus();
				updateSearchIcons(false);
			}
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Triggers the preload request through fragmentHandler on the work looper.
		fragmentHandler.sendEmptyMessage(1);
	}

	public void ensureStats() {
		if (searchStats == null) {
			searchStats = new SearchStats();
		}
	}

	public void resetStats() {
		if (searchStats != null) {
			// An entry page of -1 marks the stats as reset.
			searchStats.setEntryPage(-1);// 重置为-1，必须从首页开始
		}
	}

	public void setStatsResult(int i) {
		if (searchStats != null) {
			searchStats.setResultState(i);// 搜索结果 0无结果, 1有结果
		}
	}

	public SearchStats getStats() {
		return searchStats;
	}

	public void submitStats() {
		// No network state (0) means nothing is built; stats with no song name are also skipped.
		if (ConnectivityUtil.getNetworkState(getContext()) == 0) {
			return;
		}

		if (TextUtils.isEmpty(searchStats.getSongName()))
			return;

		SearchEvent effectiveEvent = new EffectiveSearchEvent();
		effectiveEvent.setStats(searchStats);
		LogUtil.debug("test", searchStats.toString());
	}

	/**
	 * Combines the stored file type with this event: stored 2 with event 1 gives 3, stored 1 with
	 * event 2 gives 4, any other case stores the event itself.
	 */
	public void recordSearchEvent(int actionType, String fileName, int index, int event) {
		int fileType = event;
		if (searchStats.getFileType() == 2 && event == 1)
			fileType = 3;// 本地文件点击搜索
		else if (searchStats.getFileType() == 1 && event == 2)
			fileType = 4;// 搜索文件点击本地

		// Song fields are written for event 1 only while the stored type is not 1, 3 or 4, so the
		// first song action after a search is kept.
		if (event == 1 && searchStats.getFileType() != 1 && searchStats.getFileType() != 4 && searchStats.getFileType() != 3) {
			searchStats.setSongName(fileName);// 搜索歌曲名称
			searchStats.setSongPosition(index);// 搜索结果位置（歌曲）
			searchStats.setSongActionType(actionType);// 搜索操作类型(歌曲)

		}
		// Local-file fields are written for event 2 only while the stored type is not 2, 3 or 4.
		if (event == 2 && searchStats.getFileType() != 2 && searchStats.getFileType() != 3 && searchStats.getFileType() != 4) {
			searchStats.setLocalFileName(fileName);// 搜索后的下载(本地)文件名
			searchStats.setLocalPosition(index);// 搜索结果位置(本地)
			searchStats.setFollowActionType(actionType);// 后续动作类型
		}
		searchStats.setFileType(fileType);// 文件类型（1本地、2搜索、3本地点击搜索、4搜索点击本地）
		// actionType 1 to 6 each add one to a counter; other values, such as 7 from the singer
		// click, count nothing.
		switch (actionType) {
		case 1:
			searchStats.setPlayCount(searchStats.getPlayCount() + 1);
			break;
		case 2:
			searchStats.setDownloadCount(searchStats.getDownloadCount() + 1);
			break;
		case 3:
			searchStats.setKtvCount(searchStats.getKtvCount() + 1);
			break;
		case 4:
			searchStats.setCommentCount(searchStats.getCommentCount() + 1);
			break;
		case 5:
			searchStats.setDetailCount(searchStats.getDetailCount() + 1);
			break;
		case 6:
			searchStats.setMoreCount(searchStats.getMoreCount() + 1);
			break;
		default:
			break;
		}
	}


	@Override
	public String getIdentifier() {
		return "未知来源";
	}

	@Override
	public String getSourcePath() {
		return "未知来源";
	}

	private void applySearchPadding() {
		// The pixel value of the dimension plus 20 becomes the left padding, e.g. 40 px gives 60;
		// the other paddings are kept.
		float padding = getResources().getDimension(R.dimen.navigation_content_margin_left_search) + 20;
		searchEdit.setPadding((int) padding, searchEdit.getPaddingTop(), searchEdit.getPaddingRight(), searchEdit.getPaddingBottom());
	}

	private TabType currentNavTab() {
		// The nav tab comes from "NavTabItemType", with Search when the value or the arguments are
		// missing.
		return getArguments() != null ? TabType.fromValue(
				getArguments().getInt("NavTabItemType", TabType.Search.getValue()))
				: TabType.Search;
	}

	@Override
	public void startFragment(Class<? extends Fragment> cls, Bundle bundle) {
		if (getArguments() != null) {
			EventBus.getDefault()
					.post(new StartFragmentEvent(currentNavTab(), cls, bundle));
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// A parent fragment, when present, starts the activity so the result is delivered to it.
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}
}
