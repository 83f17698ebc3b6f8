/*
 * Shows a VIP purchase dialog with a QR code and watches for the resulting order. Before the
 * dialog is shown, findMatchingEntity must pick a cached HumDialogEntity, since initView reads its
 * picture URL. onViewCreated fills the title and price, starts a join request under a fresh
 * request id and observes the view model. A successful buy-page response becomes a QR bitmap and
 * triggers an order lookup with the same id, and an order in a final status closes the dialog. A
 * ten-second countdown, started once the background image settles, also closes it, and onDismiss
 * cancels that timer.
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
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.VipContact;
import com.zaltatro.android.auto.network.entity.BuyPageBean;
import com.zaltatro.android.auto.network.entity.HumDialogEntity;
import com.zaltatro.android.auto.network.entity.JoinOrder;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.VipContactManager;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;

import java.util.List;
import java.util.UUID;

import app.ui.binding.VipQrBinding;

public class VipQrDialog extends AbsDriveDialogFragment {

    public static final String TAG = "HumVipDialog";
    public static final String STATUS_PAYED = "payed";
    public static final String STATUS_GIVEUP = "giveup";
    public static final String STATUS_SUCC = "succ";

    private static final int COUNTDOWN_SECONDS = 10;

    private static final int ONE_SECOND_MS = 1000;

    /**
     * Set each time a view is created; nothing in this class clears it.
     */
    public static boolean hasShown;
    /**
     * A random UUID with its dashes removed, shared by the join request and the later order
     * lookup; a refresh replaces it.
     */
    private String requestId;
    private final String sourceType;
    private boolean countdownEnabled = true; // 控制是否启动倒计时
    private View.OnClickListener clickCallback;
    private VipQrBinding binding;
    private UserVipViewModel viewModel;
    private HumDialogEntity humDialogEntity;
    private CountDownTimer countDownTimer;
    private View.OnClickListener clickListener;

    /**
     * Any argument other than "suvip", including null, selects "svip", which decides the join
     * request's source and the title and price rules in initView.
     */
    public VipQrDialog(String s) {
        if ("suvip".equals(s)) {
            sourceType = "suvip";
        } else {
            sourceType = "svip";
        }
    }

    /**
     * 启动倒计时，倒计时结束后弹窗自动消失
     *
     */
    private void startCountdown() {
        if (binding == null) {
            return;
        }
        binding.btnClose.setVisibility(View.VISIBLE);
        if (countdownEnabled) {
            // Runs 10,080 ms in 1 s steps, so the first tick shows about 10s after the remaining
            // millis are divided by 1000 and truncated. onFinish closes the dialog even if state
            // was already saved.
            countDownTimer = new CountDownTimer(10080L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    KGLog.d(TAG, countDownTimer + "mCountDownTimer,left=" + millisUntilFinished / 100);
                    // The binding can already be null after onDestroyView, so late ticks skip the
                    // update.
                    if (binding == null || binding.tvCountdown == null) {
                        return;
                    }
                    binding.tvCountdown.setText(String.format("%ds", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    VipQrDialog.this.dismissAllowingStateLoss();
                }
            }.start();
        }
    }

    private void initData() {
        // A refresh calls this again, so order lookups after the next QR response use the new id.
        requestId = UUID.randomUUID().toString().replace("-", "");
        viewModel.startJoin(requestId, sourceType);
    }

    private void initView() {
        loadBackgroundImage(getContext(), humDialogEntity.getPic());
        // For suvip, the price always comes from the suvip entry, and only the title depends on
        // vipType, renewal, SVip and upgrade state. For svip, only vipType 4 or 2, 8 and 16 set a
        // title and a price, so any other value leaves the price empty.
        boolean isSuvip = "suvip".equals(sourceType);
        int vipType = PlayerManager.getInstance().getVipType();
        String price = "";
        try {
            boolean isPredraft = UserPrivilegeUtils.isVipRenewal();
            VipContact.Price3 prices3 = VipContactManager.getInstance().getContact().getPrices3();
            String vipPrice = "";
            if (isSuvip) {
                vipPrice = prices3.getSuvip();
                if (vipType == 1) {
                    if (!isPredraft) {
                        binding.txtTitle.setText("开通超级VIP");
                    } else {
                        binding.txtTitle.setText("续费超级VIP");
                    }
                } else if (vipType == 4) {
                    if (UserManager.getInstance().isSVip()) {
                        binding.txtTitle.setText("升级超级VIP");
                    } else {
                        binding.txtTitle.setText("开通超级VIP");
                    }
                } else if (vipType == 2 || vipType == 8 || vipType == 16) {
                    if (UserPrivilegeUtils.isUpgradable()){
                        binding.txtTitle.setText("升级超级VIP");
                    } else {
                        binding.txtTitle.setText("开通超级VIP");
                    }
                }

            } else {

                if (vipType == 4) {
                    binding.txtTitle.setText("开通豪华VIP");
                    vipPrice = prices3.getSvip();
                } else if (vipType == 2 || vipType == 8 || vipType == 16) {
                    binding.txtTitle.setText("开通车载VIP");
                    vipPrice = prices3.getCar();
                }
            }
            binding.txtPrice.setText(vipPrice);
            price = vipPrice;
        } catch (Exception e) {
        }
        // An empty price, including one left empty because a lookup threw, hides both the title
        // and the price.
        if (TextUtils.isEmpty(price)) {
            binding.txtTitle.setVisibility(View.GONE);
            binding.txtPrice.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        observeData();
        binding.btnClose.setOnClickListener(this::onCloseClick);
        binding.btnClose.setOnClickListener(this::onDismissClick);
        binding.btnRefresh.setOnClickListener(this::onRefreshClick);
        binding.btnConfirm.setOnClickListener(this::onConfirmClick);
        binding.layoutBG.setOnClickListener(VipQrDialog::onEmptyClick);
    }

    /**
     * The observers are bound to the view lifecycle, so they stop when the view is destroyed and
     * are added anew for each new view.
     */
    private void observeData() {
        viewModel.getVipStatusLiveData().observe(getViewLifecycleOwner(), this::handleProgressStatus);
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), this::handleQrStatus);
        viewModel.getBuyPageLiveData().observe(getViewLifecycleOwner(), this::onQrCodeResponse);
        viewModel.getJoinOrderLiveData().observe(getViewLifecycleOwner(), this::onOrderResponse);
    }

    /**
     * LOADING shows a progress dialog, COMPLETED and ERROR both hide it, and any other state
     * changes nothing.
     */
    private void handleProgressStatus(RequestStatus progressStatus) {
        if (progressStatus.state == RequestStatus.RequestState.LOADING) {
            showProgressDialog(true, "加载中");
        } else if (progressStatus.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else  if (progressStatus.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
        }
    }

    /**
     * Makes the refresh button unclickable and shows the loading view while the QR request runs,
     * restoring both on completion or error.
     */
    private void handleQrStatus(RequestStatus qrCodeStatus) {
        if (qrCodeStatus.state == RequestStatus.RequestState.LOADING) {
            setButtonLoading(true);
        } else if (qrCodeStatus.state == RequestStatus.RequestState.COMPLETED) {
            setButtonLoading(false);
        } else if (qrCodeStatus.state == RequestStatus.RequestState.ERROR) {
            setButtonLoading(false);
        }
    }

    /**
     * A success carrying a phone string draws it as a 240 by 240 black-on-white QR code and then
     * asks for orders under the current request id. A success missing that string changes nothing.
     * A failure clears the QR and toasts the server message or a default text.
     */
    private void onQrCodeResponse(Response<BuyPageBean> response) {
        if (response.isSuccess()) {
            if (response.getData() != null && response.getData().getEnds() != null &&
                    response.getData().getEnds().getPhone() != null) {
                Bitmap bitmap = BitmapUtil.createQrCode(response.getData().getEnds().getPhone(), 240, 240,
                        getResources().getColor(R.color.black), getResources().getColor(R.color.white));
                binding.ivQrCode.setImageBitmap(bitmap);
                viewModel.loadJoinOrder(requestId);
            }
        } else {
            binding.ivQrCode.setImageDrawable(null);
            String msg = !TextUtils.isEmpty(response.msg) ? response.msg : "网络环境不佳，请稍后再试";
            ToastUtil.makeText(getContext(), -1, msg, 0).show();
        }
    }

    /**
     * Only orders whose status is succ, giveup or payed act. payed picks the paid text, giveup
     * keeps the cancel text, and succ first gets the cancel text, which the next line replaces
     * with the recharge text. Each such order shows its own toast and dismisses; other statuses
     * are ignored.
     */
    private void onOrderResponse(Response<JoinOrder> response) {
        if (response.isStateSuccess() && response.getData() != null && !response.getData().getOrders().isEmpty()) {
            for (JoinOrder.Orders order : response.getData().getOrders()) {
                String status = order.getStatus();
                if (STATUS_SUCC.equals(status) || STATUS_GIVEUP.equals(status) || STATUS_PAYED.equals(status)) {
                    String msg = STATUS_PAYED.equals(status) ? "用户支付成功" : "用户取消支付";
                    msg = STATUS_SUCC.equals(status)?"用户充值成功":msg;
                    ToastUtil.makeText(getContext(), -1, msg, 0).show();
                    dismissAllowingStateLoss();
                }
            }
        }
    }

    private void loadBackgroundImage(Context context, String url) {
        KGLog.d(TAG, "setBackgroundImg url is " + url);
        // The content stays invisible until the image loads or fails; both outcomes show it with
        // the close button and start the countdown, so the timer only runs once the content is
        // visible.
        binding.layoutBG.setVisibility(View.INVISIBLE);
        Glide.with(context).load(ImageLoader.resolveUrl(url)).placeholder(
                R.drawable.ic_vip_qr_bg).error(R.drawable.ic_vip_qr_bg).fallback(R.drawable.ic_vip_qr_bg).priority(Priority.IMMEDIATE).into(
                new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        KGLog.d(TAG, "onResourceReady");
                        // A callback may arrive after onDestroyView has cleared the binding, in
                        // which case nothing is shown and no timer starts.
                        if (binding != null) {
                            binding.ivBackground.setImageDrawable(resource);
                            //啟動倒計時
                            binding.btnClose.setVisibility(View.VISIBLE);
                            binding.layoutBG.setVisibility(View.VISIBLE);
                            startCountdown();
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
                            binding.ivBackground.setImageResource(R.drawable.ic_vip_qr_bg);
                            //啟動倒計時
                            binding.btnClose.setVisibility(View.VISIBLE);
                            binding.layoutBG.setVisibility(View.VISIBLE);
                            startCountdown();
                        }
                    }
                });
    }

    /**
     * Must return true before the dialog is shown, since it sets the humDialogEntity that initView
     * uses. It takes the first cached entity, in list order, whose crowd is 2 and whose vips list
     * contains the requested type; with no match, the field keeps its previous value.
     */
    public boolean findMatchingEntity(String needVipType) {
        // 按 key 取出缓存的 JSON 字符串
        String json = AppPrefs.getStringPref("HumDialogEntity");

        // 如果 JSON 字符串为空，直接返回 false
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        // 将 JSON 字符串转换为 HumDialogEntity 列表
        List<HumDialogEntity> dialogEntities = (List<HumDialogEntity>) GsonHelper.fromJsonType(json,
                new TypeToken<List<HumDialogEntity>>() {
                }.getType());

        // 如果转换后的列表为空，直接返回 false
        if (dialogEntities.isEmpty()) {
            return false;
        }

        // 遍历 HumDialogEntity 列表
        for (HumDialogEntity entity : dialogEntities) {
            // 找到 crowd 为 2 的 entity
            if (entity.getCrowd() == 2 && entity.getVips() != null && !entity.getVips().isEmpty()) {
                // 检查 vips 列表是否包含所需类型
                if (entity.getVips().contains(needVipType)) {
                    this.humDialogEntity = entity;
                    // 如果找到匹配的 vip，返回 true
                    return true;
                }
            }
        }
        // 如果没有找到匹配的 vip，返回 false
        return false;
    }

    /**
     * The argument is a boxed Boolean, so passing null would throw when it is unboxed.
     */
    public void setButtonLoading(Boolean loading) {
        if (loading) {
            binding.btnRefresh.setClickable(false);

            binding.loadingView.setVisibility(View.VISIBLE);
        } else {
            binding.btnRefresh.setClickable(true);
            binding.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * If the normal dismiss throws IllegalArgumentException, the dialog is dismissed again with
     * state loss allowed; the error is logged only in debug builds.
     */
    @Override
    public void dismiss() {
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
     * Runs from both onStart and onResume after super, so the wrap-content size and the
     * transparent background are reapplied each time the fragment starts or resumes.
     */
    protected void applyWindowLayout() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (KGLog.DEBUG) KGLog.d("DialogHolder", "vipqr onConfigurationChanged");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the view model to this fragment, so a new view of the
        // same fragment gets the same instance and its LiveData.
        viewModel = new ViewModelProvider(this).get(UserVipViewModel.class);
        binding = VipQrBinding.inflate(LayoutInflater.from(getContext()));
        KGLog.d(TAG, "onCreateView " + KGLog.getStack());
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding is what makes the null checks in the timer and image callbacks skip
        // late work.
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cancelling here covers both the normal and the state-loss dismissals, including the
        // timer's own finish.
        super.onDismiss(dialog);
        if (countDownTimer != null) {
            countDownTimer.cancel();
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView needs the binding and the entity, initData sends the join
        // request, and bindListeners then observes its results.
        initView();
        initData();
        bindListeners();
        hasShown = true;
    }

    private boolean isNotActivity(Context context) {
        return !(context instanceof Activity);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    /**
     * Repeats initData, so a new request id replaces the old one before the join request is sent
     * again.
     */
    private void onRefreshClick(View view) {
        initData();
    }

    private void onConfirmClick(View view) {
        dismiss();
    }

    private static void onEmptyClick(View view) {
        // 拦截点击，不做处理
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
