/*
 * Shows a paged list of selected topics in pages of 10, built on
 * AbstractNetPaginationRequestFragment. loadMoreIfNeeded sends message 1 to the base's pagination
 * handler while the fetched count differs from the server total; it runs at start, on the refresh
 * button and on scrolling to the bottom. requestPage fetches one page with SelectedTopicsProtocol,
 * adds it to topicEntities and records the total. onRequestSuccess then rebinds the adapter with
 * the whole collected list, and onRequestFailed shows the refresh bar. A tapped item opens a
 * playlist, an album, an in-app web page or an external browser, depending on its type.
 */
package com.zaltatro.playerHD.app.netmusic.bills.selectedtopics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetPaginationRequestFragment;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class SelectedTopicsFragment extends AbstractNetPaginationRequestFragment {
	private ListView topicsList = null;
	private String title = null;
	private LinearLayout loadingBar = null;
	private LinearLayout refreshBar = null;
	private Button refreshButton = null;
	/**
	 * The scroll listener only asks for more while this is false; showEndFooter resets it.
	 */
	private boolean isLoading = false;
	/**
	 * Total reported by the server, set to -1 until the first response so that the first
	 * loadMoreIfNeeded differs from any adapter count and triggers a load.
	 */
	private int totalCount = -1;
	private View loadingHeightView = null;
	private View footerView = null;
	private SelectedTopicsAdapter topicsAdapter = null;
	private PaginationHandler refreshHandler = null;

	/**
	 * Collects topics across all pages, and item clicks index into it by list position.
	 */
	private ArrayList<SelectedTopicEntity> topicEntities = null;

	/**
	 * When network and AppConfig allow, the refresh button returns the screen to the loading state
	 * and asks for the next page.
	 */
	private View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 检查网络状态
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				 showToast(R.string.no_network);
				return;
			} else if (!AppConfig.isAvailable()) {
				NetworkUtil.showNetworkTip(getContext());
				return;
			} else {
				if (v.getId() == R.id.btn_refresh) {
					// 检查网络状态
					if (!NetworkUtil.isNetworkAvailable(getContext())) {
						 showToast(R.string.no_network);
						return;
					} else if (!AppConfig.isAvailable()) {
						NetworkUtil.showNetworkTip(getContext());
						return;
					} else {
						showLoading();
						loadMoreIfNeeded();
					}
				}
			}
		}

	};

	/**
	 * Handles the what=0 message sent by requestPage and swaps the end footer for the loading
	 * footer on the thread that created this handler.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoadingFooter();
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.selected_topics_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Footer views are inflated here so that they exist before the list is wired up and any
		// footer swap happens.
		initFooterView();
		initLoadingHeightView();
		
		topicsList = (ListView) view.findViewById(R.id.topics_list);
		topicsList.setOnScrollListener(scrollListener);
		topicsList.setOnItemClickListener(itemClickListener);
		loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) view.findViewById(R.id.refresh_bar);
		refreshButton = (Button) refreshBar.findViewById(R.id.btn_refresh);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 默认获取10条数据
		setPageSize(10);
		initTitle();
		topicsAdapter = new SelectedTopicsAdapter(getContext());
		topicEntities = new ArrayList<SelectedTopicEntity>();
		refreshButton.setOnClickListener(refreshClickListener);
		// loadMoreIfNeeded posts what=1 to this base-class handler to ask for a page.
		refreshHandler = getPaginationHandler();
		showLoading();
		loadMoreIfNeeded();
	}

	private void initTitle() {
		// 启用标题栏和歌曲来源代理
		enableTitleDelegate();
		enableSongSourceDelegate();
		initDelegates();
		title = getContext().getString(R.string.selected_topics_title);
		getTitleDelegate().setTitle((CharSequence) title);
	}

	/**
	 * 初始化列表底部的 footerview
	 */
	private void initFooterView() {
		footerView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.playing_bar_list_footer, null);
	}

	private void initLoadingHeightView() {
		loadingHeightView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_height_layout, null);
	}

	/**
	 * Of the loading bar, the refresh bar and the list, showLoading, showRefreshBar and
	 * showTopicsList each make exactly one visible.
	 */
	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		topicsList.setVisibility(View.GONE);
	}

	private void showRefreshBar() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
		topicsList.setVisibility(View.GONE);
	}

	private void showTopicsList() {
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		topicsList.setVisibility(View.VISIBLE);
	}

	private void showLoadingFooter() {
		// Any exception thrown while changing footers is ignored.
		try {
			topicsList.removeFooterView(footerView);
			topicsList.addFooterView(loadingHeightView);
		} catch (Exception e) {
		}

	}

	private void showEndFooter() {
		try {
			isLoading = false;
			topicsList.removeFooterView(loadingHeightView);
			topicsList.addFooterView(footerView);
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean requestPage(int page, int pageSize) {
		// Posts to messageHandler so that the loading footer appears before the network call.
		messageHandler.sendEmptyMessage(0);
		boolean flag = true;
		SelectedTopicsProtocol protocol = new SelectedTopicsProtocol();
		SelectedTopicsResponse resp = protocol.request(page, pageSize);
		// A null response makes the request fail; a response with no topics still counts as
		// success and updates totalCount.
		if (resp != null) {
			totalCount = resp.getTotal();
			ArrayList<SelectedTopicEntity> selectedTopicEntitys = resp.getTopics();
			if (selectedTopicEntitys != null && selectedTopicEntitys.size() > 0) {
				topicEntities.addAll(selectedTopicEntitys);
			}
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onRequestSuccess() {
		if (topicsAdapter != null) {
			// The adapter is given the whole collected list after clearing, so pages add up: after
			// two pages of 10 it holds 20 topics.
			topicsAdapter.clearData();
			topicsAdapter.setData(topicEntities);
		}
		// The adapter is attached only on the first success, and later successes just invalidate
		// it.
		if (topicsList.getAdapter() == null) {
			topicsList.setAdapter(topicsAdapter);
		}
		topicsAdapter.notifyDataSetInvalidated();
		showTopicsList();
		// Ending with the end footer also clears isLoading, which lets scrolling ask for the next
		// page again.
		showEndFooter();
	}

	@Override
	protected void onRequestFailed() {
		showRefreshBar();
		showEndFooter();
	}

	@Override
	public void onFragmentStop() {
		if (topicsAdapter != null) {
			// Releases the adapter's resources while stopped; onFragmentRestart refreshes it.
			topicsAdapter.release();
		}
		super.onFragmentStop();
	}

	@Override
	public void onFragmentRestart() {
		if (topicsAdapter != null) {
			topicsAdapter.notifyDataSetChanged();
		}
		super.onFragmentRestart();
	}

	private void loadMoreIfNeeded() {
		// With totalCount 25 and 20 topics shown, a page is requested; at 25 of 25 nothing
		// happens. Removing pending what=1 messages first keeps taps or scrolls from queuing
		// duplicate requests.
		if (totalCount != topicsAdapter.getCount()) {
			refreshHandler.removeMessages(1);
			refreshHandler.sendEmptyMessage(1);
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (topicsAdapter != null) {
				// Image loading pauses while the user touches or flings the list and resumes once
				// it is idle.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					topicsAdapter.getImageLoader().pause();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					topicsAdapter.getImageLoader().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					topicsAdapter.getImageLoader().pause();
					break;
				}
			}

			/**
			 * 滚动到底部，加载更多内容
			 */
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				int count = view.getLastVisiblePosition();
				// More is loaded only when the last row is visible, nothing is loading and a
				// footer is attached.
				if (count >= view.getCount() - 1 && !isLoading && topicsList.getFooterViewsCount() != 0) {
					// In limited mode with network present, the user gets the end footer and a
					// network tip instead of a load.
					if (ConnectivityUtil.isLimitedMode(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
						showEndFooter();
						NetworkUtil.showNetworkTip(getContext());
					} else {
						loadMoreIfNeeded();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// 检查网络状态
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.no_network);
				return;
			} else if (!AppConfig.isAvailable()) {
				NetworkUtil.showNetworkTip(getContext());
				return;
			} else {
				// Positions outside topicEntities, such as the footer row, are ignored.
				if (topicEntities != null && topicEntities.size() > position) {
					SelectedTopicEntity selectedTopicEntity = topicEntities.get(position);
					if (selectedTopicEntity != null) {
						// 统计用 传入名称
						TraceCategoryTask.a(selectedTopicEntity.getName(), getSourcePath());
						Bundle bundle = null;
						Uri uri = null;
						// Type 1 is a playlist, 2 an album, 3 an in-app web page and 4 a browser
						// intent; any other type does nothing.
						switch (selectedTopicEntity.getType()) {
						case 1: // 歌单
							bundle = new Bundle();
							bundle.putInt("activity_index_key", 19);
							bundle.putString("title_key", selectedTopicEntity.getTitle());
							bundle.putInt("list_id", selectedTopicEntity.getListId());
							bundle.putInt("specialid", selectedTopicEntity.getId());
							bundle.putString("playlist_name", selectedTopicEntity.getName());
							// 歌单 是Type为3
							bundle.putInt("source_type", 3);
							bundle.putInt("list_user_id", selectedTopicEntity.getUserId());
							bundle.putInt("list_type", 2);
							// Writes the custom identifier into this fragment's own arguments
							// before opening the playlist.
							getArguments().putString("key_custom_identifier", "歌单");
							LogUtil.debug("PanBC", getSourcePath() + "/" + "歌单" + "/" + selectedTopicEntity.getName());
							startFragment(MyCloudMusicListFragment.class, bundle);
							break;
						case 2: // 专辑
							bundle = new Bundle();
							bundle.putInt("albumid", selectedTopicEntity.getId());
							bundle.putString("time", selectedTopicEntity.getTime());
							bundle.putString("singer", selectedTopicEntity.getSinger());
							bundle.putString("description", selectedTopicEntity.getDescription());
							// The image URL is passed as resized by NetworkUtil.getSizedImageUrl.
							bundle.putString("imageurl", NetworkUtil.getSizedImageUrl(getContext(), selectedTopicEntity.getImageUrl(), 1, true));
							bundle.putString("mTitle", selectedTopicEntity.getName());
							bundle.putString("mTitleClass", selectedTopicEntity.getName());
							bundle.putInt("singerid", selectedTopicEntity.getSingerId());
							getArguments().putString("key_custom_identifier", "专辑");
							LogUtil.debug("PanBC", getSourcePath() + "/" + "专辑" + "/" + selectedTopicEntity.getName());
							startFragment(AlbumDetailFragment.class, bundle);
							break;
						case 3: // 网页链接
							bundle = new Bundle();
							bundle.putString("web_url", selectedTopicEntity.getUrl());
							bundle.putString("web_title", selectedTopicEntity.getTitle());

							startFragment(KGFelxoWebFragment.class, bundle);
							break;
						case 4: // 其他类型，用类似第三方打开浏览器形式处理
							uri = Uri.parse(selectedTopicEntity.getUrl());
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
							break;
						}
					}
				}
			}
		}
	};

}
