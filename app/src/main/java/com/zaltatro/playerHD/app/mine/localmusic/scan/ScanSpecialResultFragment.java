/*
 * Shows the special song files passed in the "special_filelist" extra and lets the user tick them,
 * then either add them or give up. Add posts MSG_ADD to ResultHandler after 200 ms, which calls
 * confirmScan. If nothing is ticked, confirmScan shows a prompt; otherwise it starts a thread that
 * submits each ticked file, runs a batch scan and broadcasts the scan-over and count/list updates,
 * then finishes the page. Give up drops any pending add, clears the service's special-file list,
 * broadcasts the over action and finishes. The select-all box and the row ticks are kept in step.
 */
package com.zaltatro.playerHD.app.mine.localmusic.scan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.scan.adapter.SpecialFileAdapter;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.SpecialScanTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.util.ArrayList;

/**
 * 扫描出来的特殊歌曲
 */
public class ScanSpecialResultFragment extends PageDialogFragment implements
		OnClickListener, OnItemClickListener {
	private ListView resultList;
	private SpecialFileAdapter resultAdapter;
	private View addToButton;
	private View giveUpButton;
	private TextView countText;
	private CheckBox selectAllCheck;
	private TextView selectAllLabel;

	/**
	 * Runs confirmScan on the work looper when MSG_ADD arrives.
	 */
	private ResultHandler resultHandler;
	/**
	 * The last prompt shown, kept so a new one replaces it and so back or destroy can cancel it.
	 */
	private Toast toast = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scan_special_result_activity, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		enableTitleDelegate(null);
		initDelegates();
		getTitleDelegate().setTitle("特殊歌曲文件");
		getTitleDelegate().setBackVisible(false);
		resultHandler = new ResultHandler(getWorkLooper());
	}

	public void initViews() {
		addToButton = findViewById(R.id.btn_add_to);
		giveUpButton = findViewById(R.id.btn_give_up);

		addToButton.setOnClickListener(this);
		giveUpButton.setOnClickListener(this);

		resultList = (ListView) findViewById(android.R.id.list);
		ArrayList<SpecialFileInfo> resultArray = getIntent()
				.getParcelableArrayListExtra("special_filelist");
		resultAdapter = new SpecialFileAdapter(getActivity(), resultArray);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);

		countText = (TextView) findViewById(R.id.common_title_count_text);
		// The title count shows the total number of listed files and is set once here.
		countText.setText(getString(R.string.scan_special_file_count,
				resultAdapter.getCount()));

		selectAllCheck = (CheckBox) findViewById(R.id.bar_checkbox);
		selectAllLabel = (TextView) findViewById(R.id.tx_bar_checkbox);

		selectAllCheck.setOnClickListener(this);
		selectAllLabel.setOnClickListener(this);

		findViewById(R.id.title_bar_divider).setBackgroundDrawable(new ColorDrawable(SkinUtil.getLineColor(getPageContext())));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_add_to) {
			BackgroundServiceUtil.trace(new SpecialScanTask(getPageContext(), 0));
			// Removing any pending message first means repeated taps within 200 ms produce only
			// one confirmScan.
			resultHandler.removeMessages(ResultHandler.MSG_ADD);
			resultHandler.sendEmptyMessageDelayed(ResultHandler.MSG_ADD, 200);
		} else if (viewId == R.id.btn_give_up) {
			BackgroundServiceUtil.trace(new SpecialScanTask(getPageContext(), 1));
			resultHandler.removeMessages(ResultHandler.MSG_ADD);
			PlaybackServiceUtil.clearSpecialFileList();
			Intent stopScanIntent = new Intent(
					"com.zaltatro.playerHD.action.scaned_special_file_over");
			sendBroadcast(stopScanIntent);
			finish();
		} else if (viewId == R.id.tx_bar_checkbox) {
			selectAllCheck.toggle();
			toggleSelectAll();
		} else if (viewId == R.id.bar_checkbox) {
			toggleSelectAll();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
			if (toast != null) {
				toast.cancel();
			}
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		case KeyEvent.KEYCODE_MENU:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Flips the tapped row, then ticks select-all only when every row is ticked: 3 of 3 ticks
		// it and 2 of 3 clears it.
		if (resultAdapter.isChecked(position)) {
			resultAdapter.uncheck(position);
		} else {
			resultAdapter.check(position);
		}

		if (resultAdapter.getCheckedCount() == resultAdapter.getCount()) {
			selectAllCheck.setChecked(true);
		} else {
			selectAllCheck.setChecked(false);
		}
	}

	private void toggleSelectAll() {
		if (selectAllCheck.isChecked()) {
			resultAdapter.checkAll();
		} else {
			resultAdapter.uncheckAll();
		}
	}

	private void confirmScan() {
		if (resultAdapter.getCheckedCount() <= 0) { // number of checked item is zero, need to prompt
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(getPageContext(),
					getString(R.string.scan_special_resule_activity_select_first),
					Toast.LENGTH_SHORT);
			toast.show();
		} else { // there are one or more checked items, then scan them
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Each i maps through getCheckedPosition to a row index. For example, ticked
					// rows 2 and 5 submit the paths of files 2 and 5 before the single
					// batchScanFile call.
					for (int i = 0; i < resultAdapter.getCheckedCount(); i++) {
						PlaybackServiceUtil.scanSpecialFile(resultAdapter.getFileList()
								.get(resultAdapter.getCheckedPosition(i)).getFilePath());
					}
					PlaybackServiceUtil.batchScanFile();

					Intent refreshLocalPage = new Intent(
							"com.zaltatro.playerHD.scan_over");
					sendBroadcast(refreshLocalPage);
					
					Intent specialFileScanOverIntent = new Intent("com.zaltatro.playerHD.action.update_scaned_special_file_num");
					specialFileScanOverIntent.putExtra("special_file_num", resultAdapter
							.getCheckedCount());
					specialFileScanOverIntent.putExtra("special_file_list",resultAdapter.getCheckedFileList());
		        	sendBroadcast(specialFileScanOverIntent);
				}
			}).start();
			
			// confirmScan runs on the handler's looper, so finish is posted to the UI thread; it
			// does not wait for the scanning thread to end.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Removes a pending add so confirmScan does not run after the page is gone.
		if (resultHandler != null) {
			resultHandler.removeMessages(ResultHandler.MSG_ADD);
		}
		if (toast != null) {
			toast.cancel();
		}
		super.onDestroy();
	}

	private class ResultHandler extends Handler {
		public static final int MSG_ADD = 0x0;

		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD:
				confirmScan();
			default:
				break;
			}

		}
	}

}
