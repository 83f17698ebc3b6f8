/*
 * Searches singers by keyword and lists the matches, with a "more" footer when a page may
 * continue. A search click resets paging and clears the list. A keyword already in resultCache is
 * shown at once. Otherwise msgSearch goes to SingerSearchHandler on the background looper after a
 * delay that depends on the network type. A retry after a failure posts msgSearchMore instead.
 * Four layouts share the screen: the result list, the loading bar, the try-again button and the
 * no-result text; the show methods each make exactly one visible. searching, loadFailed and
 * keyword are package-visible state shared with the helper classes, and pageIndex is static, so it
 * is shared across instances.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.statistics.EventType;
import com.zaltatro.framework.statistics.event.ClickEvent;
import com.zaltatro.framework.task.PlayActivityEvent;
import com.zaltatro.framework.statistics.SingerRequestTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SearchResultAdapter;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.utils.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingerSearchActivity extends BaseCommonTitleBarListActivity implements
		View.OnClickListener {

	EditText searchEdit;
	
	private View	loadingBar;
	
	private Button	tryAgainButton;
	
	private TextView	noResultText;

	View footerView;

	SearchResultAdapter adapter;

	String keyword;
	
	/**当前页码*/
	static int pageIndex = 0;
	
	/**结果集*/
	ArrayList results = new ArrayList(0);

	/**
	 * Maps a keyword to the ArrayList of results stored for it. searchKeyword reads it, and a hit
	 * skips the network.
	 */
	Map resultCache = new HashMap();

	boolean searching = false;
	
	/**
	 * Chooses what try-again does: true resumes with msgSearchMore, false starts a fresh search.
	 */
	boolean loadFailed = false;

	/**
	 * A prebuilt back-key press-down event.
	 */
	protected final KeyEvent backKeyEvent = new KeyEvent(
			KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	
	protected void onCreateSingerSearchActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singer_search_activity);
		// The common title bar from the base layout is hidden on this screen.
		findViewById(R.id.common_title_bar).setVisibility(View.GONE);
		
		clearButton = (ImageButton) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		
		searchButton = (ImageButton) findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		
		loadingBar = findViewById(R.id.loading_bar);
		tryAgainButton = (Button) findViewById(R.id.try_again);
		tryAgainButton.setOnClickListener(this);
		noResultText = (TextView) findViewById(R.id.no_search_singer);
		
		searchEdit = (EditText) findViewById(R.id.search_text);
		// Focus comes first so that toggleKeyboard acts on the search field.
		searchEdit.requestFocus();
		toggleKeyboard();

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		footerView = createFooterView();

		adapter = new SearchResultAdapter(this);

		getListView().addFooterView(footerView);// 先加入footerView，再设置Adapter
		getListView().setAdapter(adapter);
		// Removing the footer right after setAdapter leaves the list empty of footers. showResults
		// can still add it later, because the adapter was already set with a footer present.
		getListView().removeFooterView(footerView);
		
		searchHandler = new SingerSearchHandler(this, getBackgroundLooper());
		
		showResultList();
		
		finishButton = (ImageView) findViewById(R.id.common_title_finish_button);
		finishButton.setOnClickListener(new FinishClickListener(this));
		
		new SearchTask(this).execute(100L);
		
		getListView().setOnScrollListener(new SearchScrollListener(this));
	}

	/**
	 * Footer starts in its "more" state, with the spinner GONE. It is inflated without a parent
	 * because ListView attaches it.
	 */
	private View createFooterView() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(
				R.layout.loading_layout2, null);
		((TextView) footerView.findViewById(R.id.progress_info))
				.setText(R.string.more);
		footerView.findViewById(R.id.progress_bar).setVisibility(
				View.GONE);
		return footerView;
	}

	/**
	 * 显示“正在加载”
	 */
	final void showLoading() {
		// The text is looked up through the activity, while the spinner made visible belongs to
		// the footer.
		TextView progressInfo = (TextView) findViewById(R.id.progress_info);
		progressInfo.setText(R.string.loading);
		footerView.findViewById(R.id.progress_bar).setVisibility(
				View.VISIBLE);
	}

	/**
	 * Puts the footer back to "more" with the spinner hidden.
	 */
	private void showMoreHint() {
		TextView progressInfo = (TextView) footerView.findViewById(R.id.progress_info);
		progressInfo.setText(R.string.more);
		footerView.findViewById(R.id.progress_bar).setVisibility(
				View.GONE);
	}

	ImageButton clearButton;// 清空按钮
	private ImageButton searchButton;// 搜索按钮
	private SingerSearchHandler searchHandler;
	
	/**
	 * Two separate code sets. Codes 1–2 are requests for searchHandler, and codes 1–3 are screen
	 * updates for uiHandler. The values 1 and 2 appear in both sets.
	 */
	private final int msgSearch = 1;
	private final int msgSearchMore = 2;
	private final int msgShowResult = 1;
	private final int msgShowRetry = 2;
	private final int msgShowEmpty = 3;

	Handler uiHandler = new SingerSearchMessageHandler(this);
	
	@Override
	protected boolean hasMenuButton() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear: {
			// Setting null empties the search field.
			searchEdit.setText(null);
			break;
		}
		case R.id.search:{
			// Checks run in order: network first, then an empty keyword. TextUtils.isEmpty treats
			// both null and "" as empty.
			if(!KugouApplicationHD.isNetworkAvailable()){//没有网络连接时提示用户	
		 	    showMessageRes(R.string.offline_tips);
		 	    return;
			}
			if(TextUtils.isEmpty(keyword)){
				showMessageRes(R.string.singer_search_edit_hint);
				return;
			}
			hideKeyboard(this);
			showLoadingState();
			// A new search clears loadFailed, so try-again later starts fresh unless a failure
			// sets it again.
			searching = true;
			loadFailed = false;
			searchKeyword(keyword);//开始搜索发送消息，过段时间才加载数据
			break;
		}
		case R.id.try_again:{
			if(!KugouApplicationHD.isNetworkAvailable()){//没有网络连接时提示用户	
		 	    showMessageRes(R.string.offline_tips);
		 	    return;
			}
			showLoadingState();
			// After a failure, the search resumes with msgSearchMore; otherwise a new search is
			// posted with no delay.
			if(loadFailed){
				retrySearch();//重新搜索
			}else{
				scheduleSearch(0L);// 开始搜索发送消息，立即加载数据
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 开始搜索发送消息，过段时间才加载数据
	 * @param keyword
	 */
	private void searchKeyword(String keyword) {
		// Paging, list and footer are reset before the cache lookup, so a hit never mixes with
		// older results.
		pageIndex = 0;
		adapter.clear();
		removeFooter();//移除底部
		// 优先获取缓存数据
		ArrayList cacheData = (ArrayList) resultCache.get(keyword);
		if(null == cacheData){//缓存没有数据，从网络获取
			// Delay by network type: wifi 10 ms, 2G 1000 ms, 3G 500 ms. Any other value stays 0
			// and is sent immediately; on 3G, for example, the request waits 500 ms.
			long delayMS = 0L;
			if("wifi".equals(KugouApplicationHD.networkType)){
				delayMS =  10L;
			}else if("2G".equals(KugouApplicationHD.networkType)){
				delayMS =  1000L;
			}else if("3G".equals(KugouApplicationHD.networkType)){
				delayMS =  500L;
			}
			scheduleSearch(delayMS);
		}else{//缓存有数据，直接显示
			// A cached result counts as the first page, so pageIndex becomes 1.
			pageIndex += 1;
			showResults(cacheData);
		}
	}

	/**
	 * 开始搜索发送消息，过段时间或立即加载数据
	 * @param delayMS
	 */
	private void scheduleSearch(long delayMS) {
		// Both pending request kinds are dropped, so only the latest search runs. A delay of 0 or
		// less sends at once.
		searchHandler.removeMessages(msgSearch);
		searchHandler.removeMessages(msgSearchMore);
		if(delayMS > 0L){
			searchHandler.sendEmptyMessageDelayed(msgSearch, delayMS);
		}else{
			searchHandler.sendEmptyMessage(msgSearch);
		}
	}

	/**
	 * 重新搜索,先显示“正在加载”，立即发获取数据消息
	 */
	final void retrySearch() {
		// Shows the loading state, then clears pending requests and posts msgSearchMore with no
		// delay.
		showLoading();
		
		searchHandler.removeMessages(msgSearch);
		searchHandler.removeMessages(msgSearchMore);
		searchHandler.sendEmptyMessage(msgSearchMore);
	}

	final void showResults(ArrayList cacheData) {
		/* 显示查询结果 */
		adapter.addData(cacheData);// 加载数据
		// A batch of 20 or more may have another page. The count check adds the footer only once,
		// and it is set to "more". For example, 20 results show the footer and 19 remove it. An
		// empty batch also removes it, and the list is still shown.
		if (cacheData.size() >= 20) {
			if (getListView().getFooterViewsCount() == 0) {
				getListView().addFooterView(footerView);
			}
			showMoreHint();
		} else {
			removeFooter();
		}
		updateListHeight(adapter);
		showResultList();
	}

	/**
	 * 列表项的点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id 
	 */
	@Override
	protected void onItemClick2(ListView parent, View view, int position, long id) {
		if(!KugouApplicationHD.isNetworkAvailable()){//没有网络连接时提示用户	
	 	    showMessageRes(R.string.offline_tips);
	 	    return;
		}
		// Index adapter.getCount() is the footer row and opens nothing. With 20 results, position
		// 20 is the footer.
		int lastPos = adapter.getCount();
		hideKeyboard(this);
		if (position != lastPos) {// 不是最后一项
			//加入统计
			PlayActivityEvent.YUEKU_TAB_SINGER.count++;
			Singer singer = adapter.getSinger(position);
			// The click statistic is posted before SingerDetailActivity starts. The title uses the
			// display name.
			DownloadService.postEvent(new ClickEvent(this, EventType.CLICK_MUSICSINGER,singer.getSingerName()));			
			Intent intent = new Intent(this, SingerDetailActivity.class);
			intent.putExtra("title_key", singer.getDisplayName());
			intent.putExtra("title_type_key", (short) 2);
			intent.putExtra("activity_index_key", 36);
			intent.putExtra("singer", singer)
					.putExtra("start_activity_mode", 1);
			startActivity(intent);
		}
	}

	/**
	 * 显示搜索列表
	 */
	final void showResultList() {
		// Result state: only the list is visible.
		loadingBar.setVisibility(View.INVISIBLE);
		tryAgainButton.setVisibility(View.INVISIBLE);
		getListView().setVisibility(View.VISIBLE);
		noResultText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示搜索中
	 */
	private void showLoadingState() {
		// Loading state: only the loading bar is visible.
		loadingBar.setVisibility(View.VISIBLE);
		tryAgainButton.setVisibility(View.INVISIBLE);
		getListView().setVisibility(View.INVISIBLE);
		noResultText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示重试
	 */
	final void showRetryLayout() {
		// Retry state: only the try-again button is visible.
		loadingBar.setVisibility(View.INVISIBLE);
		tryAgainButton.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.INVISIBLE);
		noResultText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示空
	 */
	final void showEmptyLayout() {
		// Empty state: only the no-result text is visible.
		loadingBar.setVisibility(View.INVISIBLE);
		tryAgainButton.setVisibility(View.INVISIBLE);
		getListView().setVisibility(View.INVISIBLE);
		noResultText.setVisibility(View.VISIBLE);
	}

	final void removeFooter() {
		// Only one footer is ever added, so a non-zero count means footerView itself is attached.
		if (getListView().getFooterViewsCount() > 0) {
			getListView().removeFooterView(footerView);
		}
	}

	ImageView finishButton;
	

	/**
	 * The keyboard is hidden before super.onStop. onStop reaches super only through this method.
	 */
	protected void onStopSingerSearchActivity() {
		hideKeyboard(this);
		super.onStop();
	}
	
	/**
	 * 加入统计，歌手搜索点击次数
	 * @param action
	 */
	final void reportEvent(int action){
		// Statistics record with type 9 and category 22, carrying the action as its value.
		ActionInfo actionInfo = new ActionInfo();
		actionInfo.setType(9);
		actionInfo.setValue(action);
		actionInfo.setCategory(22);
		EventBus.post(new SingerRequestTask(this, actionInfo));
	}
	
	@Override
	protected void updateMenu() {
		super.updateMenu();
	}
	 
	private void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the view's application window token with flags 0.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}
	
	/********************** Amazon Kiwi lifecycle *******************************/	

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Kiwi gets the result first, and super runs only when Kiwi did not handle it.
      if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      onCreateSingerSearchActivity(savedInstanceState);
      Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
      // A non-null Kiwi dialog wins; otherwise the default is used.
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      if (dialog != null) {
        return dialog;
      }
      return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
      // Only the id goes to Kiwi; args reach only super.
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      if (dialog != null) {
        return dialog;
      }
      return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
      super.onPause();
      Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
      super.onResume();
      Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
      super.onStart();
      Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
    	// The keyboard is hidden and super.onStop runs before Kiwi is notified.
    	onStopSingerSearchActivity();
      Kiwi.onStop(this);
    }
}
