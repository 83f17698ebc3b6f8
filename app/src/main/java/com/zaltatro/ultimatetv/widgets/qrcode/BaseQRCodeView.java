package com.zaltatro.ultimatetv.widgets.qrcode;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A QR code with a loading indicator and an "expired, tap to refresh" overlay. Subclasses load
 * the code (loadQRCode) and cancel their work (disposeAll); the code is loaded once the view is
 * shown (unless setLoadWhenVisible(false)) and again on reloadQRCode, at most once every
 * RELOAD_MIN_INTERVAL_MS.
 */
public abstract class BaseQRCodeView extends FrameLayout {

    private static final long RELOAD_MIN_INTERVAL_MS = 3000;

    protected ProgressBar mPbLoading;
    protected ImageView mIvQRCode;
    protected FrameLayout mFlExpired;
    /** The "expired, tap to refresh" text on the expired overlay. */
    protected TextView mBtnExpired;
    /** Whether the expired overlay is shown when the code times out. */
    protected boolean isExpiredEnabled = true;
    protected int qrcodeWidth;
    protected int qrcodeHeight;

    private boolean loadWhenVisible = true;
    private boolean loaded;
    private long lastReloadTime;

    public BaseQRCodeView(@NonNull Context context) {
        this(context, null);
    }

    public BaseQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQRCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIvQRCode = new ImageView(context);
        mIvQRCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIvQRCode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mPbLoading = new ProgressBar(context);
        addView(mPbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mFlExpired = new FrameLayout(context);
        mFlExpired.setBackgroundColor(0xCC000000);
        TextView tip = new TextView(context);
        tip.setText("二维码已过期，点击刷新");
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        mBtnExpired = tip;
        mFlExpired.addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFlExpired.setVisibility(GONE);
        mFlExpired.setOnClickListener(v -> reloadQRCode());
        addView(mFlExpired, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setFlExpiredBackgroundColor(int color) {
        mFlExpired.setBackgroundColor(color);
    }

    public void setBtnExpiredText(CharSequence text) {
        mBtnExpired.setText(text);
    }

    public void setBtnExpiredLineSpace(float add, float mult) {
        mBtnExpired.setLineSpacing(add, mult);
    }

    /** Corner radius (px) of the shown code; 0 = square corners. */
    protected float getQrcodeCornerRadius() {
        return 0f;
    }

    /** Loads a fresh code, unless the last load was less than RELOAD_MIN_INTERVAL_MS ago. */
    public void reloadQRCode() {
        long now = SystemClock.elapsedRealtime();
        if (lastReloadTime != 0 && now - lastReloadTime < RELOAD_MIN_INTERVAL_MS) {
            onReloadTooFrequently();
            return;
        }
        lastReloadTime = now;
        loaded = true;
        mFlExpired.setVisibility(GONE);
        mPbLoading.setVisibility(VISIBLE);
        loadQRCode();
    }

    public void setLoadWhenVisible(boolean loadWhenVisible) {
        this.loadWhenVisible = loadWhenVisible;
        loadIfShown();
    }

    /** Stops the view's work (requests, polling) and frees it. */
    public void release() {
        disposeAll();
        onViewDestroy();
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadIfShown();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        loadIfShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposeAll();
        loaded = false;
        lastReloadTime = 0;
    }

    private void loadIfShown() {
        if (loadWhenVisible && !loaded && isAttachedToWindow() && isShown()) {
            reloadQRCode();
        }
    }

    protected abstract void loadQRCode();

    protected abstract void disposeAll();

    protected abstract void onViewDestroy();

    protected abstract void onReloadTooFrequently();
}
