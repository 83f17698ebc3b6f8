/*
 * Shows one feedback thread as a chat-style list and lets the user send follow-up messages.
 * Network calls run on RequestHandler, which is bound to a worker looper, and uiHandler applies
 * their results through numbered message codes. History is paged backwards: a pull-down or
 * reaching the first row asks for ten items before refId, puts them at the top of items, and stops
 * paging once a page comes back short. When the end of history is reached, the original feedback
 * from the intent extras is placed at the very top. onCreate must run findViews, initAdapter and
 * initListView before the delayed first request, because that request uses the views and
 * workHandler they create.
 */
package com.zaltatro.android.app.userfeedback.history;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.app.userfeedback.history.adapter.FeedbackDetailAdapter;
import com.zaltatro.android.app.userfeedback.history.entity.FbDetailItem;
import com.zaltatro.android.app.userfeedback.history.entity.NetFbDetailListItem;
import com.zaltatro.android.app.userfeedback.history.entity.NetFbReplyItem;
import com.zaltatro.android.app.userfeedback.history.protocol.FbDetailListRequestPackage;
import com.zaltatro.android.app.userfeedback.history.protocol.FbDetailListResponsePackage;
import com.zaltatro.android.app.userfeedback.history.protocol.FbSendMsgRequestPackage;
import com.zaltatro.android.app.userfeedback.history.protocol.FbSendMsgResponsePackage;
import com.zaltatro.android.app.userfeedback.history.protocol.ListDirection;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.common.utils.KGAssert;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.playerHD.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class FeedbackDetailFragment extends KGSwipeBackActivity {
	private PullToRefreshListView listView;
	private EditText contactInput;
	private FeedbackDetailAdapter adapter;
	private View emptyView, loadingView, mainLayout;
	private RequestHandler workHandler;
	private TextView tipsView;
	private ImageView emptyImage;

	/**
	 * Feedback id from EXTRA_FID, sent with both the list request and the send request.
	 */
	private String fid;
	/**
	 * Paging direction, sent as the "vector" parameter; it is only set here.
	 */
	private ListDirection vector = ListDirection.Backward;
	/**
	 * Paging anchor. It is -1 before any page loads, then holds the id of the first item of the
	 * latest response.
	 */
	private int refId = -1;
	/**
	 * Lets refreshList jump toward the end of the list only once, after the first data arrives.
	 */
	private boolean firstLoad = true;
	/**
	 * Cleared when a page has fewer than ten items. After that, a pull-down only shows a toast and
	 * refreshList disables the pull mode.
	 */
	private boolean hasMore = true;
	/**
	 * Set together with newItemCount when an older page is added to a list that already had rows,
	 * so refreshList can keep the reader's place.
	 */
	private boolean needScrollToSaved = false;
	private int newItemCount = 0;

	/** 反馈历史数据项 */
	private List<FbDetailItem> items = new ArrayList<FbDetailItem>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * UI-side codes: 101 is a history page, 102 is locally sent text, 103 and 106 hide progress,
	 * 104 shows sending progress, 105 hides progress and clears the input, and 107 ends the pull
	 * animation.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				List<NetFbDetailListItem> netFbDetailListItem = (List<NetFbDetailListItem>) msg.obj;
				KGLog.debug("zlx_fb", "add data to list, size: " + netFbDetailListItem.size());
				addNetItems(netFbDetailListItem);
				refreshList();
				break;
			case 102:
				addLocalMessage((String) msg.obj);
				refreshList();
				break;
			case 103:
				dismissProgress();
				break;
			case 104:
				showProgress("发送中...");
				break;
			case 105:
				dismissProgress();
				contactInput.setText("");
				break;
			case 106:
				dismissProgress();
				break;
			case 107:
				listView.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * Shows loadingView with the comm_loading animation; dismissProgress hides it again and clears
	 * the animation.
	 */
	private void showProgress(String text) {
		KGLog.debug("zlx_fb", "--------------->showProgress");
		loadingView.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.comm_loading);
		loadingView.startAnimation(operatingAnim);
	}

	private void dismissProgress() {
		KGLog.debug("zlx_fb", "--------------->dismissProgress");
		loadingView.setVisibility(View.GONE);
		loadingView.setAnimation(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kg_fb_detail_layout);
		// 初始化标题
		initTitle();

		findViews();

		initAdapter();

		initListView();

		// The first load runs 200 ms later on the main looper, after every view and workHandler
		// exist.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData();
			}
		}, 200);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops UI messages that are still queued when the activity is destroyed.
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Notifies the adapter before changing the selection, so the positions below refer to the
	 * updated items.
	 */
	private void refreshList() {
		listView.onRefreshComplete();
		updateEmptyView();
		adapter.notifyDataSetChanged();

		if (firstLoad) {
			firstLoad = false;
			// Runs only for the first data, so the newest messages are in view.
			listView.getRefreshableView().setSelection(listView.getBottom());
		}

		if (needScrollToSaved) {
			needScrollToSaved = false;
			listView.getRefreshableView().setSelection(newItemCount);
		}

		if (!hasMore) {
			// Once no older pages remain, the pull gesture is turned off.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

	}

	private void updateEmptyView() {
		if (items.size() == 0) {
			showEmptyView(false);
		} else {
			hideEmptyView();
		}
	}

	private void initListView() {
		workHandler = new RequestHandler(getWorkLooper());

		listView.setOnRefreshListener(refreshListener);
		listView.setOnFirstItemVisibleListener(new PullToRefreshBase.OnFirstItemVisibleListener() {

			@Override
			public void onFirstItemVisible() {
				// Reaching the top row starts a refresh while older pages remain.
				if (hasMore) {
					listView.setRefreshing(true);
				}
			}
		});

		// 隐藏软键盘
		NetworkUtil.hideSoftInput(FeedbackDetailFragment.this);
		ListViewUtil.setup(listView.getRefreshableView());
		ViewCompat.setOverScrollMode(listView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
		// 注册点击界面隐藏软件盘
		registeHideImm(mainLayout);
	}

	/**
	 * The full-screen progress shows only while the list is empty; later pages rely on the pull
	 * header. Without a network, the no-network empty image is shown.
	 */
	private void requestData() {
		hideEmptyView();
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			KGLog.debug("zlx_fb", "requestData...");
			if (items.size() == 0) {
				showProgress("正在拉取数据...");
			}
			workHandler.sendEmptyMessage(0);
		} else {
			ToastUtil.showToast(getActivity(), "请检查网络连接...");
			showEmptyView(true);
		}
	}

	private void initAdapter() {
		tipsView.setVisibility(View.VISIBLE);
		tipsView.setText("还没有任何反馈...");

		adapter = new FeedbackDetailAdapter(items);
		listView.setAdapter(adapter);
		listView.getLoadingLayoutProxy().setPullLabel("下拉加载");
		listView.getLoadingLayoutProxy().setReleaseLabel("放开以加载");

		fid = getIntent().getStringExtra("EXTRA_FID");
		KGAssert.check(TextUtils.isEmpty(fid));
	}

	/**
	 * Builds the original feedback from EXTRA_INIT_CONTENT and EXTRA_INIT_TIME and puts it at
	 * index 0, the oldest position. If parsing the time fails, the item is not added because the
	 * add sits inside the try. It calls refreshList itself.
	 */
	private void addInitialItem() {
		try {
			FbDetailItem item = new FbDetailItem();
			item.setContent(getIntent().getStringExtra("EXTRA_INIT_CONTENT"));
			item.setTime(DateUtil.parseDateTime(getIntent().getStringExtra("EXTRA_INIT_TIME")));
			items.add(0, item);
		} catch (Exception e) {
			KGLog.error("zlx_fb", "parseDateTime fail");
			KGAssert.fail();
		}
		refreshList();

	}

	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (hasMore) {
				requestData();
			} else {
				listView.onRefreshComplete();
				showToast("没有更多数据...");
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}
	};

	private void findViews() {
		listView = (PullToRefreshListView) findViewById(R.id.kg_fb_detail_list);
		contactInput = (EditText) findViewById(R.id.kg_fb_detail_feed_contact);
		emptyView = findViewById(R.id.kg_fb_detail_empty);
		tipsView = (TextView) findViewById(R.id.kg_fb_detail_show_tips);
		emptyImage = (ImageView) findViewById(R.id.kg_fb_detail_img);
		loadingView = findViewById(R.id.kg_fb_detail_loading);
		mainLayout = findViewById(R.id.kg_fb_detail_main_layout);
	}

	private void showEmptyView(boolean netInvalid) {
		KGLog.debug("zlx_fb", "show empty view");
		// netInvalid picks the no-network icon; otherwise the plain empty icon is used.
		emptyImage.setImageResource(netInvalid ? R.drawable.fm_no_network_icon_black : R.drawable.empty_icon);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void hideEmptyView() {
		KGLog.debug("zlx_fb", "hide empty view");
		emptyView.setVisibility(View.GONE);
	}

	private void initTitle() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setTitle((CharSequence) "反馈回复");
	}

	public void sendMsg(View clickView) {
		switch (clickView.getId()) {
		case R.id.kg_fb_detail_feed_send:
			sendInputContent();
			break;
		}

	}

	/**
	 * Needs both network checks to pass. The text is trimmed, so input made only of whitespace is
	 * rejected locally; other text goes to the worker as code 1.
	 */
	private void sendInputContent() {
		if (NetworkUtil.isNetworkAvailable(getActivity()) && NetworkUtil.canUseNetwork(getActivity())) {
			String content = contactInput.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showToast(getActivity(), "不能发送空的消息");
			} else {
				Message msg = workHandler.obtainMessage();
				msg.obj = content;
				msg.what = 1;
				workHandler.sendMessage(msg);
			}
		} else {
			ToastUtil.showToast(getActivity(), "请检查网络连接...");
		}
	}

	/**
	 * Appends at the end, as the newest row, with the current time and as not a reply. The
	 * contains check uses FbDetailItem equality, so an equal item is not added twice.
	 */
	private void addLocalMessage(String content) {
		KGLog.debug("zlx_fb", "add msg to list: " + content);
		FbDetailItem item = new FbDetailItem();
		item.setContent(content);
		item.setTime(System.currentTimeMillis());
		item.setReply(false);

		if (!items.contains(item)) {
			items.add(item);
		}
	}

	private void addNetItems(List<NetFbDetailListItem> netDetailListItemList) {
		int size = netDetailListItemList.size();
		int originalSize = items.size();
		// A page shorter than the page size of ten means the server has no older items.
		if (size < 10) {
			hasMore = false;
		}

		// An empty page adds only the original feedback item.
		if (size == 0) {
			addInitialItem();
		} else {
			// Example: the response [A,B,C] is reversed to [C,B,A], so refId becomes A's id.
			Collections.reverse(netDetailListItemList);
			refId = netDetailListItemList.get(netDetailListItemList.size() - 1).getId();

			List<FbDetailItem> mTmpList = new ArrayList<FbDetailItem>(netDetailListItemList.size());

			for (NetFbDetailListItem netFbDetailListItem : netDetailListItemList) {
				FbDetailItem item = new FbDetailItem();
				item.setContent(netFbDetailListItem.getContent());
				item.setTime(DateUtil.parseDateTime(netFbDetailListItem.getTime()));
				// Type 2 marks a reply from the other side.
				item.setReply(netFbDetailListItem.getType() == 2);

				if (!mTmpList.contains(item)) {
					// Inserting at index 0 restores the response order: C gives [C], B gives
					// [B,C], A gives [A,B,C]. An equal item already in the page is skipped.
					mTmpList.add(0, item);
				}
			}

			// Older items go before the rows already shown.
			items.addAll(0, mTmpList);

			if (!hasMore) {
				addInitialItem();
			}

			// On the first page there is no place to keep, and firstLoad handles the scroll.
			// Otherwise, with 10 rows shown and 10 older ones arriving, row 10 is selected, which
			// is the row that was at the top before.
			if (originalSize == 0) {
				needScrollToSaved = false;
			} else {
				needScrollToSaved = true;
				newItemCount = size;
			}

		}
	}

	/**
	 * 
	 * @ClassName: RequestHandler
	 * @Description: 请求发送消息和拉去历史数据的handler
	 * 
	 */
	private class RequestHandler extends Handler {

		public RequestHandler(Looper workLooper) {
			super(workLooper);
		}

		/**
		 * Runs on the worker looper: code 0 fetches a history page and code 1 sends msg.obj as a
		 * message.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				requestDetailList();
				break;
			case 1:
				KGAssert.checkNotNull(msg.obj);

				// Progress is requested before the blocking request starts.
				uiHandler.sendEmptyMessage(104);

				requestSendMessage((String) msg.obj);

				break;
			}
		}

		/**
		 * On status 0, only the progress is hidden. Otherwise 102 appends the text and 105 then
		 * hides progress and clears the input, in that queue order. Exceptions other than
		 * IOException hide the progress and return.
		 */
		private void requestSendMessage(String message) {
			KGLog.debug("zlx_fb", "fb detail requestSendMsg");
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("fid", fid);
			params.put("content", message);
			params.put("from", 1);
			// The sign is computed from the parameters already put, so it stays the last entry
			// added.
			params.put("sign", SignUtils.sign(params, "YOUR_SIGN_KEY"));

			KGLog.debug("zlx_fb", "fb detail send msg params: " + params.toString());

			RequestPackage requestPkg = new FbSendMsgRequestPackage(params);
			ResponsePackage responsePkg = new FbSendMsgResponsePackage();

			try {
				HttpClient.getInstance().request(requestPkg, responsePkg);
			} catch (IOException e) {
				showToast("未找到可用网络..");
			} catch (Exception e) {
				KGLog.error("zlx_fb", "fb detail list request failed: " + e.getMessage());
				uiHandler.sendEmptyMessage(103);
				return;
			}

			NetFbReplyItem netFbReplyItem = new NetFbReplyItem();
			responsePkg.getResponseData(netFbReplyItem);

			KGLog.debug("zlx_fb", "status: " + netFbReplyItem.getStatus());
			if (netFbReplyItem.getStatus() == 0) {
				uiHandler.sendEmptyMessage(103);
			} else {
				Message msg = uiHandler.obtainMessage();
				msg.what = 102;
				msg.obj = message;
				uiHandler.sendMessage(msg);
				uiHandler.sendEmptyMessage(105);
			}
		}

		/**
		 * Asks for ten items relative to refId in the vector direction.
		 */
		private void requestDetailList() {
			KGLog.debug("zlx_fb", "fb detail requestFbDetailList");
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("fid", fid);
			params.put("vector", vector.getValue());
			params.put("refid", refId);
			params.put("pagesize", 10);
			params.put("sign", SignUtils.sign(params, "YOUR_SIGN_KEY"));

			KGLog.debug("zlx_fb", "fb detail params: " + params.toString());

			RequestPackage requestPkg = new FbDetailListRequestPackage(params);
			ResponsePackage responsePkg = new FbDetailListResponsePackage();

			try {
				HttpClient.getInstance().request(requestPkg, responsePkg);
			} catch (IOException e) {
				uiHandler.sendEmptyMessage(107);
				showToast("未找到可用网络..");
				return;
			} catch (Exception e) {
				KGLog.error("zlx_fb", "fb detail list request failed: " + e.getMessage());
				uiHandler.sendEmptyMessage(107);
				showToast("数据加载失败...");
				return;
			} finally {
				uiHandler.sendEmptyMessage(106);
			}

			List<NetFbDetailListItem> netFbDetailListItem = new ArrayList<NetFbDetailListItem>();
			// The response is parsed into the list, which is handed to the UI as code 101.
			responsePkg.getResponseData(netFbDetailListItem);

			Message msg = uiHandler.obtainMessage();
			msg.obj = netFbDetailListItem;
			msg.what = 101;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Walks the view tree recursively. Every view except an EditText and the send button gets a
	 * touch listener that hides the keyboard. It returns false, so the touch still reaches the
	 * view's normal handling.
	 */
	public void registeHideImm(View view) {

		if (!(view instanceof EditText) && view.getId() != R.id.kg_fb_detail_feed_send) {
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NetworkUtil.hideSoftInput(getActivity());
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				registeHideImm(innerView);
			}
		}
	}

}
