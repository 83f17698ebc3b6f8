/*
 * Lists the special files passed in the starting intent and lets the user either add a chosen
 * subset or give them all up. Selection lives in SpecialFileAdapter, and row clicks, the
 * select-all box and its label keep the selection and the box in step. The add button posts a
 * delayed message to a ResultHandler on the work looper; handling it scans the chosen files on a
 * new thread and broadcasts the results. Give up clears the pending special list, broadcasts that
 * special scanning is over and closes the screen.
 */
package com.zaltatro.android.scan.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.scan.adapter.SpecialFileAdapter;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.SpecialScanTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class ScanSpecialResultFragment extends DelegateActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView selectAllText;
    private CheckBox selectAllBox;

    private View btnAddTo;
    private View btnGiveUp;

    private ListView listView;

    private SpecialFileAdapter adapter;
    private TextView countText;

    /**
     * Built on getWorkLooper's looper, so add clicks reach scanSelectedFiles through a delayed
     * message rather than by a direct call.
     */
    private ResultHandler handler;

    /**
     * The last toast shown, kept so a newer toast, the back key or onDestroy can cancel it.
     */
    private Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_special_result_activity);
        bindViews();

        enableTitleDelegate(null);
        initDelegates();

        getTitleDelegate().setTitle("特殊歌曲文件");
        getTitleDelegate().setBackVisible(false);
        handler = new ResultHandler(getWorkLooper());
    }

    public void bindViews() {
        btnAddTo = findViewById(R.id.btn_add_to);
        btnGiveUp = findViewById(R.id.btn_give_up);
        btnAddTo.setOnClickListener(this);
        btnGiveUp.setOnClickListener(this);

        listView = (ListView) findViewById(android.R.id.list);

        // The file list arrives as a Parcelable list extra, and the count line shows the adapter's
        // size.
        ArrayList<SpecialFileInfo> specialFileList = getIntent()
                .getParcelableArrayListExtra(INPUT_SPECIAL_FILE_LIST_KEY);

        adapter = new SpecialFileAdapter(this, specialFileList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        countText = (TextView) findViewById(R.id.common_title_count_text);
        countText.setText(getString(R.string.scan_special_file_count, adapter.getCount()));
        selectAllBox = (CheckBox) findViewById(R.id.bar_checkbox);
        selectAllText = (TextView) findViewById(R.id.tx_bar_checkbox);

        selectAllBox.setOnClickListener(this);
        selectAllText.setOnClickListener(this);

        // The title divider takes the current skin color.
        findViewById(R.id.title_bar_divider).setBackgroundDrawable(
                new ColorDrawable(SkinManager.getSkinColor(ScanSpecialResultFragment.this)));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_add_to:
                BackgroundServiceUtil.trace(new SpecialScanTask(this, 0));
                // Any pending add is removed before a new one is posted 200 ms out, so taps inside
                // that window cause one scan. For example, two taps 100 ms apart run it once.
                handler.removeMessages(ResultHandler.MSG_ADD_TO);
                handler.sendEmptyMessageDelayed(ResultHandler.MSG_ADD_TO, 200);
                break;

            case R.id.btn_give_up:
                BackgroundServiceUtil.trace(new SpecialScanTask(this, 1));
                // Cancels a pending add, so a scan cannot follow giving up.
                handler.removeMessages(ResultHandler.MSG_ADD_TO);
                PlaybackServiceUtil.clearSpecialFileList();
                sendBroadcast(new Intent(SCAN_SPECIAL_OVER));
                finish();
                break;
            case R.id.tx_bar_checkbox:
                // The label has no check state of its own, so it toggles the box and falls through
                // to act on the new state. A click on the box itself has already toggled it before
                // onClick runs.
                selectAllBox.toggle();
                // falls through to apply the new check state
            case R.id.bar_checkbox:
                applySelectAll();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back cancels any visible toast, then takes default handling.
                if (toast != null) {
                    toast.cancel();
                }
            }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_MENU: {
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Toggles the tapped row, then checks select-all only when every row is selected. For
        // example, 5 of 5 checks it and 4 of 5 unchecks it.
        if (adapter.isSelected(position)) {
            adapter.deselectItem(position);
        } else {
            adapter.selectItem(position);
        }

        if (adapter.getSelectedCount() == adapter.getCount()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    private void applySelectAll() {
        if (selectAllBox.isChecked()) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    private void scanSelectedFiles() {
        // With nothing selected, any earlier toast is cancelled and a prompt is shown; the screen
        // stays open.
        if (adapter.getSelectedCount() <= 0) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(ScanSpecialResultFragment.this,
                    getString(R.string.scan_special_resule_activity_select_first), Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Scanning runs on a new thread, and the activity finishes at once without waiting for
            // it. Each selection index i maps through getSelectedPosition to an item whose path is
            // queued, and batchScanFile then processes them. Two broadcasts report the end: a
            // plain one, and one carrying the count and the selected list.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < adapter.getSelectedCount(); ++i) {
                        PlaybackServiceUtil.scanSpecialFile(adapter.getItems().get(adapter.getSelectedPosition(i))
                                .getPath());
                    }
                    PlaybackServiceUtil.batchScanFile();
                    sendBroadcast(new Intent(SCAN_OVER));
                    Intent intent = new Intent(UPDATE_SCANED_SPECIAL_FILE_NUM);
                    intent.putExtra(SPECIAL_FILE_COUNT_KEY, adapter.getSelectedCount());
                    intent.putExtra(SPECIAL_FILE_LIST_KEY, adapter.getSelectedList());
                    sendBroadcast(intent);
                }
            }).start();

            finish();

        }
    }

    /**
     * Intent extra keys and broadcast actions; any sender or receiver must use the same strings.
     */
    private static final String INPUT_SPECIAL_FILE_LIST_KEY = "special_filelist";

    private static final String SPECIAL_FILE_COUNT_KEY = "special_file_num";
    private static final String SPECIAL_FILE_LIST_KEY = "special_file_list";

    private static final String UPDATE_SCANED_SPECIAL_FILE_NUM = "com.zaltatro.playerHD.action.update_scaned_special_file_num";
    private static final String SCAN_OVER = "com.zaltatro.playerHD.scan_over";

    private static final String SCAN_SPECIAL_OVER = "com.zaltatro.playerHD.action.scaned_special_file_over";

    /**
     * Handles MSG_ADD_TO by running the scan step; other message codes are ignored.
     */
    private class ResultHandler extends Handler {

        public static final int MSG_ADD_TO = 0;

        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_TO:
                    scanSelectedFiles();
                    break;

            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending add so no scan starts for a destroyed screen, and cancels any toast.
        handler.removeMessages(ResultHandler.MSG_ADD_TO);
        if (toast != null) {
            toast.cancel();
        }
        super.onDestroy();
    }
}
