/*
 * Builds the report pairs for a login attempt from a LoginRecord, writing them directly into the
 * inherited keyValueList instead of going through AbsFunctionTask. The record decides the
 * login-method label, the success or failure fields and the new-user fields. The device maker
 * comes from Build. The record must be non-null, because every step reads it.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.ultimatetv.data.entity.LoginRecord;
import com.zaltatro.ultimatetv.util.KGLog;

public class LoginBiTask extends AbstractTraceTask {
    public static final int LOGIN_WAY_DEFAULT = 1;
    public static final int LOGIN_WAY_DEFAULT_ALT = 3;
    public static final int LOGIN_TIMEOUT_SECONDS = 36;

    public static final int LOGIN_TYPE_ACCOUNT     = 1;
    public static final int LOGIN_TYPE_QUICK       = 2;
    public static final int LOGIN_TYPE_APP_ACCOUNT = 3;
    public static final int LOGIN_TYPE_PHONE = 4;
    public static final int LOGIN_TYPE_THIRD_PARTY = 5;

    private LoginRecord loginRecord;

    public LoginBiTask(Context context, LoginRecord loginRecord) {
        super(context);
        this.loginRecord = loginRecord;
    }

    @Override
    protected void assembleKeyValueList() {
        if (KGLog.DEBUG){
            KGLog.d("devuser_login_bi", "key value line : a=8" +
                    " logintask path : " + loginRecord.getSourcePath());
        }

        keyValueList.addInt("a", StatFunction.LOGIN.getCode()); //功能代码
        keyValueList.addString("b", StatFunction.LOGIN.getName()); // 业务名字
        keyValueList.addString("ft", "统计"); // 功能类型

        // Only types 5, 3 and 4 set r; account login, quick login and any other type leave it out.
        if (loginRecord.getType() == LOGIN_TYPE_THIRD_PARTY) {
            keyValueList.addString("r", "第三方账号");  // 登录方式
        } else if (loginRecord.getType() == LOGIN_TYPE_APP_ACCOUNT) {
            keyValueList.addString("r", "示例账号");  // 登录方式
        } else if (loginRecord.getType() == LOGIN_TYPE_PHONE) {
            keyValueList.addString("r", "手机号码");
        }

        if (!TextUtils.isEmpty(loginRecord.getSourcePath())) {
            keyValueList.addString("fo", loginRecord.getSourcePath()); // 源页面
        }

        // An error code of -1 means success. On success ivar3 carries the login way when one is
        // present. On failure the same code goes into both ehc and ivar3.
        if (loginRecord.getErrorCode() == -1) {
            keyValueList.addString("fs", "成功"); // 登录结果
            String loginWay = loginRecord.getLoginWay();
            if (loginWay != null && !loginWay.isEmpty()) {
                keyValueList.addString("ivar3", loginRecord.getLoginWay());
            }
        } else {
            keyValueList.addString("fs", "异常"); // 登录结果
            keyValueList.addInt("ehc", loginRecord.getErrorCode()); // 错误码

            keyValueList.addInt("ivar3", loginRecord.getErrorCode()); // 错误码
        }
        // svar1 是否是老用户
        keyValueList.addString("svar1", loginRecord.isNewUser() ? "0" : "1");
        // Only new users get ivar1; svar1 above is "0" for them and "1" for everyone else.
        if (loginRecord.isNewUser()) {
            // ivar1  是否来自注册入口登录
            keyValueList.addString("ivar1", loginRecord.isFromRegister() ? "新注册入口登录" : "渠道自动登录");
        }
        // Build.MANUFACTURER 可能为 null
        String manufactrue = Build.MANUFACTURER;
        keyValueList.addString("svar2", manufactrue == null ? "unknown" : manufactrue);

        String sourceType = loginRecord.getSourceType();

        // An empty or null source type is reported under a fixed fallback label instead of being
        // dropped.
        keyValueList.addString("svar3", TextUtils.isEmpty(sourceType) ? "其他" : sourceType); // 登录类型
    }
}
