/*
 * A variant of LoginKgQRCodeView that fetches its QR code directly from AuthApi with a package
 * name rather than through QRCodeCacheManager. It decodes the returned Base64 image instead of
 * encoding text, and it polls checkWxaLoginAuth with the ticket. Display, polling, the user info
 * fetch and loginResult are inherited unchanged. setInterruptLogin throws, so mIsInterruptLogin
 * keeps its false default and a successful scan never reaches onLoginInterrupt.
 */
package com.zaltatro.ultimatetv.widgets.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.qrcode.QRCodeUtil;

import io.reactivex.Observable;

/**
 * 酷狗微信小程序扫码登录<br/>
 * 注意：微信小程序扫码登录不支持挂起机制 <br/>
 * 仅支持单用户登录，即新的登录用户登录后，之前的登录用户信息会清除
 */
@Deprecated
@Keep
public class LoginWxaQRCodeView extends LoginKgQRCodeView {

    private static final String TAG = LoginWxaQRCodeView.class.getSimpleName();
    /**
     * Read at the moment loadQRCodeUrl builds the request, so setPackageName must be called before
     * the code loads to take effect.
     */
    private String mPackageName = "";

    public LoginWxaQRCodeView(@NonNull Context context) {
        super(context);
    }

    public LoginWxaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWxaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        super.setLoginCallback(callback);
    }

    @Override
    public void reloadQRCode() {
        super.reloadQRCode();
    }

    @Override
    public void setLoadWhenVisible(boolean loadWhenVisible) {
        super.setLoadWhenVisible(loadWhenVisible);
    }

    @Override
    @Deprecated
    public void setInterruptLogin(boolean enable, LoginInterruptCallback callback) {
        // Throws instead of calling super, so interrupt login stays off and handleAuthResult goes
        // straight to loginResult.
        throw new RuntimeException("LoginWxaQRCodeView not support setInterruptLogin.");
    }

    @Override
    protected Bitmap createQRCodeBitmap(KgQRCodeUrl kgQRCodeUrl) {
        // Treats the getQrcode field as a Base64 image, where the base class encodes that field as
        // text.
        return QRCodeUtil.QRCodeBase64ToBitmap(kgQRCodeUrl.getQrcode());
    }

    /**
     * 检查用户是否在App中点击扫码完成登录
     *
     * @param ticket 二维码链接的ticket字段
     */
    @Override
    protected Observable<Response<UserAuth>> checkAuth(String ticket) {
        return AuthApi.checkWxaLoginAuth(ticket);
    }

    /**
     * 请求扫码登录二维码需要传入包名
     *
     * @return 扫码登录的二维码
     */
    @Override
    protected Observable<Response<KgQRCodeUrl>> loadQRCodeUrl() {
        // Asks AuthApi directly each time, so a reload always makes a new request with the current
        // mPackageName.
        return AuthApi.getWxaLoginQRCode(mPackageName);
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void release() {
        super.release();
    }
}
