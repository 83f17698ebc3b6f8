/*
 * Shows a tiered-crowd offer popup. Price, description and badge text come from the entity, the
 * background image is loaded with Glide, and a QR code is drawn when ShortUrlViewModel delivers a
 * short URL for the entity's jump URL. setEntity must be called before the view is created.
 * onViewCreated resolves the page name, creates the view model, binds the view and reports an
 * exposure event. When the entity countdown is positive, it also shows the close control and
 * starts a timer that dismisses the dialog when it runs out. The timer is cancelled both in
 * dismiss and when the view is destroyed.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.network.entity.CrowdsPopDialogEntity;
import com.zaltatro.android.auto.network.entity.ShortUrlEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;

import app.ui.binding.AutoCrowdsDialogBinding;
import config.LayoutConfig;

import java.util.Locale;

public class CrowdsActivityDialog extends AbsDriveDialogFragment {

    public static final String TAG = "CrowdsActivityDialog";

    /**
     * One-second ticks, so tvSecond changes once per whole second remaining.
     */
    private static final int TICK_INTERVAL_MS = 1000;

    private AutoCrowdsDialogBinding binding;

    private CrowdsPopDialogEntity entity;
    private CountDownTimer countDownTimer;
    /**
     * Scoped to this fragment through ViewModelProvider(this) in onViewCreated. It stays null
     * until then.
     */
    private ShortUrlViewModel viewModel;

    private String pageName = "首页";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置窗口属性
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed 390 x 290 dp, converted to pixels with the application context, instead of
        // wrapping content.
        lp.width = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 390);
        lp.height = SystemUtil.dip2px(AppContextHolder.getInstance().getContext(), 290);
        window.setAttributes(lp);
        window.setDimAmount(0.3f); // 设置遮罩层透明度

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(R.color.transparent);
            // 点击返回键 上报
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A back-press or outside-tap cancel is traced as an automatic close, under
                    // the same title used for the show event.
                    AutoTraceUtils.traceDialogClick(pageName, getTraceTitle(), "自动关闭");
                }
            });
        }
        if (FragmentVisibility.isFullScreen) {
            LayoutConfig.getInstance().fullScreenSetting(window, true);
        }

        binding = AutoCrowdsDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFragment currentFragment = FragmentLauncher.getCurrentFragment();
        if (currentFragment != null) {
            pageName = currentFragment.getClass().getSimpleName();
        }
        // Must be created before bindView, because observeShortUrl inside bindView uses viewModel
        // straight away.
        viewModel = new ViewModelProvider(this).get(ShortUrlViewModel.class);
        AutoTraceUtils.traceDialogShow(pageName, getTraceTitle());

        bindView(view);

        // 上报看见资源
        reportExposure();

        if (entity != null) {
            // A countdown of zero or less hides the close control and starts no timer, so the
            // dialog stays open until it is cancelled by back press or outside tap.
            if (entity.countdown <= 0) {
                //  没有关闭按钮
                binding.layoutClose.setVisibility(View.GONE);
            } else {
                binding.layoutClose.setVisibility(View.VISIBLE);
                int delay = entity.countdown;
                // 最小延迟11秒
                int minDelay = 11;
                // Delays up to 11 are raised to 11. For example, a countdown of 5 runs for 11 s,
                // while a countdown of 30 runs for 30 s.
                if (delay <= minDelay) {
                    delay = minDelay;
                }
                startCountdown(delay);
            }
        }
    }

    /**
     * 绑定数据
     */
    private void bindView(View view) {
        // With a null entity nothing is bound: no close listener, no short-URL request, no
        // background load.
        if (entity != null) {
            KGLog.d(TAG, "initView price=" + entity.price);
            // 优惠价格
            if (entity.price > 0) {
                binding.tvPrice.setVisibility(View.VISIBLE);
                binding.tvPriceTips2.setVisibility(View.VISIBLE);
                binding.tvPriceTips.setVisibility(View.GONE);
                binding.tvPrice.setText(String.format(Locale.getDefault(), "￥%.2f", entity.price));
                binding.tvPriceTips2.setText(entity.desc);
            } else {
                binding.tvPrice.setVisibility(View.GONE);
                binding.tvPriceTips2.setVisibility(View.GONE);
                binding.tvPriceTips.setVisibility(View.VISIBLE);
                binding.tvPriceTips.setText(entity.desc);
            }
            // 贴片
            if (TextUtils.isEmpty(entity.content)) {
                binding.tvDiscount.setVisibility(View.GONE);
                binding.ivBottomTriangle.setVisibility(View.GONE);
            } else {
                binding.tvDiscount.setVisibility(View.VISIBLE);
                binding.ivBottomTriangle.setVisibility(View.VISIBLE);
                binding.tvDiscount.setText(entity.content);
            }
            // 使用Glide加载背景图
            loadBackground(view.getContext(), entity.pic, R.drawable.bg_crowds_activity);

            // Registers the observer and sends the request. The QR code appears later,
            // asynchronously, through showQrCode.
            observeShortUrl();

            // 绑定点击事件-关闭按钮
            binding.layoutClose.setOnClickListener(this::onCloseClicked);
        }
    }

    private void observeShortUrl() {
        // 订阅二维码
        viewModel.shortUrlData.observe(getViewLifecycleOwner(), this::showQrCode);

        viewModel.requestShortUrl(entity.jumpUrl);
    }

    /**
     * 显示二维码
     */
    private void showQrCode(Response response) {
        // response.data is cast to ShortUrlEntity. A null response, null data or an empty short
        // URL leaves the QR image unset.
        if (response != null && response.data != null) {
            String shortUrl = ((ShortUrlEntity) response.data).ShortUrl;
            if (!TextUtils.isEmpty(shortUrl)) {
                int defaultSize = 105;
                // 105 dp is converted to pixels for a square bitmap, and the image is only applied
                // when the bitmap exists and is not recycled.
                int qrCodeSize = SystemUtils.dip2px(defaultSize);
                Bitmap qrBitmap = BitmapUtil.createQrBitmap(shortUrl, qrCodeSize, qrCodeSize,
                        getResources().getColor(R.color.black), getResources().getColor(R.color.white));
                if (qrBitmap != null && !qrBitmap.isRecycled()) {
                    binding.ivQrCode.setImageBitmap(qrBitmap);
                }
            }
        }
    }

    /**
     * 上报看见资源
     */
    private void reportExposure() {
        if (entity != null) {
            // Reports event 2028 with the entity's page id and the source the PayStatistics
            // singleton already holds. It runs on each view creation that has an entity.
            PayStatistics.getInstance()
                    .setEventId("2028")
                    .setPageId(entity.pageId)
                    .setSource(PayStatistics.getInstance().getSource())
                    .report();
        }
    }

    /**
     * 加载背景图
     */
    private void loadBackground(Context context, String url, @DrawableRes int defaultBg) {
        KGLog.d(TAG, "bg url=" + url);
        // Placeholder, error and fallback all use the same default. Glide uses the fallback when
        // url is null. A CustomTarget sets the drawable as the root background rather than into an
        // ImageView.
        Glide.with(context)
                .load(url)
                .placeholder(defaultBg)
                .error(defaultBg)
                .fallback(defaultBg)
                .priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        // The binding null check guards against a load that finishes after
                        // onDestroyView.
                        if (binding != null) {
                            binding.getRoot().setBackground(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        KGLog.d(TAG, "onLoadFailed");
                        if (binding != null) {
                            // On failure the default is applied explicitly, because the error
                            // drawable goes to the target callback and is not set on the root.
                            binding.getRoot().setBackgroundResource(defaultBg);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // The background is not reset on clear, so the root keeps whatever
                        // drawable was last set.
                        KGLog.d(TAG, "onLoadCleared");
                    }
                });
    }

    // 最小倒计时时间
    private static final int MIN_COUNTDOWN_SECONDS = 11;

    /**
     * 开始倒计时
     */
    private void startCountdown(int duration) {
        // 显示关闭按钮
        binding.layoutClose.setVisibility(View.VISIBLE);

        // Seconds are converted to milliseconds as a long. For example, 11 becomes 11000 ms; left
        // = millis / 1000 truncates, so 10999 ms shows "10".
        countDownTimer = new CountDownTimer(duration * 1000L, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null && binding.tvSecond != null) {
                    long left = millisUntilFinished / 1000;
                    binding.tvSecond.setText(String.valueOf(left));
                }
            }

            @Override
            public void onFinish() {
                // Auto-dismisses when the countdown ends. onDestroyView clears the timer.
                dismissAllowingStateLoss();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // The close button ends up here, so the timer is cancelled on a manual close. No trace
        // click is sent for it.
        super.dismiss();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled before the view is torn down, so no tick or finish callback runs
        // against the old view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Only stores the entity. It is read in onViewCreated, so it must be set before the dialog is
     * shown.
     */
    public void setEntity(CrowdsPopDialogEntity entity) {
        this.entity = entity;
    }

    private String getTraceTitle() {
        return "分层人群活动弹窗";
    }

    /**
     * 点击关闭按钮
     */
    private void onCloseClicked(View view) {
        this.dismiss();
    }
}
