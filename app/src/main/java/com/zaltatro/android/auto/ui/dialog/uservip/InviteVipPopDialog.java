/*
 * Shows a fixed-size pop-up for an invite VIP reward, taking its background image and countdown
 * from an InvitePopDialogEntity that must be supplied through setPopEntity before the view is
 * created. onCreateView sizes and dims the window and inflates the binding. onViewCreated then
 * records the current page name and loads the background. When the entity's countdown is positive,
 * it also starts a timer that dismisses the dialog when it runs out. Both dismiss and
 * onDestroyView cancel that shared timer, and the page name feeds the trace sent when the dialog
 * is cancelled.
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
import com.zaltatro.android.auto.network.entity.InvitePopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.playerHD.R;

import app.ui.binding.InviteVipPopBinding;

public class InviteVipPopDialog extends AbsDriveDialogFragment {
    public static final String TAG = "InviteGiveCommonVipDialog";
    /**
     * Lower bound applied in onViewCreated: any positive countdown of 11 or less becomes 11, so a
     * started timer runs for at least 11 seconds, while 30 stays 30.
     */
    private static final int MIN_COUNTDOWN_SECONDS = 11;
    private static final int TICK_INTERVAL_MS = 1000;

    private InviteVipPopBinding binding;
    private InvitePopDialogEntity popEntity;
    private CountDownTimer countDownTimer;
    /**
     * Label for the cancel trace; onViewCreated replaces it with the simple class name of the
     * current fragment whenever FragmentLauncher reports one.
     */
    private String pageName = "首页";

    /**
     * Loads the background only when an entity was set. The close button dismisses with state loss
     * allowed, while the countdown button goes through the overridden dismiss.
     */
    private void setupListeners(View view) {
        if (popEntity != null) {
            loadBackgroundImage(view);
        }
        binding.btnClose.setOnClickListener(this::onCloseClick);
        binding.btnCountdown.setOnClickListener(this::onCancelClick);
    }

    private void loadBackgroundImage(View view) {
        // Glide draws into a CustomTarget that sets the root view's background, and a failed load
        // explicitly falls back to the same bundled drawable.
        Glide.with(view.getContext()).load(popEntity.pic)
            .placeholder(R.drawable.bg_su_vip_get_iot_vip)
            .error(R.drawable.bg_su_vip_get_iot_vip)
            .fallback(R.drawable.bg_su_vip_get_iot_vip)
            .priority(Priority.IMMEDIATE)
            .into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    KGLog.d(TAG, "onResourceReady");
                    if (binding != null) {
                        binding.getRoot().setBackground(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    KGLog.d(TAG, "onLoadFailed");
                    if (binding != null) {
                        binding.getRoot().setBackgroundResource(R.drawable.bg_su_vip_get_iot_vip);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    KGLog.d(TAG, "onLoadCleared");
                }
            });
    }

    private void startCountdown(int seconds) {
        binding.btnCountdown.setVisibility(View.VISIBLE);
        // The duration is seconds times 1000 as a long. Each tick shows the remaining whole
        // seconds by integer division, so 10,999 ms left displays 10.
        countDownTimer = new CountDownTimer((long) seconds * 1000, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null && binding.tvCountdown != null) {
                    binding.tvCountdown.setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // The timer may end after the state was saved; onDestroyView cancels the timer.
                dismissAllowingStateLoss();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // Cancels the timer after the normal dismiss returns; only the countdown button takes this
        // route, because dismissAllowingStateLoss does not call this override.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here covers the close button and the timer's own end, which use
        // dismissAllowingStateLoss and so skip the overridden dismiss.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sizes the window to 390 by 335 dp, converted to pixels with the application context,
        // strips the decor padding and dims what lies behind to 30%.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 390.0F);
        layoutParams.height = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 335.0F);
        window.setAttributes(layoutParams);
        window.setDimAmount(0.3f);

        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(R.color.transparent);
            // Back presses and outside touches cancel the dialog, which sends a trace with the
            // page name and this dialog's title; the two buttons dismiss rather than cancel, so
            // they send none.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AutoTraceUtils.trace(pageName, getPageTitle(), "自动关闭");
                }
            });
        }

        binding = InviteVipPopBinding.inflate(LayoutInflater.from(getContext()), container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFragment baseFragment = FragmentLauncher.getCurrentFragment();
        if (baseFragment != null) {
            pageName = baseFragment.getClass().getSimpleName();
        }
        setupListeners(view);
        // Without an entity, the countdown button keeps its layout visibility and no timer starts;
        // a countdown of zero or less hides the button.
        if (popEntity != null) {
            if (popEntity.countdown <= 0) {
                binding.btnCountdown.setVisibility(View.GONE);
            } else {
                binding.btnCountdown.setVisibility(View.VISIBLE);
                int countdownSeconds = popEntity.countdown;
                if (countdownSeconds <= MIN_COUNTDOWN_SECONDS) {
                    countdownSeconds = MIN_COUNTDOWN_SECONDS;
                }
                startCountdown(countdownSeconds);
            }
        }
    }

    private String getPageTitle() {
        return "拉新会员到账弹窗";
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setPopEntity(InvitePopDialogEntity popEntity) {
        this.popEntity = popEntity;
    }
}
