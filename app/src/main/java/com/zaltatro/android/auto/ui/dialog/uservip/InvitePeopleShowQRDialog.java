/*
 * Shows a fixed-size invite dialog with a description in gradient colours, a background image and
 * a QR code for a short link. The description, background and close handler are bound in
 * onViewCreated. The view model is then asked to shorten the entity's jump URL, and its LiveData
 * result is drawn as a QR bitmap. A positive countdown shows the close button and dismisses the
 * dialog when time runs out.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.InvitePopDialogBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.network.entity.InvitePopDialogEntity;
import com.zaltatro.android.auto.network.entity.ShortUrlEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;

public class InvitePeopleShowQRDialog extends AbsDriveDialogFragment {
    public static final String TAG = "InvitePeopleShowQRDialog";

    private InvitePopDialogBinding binding;
    private InvitePopDialogEntity entity;
    private String pageName = "首页";
    private CountDownTimer countDownTimer;
    private ShortUrlViewModel viewModel;

    private static final int MILLIS_PER_SECOND = 1000;
    private static final int MIN_COUNTDOWN_SECONDS = 11;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The size is fixed at 390 by 335 dp, with the window's default padding removed, so the
        // layout fills it exactly.
        Window window = getDialog().getWindow();
        // 消除默认右边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 390.0f);
        lp.height = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 335.0f);
        window.setAttributes(lp);
        window.setDimAmount(0.3f);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                        // Back-press and outside-touch cancels are traced as an automatic close.
                        AutoTraceUtils.traceDialogClick(pageName, getTraceTitle(), "自动关闭");
                    }
                });
            }
            
        binding = InvitePopDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    
    private String getTraceTitle() {
        return "拉新活动-领取福利弹窗";
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFragment curFragment = FragmentLauncher.getCurrentFragment();
        if (curFragment != null) {
            pageName = curFragment.getClass().getSimpleName();
        }
        // The view model must exist before bindContent, because observeShortUrl uses it.
        viewModel = new ViewModelProvider(this).get(ShortUrlViewModel.class);
        AutoTraceUtils.traceDialogShow(pageName, getTraceTitle());
        bindContent(view);
        // With no entity, no countdown starts and the close button keeps its layout visibility.
        if (entity != null) {
            if (entity.countdown <= 0) {
                binding.layoutClose.setVisibility(View.GONE);
            } else {
                binding.layoutClose.setVisibility(View.VISIBLE);
                // A positive countdown under 11 seconds is raised to 11, so 3 becomes 11 and 30
                // stays 30.
                int countdown = entity.countdown > MIN_COUNTDOWN_SECONDS ? entity.countdown : MIN_COUNTDOWN_SECONDS;
                startCountdown(countdown);
            }
        }
    }

    public void setEntity(InvitePopDialogEntity entity) {
        this.entity = entity;
    }

    private void bindContent(View view) {
        if (entity != null) {
            binding.tvDesc.setText(entity.desc);
            // Must run after setText, because the gradient width comes from the current text
            // length.
            applyGradientText(binding.tvDesc, "#FF6767", "#BD89FF");
            // The drawable is used as placeholder, error and fallback, so a null or failing URL
            // still shows a background.
            loadBackground(view.getContext(), entity.pic,R.drawable.bg_not_iot_vip_get_iot_vip);
            binding.layoutClose.setOnClickListener(this::onCloseClick);
            observeShortUrl();
        }
    }

    private void observeShortUrl() {
        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        viewModel.shortUrlData.observe(getViewLifecycleOwner(), this::showQrCode);
        viewModel.requestShortUrl(entity.jumpUrl);
    }

    private void showQrCode(Response response) {
        // A missing response or missing data leaves the QR image empty, with no retry.
        if (response == null || response.data == null) return;

        ShortUrlEntity shortUrlEntity = (ShortUrlEntity) response.data;
        String shortUrl = shortUrlEntity.ShortUrl;

        if (!TextUtils.isEmpty(shortUrl)) {
            // The short URL is encoded as a 105 dp square in black on white.
            Bitmap bitmap = BitmapUtil.createQrCodeBitmap(
                    shortUrl,
                    SystemUtils.dip2px(105.0f),
                    SystemUtils.dip2px(105.0f),
                    getResources().getColor(R.color.black),
                    getResources().getColor(R.color.white)
            );

            if (bitmap != null && !bitmap.isRecycled()) {
                binding.ivQrCode.setImageBitmap(bitmap);
            }
        }
    }

    private void loadBackground(Context context, String url, @DrawableRes int id) {
        KGLog.d(TAG, "bg url=" + url);
        Glide.with(context).load(url)
                .placeholder(id).error(id).fallback(id).priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        // The load can finish after the view is gone, so a null binding is
                        // skipped.
                        if (binding != null) {
                            binding.getRoot().setBackground(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        KGLog.d(TAG, "onLoadFailed");
                        if (binding != null) {
                            // The failure path sets the resource id again, directly on the root
                            // view.
                            binding.getRoot().setBackgroundResource(id);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        KGLog.d(TAG, "onLoadCleared");
                    }
                });
    }

    private void applyGradientText(TextView textView, String startColor, String endColor) {
        // The gradient spans the text size times the character count: 30 px text with 10
        // characters gives 300 px, and CLAMP keeps the end colour after that.
        float width = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient textShader = new LinearGradient(0, 0, width, 0,
                Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);
        textView.invalidate();
    }

    private void startCountdown(int seconds) {
        binding.layoutClose.setVisibility(View.VISIBLE);
        // Remaining milliseconds are floored to whole seconds, so 10999 ms shows 10.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null && binding.tvSecond != null) {
                    binding.tvSecond.setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // A timeout goes through dismissAllowingStateLoss, not the overridden dismiss.
                dismissAllowingStateLoss();
            }
        }.start();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    
    @Override
    public void dismiss() {
        // The timer is cancelled and cleared after the close button's dismiss, so onFinish cannot
        // dismiss again.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The timer is stopped before super tears down the view, so later ticks find no timer to
        // run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }
}
