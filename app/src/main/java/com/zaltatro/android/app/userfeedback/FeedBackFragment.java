/*
 * Collects a feedback message and a contact from an embedded content fragment, sends them off the
 * main thread and reports the result back on the main thread. validateAndSubmit checks both
 * fields, shows a progress dialog and posts message 1 to FeedbackHandler on the work looper. That
 * handler calls sendFeedback and posts 1 (success) or 2 (failure) to resultHandler, which toasts
 * and on success finishes the screen. When the server response carries a fid, a separate thread
 * runs uploadAttachment, which zips the feedback directory with database copies and ANR traces and
 * uploads it if the user opted in. The static instance field is how the nested content fragment
 * reaches the hosting screen, so the screen's onCreate must run before the fragment's views are
 * created.
 */
package com.zaltatro.android.app.userfeedback;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.app.userfeedback.history.FeedbackListFragment;
import com.zaltatro.android.app.userfeedback.history.notice.FeedbackNoticeManager;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.DeviceInfoUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.framework.tools.zip.ZipHelper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.setting.event.PadSubActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Hashtable;

public class FeedBackFragment extends PadSubActivity {
    /**
     * Set in onCreate and read by FeedBackContentFragment for fromCrash, for validateAndSubmit and
     * as a Context, so the fragment only works once this screen has been created.
     */
    private static FeedBackFragment instance; // 该页面的静态引用
    private FeedbackHandler submitHandler;
    /**
     * Taken from the "isFromCrashReported" intent extra; when true it prefixes the sent content
     * with crash details and makes onDestroy exit the whole app.
     */
    private boolean fromCrash = false;
    private ProgressDialog progressDialog;
    private FeedBackContentFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity);
        // Must be assigned before the fragment transaction below, because the fragment's
        // onViewCreated dereferences FeedBackFragment.instance.
        instance = this;

        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitle(R.string.pop_menu_feedback);
        getTitleDelegate().setBackButtonVisible(false);
        getTitleDelegate().setRightButtonEnabled(true);

        setupTitleBar();
        fromCrash = getIntent().getBooleanExtra("isFromCrashReported", false);

        // Bound to the looper from getWorkLooper, so the blocking request in sendFeedback runs
        // there and not on the UI thread.
        submitHandler = new FeedbackHandler(getWorkLooper());
        resizeContent();

        contentFragment = new FeedBackContentFragment();
        // The commit is asynchronous, so contentEdit and contactEdit are only filled once the
        // fragment's onViewCreated has run; every submit path reads them afterwards.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, contentFragment).commit();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNoticeDot();
    }

    private void setupTitleBar() {
        refreshNoticeDot();
        getTitleDelegate().setTitleClickListener(buildHistoryClickListener());
    }

    /**
     * 刷新历史小红点
     */
    public void refreshNoticeDot() {
        // The state is a Boolean rather than a boolean because null is meaningful:
        // updateNoticeIcon hides the history button for null.
        Boolean showRedDot = FeedbackNoticeManager.getInstance(getActivity()).getRedDotState();
        updateNoticeIcon(showRedDot);
    }

    /**
     * 显示历史icon
     */
    private void updateNoticeIcon(Boolean isShowNot) {
        ImageButton iBtn = (ImageButton) getTitleDelegate().getRightButton();
        if (iBtn != null) {
            // Three cases: null hides the button, true shows the icon with the dot, false shows
            // the plain icon.
            if (isShowNot == null) {
                iBtn.setVisibility(View.GONE);
            } else {
                iBtn.setVisibility(View.VISIBLE);
                if (isShowNot)
                    iBtn.setImageResource(R.drawable.kg_fb_notice_dot);
                else
                    iBtn.setImageResource(R.drawable.kg_fb_notice);
            }

        }
    }

    /**
     * 反馈历史监听
     */
    private TitleDelegate.TitleClickListener buildHistoryClickListener() {
        return new TitleDelegate.TitleClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.info("dev_trace", "点击用户反馈历史");
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_FEEDBACK_HISTORY));
                // The read mark is set before leaving for the history list; onResume calls
                // refreshNoticeDot, so the icon is redrawn from the manager's state when the user
                // comes back.
                FeedbackNoticeManager.getInstance(getActivity()).markRead();
                startActivity(new Intent(FeedBackFragment.this, FeedbackListFragment.class));
            }
        };
    }

    /**
     * Created with the no-argument Handler constructor during construction, so it runs on the main
     * thread and can touch the dialog, show toasts and finish. Code 1 means success and 2 failure;
     * the dialog is dismissed for any code.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    showToast(R.string.feedback_success);
                    hideSoftInput();
                    finish();
                    break;
                case 2:
                    showToast(R.string.feedback_failure);
                    break;
                default:
                    break;
            }
        }
    };

    private class FeedbackHandler extends Handler {

        public FeedbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Text is read when the message is handled, not when submit was tapped, so edits made
            // in between are what gets sent.
            String content = contentFragment.contentEdit.getText().toString();
            if (fromCrash) {
                // Crash mode wraps the text: "no sound" becomes "So crash : no sound", a newline,
                // then the device info string.
                content = "So crash : " + content + "\n" + DeviceInfoUtil.getDeviceInfo();
            }
            String contact = contentFragment.contactEdit.getText().toString();

            final FeedbackResponse response = sendFeedback(content, contact);
            // sendFeedback returns null only when it caught an exception; any non-null response,
            // whatever the server said, is reported as success.
            if (response == null) {
                // Removing a pending message of the same code first leaves at most one queued
                // result of that kind.
                resultHandler.removeMessages(2);
                resultHandler.sendEmptyMessage(2);
            } else {
                if (response.getFid() != null) {
                    // The upload runs on its own thread so the success toast and finish are not
                    // held up by zipping; it may still be running after the screen has finished.
                    new Thread(new Runnable () {
                        @Override
                        public void run() {
                            uploadAttachment(response.getFid());
                        }
                    }).start();
                }
                resultHandler.removeMessages(1);
                resultHandler.sendEmptyMessage(1);

            }
        }
    }

    /**
     * Static nested fragment; it reaches the host only through FeedBackFragment.instance, not
     * through its own activity reference.
     */
    public static class FeedBackContentFragment extends Fragment {

        private EditText contentEdit;
        private EditText contactEdit;
        private View sendZipToggle;
        private CheckBox sendZipCheckBox;

        private TextView tipText = null;//正常状态的文字
        private TextView betaTitle;//内测title

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates with a LayoutInflater built from MediaActivity.getInstance() rather than
            // the inflater passed in, so that activity's context and theme apply.
            return LayoutInflater.from(MediaActivity.getInstance()).inflate(R.layout.kg_pad_feedback_frag, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            contentEdit = (EditText) view.findViewById(R.id.feed_content);
            tipText = (TextView) view.findViewById(R.id.tip_text);
            // In crash mode the layout's own tip text is kept; otherwise the standard feedback
            // header is shown.
            if (!FeedBackFragment.instance.fromCrash) {
                tipText.setText(R.string.feedback_header);
            }

            betaTitle = (TextView) view.findViewById(R.id.txt_feedback_beta_title);
            // Beta builds show a title containing the app version name and hide the normal tip.
            if (NetworkUtil.isBeta()) {
                String strTitle = getString(R.string.feedback_beta_title, NetworkUtil.getAppVersionName(FeedBackFragment.instance));
                betaTitle.setText(strTitle);// 内侧用户特殊文案
                betaTitle.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
            }

            contactEdit = (EditText) view.findViewById(R.id.feed_contact);
            contactEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    // Any editor action on the contact field submits and is consumed; this path
                    // skips the connectivity check and does not save the contact as the submit
                    // button does.
                    FeedBackFragment.instance.validateAndSubmit();
                    return true;
                }
            });

            view.findViewById(R.id.feed_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the device is disconnected or the network is invalid, network settings
                    // are opened instead of submitting.
                    if (!ConnectivityUtil.isConnected(FeedBackFragment.instance) || !NetworkUtil.isNetworkValid(FeedBackFragment.instance)) {
                        NetworkUtil.openNetworkSettings(getActivity());
                    } else {
                        // The contact is saved right after the validateAndSubmit call even when
                        // validation only showed an empty-field toast.
                        FeedBackFragment.instance.validateAndSubmit();
                        // 发送反馈后，保存用户联系方式
                        ConfigManager.getInstance().setContact(contactEdit.getText().toString());
                    }
                }
            });


            // 读取存储的联系方式
            if (!TextUtils.isEmpty(ConfigManager.getInstance().getContact())) {
                // Prefill order: the saved contact first, then the device phone number, otherwise
                // the field stays as laid out.
                contactEdit.setText(ConfigManager.getInstance().getContact());
            } else if (!TextUtils.isEmpty(NetworkUtil.getPhoneNumber(FeedBackFragment.instance))) {
                contactEdit.setText(NetworkUtil.getPhoneNumber(FeedBackFragment.instance));
            }

            sendZipToggle = view.findViewById(R.id.toggle_send_zip_file);
            sendZipCheckBox = (CheckBox) view.findViewById(R.id.checkBox_send_zip_file);
            sendZipToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row toggles the box and the choice is saved at once;
                    // uploadAttachment reads this same setting later on the upload thread.
                    sendZipCheckBox.toggle();
                    ConfigManager.getInstance().setSendZipFile(sendZipCheckBox.isChecked());
                }
            });
            sendZipCheckBox.setChecked(ConfigManager.getInstance().isSendZipFile());

        }
    }

    /**
     * Trimming makes whitespace-only input count as empty; the content field is checked before the
     * contact field. Removing a pending message 1 collapses repeated taps before the work thread
     * picks them up, but a request already running is not cancelled.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(contentFragment.contentEdit.getText().toString().trim())) {
            showToast(R.string.feedback_empty);
        } else if (TextUtils.isEmpty(contentFragment.contactEdit.getText().toString().trim())) {
            showToast(R.string.feedback_contact_empty);
        } else {
            progressDialog.show();
            // submit
            submitHandler.removeMessages(1);
            submitHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping queued messages on both handlers stops a result from reaching the destroyed
        // screen; a handleMessage already running on the work thread still completes.
        resultHandler.removeCallbacksAndMessages(null);
        submitHandler.removeCallbacksAndMessages(null);
        // A screen opened from a crash report shuts the app down when it goes away.
        if (fromCrash) {
            KugouApplication.exitApp(getActivity());
        }
    }

    /**
     * Builds the form in a Hashtable, which throws NullPointerException for a null value, so a
     * null from any helper, like any other exception, ends up as a null return. Otherwise result
     * is handed to the callback's getResponseData after request returns.
     */
    public static FeedbackResponse sendFeedback(String content, String contact) {
        FeedbackResponse result = null;
        try {
            result = new FeedbackResponse();
            Hashtable<String, String> params = new Hashtable<String, String>(8);
            params.put("content", content);
            params.put("plat", NetworkUtil.getPlatform(KugouApplication.getContext()));
            params.put("contact", contact);
            params.put("mode", NetworkUtil.getDeviceModel());
            params.put("version", String.valueOf(NetworkUtil.getAppVersionCode(KugouApplication.getContext())));
            String imei = NetworkUtil.getImei(KugouApplication.getContext());
            params.put("imsikey", GetAppInfoInterface.getIMSI(KugouApplication.getContext()));
            // Only the encrypted form of the IMEI is sent; the raw value is not put into the map.
            params.put("imeicrypt", StringUtils.encrypt(imei).toString());
            params.put("nettype", NetworkUtil.getNetworkType(KugouApplication.getContext()));
            params.put("sys", NetworkUtil.getSystemVersion());
            params.put("preversion", String.valueOf(SettingManager.getInstance().getPreVersion()));
            params.put("uid", String.valueOf(AccountManager.getUserId()));
            params.put("deviceid", AppStateManager.getInstance().getDeviceId());
            params.put("viptype", getVipType());
            params.put("flowtype", getFlowType());
            LogUtil.info("dev_fb", "commit feedback params: " + params.toString());

            RequestParams requestPackage = new FeedbackRequest(params);
            ResponseCallback responsePackage = new FeedbackResponseCallback();
            HttpClient.getInstance().request(requestPackage, responsePackage);
            responsePackage.getResponseData(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * 上传日志文件
     *
     * @param fid
     */
    public void uploadAttachment(String fid) {
        // With the opt-out set, nothing is zipped or uploaded.
        if (!ConfigManager.getInstance().isSendZipFile()) {
            return;
        }
        ZipHelper.startZipTask(this, PathConstants.FEEDBACK_DIR, R.integer.feedback);
        backupDatabases();
        copyAnrTraces();
        ZipCompressor helper = new ZipCompressor();
        // Deleting the previous zip first makes the exists check below reflect this run's output
        // only.
        File oldzipFile = new File(PathConstants.FEEDBACK_ZIP_PATH);
        if (oldzipFile.exists()) {
            oldzipFile.delete();
        }
        helper.zip(PathConstants.FEEDBACK_DIR, PathConstants.FEEDBACK_ZIP_PATH);
        File attachmentFile = new File(PathConstants.FEEDBACK_ZIP_PATH);

        // The limit is 2 * 1024 * 1024 = 2,097,152 bytes; a larger zip is not uploaded and takes
        // the same log branch as a missing one.
        if (attachmentFile.exists() && attachmentFile.length() <= 2 * 1024 * 1024) {
            Hashtable<String, String> params = new Hashtable<String, String>(2);
            params.put("fid", fid);
            // The key is the MD5 of the fid followed by a fixed suffix, hashed as UTF-8, so it can
            // be recomputed from the fid alone.
            params.put("key", new Md5Util().md5(fid + "YOUR_FEEDBACK_KEY_SALT", "UTF-8"));

            RequestParams requestPackage = new AttachmentRequest(params);
            try {
                // No callback is passed, so only an exception counts as a failed upload.
                HttpClient.getInstance().request(requestPackage, (ResponseCallback) null);
            } catch (Exception e) {
                LogUtil.debug("feedback", "用户反馈上传失败，失败原因：" + e.getMessage());
                return;
            }

            LogUtil.debug("feedback", "用户反馈上传附件成功");
        } else {
            LogUtil.debug("feedback", "附件文件不存在，上传用户反馈附件失败");
        }
    }

    /** 备份数据库 */
    private void backupDatabases() {
        // Copies six named databases into the feedback directory so they are included in the zip
        // built by uploadAttachment.
        String packName = getPackageName();
        copyDatabase(packName, "filemgrdatabase.db");
        copyDatabase(packName, "kugou_music_phone_v6.db");
        copyDatabase(packName, "kugou_music_phone_v7.db");
        copyDatabase(packName, "kgringtone.db");
        copyDatabase(packName, "kugoufm.db");
        copyDatabase(packName, "kugou_game.db");
    }

    @SuppressLint("SdCardPath")
    private void copyDatabase(String packName, String dbName) {
        // Source is /data/data/<package>/databases/<name>; the copy keeps the same file name
        // inside FEEDBACK_DIR.
        String app_path = "/data/data/" + packName;
        String databasePath = app_path + "/databases/" + dbName;
        String targetPath = PathConstants.FEEDBACK_DIR + dbName;
        FileUtils.createDir(targetPath);
        FileUtils.copyFile(databasePath, targetPath);
    }

    /** 备份无响应的堆栈信息 */
    private void copyAnrTraces() {
        String targetPath = PathConstants.FEEDBACK_DIR + "traces.txt";
        // The system ANR trace file is copied as traces.txt next to the database copies.
        String sourcePath = "/data/anr/traces.txt";
        FileUtils.createDir(targetPath);
        FileUtils.copyFile(sourcePath, targetPath);
    }

    private static String getFlowType() {
        String flowtype = "0";

        // Only a flow state of exactly 1 yields "1"; every other state yields "0".
        if (UnicomManager.getInstance().getFlowState() == 1) {
            flowtype = "1";
        }
        return flowtype;
    }

    // 将账号的会员类型码映射为反馈接口的 viptype
    private static String getVipType() {
        // Mapping: 65530 gives "1", 0 gives "2", 1 to 4 give "3", any other code (negative or
        // larger) keeps "0"; for example type 2 yields "3".
        String vipType = "0";

        int type = AccountManager.getVipType();

        if (type == 65530) {
            vipType = "1";
        } else if (type == 0) {
            vipType = "2";
        } else if (type == 1 || type == 2 || type == 3
                || type == 4) {
            vipType = "3";
        }

        return vipType;
    }
}
