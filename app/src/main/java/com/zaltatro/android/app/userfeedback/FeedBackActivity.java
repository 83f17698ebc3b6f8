/*
 * Collects a feedback text and a contact, then sends them with device details to the feedback
 * server, optionally followed by a zipped log attachment. Submitting checks both fields on the UI
 * thread, shows a progress dialog and posts to workHandler. workHandler builds the fields, makes
 * the request and reports the result to uiHandler, which dismisses the dialog and shows the
 * outcome. When the server returns an fid, a separate thread runs uploadAttachment. In crash mode,
 * device info is added to the text, and the app exits when the page is destroyed.
 */
package com.zaltatro.android.app.userfeedback;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.utils.DeviceInfoUtil;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.tools.zip.ZipHelper;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.Hashtable;

public class FeedBackActivity extends DelegateActivity{
	/**
	 * Read from the "isFromCrashReported" extra, false when it is absent. It controls the tip, the
	 * content prefix and the exit in onDestroy.
	 */
	private boolean crashMode = false;
	
    private ProgressDialog progressDialog;
    private FeedbackHandler workHandler;
    private EditText contentEdit;
    private EditText contactEdit;
    private CheckBox zipCheckBox;

    private TextView tipTextView = null;

    private ImageView closeButton;
    
    private TextView betaTitleView;
    
    private View titleBar;
    private View sendZipToggle;
    
	/**
	 * SEND_SUCCESS doubles as the "send now" message for workHandler and the success result for
	 * uiHandler. SEND_FAILURE goes only to uiHandler.
	 */
	private static final int SEND_SUCCESS = 1;
	private static final int SEND_FAILURE = 2;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.feedback_activity);
       crashMode = getIntent().getBooleanExtra("isFromCrashReported", false);
       titleBar = findViewById(R.id.common_title_bar);
       tipTextView = (TextView) findViewById(R.id.tip_text);
       
       if (crashMode) {
    	    tipTextView.setVisibility(View.VISIBLE);
       } else {
    	    tipTextView.setVisibility(View.GONE);
       }
       
       closeButton = (ImageView)findViewById(R.id.common_title_colse_button);
       closeButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			hideSoftInput();
				finish();
			}
		});
       contentEdit = (EditText)findViewById(R.id.feed_content);
       contactEdit = (EditText)findViewById(R.id.feed_contact);
       findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
       // Any editor action on the contact field submits. This path does not save the contact the
       // way the submit button does.
       contactEdit.setOnEditorActionListener(new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			submitFeedback();
			return true;
		}
	});
       
       ((TextView)findViewById(R.id.common_title_text)).setText(R.string.pop_menu_feedback);
       findViewById(R.id.feed_submit).setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	submitFeedback();
    	        // The contact is saved even when validation only showed a toast, so an empty or
    	        // partial contact is stored as well.
    	        ConfigManager.getInstance().setContact(contactEdit.getText().toString());
    	    }
       });
       
       progressDialog = new ProgressDialog(this);
       progressDialog.setMessage(getString(R.string.waiting));
       
       // The request runs on the looper returned by getWorkLooper rather than inside the click
       // handler.
       workHandler = new FeedbackHandler(getWorkLooper());
       

		// Prefill prefers the saved contact, then the phone number, otherwise the field stays
		// empty.
		if (!TextUtils.isEmpty(ConfigManager.getInstance().getContact())) {
			contactEdit.setText(ConfigManager.getInstance().getContact());
		} else {
			if (!TextUtils.isEmpty(NetworkUtil.getPhoneNumber(this))) {
				contactEdit.setText(NetworkUtil.getPhoneNumber(this));
			}
		}
		
		sendZipToggle = findViewById(R.id.toggle_send_zip_file);
		zipCheckBox = (CheckBox) findViewById(R.id.checkBox_send_zip_file);
		// The choice is saved on each toggle. uploadAttachment reads this saved setting, not the
		// checkbox.
		sendZipToggle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zipCheckBox.toggle();
				ConfigManager.getInstance().setSendZipFile(zipCheckBox.isChecked());
			}
		});
		zipCheckBox.setChecked(ConfigManager.getInstance().isSendZipFile());
			
		betaTitleView = (TextView) findViewById(R.id.txt_feedback_beta_title);
		if (NetworkUtil.isBetaVersion()) {
			String strTitle = getString(R.string.feedback_beta_title, NetworkUtil.getAppVersionName(this));
			betaTitleView.setText(strTitle);
			betaTitleView.setVisibility(View.VISIBLE);
		}
		
    }
    
    private void submitFeedback() {
    	
	    // Text is checked before contact. Whitespace-only input counts as empty, but the untrimmed
	    // text is what gets sent.
	    if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
	    	showToast(R.string.feedback_empty);
	    } else {
	        if (TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
	        	//设置不能为空的提示信息
	            showToast(R.string.feedback_contact_empty);
	        } else {
	            progressDialog.show();
	            
	            // Dropping a queued send first means repeated taps before the worker runs produce
	            // a single send. A send already in progress is not stopped.
	            workHandler.removeMessages(SEND_SUCCESS);
				workHandler.sendEmptyMessage(SEND_SUCCESS);
	        }
	    }
    }
    
	private class FeedbackHandler extends Handler {

		public FeedbackHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
	    	// msg.what is ignored, so any message triggers a full send.
	    	Hashtable<String, String> params = new Hashtable<String, String>(8);
	    	
	    	String content = contentEdit.getText().toString();
			// Example: "hi" becomes "So crash : hi", a newline, then the device info string.
			if (crashMode) 
				content = "So crash : " + content + "\n" + DeviceInfoUtil.getDeviceInfo();
			
			params.put("content", content);
	    	params.put("plat", NetworkUtil.getPlatform(FeedBackActivity.this));
	    	params.put("contact", contactEdit.getText().toString());
	    	params.put("mode", NetworkUtil.getDeviceModel());
	    	params.put("version", String.valueOf(NetworkUtil.getVersionCode(FeedBackActivity.this)));
	    	params.put("imeicrypt", StringUtils.encrypt(NetworkUtil.getImei(FeedBackActivity.this)).toString());
	    	params.put("nettype", NetworkUtil.getNetworkType(FeedBackActivity.this));
	    	params.put("sys", NetworkUtil.getOsVersion());
	    	// 之前的版本号
			params.put("preversion", String.valueOf(SettingManager.getInstance().getPreVersion()));
	    	RequestParams requestPackage = new FeedbackRequest(params);
	    	ResponseCallback responsePackage = new FeedbackResponseCallback();
	    	
	    	// Failure is reported only when request throws. Otherwise success is posted below,
	    	// even when the response carries no fid.
	    	try {
				HttpClient.getInstance().request(requestPackage, responsePackage);
	    	}
	    	catch (Exception e) {
	    		uiHandler.removeMessages(SEND_FAILURE);
	    		uiHandler.sendEmptyMessage(SEND_FAILURE);
	    		return;
	    	}
	    	
	    	final FeedbackResponse response = new FeedbackResponse();
	    	// The callback fills the response after request returns; a null fid skips the
	    	// attachment.
	    	responsePackage.getResponseData(response);
			// The upload runs on its own thread so zipping and uploading do not delay the success
			// message. Its errors are only logged.
			if (response.getFid() != null) {
				//有fid，进行附件上传
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						uploadAttachment(response.getFid());
					}
				}).start();
			}
			
			uiHandler.removeMessages(SEND_SUCCESS);
			uiHandler.sendEmptyMessage(SEND_SUCCESS);
		};
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing both queues stops pending sends and results from reaching the dialog after the
		// page is gone.
		uiHandler.removeCallbacksAndMessages(null);
		workHandler.removeCallbacksAndMessages(null);
		if (crashMode) {
			KugouApplication.exitApp(FeedBackActivity.this);
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the page; the result is the parent's answer, or false when there is no
    	// parent.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    		this.finish();
    	}
    	return this.getParent() != null ? getParent().onKeyDown(keyCode, event) : false;
    }
    
    /**
     * Created in a field initializer, so it is bound to the looper of the thread building the
     * activity. Either result dismisses the dialog.
     */
    private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch(msg.what) {
			case SEND_SUCCESS:
				showToast(R.string.feedback_success);
				hideSoftInput();
				// Closing goes through onKeyDown, which finishes on a back key-down.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			case SEND_FAILURE:
				showToast(R.string.feedback_failure);
				break;
			}
		}
	};

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}
	
	/**
	 * Does nothing unless log sending is on. Otherwise it gathers files into
	 * PathConstants.FEEDBACK_DIR, zips them to FEEDBACK_ZIP_PATH and uploads the archive with the
	 * fid.
	 */
	public void uploadAttachment(String fid) {
		//是否发送错误日志文件
		if (ConfigManager.getInstance().isSendZipFile()) {
			ZipHelper.startZipTask(this, PathConstants.FEEDBACK_DIR, R.integer.feedback);
			//将数据库和ANR日志复制到反馈目录下
			copyDatabases();
			copyAnrTraces();
			ZipCompressor helper = new ZipCompressor();
			
			//put zip file
			File oldzipFile = new File(PathConstants.FEEDBACK_ZIP_PATH);
			if(oldzipFile.exists()){
				// Deleting the previous archive means that if zipping produces nothing, the
				// existence check fails instead of sending an old archive.
				oldzipFile.delete();
			}
			helper.zip(PathConstants.FEEDBACK_DIR, PathConstants.FEEDBACK_ZIP_PATH);
			
			//上传附件，压缩文件不能超过1M
			File attachmentFile = new File(PathConstants.FEEDBACK_ZIP_PATH);
			//如果存在压缩文件，并且大小不超过1M，可以上传
			if (attachmentFile.exists() && attachmentFile.length() <= 1024 * 1024) {
				Hashtable<String, String> params = new Hashtable<String, String>(2);
				params.put("fid", fid);
				// The key is the MD5 of the fid followed by a fixed suffix, encoded as UTF-8.
				params.put("key", new Md5Util().md5(fid + "<feedback-sign-salt>", "UTF-8"));
				RequestParams requestPackage = new AttachmentRequest(params);
				try {
					// No callback is passed, so success means only that no exception was thrown.
					HttpClient.getInstance().request(requestPackage, (ResponseCallback) null);
				} catch (Exception e) {
					LogUtil.debug("feedback", "用户反馈上传失败，失败原因：" + e.getMessage());
					return ;
				}
				LogUtil.debug("feedback", "用户反馈上传附件成功");
				LogUtil.save();
			} else {
				//附件不存在或过大，记录上传失败
				LogUtil.debug("feedback", "附件文件不存在，上传用户反馈附件失败");
			}
		}
	}
	
	/**
	 * 复制数据库文件
	 */
	@SuppressLint("SdCardPath")
	private void copyDatabases() {
		// Copies six fixed database names; the return values of the copy calls are not checked.
		String packname = getPackageName();
		
		copyDatabase(packname, "filemgrdatabase.db");
		copyDatabase(packname, "kugou_music_phone_v6.db");
		copyDatabase(packname, "kugou_music_phone_v7.db");
		copyDatabase(packname, "kgringtone.db");
		copyDatabase(packname, "kugoufm.db");
		copyDatabase(packname, "kugou_game.db");
	}
	
	@SuppressLint("SdCardPath")
	private void copyDatabase(String packName, String name) {
		// Reads from the app's private databases folder, built from the package name.
		String app_path = "/data/data/" + packName;
		String databasePath = app_path + "/databases/" + name;
		
		// Plain concatenation, so FEEDBACK_DIR must end with a separator for the copy to land
		// inside it.
		String targetPath = PathConstants.FEEDBACK_DIR + name;
		// Removing the old copy first lets each feedback carry the current database.
		FileUtils.deleteFile(targetPath);
		FileUtils.copyFile(databasePath, targetPath);
	}
	
	private void copyAnrTraces() {
		// The system ANR traces go into the feedback directory under the same name and are
		// replaced each time.
		String targetPath = PathConstants.FEEDBACK_DIR + "traces.txt";
		String srcPath = "/data/anr/traces.txt";
		FileUtils.deleteFile(targetPath);
		FileUtils.copyFile(srcPath, targetPath);
	}
	
	
}
