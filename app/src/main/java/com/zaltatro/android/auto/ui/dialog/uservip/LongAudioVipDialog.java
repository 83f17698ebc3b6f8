/*
 * Shows a dialog that sells a VIP tier for long audio. It builds its texts and images from a
 * cached VIP entity, asks a view model to start a join order under a fresh random order id, and
 * draws the returned buy page as a QR code. When the QR code arrives it asks for that order's
 * status, and the first finished status found shows a toast and closes the dialog. Once the
 * background image settles, or 300 ms after the view is set up, an optional ten-second count-down
 * and a 1800-second offer timer run, and either one completing closes the dialog. A shared
 * cache-manager flag is set while the dialog lives and cleared on dismiss or view teardown.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.network.entity.BuyPageBean;
import com.zaltatro.android.auto.network.entity.JoinOrder;
import com.zaltatro.android.auto.network.entity.LongAudioVipEntity;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.LongAudioCacheManager;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TimeUtil;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RankLongAudio;
import com.zaltatro.ultimatetv.util.RxUtil;

import app.ui.binding.LongAudioVipDialogBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Relies on the base dialog fragment for showProgressDialog and dismissProgressDialog, which drive
 * the loading indicator below.
 */
public class LongAudioVipDialog extends AbsDriveDialogFragment {
    public static final String TAG = "LongAudioVipDialog";
    /**
     * Order status values matched in onOrdersResponse; any other status leaves the dialog open.
     */
    public static final String STATUS_PAYED = "payed";
    public static final String STATUS_GIVE_UP = "giveup";
    public static final String STATUS_SUCCESS = "succ";
    /**
     * The seconds label shows this value minus the tick index, so ticks 1 to 10 display 9s down to
     * 0s.
     */
    private static final int COUNT_DOWN_SECONDS = 10;
    /**
     * Converts remaining seconds to the milliseconds that TimeUtil.formatCountDown takes.
     */
    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * Set in onCreateView and nulled in onDestroyView; image and timer callbacks check it first
     * because they can arrive after the view is gone.
     */
    private LongAudioVipDialogBinding binding;
    private UserVipViewModel viewModel;
    /**
     * Regenerated by initData on every refresh, and reused by onQrCodeResponse to look up orders
     * for the same join.
     */
    private String orderId;
    /**
     * Called from onDismiss with a null view, so the listener must not use its argument.
     */
    private View.OnClickListener dismissListener;
    private Disposable limitTimerDisposable;
    private Disposable countDownDisposable;
    /**
     * Gates both the ten-second count-down and the offer timer; when false neither starts.
     */
    private boolean showCountDown;
    /**
     * Passed to startJoin and compared with "suvip" in initView to pick the title wording.
     */
    private final String source;

    /**
     * Empty source and no count-down, so initView takes the non-"suvip" title branch and no timers
     * run.
     */
    public LongAudioVipDialog() {
        this("", false);
    }

    public LongAudioVipDialog(String source, boolean showCountDown) {
        this.source = source;
        this.showCountDown = showCountDown;
        // Marked showing at construction; dismiss and onDestroyView clear it and onViewCreated
        // sets it again.
        LongAudioCacheManager.getInstance().vipDialogShowing = true;
    }

    /**
     * Loading shows the progress dialog; completed and error both hide it, so a failed request
     * never leaves it up.
     */
    private void onProgressStateChanged(RequestStatus state) {
        if (state.state == RequestStatus.RequestState.LOADING) {
            showProgressDialog(true, "加载中");
        } else if (state.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else if (state.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
        }
    }

    /**
     * Maps the pay request state onto the refresh button; only LOADING locks it.
     */
    private void onPayStateChanged(RequestStatus state) {
        if (state.state == RequestStatus.RequestState.LOADING) {
            setSubmitLoading(true);
        } else if (state.state == RequestStatus.RequestState.COMPLETED) {
            setSubmitLoading(false);
        } else if (state.state == RequestStatus.RequestState.ERROR) {
            setSubmitLoading(false);
        }
    }

    /**
     * On success draws the buy page as a QR code and then asks for the order's status, whose reply
     * reaches onOrdersResponse through the observed LiveData.
     */
    private void onQrCodeResponse(Response<BuyPageBean> response) {
        if (response.isSuccess()) {
            if (response.getData() != null) {
                // Encodes the value from getEnds().getPhone() as a 300 by 300 pixel QR bitmap,
                // black on white.
                Bitmap bitmap = BitmapUtil.createQrCode(
                        response.getData().getEnds().getPhone(),
                        300,
                        300,
                        getResources().getColor(R.color.black),
                        getResources().getColor(R.color.white)
                );
                binding.ivQrCode.setImageBitmap(bitmap);
                viewModel.loadJoinOrder(orderId);
            }
        } else {
            // A failed response clears the old QR code so a stale one cannot be scanned, and
            // toasts the server message or a default one.
            binding.ivQrCode.setImageDrawable(null);
            String msg = !TextUtils.isEmpty(response.msg) ? response.msg : "网络环境不佳，请稍后再试";
            ToastUtil.makeText(getContext(), -1, msg, 0).show();
        }
    }

    /**
     * Runs only for a successful, non-empty order list; the first order with a finished status
     * decides the outcome.
     */
    private void onOrdersResponse(Response<JoinOrder> response) {
        if (response.isStateSuccess() && response.getData() != null && !response.getData().getOrders().isEmpty()) {
            for (JoinOrder.Orders order : response.getData().getOrders()) {
                String status = order.getStatus();
                if (STATUS_SUCCESS.equals(status) || STATUS_GIVE_UP.equals(status) || STATUS_PAYED.equals(status)) {
                    // "payed" gets the paid message, "giveup" the cancelled one, and "succ" is
                    // then overridden with its own message.
                    String msg = STATUS_PAYED.equals(status) ? "用户支付成功" : "用户取消支付";
                    if (STATUS_SUCCESS.equals(status)) {
                        msg = "用户充值成功";
                    }
                    ToastUtil.makeText(getContext(), -1, msg, 0).show();
                    // State-loss dismissal because this reply can arrive while the fragment state
                    // is already saved.
                    dismissAllowingStateLoss();
                    break;
                }
            }
        }
    }

    /**
     * Tick values run 1 to 10; at tick 3 the label reads "7s".
     */
    private void onCountDownTick(Long aLong) throws Exception {
        KGLog.d(TAG, "countDownTimeDispose,left=" + (COUNT_DOWN_SECONDS - aLong));

        if (binding != null && binding.tvSecond != null) {
            binding.tvSecond.setText(String.format("%ds", (long) COUNT_DOWN_SECONDS - aLong));
        }
    }

    /**
     * Any timer error closes the dialog rather than leaving a frozen label.
     */
    private void onCountDownError(Throwable error) throws Exception {
        dismissAllowingStateLoss();
    }

    /**
     * Reuses one builder and one color span on every tick instead of allocating new ones.
     */
    private void onLimitTimeTick(int totalSeconds, SpannableStringBuilder ssb, ForegroundColorSpan colorSpan, Long aLong)
            throws Exception {
        if (binding == null) {
            return;
        }
        // With 1800 total seconds, tick 1 formats 1799 seconds, that is 1,799,000 ms.
        String text = String.format("%s%s", "限时优惠：剩余 ", TimeUtil.formatCountDown(((long) totalSeconds - aLong) * MILLIS_PER_SECOND));
        ssb.clear();
        ssb.append(text);
        // The prefix is 8 characters long, so the color span covers only the formatted time; flag
        // 17 is SPAN_INCLUSIVE_EXCLUSIVE.
        ssb.setSpan(colorSpan, 8, text.length(), 17);
        binding.tvLeftTimeTips.setText(ssb);
    }

    private void onLimitTimerError(Throwable error) throws Exception {
        dismissAllowingStateLoss();
    }

    /**
     * Returns true for any context that is not an Activity, including null.
     */
    private boolean isNotActivity(Context context) {
        if (!(context instanceof Activity)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the QR and price block hidden until the background either loads or fails, so both show
     * together.
     */
    private void loadBackgroundImage(Context context, String imageUrl) {
        KGLog.d(TAG, "setBackgroundImg url is " + imageUrl);
        binding.layoutQrAndPrice.setVisibility(View.INVISIBLE);

        // Placeholder, error and fallback share one bundled drawable, so an empty or failed URL
        // still gives a background.
        Glide.with(context)
                .load(ImageLoader.wrapUrl(imageUrl))
                .placeholder(R.drawable.bg_book_dialog_vip)
                .error(R.drawable.bg_book_dialog_vip)
                .fallback(R.drawable.bg_book_dialog_vip)
                .priority(Priority.IMMEDIATE)
                .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        // Both outcomes reveal the close button and the QR block and start the
                        // count-down; startCountDown disposes its earlier timer, so a second call
                        // restarts rather than stacks.
                        if (binding != null) {
                            binding.ivVipBg.setImageDrawable(resource);
                            binding.layoutClose.setVisibility(View.VISIBLE);
                            binding.layoutQrAndPrice.setVisibility(View.VISIBLE);
                            startCountDown();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        KGLog.d(TAG, "onLoadFailed");
                        if (binding != null) {
                            // Sets the bundled background explicitly instead of the error drawable
                            // Glide passes in.
                            binding.ivVipBg.setImageResource(R.drawable.bg_book_dialog_vip);
                            binding.layoutClose.setVisibility(View.VISIBLE);
                            binding.layoutQrAndPrice.setVisibility(View.VISIBLE);
                            startCountDown();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        KGLog.d(TAG, "onLoadCleared");
                    }
                });
    }

    /**
     * Loads a cover into the view's background rather than its image; failed loads leave the view
     * unchanged.
     */
    private void loadImageBackground(Context context, final ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(ImageLoader.wrapUrl(imageUrl))
                .into(new com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setBackground(resource);
                    }
                });
    }

    /**
     * Must run after setText, since the gradient width is estimated as text size times character
     * count; CLAMP holds the end color past that width.
     */
    private void applyGradientText(TextView textView, String startColor, String endColor) {
        LinearGradient gradient = new LinearGradient(
                0.0f,
                0.0f,
                textView.getPaint().getTextSize() * textView.getText().length(),
                0.0f,
                Color.parseColor(startColor),
                Color.parseColor(endColor),
                Shader.TileMode.CLAMP
        );
        // Invalidate so the new shader is drawn without waiting for another layout pass.
        textView.getPaint().setShader(gradient);
        textView.invalidate();
    }

    /**
     * Locks the refresh button and shows the spinner while a pay request runs, so refresh cannot
     * start a second join meanwhile.
     */
    public void setSubmitLoading(Boolean isLoading) {
        if (isLoading) {
            binding.tvRefresh.setClickable(false);
            binding.pbLoading.setVisibility(View.VISIBLE);
        } else {
            binding.tvRefresh.setClickable(true);
            binding.pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Called from both image callbacks and from a delayed post in initView, so it can run several
     * times.
     */
    private void startCountDown() {
        if (binding == null) {
            return;
        }

        binding.layoutClose.setVisibility(View.VISIBLE);
        RxUtil.dispose(countDownDisposable);

        if (showCountDown) {
            // Emits 1 to 10 once per second starting at once, updates on the main thread, and
            // closes the dialog when the range completes.
            countDownDisposable = Observable.intervalRange(1L, 10L, 0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(this::dismissAllowingStateLoss)
                    .subscribe(this::onCountDownTick, this::onCountDownError);

            // The offer timer starts only together with the count-down, and only when
            // showCountDown is true.
            startLimitTimer(1800);
        }
    }

    /**
     * Disposes any running offer timer first, so a restart replaces it.
     */
    private void startLimitTimer(int seconds) {
        RxUtil.dispose(limitTimerDisposable);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E6A422"));

        // Emits 1 up to seconds once per second; completion or an error closes the dialog.
        limitTimerDisposable = Observable.intervalRange(1L, seconds, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::dismissAllowingStateLoss)
                .subscribe(
                        aLong -> onLimitTimeTick(seconds, ssb, colorSpan, aLong),
                        this::onLimitTimerError
                );
    }

    /**
     * A random UUID without hyphens gives a new 32-character order id for every join, including
     * each refresh.
     */
    private void initData() {
        orderId = UUID.randomUUID().toString().replace("-", "");
        viewModel.startJoin(orderId, source);
    }

    /**
     * Re-applies the app's density setting to this context, when that helper was initialized,
     * before views are filled.
     */
    private void initView() {
        String price = "";
        if (ScreenDensityHelper.isInitialized()) {
            ScreenDensityHelper.refreshContextDensity(getContext());
        }

        boolean isSource = "suvip".equals(source);
        int serviceType = PlayerManager.getInstance().getVipType();
        // Without cached JSON or a parsable entity the method returns early, so no images load and
        // no count-down is posted from here.
        String longAudioJson = AppPrefs.getLongAudioVip(2);
        LongAudioVipEntity longAudioEntity = null;
        if (!TextUtils.isEmpty(longAudioJson)) {
            longAudioEntity = GsonHelper.fromJson(longAudioJson, LongAudioVipEntity.class);
        }
        if (longAudioEntity == null) {
            return;
        }

        // Any exception in this block is swallowed, leaving price as set before the failure and
        // the title views as they were.
        try {
            binding.tvTitle.setText(longAudioEntity.title);
            applyGradientText(binding.tvTitle, "#FFECD3", "#FFCD8F");

            // Taken before the branch; it only matters for serviceType 1, where a current super
            // VIP gets the renew wording.
            boolean isRenew = UserPrivilegeUtils.isSuperVip();
            String price3 = longAudioEntity.price3;

            String title = "开通超级VIP";
            // From the "suvip" source, type 4 reads as upgrade only when the user is an SVip,
            // types 2, 8 and 16 only when an upgrade is allowed, and other types get an empty
            // title.
            if (isSource) {
                if (serviceType == 1) {
                    if (isRenew) {
                        title = "续费超级VIP";
                    }
                } else if (serviceType == 4) {
                    if (UserManager.getInstance().isSVip()) {
                        title = "升级超级VIP";
                    }
                } else if (serviceType == 2 || serviceType == 8 || serviceType == 16) {
                    if (UserPrivilegeUtils.canUpgradeSuperVip()) {
                        title = "升级超级VIP";
                    }
                } else {
                    title = "";
                }
            } else {
                // From other sources the title depends only on the service type; unlisted types
                // get an empty title.
                if (serviceType == 4) {
                    title = "开通豪华VIP";
                } else if (serviceType == 2 || serviceType == 8 || serviceType == 16) {
                    title = "开通车载VIP";
                } else {
                    title = "";
                }
            }

            binding.tvTitleOpenVip.setText(title);
            applyGradientText(binding.tvTitleOpenVip, "#FFECD3", "#FFCD8F");
            binding.tvPrice.setText(price3);
            price = price3;
        } catch (Exception ignored) {
        }

        // For a price like "¥30" the leading symbol is drawn at 20dp; other prices keep the view's
        // text size.
        SpannableString spannableString = new SpannableString(price);
        if (price.startsWith("¥")) {
            spannableString.setSpan(
                    new AbsoluteSizeSpan(20, true),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }
        binding.tvPrice.setText(spannableString);

        binding.tvPriceTips.setText(longAudioEntity.desc);

        // The three-cover layout needs a main picture and at least three cached long-audio items,
        // taking the first three covers; otherwise covers hide and the single-badge layout uses
        // pic2.
        List<RankLongAudio> cacheLongAudioList = LongAudioCacheManager.getInstance().getLongAudioList();
        if (!TextUtils.isEmpty(longAudioEntity.pic) && cacheLongAudioList.size() >= 3) {
            com.tencent.mars.xlog.Log.d("DWM", "load pic=" + longAudioEntity.pic);
            loadBackgroundImage(getContext(), longAudioEntity.pic);
            loadImageBackground(getContext(), binding.ivBook1, cacheLongAudioList.get(0).getProgramImg());
            binding.ivBook1.setVisibility(View.VISIBLE);
            loadImageBackground(getContext(), binding.ivBook2, cacheLongAudioList.get(1).getProgramImg());
            binding.ivBook2.setVisibility(View.VISIBLE);
            loadImageBackground(getContext(), binding.ivBook3, cacheLongAudioList.get(2).getProgramImg());
            binding.ivBook3.setVisibility(View.VISIBLE);

            // Bounds must be set because setCompoundDrawables uses them as given; the icon is 20dp
            // square with 4dp padding.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_vip_super);
            drawable.setBounds(0, 0, SystemUtils.dip2px(20.0f), SystemUtils.dip2px(20.0f));
            binding.tvTitleOpenVip.setCompoundDrawables(drawable, null, null, null);
            binding.tvTitleOpenVip.setCompoundDrawablePadding(SystemUtils.dip2px(4.0f));

            binding.ivSuVip.setVisibility(View.GONE);
        } else {
            binding.ivBook1.setVisibility(View.GONE);
            binding.ivBook2.setVisibility(View.GONE);
            binding.ivBook3.setVisibility(View.GONE);
            binding.ivSuVip.setVisibility(View.VISIBLE);
            loadBackgroundImage(getContext(), longAudioEntity.pic2);
        }

        // Fallback start 300 ms after layout, so timers begin even if an image callback is slow.
        binding.ivVipBg.postDelayed(() -> startCountDown(), 300L);
    }

    /**
     * All four observers use the view lifecycle, so they stop with the view and never touch a
     * nulled binding.
     */
    private void observeData() {
        viewModel.getVipStatusLiveData().observe(getViewLifecycleOwner(), this::onProgressStateChanged);
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), this::onPayStateChanged);
        viewModel.getBuyPageLiveData().observe(getViewLifecycleOwner(), this::onQrCodeResponse);
        viewModel.getJoinOrderLiveData().observe(getViewLifecycleOwner(), this::onOrdersResponse);
    }

    /**
     * observeData runs after initData in onViewCreated; LiveData delivers its current value to a
     * newly active observer, so an earlier result is still received.
     */
    private void initListeners() {
        observeData();

        binding.layoutClose.setOnClickListener(this::onCloseClick);
        binding.layoutClose.setOnClickListener(this::onBackClick);
        binding.tvRefresh.setOnClickListener(this::onRefreshClick);
        binding.distractionLayout.getRoot().setOnClickListener(this::onDismissClick);
        // Registering a listener makes the QR and price block clickable, so taps on it are
        // consumed there.
        binding.layoutQrAndPrice.setOnClickListener(v -> onHiddenClick(v));
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onBackClick(View view) {
        dismiss();
    }

    /**
     * Refresh starts a new join under a new order id.
     */
    private void onRefreshClick(View view) {
        initData();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private static void onHiddenClick(View view) {
    }

    /**
     * Clears the showing flag before dismissing, so it is cleared even when dismissal falls back.
     */
    @Override
    public void dismiss() {
        LongAudioCacheManager.getInstance().vipDialogShowing = false;

        // If the normal dismiss throws IllegalArgumentException, logs it in debug builds and
        // retries with state loss allowed.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            if (KGLog.DEBUG) {
                KGLog.e("dialogdev", "dialog.dismiss() cast an Exception : " + e);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * The view model is scoped to this fragment, so it lives across view recreation but not beyond
     * the dialog.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(UserVipViewModel.class);
        // Inflated without a parent, so root layout params come from the window size set in
        // updateWindowLayout.
        binding = LongAudioVipDialogBinding.inflate(LayoutInflater.from(getContext()));

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Nulling the binding is what the callbacks' null checks rely on; both timers are disposed
        // so no tick or completion fires after teardown.
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
        RxUtil.dispose(limitTimerDisposable);
        RxUtil.dispose(countDownDisposable);
        LongAudioCacheManager.getInstance().vipDialogShowing = false;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // After dismissal the user info is refreshed, so a completed purchase shows up in the app.
        super.onDismiss(dialog);

        UltimateTv.getInstance().refreshUserInfo(KGCommonApplication.getContext(), null);

        // Timers are disposed here too, since dismissal can happen while the view still exists.
        if (dismissListener != null) {
            dismissListener.onClick(null);
        }

        RxUtil.dispose(countDownDisposable);
        RxUtil.dispose(limitTimerDisposable);
    }

    /**
     * Window size is reapplied on both start and resume, so it holds after returning to the app.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateWindowLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindowLayout();
    }

    /**
     * View setup runs before initData, which needs viewModel from onCreateView; initData starts
     * the join that the listeners then observe.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initListeners();

        // Set again here because dismiss or onDestroyView may have cleared it since construction.
        LongAudioCacheManager.getInstance().vipDialogShowing = true;

        // Reports a pay statistics event for this page, taking the last page id as its origin.
        PayStatistics.getInstance().setPageId("2045");
        PayStatistics.getInstance().setPositionId("3045");
        PayStatistics.getInstance().setFromPageId(PayStatistics.getInstance().getLastPageId());
        PayStatistics.getInstance().report();
    }

    /**
     * Despite the name this sets the listener called on dismissal, not a click handler.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Needs a dialog to exist, so it is called from onStart and onResume only.
     */
    protected void updateWindowLayout() {
        Window window = getDialog().getWindow();
        if (window != null) {
            // Uses -2, WRAP_CONTENT, for both dimensions, with a transparent background so only
            // the dialog's own layout shows.
            window.setLayout(-2, -2);
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }
    }
}
