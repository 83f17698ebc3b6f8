/*
 * Asks the user about an update or a related download, with the behaviour chosen by the
 * "updatetype" extra. Type 19 is a forced update, type 2 an ordinary update, and type 33 a
 * phone-app download with a no-remind check box and a fixed download URL. Confirm opens
 * DownloadDialogActivity with auto-install and resets the last-tip time to 0. Cancel stores the
 * current time in seconds, and for type 19 also broadcasts app-exit. Lifecycle callbacks forward
 * to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.common.task.PhoneAppDownloadTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.PreferenceUtil;
import com.zaltatro.playerHD.utils.TaskExecutor;

public class DialogUpdateActivity extends BaseDialogActivity implements View.OnClickListener {

    private TextView messageView;
    private LinearLayout checkLayout;
    private Button confirmButton;
    private Button cancelButton2;
    /**
     * Download URL taken from the "resUrl" extra. Type 33 replaces it with defaultUrl.
     */
    private String resUrl;
    private String filePath;
    private String updateMessage;
    /**
     * Defaults to Integer.MIN_VALUE (0x80000000), so a missing extra matches no branch and leaves
     * the layout's own title and text.
     */
    private int updateType;
    private final String defaultUrl="http://download.example/promote/package/download/channel=333";
    CheckBox noRemindBox;
    /**
     * Saved as the phone-app no-remind setting for type 33 on either button. It starts true, so it
     * stays true unless the check box listener changes it.
     */
    boolean noRemindFlag = true;


    protected void onCreateDialogUpdateActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_activity);
        messageView = (TextView) findViewById(R.id.dialog_scan_confirm_msg);
        confirmButton = (Button) findViewById(R.id.common_dialog_btn_ok);
        cancelButton2 = (Button) findViewById(R.id.common_dialog_btn_cancel);
        Intent intent = getIntent();
        resUrl = intent.getStringExtra("resUrl");
        filePath = intent.getStringExtra("filePath"); 
        updateMessage = intent.getStringExtra("updatemessage");
        updateType = intent.getIntExtra("updatetype", 0x80000000);
        // Types 19 and 2 show the message from the "updatemessage" extra and differ only in the
        // confirm button label.
        if(updateType == 19){
            setDialogTitleText(R.string.update_tips);
            messageView.setText(updateMessage);
            confirmButton.setText(R.string.force_update);
        }else if(updateType == 2){
            setDialogTitleText(R.string.update_tips);
            messageView.setText(updateMessage);
            confirmButton.setText(R.string.update_now);
        }else if(updateType == 33){
        	setDialogTitleText(R.string.download_tips_title);
        	messageView.setText(getResources().getString(R.string.dialog_content_phoneapp_warning));
            confirmButton.setText(R.string.dialog_warning_ok);
            // The check layout and the check box are looked up only for type 33, so they stay null
            // for other types.
            checkLayout = (LinearLayout) findViewById(R.id.dialog_check_layout);
            checkLayout.setVisibility(View.VISIBLE);
            resUrl = defaultUrl;
            noRemindBox = (CheckBox) findViewById(R.id.checkBox);
            noRemindBox.setOnCheckedChangeListener(new NoRemindCheckedListener(this));	
        }
        // Every type, including forced update, gets the same later label on the cancel button.
        cancelButton2.setText(R.string.update_later);
        confirmButton.setOnClickListener(this);
        cancelButton2.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_dialog_btn_ok:
            	// For type 33, the no-remind flag is saved and a PhoneAppDownloadTask is queued
            	// with the application context. The download dialog below still opens with
            	// defaultUrl.
            	if (updateType == 33){
            		AppSettings.setPhoneAppNoRemind(getBaseContext(), noRemindFlag);
            		TaskExecutor.submit(new PhoneAppDownloadTask(
            		        KugouApplicationHD.getAppContext()));
            	}
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), DownloadDialogActivity.class);
                intent.putExtra("resUrl", resUrl);
                intent.putExtra("filePath", filePath);
                intent.putExtra("classId", 2);
                // Asks the download dialog to install the file once it is downloaded, and passes
                // the update type on to it.
                intent.putExtra("auto_install", true);
                intent.putExtra("updatetype", updateType);
                startActivity(intent);
                // Zero resets the last-tip time after the user accepts.
                PreferenceUtil.setLastUpdateTipTime(
                        this, 0L);
                this.finish();
                break;

            case R.id.common_dialog_btn_cancel:
        	// The no-remind flag is saved even when the type 33 prompt is dismissed.
        	if (updateType == 33)
        		AppSettings.setPhoneAppNoRemind(getBaseContext(), noRemindFlag);
                // Declining a forced update sends the app-exit broadcast.
                if(updateType == 19){
                    sendBroadcast(new Intent("com.kugouhd.android.app_exit"));
                }
                // Stored in whole seconds, for example 1700000000123 ms becomes 1700000000.
                PreferenceUtil.setLastUpdateTipTime(
                        this, System.currentTimeMillis() / 1000L);
                this.finish();
                break;
        }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        onCreateDialogUpdateActivity(bundle);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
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
        super.onStop();
        Kiwi.onStop(this);
    }
}
