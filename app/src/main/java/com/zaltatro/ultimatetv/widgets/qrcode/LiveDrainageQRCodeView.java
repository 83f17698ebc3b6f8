/*
 * Renders a QR code locally from a URL made by appending a room id to a base address, with no
 * network or async work, which is why disposeAll has nothing to cancel. Both parts can be replaced
 * through setters and take effect on the next load. Results go to the optional Callback.
 */
package com.zaltatro.ultimatetv.widgets.qrcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.qrcode.QRCodeUtil;
import com.zaltatro.ultimatetv.util.CallbackUtil;
import com.zaltatro.ultimatetv.util.KGLog;

/**
 * ktv 直播引流界面，二维码
 */
@Keep
public class LiveDrainageQRCodeView extends BaseQRCodeView {

    private static final String TAG = LiveDrainageQRCodeView.class.getSimpleName();

    protected Callback mCallback;
    protected String mRoomId = "1241678"; // 直播房间 id
    protected String mDomainName = "https://live.example/?pullType=room&roomId=";

    public LiveDrainageQRCodeView(@NonNull Context context) {
        super(context);
    }

    public LiveDrainageQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDrainageQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void loadQRCode() {
        KGLog.d(TAG, "loadQRCode");
        // Only null is rejected; an empty room id still yields a code for the bare base address.
        if (mDomainName == null || mRoomId == null) {
            loadQRCodeFailed(-1, "直播引流url不合法");
            return;
        }
        loadQRCodeSuccess(mDomainName + mRoomId);
    }

    protected void loadQRCodeSuccess(@NonNull String url) {
        mPbLoading.setVisibility(View.GONE);
        int width = mIvQRCode.getWidth();
        int height = mIvQRCode.getHeight();
        // Falls back to 470 pixels when the ImageView has not been laid out yet; for a 400x300
        // view the code is drawn at 300 so the square fits the shorter side.
        int size = 470;
        if (width > 0 && height > 0) {
            size = Math.min(width, height);
        }
        mIvQRCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(url, size));
        if (null != mCallback) {
            mCallback.onQRCodeDisplay();
        }
    }

    private void loadQRCodeFailed(int error, String errMsg) {
        KGLog.d(TAG, "loadQRCodeFailed, code: " + error + ", msg: " + errMsg);
        // Unlike the success path, this leaves the progress indicator as it is.
        if (null != mCallback) {
            mCallback.loadError(error, errMsg);
        }
    }

    private void onLoading() {
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void disposeAll() {
        // no-op
    }

    @Override
    protected void onViewDestroy() {
        KGLog.d(TAG, "releaseView");
    }

    @Override
    protected void onReloadTooFrequently() {
        KGLog.d(TAG, "onReloadTooFrequently");
        // Hands the listener to CallbackUtil with notifyTooFrequent, which reports error -20.
        CallbackUtil.catchAndCheckNull(mCallback, LiveDrainageQRCodeView::notifyTooFrequent);
    }

    private static void notifyTooFrequent(Callback cb) {
        cb.loadError(-20, "调用重新加载太频繁");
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

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setLiveRoomId(String roomId) {
        // Does not reload; the new id is used by the next loadQRCode call, and
        // setLiveDrainageDomainName behaves the same way.
        mRoomId = roomId;
    }

    public void setLiveDrainageDomainName(String domainName) {
        mDomainName = domainName;
    }

    /**
     * 回调
     */
    @Keep
    public interface Callback {

        void onQRCodeDisplay();

        void loadError(int error, String errorMsg);
    }
}
