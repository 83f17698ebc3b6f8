/*
 * Shows a login QR code, polls the server until it is scanned, then completes the login and
 * reports the outcome. loadQRCode fetches the code URL off the main thread, and on success
 * loadQRCodeSuccess draws the image and startCheckKgAuth polls checkAuth every second with the
 * code's ticket. A successful poll saves the returned auth, fetches the user info and hands both
 * to handleAuthResult. That either finishes through loginResult or, when interrupt login is on and
 * a different user was logged in, passes both users to the host's LoginInterruptCallback, after
 * which the host can call loginUserAfterInterrupt. Three Disposable fields track the QR request,
 * the polling chain and the token refresh, and each is cancelled before it is replaced.
 */
package com.zaltatro.ultimatetv.widgets.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.RetryWhenHandler;
import com.zaltatro.ultimatetv.api.trace.SdkTraceHelper;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.entity.UserInfo;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.qrcode.QRCodeUtil;
import com.zaltatro.ultimatetv.util.CallbackUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

/**
 * 酷狗扫码登录界面
 */
@Keep
public class LoginKgQRCodeView extends BaseQRCodeView {

    /**
     * Includes hashCode so log lines from several instances can be told apart.
     */
    private final String TAG = LoginKgQRCodeView.class.getSimpleName() + hashCode();
    protected LoginCallback mCallback;
    private Disposable mAuthDisposable;
    private Disposable mGetQRCodeUrlDisposable;
    private Disposable mRefreshTokenDisposable;
    /**
     * Stays false unless setInterruptLogin enables it, and handleAuthResult reads it.
     */
    private boolean mIsInterruptLogin = false;
    protected LoginInterruptCallback mInterruptCallback;
    /**
     * The login user captured when polling starts. loginResult restores it on failure, and
     * handleAuthResult compares against it to detect an interrupt.
     */
    private User mPreUser;

    public LoginKgQRCodeView(@NonNull Context context) {
        super(context);
    }

    public LoginKgQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginKgQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancels the QR request and the polling chain but not mRefreshTokenDisposable, so
     * loginResult, which calls this, does not cut off a token refresh. That one is disposed only
     * in onViewDestroy, in refreshUserAuth, or before a new refresh.
     */
    @Override
    protected void disposeAll() {
        KGLog.d(TAG, "disposeAll");
        RxUtil.dispose(mAuthDisposable);
        RxUtil.dispose(mGetQRCodeUrlDisposable);
    }

    @Override
    protected void loadQRCode() {
        KGLog.d(TAG, "loadQRCode");
        // Cancels any earlier request and polling first, so a reload never leaves an old ticket
        // being polled.
        disposeAll();

        mGetQRCodeUrlDisposable = loadQRCodeUrl()
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleQRCodeResponse, this::handleQRCodeError);
    }

    /**
     * A success flag without data is treated as a failure and reports the response's own code and
     * message.
     */
    private void handleQRCodeResponse(Response response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            loadQRCodeSuccess((KgQRCodeUrl) response.getData());
        } else {
            loadQRCodeFailed(response.getCode(), response.getMsg());
        }
    }

    /**
     * Predicate for takeUntil: returning true ends polling after the current item. A successful
     * response ends it and still flows on to login. Code 200302 also ends it, shows the expired
     * overlay if isExpiredEnabled and notifies onQRCodeExpired, but the isAuthSuccess filter then
     * drops it, so no login result is sent. Any other failure returns false and polling continues.
     */
    private boolean checkQRCodeResponse(Response response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            return true;
        } else if (response.getCode() == 200302) {
            if (isExpiredEnabled) {
                mFlExpired.setVisibility(VISIBLE);
            }
            KGLog.d(TAG, "startCheckKgAuth, CODE_QRCODE_TIMEOUT");
            CallbackUtil.catchAndCheckNull(mCallback, LoginKgQRCodeView::notifyQRCodeExpired);
            return true;
        }
        return false;
    }

    private static void notifyQRCodeExpired(LoginCallback callback) {
        callback.onQRCodeExpired();
    }

    /**
     * Any IOException, including a socket timeout, maps to -9, and every other error maps to -1.
     */
    private void handleQRCodeError(Throwable throwable) throws Exception {
        loadQRCodeFailed(throwable instanceof IOException ? -9 : -1,
                throwable.getMessage());
    }

    @Override
    protected void onViewDestroy() {
        KGLog.d(TAG, "releaseView");
        disposeAll();
        RxUtil.dispose(mRefreshTokenDisposable);
    }

    @Override
    protected void onReloadTooFrequently() {
        KGLog.d(TAG, "onReloadTooFrequently");
        CallbackUtil.catchAndCheckNull(mCallback, LoginKgQRCodeView::notifyLoadTooFrequent);
    }

    /**
     * -20 调用重新加载太频繁
     */
    private static void notifyLoadTooFrequent(LoginCallback callback) {
        callback.loadError(-20, "调用重新加载太频繁");
    }

    /**
     * 获取二维码失败
     *
     * @param msg error msg
     */
    private void loadQRCodeFailed(int code, String msg) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "loadQRCodeFailed, code: " + code + ", msg: " + msg);
        }
        // Also ends any polling still attached to this view before the error is reported.
        disposeAll();
        CallbackUtil.catchAndCheckNull(mCallback, callback -> LoginKgQRCodeView.notifyLoadError(code, msg, callback));
    }

    private static void notifyLoadError(int code, String msg, LoginCallback callback) {
        callback.loadError(code, msg);
    }

    public void setLoginCallback(LoginCallback callback) {
        mCallback = callback;
    }

    @Override
    public void reloadQRCode() {
        super.reloadQRCode();
    }

    @Override
    public void setLoadWhenVisible(boolean loadWhenVisible) {
        super.setLoadWhenVisible(loadWhenVisible);
    }

    /**
     * 创建二维码Bitmap
     *
     * @param kgQRCodeUrl kgQRCodeUrl
     * @return 二维码Bitmap
     */
    protected Bitmap createQRCodeBitmap(KgQRCodeUrl kgQRCodeUrl) {
        // Encodes the getQrcode text into a bitmap. LoginWxaQRCodeView overrides this to decode a
        // Base64 image instead.
        return QRCodeUtil.createQRCodeBitmap(kgQRCodeUrl.getQrcode(), 470);
    }

    /**
     * 二维码加载成功
     *
     * @param kgQRCodeUrl 二维码地址
     */
    private void loadQRCodeSuccess(KgQRCodeUrl kgQRCodeUrl) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "loadQRCodeSuccess, kgQRCodeUrl: " + kgQRCodeUrl);
        }
        mPbLoading.setVisibility(GONE);

        Bitmap bitmap = createQRCodeBitmap(kgQRCodeUrl);
        // A radius of zero or less keeps the square bitmap. A positive radius wraps it in an
        // anti-aliased RoundedBitmapDrawable.
        if (getQrcodeCornerRadius() > 0) {
            //设置圆角的Bitmap
            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            //设置圆角的弧度
            circularBitmapDrawable.setCornerRadius(getQrcodeCornerRadius());
            //设置抗锯齿
            circularBitmapDrawable.setAntiAlias(true);
            mIvQRCode.setImageDrawable(circularBitmapDrawable);
        } else {
            mIvQRCode.setImageBitmap(bitmap);
        }

        CallbackUtil.catchAndCheckNull(mCallback, LoginKgQRCodeView::notifyQRCodeDisplay);
        // Polling starts only after the image is shown and the display callback has run, and it
        // uses the ticket from the same response.
        startCheckKgAuth(kgQRCodeUrl.getTicket());
    }

    private static void notifyQRCodeDisplay(LoginCallback callback) {
        callback.onQRCodeDisplay();
    }

    /**
     * 查询扫码结果
     *
     * @param ticket 二维码链接的ticket字段
     */
    protected void startCheckKgAuth(String ticket) {
        KGLog.d(TAG, "startCheckKgAuth");
        // Drops any earlier poll so only one ticket is checked at a time.
        RxUtil.dispose(mAuthDisposable);

        // One User object is shared by refreshUserAuth, which sets its auth, and handleAuthResult,
        // which adds its info and saves it.
        User user = new User();
        // A snapshot taken before the new auth is saved over the current user, so that a failure
        // can put it back.
        mPreUser = UserManager.getInstance().getLoginUser();
        // interval first emits after one second, then every second. flatMap starts each poll
        // without waiting for the previous one, so slow requests can overlap. retry resubscribes
        // on any error from the polling part and restarts the interval, while errors from the
        // later user info fetch reach handleAuthError. takeUntil ends polling on success or
        // expiry, and the filter passes only a success. The spinner is then shown on the main
        // thread before the user info fetch runs on an io thread.
        mAuthDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                .flatMap(aLong -> pollAuth(ticket, aLong))
                .subscribeOn(KGSchedulers.io())
                .retry(this::shouldRetryAuth)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(this::checkQRCodeResponse)
                .filter(LoginKgQRCodeView::isAuthSuccess)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showLoading)
                .observeOn(KGSchedulers.io())
                .flatMap(response -> refreshUserAuth(user, response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleAuthResult(user, response), this::handleAuthError);
    }

    private static boolean isAuthSuccess(Response response) throws Exception {
        return response.isSuccess() && response.getData() != null;
    }

    /**
     * The tick count is ignored, so every tick queries the same ticket again.
     */
    private ObservableSource<Response<UserAuth>> pollAuth(String ticket, Long aLong) throws Exception {
        return checkAuth(ticket);
    }

    /**
     * Subclasses override this to poll a different endpoint with the same ticket.
     */
    protected Observable<Response<UserAuth>> checkAuth(String ticket) {
        return AuthApi.checkKgLoginAuth(ticket);
    }

    /**
     * Always returns true, so polling errors never end the chain, and it keeps retrying until
     * disposed.
     */
    private boolean shouldRetryAuth(Throwable throwable) throws Exception {
        KGLog.d(TAG, "startCheckKgAuth, retry throwable: " + throwable.getLocalizedMessage());
        return true;
    }

    /**
     * Runs on an io thread and first cancels any pending token refresh. The auth is saved to
     * UserManager before user info is requested. If the login then fails, loginResult undoes this
     * by restoring mPreUser or clearing the user.
     */
    private ObservableSource<Response<UserInfo>> refreshUserAuth(User user, Response response) throws Exception {
        KGLog.d(TAG, "startCheckKgAuth, flatMap response: " + response);
        RxUtil.dispose(mRefreshTokenDisposable);
        user.setUserAuth((UserAuth) response.getData());
        UserManager.getInstance().saveUserAuth((UserAuth) response.getData());
        return AuthApi.getUserInfo().retryWhen(new RetryWhenHandler(2));
    }

    /**
     * On a successful info response the combined user is saved first. If interrupt login is on, a
     * previous user exists and the user ids differ ignoring case, both users go to
     * mInterruptCallback and no loginResult is sent yet. Otherwise code 0 is reported. A failed
     * info response reports its own code.
     */
    private void handleAuthResult(User user, Response response) throws Exception {
        KGLog.d(TAG, "startCheckKgAuth, subscribe response: " + response);
        if (response.isSuccess() && response.getData() != null) {
            user.add((UserInfo) response.getData());
            UserManager.getInstance().saveUser(user);
            if (mIsInterruptLogin && mPreUser != null &&
                    !mPreUser.getUserId().equalsIgnoreCase(user.getUserId())) {
                mInterruptCallback.onLoginInterrupt(user, mPreUser);
            } else {
                loginResult(0, "登录成功");
            }
        } else {
            loginResult(response.getCode(), response.getMsg());
        }
    }

    private void showLoading(Response response) throws Exception {
        onLogin();
    }

    private void onLogin() {
        mPbLoading.setVisibility(VISIBLE);
    }

    private void handleAuthError(Throwable throwable) throws Exception {
        loginResult(throwable);
    }

    /**
     * Code 0 is success: it broadcasts the login action locally, with the current login user as
     * the "user" extra. Any other code saves mPreUser back, or clears the user when there was
     * none. Both paths then trace the result and notify the callback.
     */
    private void loginResult(int code, String msg) {
        if (KGLog.DEBUG) {
            KGLog.w(TAG, "loginResult, code: " + code + ", msg: " + msg);
        }
        // Stops the QR request and polling whatever the outcome.
        disposeAll();
        if (code == 0) {
            Intent intent = new Intent("com.zaltatro.ultimatetv.action.login");
            intent.putExtra("user", UserManager.getInstance().getLoginUser());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            if (KGLog.DEBUG) {
                KGLog.w(TAG, "loginResult, User: " + UserManager.getInstance().getLoginUser());
            }
        } else {
            if (mPreUser != null) {
                UserManager.getInstance().saveUser(mPreUser, false);
            } else {
                UserManager.getInstance().clearUser(false);
            }
        }
        SdkTraceHelper.traceLogin(getContext(), code, 3, getLoginType());
        CallbackUtil.catchAndCheckNull(mCallback, callback -> LoginKgQRCodeView.notifyLoginResult(code, msg, callback));
    }

    /**
     * The label passed to SdkTraceHelper.traceLogin. LoginWxoaQRCodeView overrides it.
     */
    protected String getLoginType() {
        return "酷狗登录";
    }

    private static void notifyLoginResult(int code, String msg, LoginCallback callback) {
        callback.loginResult(code, msg);
    }

    /**
     * Only SocketTimeoutException maps to -9 here, while handleQRCodeError maps any IOException.
     * Every other error maps to -1.
     */
    private void loginResult(Throwable throwable) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "loginResult, throwable: " + throwable.toString());
        }
        if (throwable instanceof SocketTimeoutException) {
            loginResult(-9, throwable.getMessage());
        } else {
            loginResult(-1, throwable.getMessage());
        }
    }

    /**
     * Completes an interrupted login with the user the host picked. If that user is already the
     * current login user, it succeeds at once. Otherwise that user's token is refreshed. Results
     * arrive on the main thread, so loginResult and the callback run there on this path.
     */
    public void loginUserAfterInterrupt(User user) {
        KGLog.d(TAG, "loginUser, user: " + user);
        String curUserId = UserManager.getInstance().getLoginUser().getUserId();
        if (user.getUserId().equals(curUserId)) {
            loginResult(0, "登录成功");
            return;
        }
        // Cancels an earlier refresh so only the latest chosen user's response is saved.
        RxUtil.dispose(mRefreshTokenDisposable);
        mRefreshTokenDisposable = AuthApi.refreshUserToken(user.getUserId(), user.getToken())
                .retryWhen(new RetryWhenHandler(2))
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> saveLoginAuth(user, response), this::handleLoginError);
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * The refreshed auth takes the chosen user's expire time before it is saved, and then code 0
     * is reported. A failed response reports its own code.
     */
    private void saveLoginAuth(User user, Response response) throws Exception {
        KGLog.d(TAG, "loginUser, response: " + response);
        if (response.isSuccess() && response.getData() != null) {
            ((UserAuth) response.getData()).setExpireTime(user.getExpireTime());
            UserManager.getInstance().saveUserAuth((UserAuth) response.getData());
            loginResult(0, "登录成功");
        } else {
            loginResult(response.getCode(), response.getMsg());
        }
    }

    private void handleLoginError(Throwable throwable) throws Exception {
        loginResult(throwable);
    }

    /**
     * 登录酷狗二维码界面接口，下发二维码URL地址
     */
    protected Observable<Response<KgQRCodeUrl>> loadQRCodeUrl() {
        return QRCodeCacheManager.getInstance().getKgLoginQRCode();
    }

    /**
     * true: 支持在登录过程中挂起当前登录用户（保存原来的登录用户信息，加载新的登录用户）<br/>
     * false: 仅支持单用户登录，新的登录用户登录后，之前的登录用户信息会清除
     */
    public void setInterruptLogin(boolean enable, LoginInterruptCallback callback) {
        mIsInterruptLogin = enable;
        mInterruptCallback = callback;
    }

    /**
     * Does nothing unless both sizes are positive; for example (300, 0) changes nothing. The
     * expired overlay gets the same size so it covers the code image. Only the layout params
     * change; the bitmap already shown is not regenerated.
     */
    public void updateQRCodeSize(int width, int height) {
        if (width > 0 && height > 0) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "updateQRCodeSize width:" + width + "  height:" + height);
            }
            qrcodeWidth = width;
            qrcodeHeight = height;
            ViewGroup.LayoutParams imageViewlayoutParams = mIvQRCode.getLayoutParams();
            imageViewlayoutParams.width = qrcodeWidth;
            imageViewlayoutParams.height = qrcodeHeight;
            mIvQRCode.setLayoutParams(imageViewlayoutParams);
            ViewGroup.LayoutParams layoutParams = mFlExpired.getLayoutParams();
            layoutParams.width = qrcodeWidth;
            layoutParams.height = qrcodeHeight;
            mFlExpired.setLayoutParams(layoutParams);
        }
    }

    //--<登录状态中间人回调>-----------------------------------------

    @Keep
    public interface LoginInterruptCallback {
        /**
         * Called when user data interruption occurs
         *
         * @param newUser 新的登录用户
         * @param preUser 之前的登录用户
         */
        void onLoginInterrupt(User newUser, User preUser);
    }

    //--</登录状态中间人回调>-----------------------------------------

}
