/*
 * Shows a fixed-size offer popup built from a ScenePopDialogEntity: price and description text, an
 * optional content block, a remotely loaded background, and a QR code drawn from a short URL
 * fetched through ShortUrlViewModel. Callers construct it with the scene name and share path, then
 * call setPopEntity and optionally setDismissListener before showing it. onViewCreated resolves
 * the page name, creates the view model, fills the views and sends exposure events. When the
 * entity's countdown is positive, it also starts a timer that closes the dialog on its own.
 * onDismiss stops that timer and forwards to the listener.
 */
package com.zaltatro.android.auto.ui.fragment.radioscene;

import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity;
import com.zaltatro.android.auto.network.entity.ShortUrlEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.uservip.ShortUrlViewModel;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.binding.CrowdsQrBinding;

/****
 * 分层人群扫码弹窗
 */
public class CrowdsQrDialog extends AbsDriveDialogFragment {
    public static final String TAG = "Scene-QrDialog";
    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * Lower bound for the auto-close timer: a configured countdown of 1 to 11 seconds is raised to
     * 11, and larger values are used as given.
     */
    private static final int MIN_COUNTDOWN_SECONDS = 11;

    /**
     * Created in onCreateView; the Glide and timer callbacks check it for null before touching any
     * view.
     */
    private CrowdsQrBinding binding;
    private ShortUrlViewModel viewModel;
    /**
     * Set through setPopEntity before the view is created. When it is null, the dialog shows only
     * the default background, with no close button, QR code, texts or countdown.
     */
    private ScenePopDialogEntity popEntity;
    /**
     * Name sent with trace events; onViewCreated replaces it with the simple class name of the
     * current top fragment when there is one.
     */
    private String pageName = "小憩空间";
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Holds the running auto-close timer so dismiss and onDismiss can cancel it; null when no
     * timer has been started or after it is cleared.
     */
    private CountDownTimer countDownTimer;

    /**
     * Both values come from the constructor and are used only by reportExposure: sceneName goes
     * into the extra JSON and sharePath into setSharePath.
     */
    private String sceneName;
    private String sharePath;

    public CrowdsQrDialog(String sceneName, String recallReferPage) {
        this.sceneName = sceneName;
        this.sharePath = recallReferPage;
    }

    /**
     * Observes against the view lifecycle, so updates stop once the view is destroyed. Callers
     * must ensure popEntity is non-null, which initViews guarantees by calling this only in its
     * non-null branch. An empty jumpUrl sends no request and leaves the QR image as laid out.
     */
    private void observeQrCode() {
        viewModel.shortUrlData.observe(getViewLifecycleOwner(), this::onShortUrlLoaded);
        if (!TextUtils.isEmpty(popEntity.jumpUrl)) {
            viewModel.requestShortUrl(popEntity.jumpUrl.trim());
        }
    }

    /**
     * viewModel must already exist when this runs, because the non-null branch calls
     * observeQrCode.
     */
    private void initViews(View root) {
        if (popEntity != null) {
            KGLog.d(TAG, "initView scenePopDialogEntity=" + popEntity.toString());
            // A positive price shows the price and description pair, formatted to two decimals in
            // the default locale, e.g. 9.9 becomes ￥9.90 (or ￥9,90 where a comma is the decimal
            // mark). A zero or negative price shows the description alone in tvDescNoPrice.
            if (popEntity.price > 0) {
                binding.tvPrice.setVisibility(View.VISIBLE);
                binding.tvDesc.setVisibility(View.VISIBLE);
                binding.tvDescNoPrice.setVisibility(View.GONE);
                binding.tvPrice.setText(String.format(Locale.getDefault(), "￥%.2f", popEntity.price));
                binding.tvDesc.setText(popEntity.desc);
            } else {
                binding.tvPrice.setVisibility(View.GONE);
                binding.tvDesc.setVisibility(View.GONE);
                binding.tvDescNoPrice.setVisibility(View.VISIBLE);
                binding.tvDescNoPrice.setText(popEntity.desc);
            }
            // Empty or null content hides both the text and its container.
            if (TextUtils.isEmpty(popEntity.content)) {
                binding.tvContent.setVisibility(View.GONE);
                binding.layoutContent.setVisibility(View.GONE);
            } else {
                binding.tvContent.setVisibility(View.VISIBLE);
                binding.layoutContent.setVisibility(View.VISIBLE);
                binding.tvContent.setText(popEntity.content);
            }

            loadBackground(getContext(), popEntity.pic, R.drawable.bg_vip_upgrade);
            observeQrCode();
            binding.btnClose.setOnClickListener(this::onCloseClicked);
        } else {
            // Without an entity, only the default background is applied and nothing else is filled
            // in.
            binding.getRoot().setBackgroundResource(R.drawable.bg_vip_upgrade);
        }
    }

    /**
     * Draws the short URL as a 105 dp square QR bitmap, black on white. A null response, null
     * data, empty ShortUrl, or a null or recycled bitmap leaves the image unchanged.
     */
    private void onShortUrlLoaded(Response<ShortUrlEntity> response) {
        if (response != null && response.data != null) {
            String shortUrl = response.data.ShortUrl;
            if (!TextUtils.isEmpty(shortUrl)) {
                Bitmap bitmap = BitmapUtil.createQrBitmap(shortUrl,
                        SystemUtils.dip2px(105.0F),
                        SystemUtils.dip2px(105.0F),
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.white));
                if (bitmap != null && !bitmap.isRecycled()) {
                    binding.ivQrCode.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Sends the pay-statistics exposure event with a JSON extra holding the scene name. A null
     * sceneName drops the key and gives {}, and if building the JSON throws, extra stays an empty
     * string. Nothing is sent when popEntity is null.
     */
    private void reportExposure() {
        if (popEntity != null) {
            String extra = "";
            JSONObject object = new JSONObject();
            try {
                object.put("scene", sceneName);
                extra = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PayStatistics.getInstance()
                    .setCategory("202502")
                    .setCode("303402")
                    .setSharePath(sharePath)
                    .setExtra(extra)
                    .setSource(PayStatistics.getInstance().getSource()).report();
        }
    }

    /**
     * Loads the converted url as the root background at immediate priority. defaultBgRes serves as
     * the placeholder while loading, the error drawable, and the fallback when the converted url
     * is null.
     */
    private void loadBackground(Context context, String url, @DrawableRes int defaultBgRes) {
        KGLog.d(TAG, "bg url=" + url);
        Glide.with(context)
                .load(ImageLoader.convertUrl(url))
                .placeholder(defaultBgRes)
                .error(defaultBgRes)
                .fallback(defaultBgRes)
                .priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        if (binding != null) {
                            binding.getRoot().setBackground(resource);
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
                        // On failure the default resource is set directly on the root so the
                        // dialog keeps a background.
                        if (binding != null) {
                            binding.getRoot().setBackgroundResource(defaultBgRes);
                        }
                    }
                });
    }

    /**
     * Starts a timer of countDown seconds with one-second ticks; it writes the remaining whole
     * seconds into tvCountdown and closes the dialog at the end.
     */
    private void startCountDown(int countDown) {
        binding.btnClose.setVisibility(View.VISIBLE);
        // The long cast keeps the millisecond total from overflowing int: 3,000,000 seconds times
        // 1000 would exceed 2,147,483,647.
        countDownTimer = new CountDownTimer((long) countDown * MILLIS_PER_SECOND, MILLIS_PER_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null && binding.tvCountdown != null) {
                    // Integer division truncates, so 10,500 ms left shows 10.
                    binding.tvCountdown.setText(String.valueOf(millisUntilFinished / MILLIS_PER_SECOND));
                }
            }

            @Override
            public void onFinish() {
                // Reports an automatic close, then dismisses without the saved-state check because
                // the timer can fire after onSaveInstanceState. onDismiss then cancels the timer
                // and clears the field.
                AutoTraceUtils.reportDismiss(pageName, buildTrackTitle(), "自动关闭");
                dismissAllowingStateLoss();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        // Cancelling after close stops further ticks.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Sizes the window to 390 by 300 dp with no decor padding, a transparent background and 30%
     * dim, and lets back press and outside touches cancel it before the binding is inflated.
     */
    @Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setEnableInvalidate(false);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = SystemUtil.dip2px(KGCommonApplication.getContext(), 390f);
        lp.height = SystemUtil.dip2px(KGCommonApplication.getContext(), 300f);
        window.setAttributes(lp);
        window.setDimAmount(0.3f);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true); // 可点击背景关闭
            dialog.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(R.color.transparent);
            // Only cancellation by back press or outside touch is reported as a manual close; the
            // close button and timer close through dismiss calls that do not reach onCancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AutoTraceUtils.reportDismiss(pageName, buildTrackTitle(), "手动关闭");
                }
            });
        }
        binding = CrowdsQrBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@androidx.annotation.NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters here: pageName is resolved before any trace event is sent, and viewModel
        // is created before initViews because the QR observer uses it.
        super.onViewCreated(view, savedInstanceState);
        BaseFragment topFragment = FragmentLauncher.getCurrentFragment();
        if (topFragment != null) {
            pageName = topFragment.getClass().getSimpleName();
        }
        viewModel = new ViewModelProvider(this).get(ShortUrlViewModel.class);
        AutoTraceUtils.reportExposure(pageName, buildTrackTitle());
        initViews(view);
        reportExposure();
        // The close button and timer appear only for an entity with a positive countdown: a
        // countdown of 5 runs for 11 seconds, and 20 runs for 20.
        if (popEntity != null) {
            if (popEntity.countdown <= 0) {
                binding.btnClose.setVisibility(View.GONE);
            } else {
                binding.btnClose.setVisibility(View.VISIBLE);
                startCountDown(
                        popEntity.countdown > MIN_COUNTDOWN_SECONDS
                                ? popEntity.countdown
                                : MIN_COUNTDOWN_SECONDS);
            }
        } else {
            binding.btnClose.setVisibility(View.GONE);
        }

    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Must be called before the view is created; onViewCreated reads the entity once, and later
     * calls do not refresh the views.
     */
    public void setPopEntity(ScenePopDialogEntity crowdsPopDialogEntity) {
        this.popEntity = crowdsPopDialogEntity;
    }

    private String buildTrackTitle() {
        return "分层人群活动弹窗";
    }

    /**
     * Dismisses without a trace report of its own; the button is visible only while a countdown
     * runs.
     */
    private void onCloseClicked(View v) {
        dismiss();
    }
}
