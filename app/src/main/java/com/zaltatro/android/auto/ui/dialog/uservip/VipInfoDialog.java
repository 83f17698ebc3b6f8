/*
 * Shows the logged-in user's profile, four membership cards and a purchase QR code, and closes
 * itself once an order reaches one of three listed statuses. onCreateView obtains the view model.
 * onViewCreated binds the views, fills them from the login user, starts the purchase request under
 * a fresh order id and then observes five LiveData streams. A buy-page response becomes a QR
 * bitmap, which in turn triggers an order-status query for the same order id. onResume repeats
 * that query and starts a five-second poll that refreshes the user and redraws the cards; onPause
 * stops the poll. The caller's listener is invoked on every dismissal.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.zaltatro.android.auto.network.entity.BuyPageBean;
import com.zaltatro.android.auto.network.entity.JoinOrder;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.widget.CircleImageView;
import com.zaltatro.AppPrefs;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.entity.KugouUser;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class VipInfoDialog extends AbsDriveDialogFragment {
    public static final String TAG = "VipInfoDialog";
    public static final String STATUS_SUCC = "succ"; //用户充值成功
    public static final String STATUS_GIVEUP = "giveup"; // 用户取消支付
    public static final String STATUS_PAYED = "payed"; // 用户支付成功
    /**
     * Host fragment whose runOnUITread hands the polling callback back to the UI thread.
     */
    private DelegateFragment fragment;

    /**
     * Called with a null view from onDismiss.
     */
    private View.OnClickListener dismissListener;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView idView;
    private ImageView closeView;
    private TextView titleView;
    private ImageView qrCodeView;
    private TextView refreshView;
    private ProgressBar progressBar;

    private VipCard superVipCard;
    private VipCard svipCard;
    private VipCard carVipCard;
    private VipCard ktvVipCard;

    private View superVipLayout;
    private View normalVipLayout;
    private View carVipLayout;
    private View ktvVipLayout;
    /**
     * Set once a QR code has been shown; from then on onResume re-queries the order status on each
     * resume.
     */
    private Boolean qrLoaded = false;
    /**
     * Polling subscription, created in onResume and disposed in onPause or before a new one
     * replaces it.
     */
    private Disposable refreshSubscription;
    /**
     * Order id shared by the purchase request, its retry and the status queries; regenerated each
     * time initData runs.
     */
    private String orderId;
    private UserVipViewModel viewModel;

    public VipInfoDialog(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Needs bindViews and the view model first; with no login user it returns early, so neither
     * the cards nor the purchase request are set up and orderId stays null.
     */
    private void initData() {
        User user = UltimateTv.getInstance().getLoginUser();
        if (user == null) {
            return;
        }
        nameView.setText(user.getNickName());
        if (isAdded()) {
            Glide.with(this)
                    .load(user.getAvatar())
                    .placeholder(R.drawable.byd_profile_unlogin_ava)
                    .into(avatarView);
        }
        updateVipCards(user);
        // The account id is shown straight from preferences when stored; otherwise it is
        // requested, and handleBindResult saves and shows it.
        if (AppPrefs.getKugouUserId() == null || AppPrefs.getKugouUserId().isEmpty()) {
            viewModel.loadUserStatus();
        } else {
            showUserId();
        }
        // A random UUID with its hyphens removed, giving 32 hex characters.
        orderId = UUID.randomUUID().toString().replace("-", "");
        viewModel.startJoin(orderId, "home");
    }

    private void bindListeners() {
        closeView.setOnClickListener(this::onCloseClick);
        refreshView.setOnClickListener(this::onRefreshClick);
    }

    private void bindViews(View view) {
        avatarView = view.findViewById(R.id.byd_profile_head_iv);
        nameView = view.findViewById(R.id.byd_profile_user_tv);
        idView = view.findViewById(R.id.byd_profile_user_id);
        closeView = view.findViewById(R.id.iv_close);
        superVipLayout = view.findViewById(R.id.layout_super_vip);
        normalVipLayout = view.findViewById(R.id.layout_normal_vip);
        carVipLayout = view.findViewById(R.id.layout_car_vip);
        ktvVipLayout = view.findViewById(R.id.layout_ktv_vip);
        titleView = view.findViewById(R.id.tv_title);
        refreshView = view.findViewById(R.id.tv_byd_vip_purchase_refresh);
        qrCodeView = view.findViewById(R.id.iv_byd_vip_purchase_qr_code);
        progressBar = view.findViewById(R.id.pb_byd_vip_purchase_loading);
        nameView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//使用填充方式
        nameView.getPaint().setStrokeWidth(0.5f);//设置磅的宽度（不设置的话会更细一些）
        titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//使用填充方式
        titleView.getPaint().setStrokeWidth(0.5f);//设置磅的宽度（不设置的话会更细一些）

        // Each card wraps one of the four layouts found above.
        superVipCard = new VipCard();
        svipCard = new VipCard();
        carVipCard = new VipCard();
        ktvVipCard = new VipCard();

        this.superVipCard.bind(superVipLayout);
        this.svipCard.bind(normalVipLayout);
        this.carVipCard.bind(carVipLayout);
        this.ktvVipCard.bind(ktvVipLayout);
    }

    private void handleLoadState(RequestStatus requestStatus) {
        // Loading shows a progress dialog with a loading text; completion and error both close it.
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            showProgressDialog(true, "加载中");
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
        }
    }

    private void observeData() {
        // Observers are bound to the view's lifecycle, so updates stop when the view is destroyed;
        // the view model must already exist from onCreateView.
        viewModel.getVipStatusLiveData().observe(getViewLifecycleOwner(), this::handleLoadState);
        viewModel.getStatusLiveData().observe(getViewLifecycleOwner(), this::handleRefreshState);
        viewModel.getUserLiveData().observe(getViewLifecycleOwner(), this::handleBindResult);
        viewModel.getBuyPageLiveData().observe(getViewLifecycleOwner(), this::handleQrCodeResult);
        viewModel.getJoinOrderLiveData().observe(getViewLifecycleOwner(), this::handlePayResult);
    }

    private void handleRefreshState(RequestStatus requestStatus) {
        // Loading shows only the spinner, completion hides both, and error shows only the refresh
        // button so the user can retry.
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            setRefreshVisibility(true, false);
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            setRefreshVisibility(false, false);
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            setRefreshVisibility(false, true);
        }
    }

    private void handleBindResult(Response<KugouUser> response) {
        // Stores the returned account id so later openings skip the request.
        if (response.isSuccess() && response.data != null) {
            KugouUser user = response.data;
            AppPrefs.saveKugouUserId(user.kugouUserId);
            showUserId();
        }
    }

    private void handleQrCodeResult(Response<BuyPageBean> response) {
        if (response.isSuccess()) {
            if (response.getData() != null) {
                // Encodes the page string as a 240 x 240 black-on-white QR bitmap; a success
                // without data changes nothing.
                Bitmap qrBitmap = BitmapUtil.createQrBitmap(response.getData().getPage(), 240, 240, getResources().getColor(R.color.black),
                        getResources().getColor(R.color.white));
                qrCodeView.setImageBitmap(qrBitmap);
                qrLoaded = true;
                // Status queries for this order begin only once its QR code is visible.
                viewModel.loadJoinOrder(orderId);
            }
        } else {
            qrCodeView.setImageDrawable(null);
            // The server message is preferred, with a fixed network hint when it is empty.
            String errorMsg = !TextUtils.isEmpty(response.msg) ? response.msg : "网络环境不佳，请稍后再试";
            ToastUtil.makeText(getContext(), -1, errorMsg, 0).show();
        }
    }

    private void handlePayResult(Response<JoinOrder> response) {
        // Only a successful reply with at least one order is inspected; orders with any other
        // status are ignored and the dialog stays open.
        if (response.isStateSuccess() && response.getData() != null && !response.getData().getOrders().isEmpty()) {
            for (JoinOrder.Orders order : response.getData().getOrders()) {
                String status = order.getStatus();
                // Three statuses end the flow, each showing a toast and closing the dialog.
                if (STATUS_SUCC.equals(status) || STATUS_GIVEUP.equals(status) || STATUS_PAYED.equals(status)) {
                    String msg;
                    if (STATUS_PAYED.equals(status)) {
                        msg = "用户支付成功";
                    } else {
                        msg = "用户取消支付";
                    }
                    // For succ the else branch above first picks the cancel text, then this line
                    // replaces it with the recharge text.
                    if (STATUS_SUCC.equals(status)) {
                        msg = "用户充值成功";
                    }
                    ToastUtil.makeText(getContext(), -1, msg, 0).show();
                    dismissAllowingStateLoss();
                }
            }
        }
    }


    /**
     * Each card gets a bright or grey icon and either an expiry text or the not-opened label
     * depending on validity. Its badge shows only when 1 to 15 days remain: 15 shows it, while 16
     * or 0 hides it.
     */
    private void updateVipCards(@NonNull User user) {
        boolean isCarVipValid = UserPrivilegeUtils.isValid(user.carVipEndTime, user.isVip());
        boolean isSuVipValid = UserPrivilegeUtils.isValid(user.suVipEndTime, user.isSuVip());
        boolean isSVipValid = UserPrivilegeUtils.isValid(user.svipEndTime, user.isVip());
        boolean isKSingVipValid = UserPrivilegeUtils.isValid(user.vipEndTimeForKSing, user.isVipForKSing);

        long carVipEndDays = UserPrivilegeUtils.getRemainingDays(user.carVipEndTime, user.isVip());
        long superVipEndDays = UserPrivilegeUtils.getRemainingDays(user.suVipEndTime, user.isVip());
        long svipEndDays = UserPrivilegeUtils.getRemainingDays(user.svipEndTime, user.isVip());
        long kSingVipEndDays = UserPrivilegeUtils.getRemainingDays(user.vipEndTimeForKSing, user.isVipForKSing());

        this.superVipCard.setIcon(isSuVipValid ? R.drawable.ic_vip_super : R.drawable.ic_no_vip_super);

        this.superVipCard.setTitle("超级VIP");
        this.superVipCard.setExpire(isSuVipValid
                ? UserPrivilegeUtils.formatSuperExpireText("至%s")
                : "暂未开通");
        this.superVipCard.setBadgeVisible(superVipEndDays <= 15 && superVipEndDays > 0);

        this.svipCard.setIcon(isSVipValid ? R.drawable.ic_vip_s : R.drawable.ic_no_vip_s);
        this.svipCard.setTitle("豪华VIP");
        this.svipCard.setExpire(isSVipValid
                ? UserPrivilegeUtils.formatSvipExpireText("至%s")
                : "暂未开通");
        this.svipCard.setBadgeVisible(svipEndDays <= 15 && svipEndDays > 0);

        this.carVipCard.setIcon(isCarVipValid ? R.drawable.ic_vip_car : R.drawable.ic_no_vip_car);
        this.carVipCard.setTitle("车载VIP");
        this.carVipCard.setExpire(isCarVipValid
                ? UserPrivilegeUtils.formatCarExpireText("至%s")
                : "暂未开通");
        this.carVipCard.setBadgeVisible(carVipEndDays <= 15 && carVipEndDays > 0);

        this.ktvVipCard.setIcon(isKSingVipValid ? R.drawable.ic_vip_ktv : R.drawable.ic_no_vip_ktv);
        this.ktvVipCard.setTitle("K歌VIP");
        this.ktvVipCard.setExpire(isKSingVipValid
                ? UserPrivilegeUtils.formatKtvExpireText("至%s")
                : "暂未开通");
        this.ktvVipCard.setBadgeVisible(kSingVipEndDays <= 15 && kSingVipEndDays > 0);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Created here so it exists before onViewCreated reads it.
        viewModel = new ViewModelProvider(this).get(UserVipViewModel.class);
        return LayoutInflater.from(getContext()).inflate(R.layout.auto_user_vip_dialog, container, false);
    }

    @Override
    public void onDismiss(@androidx.annotation.NonNull DialogInterface dialog) {
        // The caller's listener receives a null view, so it must not dereference its argument.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the dialog is not in the foreground.
        cancelRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        // Re-queries the order on every resume once the QR code has been shown.
        if (qrLoaded) {
            viewModel.loadJoinOrder(orderId);
        }
        // Any earlier subscription is disposed first so repeated resumes never run two polls.
        cancelRefresh();
        // 定时刷新用户信息并更新会员卡片
        refreshSubscription = Observable.interval(5, TimeUnit.SECONDS)
                .take(10, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                        // The first refresh fires 5 s after resume and repeats every 5 s for at
                        // most 10 minutes, about 120 refreshes; the user-info callback is passed
                        // to the host's UI thread before the cards are redrawn.
                        UltimateTv.getInstance().refreshUserInfo(getContext(), (code, msg) ->
                                fragment.runOnUITread(() -> updateVipCards(UltimateTv.getInstance().getLoginUser())));
                    }
                });
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initData writes into them and before any observer handler
        // touches them.
        bindViews(view);
        initData();
        bindListeners();
        observeData();
    }

    /**
     * Does nothing when no poll is running, so it can be called from both onPause and onResume.
     */
    protected void cancelRefresh() {
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
            refreshSubscription = null;
        }
    }

    /**
     * True shows a view, false hides it as GONE, so no space is kept.
     */
    public void setRefreshVisibility(Boolean showProgress, Boolean showRefresh) {
        int progressVisibility = showProgress ? View.VISIBLE : View.GONE;
        progressBar.setVisibility(progressVisibility);
        int refreshVisibility = showRefresh ? View.VISIBLE : View.GONE;
        refreshView.setVisibility(refreshVisibility);
    }


    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Restarts the purchase request with the same order id, so later status queries still match
     * it.
     */
    private void onRefreshClick(View view) {
        viewModel.startJoin(orderId, "home");
    }


    /**
     * Reads the id from preferences, so it must already be saved when this runs.
     */
    private void showUserId() {
        idView.setText(String.format("乐匣ID %s", AppPrefs.getKugouUserId()));
    }

    /**
     * Stores the listener that onDismiss calls; it is not attached to any view.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }
}
