/*
 * Shows a dialog that reports the size of the player's cache and clears it on request. When the
 * view is created, the cache size is computed on the KGThreadPool and posted back to the UI
 * thread. A tap on the clear area starts the Lottie animation and clears the caches on a worker
 * thread, which waits so the animation runs at least 600 ms. It then swaps the animation, size
 * text and button for a done icon and text. Both background tasks check the host activity before
 * touching views and stop without a word when it is null or finishing.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.utils.ExtendUtilsKt;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;

import java.io.File;

public class CacheClearDialog extends AbsDriveDialogFragment implements View.OnClickListener {
    public static final String CACHE_TAG = "AutoRichanCacheClear";

    private TextView titleView;
    private View clearLayout;
    private ImageView closeButton;
    private LottieAnimationView clearAnim;
    private TextView cacheSizeText;
    private TextView clearButton;
    private ImageView doneIcon;
    private TextView doneText;

    /**
     * Clears the UltimateTv cache and Glide's disk cache, then broadcasts the clear_song_cache
     * action so receivers elsewhere can drop their song caches. It blocks, and Glide's
     * clearDiskCache must not run on the main thread, hence the worker thread.
     */
    @WorkerThread
    private void clearCache2() {
        Context context = getContext();
        if (context == null) {
            // Closed while clearing: finish the clearing the user asked for.
            context = KGCommonApplication.getContext();
        }
        UltimateTv.getInstance().clearCache(context);
        Glide.get(context).clearDiskCache();
        Intent intent = new Intent("com.zaltatro.android.auto.clear_song_cache");
        BroadcastUtil.sendBroadcast(intent);
    }

    /**
     * Returns the external cache directory path, falls back to the internal cache directory when
     * there is no external one, and returns null when the context is null or neither directory
     * exists.
     */
    private static String getCacheDirPath(Context context) {
        String path = null;
        if (context == null) {
            return path;
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        if (cacheDir == null) {
            return path;
        }

        path = cacheDir.getPath();

        return path;
    }

    private void initCacheSizeView(View dialog) {
        clearAnim.setSpeed(2f);

        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray array = getContext().getTheme().obtainStyledAttributes(value.resourceId, attribute);
        Drawable selectableItemBackgroundDrawable = array.getDrawable(0);
        array.recycle();

        GradientDrawable buttonDrawable = new GradientDrawable();
        buttonDrawable.setColor(Color.parseColor("#FF35383B"));
        buttonDrawable.setCornerRadius(SystemUtils.dip2px(2f));
        titleView.setText("清除缓存");

        // The size lookup blocks, so it runs off the UI thread and only the text update is posted
        // back.
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long cacheSize = computeCacheSize();
                // The dialog may have been closed while the size was computed; with no live host
                // activity the result is dropped rather than posted.
                AbsFrameworkActivity activity = (AbsFrameworkActivity) getHostActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This formatted text is what onClick later sends to the clear-cache
                        // trace.
                        cacheSizeText.setText(StringUtils.formatSize(cacheSize));
                    }
                });
            }
        });
    }

    private void setListener() {
        closeButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Allowing state loss keeps the close tap from throwing if the host has already saved
            // its state.
            dismissAllowingStateLoss();
        } else if (v == clearButton || v == clearLayout) {
            // One clearing per dialog: further taps start no second task.
            clearLayout.setClickable(false);
            clearAnim.playAnimation();
            // Read before the task is queued, so the 600 ms minimum counts from the tap, including
            // any wait in the pool.
            long startTime = SystemClock.elapsedRealtime();
            AutoTraceUtils.traceClearCache(cacheSizeText.getText().toString());
            KGThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    clearCache2();
                    long currentTime = SystemClock.elapsedRealtime();
                    // keep the clearing animation visible for at least 600 ms
                    long leftTime = 600 - (currentTime - startTime);
                    // Example: clearing in 250 ms leaves 350 ms to sleep, while clearing in 800 ms
                    // gives a negative value and no sleep. An interrupted sleep just ends early.
                    if (leftTime > 0) {
                        try {
                            Thread.sleep(leftTime);
                        } catch (InterruptedException e) {
                        }
                    }
                    // With the host gone or finishing, the done state is never shown, although the
                    // caches have already been cleared by this point.
                    AbsFrameworkActivity activity = (AbsFrameworkActivity) getHostActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The animation is stopped and the clearing views are replaced by the
                            // done views; the clear area stays unclickable from the tap onward.
                            clearAnim.pauseAnimation();
                            clearAnim.cancelAnimation();
                            doneIcon.setVisibility(View.VISIBLE);
                            doneText.setVisibility(View.VISIBLE);
                            clearAnim.setVisibility(View.GONE);
                            cacheSizeText.setVisibility(View.GONE);
                            clearButton.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists by resume, so it is sized here to the fixed dialog width and height
        // dimensions; the transparent window background leaves only the inflated layout visible.
        Dialog cacheDialog = getDialog();
        if (cacheDialog != null){
            Window di = cacheDialog.getWindow();
            di.setLayout(getResources().getDimensionPixelSize(R.dimen.byd_clear_dialog_width), getResources().getDimensionPixelSize(R.dimen.byd_clear_dialog_height));
            di.setBackgroundDrawableResource(R.color.transparent);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields must be filled before initCacheSizeView and setListener run, because both
        // of them use the fields.
        titleView = view.findViewById(R.id.tv_title);
        closeButton = view.findViewById(R.id.iv_close);
        clearAnim = view.findViewById(R.id.lt_clear_anim);
        cacheSizeText = view.findViewById(R.id.tv_cache_size);
        clearButton = view.findViewById(R.id.btn_clear);
        doneIcon = view.findViewById(R.id.iv_clear_done);
        doneText = view.findViewById(R.id.tv_clear_done);
        clearLayout = view.findViewById(R.id.btn_clear_layout);
        ExtendUtilsKt.setOnClickListenerSafe(clearLayout, this);
        initCacheSizeView(view);
        setListener();
    }

    /**
     * Returns the UltimateTv cache size for this dialog's context. It blocks and is called here
     * only from the pool task in initCacheSizeView.
     */
    @WorkerThread
    private long computeCacheSize() {
        long size = 0;
        size += UltimateTv.getInstance().getCacheSize(getContext());
        return size;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.auto_byd_dialog_clear_cache, container, false);
    }
}
