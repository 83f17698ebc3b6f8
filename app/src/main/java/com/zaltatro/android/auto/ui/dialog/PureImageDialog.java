/*
 * Shows one drawable resource full-screen over an 80% dim, and can close itself after a timer or
 * when the image is tapped. The constructor fixes the resource, the auto-close flag, the delay and
 * the tap flag. onCreateView inflates the layout, onViewCreated finds the ImageView and wires the
 * tap, and onResume styles the window, loads the image through ImageLoader and starts the timer.
 * The timer is an RxJava Disposable kept in dismissTimer: it is replaced on each schedule and
 * disposed in onDestroyView, so it cannot fire after the view is gone.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.functions.ResponseConsumer;

public class PureImageDialog extends AbsDriveDialogFragment {

    private final int resId;
    private final boolean autoClose;
    private int closeSecond;
    private final boolean canClickDismiss;

    private ImageView imageView;
    private Disposable dismissTimer;

    /**
     * The no-argument form gives resId 0, no auto-close and no tap dismissal. The fragment
     * framework recreates fragments through this constructor, which is why onCreate closes the
     * dialog when a saved state is present.
     */
    public PureImageDialog() {
        this(0, false, 0, false);
    }

    public PureImageDialog(int resId, boolean autoClose,int closeSecond,boolean canClickDismiss) {
        this.autoClose = autoClose;
        this.closeSecond = closeSecond;
        this.resId = resId;
        this.canClickDismiss = canClickDismiss;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system: the image and flags are gone, so close.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Disposes any pending timer first, so repeated onResume calls leave only one timer running.
     * The timer emits once after closeSecond seconds and the dismissal runs on the main thread.
     * For example, closeSecond 3 closes the dialog three seconds after the last resume, and 0
     * closes it almost at once.
     */
    private void scheduleAutoClose() {
        RxUtil.dispose(dismissTimer);
        dismissTimer = Observable.timer(closeSecond, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing before super stops a pending tick from dismissing a dialog whose view is
        // already destroyed.
        RxUtil.dispose(dismissTimer);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.8f);
            WindowManager.LayoutParams wp = window.getAttributes();
            // Both dimensions are set to MATCH_PARENT so the transparent window covers the whole
            // screen and the image can fill it.
            wp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wp);
        }
        if (getContext() != null) {
           // This runs on every resume, so coming back to the dialog reloads the image and, below,
           // restarts the auto-close timer.
           ImageLoader.with(getContext()).load(resId).listener(new RequestListener<Drawable>() {
               @Override
               public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                   // Returning false lets Glide put the drawable into the ImageView itself.
                   return false;
               }

               @Override
               public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                   // A failed load closes the dialog. Returning false still lets Glide apply its
                   // own failure handling to the target.
                   dismiss();

                   return false;
               }
           })
                .into(imageView);
        }
        if (autoClose) {
            scheduleAutoClose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // imageView is set here, before onResume passes it to into(), so the load always has a
        // view to fill.
        imageView = view.findViewById(R.id.img);
        // Without this flag the image ignores taps, and only the timer or a back or outside
        // dismissal closes the dialog.
        if (canClickDismiss){
            imageView.setOnClickListener(v->dismiss());
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.pure_img_dialog_layout, container, false);
    }

}
