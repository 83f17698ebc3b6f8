/*
 * Shows singers in a grid and opens a singer's song screen on a tap. Setup finds the views, builds
 * the adapter and SingerListHandler on the background looper, and starts the first load by posting
 * msgRefresh to that handler. Three layouts share the screen: the loading bar, the refresh bar
 * with its retry button, and the grid. showLoadingLayout, showRefreshLayout and showGridLayout
 * each make exactly one of them visible. Fields such as type, page, pageSize, adapter and
 * dataHandler are package-visible, so the helper classes given this activity can reach them.
 * onCreate, onResume and onDestroy run the activity's own methods first, and those call super
 * before the Kiwi call.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.statistics.EventType;
import com.zaltatro.framework.statistics.event.ClickEvent;
import com.zaltatro.framework.task.PlayActivityEvent;
import com.zaltatro.framework.statistics.SingerRequestTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ChannelClickListener;
import com.zaltatro.playerHD.adapter.SingerGridAdapter;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.EventBus;

/**
 * 歌手列表
 */
public class SingerListActivity extends BaseActivity 
implements AdapterView.OnItemClickListener,ChannelClickListener {
	
	/**
	 * Read from the "type" extra, with 1 when the extra is missing.
	 */
	int type;
	/**
	 * 歌手加载下一页 的标志
	 */
	int page = 0;
	/**
	 * Package-visible, with a default of 50.
	 */
	int pageSize = 50;
	/**
	 * 网络请求数据处理对象
	 */
	SingerListHandler dataHandler;
	SingerGridAdapter adapter;	
	private GridView gridView;	
	private LinearLayout loadingBar;//正在加载进度条
	private LinearLayout refreshBar;//刷新进度条
	private TextView titleText;
	private ImageView backButton;
	/**
	 * 没有更多歌手
	 */
	private final int noPage = -1;
	/**
	 * Screen-side handler; it gets this activity at field initialisation.
	 */
	Handler handler = new SingerListMessageHandler(this);
	
	/**
	 * initViews must run before startLoading, because it creates dataHandler, which requestRefresh
	 * posts to.
	 */
	protected void onCreateSingerListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singer_list_activity);			
		initViews();
		startLoading();
	}
	
	/**进入此页面开始加载数据**/
	final void startLoading() {
		showLoadingLayout();
		requestRefresh();
	}
	
	/**
	 * Value 256, used only with dataHandler.
	 */
	private final int msgRefresh = 0x100;
	
	private void requestRefresh() {
		// Removing before sending keeps at most one refresh waiting in the queue. Two quick
		// refresh taps therefore queue a single load.
		dataHandler.removeMessages(msgRefresh);
		dataHandler.sendEmptyMessage(msgRefresh);
	}
	
	private void initViews() {
		// Resetting to 0 makes each new screen load start from the first page.
		page = 0;
		type = getIntent().getIntExtra("type", 1);
		adapter = new SingerGridAdapter(this, this);
		dataHandler = new SingerListHandler(this, getBackgroundLooper());		
		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new SingerListRefreshClickListener(this));
		gridView = (GridView) findViewById(R.id.list);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		titleText = (TextView) findViewById(R.id.common_title_text);
		// A missing "title_key" gives null, which TextView shows as empty text.
		String key = getIntent().getStringExtra("title_key");
		titleText.setText(key);
		backButton = (ImageView) findViewById(R.id.common_title_back_icon);
		backButton.setOnClickListener(new BackClickListener(this));
		gridView.setOnScrollListener(new SingerListScrollListener(this));
	}

	/**
	 * 加载
	 */
	final void showLoadingText() {
		// The progress text view is looked up on every call; no reference to it is kept.
		TextView tv = (TextView) findViewById(R.id.progress_info); 
		tv.setText(R.string.loading);
	}

	/**
	 * 加载更多
	 */
	 final void showMoreText() {
		TextView tv = (TextView) findViewById(R.id.progress_info);
		tv.setText(R.string.more);
	}	
	
	
	/**
	 * 显示加载布局界面
	 */
	private void showLoadingLayout() {
		// INVISIBLE rather than GONE, so the layout keeps its size while the views swap.
		loadingBar.setVisibility(View.VISIBLE);				
		refreshBar.setVisibility(View.INVISIBLE);				
		gridView.setVisibility(View.INVISIBLE);						
	}	
	
	 final void showRefreshLayout() {
		loadingBar.setVisibility(View.INVISIBLE);				
		refreshBar.setVisibility(View.VISIBLE);					
		gridView.setVisibility(View.INVISIBLE);
	}	 
	 
	
	 final void showGridLayout() {
		loadingBar.setVisibility(View.INVISIBLE);	
		refreshBar.setVisibility(View.INVISIBLE);	
		gridView.setVisibility(View.VISIBLE);
	}

	 protected void onResumeSingerListActivity() {				
			// Page id 27 is recorded before super.onResume runs.
			KugouApplicationHD.setCurrentPage(27);
			super.onResume();
		}
	
	
	
	
	
	/*********************事件处理*************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this screen sits inside a parent activity, key presses go to the parent; otherwise
		// default handling applies.
		return null != getParent() ?  getParent().onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}

	
	/**********************服务处理**************************/


	/** 发送服务请求  */
	private void reportEvent(int adId) {
		// Statistics record with type 6 and category 22, carrying adId as its value.
		ActionInfo actionInfo = new ActionInfo();
		actionInfo.setType(6);
		actionInfo.setValue(adId);
		actionInfo.setCategory(22);
		EventBus.post(new SingerRequestTask(this, actionInfo));
	}

	/**
	 * The adapter is released before super.onDestroy. onDestroy reaches super only through this
	 * method.
	 */
	protected void onDestroySingerListActivity() {
		if(adapter != null){
			adapter.release();
		}
		super.onDestroy();
	}

	/**
	 * 刷新列表
	 */
	private void refreshAdapter(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 歌手的点击事件
	 * @param parent
	 * @param view
	 * @param position
	 * @param id 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no network, only a message is shown and nothing is opened.
		if(!KugouApplicationHD.isNetworkAvailable()){//没有网络连接时提示用户	
	 	    showMessageRes(R.string.offline_tips);
		}else if(position != adapter.getCount()){			
			PlayActivityEvent.YUEKU_TAB_SINGER.count++;
			Singer singer = adapter.getSinger(position);
			// The click statistic, carrying the singer name, is posted before the new screen
			// starts.
			DownloadService.postEvent(new ClickEvent(this, EventType.CLICK_MUSICSINGER,singer.getSingerName()));					
			// The extras are: the singer name as title, title type short 2, activity index 36, the
			// Singer parcel and start mode 1.
			Intent intent = new Intent(this, SingerSingleAudioAndSpecialActivity.class);
			intent.putExtra("title_key", singer.getSingerName());
			intent.putExtra("title_type_key", (short) 2);
			intent.putExtra("activity_index_key", 36);
			intent.putExtra("singer", singer)
					.putExtra("start_activity_mode", 1);
			startActivity(intent);
		}
	}

	/**
	 * 跳转到歌手歌曲列表
	 */
	@Override
	public void onChannelClick(View view, int position) {
		// Same path as onItemClick but with no end-of-list check, so position must index an
		// existing singer in the adapter.
		DebugLog.debug("点击了"+position);
		if(!KugouApplicationHD.isNetworkAvailable()){
			showMessageRes(R.string.offline_tips);
		}else{
			PlayActivityEvent.YUEKU_TAB_SINGER.count++;
			Singer singer = adapter.getSinger(position);
			DownloadService.postEvent(new ClickEvent(this, EventType.CLICK_MUSICSINGER,singer.getSingerName()));				
			Intent intent = new Intent(this, SingerSingleAudioAndSpecialActivity.class);
			intent.putExtra("title_key", singer.getSingerName());
			intent.putExtra("title_type_key", (short) 2);
			intent.putExtra("activity_index_key", 36);
			intent.putExtra("singer", singer)
					.putExtra("start_activity_mode", 1);
			startActivity(intent);
		}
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
      // The activity setup, including super.onCreate, runs before Kiwi is notified.
      onCreateSingerListActivity(savedInstanceState);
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
      Dialog dialog = Kiwi.onCreateDialog(this, id);
      if (dialog != null) {
        return dialog;
      }
      return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
      // Releases the adapter and calls super.onDestroy before Kiwi is told.
      onDestroySingerListActivity();
      Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
      super.onPause();
      Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
    	// Records the current page and calls super.onResume before Kiwi is told.
    	onResumeSingerListActivity();
      Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
      super.onStart();
      Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      Kiwi.onStop(this);
    }
}
