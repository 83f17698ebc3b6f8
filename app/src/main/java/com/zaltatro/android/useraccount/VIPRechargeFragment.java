/*
 * Runs the VIP upgrade or renewal screen: it shows the user's avatar, VIP badge and nickname, lets
 * the user pick a 12, 6 or 3 month package or a custom month count, and then a payment method.
 * Work is split across three handlers: WorkHandler fetches user info, requests orders and triggers
 * the delayed refresh; uiHandler applies loaded user info; PayResultHandler, on the main looper,
 * turns a ready order into a payment and parses the payment result text. The order parameters
 * travel through the shared fields selectedMonths, payChannel, payMethod and orderResult, which
 * must be set before startPayMsg reaches WorkHandler. A broadcast receiver registered in initViews
 * and unregistered in onDestroy closes the screen when payment finishes and keeps the avatar,
 * nickname and network state current.
 */
package com.zaltatro.android.useraccount;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.useraccount.dialog.MonthPickerDialog;
import com.zaltatro.common.base.UserHeaderImageView;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.toast.ToastUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.entity.UserPrivateInfoResultInfo;
import com.zaltatro.common.widget.ListDialog;
import com.zaltatro.framework.payment.alipay.helper.AlipayHelper;
import com.zaltatro.framework.payment.alipay.helper.MobileSecurePayer;
import com.zaltatro.framework.payment.alipay.helper.PayDialogs;
import com.zaltatro.framework.protocol.payment.PaymentProtocol;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.playerHD.R;

/**
 * VIP充值界面：显示用户头像、昵称和VIP类型，选择包月时长和支付方式
 */
public class VIPRechargeFragment extends KGSwipeBackActivity implements View.OnClickListener {
    /**
     * Clicking any of these three fixed buttons sets selectedMonths and then opens the payment
     * dialog directly; see onClick.
     */
    private Button oneYearButton;// 一年包月类型
    private Button threeMonthButton; // 三个月包月金额
    private Button sixMonthButton; // 六个月包月金额

    /**
     * Made visible only after a custom month count is confirmed in the month picker, and hidden
     * again at startup by hideCustomMonthPrice.
     */
    private TextView otherMonthButton; // 指定月份的包月金额
    private TextView otherMonthShowText; // 自定义月份的显示
    private View oneMonthLayout; // 自定义月份布局


    /**
     * 相关常量定义
     */

    private final int userInfoMsg = 5; // 用户信息加载成功
    private final int userInfoFailedMsg = 6; // 获取用户信息失败
    private final int loadUserInfoMsg = 7; // 加载用户信息
    private final int delayedRefreshMsg = 8; // 延迟刷新用
    /**
     * startPayMsg means different things per handler: on WorkHandler it requests an order, and on
     * PayResultHandler it carries the payment result text. Codes only need to be distinct within
     * one handler.
     */
    private final int startPayMsg = 1; // 开始支付
    private final int orderReadyMsg = 2; // 订单准备好

    /**
     * 相关变量定义
     */

    private UserPrivateInfoResultInfo userInfo; // 用户信息

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity. WorkHandler posts results here so that views are only touched on that
     * thread.
     */
    private final Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case userInfoMsg: // 用户信息更新
                    // Stores the loaded info in the shared userInfo field, which WorkHandler also
                    // assigns on its own looper.
                    userInfo = (UserPrivateInfoResultInfo) msg.obj;
                    updateUserInfo(userInfo); // 更新用户信息
                    // Sent only after the nickname has been applied, so it marks a completed
                    // reload.
                    sendBroadcast(new Intent("com.zaltatro.playerHD.userinfo.refrese_success"));// 发送刷新成功广播
                    break;
                default:
                    break;
            }
        }
    };

    private WorkHandler workHandler; // 后台处理器
    private PayResultHandler payResultHandler; // 用于处理支付消息
    private ProgressDialog progressDialog = null; // 支付进度条
    /**
     * Month count for the order. It stays 0 until a package button or the month picker sets it,
     * and the order amount is derived as selectedMonths * 10, so 6 months requests 60.
     */
    private int selectedMonths = 0; // 选择月份
    /**
     * Holds the last toast built by showCancelToast.
     */
    private Toast toast;
    /// 阿里支付帮助类
    private AlipayHelper alipayHelper = null;

    // 接收充值完成、头像和昵称更新以及网络变化的广播
    public BroadcastReceiver payBroadcastReceiver = new BroadcastReceiver() {
        // Each branch matches one of the four actions added to the filter in initViews; any other
        // action does nothing.
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.playerHD.pay_finish".equals(intent.getAction())) {
                // A payment completed elsewhere closes this screen.
                finish();
            } else if ("com.zaltatro.playerHD.action.user_avatar_update".equals(intent.getAction())) {
                updateAvatar();
            } else if ("com.zaltatro.playerHD.action.user_nickname_update".equals(intent.getAction())) {
                String nickname = intent.getStringExtra("nickname");
                if (nickNameText != null) {
                    nickNameText.setText(nickname);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Reacts only to losing connectivity, and only once alipayHelper exists. Any
                // dialog the helper shows is closed and a no-network toast appears.
                if (!NetworkUtil.isNetworkAvailable(VIPRechargeFragment.this.getActivity())
                        && alipayHelper != null) {
                    showToast(R.string.kg_no_network);
                    alipayHelper.dismissDialog();
                }
            }

        }
    };

    private UserHeaderImageView headerImageView;

    private TextView nickNameText;

    /**
     * Created lazily by showPaymentDialog and then reused; it is null until the first payment
     * click.
     */
    private ListDialog paymentDialog;

    // 充值操作初始化

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kg_vip_recharge_activity);

        // 获取入口参数
        Intent intent = getIntent();
        // The caller's flag picks the title: renewal when coming from the VIP info screen, upgrade
        // otherwise. A missing extra counts as false.
        boolean isFromVipInfo = intent.getBooleanExtra("from_vip_info_fragment", false);

        enableTitleDelegate(null);
        initDelegates();
        if (isFromVipInfo) {
            getTitleDelegate().setTitle("VIP续费");
        } else {
            getTitleDelegate().setTitle("升级VIP");
        }
        getTitleDelegate().setLeftButtonVisible(false);
        getTitleDelegate().setRightButtonVisible(false);

        // initViews registers the receiver before alipayHelper is created; the receiver's network
        // branch checks for null, so an early broadcast does not reach the helper.
        initViews();

        alipayHelper = new AlipayHelper(getActivity());
        payResultHandler = new PayResultHandler(getActivity().getMainLooper());
        // The blocking calls in WorkHandler run on the thread that owns the looper returned by
        // getWorkLooper.
        workHandler = new WorkHandler(getWorkLooper());
        // Removing any pending load first means this call leaves exactly one user-info request
        // queued.
        workHandler.removeMessages(loadUserInfoMsg);
        workHandler.sendEmptyMessage(loadUserInfoMsg);

        BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_ENTER_BEVIP_BEVIP));
    }

    public void initViews() {
        oneYearButton = (Button) findViewById(R.id.btn_one_year);
        sixMonthButton = (Button) findViewById(R.id.btn_six_month);
        threeMonthButton = (Button) findViewById(R.id.btn_three_month);
        oneMonthLayout = findViewById(R.id.recharge_one_month_layout);
        oneYearButton.setOnClickListener(this);
        sixMonthButton.setOnClickListener(this);
        threeMonthButton.setOnClickListener(this);
        // The whole custom-month row is clickable; it opens the month picker instead of the
        // payment dialog.
        oneMonthLayout.setOnClickListener(this);

        otherMonthButton = (Button) findViewById(R.id.btn_other_month);
        // In onClick this id matches no branch, so it falls through to showPaymentDialog and pays
        // for the month count picked earlier.
        otherMonthButton.setOnClickListener(this);
        otherMonthShowText = (TextView) findViewById(R.id.recharge_other_month_show_text);

        // 昵称更新
        nickNameText = (TextView) findViewById(R.id.user_nick_name_text);

        // 注册充值广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.pay_finish");
        filter.addAction("com.zaltatro.playerHD.action.user_nickname_update");
        filter.addAction("com.zaltatro.playerHD.action.user_avatar_update");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(payBroadcastReceiver, filter);

        headerImageView = (UserHeaderImageView) findViewById(R.id.user_avatar);
        // headerImageView has to be assigned first, because updateAvatar writes into it.
        updateAvatar();

        // Starts with the custom price button hidden and the default prompt text shown.
        hideCustomMonthPrice();
    }

    /**
     * Closes both the Alipay helper's dialog and the payment method list whenever the screen
     * leaves the foreground.
     */
    public void onPause() {
        super.onPause();
        if (alipayHelper != null) {
            alipayHelper.dismissDialog();
        }
        dismissPaymentDialog();
    }

    /**
     * Picks the bitmap in order: the decoded file at the stored path if the file exists and
     * decodes. Otherwise it uses a default chosen by the user image flag: 0 gives the large
     * music-zone default, and any other value gives the generic default.
     */
    private void updateAvatar() {
        Bitmap bitmap = null;
        String path = AppStateManager.getInstance().getUserImagePath();
        LogUtil.debug("img_path", path);
        if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
            bitmap = BitmapUtils.decodeFile(path);
            if (bitmap == null) {
                if (AppStateManager.getInstance().getUserImageFlag() == 0) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_zone_large_avatar_default);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_image_default);
                }
            }
            headerImageView.setHeaderBitmap(bitmap);
        } else {
            if (AppStateManager.getInstance().getUserImageFlag() == 0) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_zone_large_avatar_default);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_image_default);
            }
            headerImageView.setHeaderBitmap(bitmap);
        }

        // The VIP badge is refreshed together with the picture, so avatar-update broadcasts also
        // pick up a changed VIP type.
        int vipType = Integer.valueOf(AppStateManager.getInstance().getVipType());
        headerImageView.setVipType(vipType);
    }


    /**
     * 更新用户基本信息
     */
    private void updateUserInfo(UserPrivateInfoResultInfo mInfo) {
        // Only the nickname is applied. mInfo is non-null because WorkHandler posts userInfoMsg
        // only for a non-null, successful result.
        nickNameText.setText(mInfo.getNickName());
    }


    /**
     * UI监听方法
     *
     * @param v
     */
    public void onClick(View v) {
        // Each fixed button sets selectedMonths and sends its own KPI id and trace, then falls
        // through to showPaymentDialog. Payment for a custom count starts from btn_other_month
        // after the picker has been confirmed.
        int id = v.getId();
        if (id == R.id.btn_one_year) {
            selectedMonths = 12;
            StatisticsReporter.report(new KpiEvent(5));
            BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_YEAR_BEVIP));
        } else if (id == R.id.btn_six_month) {
            selectedMonths = 6;
            StatisticsReporter.report(new KpiEvent(6));
            BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_HALFYEAR_BEVIP));

        } else if (id == R.id.btn_three_month) {
            selectedMonths = 3;
            StatisticsReporter.report(new KpiEvent(7));
            BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_QUARTERYEAR_BEVIP));

        } else if (id == R.id.recharge_one_month_layout) {
            showMonthPicker();
            StatisticsReporter.report(new KpiEvent(8));
            BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_MONTHLY_BEVIP));
            // Returns early so the payment dialog does not open before a month count is chosen.
            return;
        }
        showPaymentDialog();
    }

    public interface ActivityResultCallback {
        public void dispatchActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Forwards results handed in through the callback straight to this activity's
     * onActivityResult.
     */
    private ActivityResultCallback activityResultCallback = new ActivityResultCallback() {
        @Override
        public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
            onActivityResult(requestCode, resultCode, data);
        }
    };


    /**
     * Reads the pay_result string from a returned intent and compares it case-insensitively with
     * success, fail and cancel. Any other value, or a null intent, does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Precondition: a non-null result intent carries extras that include a pay_result
            // string.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                PayDialogs.showSuccessDialog(VIPRechargeFragment.this.getActivity(), getString(R.string.dialog_save_title),
                        getString(R.string.pay_success));
                // Refreshes VIP info after a short delay rather than immediately; see
                // delayRefreshUserInfo.
                delayRefreshUserInfo();

                // payMethod 1 (Alipay or prepaid card) and 2 (credit card) report different
                // success KPI ids, 13 and 16.
                if (payMethod == 1) {
                    StatisticsReporter.report(new KpiEvent(13));
                } else if (payMethod == 2) {
                    StatisticsReporter.report(new KpiEvent(16));
                }
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_CHARGED_BEVIP));

            } else if (str.equalsIgnoreCase("fail")) {
                PayDialogs.showFailDialog(VIPRechargeFragment.this.getActivity(), getString(R.string.dialog_save_title),
                        getString(R.string.pay_fail));
                // On fail and cancel the payment method list is closed; on success it is left as
                // it is.
                dismissPaymentDialog();
            } else if (str.equalsIgnoreCase("cancel")) {
                showCancelToast(getString(R.string.kg_pay_cancel));
                if (payMethod == 1) {
                    StatisticsReporter.report(new KpiEvent(14));
                } else if (payMethod == 2) {
                    StatisticsReporter.report(new KpiEvent(17));
                }
                dismissPaymentDialog();
            }

        }
    }


    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initViews.
        unregisterReceiver(payBroadcastReceiver);
    }

    /**
     * 进入交易支付
     */
    private boolean payWithOrder(String orderInfo) {
        // Hands the server-built order text to MobileSecurePayer with payResultHandler as the
        // target. The argument 1 equals startPayMsg, the case PayResultHandler parses as a result
        // string. The returned true is not read by the caller.
        MobileSecurePayer msp = new MobileSecurePayer();
        msp.pay(orderInfo, payResultHandler, 1, VIPRechargeFragment.this.getActivity());
        return true;
    }


    /**
     * Nulls the field after dismissing, so repeated calls do nothing. Exceptions from dismiss are
     * printed and swallowed.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * orderResult is written by WorkHandler and read by PayResultHandler after orderReadyMsg. In
     * that handler payChannel 30 routes the order to payWithOrder and 35 routes it to
     * alipayHelper.payByCard.
     */
    private PaymentProtocol.PaymentOrderResult orderResult;
    private int payChannel;
    private int payMethod;


    /**
     * Maps a numeric result code to a localized reason. Unlisted codes, or text that is not a
     * number (the exception is caught below), keep the default retry hint. For example, "6002"
     * yields the failure prefix plus alipay_code_6002, and "abc" yields the prefix plus the retry
     * hint.
     */
    public String getPayErrorMessage(String payCode) {
        String errprCode = "请稍后重试";
        try {
            int code = Integer.parseInt(payCode);
            switch (code) {
                case 4000:
                    errprCode = getString(R.string.alipay_code_4000);
                    break;
                case 4001:
                    errprCode = getString(R.string.alipay_code_4001);
                    break;
                case 4003:
                    errprCode = getString(R.string.alipay_code_4003);
                    break;
                case 4004:
                    errprCode = getString(R.string.alipay_code_4004);
                    break;
                case 4005:
                    errprCode = getString(R.string.alipay_code_4005);
                    break;
                case 4006:
                    errprCode = getString(R.string.alipay_code_4006);
                    break;
                case 4010:
                    errprCode = getString(R.string.alipay_code_4010);
                    break;
                case 6000:
                    errprCode = getString(R.string.alipay_code_6000);
                    break;
                case 6001:
                    errprCode = getString(R.string.alipay_code_6001);
                    break;
                case 6002:
                    errprCode = getString(R.string.alipay_code_6002);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "支付失败," + errprCode;

    }


    /**
     * The list dialog is built once, with its listeners and colours, and later calls only show it
     * again.
     */
    private void showPaymentDialog() {
        if (paymentDialog == null) {
            paymentDialog = new ListDialog(getActivity(), null);
            paymentDialog.setTitle(getString(R.string.kg_vip_select_payment));
            View view = createPaymentView();
            paymentDialog.setContentLayout(view);
        }
        paymentDialog.showDialog();

    }

    /**
     * Each option first checks the network, then shows a progress dialog, sets payChannel and
     * payMethod, and queues startPayMsg so WorkHandler requests the order.
     */
    private final View.OnClickListener payMethodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (!NetworkUtil.isNetworkAvailable(VIPRechargeFragment.this.getActivity())) {
                showToast(R.string.kg_no_network);
                return;
            }

            if (id == R.id.payment_alipay_text) {
                // If this check returns false nothing else happens: no progress dialog is shown
                // and no order is requested.
                boolean isMobile_spExist = alipayHelper.isMobileSpExist();
                if (!isMobile_spExist) {
                    return;
                }

                progressDialog = PayDialogs.showProgressDialog(
                        VIPRechargeFragment.this.getActivity(), null,
                        "正在支付", false, false);

                // payMethod is read only in onActivityResult, to choose KPI ids.
                payChannel = 30;
                payMethod = 1;
                workHandler.sendEmptyMessage(startPayMsg);

                StatisticsReporter.report(new KpiEvent(9));
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_ALIPAY_BEVIP));

            } else if (id == R.id.payment_card_text) {
                // 充值卡
                progressDialog = PayDialogs.showProgressDialog(
                        VIPRechargeFragment.this.getActivity(), null,
                        "正在支付", false, false);

                // Prepaid card and credit card share channel 35, so both go through
                // alipayHelper.payByCard; payMethod 1 and 2 tell them apart.
                payChannel = 35;
                payMethod = 1;
                workHandler.sendEmptyMessage(startPayMsg);

                StatisticsReporter.report(new KpiEvent(12));
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_NORMALCARD_BEVIP));
            } else if (id == R.id.payment_creditcard_text) {
                //信用卡
                progressDialog = PayDialogs.showProgressDialog(
                        VIPRechargeFragment.this.getActivity(), null,
                        "正在支付", false, false);
                payChannel = 35;
                payMethod = 2;
                workHandler.sendEmptyMessage(startPayMsg);

                StatisticsReporter.report(new KpiEvent(15));
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_CREDITCARD_BEVIP));
            }
        }
    };

    /**
     * Inflates the three payment options, attaches the shared listener to each, then applies the
     * skin-aware text colours.
     */
    private View createPaymentView() {
        View viewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.kg_vip_select_payment_layout, null);
        viewLayout.findViewById(R.id.payment_alipay_text).setOnClickListener(payMethodClickListener);
        viewLayout.findViewById(R.id.payment_card_text).setOnClickListener(payMethodClickListener);
        viewLayout.findViewById(R.id.payment_creditcard_text).setOnClickListener(payMethodClickListener);
        setTextColors((ViewGroup) viewLayout);
        return viewLayout;
    }

    private void showMonthPicker() {
        new MonthPickerDialog(
                getActivity(), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(Bundle data) {
                // The confirmed count replaces selectedMonths. Cancelling keeps the previous value
                // and leaves the price text unchanged.
                int count = data.getInt("dialog_picker_select_month_count");
                VIPRechargeFragment.this.selectedMonths = count;
                showCustomMonthPrice();
            }

            @Override
            public void onCancel(Bundle data) {

            }
        }).show();
    }

    private void showCustomMonthPrice() {
        otherMonthButton.setVisibility(View.VISIBLE);
        // The price is ten per month, matching the amount WorkHandler passes to requestOrder; for
        // 5 months the text is formatted with 50 and 5.
        String show = String.format(getString(R.string.kg_vip_payment_custom_show), selectedMonths * 10, selectedMonths);
        otherMonthShowText.setText(show);
    }

    private void hideCustomMonthPrice() {
        otherMonthButton.setVisibility(View.GONE);
        otherMonthShowText.setText(R.string.kg_vip_upgrade_recharge_by_month_pay);

    }


    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissPaymentDialog() {
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismissDialog();
        }
    }


    /**
     * 支付结果处理类
     *
     */
    private class PayResultHandler extends Handler {
        public PayResultHandler(Looper looper) {
            super(looper);
        }

        /**
         * startPayMsg carries the payment result text, while orderReadyMsg carries no object and
         * reads the shared orderResult instead.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // For orderReadyMsg, sent with sendEmptyMessage, obj is null; only the startPayMsg
                // case parses this text.
                String strRet = (String) msg.obj;
                LogUtil.debug("test", strRet);
                switch (msg.what) {

                    case startPayMsg: {
                        dismissProgress();
                        LogUtil.debug("test", strRet);
                        try {
                            // Extracts the code between "resultStatus={" and "};memo=". For
                            // "resultStatus={9000};memo=..." the start is 0 + 14 = 14 and the end
                            // is 18, giving "9000". A missing marker makes substring throw, and
                            // the catch below shows the server-error dialog.
                            String tradeStatus = "resultStatus={";
                            int imemoStart = strRet.indexOf("resultStatus=");
                            imemoStart += tradeStatus.length();
                            int imemoEnd = strRet.indexOf("};memo=");
                            tradeStatus = strRet.substring(imemoStart, imemoEnd);
                            // 9000 counts as success, 6001 is treated as a user cancel with a
                            // toast, and every other code shows a failure dialog with the text
                            // from getPayErrorMessage.
                            if (tradeStatus.equals("9000")) {
                                StatisticsReporter.report(new KpiEvent(10));

                                PayDialogs.showSuccessDialog(
                                        VIPRechargeFragment.this.getActivity(), getString(R.string.dialog_save_title),
                                        getString(R.string.pay_success));
                                delayRefreshUserInfo();
                                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_CHARGED_BEVIP));
                            } else {
                                // A non-numeric status throws here and lands in the catch below,
                                // which shows the server-error failure dialog.
                                if (Integer.parseInt(tradeStatus) == 6001) {
                                    showCancelToast(getString(R.string.kg_pay_cancel));
                                    StatisticsReporter.report(new KpiEvent(11));
                                } else {
                                    PayDialogs.showFailDialog(VIPRechargeFragment.this.getActivity(),
                                            getString(R.string.dialog_save_title),
                                            getPayErrorMessage(tradeStatus));
                                }
                                dismissPaymentDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PayDialogs.showFailDialog(VIPRechargeFragment.this.getActivity(),
                                    getString(R.string.dialog_save_title), "充值失败,服务器异常");
                            dismissPaymentDialog();
                        }
                    }
                    break;
                    case orderReadyMsg: {
                        // A null orderResult gets the init-order error toast. Only status "1" goes
                        // on to pay, using orderInfo through the channel chosen earlier.
                        if (orderResult != null) {
                            if ("1".equals(orderResult.status)) {
                                dismissProgress();
                                if (payChannel == 30) {
                                    payWithOrder(orderResult.orderInfo);
                                } else if (payChannel == 35) {
                                    alipayHelper.payByCard(orderResult.orderInfo);
                                }
                            } else {
                                dismissProgress();
                                // Falls back to the generic network-error text when the server
                                // sent no message.
                                showToast(orderResult.message == null ? getString(R.string.pay_net_error) : orderResult.message);
                            }
                        } else {
                            dismissProgress();
                            showToast(getString(R.string.pay_init_order_error));
                        }
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 后台工作者方法
     */

    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        /**
         * Results are posted to uiHandler or payResultHandler instead of touching views from this
         * looper.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadUserInfoMsg:
                    // A null result, or one whose getStatus is false, sends userInfoFailedMsg,
                    // which uiHandler's default branch ignores, so the previous nickname stays.
                    userInfo = NetworkUtil.getUserPrivateInfo(NetworkUtil.getUserInfoParams());
                    if (userInfo != null && userInfo.getStatus()) {
                        Message iMsg = new Message();
                        iMsg.what = userInfoMsg;
                        iMsg.obj = userInfo;
                        uiHandler.sendMessage(iMsg);
                    } else {
                        uiHandler.sendEmptyMessage(userInfoFailedMsg);
                    }
                    break;
                case delayedRefreshMsg: // 刷新用户信息
                    // Queued by delayRefreshUserInfo 300 ms after a successful payment.
                    VipInfoRefresher.refresh(getActivity());
                    break;
                case startPayMsg: // 充值
                    PaymentProtocol pp = new PaymentProtocol();
                    // The amount is ten per month, so 12 months sends 120, together with the
                    // channel and method from the payment list. orderReadyMsg is sent afterwards
                    // even when the result is null.
                    orderResult = pp.requestOrder(selectedMonths * 10, payChannel, payMethod);
                    payResultHandler.sendEmptyMessage(orderReadyMsg);
                    break;
            }
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * Visits only the direct LinearLayout children. Within each, only the first child gets a new
     * colour list, and only if it is a TextView; deeper views are left alone.
     */
    public static void setTextColors(ViewGroup viewParent) {
        int childViewCount = viewParent.getChildCount();
        View view;
        View childView;

        for (int i = 0; i < childViewCount; i++) {
            view = viewParent.getChildAt(i);
            if (view instanceof LinearLayout) {
                childView = ((LinearLayout) view).getChildAt(0);
                if (childView != null && childView instanceof TextView) {
                    ((TextView) childView).setTextColor(createTextColorList(viewParent.getContext()));
                }
            }
        }
    }

    /**
     * States are matched in order: pressed and focused use the current skin colour, and the empty
     * state set matches everything else with black. It has to stay last, or it would shadow the
     * other two.
     */
    public static ColorStateList createTextColorList(Context context) {
        int normalColor = context.getResources().getColor(R.color.black);
        int statusColor = SkinUtil.getSkinColor(context);
        int[] colors = {statusColor, statusColor, normalColor};
        int[][] states = {{android.R.attr.state_pressed}, {android.R.attr.state_focused}, new int[]{}};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Posts to the UI thread, so handler and activity-result paths can call it. The previous toast
     * is cancelled before the new one is shown, and the cancel trace is sent at once on the
     * calling thread, not inside the Runnable.
     */
    public void showCancelToast(final String str) {
        getActivity().runOnUiThread(new Runnable() {

            public void run() {
                ToastUtils.cancelToast();
                toast = ToastUtils.makeToast(
                        getApplicationContext(),
                        R.drawable.kg_vip_toast_icon, str,
                        R.drawable.common_default__customtoast_bg, 0);

                toast.show();
            }
        });
        BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_CANCEL_BEVIP));
    }


    /**
     * Back first closes the Alipay helper's dialog when one is showing and consumes the key;
     * otherwise normal back handling applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && alipayHelper != null && alipayHelper.isDialogShowing()) {
            alipayHelper.dismissDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void delayRefreshUserInfo() {
        // Removing the pending message collapses repeated successes into a single refresh, run 300
        // ms after the last call.
        workHandler.removeMessages(delayedRefreshMsg);
        workHandler.sendEmptyMessageDelayed(delayedRefreshMsg, 300);
    }
}
