/*
 * Uploads the app's xlog files. It synchronously flushes the logger, zips the files in the log
 * directory whose names end in .xlog, and signs the request with an MD5 over the app key, the
 * sorted query parameters and the zip bytes. It then POSTs the zip through Retrofit. On status 1
 * it clears the log directory and sends a separate crash-style report through HttpUtil on a
 * background executor. Progress and failures appear as toasts posted to the UI thread, and the
 * package-private static methods forward to the private helpers.
 */
package com.zaltatro.android.auto.network;

import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.BuildConfig2;
import com.zaltatro.android.auto.utils.HttpUtil;
import com.zaltatro.android.auto.utils.UploadResultUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.DeviceInfoUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.Md5Helper;
import com.zaltatro.common.utils.StreamUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.datacollect.util.ThreadUtil;
import com.zaltatro.ultimatetv.UltimateTv;
import archive.LogCompressor;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class LogUpdateApi {
    /**
     * The query parameters, including the signature, go into the URL via QueryMap, and the zip
     * bytes are the raw request body.
     */
    public interface LogUploadService {
        @POST("/networkdetect/upload_v2")
        Observable<LogBean> upload(@QueryMap HashMap<String, Object> params, @Body RequestBody body);
    }

    /**
     * Response body; uploadLog reads only status and treats 1 as success.
     */
    public static class LogBean {
        int status;
        int errorcode;
    }

    /**
     * Deletes each entry in the log directory whose path does not end in "map3", which includes
     * the .xlog files and the generated zip; the entries are collected first and then deleted.
     */
    private static void deleteNonMp3Files() {
        File logDir = new File(CommonConstants.LOG_DIR);
        if (logDir.exists() && logDir.isDirectory()) {
            List<File> files = new ArrayList<>();
            for (File file : logDir.listFiles()) {
                if (!file.getAbsolutePath().endsWith("map3")) {
                    files.add(file);
                }
            }
            Iterator<File> iterator = files.listIterator();
            while (iterator.hasNext()) {
                iterator.next().delete();
            }
        }
    }

    /**
     * Builds the text content for reportCrash: a label, the upload time in "yyyy-MM-dd HH:mm"
     * form, a newline, the version code, and then the mid on a new line prefixed "imei:".
     */
    private static String buildLogHeader() {
        StringBuilder log = new StringBuilder();

        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = sdf.format(d);

        log.append("普通日志：");
        log.append("上传时间：" + dateStr);
        log.append("\n");

        //版本
        int version = DeviceInfoUtil.getVersionCode(KGCommonApplication.getContext());
        log.append("版本：");
        log.append(version);

        //本机imei
        String imei = SystemUtils.getMid(KGCommonApplication.getContext());
        log.append("\nimei:" + imei);
        return log.toString();
    }

    /**
     * Builds the crash-report parameters on the calling thread; only the GET to the configured
     * crash URL with cmd=501 runs on the ThreadUtil executor.
     */
    private static void reportCrash() {
        final String content = buildLogHeader();
        final String crashUrl = KGConfigManager.getInstance().getConfig(CommonConfigKeys.utilmodule_url_crash);
        // Hashtable throws NullPointerException on a null value, so every value put below must be
        // non-null or this method throws before the request is scheduled.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("iscrash", "1");
        params.put("content", content);
        String platId = DeviceInfoUtil.getPlatform(KGCommonApplication.getContext());
        // Falls back to the configured platform id when the device reports none, the same rule
        // uploadLog uses.
        if (TextUtils.isEmpty(platId))
            platId = KGConfigManager.getInstance().getConfig(CommonConfigKeys.usersdkparam_platId);
        params.put("plat", platId);

        params.put("mode", DeviceInfoUtil.getModel());
        params.put("version", String.valueOf(DeviceInfoUtil.getVersionCode(KGCommonApplication.getContext())));
        String imei = DeviceInfoUtil.getImei(KGCommonApplication.getContext());
        params.put("imsikey", DeviceInfoUtil.getImsiKey());
        params.put("imeicrypt", DeviceInfoUtil.encryptImei(imei));

        params.put("nettype", SystemUtil.getNetworkType(KGCommonApplication.getContext()));
        params.put("sys", DeviceInfoUtil.getSystemVersion());
        params.put("preversion", String.valueOf(AppPrefs.getPreVersion()));
        params.put("uid", "" + AppPrefs.getKugouUserId());
        params.put("deviceid", CommonSettingPrefs.getInstance().getDeviceId());
        params.put("ctype", String.valueOf(0));
        params.put("gitversion", DeviceInfoUtil.getGitVersion());
        params.put("feedbacktype", String.valueOf(2));


        ThreadUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String response = "";
                // Any exception from the GET ends the task without logging.
                try {
                    response = new HttpUtil().get(crashUrl + "?cmd=501", params);
                } catch (Exception e) {
                    return;
                }
                // The response is cut to its outermost {...} span before parsing; a null result
                // means an empty or non-JSON response, status "0", or a missing fid.
                UploadResultUtils.UploadResult uploadResult = parseUploadResponse(extractJson(response));
                KGLog.e("b65536", "response = " + uploadResult);
                if (uploadResult == null)
                    return;
                TextUtils.isEmpty(uploadResult.getMessage());
            }
        });
    }

    /**
     * Returns the text from the first '{' to the last '}' inclusive, so "ok{"a":1}x" gives
     * "{"a":1}". It returns an empty string when the input is empty, either brace is missing, or
     * the last '}' comes before the first '{' as in "}{".
     */
    private static String extractJsonObject(String str) {
        if (TextUtils.isEmpty(str))
            return "";

        boolean mightHaveJson = str.contains("{") && str.contains("}");

        if (!mightHaveJson)
            return "";

        int firstBracket = str.indexOf("{");
        int lastBracket = str.lastIndexOf("}");

        if (firstBracket < 0 || lastBracket < 0 || firstBracket >= lastBracket)
            return "";

        return str.substring(firstBracket, lastBracket + 1);
    }

    /**
     * Returns null for empty content, for status "0", or on a JSONException (malformed JSON,
     * missing status or missing fid); otherwise the result carries only fid. Android's getString
     * converts a numeric status to text, so 0 also matches "0".
     */
    private static UploadResultUtils.UploadResult parseUploadResult(String content) {
        UploadResultUtils.UploadResult uploadResult = new UploadResultUtils.UploadResult();
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            JSONObject json = new JSONObject(content);
            if ("0".equals(json.getString("status")))
                return null;
            uploadResult.setFid(json.getString("fid"));
        } catch (JSONException e) {
            uploadResult = null;
        }
        return uploadResult;
    }

    /**
     * Reads the whole file into memory. It returns null when the path is empty, the file is
     * missing or is a directory, or reading fails; read failures are reported through
     * KGLog.uploadException.
     */
    private static byte[] readFileBytes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        byte[] data = null;
        if (file.exists() && !file.isDirectory()) {
            try {
                data = StreamUtil.toByteArray(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                KGLog.uploadException(e);
            } catch (Exception e) {
                KGLog.uploadException(e);
            }
        }
        return data;
    }

    /**
     * MD5 over the app key bytes, the sorted key=value string in UTF-8, the data, and the key
     * bytes again; the key uses the platform default charset. For params {b=2, a=1} the input is
     * key + "a=1b=2" + data + key. It returns an empty string if writing to the stream throws
     * IOException.
     */
    private static String computeSignature(Map<String, ?> params, byte[] data) {
        String paramArg = buildQueryString(params);
        byte[] key = KGConfigManager.getInstance().getConfig(CommonConfigKeys.usersdkparam_appkey).getBytes();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            bos.write(key);
            bos.write(paramArg.getBytes(StandardCharsets.UTF_8));
            bos.write(data);
            bos.write(key);
            bos.flush();
            byte[] signData = bos.toByteArray();
            return Md5Helper.getMd5(signData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeIO(bos);
        }

        return "";
    }

    /**
     * Returns an empty string for a null or empty map, so the signature then covers only the key,
     * the data and the key.
     */
    private static String buildQueryString(Map<String, ?> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            appendSortedParams(params, sb);
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Sorts keys in natural String order and appends each as key=value with no separator between
     * pairs, skipping empty keys. In this order "_t" sorts before lowercase keys such as "appid",
     * and {type=3, ext=zip} yields "ext=ziptype=3". Values are appended via String.valueOf, so a
     * Long becomes its decimal digits and null becomes "null".
     */
    private static void appendSortedParams(Map<String, ?> params, StringBuilder builder) {
        List<String> keySet = new ArrayList(params.keySet());
        Collections.sort(keySet);
        Iterator iterator = keySet.iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!TextUtils.isEmpty(key)) {
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key));
            }
        }

    }

    /**
     * Flushing, zipping and file reading run synchronously on the calling thread, and only the
     * toasts are posted to the UI thread. The numbered failure toasts are: 1 when the log
     * directory is missing, 2 when there are no .xlog files, and 3 when the zip was not produced.
     */
    public static void uploadLog() {
        showToast("开始上传");
        // Flushes buffered entries first so the .xlog files contain the latest lines before they
        // are listed and zipped.
        Log.appenderFlush(true);
        File logDir = new File(CommonConstants.LOG_DIR);
        if (!logDir.exists()) {
            showToast("日志上传失败：1");
            return;
        }

        List<File> logFiles = new ArrayList<>();
        for (File file : logDir.listFiles()) {
            if (file.getAbsolutePath().endsWith(".xlog"))
                logFiles.add(file);
        }
        if (logFiles.isEmpty()) {
            showToast("上传失败：2");
            return;
        }

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String d = sdf.format(date);

        // The name is <yyyyMMddHHmm>-<channel id>.zip, appended to LOG_DIR with no separator
        // added. The zip is created after the file list is taken, so it is never zipped into
        // itself.
        File zipFile = new File(CommonConstants.LOG_DIR.concat(d).concat("-")
                .concat(SystemUtils.getChannelID(KGCommonApplication.getContext()).concat(".zip")));

        new LogCompressor().zipFiles(logFiles, zipFile.getAbsolutePath());
        if (!zipFile.exists()) {
            showToast("上传失败：3");
            return;
        }

        // Archives under 5000 bytes are not uploaded and stay on disk.
        if (zipFile.length() < 5000) {
            showToast("当前日志信息太少，请重复操作有问题的步骤再点击上传");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        //mid
        params.put("mid", SystemUtils.getMid(KGCommonApplication.getContext()));
        //平台ID
        String platformId = DeviceInfoUtil.getPlatform(KGCommonApplication.getContext());
        if (TextUtils.isEmpty(platformId)) {
            platformId = KGConfigManager.getInstance().getConfig(CommonConfigKeys.usersdkparam_platId);
        }
        params.put("platform_id", platformId);

        // userid is added only for a logged-in user, so the signed key set differs between
        // logged-in and anonymous uploads.
        if (UltimateTv.getInstance().isLogin()) {
            params.put("userid", UltimateTv.getInstance().getLoginUser().getUserId());
        }
        params.put("appid", SystemUtil.getAppId());
        // clienttime and _t come from separate clock reads and may differ by a millisecond.
        params.put("clienttime", System.currentTimeMillis());
        params.put("clientver", BuildConfig2.CLIENT_VERSION_CODE);
        params.put("ver", BuildConfig2.CLIENT_VERSION_CODE);
        params.put("_t", System.currentTimeMillis());
        params.put("apikey", "and01");
        params.put("ext", "zip");
        params.put("dfid", CommonSettingPrefs.getInstance().getDeviceId());
        params.put("type", 3);
        //签名
        byte[] data = readFileBytes(zipFile.getAbsolutePath());
        String signature = computeSignature(params, data);
        params.put("signature", signature);

        try {
            // The bytes that were signed are the ones sent as the octet-stream body. The
            // surrounding try catches only exceptions thrown while building or subscribing, and
            // request failures arrive in the error Consumer.
            ApiClient.getRetrofit().create(LogUploadService.class).upload(params, RequestBody.create(MediaType.parse("application/octet-stream"), data)).subscribe(new Consumer<LogBean>() {
                @Override
                public void accept(LogBean shortLinkBean) throws Exception {
                    // On success it deletes the log directory contents, including this zip and the
                    // .xlog files, and then sends the crash-style report.
                    if (shortLinkBean.status == 1) {
                        showUploadMessage("上传成功");
                        cleanLogDir();
                        sendCrashReport();
                    } else {
                        showUploadMessage("上传失败");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    KGLog.e("LogUpdateApi", throwable.toString());
                    showUploadMessage("上传失败");
                }
            });
        } catch (Exception e) {
            KGLog.e("LogUpdateApi", e.toString());
        }
    }

    static void cleanLogDir() {
        deleteNonMp3Files();
    }

    static String extractJson(String rawResponse) {
        return extractJsonObject(rawResponse);
    }

    static UploadResultUtils.UploadResult parseUploadResponse(String jsonPayload) {
        return parseUploadResult(jsonPayload);
    }

    static void showUploadMessage(String message) {
        showToast(message);
    }

    /**
     * Called by uploadLog after a successful upload.
     */
    static void sendCrashReport() {
        reportCrash();
    }

    /**
     * Posts the toast to the UI thread so any thread can call it; the message is captured by the
     * Runnable.
     */
    private static void showToast(String message) {
        ThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.makeText(KGCommonApplication.getContext(), message).show();
                    }
                }
        );
    }
}
