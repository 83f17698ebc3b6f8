/*
 * Shows a mini-program QR code in two stages: it asks WxAppletManager for an identity code, then
 * fetches the QR image for that code from AuthApi on an IO scheduler and shows it on the main
 * thread. Three disposables hold the shared async state: a 20-second local timeout for the
 * identity code, the image request, and an expiry timer that runs for the validity the identity
 * callback supplies. Every failure path disposes all three, hides the progress bar and reports an
 * error code to the optional Callback.
 */
package com.zaltatro.ultimatetv.widgets.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KtvWxaQRCode;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.qrcode.QRCodeUtil;
import com.zaltatro.ultimatetv.util.CallbackUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * ktv 小程序二维码 view
 * 先获取身份码，再根据身份码获取二维码
 */
@Keep
public class KtvWxaQRCodeView extends BaseQRCodeView {

    private static final String TAG = KtvWxaQRCodeView.class.getSimpleName();

    /**
     * Optional listener; each notification checks it for null first, so the view works without
     * one.
     */
    private Callback mCallback;
    private Disposable mGetWxaQRCodeDisposable;
    private Disposable mGetIdTimeoutDisposable;
    /**
     * Completes after the identity code's validity runs out, and that completion shows the expired
     * overlay.
     */
    private Disposable mCodeExpireDisposable;

    public KtvWxaQRCodeView(@NonNull Context context) {
        super(context);
    }

    public KtvWxaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvWxaQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 加载二维码
    @Override
    protected void loadQRCode() {
        // 先获取身份码，再根据身份码获取二维码
        WxAppletManager.getInstance().getIdentityCode(mWxaCallback);
        // Cancels the timers and the request left from an earlier load before arming a fresh
        // identity timeout, so a stale expiry or response cannot act on the new load.
        disposeAll();
        // If no identity code arrives within 20 seconds, onIdTimeout reports error -1.
        startIdTimeout(); // 本地超时处理
    }

    @Override
    public void release() {
        super.release();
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
    protected void disposeAll() {
        RxUtil.dispose(mCodeExpireDisposable);
        RxUtil.dispose(mGetWxaQRCodeDisposable);
        RxUtil.dispose(mGetIdTimeoutDisposable);
    }

    @Override
    protected void onViewDestroy() {
        disposeAll();
        // Drops the manager's callback so identity results stop reaching this destroyed view.
        WxAppletManager.getInstance().setCallback(null);
    }

    @Override
    protected void onReloadTooFrequently() {
        KGLog.d(TAG, "onReloadTooFrequently");
        // Hands the listener to CallbackUtil with notifyTooFrequent, which reports error -20.
        CallbackUtil.catchAndCheckNull(mCallback, KtvWxaQRCodeView::notifyTooFrequent);
    }

    private static void notifyTooFrequent(KtvWxaQRCodeView.Callback cb) {
        cb.loadError(-20, "调用重新加载太频繁");
    }

    private final WxAppletManager.IdentityCallback mWxaCallback = new WxAppletManager.IdentityCallback() {
        @Override
        public void onIdentityCodeReceived(String identifyCode, long timeout) {
            // The QR request is started before the listener hears that the identity-code step has
            // ended.
            getQRCode(identifyCode, timeout);
            if (null != mCallback) {
                mCallback.getIdentifyCodeEnd();
            }
        }

        @Override
        public void onDisconnected() {
            // Loss of connection is reported as error -9 and cancels all pending work.
            loadQRCodeFailed(-9, "无网络，请检查网络");
        }

        @Override
        public void bindSuccess() {
            if (null != mCallback) {
                mCallback.bindSuccess();
            }
        }
    };

    private void getQRCode(String identifyCode, long validity) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getQRCode, identifyCode: " + identifyCode + ", validity: " + validity);
        }
        // 先取消本地超时处理
        RxUtil.dispose(mGetIdTimeoutDisposable);

        // A code of "0" is treated like an empty one and fails with -1 before any timer is armed.
        if (TextUtils.isEmpty(identifyCode) || "0".equals(identifyCode)) {
            loadQRCodeFailed(-1, "二维码加载失败，请重试(identifyCode empty)");
            return;
        }
        // 有效期
        RxUtil.dispose(mCodeExpireDisposable);
        // Observable.timer emits once and then completes; only the completion handler acts, so
        // with validity 300 the expired overlay appears 300 seconds after the code was received.
        mCodeExpireDisposable = Observable.timer(validity, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(KtvWxaQRCodeView::onExpireTick, KtvWxaQRCodeView::onExpireError, this::onExpireTimer);
        // 根据身份码，获取二维码
        RxUtil.dispose(mGetWxaQRCodeDisposable);
        // canRetry true allows a single delayed retry inside handleQRCodeResponse; the bitmap is
        // shown on the main thread, and any error ends in loadQRCodeFailed with the throwable's
        // message.
        mGetWxaQRCodeDisposable = getQRCode(identifyCode, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBitmapReady, this::onGetIdError);
    }

    private static void onExpireTick(Long aLong) throws Exception {
        // do nothing
    }

    private static void onExpireError(Throwable throwable) throws Exception {

    }

    private void onExpireTimer() throws Exception {
        onQRCodeExpired();
    }

    private void onBitmapReady(Bitmap bitmap) throws Exception {
        showQRCode(bitmap);
    }

    private void onIdTimeout() throws Exception {
        loadQRCodeFailed(-1, "加载超时，请重试");
    }

    private static void onIdTimeoutTick(Long aLong) throws Exception {

    }

    private static void onIdTimeoutError(Throwable throwable) throws Exception {

    }

    private void onGetIdError(Throwable throwable) throws Exception {
        loadQRCodeFailed(-1, throwable.getMessage());
    }

    private void loadQRCodeFailed(int error, String errMsg) {
        KGLog.d(TAG, "loadQRCodeFailed, code: " + error + ", msg: " + errMsg);
        // Disposing everything here also stops the expiry timer, so a failed load does not later
        // switch to the expired state.
        disposeAll();
        mPbLoading.setVisibility(View.GONE);
        if (null != mCallback) {
            mCallback.loadError(error, errMsg);
        }
    }

    private void onQRCodeExpired() {
        mPbLoading.setVisibility(View.GONE);
        mFlExpired.setVisibility(View.VISIBLE);
        if (null != mCallback) {
            mCallback.onQRCodeExpired();
        }
    }

    /**
     * Hides the expired overlay as well, so a successful reload replaces a code that had expired.
     */
    private void showQRCode(Bitmap qrCode) {
        mFlExpired.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
        mIvQRCode.setImageBitmap(qrCode);
        if (null != mCallback) {
            mCallback.onQRCodeDisplay();
        }
    }

    private void startIdTimeout() {
        RxUtil.dispose(mGetIdTimeoutDisposable);
        // 加载身份码超时
        mGetIdTimeoutDisposable = Observable.timer(20L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(KtvWxaQRCodeView::onIdTimeoutTick, KtvWxaQRCodeView::onIdTimeoutError, this::onIdTimeout);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * The timer value is ignored; the second request runs with canRetry false, so it cannot
     * schedule another retry.
     */
    private ObservableSource<Bitmap> retryQRCode(String identifyCode, Long time) throws Exception {
        return getQRCode(identifyCode, false);
    }

    private Observable<Bitmap> getQRCode(String identifyCode, boolean canRetry) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getQRCode, identifyCode: " + identifyCode + ", isNeedRetry: " + canRetry);
        }
        // The network call runs on the IO scheduler, and flatMap turns each response into a
        // bitmap, a delayed retry or an error.
        return AuthApi.fetchWxaQRCode(identifyCode)
                .subscribeOn(KGSchedulers.io())
                .flatMap((response) -> handleQRCodeResponse(canRetry, identifyCode, response));
    }

    private ObservableSource<Bitmap> handleQRCodeResponse(boolean canRetry, String identifyCode, Response<KtvWxaQRCode> response) throws Exception {
        // The QR payload is Base64 text that QRCodeUtil decodes into a Bitmap.
        if (response.isSuccess() && null != response.getData()) {
            return Observable.just(QRCodeUtil.QRCodeBase64ToBitmap(response.getData().getQrcode()));
        }
        // Only the first attempt may retry, so code 200305 leads to at most two requests: the
        // original and one more after a 1-second delay.
        if (canRetry && response.getCode() == 200305) { // 返回 200305 时延迟 1 秒再取一次二维码
            return Observable.timer(1L, TimeUnit.SECONDS).flatMap((time) -> retryQRCode(identifyCode, time));
        }
        // Any other outcome, including a success without data, becomes an error carrying the
        // response's string form.
        return Observable.error(new Exception("getQRCode failed! response: " + response));
    }

    @Keep
    public interface Callback {

        void onQRCodeDisplay();

        void onQRCodeExpired();

        void loadError(int error, String errorMsg);

        void bindSuccess();

        void getIdentifyCodeEnd();
    }
}
