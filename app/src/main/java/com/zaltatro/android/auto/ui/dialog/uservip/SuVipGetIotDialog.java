/*
 * Shows a fixed-size popup whose background can come from a server-supplied image and which can
 * close itself after a countdown. The caller passes the popup data through setCrowdsEntity before
 * the view is created. onViewCreated then loads the background and wires the two buttons. When the
 * entity has a positive countdown, it also starts a one-second CountDownTimer whose finish
 * dismisses the dialog. The timer is held in a field and cancelled in both dismiss and
 * onDestroyView, and a cancel listener records a trace event with the current page name.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.network.entity.CrowdsPopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.playerHD.R;

import app.ui.binding.SuVipGetIotDialogBinding;

/**
 * 车载会员
 * 带倒计时的弹窗
 */
public class SuVipGetIotDialog extends AbsDriveDialogFragment {
    public static final String TAG = "SuVipGetIotVipDialog";
    private static final int MILLIS_PER_SECOND = 1000;
    // 倒计时最少秒数
    private static final int MIN_COUNTDOWN = 11;

    private CrowdsPopDialogEntity crowdsEntity;

    /**
     * Default trace page name, replaced in onViewCreated by the simple class name of the current
     * fragment when the launcher reports one.
     */
    private String pageName = "首页";

    private SuVipGetIotDialogBinding binding;

    private CountDownTimer countDownTimer;

    /**
     * Called from onViewCreated after binding is set; without an entity no remote background is
     * requested and the layout's own background stays.
     */
    private void bindClickListeners(View rootView) {
        if (crowdsEntity != null)
            loadBackground(rootView);

        binding.btnConfirm.setOnClickListener(this::onConfirmClick);
        binding.layoutCountdown.setOnClickListener(this::onCancelClick);
    }

    /**
     * 下载服务器下发background
     */
    private void loadBackground(View rootView) {
        // One local drawable serves as placeholder, error and fallback image, so a null or failing
        // pic still ends with the default background; the request is tied to the view's context.
        Glide.with(rootView.getContext())
                .load(crowdsEntity.pic)
                .placeholder(R.drawable.bg_su_vip_get_iot_vip)
                .error(R.drawable.bg_su_vip_get_iot_vip)
                .fallback(R.drawable.bg_su_vip_get_iot_vip)
                .priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Drawable>() {
                    // Sets the downloaded image as the root view background, replacing the
                    // placeholder.
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                  @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        if (binding != null)
                            binding.getRoot().setBackground(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        KGLog.d(TAG, "onLoadFailed");
                        if (binding != null)
                            binding.getRoot().setBackgroundResource(R.drawable.bg_su_vip_get_iot_vip);
                    }

                    // Only logs; whatever background was set earlier is left in place.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        KGLog.d(TAG, "onLoadCleared");
                    }
                });
    }

    private void startCountDown(int countdown) {
        binding.layoutCountdown.setVisibility(View.VISIBLE);
        // Seconds are widened to milliseconds as a long before multiplying, and ticks arrive once
        // per second.
        countDownTimer = new CountDownTimer(countdown * 1000L, MILLIS_PER_SECOND) {
            @Override
            public void onTick(long l) {
                if (binding != null && binding.tvCountdown != null) {
                    // Shows whole seconds left by truncating division, so 10999 ms remaining
                    // displays 10.
                    binding.tvCountdown.setText(String.valueOf(l / MILLIS_PER_SECOND));
                }
            }

            @Override
            public void onFinish() {
                // Uses the state-loss variant so the timer can still close the dialog after the
                // host has saved its state.
                dismissAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // The timer is cancelled and cleared so a pending onFinish cannot dismiss a second time.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down so no further tick writes into the countdown
        // text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // Zero decor padding lets the content fill the window set up below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is sized to 390 x 335 dp converted to pixels, with a 30% dim behind it.
        lp.width = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 390);
        lp.height = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 335);
        window.setAttributes(lp);
        window.setDimAmount(0.3f);
        //设置点击窗口外边可关闭窗口
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(R.color.transparent);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Runs only when the dialog is cancelled by back key or outside touch, not
                    // when a button or the timer dismisses it; pageName is read at that moment, so
                    // the name set in onViewCreated is used.
                    AutoTraceUtils.trackEvent(pageName, getTraceTitle(), "自动关闭");
                }

            });
        }
        binding = SuVipGetIotDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The trace page name comes from whichever fragment the launcher reports as current.
        BaseFragment fragment = FragmentLauncher.getCurrentFragment();
        if (fragment != null) {
            this.pageName = fragment.getClass().getSimpleName();
        }

        bindClickListeners(view);
        if (crowdsEntity != null) {
            // Zero or negative hides the countdown; with a null entity its visibility stays as
            // inflated.
            if (crowdsEntity.countdown <= 0) {
                binding.layoutCountdown.setVisibility(View.GONE);
            } else {
                binding.layoutCountdown.setVisibility(View.VISIBLE);
                int countdown = crowdsEntity.countdown;
                // Clamp to the minimum: 30 runs 30 seconds, 4 runs 11.
                startCountDown(countdown > MIN_COUNTDOWN ? countdown : MIN_COUNTDOWN);
            }
        }
    }

    private String getTraceTitle() {
        return "超级会员领取车载会员弹窗";
    }

    /**
     * Confirm and a tap on the countdown area both only close the dialog; confirm uses the
     * state-loss variant.
     */
    private void onConfirmClick(View view) {
        dismissAllowingStateLoss();
    }


    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Must be called before the view is created, because the entity is read only in onViewCreated
     * and its helpers.
     */
    public void setCrowdsEntity(CrowdsPopDialogEntity crowdsEntity) {
        this.crowdsEntity = crowdsEntity;
    }
}
