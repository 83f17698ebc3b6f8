/*
 * Shows a VIP purchase prompt as a dialog fragment. It decides which VIP tier to sell and at what
 * price, shows a payment QR code, and checks the order, closing itself on a final order status or
 * when the countdown ends. The constructor fixes vipType from the VipTipType source. onViewCreated
 * then runs initView (label, price, background), initData (request id, statistics, join request)
 * and setupClickListeners (LiveData observers and clicks). UserVipViewModel drives the rest: the
 * buy page response draws the QR code and asks for the join order with the same requestId, and the
 * order response may close the dialog. VipDialogRecord.isShowing is set true on construction and
 * on view creation, and false on dismiss and on view destruction.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.entity.VipContact;
import com.zaltatro.android.auto.network.entity.BuyPageBean;
import com.zaltatro.android.auto.network.entity.JoinOrder;
import com.zaltatro.android.auto.network.entity.VipsPopDialogEntity;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.VipDialogRecord;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.VipContactManager;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.VipConfigs;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import config.LayoutConfig;
import app.ui.binding.VipTipBinding;

public class VipTipDialog extends AbsDriveDialogFragment {

    public static final String TAG = "VipTipDialog";
    /**
     * handleOrderStatus compares order statuses with these same three words.
     */
    public static final String STATUS_PAYED = "payed";
    public static final String STATUS_GIVEUP = "giveup";
    public static final String STATUS_SUCC = "succ";
    private static final int COUNT_DOWN_SECONDS = 10;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * Only one timer is kept: startCountDown cancels any previous timer before replacing it, and
     * onDismiss cancels and clears it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onCreateView and cleared in onDestroyView. Asynchronous callbacks check it for null
     * before touching any view.
     */
    private VipTipBinding binding;
    private VipDialogConstants.VipTipType vipDialogType;
    private View.OnClickListener dismissListener;
    /**
     * When false, startCountDown only shows the close button and starts no timer.
     */
    private boolean showCountDown;
    private UserVipViewModel viewModel;
    /**
     * If empty when initData runs, it is filled from the song now playing.
     */
    private String mixSongId;

    private String refPageId;
    private String pageId;
    private String sourceId;
    private String pathKey;
    /**
     * Fixed in the constructor. initView compares it with sources to choose the tier, and initData
     * sends it to startJoin.
     */
    private final String vipType;
    /**
     * Every initData call makes a new one, so a retry starts a new join, and the later order
     * lookup uses the new id.
     */
    private String requestId;

    /**
     * With sale group 4 and TYPE_EFFECT, "suvip" is sold instead of the effect source "global".
     * Every other case takes the source as it is, for example TYPE_DOLBY gives "DQ".
     */
    public VipTipDialog(VipDialogConstants.VipTipType vipTipType, boolean showCountDown) {
        vipDialogType = vipTipType;
        if (PlayerManager.getInstance().getSaleVipGroup() == 4 && vipTipType == VipDialogConstants.VipTipType.TYPE_EFFECT) {
            vipType = "suvip";
        } else {
            vipType = vipTipType.getSource();
        }
        this.showCountDown = showCountDown;
        VipDialogRecord.getInstance().isShowing = true;
    }
    

    /**
     * On success with data, draws a 240 by 240 black-on-white QR code from the buy page's phone
     * end, and only then requests the join order for the same requestId. A success with null data
     * does nothing. A failure clears any old code and shows a toast with the server message, or
     * with a default poor-network message when the server message is empty.
     */
    private void showPayQrCode(Response<BuyPageBean> response) {
        if (response.isSuccess()) {
            if (response.getData() != null) {
                Bitmap qrBitmap = BitmapUtil.createQrCodeBitmap(response.getData().getEnds().getPhone(), 240, 240, getResources().getColor(R.color.black), getResources().getColor(R.color.white));
                binding.ivQrCode.setImageBitmap(qrBitmap);
                viewModel.loadJoinOrder(requestId);
            }
        } else {
            binding.ivQrCode.setImageDrawable(null);
            String errorMessage = "网络环境不佳，请稍后再试";
            if (!TextUtils.isEmpty(response.msg)) {
                errorMessage = response.msg;
            }
            ToastUtil.makeText(getContext(), -1, errorMessage, 0).show();
        }
    }

    /**
     * Ignores responses that failed, have null data or have no orders. Otherwise it stops at the
     * first order whose status is succ, giveup or payed, shows a toast and closes the dialog
     * without saving state. Orders with any other status are skipped, so the dialog stays open.
     */
    private void handleOrderStatus(Response<JoinOrder> response) {
        if (!response.isStateSuccess() || response.getData() == null || response.getData().getOrders().isEmpty()) {
            return;
        }
        Iterator<JoinOrder.Orders> it = response.getData().getOrders().iterator();
        while (it.hasNext()) {
            String status = it.next().getStatus();
            if ("succ".equals(status) || "giveup".equals(status) || "payed".equals(status)) {
                // The message starts as "paid" for payed and "cancelled" otherwise; succ falls
                // into the "cancelled" branch and is then overwritten with the recharge-success
                // text below.
                String message = "payed".equals(status) ? "用户支付成功" : "用户取消支付";
                if ("succ".equals(status)) {
                    message = "用户充值成功";
                }
                ToastUtil.makeText(getContext(), -1, message, 0).show();
                dismissAllowingStateLoss();
                break;
            }
        }
    }

    /**
     * Hides the QR area while the image loads. Once Glide delivers the picture or the error
     * drawable, it shows the QR area and the close button and starts the countdown. The default
     * background serves as placeholder, error and fallback image.
     */
    private void loadQrBackground(Context context, String imgUrl) {
        KGLog.d(TAG, "setBackgroundImg url is " + imgUrl);
        binding.qrCodeLayout.setVisibility(View.INVISIBLE);
        Glide.with(context)
                .load(ImageLoader.getLoadUrl(imgUrl))
                .placeholder(R.drawable.ic_vip_qr_bg)
                .error(R.drawable.ic_vip_qr_bg)
                .fallback(R.drawable.ic_vip_qr_bg)
                .priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        // The load can finish after the view is destroyed, when binding is null;
                        // then no view is touched.
                        if (binding != null) {
                            binding.ivBackground.setImageDrawable(drawable);
                            binding.ivClose.setVisibility(View.VISIBLE);
                            binding.qrCodeLayout.setVisibility(View.VISIBLE);
                            startCountDown();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable drawable) {
                        super.onLoadFailed(drawable);
                        KGLog.d(TAG, "onLoadFailed");
                        if (binding != null) {
                            binding.ivBackground.setImageResource(R.drawable.ic_vip_qr_bg);
                            binding.ivClose.setVisibility(View.VISIBLE);
                            binding.qrCodeLayout.setVisibility(View.VISIBLE);
                            startCountDown();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                        KGLog.d(TAG, "onLoadCleared");
                    }
                });
    }

    /**
     * Called from the Glide callbacks and from onDelayedStart 300 ms after initView, so it can run
     * more than once. Cancelling the old timer keeps a single countdown running. The close button
     * is shown whether or not a countdown is used.
     */
    private void startCountDown() {
        VipTipBinding viewDataBinding = binding;
        if (viewDataBinding == null) {
            return;
        }
        viewDataBinding.ivClose.setVisibility(View.VISIBLE);
        if (showCountDown) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks every 1000 ms and shows whole seconds, for example 9500 ms left gives 9500 /
            // 1000 = 9, shown as "9s". When it finishes, the dialog closes without saving state.
            countDownTimer = new CountDownTimer(10080, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    KGLog.d(TAG, countDownTimer + "mCountDownTimer,left=" + (millisUntilFinished / 100));
                    if (binding != null && binding.tvCountDown != null) {
                        binding.tvCountDown.setText(String.format("%ds", millisUntilFinished / 1000L));
                    }
                }

                @Override
                public void onFinish() {
                    dismissAllowingStateLoss();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Each call makes a fresh 32-character hex request id (a 36-character UUID with its four
     * dashes removed). It fills in the song id from the current song if none was set, passes the
     * tracking ids to PayStatistics, and asks the view model to start a join for vipType.
     * onRetryClicked calls it again, which starts a new request.
     */
    private void initData() {
        requestId = UUID.randomUUID().toString().replace("-", "");
        if (TextUtils.isEmpty(mixSongId)) {
            KGMusic curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong();
            if (curPlaySong != null) {
                mixSongId = curPlaySong.songId;
            }
        }

        PayStatistics.getInstance().setRefPageId(refPageId).setPageId(pageId).setSourceId(sourceId).setMixSongId(mixSongId).setPathKey(pathKey);

        viewModel.startJoin(requestId, vipType);
    }

    private void initView() {
        String str = "";
        boolean isNeedSuperVip = false;
        if (ScreenDensityHelper.isInitialized()) {
            ScreenDensityHelper.refreshContextDensity(getContext());
        }
        // "suvip", or the "ksing" source shared by TYPE_KTV and TYPE_KSING_VIP, needs super VIP
        // outright.
        if ("suvip".equals(vipType) || VipDialogConstants.VipTipType.TYPE_KTV.getSource().equals(vipType)) {
            isNeedSuperVip = true;
        }
        // For MV types, needSuperVip decides from the supported quality whose label equals the
        // dialog value. If several qualities match, the last one wins; if none match, the earlier
        // result stays; if the player gives no list, super VIP is assumed.
        if (VipDialogConstants.VipTipType.TYPE_MV_SD.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_MV_QHD.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_MV_HD.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_MV_FHD.getSource().equals(vipType)) {
            String mvValue = vipDialogType.getDialogValue();
            List<IUltimateMvPlayer.VideoQualityInfo> supportQualityInfoList = UltimateMvPlayer.getInstance().getSupportQualityInfoList();
            if (supportQualityInfoList != null && !supportQualityInfoList.isEmpty()) {
                for (IUltimateMvPlayer.VideoQualityInfo videoQualityInfo : supportQualityInfoList) {
                    if (TextUtils.equals(mvValue, QualityLabels.getQualityLabel(videoQualityInfo.quality))) {
                        isNeedSuperVip = needSuperVip(videoQualityInfo.vipTypeList);
                    }
                }
            } else {
                isNeedSuperVip = true;
            }
        }

        // The same rule applies to audio quality codes, matched case-insensitively against the
        // player's configs, for example "DQ" matches a config quality of "dq". TYPE_HIGH and
        // TYPE_TRY are not listed here, so they keep the earlier result.
        if (VipDialogConstants.VipTipType.TYPE_DOLBY.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_VIPER.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_DOWNLOAD_LONG_AUDIO.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_MULTICHANNEL.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_MASTER_TAPE.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_HIRES.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_LOSSLESS.getSource().equals(vipType) || VipDialogConstants.VipTipType.TYPE_VIPER_CLEAR.getSource().equals(vipType)) {
            String wqStr = vipDialogType.getDialogValue();
            List<VipConfigs> songQualityVipType = UltimateSongPlayer.getInstance().getSongQualityVipType();
            if (songQualityVipType != null && !songQualityVipType.isEmpty()) {
                for (VipConfigs vipConfigs : songQualityVipType) {
                    if (vipConfigs.getQuality().equalsIgnoreCase(wqStr)) {
                        isNeedSuperVip = needSuperVip(vipConfigs.getVips());
                    }
                }
            } else {
                isNeedSuperVip = true;
            }
        }

        // When super VIP is needed, the price is always the suvip price, and the label says open,
        // renew or upgrade depending on the sale group and the user's current tier. Otherwise
        // group 4 sells svip, groups 2, 8 and 16 sell car, and any other group gets an empty
        // price.
        int saleVipGroup = PlayerManager.getInstance().getSaleVipGroup();
        try {
            boolean isSuperVip = UserPrivilegeUtils.isSuperVip();
            KGLog.d(TAG, "initView isNeedSuperVip=" + isNeedSuperVip + ", saleVipGroup=" + saleVipGroup + ", isSuperVip=" + isSuperVip);
            VipContact.Price3 price3 = VipContactManager.getInstance().getContact().getPrices3();
            String price;
            if (isNeedSuperVip) {
                price = price3.getSuvip();
                if (saleVipGroup == 1) {
                    if (isSuperVip) {
                        binding.tvVipAction.setText("续费超级VIP");
                    } else {
                        binding.tvVipAction.setText("开通超级VIP");
                    }
                } else if (saleVipGroup == 4) {
                    if (UserManager.getInstance().isSVip()) {
                        binding.tvVipAction.setText("升级超级VIP");
                    } else {
                        binding.tvVipAction.setText("开通超级VIP");
                    }
                } else if (saleVipGroup == 2 || saleVipGroup == 8 || saleVipGroup == 16) {
                    if (UserPrivilegeUtils.isCarVip()) {
                        binding.tvVipAction.setText("升级超级VIP");
                    } else {
                        binding.tvVipAction.setText("开通超级VIP");
                    }
                } else {
                    KGLog.d(TAG, "initView isNeedSuperVip=true, but not sale suVip");
                }
            } else if (saleVipGroup == 4) {
                binding.tvVipAction.setText("开通豪华VIP");
                price = price3.getSvip();
            } else if (saleVipGroup == 2 || saleVipGroup == 8 || saleVipGroup == 16) {
                binding.tvVipAction.setText("开通车载VIP");
                price = price3.getCar();
            } else {
                price = "";
            }
            binding.tvPrice.setText(price);
            str = price;
        } catch (Exception ignored) {
        }
        // An empty price, from the last branch or from an exception, hides both the action label
        // and the price.
        if (TextUtils.isEmpty(str)) {
            binding.tvVipAction.setVisibility(View.GONE);
            binding.tvPrice.setVisibility(View.GONE);
        }

        // Builds the stored popup key from the dialog type and value in upper case, for example
        // TYPE_DOLBY gives "2DQ" and TYPE_DOWNLOAD_LONG_AUDIO gives "8LONGAUDIO".
        String format = String.format(Locale.getDefault(), "%d%s", vipDialogType.getDialogType(), vipDialogType.getDialogValue());
        VipsPopDialogEntity vipsPopDialogEntity = GsonHelper.fromJsonClass(AppPrefs.getVipDialogEntity(format.toUpperCase()), VipsPopDialogEntity.class);
        // A remote background is loaded only for a stored entry with a non-empty picture URL;
        // otherwise the default image is set directly.
        if (vipsPopDialogEntity != null && !TextUtils.isEmpty(vipsPopDialogEntity.pic)) {
            com.tencent.mars.xlog.Log.d("DWM", "load VipTipType:" + vipDialogType + " and pic=" + vipsPopDialogEntity.pic);
            loadQrBackground(getContext(), vipsPopDialogEntity.pic);
        } else {
            binding.ivBackground.setImageResource(R.drawable.ic_vip_qr_bg);
        }

        // Starts the countdown 300 ms later in every case, so it runs even when no remote picture
        // loads. If a picture arrives afterwards, startCountDown restarts the timer.
        binding.ivBackground.postDelayed(this::onDelayedStart, 300);
    }

    /**
     * The observers are bound to the view lifecycle, so they stop after the view is destroyed. VIP
     * status drives the blocking progress dialog, and request status drives the inline loading
     * view and the retry button.
     */
    private void observeData() {
        viewModel.getVipStatusLiveData().observe(getViewLifecycleOwner(), this::handleProgressState);
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), this::handleLoadingVisibility);
        viewModel.getBuyPageLiveData().observe(getViewLifecycleOwner(), this::showPayQrCode);
        viewModel.getJoinOrderLiveData().observe(getViewLifecycleOwner(), this::handleOrderStatus);
    }

    private void setupClickListeners() {
        // Runs after initData has called startJoin. LiveData hands any value already set to a new
        // active observer, so that result still arrives.
        observeData();

        binding.ivClose.setOnClickListener(this::onCloseClicked);
        binding.ivClose.setOnClickListener(this::onBackClicked);
        binding.btnRefresh.setOnClickListener(this::onRetryClicked);
        binding.btnCancel.setOnClickListener(this::onCancelClicked);
        // A listener that does nothing makes the QR area clickable, so taps on it are taken there.
        binding.qrCodeLayout.setOnClickListener(VipTipDialog::onNoopClick);
    }

    /**
     * True when the list is exactly ["suvip"]. It is also true when the list holds "suvip" plus a
     * tier the user already has (car, vip or svip), or when it is exactly "suvip" and "carfree"
     * and the user is not super VIP. For example, ["suvip","car"] gives true for a car VIP and
     * false for anyone else, and an empty list gives false.
     */
    private boolean needSuperVip(List<String> list) {
        return (list.size() == 1 && list.contains("suvip"))
                || (list.size() >= 2 && list.contains("suvip")
                && ((list.contains("car") && UserPrivilegeUtils.isCarVip())
                || (list.contains("vip") && UserPrivilegeUtils.isVip())
                || (list.contains("svip") && UserManager.getInstance().isSVip())
                || (!UltimateTv.getInstance().isSuperVip() && list.size() == 2 && list.contains("carfree")))
        );
    }

    /**
     * Loading shows a blocking "loading" progress dialog; completed and error both close it.
     */
    private void handleProgressState(RequestStatus requestStatus) {
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            showProgressDialog(true, "加载中");
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
        }
    }

    private void handleLoadingVisibility(RequestStatus requestStatus) {
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            setLoadingVisible(true);
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            setLoadingVisible(false);
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            setLoadingVisible(false);
        }
    }

    /**
     * While loading, the retry button cannot be clicked, so no second initData can start in the
     * middle of a request. A null argument throws on unboxing.
     */
    public void setLoadingVisible(Boolean bool) {
        if (bool) {
            binding.btnRefresh.setClickable(false);
            binding.loadingView.setVisibility(View.VISIBLE);
            return;
        }
        binding.btnRefresh.setClickable(true);
        binding.loadingView.setVisibility(View.GONE);
    }

    /**
     * Clears the showing flag first. If the normal dismiss throws IllegalArgumentException, it
     * falls back to dismissAllowingStateLoss, and the error is logged only in debug builds.
     */
    @Override
    public void dismiss() {
        VipDialogRecord.getInstance().isShowing = false;
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            if (KGLog.DEBUG) {
                KGLog.e("burone", "dialog.dismiss() cast an Exception : " + e);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * -2 is WRAP_CONTENT for both width and height, and the transparent background leaves only the
     * layout visible. It runs on start and on resume, when the dialog window exists.
     */
    protected void applyWindowLayout() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(-2, -2);
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (KGLog.DEBUG) {
            KGLog.d("DialogHolder", "vipqr onConfigurationChanged");
        }
    }

    /**
     * Channel-specific and full-screen window setup is applied before inflating. The view model is
     * scoped to this fragment, so each dialog instance has its own request state.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (ChannelUtil.isBYDChannel()) {
                FragmentVisibility.setupWindow(getDialog().getWindow());
            }
            if (FragmentVisibility.isFullScreen) {
                LayoutConfig.getInstance().fullScreenSetting(getDialog().getWindow(), true);
            }
        }
        viewModel = new ViewModelProvider(this).get(UserVipViewModel.class);
        VipTipBinding vipTipBinding = VipTipBinding.inflate(LayoutInflater.from(getContext()));
        binding = vipTipBinding;
        KGLog.d(TAG, "onCreateView " + KGLog.getStack());
        return binding.getRoot();
    }

    /**
     * Dropping the binding lets late Glide and timer callbacks see null and skip their view work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
        VipDialogRecord.getInstance().isShowing = false;
    }

    /**
     * On every dismissal it refreshes user info and calls the outside listener with a null view.
     * It also finishes the KTV fragment, if one exists, for a TYPE_KTV prompt, and stops the
     * countdown so onFinish cannot dismiss a second time.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        UltimateTv.getInstance().refreshUserInfo(KGCommonApplication.getContext(), null);
        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
        VipDialogConstants.VipTipType vipTipType = vipDialogType;
        if (vipTipType != null && vipTipType == VipDialogConstants.VipTipType.TYPE_KTV && Ktv2Fragment.get() != null) {
            Ktv2Fragment.get().finish();
        }
        CountDownTimer countDownTimer2 = countDownTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyWindowLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    /**
     * initView and initData need the binding and the view model created in onCreateView. The
     * showing flag is set again because view destruction clears it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        initView();
        initData();
        setupClickListeners();
        VipDialogRecord.getInstance().isShowing = true;
    }

    private boolean isNotActivityContext(Context context) {
        return !(context instanceof Activity);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * Makes a new request id and starts a new join.
     */
    private void onRetryClicked(View view) {
        initData();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private static void onNoopClick(View view) {
    }

    private void onDelayedStart() {
        startCountDown();
    }

    /**
     * These setters must be called before the view is created, because initData reads the values
     * when it fills PayStatistics.
     */
    public void setPageId(String str) {
        pageId = str;
    }

    public void setMixSongId(String str) {
        mixSongId = str;
    }

    public void setRefPageId(String str) {
        refPageId = str;
    }

    public void setPathKey(String str) {
        pathKey = str;
    }

    public void setSourceId(String str) {
        sourceId = str;
    }

    /**
     * The listener fires from onDismiss with a null view, not on a click.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        dismissListener = onClickListener;
    }
}
