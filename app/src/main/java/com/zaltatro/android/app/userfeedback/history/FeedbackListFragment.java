/*
 * Shows the user's feedback history as a pull-to-refresh list, filled first from a cached JSON
 * response and then from paged network requests. A worker handler on the work looper builds signed
 * parameters, fetches a page of up to 10 items and caches the first page. It then posts the items
 * to uiHandler, which either replaces or appends them in feedbackItems and refreshes the adapter
 * and empty view. Paging state (lastFeedbackId, hasMoreData, requestFinished, pageDirection) is
 * read and written by both handlers and the listeners. Tapping a row opens FeedbackDetailFragment,
 * marks the item read and broadcasts an unread-count refresh.
 */
package com.zaltatro.android.app.userfeedback.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.app.userfeedback.history.adapter.FeedbackAdapter;
import com.zaltatro.android.app.userfeedback.history.entity.FeedbackItem;
import com.zaltatro.android.app.userfeedback.history.entity.NetFeedbackItem;
import com.zaltatro.android.app.userfeedback.history.data.FeedbackCache;
import com.zaltatro.android.app.userfeedback.history.data.UserLoginManager;
import com.zaltatro.android.app.userfeedback.history.protocol.FeedbackRequest;
import com.zaltatro.android.app.userfeedback.history.protocol.FeedbackResponse;
import com.zaltatro.android.app.userfeedback.history.protocol.ListDirection;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.utils.KGAssert;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.playerHD.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class FeedbackListFragment extends KGSwipeBackActivity {

	/**
	 * Changed only inside uiHandler (cases 2 and 3), so additions and clears happen on the thread
	 * that owns uiHandler.
	 */
	private List<FeedbackItem> feedbackItems = new ArrayList<FeedbackItem>();
	private FeedbackAdapter adapter;
	private ListDirection pageDirection = ListDirection.Backward;

	/**
	 * -1 means no network page has arrived yet; it is sent as refid, decides between replace (3)
	 * and append (2), and enables caching.
	 */
	private int lastFeedbackId = -1;
	private boolean firstLoad = true;
	private boolean hasMoreData = true;
	/**
	 * Starts true so an early updateEmptyState hides the empty view; each request path sets it
	 * false, so an empty list then shows the empty view.
	 */
	private boolean requestFinished = true;
	private volatile boolean destroyed = false;

	private PullToRefreshListView pullListView;
	private View emptyView;
	private TextView tipsView;
	private ImageView loadingView;

	private FeedbackListRequestHandler requestHandler;

	/**
	 * Bound to the looper of the thread that constructs the activity. Codes: 0 refresh the list, 1
	 * end refreshing and recheck emptiness, 2 append items, 3 replace items, 4 network toast, 5
	 * disable pull.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages already queued before onDestroy are dropped here so they never touch views.
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case 0:
				LogUtil.debug("fb_list", "MSG_REFRESH_LIST");
				pullListView.onRefreshComplete();
				dismissProgress();
				updateView();
				break;
			case 1:
				pullListView.onRefreshComplete();
				dismissProgress();
				updateEmptyState();
				break;

			case 2:
				// append to list
				KGAssert.assertTrue(msg.obj instanceof List<?>);
				List<NetFeedbackItem> netFbItemList1 = (List<NetFeedbackItem>) msg.obj;
				appendFeedbackItems(netFbItemList1);
				break;

			case 3:
				// clear list and initialize list
				feedbackItems.clear();
				KGAssert.assertTrue(msg.obj instanceof List<?>);
				List<NetFeedbackItem> netFbItemList2 = (List<NetFeedbackItem>) msg.obj;
				appendFeedbackItems(netFbItemList2);
				break;

			case 4:
				showToast("请检查网络连接...");
				break;

			case 5:
				LogUtil.debug("fb_list", "disable refresh");
				pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				break;
			default:
				break;
			}
		}

		// Converts each network item to a FeedbackItem carrying its id, then posts code 0 so the
		// adapter and empty view update after the batch.
		private void appendFeedbackItems(List<NetFeedbackItem> items) {
			for (NetFeedbackItem netFbitem : items) {
				FeedbackItem item = new FeedbackItem(netFbitem.getContent(), netFbitem.getTime());
				item.setId(netFbitem.getId());
				// Items that feedbackItems.contains already reports are skipped, so overlapping
				// pages or cache-plus-network results do not add duplicate rows.
				if (!feedbackItems.contains(item)) {
					feedbackItems.add(item);
				}
			}
			uiHandler.sendEmptyMessage(0);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> view, View v, int pos, long arg3) {
			LogUtil.debug("fb_list", "click pos: " + pos);
			if (!ConnectivityUtil.isNetworkAvailable(getActivity())) {
				showToast("请检查网络连接...");
			} else if (!AppConfig.isNetworkAllowed()) {
				NetworkUtil.showNetworkDisallowedTip(getActivity());
			} else {
				// pos is used directly as an index into feedbackItems, the same list the adapter
				// was built with.
				FeedbackItem fbItem = feedbackItems.get(pos);
				KGAssert.assertNotNull(fbItem);
				Intent intent = new Intent();
				intent.putExtra("EXTRA_FID", String.valueOf(fbItem.getId()));
				intent.putExtra("EXTRA_INIT_CONTENT", fbItem.content);
				intent.putExtra("EXTRA_INIT_TIME", fbItem.time);
				intent.setClass(view.getContext(), FeedbackDetailFragment.class);
				view.getContext().startActivity(intent);
				// The item is marked read and the broadcast is sent only after the detail screen
				// starts, so the unread count refreshes even though this list is not reloaded.
				UserLoginManager.getInstance(FeedbackListFragment.this.getActivity()).markAsRead(String.valueOf(fbItem.getId()));
				sendBroadcast(new Intent("com.zaltatro.playerHD.refresh_unread_msg_num"));
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			LogUtil.debug("fb_list", "onPullUpToRefresh");
			pageDirection = ListDirection.Backward;
			// A toast is shown instead of a request only when a request is still queued and the
			// last page came back short; otherwise another page is requested.
			if (requestHandler.hasMessages(0x0a) && !hasMoreData) {
				pullListView.onRefreshComplete();
				showToast("没有更多数据...");
			} else {
				requestData();
			}
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			LogUtil.debug("fb_list", "onLastItemVisible");
			// Reaching the last row switches the list into its refreshing state rather than
			// calling requestData directly.
			pullListView.setRefreshing(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_fb_list_layout);
		initTitleBar();
		findViews();
		setupAdapter();
		setupListeners();
		startLoading();
	}

	private void startLoading() {
		showProgress();
		requestData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the empty state and redraws, picking up list changes made while paused.
		updateView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests and UI messages so none touch views after destroy.
		destroyed = true;
		requestHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs on the looper from getWorkLooper, so the HTTP call happens off the thread of uiHandler;
	 * results go back only through uiHandler messages.
	 */
	private class FeedbackListRequestHandler extends Handler {

		public FeedbackListRequestHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtil.debug("fb_list", "fb list handleMessage");

			// Captured before the request because lastFeedbackId changes below; it picks code 3
			// for the first page and 2 for later pages.
			boolean isExcFirstload = false;
			if (lastFeedbackId == -1) {
				isExcFirstload = true;
			}

			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("plat", NetworkUtil.getPlatform(getActivity()));
			params.put("version", String.valueOf(NetworkUtil.getVersionCode(getActivity())));
			params.put("deviceid", AppStateManager.getInstance().getDeviceId());
			LogUtil.debug("fb_list", "设备ID:" + params.get("deviceid"));
			params.put("uid", String.valueOf(AccountManager.getUserId()));
			params.put("vector", pageDirection.getValue());
			params.put("refid", lastFeedbackId);
			params.put("pagesize", 10);
			// The signature is computed last so it covers every parameter put above it.
			params.put("sign", SignUtils.sign(params, "YOUR_FEEDBACK_SIGN_KEY"));
			LogUtil.debug("fb_list", "fb list params" + params.toString());
			RequestParams requestPkg = new FeedbackRequest(params);
			ResponseCallback responsePkg = new FeedbackResponse();

			List<NetFeedbackItem> netFbListItemList = new ArrayList<NetFeedbackItem>();

			// check network
			if (!AppConfig.isNetworkAllowed()) {
				NetworkUtil.showNetworkDisallowedTip(getActivity());
				requestFinished = false;
				uiHandler.sendEmptyMessage(1);
				return;
			}

			if (!ConnectivityUtil.isNetworkAvailable(FeedbackListFragment.this.getActivity())) {
				uiHandler.sendEmptyMessage(4);
				uiHandler.sendEmptyMessage(1);
				requestFinished = false;
				return;
			} else {
				try {
					HttpClient.getInstance().request(requestPkg, responsePkg);
				} catch (IOException e) {
					showToast("未找到可用网络..");
					uiHandler.sendEmptyMessage(1);
					requestFinished = false;
					return;
				} catch (Exception e) {
					LogUtil.error("fb_list", "fb list request failed: " + e.getMessage());
					showToast("获取最新数据失败..");
					uiHandler.sendEmptyMessage(1);
					requestFinished = false;
					return;
				}
				requestFinished = false;
				responsePkg.getResponseData(netFbListItemList);

				// refresh listview
				int size = netFbListItemList.size();
				LogUtil.debug("fb_list", "size: " + size);
				// The threshold matches pagesize: a page of 10 keeps paging on, while a page of 7
				// sets hasMoreData false and sends code 5 to disable pulling.
				hasMoreData = (size >= 10) ? true : false;
				if (!hasMoreData) {
					uiHandler.sendEmptyMessage(5);
				}
				if (size > 0) {
					LogUtil.debug("fb_list", "content: " + netFbListItemList.get(0).getContent());
					// This must run before lastFeedbackId is updated, because saveToCache stores
					// only while it is still -1.
					saveToCache(responsePkg);
					// The id is read from index 0 before sendListMessage reverses the list. For
					// ids 50 down to 41, lastFeedbackId becomes 50 and the UI receives 41 through
					// 50.
					lastFeedbackId = netFbListItemList.get(0).getId();
					sendListMessage((isExcFirstload) ? 3 : 2, netFbListItemList);
				} else {
					uiHandler.sendEmptyMessage(1);
				}
			}
		}

		/**
		 * Only the first page is cached, so the cache always holds the response that
		 * loadCachedData replays on the next launch.
		 */
		private void saveToCache(ResponseCallback responsePkg) {
			// save data to cache only when the first request
			if (lastFeedbackId == -1) {
				LogUtil.debug("fb_list", "cache data");
				FeedbackCache.getInstance(getActivity()).put("FeedbackListFragment_CACHE_KEY", ((FeedbackResponse) responsePkg).responseJson);
			}
		}
	}

	/**
	 * On the first call it posts cached rows (code 3) before queuing network message 0x0a, so
	 * stored data appears while the request runs.
	 */
	private void requestData() {
		LogUtil.debug("fb_list", "requestData...");
		List<NetFeedbackItem> netFbListItemList = new ArrayList<NetFeedbackItem>();
		// add first cache data
		if (firstLoad) {
			try {
				ResponseCallback<List<NetFeedbackItem>> responsePkg = new FeedbackResponse();
				loadCachedData(netFbListItemList, responsePkg);
				// This is skipped when loading throws, so firstLoad stays true and the next
				// requestData tries the cache again.
				firstLoad = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		requestHandler.sendEmptyMessage(0x0a);
	}

	@SuppressWarnings("rawtypes")
	private void loadCachedData(List<NetFeedbackItem> netFbListItemList, ResponseCallback responsePkg) throws Exception {
		FeedbackCache mKGCache = FeedbackCache.getInstance(getActivity());
		JSONObject jsonContent = new JSONObject(mKGCache.get("FeedbackListFragment_CACHE_KEY"));
		if (jsonContent != null) {
			KGAssert.assertNotNull(responsePkg);
			LogUtil.debug("fb_list", "cache string: " + jsonContent.toString());
			FeedbackResponse fbRespPkg = (FeedbackResponse) responsePkg;
			LogUtil.debug("fb_list", "fbRespPkg hasData: " + fbRespPkg.hasData(jsonContent));
			if (fbRespPkg.hasData(jsonContent)) {
				fbRespPkg.parse(jsonContent, netFbListItemList);
				sendListMessage(3, netFbListItemList);
			}
		}
	}

	private void initTitleBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setTitle((CharSequence) "反馈历史");
	}

	private void findViews() {
		pullListView = (PullToRefreshListView) findViewById(R.id.kg_fb_history_list);
		emptyView = findViewById(R.id.common_empty);
		tipsView = (TextView) findViewById(R.id.show_tips);
		loadingView = (ImageView) findViewById(R.id.kg_fb_list_loading);
	}

	private void setupAdapter() {
		// The adapter is built over feedbackItems, and updateView calls notifyDataSetChanged after
		// uiHandler changes that list.
		adapter = new FeedbackAdapter(feedbackItems);
		pullListView.setAdapter(adapter);
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setText("还没有任何反馈");
	}

	private void setupListeners() {
		pullListView.setOnItemClickListener(itemClickListener);
		// requestHandler is created here, and onCreate calls this before startLoading, which sends
		// the first message to it.
		requestHandler = new FeedbackListRequestHandler(getWorkLooper());
		pullListView.setOnRefreshListener(refreshListener);
		pullListView.setOnLastItemVisibleListener(lastItemVisibleListener);
		ListViewUtil.applyDefaultStyle(pullListView.getRefreshableView());
		ViewCompat.setOverScrollMode(pullListView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
	}

	private void showEmptyView() {
		LogUtil.debug("fb_list", "show empty view");
		emptyView.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		LogUtil.debug("fb_list", "hide empty view");
		emptyView.setVisibility(View.GONE);
	}

	private void updateView() {
		updateEmptyState();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the empty view only when there are no rows and a request has ended. The inner check
	 * never runs, because the outer condition already requires requestFinished to be false.
	 */
	private void updateEmptyState() {
		if (feedbackItems.size() == 0 && !requestFinished) {
			showEmptyView();
			if (requestFinished) {
				requestFinished = false;
			}
		} else {
			hideEmptyView();
		}
	}

	private void showProgress() {
		LogUtil.debug("fb_list", "--------------->showProgress");
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(AnimationUtils.loadAnimation(FeedbackListFragment.this, R.anim.comm_loading));
	}

	private void dismissProgress() {
		LogUtil.debug("fb_list", "--------------->dismissProgress");
		// The check makes repeated dismiss calls harmless. Clearing the animation stops the
		// loading spinner from running on a hidden view.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
			loadingView.setAnimation(null);
		}
	}

	/**
	 * Reverses the given list in place before posting it, so callers must read any index-based
	 * values first.
	 */
	private void sendListMessage(int msgWhat, List<NetFeedbackItem> netFbItemList) {
		Collections.reverse(netFbItemList);
		LogUtil.debug("fb_list", "msg what: " + msgWhat);
		Message msg = uiHandler.obtainMessage();
		msg.what = msgWhat;
		msg.obj = netFbItemList;
		msg.sendToTarget();
	}
}
