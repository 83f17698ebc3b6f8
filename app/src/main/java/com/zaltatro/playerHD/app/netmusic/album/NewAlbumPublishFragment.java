/*
 * Shows newly published albums in three tabbed grids, each filled page by page from AlbumProtocol.
 * Tab types 1, 2 and 3 key albumPages and pick the grid, adapter and loading footer throughout.
 * Selecting a tab posts message 1 to LoadHandler, which runs on the work looper; the first page is
 * fetched there, or cached data is reused. The result goes back to RefreshHandler on the main
 * thread, which switches between the loading bar, the refresh bar and one grid. Scrolling to the
 * bottom posts message 2 for the next page, and message 7 later appends it; a failure records
 * pendingType for the refresh button to retry.
 */
package com.zaltatro.playerHD.app.netmusic.album;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.app.KGApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NewAlbumPublishFragment extends PadDelegateFragment
		implements TabPageIndicator.OnTabSelectedListener {

	/**
	 * Active tab type, 1 to 3; LoadHandler's message 1 reads it when it runs, not when it is
	 * posted.
	 */
	private int currentTab = 1;
	/**
	 * Paging state per tab type. loadInitialData puts an entry in; requestNextPage and the scroll
	 * listener read the entry without a null check, so they rely on it being there first.
	 */
	private HashMap<Integer, AlbumPage> albumPages = new HashMap<Integer, AlbumPage>(0);

	private LinearLayout loadingBar = null;
	private LinearLayout refreshBar = null;
	private Button refreshButton = null;
	private LinearLayout emptyLayout = null;
	private TabPageIndicator tabIndicator;
	private KGGridListView chineseGrid = null;
	private KGGridListView europeGrid = null;
	private KGGridListView japanGrid = null;
	private AlbumAdapter chineseAdapter = null;
	private AlbumAdapter europeAdapter = null;
	private AlbumAdapter japanAdapter = null;
	/**
	 * Built on the main thread in onActivityCreated, so it handles every view update.
	 */
	private RefreshHandler refreshHandler = null;
	/**
	 * Bound to the work looper, so the blocking protocol requests run off the UI thread.
	 */
	private LoadHandler loadHandler = null;

	/**
	 * Full-page size used to detect the last page: after page 2, a full result is 48 albums, and
	 * anything fewer means no more pages.
	 */
	private int pageSize = 24;
	//加载下一页失败的类型（中文，欧美，日韩，-1表示没有需要重试的请求）
	private int pendingType = -1;

	private String title;

	private ImageLoader2 imageLoader;

	private boolean loaded = false;

	/**
	 * Loading footer for type 1; europeLoadingFooter and japanLoadingFooter serve types 2 and 3.
	 */
	private View loadingFooter = null; // "正在加载"底板
	private View europeLoadingFooter = null;
	private View japanLoadingFooter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_new_album_publish_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) view.findViewById(R.id.refresh_bar);
		refreshButton = (Button) refreshBar.findViewById(R.id.btn_refresh);
		emptyLayout = (LinearLayout) view.findViewById(R.id.common_empty);
		tabIndicator = (TabPageIndicator) view
				.findViewById(R.id.singer_tab_indicator);
		// Tab label order gives positions 0, 1 and 2, which onTabSelected maps to types 1, 2 and
		// 3.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.string.new_song_publish_tab_chinese);
		list.add(R.string.new_song_publish_tab_euandam);
		list.add(R.string.new_song_publish_tab_jnpandkr);
		tabIndicator.setTabArrays(list);
		tabIndicator.setOnTabSelectedListener(this);

		// Three separate footer instances are needed because one view can be a footer of only one
		// grid.
		loadingFooter = createLoadingFooter();
		europeLoadingFooter = createLoadingFooter();
		japanLoadingFooter = createLoadingFooter();

		chineseGrid = (KGGridListView) view.findViewById(R.id.new_album_chinese_grid_view);
		europeGrid = (KGGridListView) view.findViewById(R.id.new_album_europe_grid_view);
		japanGrid = (KGGridListView) view.findViewById(R.id.new_album_japan_grid_view);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onOrientationChanged(getContext().getResources().getConfiguration().orientation);

		setupDelegates();

		// A Handler built without a looper binds to the calling thread's looper, here the main
		// thread.
		refreshHandler = new RefreshHandler(this);
		loadHandler = new LoadHandler(getWorkLooper(), this);

		imageLoader = new ImageLoader2(getActivity(), PathConstants.IMAGE_CACHE_DIR);

		// All three adapters share one imageLoader, so the scroll listener's pause and resume
		// affect every grid.
		chineseAdapter = new AlbumAdapter(this, getSourcePath() + "/华语/专辑",imageLoader);
		europeAdapter = new AlbumAdapter(this, getSourcePath() + "/欧美/专辑",imageLoader);
		japanAdapter = new AlbumAdapter(this, getSourcePath() + "/日韩/专辑",imageLoader);

		chineseGrid.setOnGridItemClickListener(gridItemClickListener);
		europeGrid.setOnGridItemClickListener(gridItemClickListener);
		japanGrid.setOnGridItemClickListener(gridItemClickListener);


		// Each grid gets its own loading footer. removeFooter takes it off only the grid of the
		// given type.
		chineseGrid.addFooterView(loadingFooter);
		europeGrid.addFooterView(europeLoadingFooter);
		japanGrid.addFooterView(japanLoadingFooter);

		// A second footer, placed after the loading footer, stays in place after removeFooter
		// drops the loading one.
		chineseGrid.addFooterView(createListFooter());
		europeGrid.addFooterView(createListFooter());
		japanGrid.addFooterView(createListFooter());

		// One listener serves all three grids, and it acts on currentTab rather than on the grid
		// that scrolled.
		chineseGrid.setOnScrollListener(scrollListener);
		europeGrid.setOnScrollListener(scrollListener);
		japanGrid.setOnScrollListener(scrollListener);

		refreshButton.setOnClickListener(refreshClickListener);
		refreshButton.setOnClickListener(refreshClickListener);
		
		setupDelegates();

		//第一次起动，直接获取中文
		switchTab(1);
		
	}

	/**
	 * Advances the page before requesting it; fetchAlbums moves it back if the request fails.
	 * Removing queued message 2 leaves only one next-page request waiting. Example: page 1 becomes
	 * 2, and page 2 is fetched.
	 */
	private void requestNextPage(int nextType) {
		albumPages.get(nextType).page++;

		loadHandler.removeMessages(2);
		Message msg = loadHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = nextType;
		loadHandler.sendMessage(msg);

	}

	/**
	 * Types outside 1 to 3 change nothing.
	 */
	private void removeFooter(int nextType){
		switch (nextType){
			case 1:
				chineseGrid.removeFooterView(loadingFooter);
				break;
			case 2:
				europeGrid.removeFooterView(europeLoadingFooter);
				break;
			case 3:
				japanGrid.removeFooterView(japanLoadingFooter);
				break;
		}
	}

	/**
	 * Needs getActivity(), so it can only run once the fragment is attached.
	 */
	private View createLoadingFooter(){
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.loading_layout2, null);
		footerView.setVisibility(View.VISIBLE);

		return  footerView;
	}

	/**
	 * page is the last page requested, starting at 1. albums is null when the first request
	 * returned null. loadingMore stops the scroll listener from sending a second next-page request
	 * while one is pending.
	 */
	private class AlbumPage{
		public ArrayList<SingerAlbum> albums;
		public int page = 1;
		public boolean loadingMore;
	}
	
	/**
	 * Hides every grid behind the loading bar. Removing a queued message 1 means quick tab
	 * switches cause a single initial load, for whatever tab is current when it runs.
	 */
	private void refreshTab(int type){
		currentTab = type;
		showLoading();
		loadHandler.removeMessages(1);
		loadHandler.sendEmptyMessage(1);
	}

	private void setupDelegates() {
		enableTitleDelegate();
		enableSongSourceDelegate();

		initDelegates();
		title = getContext()
				.getString(R.string.new_album_publish_title);
		getTitleDelegate().setTitle(title);
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; each case also skips work
	 * unless the fragment isAlive().
	 */
	static class RefreshHandler extends Handler {
		private final WeakReference<NewAlbumPublishFragment> fragmentRef;

		public RefreshHandler(NewAlbumPublishFragment fragment) {
			this.fragmentRef = new WeakReference<NewAlbumPublishFragment>(
					fragment);

		}

		@Override
		public void handleMessage(Message msg) {
			final NewAlbumPublishFragment fragment = fragmentRef.get();
			System.out.println("NewAlbum handleMessage " + msg.what);
			switch (msg.what) {

			// 有数据
			case 1:
				if (fragment != null && fragment.isAlive()) {
					// arg1 carries the tab type; the grid gets a fresh adapter and scrolls to the
					// top.
					fragment.setDataAndRefresh(msg.arg1);
				}
				break;

			// 加载中
			case 2:
				if (fragment != null && fragment.isAlive()) {
					fragment.showLoading();
				}
				break;

			// 请求出错，重试
			case 3:
				if (fragment != null && fragment.isAlive()) {
					fragment.showRefreshBar();
				}
				break;
			case 4:
				if (fragment != null && fragment.isAlive()) {
					fragment.showChineseGrid();
				}
				break;
			case 5:
				if (fragment != null && fragment.isAlive()) {
					fragment.showEuropeGrid();
				}
				break;
			case 6:
				if (fragment != null && fragment.isAlive()) {
					fragment.showJapanGrid();
				}
				break;
			case 7:
				if (fragment != null && fragment.isAlive()) {
					// msg.obj is the page list posted by fetchAlbums. It is appended on the main
					// thread so the adapter's list is only changed here.
					fragment.albumPages.get(msg.arg1).albums.addAll((ArrayList<SingerAlbum>) msg.obj);
					fragment.bindAdapter(msg.arg1);

					//加载完成之后 不满一页就移除loading bar
					if(fragment.albumPages.get(msg.arg1).albums.size() < fragment.albumPages.get(msg.arg1).page * fragment.pageSize){
						fragment.removeFooter(msg.arg1);
					}

				}

			default:
				break;
			}

		}
	}

	/**
	 * Notifies the existing adapter instead of calling setAdapter, so the scroll position survives
	 * an appended page.
	 */
	private void bindAdapter(int type){
		switch (type){
			case 1:
				chineseAdapter.setData(albumPages.get(type).albums);
				chineseAdapter.notifyDataSetChanged();
				break;
			case 2:
				europeAdapter.setData(albumPages.get(type).albums);
				europeAdapter.notifyDataSetChanged();
				break;
			case 3:
				japanAdapter.setData(albumPages.get(type).albums);
				japanAdapter.notifyDataSetChanged();
				break;
		}

	}


	/**
	 * pendingType is set by a failed fetchAlbums and reset to -1 by a successful one. Setting
	 * loadingMore first keeps the scroll listener from sending its own request while the retry is
	 * pending.
	 */
	private void retryPendingRequest(){
		//缓存下“下一页”请求的type，发送重试message
		if(pendingType != -1){
			albumPages.get(pendingType).loadingMore = true;
			requestNextPage(pendingType);
		}

	}

	private void switchTab(int type){
		//缓存当前的type
		currentTab = type;
		refreshTab(currentTab);
		loaded = true;
	}

	/**
	 * The show methods each leave exactly one of the loading bar, the refresh bar and the three
	 * grids visible.
	 */
	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.GONE);
		europeGrid.setVisibility(View.GONE);
		japanGrid.setVisibility(View.GONE);
	}

	private void showRefreshBar() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
		chineseGrid.setVisibility(View.GONE);
		europeGrid.setVisibility(View.GONE);
		japanGrid.setVisibility(View.GONE);
	}

	private void showChineseGrid() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.VISIBLE);
		europeGrid.setVisibility(View.GONE);
		japanGrid.setVisibility(View.GONE);
	}

	private void showEuropeGrid() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.GONE);
		europeGrid.setVisibility(View.VISIBLE);
		japanGrid.setVisibility(View.GONE);
	}

	private void showJapanGrid() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		chineseGrid.setVisibility(View.GONE);
		europeGrid.setVisibility(View.GONE);
		japanGrid.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the work looper for a next-page request. loadingMore is cleared whether the request
	 * succeeds or fails.
	 */
	private void fetchAlbums(int type) {

		int page = albumPages.get(type).page;
		System.out.println("page == " + page);
		ArrayList<SingerAlbum> albumsDatas;
		AlbumProtocol protocol = new AlbumProtocol();
		// Returns null on failure; that case is handled below.
		albumsDatas = protocol.requestAlbums(type, 1, page, pageSize);

		albumPages.get(type).loadingMore = false;
		if (albumsDatas == null) {
			pendingType = type;
			// Moves the page back so a retry requests the same page again. Example: page 3 fails,
			// page becomes 2, and the retry's increment asks for page 3 again.
			albumPages.get(type).page --;
			refreshHandler.removeMessages(3);
			refreshHandler.sendEmptyMessage(3);
		}
		else {
			pendingType = -1;
			Message msg = refreshHandler.obtainMessage();
			msg.what = 7;
			msg.arg1 = type;
			msg.obj = albumsDatas;
			refreshHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the work looper for the current tab.
	 */
	private void loadInitialData() {

		int rank = currentTab;

		//判断是否已经有数据了，直接取出数据来显示
		if(albumPages.get(rank) != null && albumPages.get(rank).albums != null && albumPages.get(rank).albums.size() > 0 ){
			LogUtil.info("DEVTAG，已经有专辑数据，直接刷新");
			sendRefreshMessage(rank);
		}

		else{
			LogUtil.info("DEVTAG，请求专辑");
			// Shows the loading bar while the request blocks this thread.
			refreshHandler.sendEmptyMessage(2);
			ArrayList<SingerAlbum> albumsDatas;

			AlbumProtocol protocol = new AlbumProtocol();
			albumsDatas = protocol.requestAlbums(rank, 1, 1, pageSize);

			// A new entry replaces any earlier one, so page goes back to 1 and loadingMore to
			// false.
			AlbumPage mHolder = new AlbumPage();
			mHolder.albums = albumsDatas;

			albumPages.put(rank,mHolder);

			// A null or empty first page keeps its entry with that list, so the next refresh for
			// this tab requests it again; pendingType is left alone here.
			if (albumPages.get(rank).albums == null || albumPages.get(rank).albums.size() <= 0) {
				reportAlbumStats(0, protocol.getPageInfo());
				refreshHandler.sendEmptyMessage(3);
			}
			else{
				// Message 1 is queued before the visibility message, and both go through the same
				// looper in order, so the adapter is set before the grid is shown.
				refreshHandler.removeMessages(1);
				Message msg = refreshHandler.obtainMessage();
				msg.arg1 = rank;
				msg.what = 1;
				refreshHandler.sendMessage(msg);
				sendRefreshMessage(rank);
				reportAlbumStats(1, protocol.getPageInfo());

			}
		}
	}

	/**
	 * Maps type 1 to message 4, 2 to 5 and 3 to 6. Any other type sends 0, which RefreshHandler
	 * ignores.
	 */
	private void sendRefreshMessage(int type){
		int id = 0;
		switch (type){
			case 1:
				id = 4;
				break;
			case 2:
				id = 5;
				break;
			case 3:
				id = 6;
				break;

		}
		LogUtil.info("DEVTAG，refreshViewByType what == " + id);
		refreshHandler.removeMessages(id);
		refreshHandler.sendEmptyMessage(id);
	}

	/**
	 * Sets the adapter again and scrolls to the top, unlike bindAdapter, which keeps the position.
	 */
	private void setDataAndRefresh(int type){
		LogUtil.info("DEVTAG，setDataAndRefresh type == " + type);
		LogUtil.info("DEVTAG，mNewAlbumDatas.get(type)  == " + albumPages.get(type).albums.size());
		switch (type){
			case 1:
				chineseAdapter.setData(albumPages.get(type).albums);
				chineseGrid.setAdapter(chineseAdapter, KGGridListView.DisplayMode.GRID);
				ListViewUtil.scrollToTop(chineseGrid);
				break;
			case 2:
				europeAdapter.setData(albumPages.get(type).albums);
				europeGrid.setAdapter(europeAdapter, KGGridListView.DisplayMode.GRID);
				ListViewUtil.scrollToTop(europeGrid);
				break;
			case 3:
				japanAdapter.setData(albumPages.get(type).albums);
				japanGrid.setAdapter(japanAdapter, KGGridListView.DisplayMode.GRID);
				ListViewUtil.scrollToTop(japanGrid);
				break;
		}
	}


	/**
	 * Message 1 loads the first page of currentTab; message 2 fetches the next page of the type in
	 * arg1.
	 */
	static class LoadHandler extends Handler {

		private final WeakReference<NewAlbumPublishFragment> fragmentRef;

		public LoadHandler(Looper looper, NewAlbumPublishFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<NewAlbumPublishFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final NewAlbumPublishFragment fragment = fragmentRef.get();
			switch (msg.what) {

			case 1:
				if (fragment != null && fragment.isAlive()) {

					fragment.loadInitialData();

					LogUtil.info("锁Handler执行" + System.currentTimeMillis());
				}
				break;

			case 2:
				if (fragment != null && fragment.isAlive()) {

					fragment.fetchAlbums(msg.arg1);

				}

			default:
				break;
			}

		}
	}


	/**
	 * Network and online-mode checks come first, so nothing is reloaded while offline.
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_network);
				return;
			}
			if (!AppConfig.isOnlineMode()) {
				NetworkUtil.showOfflineModeDialog(getContext());
				return;
			}

			if (v.getId() == R.id.btn_refresh) {
				// Reloads the current tab's first page or shows its cached data, then resends any
				// failed next-page request; on the work looper, message 1 is handled before
				// message 2.
				refreshTab(currentTab);
				showLoading();
				retryPendingRequest();
			}
		}
	};

	/**
	 * Because the listener is shared, the clicked item is looked up in the current tab's adapter.
	 */
	private KGGridListView.OnGridItemClickListener gridItemClickListener = new KGGridListView.OnGridItemClickListener() {

		@Override
		public void onGridItemClick(int position) {
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_network);
				return;
			}
			if (!AppConfig.isOnlineMode()) {
				NetworkUtil.showOfflineModeDialog(getContext());
				return;
			}

			BackgroundServiceUtil
					.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_NEWSONG_ALBUM
							.withSourcePath(getSourcePath())));

			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_network);
				return;
			}
			if (!AppConfig.isOnlineMode()) {
				NetworkUtil.showOfflineModeDialog(getContext());
				return;
			}
			SingerAlbum item = null;

			switch (currentTab) {
			case 1:
				item = (SingerAlbum) chineseAdapter.getItem(position);
				break;
			case 2:
				item = (SingerAlbum) europeAdapter.getItem(position);
				break;
			case 3:
				item = (SingerAlbum) japanAdapter.getItem(position);
				break;

			default:
				break;
			}

			// The extras for AlbumDetailFragment; the album id is cast down to int.
			Bundle arg = new Bundle();
			arg.putInt("albumid", (int) item.getAlbumId());
			arg.putString("time", item.getPublishTime());
			arg.putString("singer", item.getSingerName());
			arg.putString("description", item.getIntro());
			arg.putString("imageurl", NetworkUtil.buildImageUrl(getContext(),item.getImageUrl(), 1, true));
			arg.putString("mTitle", item.getAlbumName());
			arg.putString("mTitleClass", item.getAlbumName());

			arg.putInt("singerid", item.getSingerId());

			StringBuilder mStringBuilder = new StringBuilder();

			if (currentTab == 1) {
				mStringBuilder.append("华语");
			}else if(currentTab == 2){
				mStringBuilder.append("欧美");
			}else if(currentTab == 3){
				mStringBuilder.append("日韩");
			}

			// The label goes into this fragment's own arguments, not into arg, so getArguments()
			// must be non-null here.
			getArguments().putString("key_custom_identifier", mStringBuilder.toString());

			// Navigation happens through an EventBus event that some outside listener handles, not
			// by a direct fragment transaction.
			EventBus.getDefault().post(new StartFragmentEvent(TabType.NetMusic,
					AlbumDetailFragment.class, arg));

		}
	};

	/**
	 * status is 1 after a non-empty first page and 0 after a null or empty one; the network fields
	 * are copied only when pageInfo is present.
	 */
	private void reportAlbumStats(int status, PageInfo pageInfo) {
		StatisticsData data = new StatisticsData();
		data.setTaskId(3);
		data.setState(status);
		data.setSubType(22);
		if (pageInfo != null) {
			data.setServerIp(pageInfo.getServerIp());
			data.setDelay(pageInfo.getDelay());
			data.setNetworkType(pageInfo.getNetworkType());
			data.setErrorInfo(pageInfo.getErrorInfo());
		}
		data.setReportType(1);
		StatisticsReporter.report(new RealtimeStatTask(KGApplication.getAppContext(), data));
	}

	/**
	 * Logs a trace event for the tab, then maps positions 0, 1 and 2 to types 1, 2 and 3; other
	 * positions do nothing.
	 */
	@Override
	public void onTabSelected(int position) {

		if (position == 0) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
					EasyTraceEvent.CLICK_NEWSONG_CHINESE.withSourcePath(getSourcePath())));
			switchTab(1);

		} else if (position == 1) {
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
					EasyTraceEvent.CLICK_NEWSONG_EURUSA.withSourcePath(getSourcePath())));
			switchTab(2);
		}else if(position == 2){
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
					EasyTraceEvent.CLICK_NEWSONG_JANKOR.withSourcePath(getSourcePath())));
			switchTab(3);
		}
	}


	private ScrollSpeedListener scrollListener = new ScrollSpeedListener() {

		@Override
		public void onSpeedStateChanged(int speedType) {
			// Speed 2 resumes image loading and speed 1 pauses it; other values leave the loader
			// as it is.
			if (speedType == 2) {
				// 速度合适，可以加载图片
				LogUtil.log("BLUE", "speed state ok");
				imageLoader.resume();
			} else if (speedType == 1) {
				// 速度过快，暂停图片加载
				imageLoader.pause();
				LogUtil.log("BLUE", "speed state too fast");
			}
		}

		//滚动到底部，再加载数据
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The super call keeps the speed tracking that drives onSpeedStateChanged.
			super.onScrollStateChanged(view, scrollState);
			// Fires when the stop or fling leaves the view's last item visible.
			if ((scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_IDLE)
					&& view.getLastVisiblePosition() >= view.getCount() - 1){
				LogUtil.debug("onScrollStateChanged ---> 滚动到底部");

				// Skips while a next-page request for this tab is still pending.
				if(albumPages.get(currentTab).loadingMore)
					return;

				// A short last page means there are no more pages to ask for.
				AlbumPage current = albumPages.get(currentTab);
				// Example: after page 1 with 24 albums, 24 is not less than 24, so page 2 is
				// requested.
				if (current.albums != null && current.albums.size() < current.page * pageSize)
					return;

				// In offline mode the loading footer is dropped and no request is made.
				if(ConnectivityUtil.isOfflineMode(getApplicationContext())){
					removeFooter(currentTab);
					NetworkUtil.showOfflineModeDialog(getContext());
				}
				else{
					LogUtil.debug("onScrollStateChanged ---> 加载更多");
					albumPages.get(currentTab).loadingMore = true;
					requestNextPage(currentTab);
				}
			}
		}
	};

	/**
	 * The null checks cover a stop that comes before onActivityCreated has created the adapters.
	 */
	@Override
	public void onFragmentStop() {
		if (chineseAdapter != null) {
			chineseAdapter.stopImageLoading();
		}
		if (europeAdapter != null) {
			europeAdapter.stopImageLoading();
		}
		if (japanAdapter != null) {
			japanAdapter.stopImageLoading();
		}
		super.onFragmentStop();
	}

	@Override
	public void onDestroyView() {
		// Clearing both queues drops pending loads and UI updates. A request already running on
		// the work looper still posts its result, but RefreshHandler skips it once isAlive() is
		// false.
		refreshHandler.removeCallbacksAndMessages(null);
		loadHandler.removeCallbacksAndMessages(null);
		chineseAdapter.release();
		europeAdapter.release();
		japanAdapter.release();
		super.onDestroyView();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Asks each grid to rebuild its rows on return, after onFragmentStop stopped image
		// loading.
		if (chineseAdapter != null) {
			chineseAdapter.notifyDataSetChanged();
		}
		if (europeAdapter != null) {
			europeAdapter.notifyDataSetChanged();
		}
		if (japanAdapter != null) {
			japanAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onChangePortrait() {
		super.onChangePortrait();

		if (chineseGrid != null) {
			// Portrait uses 3 columns per grid; null checks allow calls before onViewCreated has
			// found the grids.
			chineseGrid.setNumColumns(3);
		}
		if (europeGrid != null) {
			europeGrid.setNumColumns(3);
		}
		if (japanGrid != null) {
			japanGrid.setNumColumns(3);
		}
	}

	@Override
	protected void onChangeLandscape() {
		super.onChangeLandscape();

		if (chineseGrid != null) {
			// Landscape uses 4 columns per grid.
			chineseGrid.setNumColumns(4);
		}
		if (europeGrid != null) {
			europeGrid.setNumColumns(4);
		}
		if (japanGrid != null) {
			japanGrid.setNumColumns(4);
		}
	}

	/**
	 * 创建列表下的底板
	 */
	private View createListFooter() {
		// Inflated with no parent, so the grid supplies its own layout params when it is added as
		// a footer.
		View view = getActivity().getLayoutInflater().inflate(R.layout.playing_bar_list_footer, null);
		return view;
	}
}
