/*
 * Shows a non-cancelable offer popup whose background artwork and trace event code depend on the
 * entity's activityType. Callers must call setPopEntity before showing it and may set an
 * OnActionClickListener for the confirm button. onViewCreated resolves the page name, binds the
 * views and reports exposure. The close countdown stays hidden until the background request
 * succeeds or fails; only then is it shown and the auto-close timer started. Confirm notifies the
 * listener and closes; tapping the countdown area closes without notifying.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;

import app.ui.binding.VipFreeLimitBinding;

public class VipFreeLimitDialog extends AbsDriveDialogFragment {
    public static final String TAG = "FreeLimit-Dialog";
    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * A configured countdown of 11 or less runs for 11 seconds; larger values are used as given.
     */
    private static final int MIN_COUNTDOWN_SECONDS = 11;

    private VipFreeLimitBinding binding;
    private OnActionClickListener actionClickListener;
    private String pageName = "首页";
    private ScenePopDialogEntity popEntity;
    /**
     * Default artwork, replaced in setPopEntity by one of three drawables chosen from
     * activityType. It is used as the placeholder, error and fallback drawable for the background
     * load.
     */
    private int backgroundRes = R.drawable.ic_radio_scene_dialog_bg;
    /**
     * Code sent by reportExposure; stays null unless setPopEntity has run.
     */
    private String eventCode;
    private CountDownTimer countDownTimer;

    /**
     * Without an entity, only the artwork is shown and no timer starts, because the countdown is
     * started from the background load callbacks.
     */
    private void bindViews(View rootView) {
        if (popEntity != null) {
            loadBackground(getContext(), popEntity.pic);
        } else {
            binding.background.setBackgroundResource(backgroundRes);
        }
        binding.btnConfirm.setOnClickListener(this::onConfirmClicked);
        binding.layoutCountdown.setOnClickListener(this::onCloseClicked);
    }

    /**
     * The timer is cancelled before dismissing so its onFinish cannot report an automatic close
     * for a dialog already confirmed.
     */
    private void onConfirmClicked(View v) {
        if (actionClickListener != null) {
            actionClickListener.onActionClick();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        dismissAllowingStateLoss();
    }

    /**
     * 曝光埋点
     */
    private void reportExposure() {
        // Nothing is sent without an entity; the code field carries the eventCode chosen in
        // setPopEntity.
        if (popEntity != null) {
            PayStatistics.getInstance()
                    .setCategory("2042")
                    .setCode(eventCode)
                    .setAction("4012")
                    .setSource(PayStatistics.getInstance().getSource())
                    .report();
        }
    }

    private void loadBackground(Context context, String url) {
        // Glide.with throws for a destroyed Activity, so the load is skipped in that case and for
        // a null context; the close countdown then never appears.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(ImageLoader.convertUrl(url))
                .placeholder(backgroundRes)
                .error(backgroundRes)
                .fallback(backgroundRes)
                .priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        if (binding != null) {
                            binding.background.setBackground(resource);
                            // 背景加载成功后展示倒计时按钮
                            binding.layoutCountdown.setVisibility(View.VISIBLE);
                            // The timer start is posted to the view's message queue and runs after
                            // this callback returns. popEntity is non-null here because
                            // loadBackground is only called when it is set.
                            binding.layoutCountdown.post(new Runnable() {
                                @Override
                                public void run() {
                                    startCountDown(
                                            popEntity.countdown > MIN_COUNTDOWN_SECONDS
                                                    ? popEntity.countdown
                                                    : MIN_COUNTDOWN_SECONDS);
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        KGLog.d(TAG, "onLoadCleared");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        KGLog.d(TAG, "onLoadFailed");
                        if (binding != null) {
                            // A failed load still shows the default artwork and starts the timer,
                            // so the close countdown appears even when the image is unavailable.
                            binding.background.setBackgroundResource(backgroundRes);
                            binding.layoutCountdown.setVisibility(View.VISIBLE);
                            binding.layoutCountdown.post(new Runnable() {
                                @Override
                                public void run() {
                                    startCountDown(
                                            popEntity.countdown > MIN_COUNTDOWN_SECONDS
                                                    ? popEntity.countdown
                                                    : MIN_COUNTDOWN_SECONDS);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Each tick makes tvCountdown visible if needed and shows the remaining whole seconds, e.g.
     * 7,900 ms shows 7. The long cast keeps large second counts from overflowing the millisecond
     * total.
     */
    private void startCountDown(int countDown) {
        binding.layoutCountdown.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer((long) countDown * MILLIS_PER_SECOND, MILLIS_PER_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null && binding.tvCountdown != null) {
                    if (binding.tvCountdown.getVisibility() != View.VISIBLE) {
                        binding.tvCountdown.setVisibility(View.VISIBLE);
                    }
                    binding.tvCountdown.setText(String.valueOf(millisUntilFinished / MILLIS_PER_SECOND));
                }
            }

            @Override
            public void onFinish() {
                // Timer end may come after onSaveInstanceState, so it closes without the
                // saved-state check and clears the finished timer field itself.
                countDownTimer = null;
                AutoTraceUtils.reportDismiss(pageName, buildTrackTitle(), "自动关闭");
                dismissAllowingStateLoss();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setEnableInvalidate(false);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = SystemUtil.dip2px(KGCommonApplication.getContext(), 390f);
        lp.height = SystemUtil.dip2px(KGCommonApplication.getContext(), 280f);
        window.setAttributes(lp);
        window.setDimAmount(0.3f);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false); // 禁止点击背景关闭
            dialog.setCanceledOnTouchOutside(false);
            window.setBackgroundDrawableResource(R.color.transparent);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AutoTraceUtils.reportDismiss(pageName, buildTrackTitle(), "自动关闭");
                }
            });
        }
        binding = VipFreeLimitBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFragment topFragment = FragmentLauncher.getCurrentFragment();
        if (topFragment != null) {
            pageName = topFragment.getClass().getSimpleName();
        }
        bindViews(view);
        reportExposure();
        // Hidden here whatever the entity says; the Glide callbacks make it visible once the
        // background settles.
        binding.layoutCountdown.setVisibility(View.GONE);
        if (popEntity != null) {
            if (popEntity.countdown <= 0) {
                binding.layoutCountdown.setVisibility(View.GONE);
            }
        } else {
            binding.layoutCountdown.setVisibility(View.GONE);
        }

    }

    /**
     * The argument must not be null, since activityType is read at once. sound_quality selects
     * 304303 and its artwork, and sound_effect selects 304302. Anything else, including a null
     * activityType, falls back to 304301 and the default radio scene artwork.
     */
    public void setPopEntity(ScenePopDialogEntity scenePopDialogEntity) {
        this.popEntity = scenePopDialogEntity;
        KGLog.d(TAG, "scenePopDialogEntity=" + scenePopDialogEntity);
        if (TextUtils.equals(scenePopDialogEntity.activityType, "sound_quality")) {
            eventCode = "304303";
            backgroundRes = R.drawable.ic_ks_quality_dialog_bg;
        } else if (TextUtils.equals(scenePopDialogEntity.activityType, "sound_effect")) {
            // 音效弹窗CT码为【304302】
            eventCode = "304302";
            backgroundRes = R.drawable.ic_hz_effect_dialog_bg;
        } else {
            eventCode = "304301";
            backgroundRes = R.drawable.ic_radio_scene_dialog_bg;
        }
    }

    public void setActionClickListener(OnActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    private String buildTrackTitle() {
        return "超级会员领取车载会员弹窗";
    }

    public interface OnActionClickListener {
        void onActionClick();
    }

    /**
     * Dismisses without calling the action listener or sending a close trace.
     */
    private void onCloseClicked(View v) {
        dismiss();
    }
}
