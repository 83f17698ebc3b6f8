/*
 * A variant of LoginKgQRCodeView that loads its QR code through
 * QRCodeCacheManager.getWxoaLoginQRCode and polls checkWxoaLoginAuth with the ticket. It also
 * labels login traces with its own getLoginType. Image creation, polling, the user info fetch and
 * loginResult are inherited unchanged. setInterruptLogin throws without calling super, so
 * interrupt login stays off and handleAuthResult never calls onLoginInterrupt for this view.
 */
package com.zaltatro.ultimatetv.widgets.qrcode;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.entity.UserAuth;

import io.reactivex.Observable;

/**
 * 公众号扫码登录<br/>
 * 注意：微信公众号扫码登录不支持挂起机制 <br/>
 * 仅支持单用户登录，即新的登录用户登录后，之前的登录用户信息会清除
 */
@Keep
public class LoginWxoaQRCodeView extends LoginKgQRCodeView {

    private static final String TAG = LoginWxoaQRCodeView.class.getSimpleName();

    public LoginWxoaQRCodeView(@NonNull Context context) {
        super(context);
    }

    public LoginWxoaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWxoaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Throwing keeps mIsInterruptLogin at its false default, because only the base method sets
        // it.
        throw new RuntimeException("LoginWxoaQRCodeView not support setInterruptLogin.");
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        super.setLoginCallback(callback);
    }

    /**
     * 检查用户是否在App中点击扫码完成登录
     *
     * @param ticket 二维码链接的ticket字段
     */
    @Override
    protected Observable<Response<UserAuth>> checkAuth(String ticket) {
        return AuthApi.checkWxoaLoginAuth(ticket);
    }

    /**
     * 公众号扫码登录二维码
     */
    @Override
    protected Observable<Response<KgQRCodeUrl>> loadQRCodeUrl() {
        return QRCodeCacheManager.getInstance().getWxoaLoginQRCode();
    }

    @Override
    protected String getLoginType() {
        // Passed to SdkTraceHelper.traceLogin in loginResult in place of the base label.
        return "微信登录";
    }

    @Override
    public void release() {
        super.release();
    }
}
