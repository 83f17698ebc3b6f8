/*
 * Shows the current song's lyrics as a list of checkable lines for the user to pick from before
 * sharing. The song details come from the launching intent, and the lines come from the player's
 * lyric view. onCreate must run initViews, readIntentExtras, setupAdapter and
 * registerShareReceiver in that order, because the adapter, the preselected row and the lines must
 * all exist before the list is filled. The sure button is enabled only while at least one line is
 * checked. Confirming sends the checked lines, in lyric order, to ShareLyricActivity. This screen
 * closes when that activity returns result 1 or when the share broadcast arrives.
 */
package com.zaltatro.android.sharelyric;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.player.PlayerFragment;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import java.util.Set;

public class SelectLyricActivity extends KGSwipeBackActivity {

	private Bundle extras;
	private LyricData lyricData = null;
	private ListView listView = null;
	/**
	 * Starts empty, and stays empty if no lyric data can be loaded, so the list then shows no
	 * rows.
	 */
	private String[] lyricLines = {};
	private int currentRow = 0;
	/**
	 * Set to -1 when the intent has no preselected row; any other value is checked in advance and
	 * scrolled into view.
	 */
	private int clickedRow;
	private String songName = "";
	private boolean shareLrc = false;
	private String singerName = "";
	private String hashValue = "";
	private String fileName = "";
	private long duration;
	/**
	 * Remains 0 until the first pre-draw pass measures the lyric text view; setupAdapter runs
	 * before that, so the adapter first gets 0 and is updated later by refreshAdapter.
	 */
	private int measuredWidth;
	private int measuredHeight;
	private LyricSelectAdapter adapter;
	private Button sureButton;
	private ShareStatusReceiver mStatusChangeListener;

	private ScrollSpeedListener scrollListener = new ScrollSpeedListener() {

		public void onSpeedStateChanged(int speed) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// The edge tints depend on which rows are visible, so they are recomputed on every
			// scroll callback.
			updateLineColors();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View button) {
			switch (button.getId()) {
				case R.id.btn_back :
					scrollToFinishActivity();
					break;
				case R.id.btn_sure :
					shareSelectedLyrics();
					break;
			}
		}
	};

	private android.widget.AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
			adapter.toggleItem(position, view);
		}

	};

	/**
	 * The adapter reports every change in the number of checked rows here, and that count drives
	 * whether the sure button is enabled.
	 */
	private LyricSelectAdapter.LyricSelectListener selectionListener = new LyricSelectAdapter.LyricSelectListener() {

		@Override
		public void onCheckedSizeChanged(int size) {
			updateSureButton(size);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 1 is posted by ShareStatusReceiver when the share broadcast arrives, and
				// it closes this screen.
				case 1 :
					finish();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_lycric_fragment);
		initViews();
		readIntentExtras();
		setupAdapter();
		registerShareReceiver();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call made from onCreate.
		unregisterReceiver(mStatusChangeListener);
		super.onDestroy();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.sharelyriclistview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setCacheColorHint(0);
		adapter = new LyricSelectAdapter(mContext, selectionListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);

		TextView textView = (TextView) findViewById(R.id.lyrictextview);
		waitForMeasure(textView);

		ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(clickListener);
		sureButton = (Button) findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(clickListener);

		BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SHARE_LYRIC_ENTER_SELECT_PAGE));
	}

	private void readIntentExtras() {
		extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key gives -1 rather than Bundle's default of 0, so row 0 is not
			// preselected by mistake.
			if (!extras.containsKey("ClickedRowIndex")) {
				clickedRow = -1;
			} else {
				clickedRow = extras.getInt("ClickedRowIndex");
			}
			// Bundle.getInt returns 0 for a missing key, so scrolling then starts near the top.
			currentRow = extras.getInt("currentRow");
			if (extras.containsKey("SongName"))
				songName = extras.getString("SongName");
			if (extras.containsKey("SingerName"))
				singerName = extras.getString("SingerName");
			if (extras.containsKey("sharelrc"))
				shareLrc = extras.getBoolean("sharelrc");
			// These three are read without a containsKey check, so a missing key replaces the
			// field's initial value with null, or with 0 for duration.
			hashValue = extras.getString("HashValue");
			duration = extras.getLong("duration");
			fileName = extras.getString("Filename");
		}
		// Runs even when there are no extras, so the lines are still loaded.
		loadLyricLines();
	}

	private void setupAdapter() {
		Set<Integer> selectedIndexes = adapter.getCheckedRows();
		// The preselected row is added to the adapter's existing checked set and written back, so
		// it is already checked on the first draw.
		if (clickedRow > -1) {
			selectedIndexes.add(clickedRow);
		}
		adapter.setCheckedRows(selectedIndexes);
		adapter.setLyricLines(lyricLines);
		adapter.setWidth(measuredWidth);
		listView.setAdapter(adapter);

		if (clickedRow > -1) {
			// Puts the target row about five rows below the top of the list, for example
			// clickedRow 12 makes row 7 the first one shown.
			listView.setSelection(clickedRow - 5);
			// The count passed here matches the checked set built above: one row when a row was
			// preselected, none otherwise.
			updateSureButton(1);
		} else {
			listView.setSelection(currentRow - 5);
			updateSureButton(0);
		}

		adapter.notifyDataSetChanged();
	}

	private void registerShareReceiver() {
		IntentFilter playbackFilter = new IntentFilter();
		playbackFilter.addAction("com.zaltatro.playerHD.music.share_lyric.has_share");
		mStatusChangeListener = new ShareStatusReceiver();
		registerReceiver(mStatusChangeListener, playbackFilter);
	}

	private class ShareStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.music.share_lyric.has_share".equals(action)) {
				handler.sendEmptyMessage(1);
			}

		}
	}

	@SuppressWarnings("deprecation")
	private void updateSureButton(int checkedSize) {
		// A count of zero turns the button grey and makes it unclickable, so sharing cannot start
		// with nothing selected.
		if (checkedSize == 0) {
			sureButton.setBackgroundResource(R.drawable.share_lyric_sure_btn_not_sure);
			sureButton.setTextColor(getResources().getColor(R.color.share_lyric_not_sure_color));
			sureButton.setClickable(false);
		} else {
			sureButton.setBackgroundResource(R.drawable.share_lyric_sure_btn_selector);
			sureButton.setTextColor(getResources().getColor(R.color.white));
			sureButton.setClickable(true);
		}
	}

	// Tints the lines at the top and bottom edges of the visible list, the rest stays white.
	private void updateLineColors() {
		// The first visible row gets the first-line colour, and the row or second line just below
		// it gets the second-line colour. The bottom edge is mirrored, with the last line getting
		// the first-line colour and the line above it the second-line colour. The final loop then
		// resets the inner rows to white.
		if (adapter.getHolders() != null && adapter.getHolders().length > 0) {
			LyricSelectAdapter.LyricLineHolder[] holders = adapter.getHolders();
			int holderlength = holders.length;
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			if (mContext != null) {
				holders[first].firstLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_firstline_color));
				if (holders[first].hasSecondLine) {
					holders[first].secondLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_secondline_color));
					if (holders.length > 1 && first + 1 < holders.length) {
						holders[first + 1].firstLineView.setTextColor(mContext.getResources().getColor(R.color.white));
						holders[first + 1].secondLineView.setTextColor(mContext.getResources().getColor(R.color.white));
					}
				} else {
					if (holders.length > 1 && first + 1 < holders.length) {
						holders[first + 1].firstLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_secondline_color));
						holders[first + 1].secondLineView.setTextColor(mContext.getResources().getColor(R.color.white));
					}
				}

				if (holders[last].hasSecondLine) {
					holders[last].secondLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_firstline_color));
					holders[last].firstLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_secondline_color));
					if (holders.length > 1 && last > 0) {
						holders[last - 1].firstLineView.setTextColor(mContext.getResources().getColor(R.color.white));
						holders[last - 1].secondLineView.setTextColor(mContext.getResources().getColor(R.color.white));
					}
				} else {
					holders[last].firstLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_firstline_color));
					if (holders.length > 1 && last > 0) {
						if (holders[last - 1].hasSecondLine) {
							holders[last - 1].secondLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_secondline_color));
							holders[last - 1].firstLineView.setTextColor(mContext.getResources().getColor(R.color.white));
						} else {
							if (last > 0) {
								holders[last - 1].firstLineView.setTextColor(mContext.getResources().getColor(R.color.share_lyric_select_lyric_secondline_color));
							}
						}
					}
				}

				if (holders.length > 1) {
					for (int i = first; i < last + 1; i++) {

						// A row is whitened if it lies strictly between the two edge rows at each
						// end. Rows at the real start or end of the list are also whitened. For
						// example, with first 0, last 9 and 20 holders, rows 2 to 7 are whitened
						// by the first test and rows 0 and 1 by the second, so only rows 8 and 9
						// keep the fade.
						if ((i > first + 1 && i < last - 1) || (first == 0 && i < 2) || (last == holderlength - 1 && i > holderlength - 3)) {
							holders[i].firstLineView.setTextColor(mContext.getResources().getColor(R.color.white));
							holders[i].secondLineView.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}
				} else {
					// With a single holder there are no edges to fade, so its lines are shown all
					// white.
					holders[0].firstLineView.setTextColor(mContext.getResources().getColor(R.color.white));
					holders[0].secondLineView.setTextColor(mContext.getResources().getColor(R.color.white));
				}
			}
		}
	}

	private void loadLyricLines() {
		if (PlayerFragment.getLyricView2() != null) {
			lyricData = PlayerFragment.getLyricView2().getLyricData();
			if (lyricData != null) {

				String[][] words = lyricData.getWords();
				lyricLines = new String[words.length];
				for (int i = 0; i < words.length; i++) {
					StringBuilder lyricLine = new StringBuilder();
					// The word fragments of one lyric row are joined with no separator to form the
					// displayed line.
					for (int j = 0; j < words[i].length; j++) {
						lyricLine.append(words[i][j]);
					}
					lyricLines[i] = lyricLine.toString();
				}
			}
		}
	}

	private void waitForMeasure(final View view) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// The width is only 0 before the first measure, so the adapter is refreshed once, with
			// the first non-zero measurement.
			public boolean onPreDraw() {
				if (measuredWidth == 0) {
					measuredWidth = view.getMeasuredWidth();
					measuredHeight = view.getMeasuredHeight();
					refreshAdapter();
				}
				// Returning true lets the current frame draw as normal.
				return true;
			}
		});
	}

	private void refreshAdapter() {
		adapter.setWidth(measuredWidth);
		adapter.notifyDataSetChanged();
	}

	private void shareSelectedLyrics() {
		String[] lyricData = adapter.getLyricLines();
		Set<Integer> selectedItems = adapter.getCheckedRows();
		// The checked set has no defined order, so the indexes are sorted ascending to keep the
		// shared lines in lyric order, for example {9, 3, 5} becomes 3, 5, 9.
		Integer[] selectedRows = selectedItems.toArray(new Integer[selectedItems.size()]);
		Integer[] selectedSortedRows = sortAscending(selectedRows);
		String[] selectedLyricData = new String[selectedSortedRows.length];
		for (int i = 0; i < selectedSortedRows.length; i++) {
			// One trace event is sent for each selected line, not one per share.
			BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SHARE_LYRIC_SELECT_LINES));
			if (lyricData.length > i && selectedLyricData.length > i)
				selectedLyricData[i] = lyricData[Math.min(selectedSortedRows[i], lyricData.length)];
		}

		String singerPicture = extras.getString("SingerPicture");
		Intent intent = new Intent(mContext, ShareLyricActivity.class);
		intent.putExtra("sharelrc", shareLrc);
		intent.putExtra("lyrics", selectedLyricData);
		intent.putExtra("SongName", songName);
		intent.putExtra("SingerName", singerName);
		intent.putExtra("HashValue", hashValue);
		intent.putExtra("duration", duration);
		intent.putExtra("Filename", fileName);
		intent.putExtra("SingerPicture", singerPicture);
		// Request code 2 is matched in onActivityResult, where result code 1 means the share
		// finished.
		startActivityForResult(intent, 2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == 1) {
			// ShareLyricActivity sets result 1 only after something was shared, so this screen
			// closes along with it.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Selection sort, in place.
	public static Integer[] sortAscending(Integer[] args) {
		// Each pass moves the smallest remaining value to index i, for example [9, 3, 5] becomes
		// [3, 9, 5] and then [3, 5, 9]. The same array that was passed in is returned.
		for (int i = 0; i < args.length - 1; i++) {
			int min = i;
			for (int j = i + 1; j < args.length; j++) {
				if (args[min] > args[j]) {
					min = j;
				}
			}
			if (min != i) {
				int temp = args[i];
				args[i] = args[min];
				args[min] = temp;
			}
		}

		return args;
	}

}
