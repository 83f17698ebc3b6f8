/*
 * Shows lyric candidates for a track in a dialog and lets the user pick one to apply. onCreate
 * builds the search input from the intent, shows the loading state and queues a search on
 * SearchHandler, whose looper comes from getWorkLooper. requestLyricSearch runs on that looper,
 * stores the results, preselects the first hit and posts one of three outcome messages to
 * StateHandler. StateHandler was created on the thread that runs onCreate, and it switches the
 * views. The state field, set by each show method, decides what the bottom button does: broadcast
 * the chosen lyric and close, or retry the search.
 */
package com.zaltatro.android.lyric;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.common.utils.TimeFormatUtil;
import com.zaltatro.framework.lyric.search.LyricSearchItemInfo;
import com.zaltatro.framework.lyric.search.LyricSearchProvider;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.LyricSearchTraceTask;
import com.zaltatro.playerHD.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 歌词搜索结果列表
 */
public class LyricSearchResultDialog extends BaseDialogActivity implements OnItemClickListener
{
	private ListView listView;
	/**
	 * Replaced as a whole by requestLyricSearch; the adapter only sees it once showResults passes
	 * it on.
	 */
	private ArrayList<LyricSearchItemInfo> results = new ArrayList<LyricSearchItemInfo>(0);
	private ResultAdapter resultAdapter;
	/**
	 * Row whose radio button is checked. It starts at 0, so the first hit, which
	 * requestLyricSearch preselects, shows as chosen.
	 */
	private int selectIndex = 0;
	
	private View stateBar;
	private View progressIcon;
	private TextView progressInfo;
	private View bottomBar;
	private SearchHandler searchHandler;
	private StateHandler stateHandler;
	private static final int STATE_LOADING = 1;
	private static final int STATE_RESULT = 2;
	private static final int STATE_ERROR = 3;
	private static final int STATE_NOTFOUND = 4;
	private static final int MSG_DO_SEARCH = 1;
	/**
	 * Has the same value as MSG_DO_SEARCH. That works because search messages and state messages
	 * go to different handlers, so codes only need to be unique within one handler.
	 */
	private static final int MSG_SHOW_RESULTS = 1;
	private static final int MSG_SHOW_NETWORK_ERROR = 2;
	private static final int MSG_SHOW_NOT_FOUND = 3;
	/**
	 * Written by the show methods and read by onBottomButtonClick, so it must always match what
	 * the screen shows.
	 */
	private int state = STATE_LOADING;
	private StringBuffer keyword;
	private long lyricId;
	private long trackTime;
	private String hash;
	private String artistName;
	private String trackName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        keyword = new StringBuffer();
        artistName = intent.getStringExtra("artist_name");
        trackName = intent.getStringExtra("track_name");
        // A missing extra is appended as the text "null", so the keyword is never empty; artist
        // "A" and track "B" give "A-B".
        keyword.append(intent.getStringExtra("artist_name")).append("-").append(intent.getStringExtra("track_name"));
        // Becomes -1 when the extra is absent, and is passed to LyricSearchProvider as is.
        trackTime = intent.getLongExtra("track_time", -1);
        hash = intent.getStringExtra("hash");
        
        setContentView(R.layout.dialog_lyric_search_list);
        setDialogTitle(R.string.title_lyric_search);
        
        // No looper is passed, so the handler binds to the looper of the thread running onCreate;
        // that is what lets the show methods change views.
        stateHandler = new StateHandler(this);
        searchHandler = new SearchHandler(getWorkLooper(), this);
        stateBar = findViewById(R.id.state_bar);
        progressIcon = findViewById(R.id.progress_icon);
        progressInfo = (TextView) findViewById(R.id.progress_info);
        bottomBar = findViewById(R.id.dialog_bottom_bar);
        
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        resultAdapter = new ResultAdapter();
        listView.setAdapter(resultAdapter);
        
        //设置Loading状态
        showLoading();
        
        // The loading view must be in place before the search is queued, because the search may
        // post its outcome at any moment after this.
        searchHandler.sendEmptyMessage(MSG_DO_SEARCH);
    }

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long itemId) 
	{
		// Only the selection fields change here; nothing is applied until the bottom button is
		// pressed in the result state.
		selectIndex = position;
		artistName = resultAdapter.getItem(position).getArtistName();
		trackName = resultAdapter.getItem(position).getTrackName();
		lyricId = resultAdapter.getItem(position).getId();
		
		// Redraws every row, so the old radio button is cleared and the new one is checked.
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onBottomButtonClick(View view) 
	{
		// In the loading and not-found states the button does nothing.
		switch(state)
		{
		case STATE_RESULT:
		{
			Intent intent = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_lyr");
            intent.putExtra("artist_name", artistName);
            intent.putExtra("track_name", trackName);
            // The id is sent as a string, so receivers must parse it back into a number.
            intent.putExtra("lyr_id", String.valueOf(lyricId));
            sendBroadcast(intent);
            finish();
			break;
		}
		case STATE_ERROR:
		{
			// Retry resets to loading before queuing the search, in the same order as onCreate.
			showLoading();
			searchHandler.sendEmptyMessage(MSG_DO_SEARCH);
			break;
		}
		case STATE_LOADING:
		case STATE_NOTFOUND:
		default:
			break;
		}
	}

	private void showResults()
	{
		state = STATE_RESULT;
		stateBar.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// Hands over the list stored by requestLyricSearch. This runs after the search has posted
		// its outcome, so the list is the finished result.
		resultAdapter.setData(results);
		resultAdapter.notifyDataSetChanged();
		bottomBar.setVisibility(View.VISIBLE);
		// 两个都显示
		leftButtonVisibility(true);
		setLeftButtonText(R.string.dialog_cancel);
		leftButtonEnable(true);
		setRightButtonText(R.string.dialog_ok);
	}
	
	private void showNetworkError() 
	{
		state = STATE_ERROR;
		stateBar.setVisibility(View.VISIBLE);
		progressIcon.setVisibility(View.GONE);
		progressInfo.setText(R.string.network_error_tips);
		listView.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
		// 两个都显示
		leftButtonVisibility(true);
		setLeftButtonText(R.string.dialog_cancel);
		leftButtonEnable(true);
		setRightButtonText(R.string.dialog_retry);
	}

	private void showNotFound() 
	{
		state = STATE_NOTFOUND;
		stateBar.setVisibility(View.VISIBLE);
		progressIcon.setVisibility(View.GONE);
		progressInfo.setText(R.string.lyric_not_found);
		listView.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
		// 只显示左边的按钮
		leftButtonVisibility(true);
		setLeftButtonText(R.string.dialog_close);
		leftButtonEnable(false);
	}
	
	private void showLoading()
	{
		state = STATE_LOADING;
		stateBar.setVisibility(View.VISIBLE);
		progressIcon.setVisibility(View.VISIBLE);
		progressInfo.setText(R.string.loading);
		listView.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
		// 只显示左边的按钮
		leftButtonVisibility(true);
		setLeftButtonText(R.string.dialog_cancel);
		leftButtonEnable(false);
	}

	class ResultAdapter extends BaseListAdapter<LyricSearchItemInfo> 
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			if (convertView == null) 
			{
				holder = new ViewHolder();
				// Inflated with a null parent, so the row's own layout parameters are not resolved
				// against the list.
				convertView = getLayoutInflater().inflate(R.layout.dialog_lyric_search_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.text);
				holder.timeText = (TextView)convertView.findViewById(R.id.time);
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LyricSearchItemInfo rowData = getItem(position);
			if (rowData != null) 
			{
				holder.titleText.setText(rowData.getArtistName()+" - "+rowData.getTrackName());
				// Durations arrive in milliseconds and are cut to whole seconds before formatting,
				// so 245900 ms becomes 245 s.
				holder.timeText.setText(TimeFormatUtil.formatTime(LyricSearchResultDialog.this.mContext, rowData.getDuration()/1000L));
				
				// Compares with selectIndex on every bind, so a recycled row never keeps a stale
				// check.
				if (position == selectIndex)
				{
					holder.radioButton.setChecked(true);
				}
				else
				{
					holder.radioButton.setChecked(false);
				}
				
			}
			return convertView;
		}

		class ViewHolder 
		{
			TextView titleText;
			RadioButton radioButton;
			TextView timeText;
		}
	}

	/**
	 * 搜索线程Handler
	 */
	static class SearchHandler extends Handler {
		/**
		 * Held weakly so a queued search does not keep a closed dialog in memory; the isFinishing
		 * check drops messages that arrive after finish.
		 */
		private final WeakReference<LyricSearchResultDialog> dialogRef;

		public SearchHandler(Looper looper, LyricSearchResultDialog dialog) {
			super(looper);
			this.dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			LyricSearchResultDialog dialog = dialogRef.get();
			if (dialog != null && !dialog.isFinishing()) {
				switch (msg.what)
				{
				case MSG_DO_SEARCH:
				{
					dialog.requestLyricSearch();
					break;
				}
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 状态变更Handler
	 */
	static class StateHandler extends Handler {
		/**
		 * Follows the same weak-reference rule as SearchHandler, so an outcome that arrives after
		 * the dialog closes changes no views.
		 */
		private final WeakReference<LyricSearchResultDialog> dialogRef;

		public StateHandler(LyricSearchResultDialog dialog) {
			this.dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			LyricSearchResultDialog dialog = dialogRef.get();
			if (dialog != null && !dialog.isFinishing()) {
				switch (msg.what) {
				case MSG_SHOW_RESULTS:
				{
					dialog.showResults();
					break;
				}
				case MSG_SHOW_NETWORK_ERROR:
				{
					dialog.showNetworkError();
					break;
				}
				case MSG_SHOW_NOT_FOUND:
				{
					dialog.showNotFound();
					break;
				}
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Runs on SearchHandler's looper and waits there for search to return. It reports only through
	 * StateHandler and never touches views itself.
	 */
	private void requestLyricSearch()
	{
		final LyricSearchProvider lyricSearchProvider = new LyricSearchProvider(keyword.toString(), trackTime, hash);
		results = lyricSearchProvider.search();
		
		// Outcomes are checked in order. Any result wins; otherwise isNotFound separates an empty
		// answer from a failed request, and anything else counts as a network error that offers
		// retry.
		if (results.size() > 0)
		{
			// Preselects the first hit, so pressing the button without tapping a row applies it;
			// this matches selectIndex starting at 0.
			lyricId = results.get(0).getId();
			artistName = results.get(0).getArtistName();
			trackName = results.get(0).getTrackName();
			stateHandler.sendEmptyMessage(MSG_SHOW_RESULTS);
		    
		    // Each of the three outcomes sends its own code to the trace task.
		    BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), -1, false));
		}
		else if (lyricSearchProvider.isNotFound())
		{
			stateHandler.sendEmptyMessage(MSG_SHOW_NOT_FOUND);
			
		    BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 18, false));
		}
		else
		{
			stateHandler.sendEmptyMessage(MSG_SHOW_NETWORK_ERROR);
			
		    BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 0, false));
		}
	}
}
