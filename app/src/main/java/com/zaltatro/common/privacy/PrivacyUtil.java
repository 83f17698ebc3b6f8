/*
 * Resolves the display text of each protocol, converts HTML into styled text and shows the
 * simplified privacy dialog. getPrivacyText maps an integer type to a protocol id and asks
 * PrivacyProtocolManager for that id's current version. It compares that version with the version
 * bundled in the app: if the bundle is as new or newer, it reads the raw resource. Otherwise it
 * uses the content stored in the database and falls back to the raw resource when that content is
 * empty. Raw resources are read fully into bytes and decoded as UTF-8. showPrivacyDialog builds
 * its content from type 8 through the same path.
 */
package com.zaltatro.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class PrivacyUtil {
    private static final String LOG_TAG = "PrivacyUtil";

    public static Spanned fromHtml(Context context, String content) {
        // FROM_HTML_MODE_LEGACY exists from API 24; older releases only have the one-argument
        // form, which parses in that legacy way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(content);
        }
    }

    /**
     * Returns an empty string for a null context and null for a type outside 1 to 8. When a raw
     * read throws IOException it returns null or an empty string, and otherwise the chosen text.
     */
    public static String getPrivacyText(Context context, int type) {
        if (context == null) {
            return "";
        }
        String text = null;
        try {
            // Type to protocol id: 3 uses "14", 1 uses "7", 2 uses "3", 4 uses "11", 6 uses "13",
            // 5 uses "16", 8 uses "10" and 7 uses "12". Each branch pairs the id with its bundled
            // version constant and raw resource.
            switch (type) {
                case 3:
                    KGLog.d(LOG_TAG, "KGWebConstant.OPEN_FLAG_PRIVACY  = 3");
                    // Worked case: with no saved "14" version the default 6 is returned, 6 >= 6
                    // holds and the bundled text is read. After a saved version of 7 the check
                    // fails, and the stored content is used instead.
                    if (PrivacyProtocolManager.PRIVACY_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("14")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_14_privacy, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("14");
                        // An empty database entry, for example before the content has been saved,
                        // falls back to the bundled text rather than showing nothing.
                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_14_privacy, context);
                        }
                    }
                    break;
                case 1:
                    if (PrivacyProtocolManager.COPYRIGHT_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("7")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_7_copyright_ios, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("7");
                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_7_copyright_ios, context);
                        }
                    }
                    break;
                case 2:
                    if (PrivacyProtocolManager.SERVICE_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("3")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_3_service, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("3");
                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_3_service, context);
                        }
                    }
                    break;
                case 4:
                    // For "11" no case in the default table applies, so without a saved version
                    // the default is 6. Then 2 >= 6 fails, and the stored content is tried first
                    // even on a fresh install.
                    if (PrivacyProtocolManager.INFO_GAIN_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("11")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_11_info_gain, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("11");

                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_11_info_gain, context);
                        }
                    }
                    break;
                case 6:
                    if (PrivacyProtocolManager.APP_PERMISSIONS_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("13")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_13_app_permissions, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("13");
                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_13_app_permissions, context);
                        }
                    }
                    break;
                case 5:
                    if (PrivacyProtocolManager.THIRD_SDK_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("16")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_16_third_sdk, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("16");
                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_16_third_sdk, context);
                        }
                    }
                    break;
                case 8:
                    if (PrivacyProtocolManager.SIMPLE_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("10")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_10_privacy_simple, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("10");
                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_10_privacy_simple, context);
                        }
                    }
                    break;
                case 7:
                    if (PrivacyProtocolManager.PRIVACY_EXTRACT_VERSION >= PrivacyProtocolManager.getInstance().getProtocolVersion("12")) {
                        text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_12_privacy_extract, context);
                    } else {
                        text = PrivacyProtocolManager.getInstance().getProtocolContent("12");
                        if (TextUtils.isEmpty(text)) {
                            text = PrivacyUtil.readRawText(ResourceIds.StringResources.n_12_privacy_extract, context);
                        }
                    }
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 读取 raw 资源文件
     */
    public static byte[] readRawResource(int id, Context context) throws IOException {

        // openRawResource throws Resources.NotFoundException for an unknown id, which is not an
        // IOException, so it passes through the catch in getPrivacyText.
        InputStream inputStream = context.getResources().openRawResource(id);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        try {
            // Reads chunks of up to 4 KB until read returns -1; n is the count actually read, so a
            // short final chunk is copied exactly.
            while (-1 != (n = inputStream.read(buffer, 0, buffer.length))) {
                outStream.write(buffer, 0, n);
            }
        } finally {
            // The input stream is closed even when a read fails; the byte output stream holds no
            // system resource and needs no close.
            inputStream.close();
        }
        return outStream.toByteArray();
    }

    public static void sendOpenDialogBroadcast(@NonNull Context context, String title, String url, int flag) {
        // A receiver of the "open_dialog" action must read the extras under exactly these keys:
        // "title", "openurl" and "openFlag".
        Intent intent = new Intent("open_dialog");
        intent.putExtra("title", title);
        intent.putExtra("openurl", url);
        intent.putExtra("openFlag", flag);
        BroadcastUtil.sendBroadcast(intent);
    }

    public static boolean enabled = true;

    public static void showPrivacyDialog(@NonNull Activity activity, @NonNull Runnable agreeRunnable) {
        // Type 8 maps to protocol id "10", and that id's current version is also passed into the
        // dialog info below.
        String privacyContent = getPrivacyText(activity, 8);
        PrivacyInfo simplePrivacyInfo = new PrivacyInfo(
                PrivacyProtocolManager.getInstance().getProtocolVersion("10"),
                "温馨提示",
                1,
                privacyContent,
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;请放心，蓝鲸播放器将依据相关法律法规保障您的信息安全，我们会严格按照" +
                        "<a href=\"https://m.example/html/service.html\">《用户协议》</a>和" +
                        "<a href=\"https://m.example/html/privacy.html\">《隐私政策》</a>的约定使用和保护您的个人信息。<br><br>" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;您需要同意前述协议和政策才能继续使用蓝鲸播放器的相关服务。", true);
        PrivacyDialog privacyDialog = new PrivacyDialog(activity, simplePrivacyInfo, agreeRunnable);
        // The dialog is shown only while the activity is not finishing, since adding a window for
        // a finishing activity can fail.
        if (!activity.isFinishing()) {
            privacyDialog.show();
        }
    }

    public static String readRawText(int rawId, Context activity) throws IOException {
        byte[] data = PrivacyUtil.readRawResource(rawId, activity);
        // Raw protocol files must be UTF-8 encoded; any other encoding would decode into wrong
        // characters.
        return new String(data, Charset.forName("UTF-8"));
    }

    public static boolean isPolicyAgreed() {
        return PrivacyProtocolManager.getInstance().isPrivacyAgreed();
    }
}
