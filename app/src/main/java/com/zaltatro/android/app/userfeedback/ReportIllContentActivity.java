/*
 * Lets a user report a song, its lyrics or a picture as objectionable content behind a numeric
 * captcha. The submit button checks the captcha, requires at least one checked box and checks
 * network and online state, then posts message 1 to ReportHandler on the work looper. That handler
 * builds a signed GET query from the form and the intent extras, sends it through ReportRequest
 * with a ReportResponse callback and posts 1 or 2 to resultHandler, which toasts and on success
 * finishes the screen. ReportResponse marks the report failed only when the returned JSON has
 * status 0.
 */
package com.zaltatro.android.app.userfeedback;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.widget.KGCaptcha;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.FileNameSanitizer;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器内举报违法不良内容
 *
 */

public class ReportIllContentActivity extends DelegateActivity {

    private TextView illTipText = null;
    private CheckBox songCheckBox;
    private TextView songText;
    private CheckBox lyricCheckBox;
    private TextView lyricText;
    private CheckBox avatarCheckBox;
    private TextView avatarText;
    private EditText authCodeEdit;
    private KGCaptcha captcha;

    private EditText reportContent;
    private EditText reportContact;

    /**
     * Comes from the "ill_content_song" extra and is reset to "" when absent, so the tip text and
     * the encoded filename parameter never hold null.
     */
    private String fileName = null;

    private Button submitButton;
    private ProgressDialog progressDialog;
    private ReportHandler submitHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_ill_content_activity);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.pop_menu_report);
        getTitleDelegate().setBackButtonVisible(false);
        initViews();
    }

    private void initViews() {
        fileName = getIntent().getStringExtra("ill_content_song");
        if (fileName == null) {
            fileName = "";
        }
        illTipText = (TextView) findViewById(R.id.ill_tip_text);
        String strTitle = getString(R.string.kg_report_ill_content_tip, fileName);
        illTipText.setText(strTitle);
        illTipText.setTextColor(SkinUtil.getSkinTextColor(this));

        songText = (TextView) findViewById(R.id.song_text);
        songCheckBox = (CheckBox) findViewById(R.id.song_checkbox);
        // Tapping the label flips its checkbox, so the text works as part of the check target.
        songText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songCheckBox.isChecked()) {
                    songCheckBox.setChecked(false);
                } else {
                    songCheckBox.setChecked(true);
                }
            }
        });

        lyricText = (TextView) findViewById(R.id.lyric_text);
        lyricCheckBox = (CheckBox) findViewById(R.id.lyric_checkbox);
        lyricText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lyricCheckBox.isChecked()) {
                    lyricCheckBox.setChecked(false);
                } else {
                    lyricCheckBox.setChecked(true);
                }
            }
        });

        avatarText = (TextView) findViewById(R.id.avatar_text);
        avatarCheckBox = (CheckBox) findViewById(R.id.avatar_checkbox);
        avatarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarCheckBox.isChecked()) {
                    avatarCheckBox.setChecked(false);
                } else {
                    avatarCheckBox.setChecked(true);
                }
            }
        });

        reportContent = (EditText) findViewById(R.id.report_content);
        reportContact = (EditText) findViewById(R.id.report_contact);


        submitButton = (Button) findViewById(R.id.report_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both network states are read before validation, so they reflect the moment of
                // the tap.
                boolean isAvalidNetSetting = NetworkUtil.isNetworkValid(getApplicationContext());
                boolean isOnLine = AppConfig.isOnline();
                // Checks run in order: captcha entered, captcha correct, at least one kind
                // selected, then network. A failed captcha check does not generate a new one.
                if (TextUtils.isEmpty(authCodeEdit.getText().toString().trim())) {
                    showToast("请输入验证码");
                } else if (!captcha.verifyText(authCodeEdit.getText().toString().trim())) {
                    showToast("提交失败，请输入正确验证码");
                } else if (!(songCheckBox.isChecked() || lyricCheckBox.isChecked() || avatarCheckBox.isChecked())) {
                    showToast("提交失败，请选择需举报内容");
                } else {
                    if (isAvalidNetSetting && isOnLine) {
                        progressDialog.show();
                        // submit
                        submitHandler.removeMessages(1);
                        submitHandler.sendEmptyMessage(1);
                    } else {
                        // An invalid network only gets a toast; otherwise the device must be
                        // offline in app settings, so network settings are opened.
                        if (!isAvalidNetSetting) {
                            showToast(R.string.no_network);
                        } else if (!isOnLine) {
                            NetworkUtil.openNetworkSettings(ReportIllContentActivity.this);
                        }
                    }
                }
            }
        });

        // Assigned after the submit listener is set, which works because the listener reads it
        // only on click.
        authCodeEdit = (EditText) findViewById(R.id.authcode_text);
        // Numeric input matches the numeric-only captcha configured below.
        authCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        captcha = (KGCaptcha) findViewById(R.id.report_captcha);
        captcha.setNumOnly(true);
        captcha.generateCaptcha();
        captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captcha.generateCaptcha();
            }
        });

        // The work looper keeps the blocking HTTP request in ReportHandler off the UI thread.
        submitHandler = new ReportHandler(getWorkLooper());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.waiting));
    }

    /**
     * Runs on the main thread; code 1 is success and 2 failure, and the progress dialog is
     * dismissed in every case.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    showToast(R.string.report_success);
                    hideSoftInput();
                    finish();
                    break;
                case 2:
                    showToast(R.string.report_failure);
                    break;
                default:
                    break;
            }
        }
    };


    private class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starts as true and is overwritten by the response's success flag, or set false if
            // the request throws.
            Boolean status = true;
            StringBuilder params = new StringBuilder();
            String content = reportContent.getText().toString().trim();
            String singer = getIntent().getStringExtra("ill_content_singer");
            String hash = getIntent().getStringExtra("ill_content_hash");
            String sing_time = getIntent().getStringExtra("ill_content_sing_time");
            String imei = NetworkUtil.getImei(ReportIllContentActivity.this);
            // This hash is of a fixed string, so it is the same for every report and is sent as
            // the md5 parameter and used as the signature's prefix.
            String md5 = new Md5Util().md5("YOUR_REPORT_SIGN_SECRET");
            String os = String.valueOf(3);
            // Selected kinds are joined with commas in fixed order: song "1", lyric "2", picture
            // "3"; song plus picture gives "1,3". The click checks guarantee it is not empty.
            StringBuilder type = new StringBuilder();
            if (songCheckBox.isChecked()) {
                type.append("1");
            }
            if (lyricCheckBox.isChecked()) {
                if (type.length() != 0) {
                    type.append(",");
                }
                type.append("2");
            }
            if (avatarCheckBox.isChecked()) {
                if (type.length() != 0) {
                    type.append(",");
                }
                type.append("3");
            }

            // Missing extras become "" so the signature and query do not contain the text "null".
            if (singer == null) {
                singer = "";
            }
            if (hash == null) {
                hash = "";
            }
            if (sing_time == null) {
                sing_time = "";
            }

            // The signature is the MD5 of md5, os, hash, type and sing_time concatenated; with
            // hash "ab", type "1,3" and no sing_time it hashes md5 + "3ab1,3".
            String kgSign = new Md5Util().md5(md5 + os + hash + type + sing_time);

            params.append("?");
            // content, contact, filename, singer, hash and md5 pass through
            // FileNameSanitizer.encode; sing_time, type, uid, kgsign and os are appended as they
            // are.
            params.append("content=").append(FileNameSanitizer.encode(content));
            params.append("&contact=").append(FileNameSanitizer.encode(reportContact.getText().toString().trim()));
            params.append("&filename=").append(FileNameSanitizer.encode(fileName));
            params.append("&singer=").append(FileNameSanitizer.encode(singer));
            params.append("&hash=").append(FileNameSanitizer.encode(hash));
            params.append("&sing_time=").append(sing_time);
            params.append("&type=").append(type.toString());
            params.append("&uid=").append(StringUtils.encrypt(imei).toString());
            params.append("&md5=").append(FileNameSanitizer.encode(md5));
            params.append("&kgsign=").append(kgSign);
            params.append("&os=").append(os);

            RequestParams requestPackage = new ReportRequest(params.toString());
            ResponseCallback<Object> response = new ReportResponse();
            try {
                HttpClient.getInstance().request(requestPackage, response);
                // getResponseData does not change status; the outcome comes from the callback's
                // success field on the next line.
                response.getResponseData(status);
                // success defaults to true, so a response that cannot be parsed still counts as
                // success; only status 0 or an exception from request makes it fail.
                status = ((ReportResponse) response).success;
            } catch (Exception e) {
                status = false;
            }

            if (status) {
                resultHandler.removeMessages(1);
                resultHandler.sendEmptyMessage(1);
                // The success trace event is sent only after the success result is posted.
                BackgroundServiceUtil.trace(new EasyTraceTask(mContext, EasyTraceEvent.CLICK_PLAYER_REPORT_ILL_SUCCESS));
            } else {
                resultHandler.removeMessages(2);
                resultHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Describes a GET to the URL stored under the REPORT_ILL_CONTENT config key, with the prebuilt
     * query string starting with "?"; it sets no body or headers.
     */
    private class ReportRequest implements RequestParams {
        private String params;

        public ReportRequest(String params) {
            this.params = params;
        }

        @Override
        public String getGetRequestParams() {
            // Null or empty parameters are normalized to "" before being returned.
            if (TextUtils.isEmpty(params)) {
                params = "";
            }
            return params;
        }

        @Override
        public String getRequestModuleName() {
            return "ReportIllContent";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getUrl() {
            return ConfigManager.getInstance().getConfig(ConfigKeys.REPORT_ILL_CONTENT);
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }
    }

    private class ReportResponse implements ResponseCallback<Object> {

        /**
         * Default true means a report is treated as accepted unless setContext sees an explicit
         * status of 0.
         */
        Boolean success = true;

        /**
         * Header and content exceptions are ignored, so they leave success unchanged.
         */
        @Override
        public void onHeaderException(int netException, String url, int statusCode, Header[] headers) {

        }

        @Override
        public void onContentException(int netException, String url, int statusCode, byte[] content) {

        }

        @Override
        public void setContext(byte[] data) {
            // The body is decoded with the platform default charset. Only an integer status of 0
            // sets failure; a missing status key or malformed JSON throws, is swallowed and keeps
            // success true.
            try {
                String jsonContent = new String(data);
                JSONObject json = new JSONObject(jsonContent);
                int status = json.getInt("status");
                if (status == 0) {
                    success = false;
                }
            } catch (JSONException e) {

            } catch (Exception e) {

            }
        }

        @Override
        public void getResponseData(Object t) {
            // Only copies success into a local variable; the caller reads the success field
            // directly.
            Boolean status = success;
        }

        @Override
        public ResponseType getResponseType() {
            // Declares the response as JSON, matching the parsing in setContext.
            return ResponseType.JSON;
        }
    }

}
