/*
 * Base for screens that list tag entries a page at a time; subclasses supply createDataSource and
 * may override getTagType (0 by default). onCreate sets the layout, then initViews queues message
 * 0 on a handler bound to the work looper, attaches a TagListAdapter and a scroll listener. The
 * show*State methods switch which of the loading bar, refresh bar and list is visible;
 * showRefreshState and showListState also post a SingerRequestTask through EventBus. Tapping a row
 * opens LableSingleAudioActivity with a command picked by the entry's type.
 */
package com.zaltatro.playerHD.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.framework.statistics.SingerRequestTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.TagListAdapter;
import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.playerHD.entity.NetBillEntry;
import com.zaltatro.playerHD.utils.EventBus;

import java.util.ArrayList;

public abstract class AbstractSubClassTagActivity extends BaseListActivity {

	TagListAdapter adapter;

	private LinearLayout loadingBar;
	private LinearLayout refreshBar;
	View footerView;

	SubClassTagLoadHandler dataHandler;

	/**
	 * pageSize starts at 20 but initViews replaces it with the configured page size before the
	 * first load message is sent.
	 */
	protected int pageIndex = 0;
	protected int pageSize = 20;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_tag_single_activity);
        initViews();
	}
    
    private void initViews() {
        
        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
        refreshBar.setVisibility(View.INVISIBLE);
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new SubClassTagRefreshListener(this));
        footerView = createFooterView();
        // The footer is added before setAdapter so the list wraps the adapter and the footer can
        // be removed later; older platform versions reject addFooterView after setAdapter.
        getListView().addFooterView(footerView);
        
        dataHandler = new SubClassTagLoadHandler(this, getWorkLooper());
        pageIndex = 0;
        pageSize = AppConfig2.getInstance().getPageSize();
		// Clearing any queued message 0 first leaves exactly one pending load, even if initViews
		// runs again.
		dataHandler.removeMessages(0);
        dataHandler.sendEmptyMessage(0);
        
        adapter = new TagListAdapter(this);
        adapter.setTagType(getTagType());
		getListView().setAdapter(adapter);
		
		updateListHeight(adapter);

		// The footer is detached once the adapter is in place, so the list starts with no "more"
		// row; the footer methods below change only its text and spinner.
		getListView().removeFooterView(footerView);
		getListView().setOnScrollListener(new SubClassTagScrollListener(this));
    }
    
    private View createFooterView() {
        View result = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_layout2, null);
        ((TextView)result.findViewById(R.id.progress_info)).setText(R.string.more);
        result.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        return result;
    }
    
    final void showFooterLoading() {
        ((TextView)footerView.findViewById(R.id.progress_info)).setText(R.string.loading);
        footerView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }
    
    final void hideFooterLoading() {
        ((TextView)footerView.findViewById(R.id.progress_info)).setText(R.string.more);
        footerView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

	final void removeFooter() {
        getListView().removeFooterView(footerView);
    }
    
    /**
     * The refresh button is hidden here, so the empty message gives no retry, unlike
     * showRefreshState.
     */
    final void showEmptyState() {
        loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.INVISIBLE);
        TextView refreshText = (TextView) findViewById(R.id.refresh_text);
        refreshText.setText("暂无相关内容");
        findViewById(R.id.btn_refresh).setVisibility(View.INVISIBLE);
    }
    
    final void showLoadingState() {
		loadingBar.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
        getListView().setVisibility(View.INVISIBLE);
    }
    
    /**
     * Posts a request with display state 0; showListState posts the same request with state 1.
     */
    final void showRefreshState() {
    	loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.INVISIBLE);
		requestPage(0);
    }
    
    final void showListState() {
    	loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
        getListView().setVisibility(View.VISIBLE);
		requestPage(1);
    }

	@Override
	protected void onItemClick2(ListView l, View v, int position, long id) {
		// Index equal to the adapter count is the extra footer row, which has no entry, so the
		// click is ignored.
		int selectedCount	= adapter.getCount();
		
		if (position	== selectedCount) {
			return;
		}

		if (position < selectedCount) {
			
			NetBillEntry bill = (NetBillEntry)adapter.getItem(position);
			
			// Type 1 opens the audio screen with cmd 104 and parameter "albumid", type 2 with cmd
			// 105 and "cid"; any other type does nothing.
			if (bill.getType() == 1) {
				startActivity(new Intent(this, LableSingleAudioActivity.class).putExtra("tagid", bill.getId()).putExtra("cmd", 104)
						.putExtra("parameter", "albumid").putExtra("path", bill.getPath()).putExtra("singer", bill.getSinger())
						.putExtra("description", bill.getDescription()).putExtra("imageurl", bill.getImageUrl()).putExtra("mTitle", bill.getTitle())
						.putExtra("start_activity_mode", 1));
			} else if (bill.getType() == 2) {
				startActivity(new Intent(this, LableSingleAudioActivity.class).putExtra("tagid", bill.getId()).putExtra("cmd", 105)
						.putExtra("parameter", "cid").putExtra("path", bill.getPath()).putExtra("singer", bill.getSinger())
						.putExtra("description", bill.getDescription()).putExtra("imageurl", bill.getImageUrl()).putExtra("mTitle", bill.getTitle())
						.putExtra("start_activity_mode", 1));
			}
		}
	}

	protected int getTagType() {
		return 0;
	}
	
	protected abstract ArrayList createDataSource();
	
	/**
	 * Each request uses task id 22 and action type SON_TAG (5); only the display state changes
	 * between callers.
	 */
	private void requestPage(int displayState) {
		int taskId = 22;
        ActionInfo action = new ActionInfo();
        action.setType(SON_TAG);
        action.setState(displayState);
        action.setTaskId(taskId);
        EventBus.post(new SingerRequestTask(this,action));
    }

	protected static final int SON_TAG = 5;

	Handler handler = new SubClassTagHandler(this);

	@Override
	protected void onDestroy() {
		// adapter is only set in initViews, so the null check covers a destroy before that ran.
		if (null != adapter)
			adapter.release();
		super.onDestroy();
	}
}
