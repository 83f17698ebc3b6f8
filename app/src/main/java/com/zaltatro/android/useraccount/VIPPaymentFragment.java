/*
 * Lets the user pick how to pay for VIP time and drives the order-then-pay flow. A click on a
 * payment option records the amount and pay type, shows a progress dialog and sends
 * MSG_REQUEST_ORDER to orderHandler. orderHandler requests an order from PaymentProtocol on the
 * work looper and stores it in orderResult. PayResultHandler then reads that shared field on the
 * main thread and starts either MobileSecurePayer or AlipayHelper with the order info. Outcomes
 * arrive either as a message with what 1 that is parsed for a resultStatus code, or through
 * onActivityResult as a pay_result string, and each success calls VipInfoRefresher.
 */
package com.zaltatro.android.useraccount;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.payment.alipay.helper.AlipayHelper;
import com.zaltatro.framework.payment.alipay.helper.MobileSecurePayer;
import com.zaltatro.framework.payment.alipay.helper.PayDialogs;
import com.zaltatro.framework.protocol.payment.PaymentProtocol;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.playerHD.R;

public class VIPPaymentFragment extends DelegateActivity implements View.OnClickListener{
	private View alipayLayout;
	private View cardLayout;
	private View creditCardLayout;
	/**
	 * Written by orderHandler on the work looper and read by PayResultHandler on the main looper;
	 * the worker posts MSG_PAY_RESULT only after storing it.
	 */
	private PaymentProtocol.PaymentOrderResult orderResult;
	private PayResultHandler payResultHandler;
	/**
	 * Months bought, taken from the launching intent's time extra in initViews; requestOrder
	 * receives it multiplied by ten.
	 */
	private int monthCount = 0;
	/**
	 * When the order arrives, 30 selects the MobileSecurePayer path and 35 the AlipayHelper path;
	 * any other value starts neither.
	 */
	private int payAmount;
	/**
	 * 1 for the first two options and 2 for credit card; it also picks which KPI event
	 * onActivityResult reports.
	 */
	private int payType;
	AlipayHelper payer = null;
	private ProgressDialog progressDialog=null;
	/**
	 * MSG_REQUEST_ORDER is only sent to orderHandler, so its value 1 never meets the what 1 that
	 * MobileSecurePayer posts to payResultHandler.
	 */
	private final int MSG_REQUEST_ORDER = 1;
	private final int MSG_PAY_RESULT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_payment_activity);
		enableTitleDelegate(null);
		initDelegates();
		getTitleDelegate().setTitle((CharSequence) "选择付款方式");
		getTitleDelegate().setBackButtonVisible(false);
		initViews();
		payer = new AlipayHelper(this);
	}
	
	public void initViews(){	
		payResultHandler = new PayResultHandler(getMainLooper());
		// Defaults to one month when the launcher sends no time extra.
		monthCount = getIntent().getIntExtra("time", 1);
		alipayLayout = findViewById(R.id.payment_alipay_layout);
		cardLayout = findViewById(R.id.payment_card_layout);
		creditCardLayout = findViewById(R.id.payment_creditcard_layout);

		alipayLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		creditCardLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.payment_alipay_layout) {
			// When isMobileSpExist reports false, the Alipay option does nothing, not even show a
			// dialog.
			boolean isMobile_spExist = payer.isMobileSpExist();
			if (isMobile_spExist) {
				progressDialog = PayDialogs.showProgress(getActivity(), null, "正在支付", false, false);
				payAmount = 30;
				payType = 1;
				orderHandler.sendEmptyMessage(MSG_REQUEST_ORDER);
				StatisticsReporter.report(new KpiEvent(9));
			}
		} else if (id == R.id.payment_card_layout) {
			progressDialog = PayDialogs.showProgress(getActivity(), null, "正在支付", false, false);
			payAmount = 35;
			payType = 1;
			orderHandler.sendEmptyMessage(MSG_REQUEST_ORDER);
			StatisticsReporter.report(new KpiEvent(12));
		}else if(id == R.id.payment_creditcard_layout){
			progressDialog = PayDialogs.showProgress(getActivity(), null, "正在支付", false, false);
			payAmount = 35;
			payType = 2;
			orderHandler.sendEmptyMessage(MSG_REQUEST_ORDER);
            StatisticsReporter.report(new KpiEvent(15));
		}
	}
	
	/**
	 * Built during field initialization with getWorkLooper, so requestOrder blocks a background
	 * thread rather than the UI.
	 */
	public Handler orderHandler = new Handler(getWorkLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REQUEST_ORDER://订单请求调用
				PaymentProtocol protocol = new PaymentProtocol();
				// For example, a 3-month purchase with the credit card option sends 30, 35 and 2.
				// The result is posted back even when requestOrder returns null, which
				// MSG_PAY_RESULT reports as an order error.
				orderResult = protocol.requestOrder(monthCount*10, payAmount, payType);//时间，金额，支付方式
				payResultHandler.sendEmptyMessage(MSG_PAY_RESULT);
				break;
			default:
				break;
			}	
		}
	};
	
	
	/************
	 * 主线程处理支付宝返回结果和订单请求结果
	 */

	private class PayResultHandler extends Handler {
		public PayResultHandler(Looper mainLooper) {
			super(mainLooper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String strRet = (String) msg.obj;
				LogUtil.debug("test", strRet);
				switch (msg.what) {
				// Result from MobileSecurePayer, whose pay call was given this handler and what 1.
				// For "resultStatus={9000};memo={...}" the start is 0 + 14 = 14 and the end is the
				// index of "};memo=", which is 18, giving "9000". If "};memo=" is missing, the end
				// is -1, substring throws and the inner catch shows a server-error alert.
				case 1:// 支付宝返回结果
					dismissProgress();
					LogUtil.debug("test", strRet);
					try {
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						// Only "9000" counts as success; any other code goes through
						// getPayErrorMessage.
						if (tradeStatus.equals("9000")) {
							StatisticsReporter.report(new KpiEvent(10));
							PayDialogs
									.showSuccessAlert(getActivity(), getString(R.string.dialog_save_title),
											getString(R.string.pay_success));
							VipInfoRefresher.refresh(getActivity());
						} else {
							PayDialogs.showAlert(getActivity(), getString(R.string.dialog_save_title),getPayErrorMessage(tradeStatus));
						}
					} catch (Exception e) {
						e.printStackTrace();
						PayDialogs.showAlert(getActivity(), getString(R.string.dialog_save_title),
								"充值失败,服务器异常");
					}
					break;
				case MSG_PAY_RESULT:
					// Every branch dismisses the progress dialog before starting a payment or
					// showing a toast.
					if (orderResult != null) {
						if ("1".equals(orderResult.status)) {// 成功得到订单
							dismissProgress();
							if(payAmount==30){//支付宝支付
								startAlipay(orderResult.orderInfo);
							}else if(payAmount==35){//支付宝卡充支付
								payer.pay(orderResult.orderInfo);
							}
						} else {
							dismissProgress();
							// A failed order shows the server's message, or the network-error
							// string when that message is null.
							showToast(orderResult.message == null ? getString(R.string.pay_net_error) : orderResult.message);
						}
					} else {
						dismissProgress();
						showToast(getString(R.string.pay_init_order_error));
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Leaving the screen closes any open dialog and releases AlipayHelper.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		if(payer!=null){
			payer.release();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null result intent is read; pay_result is compared ignoring case, and a value
		// other than success, fail or cancel shows nothing.
		if(data != null) {
			Bundle bundle = data.getExtras();
			String str = bundle.getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				PayDialogs.showSuccessAlert(getActivity(), getString(R.string.dialog_save_title),
						getString(R.string.pay_success));
				VipInfoRefresher.refresh(getActivity());
				// The KPI event follows the pay type chosen in onClick: 13 on success and 14 on
				// cancel for type 1, 16 and 17 for type 2.
				if (payType == 1) {
					StatisticsReporter.report(new KpiEvent(13));
				} else if (payType == 2) {
					StatisticsReporter.report(new KpiEvent(16));
				}
			} else if (str.equalsIgnoreCase("fail")) {
				PayDialogs.showAlert(getActivity(),
						getString(R.string.dialog_save_title), getString(R.string.pay_fail));
			} else if (str.equalsIgnoreCase("cancel")) {
				PayDialogs.showAlert(getActivity(), getString(R.string.dialog_save_title), getString(R.string.pay_cancle));
				if (payType == 1) {
					StatisticsReporter.report(new KpiEvent(14));
				} else if (payType == 2) {
                    StatisticsReporter.report(new KpiEvent(17));
				}
			}
		}
	}
	
	

	/**
	 * 发起支付宝支付
	 * @param sign       :  order info returned by the server
	 * @return: always true.
	 * */
	private boolean startAlipay(String sign) {
		// The outcome comes back later as a message with what 1 on payResultHandler, so the return
		// value carries no result.
		MobileSecurePayer msp = new MobileSecurePayer();
		msp.pay(sign, payResultHandler, 1,
				this);
		return true;
	}

	/**
	 * 关闭旋转进度框
	 * */
	private void dismissProgress() {
		try {
			// Nulling the field makes repeated calls do nothing.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a numeric status to a localized message, falling back to 请稍后重试 for unknown codes. A
	 * non-numeric code makes parseInt throw, and the catch keeps the fallback. For "6001" the
	 * result is 支付失败, followed by the alipay_code_6001 text, and that code also reports KPI event
	 * 11.
	 */
	public String getPayErrorMessage(String code) {
		String codestring = "请稍后重试";
		try {
			int errorCode = Integer.parseInt(code);
			switch (errorCode) {
			case 4000:
				codestring = getString(R.string.alipay_code_4000);
				break;
			case 4001:
				codestring = getString(R.string.alipay_code_4001);
				break;
			case 4003:
				codestring = getString(R.string.alipay_code_4003);
				break;
			case 4004:
				codestring = getString(R.string.alipay_code_4004);
				break;
			case 4005:
				codestring = getString(R.string.alipay_code_4005);
				break;
			case 4006:
				codestring = getString(R.string.alipay_code_4006);
				break;
			case 4010:
				codestring = getString(R.string.alipay_code_4010);
				break;
			case 6000:
				codestring = getString(R.string.alipay_code_6000);
				break;
			case 6001:
				codestring = getString(R.string.alipay_code_6001);
				StatisticsReporter.report(new KpiEvent(11));
				break;
			case 6002:
				codestring = getString(R.string.alipay_code_6002);
				break;
			default:

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "支付失败," + codestring;
	}
}
