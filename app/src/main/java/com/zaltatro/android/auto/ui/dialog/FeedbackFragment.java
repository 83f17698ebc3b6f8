/*
 * Builds a feedback screen. It inflates a view binding and draws a QR code from the KEY_QR_URL
 * argument. It loads a group image from a configured URL, fills rows with app, account and device
 * details, and styles the tip and label text. One log button switches between turning logging on
 * and, once logcat and file logging both report on, turning it off and posting
 * LogUpdateApi.uploadLog to the main thread. Helper methods send a feedback request to the
 * configured crash URL, read a file id from the JSON in the reply, and post the log file under
 * that id as a multipart upload.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.WorkerThread;

import app.ui.binding.FeedbackBinding;

import skin.SkinResourceManager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.network.LogUpdateApi;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.utils.HttpUtil;
import com.zaltatro.android.auto.utils.LogUploadUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DeviceInfoUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.Md5Helper;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * binding is set in onCreateView and used by every later view step, so onViewCreated and the click
 * handler rely on onCreateView having run first.
 */
public class FeedbackFragment extends BaseAutoFragment {
    private static final String LOG_TAG = "AutoSettingsFeedback";
    private static final boolean ENABLED = true;

    /**
     * Key under which a caller puts the QR code content in this fragment's arguments Bundle.
     */
    public static final String QR_URL_KEY = "KEY_QR_URL";
    /**
     * Both URLs are read from the config manager once, when the class is initialised, so later
     * config changes are not picked up; an empty or null group URL hides the group layout in
     * onViewCreated.
     */
    public static final String WX_GROUP_URL = KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_otherparam_tv_wx_group_url);
    /**
     * Base address for both requests, with cmd=501 for the feedback submit and cmd=517 for the log
     * file post.
     */
    public static final String CRASH_URL = KGConfigManager.getInstance().getConfig(CommonConfigKeys.utilmodule_url_crash);

    private FeedbackBinding binding;

    // 字符串截取json对象
    private String extractJsonObject(String result) {
        // For a reply like cb({"a":1}); the first '{' is at index 3 and the last '}' at index 9,
        // so substring(3, 10) gives {"a":1}; any text before the first brace or after the last is
        // dropped.
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        if (!result.contains("{") || !result.contains("}")) {
            return "";
        }
        int startIndex = result.indexOf("{");
        int lastIndex = result.lastIndexOf("}");
        // startIndex >= lastIndex rejects text whose only closing brace comes before the first
        // opening one, such as "}x{".
        if (startIndex < 0 || lastIndex < 0 || startIndex >= lastIndex) {
            return "";
        }
        return result.substring(startIndex, lastIndex + 1);
    }

    /**
     * Returns null for empty input, for a status of "0" (getString turns a numeric 0 into "0"
     * too), or when status or fid is absent or the text is not JSON, since getString and the
     * constructor throw JSONException; otherwise returns a holder carrying fid.
     */
    private LogUploadUtil.FileIdHolder parseFid(String result) {
        LogUploadUtil.FileIdHolder ret = new LogUploadUtil.FileIdHolder();
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("0".equals(jsonObject.getString("status"))) {
                return null;
            }
            String fid = jsonObject.getString("fid");
            ret.setFid(fid);
        } catch (JSONException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * With no network it only shows a toast and leaves logging as it is. Otherwise it clears the
     * saved upload flag, turns off UltimateTv logging, console output and KGLog flags 2 and 1, and
     * relabels the button. It then posts LogUpdateApi.uploadLog to the main thread handler, so
     * that call runs after the current click handling returns.
     */
    private void uploadLog() {
        if (!SystemUtil.isNetworkConected(KGCommonApplication.getContext())) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, R.string.comm_no_network, 0).show();
            return;
        }

        AppPrefs.saveFeedbackShowUpload(false);
        AppPrefs.saveFeedbackShowUploadTimes(10000);
        UltimateTv.enableLog(false);
        KGLog.setConsoleOpen(false);
        KGLog.enableFlag(2, false);
        KGLog.enableFlag(1, false);
        // The label reads 上传 (upload) only when logcat and file logging both report on, otherwise
        // 开启日志 (enable logging).
        binding.logButton.setText(KGLog.isLogcat() && KGLog.isLogFile() ? "上传" : "开启日志");

        MainThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                LogUpdateApi.uploadLog();
            }

        });
    }

    /**
     * Runs off the main thread because postMultipart does network I/O. Returns false when
     * LogUploadUtil.uploadLogs() returns true, when no file exists at LOG_FILE_PATH, or when the
     * post throws (reported through KGLog). It returns true only after the post completes.
     */
    @WorkerThread
    private boolean uploadLogFile(String fid) {
        if (LogUploadUtil.uploadLogs()) {
            return false;
        }
        File file = new File(CommonConstants.LOG_FILE_PATH);
        if (!file.exists()) {
            return false;
        }
        Map<String, String> textMap = new HashMap<>();
        textMap.put("fid", fid);
        Md5Helper md5Helper = new Md5Helper();

        // key is the MD5 of fid followed by the fixed text mobileservice, so fid abc hashes the
        // string abcmobileservice.
        String key = md5Helper.getMd5(fid + "mobileservice", "UTF-8");
        textMap.put("key", key);

        Map<String, File> fileMap = new HashMap<>();
        // The log file is sent under the form field attachment, next to the fid and key text
        // fields.
        fileMap.put("attachment", file);

        try {
            new HttpUtil().postMultipart(CRASH_URL + "?cmd=517", textMap, fileMap);
        } catch (Exception ex) {
            KGLog.uploadException(ex);
            return false;
        }
        return true;
    }

    /**
     * Sends desc with device, app and account details as query parameters to CRASH_URL with
     * cmd=501 and returns the fid from the reply. It returns null when the request throws, the
     * reply has no brace-delimited JSON, status is "0" or fid is empty. Hashtable throws
     * NullPointerException on a null value, so desc and every collected detail must be non-null.
     */
    private String submitFeedback(String desc) {
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("iscrash", "1");
        param.put("content", desc);
        String plat = DeviceInfoUtil.getPlatform(KGCommonApplication.getContext());
        // An empty platform from the device falls back to the configured platId.
        if (TextUtils.isEmpty(plat)) {
            plat = KGConfigManager.getInstance().getConfig(CommonConfigKeys.usersdkparam_platId);
        }

        String mode = DeviceInfoUtil.getModel();
        String version = String.valueOf(DeviceInfoUtil.getVersionCode(KGCommonApplication.getContext()));
        String packageImei = DeviceInfoUtil.getImei(KGCommonApplication.getContext());
        // The local named nettype holds the IMSI key and is sent as imsikey; the real network type
        // is netType, sent as nettype.
        String nettype = DeviceInfoUtil.getImsiKey();
        String packageImeiCrypt = DeviceInfoUtil.encryptImei(packageImei);
        String netType = SystemUtil.getNetworkType(KGCommonApplication.getContext());
        String sys = DeviceInfoUtil.getSystemVersion();
        String preVersion = String.valueOf(AppPrefs.getCoverInstallDateTemp());
        String uid = AppPrefs.getKugouUserId() + "";
        String deviceid = CommonSettingPrefs.getInstance().getDeviceId();

        param.put("plat", plat);
        param.put("mode", mode);
        param.put("version", version);
        param.put("imsikey", nettype);
        param.put("imeicrypt", packageImeiCrypt);
        param.put("nettype", netType);
        param.put("sys", sys);
        param.put("preversion", preVersion);
        param.put("uid", uid);
        param.put("deviceid", deviceid);
        param.put("ctype", "" + 0);
        param.put("gitversion", DeviceInfoUtil.getGitVersion());
        param.put("feedbacktype", String.valueOf(2));

        String fid = null;
        String result;
        try {
            HttpUtil httpUtil = new HttpUtil();
            result = httpUtil.get(CRASH_URL + "?cmd=501", param);
        } catch (Exception e) {
            return fid;
        }

        // A reply without a JSON object becomes "", which parseFid turns into null, so fid stays
        // null.
        String json = extractJsonObject(result);
        LogUploadUtil.FileIdHolder response = parseFid(json);
        Log.e("b65536", "response = " + response);

        if (response != null && !TextUtils.isEmpty(response.getFid())) {
            fid = response.getFid();
        }
        return fid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment returns the root and the framework attaches
        // it to container.
        binding = FeedbackBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        binding.titleBar.setAutoBaseFragment(this);
        binding.titleBar.setTitle("意见反馈");

        // Without arguments no QR code is drawn and the image keeps its layout default; otherwise
        // a 300x300 black-on-white code is set only if the bitmap exists and is not recycled.
        if (getArguments() != null) {
            Bitmap bitmap = BitmapUtil.createQrCode(getArguments().getString(QR_URL_KEY),
                300,
                300,
                Color.BLACK,
                KGCommonApplication.getContext().getResources().getColor(R.color.white));
            if (bitmap != null && !bitmap.isRecycled()) {
                binding.qrCodeImage.setImageBitmap(bitmap);
            }
        }

        String wxUrl = WX_GROUP_URL;
        if (!TextUtils.isEmpty(wxUrl)) {
            ImageLoader.load(getContext(), wxUrl, R.drawable.ic_wx_group, 0, binding.wxGroupImage);
        } else {
            binding.wxGroupLayout.setVisibility(View.GONE);
        }
        // Each row appends to the label text already in the layout. An exception in any row is
        // logged and skips the rows after it, and the rest of the setup still runs.
        try {
            // The user id is shown only while logged in; otherwise the row reads 未登录 (not logged
            // in).
            binding.userIdText.append(UltimateTv.getInstance().isLogin() ? AppPrefs.getKugouUserId() + "" : "未登录");
            binding.versionNameText.append(SystemUtils.getVersionName(getContext()));
            binding.statusBarHeightText.append(SystemUtils.getStatusBarHeight(KGCommonApplication.getContext()) + "px");
            binding.channelText.append("    " + SystemUtils.getPackageChannelID(getContext()));

            String androidVersion = android.os.Build.VERSION.RELEASE;
            binding.systemVersionText.append("Android " + androidVersion);

            String gitVersion = DeviceInfoUtil.getGitVersion();
            binding.gitVersionText.append(gitVersion);
            binding.modelText.append(Build.MODEL);
            binding.manufacturerText.append(Build.MANUFACTURER);
        } catch (Exception e) {
            KGLog.d(LOG_TAG, "error:" + e.getMessage());
        }

        // The first label reflects the KGLog state when the view is built, so an earlier enable
        // shows the upload label straight away.
        binding.logButton.setText(KGLog.isLogcat() && KGLog.isLogFile() ? "上传" : "开启日志");
        binding.logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both logs report on, a click uploads. Otherwise it saves the upload flag,
                // turns logging on and relabels, so the next click uploads as long as KGLog then
                // reports both on.
                if (KGLog.isLogcat() && KGLog.isLogFile()) {
                    FeedbackFragment.this.uploadLog();
                } else {
                    AppPrefs.saveFeedbackShowUpload(true);
                    AppPrefs.saveFeedbackShowUploadTimes(10000);
                    UltimateTv.enableLog(true);
                    KGLog.setConsoleOpen(true);
                    KGLog.enableFlag(2, true);
                    KGLog.enableFlag(1, true);
                    FeedbackFragment.this.binding.logButton.setText(KGLog.isLogcat() && KGLog.isLogFile() ? "上传" : "开启日志");
                }
            }

        });

        // 设置粗体
        binding.firstBoldLabel.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        // A FILL_AND_STROKE paint with a 0.5 stroke thickens the glyph outlines, giving the labels
        // a bolder look without changing the typeface.
        binding.firstBoldLabel.getPaint().setStrokeWidth(0.5f);
        binding.secondBoldLabel.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        binding.secondBoldLabel.getPaint().setStrokeWidth(0.5f);
        binding.thirdBoldLabel.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        binding.thirdBoldLabel.getPaint().setStrokeWidth(0.5f);
        binding.fourthBoldLabel.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        binding.fourthBoldLabel.getPaint().setStrokeWidth(0.5f);
        binding.fourthBoldLabel.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        binding.fourthBoldLabel.getPaint().setStrokeWidth(0.5f);
        SpannableString spannableString = new SpannableString(binding.firstTipText.getText().toString());
        // The first four characters are scaled by 1.1538461, so a 13sp tip draws them at about
        // 15sp, and they are tinted with the skin main color. The tip text needs at least four
        // characters, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new RelativeSizeSpan(1.1538461f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(SkinResourceManager.getInstance().getColor(R.color.color_set_main)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span is built on a toString copy, so any spans already on the layout text are
        // replaced by these two.
        binding.firstTipText.setText(spannableString);

        SpannableString spannableString1 = new SpannableString(binding.secondTipText.getText().toString());
        spannableString1.setSpan(new RelativeSizeSpan(1.1538461f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(SkinResourceManager.getInstance().getColor(R.color.color_set_main)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.secondTipText.setText(spannableString1);

        SpannableString spannableString2 = new SpannableString(binding.thirdTipText.getText().toString());
        spannableString2.setSpan(new RelativeSizeSpan(1.1538461f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(SkinResourceManager.getInstance().getColor(R.color.color_set_main)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.thirdTipText.setText(spannableString2);
        KGLog.printVersionAndChannel();
    }

    /**
     * The close action of the drive view hands off to the base fragment's finish().
     */
    @Override
    protected void onDriveViewCloseClick() {
        finish();
    }

}
