/*
 * Walks a Unicom user through one monthly-package operation chosen by the integer extra
 * "subscribe_info" and kept in unicomStatus: subscribe, unsubscribe, start or cancel a trial, or
 * activate. The code button checks network, SIM and number, then posts to workHandler, which
 * checks the province and sends an SMS code. The proxy button verifies that code on a new thread
 * and posts the request matching unicomStatus to workHandler. workHandler makes the protocol calls
 * on the looper from getWorkLooper and reports outcomes as what codes to uiHandler, which closes
 * the progress dialog and shows a toast, dialog or result. UnicomHelper.mobile and
 * UnicomHelper.vcode are shared static state: a successful code request sets mobile, the proxy
 * button requires it to match the typed number, and the work cases read both.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.dialog.common.listener.ConfirmDialogListener;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.auth.entity.CodeAuthTokenResult;
import com.zaltatro.common.business.auth.protocol.SendVcodeProtocol;
import com.zaltatro.common.business.auth.protocol.VerifyVcodeProtocol;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.business.unicom.UnicomTask;
import com.zaltatro.common.business.unicom.entity.LuckDrawResult;
import com.zaltatro.common.business.unicom.entity.ProvinceSubResult;
import com.zaltatro.common.business.unicom.entity.UnicomResponse;
import com.zaltatro.common.business.unicom.entity.VcodeResult;
import com.zaltatro.common.business.unicom.protocol.ActiveProtocol;
import com.zaltatro.common.business.unicom.protocol.LuckDrawProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomStatusProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomSubProtocol;
import com.zaltatro.common.business.unicom.protocol.TryUnicomProtocol;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.toast.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonthlyProxyOpenCloseActivity extends DelegateActivity {

	/**
	 * Starts at 61 because the timer's first tick fires at once and decrements before displaying,
	 * so the button first reads 60 seconds.
	 */
	private static int COUNTDOWN_SECONDS = 61;

	TextView noticeTitleView;
	TextView noticeContentView;
	Button vcodeButton;
	Button proxyButton;
	Timer countdownTimer;

	/**
	 * Trimmed text of the phone field, re-read on each button click; work cases 5 and 9 query the
	 * province for this number and send the code to it.
	 */
	private String phoneNumber;

	/**
	 * True when unicomStatus is an opening state (1, 3, 5 or 10, see isSubscribedStatus). It is
	 * passed to the subscribe and trial protocols, and case 1 uses it to choose between saving a
	 * subscribe result and saving an unsubscribe result.
	 */
	private boolean isNewStatus = true;

	private ProgressDialog progressDialog;

	/**
	 * Set in onCreate; used for network checks, the progress dialog and string resources.
	 */
	private Context activityContext;

	private final int stateDefault = 5;

	/**
	 * Operation this screen performs, taken from the intent or reset to 1 when the open dialog is
	 * confirmed. Work cases may set it to 2 before posting a refresh, so the result shown follows
	 * the new value. The value 2 means unsubscribe and has no named constant.
	 */
	private int unicomStatus = 0;

	/**
	 * Values of unicomStatus that choose button text, notice, progress text, work request and
	 * final result. stateBlocked is grouped with stateOpened in those choices, except that case 1
	 * skips the trial-conversion branch for it.
	 */
	private final int stateOpened = 1;
	private final int stateTrial = 3;
	private final int stateTrialCancel = 4;
	private final int stateBlocked = 5;
	private final int stateActivating = 7;
	private final int stateCancelling = 8;
	private final int stateSuspended = 9;
	private final int stateActive = 10;

	private EditText phoneNumberEdit;

	private EditText vcodeEdit;

	/**
	 * Runs the blocking requests for each what code and posts the outcome to uiHandler: 1
	 * subscribe or unsubscribe, 3 status query, 5 province check, 8 activate, 9 send SMS code, 10
	 * load notices, msgTryQuery start or cancel a trial.
	 */
	private final Handler workHandler = new Handler(
			getWorkLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// With no network the request is dropped after a toast, and nothing is posted to
			// uiHandler.
			if (!SystemUtils.isNetworkAvailable(activityContext)) {
				showToast(R.string.no_network);
				return;
			}
			// A request still queued when the activity starts finishing is ignored, so no result
			// reaches a closing screen.
			if (isFinishing())
				return;

			switch (msg.what) {
			// Subscribes when isNewStatus is true and unsubscribes otherwise, using the code and
			// mobile stored earlier. Each matched code returns after posting, and an unmatched
			// code ends in msgOperationFailed.
			case 1: {
				boolean isValid = UnicomHelper.isAvailable();
				if (isValid) {
					UnicomSubProtocol protocolUnicom = new UnicomSubProtocol();
					UnicomResponse UnicomResult = protocolUnicom
							.request(UnicomHelper.vcode, UnicomHelper.mobile,
									UnicomHelper.subscribeParam, isNewStatus);

					String code = UnicomResult.getCode();
					// An empty code counts as a timeout, except that a subscribe request the
					// helper already reports as subscribed is treated as success (report 16).
					if (TextUtils.isEmpty(code)) {
						if (isNewStatus) {
							if (UnicomHelper.isSubscribed()) {
								uiHandler.sendEmptyMessage(3);
								StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
										16));
							} else {
								uiHandler.sendEmptyMessage(msgNetworkTimeout);
							}
						} else {
							uiHandler.sendEmptyMessage(msgNetworkTimeout);

						} return;
					}
					if ("000000".equals(code)) {
						if (isNewStatus) {
							// For a subscribe, response status 4 outside the blocked state is
							// saved as a trial turned into a subscription and sets unicomStatus to
							// 2. The refresh then opens the status-2 dialog instead of the success
							// toast.
							if (UnicomResult.getStatus() == 4 && unicomStatus != 5) {
								unicomStatus = 2;
								UnicomHelper.saveTrialConvertedState(UnicomConfig.getSimId(), UnicomHelper.mobile,
										UnicomResult.getProductId(), UnicomResult.getSubTime());
								uiHandler.sendEmptyMessage(3);
								
								StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
										10));
							} else {
								// Plain subscribe: save the result and refresh, so showResult
								// shows the success toast for state 1 or 5, then notify listeners
								// of the change.
								UnicomHelper.saveSubscribeResult(
										UnicomConfig.getSimId(),
										UnicomHelper.mobile,
										UnicomResult
												.getProductId(),
										UnicomResult.getSubTime());
								uiHandler.sendEmptyMessage(3);
								
								StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
										16));
								// A draw runs only when activity info exists and offers one. A win
								// broadcasts its tip under "activity_key", and the info is cleared
								// either way, so the draw runs once.
								if (UnicomHelper.getActivityInfo() != null) {
									if (UnicomHelper.getActivityInfo().hasLuckDraw()) {
										LuckDrawProtocol getUnicomNum=new LuckDrawProtocol();
										LuckDrawResult result=getUnicomNum.draw(UnicomHelper.mobile);
										if(result.isWin()==true){//如果获取成功
										Intent intent=new Intent("com.zaltatro.playerHD.notification_unicom_activity_refresh");
										intent.putExtra("activity_key", result.getTip());
										sendBroadcast(intent);
										}
										UnicomHelper.setActivityInfo(null);//释放资源
									}
								}
								UnicomHelper.notifyStatusChanged(MonthlyProxyOpenCloseActivity.this);
								}
						} else {
							// Unsubscribe success: the unsubscribe time is saved and the refresh
							// runs with unicomStatus still 2, which opens the status dialog.
							UnicomHelper.saveUnsubscribeResult(
									UnicomConfig.getSimId(),
									UnicomHelper.mobile,
									UnicomResult.getSubTime());
							uiHandler.sendEmptyMessage(3);

							StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
									18));

						}
						return;
					}
					// Expired or wrong verification code.
					if ("770002".equals(code) || "770012".equals(code)) {
						uiHandler.sendEmptyMessage(6);
						return;
					}
					// Already subscribed: the result is still saved as a subscription. The dialog
					// that follows broadcasts a main refresh and finishes the screen when it is
					// dismissed.
					if ("803009".equals(code)) {
						UnicomHelper.saveSubscribeResult(UnicomConfig.getSimId(),
								UnicomHelper.mobile, UnicomResult.getProductId(),
								UnicomResult.getSubTime());
						uiHandler.sendEmptyMessage(msgAlreadySubscribed);
						return;
					}
					// For an unsubscribe this code is also saved as an unsubscribe, and the screen
					// shows the status-9 result dialog.
					if ("803022".equals(code) && !isNewStatus) {
						unicomStatus = 2;
						UnicomHelper.saveUnsubscribeResult(UnicomConfig.getSimId(),
								UnicomHelper.mobile, UnicomResult.getSubTime());
						uiHandler.sendEmptyMessage(msgSuccessToast);
						return;
					}if ("1601".equals(code)||code.startsWith("16")) {
						uiHandler.sendEmptyMessage(msgOrderError);
					}
				}
				// Reached when the helper is unavailable or the code is not matched above.
				uiHandler.sendEmptyMessage(msgOperationFailed);
			}
				break;

			// Status query run before an unsubscribe (unicomStatus 2) or a trial cancel (4). Only
			// a number with an order goes on to case 1 or msgTryQuery; otherwise the user is told
			// why the operation cannot run.
			case 3: {
				boolean isValid = UnicomHelper.isAvailable();
				if (isValid && isValidPhone(UnicomHelper.mobile)) {
					UnicomStatusProtocol protocol = new UnicomStatusProtocol();
					UnicomResponse query = protocol
							.query(UnicomConfig.getSimId(), UnicomHelper.mobile);
					String code = query.getCode();
					if (TextUtils.isEmpty(code)) {
						uiHandler.sendEmptyMessage(msgNetworkTimeout);
						return;
					}
					// "time_error" is reported the same way as an empty code.
					if (code.equals("time_error")) {
						uiHandler.sendEmptyMessage(msgNetworkTimeout);
						return;
					}
					if (code.equals("000000")) {
						// The queried status is saved before the follow-up request is queued on
						// this same handler.
						if (query.isOrdered()) {
							UnicomHelper.saveStatusResult(UnicomConfig.getSimId(), query);
							if (unicomStatus == 2) {
								workHandler.sendEmptyMessage(1);
								return;
							} else if (unicomStatus == stateTrialCancel) {
								workHandler.sendEmptyMessage(msgTryQuery);
								return;
							}
						} else {
							if (unicomStatus == 2) {
								uiHandler.sendEmptyMessage(msgNotSubscribed);
								return;
							}
							if (unicomStatus == stateTrialCancel) {
								uiHandler.sendEmptyMessage(msgTrialNotAllowed);
								return;
							}
						}
						// A success for any other unicomStatus posts nothing.
						return;
					}
				}
				// Unavailable helper, invalid stored number, or a code other than success, empty
				// or "time_error".
				uiHandler.sendEmptyMessage(msgOperationFailed);
			}
				break;
			// Province check before sending a code. Status 1 with opened "1" chains to case 9;
			// status 1 otherwise reports 9 and shows the province-closed dialog; any other status
			// counts as a timeout.
			case 5: {
				ProvinceSubResult queryProvinceSubOpend = UnicomHelper
						.queryProvinceSubOpened(phoneNumber);
				int status = queryProvinceSubOpend.getStatus();
				if (status == 1) {
					String opend = queryProvinceSubOpend.getOpened();

					if ("1".equals(opend)) {
						workHandler.sendEmptyMessage(9);
					} else {
						StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this, 9));
						uiHandler.sendEmptyMessage(msgProvinceClosed);
					}
				} else {
					uiHandler.sendEmptyMessage(msgNetworkTimeout);
				}
			}
				break;
			// Activation with the stored mobile and code; needs the helper available and a valid
			// stored number.
			case 8: {
				boolean isValid = UnicomHelper.isAvailable();
				String mobile = UnicomHelper.mobile;
				if (isValid && isValidPhone(mobile)) {
					ActiveProtocol activeProtocol = new ActiveProtocol();
					String sim = UnicomConfig.getSimId();
					UnicomResponse activeResult = activeProtocol
							.activate(mobile, sim, UnicomHelper.vcode);
					// Attaches the mobile to the response before saveStatusResult stores it.
					activeResult.setPhoneNumber(mobile);
					if ("000000".equals(activeResult.getCode())) {
						UnicomHelper.saveStatusResult(sim, activeResult);
						LogUtil.debug("unicom", "notification_setting_refresh");
						// On success, settings screens get a refresh broadcast. Status stateOpened
						// leads to the activation toast (report 47); any other status offers the
						// open dialog.
						Intent intent=new Intent("com.zaltatro.playerHD.notification_setting_refresh");
						MonthlyProxyOpenCloseActivity.this.sendBroadcast(intent);
						int status = activeResult.getStatus();
						if (status == stateOpened) {
							uiHandler.sendEmptyMessage(3);
							
							StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
									47));
						} else {
							uiHandler
									.sendEmptyMessage(msgOpenDialog);
						}
						if(UnicomHelper.shouldNotifyStatus()){
							UnicomHelper.notifyStatusChanged(MonthlyProxyOpenCloseActivity.this);
						}
						return;
					}
					// "100003" and "090205" also lead to the open dialog.
					if ("100003".equals(activeResult.getCode())
							|| "090205".equals(activeResult.getCode())) {
						uiHandler.sendEmptyMessage(msgOpenDialog);
						return;
					}
					// Codes 100004, 770002 and 770012 all show the invalid-code toast.
					if ("100004".equals(activeResult.getCode())) {
						uiHandler.sendEmptyMessage(msgVcodeInvalid);
						return;
					}
					if ("200001".equals(activeResult.getCode())) {
						uiHandler.sendEmptyMessage(msgOperationFailed);
						return;
					}
					if ("770002".equals(activeResult.getCode())
							|| "770012".equals(activeResult.getCode())) {
						uiHandler.sendEmptyMessage(msgVcodeInvalid);
						return;
					}
					// Any other code counts as a network timeout here, while case 1 reports it as
					// a failed operation.
					uiHandler.sendEmptyMessage(msgNetworkTimeout);
					return;
				}
				uiHandler.sendEmptyMessage(msgOperationFailed);
			}
				break;

			// Sends the SMS code to phoneNumber. On success UnicomHelper.mobile becomes that
			// number, which the proxy button later requires to match.
			case 9: {
				if (!TextUtils.isEmpty(phoneNumber)) {
					SendVcodeProtocol protocolUnicomVcode = new SendVcodeProtocol();
					VcodeResult activeCode = protocolUnicomVcode
							.request(activityContext, phoneNumber);
					String resultCode = activeCode.getCode();
					if ("000000".equals(resultCode)) {
						UnicomHelper.mobile = phoneNumber;
						uiHandler.sendEmptyMessage(msgOpenSuccess);
						return;
					}
					// "090103" shows the wait-60-seconds toast, and the countdown is not started.
					if ("090103".equals(resultCode)) {
						uiHandler.sendEmptyMessage(msgActivateToast);
						return;
					}
					if ("290005".equals(resultCode)) {
						uiHandler.sendEmptyMessage(msgOpenDialog);
						return;
					}
					// Unmatched codes go out as what 1, msgOperationFailed, with the code in obj;
					// uiHandler does not read obj.
					Message message = Message.obtain();
					message.what = 1;
					message.obj = activeCode.getCode();
					uiHandler.sendMessage(message);
				}
			}
				break;
			// Loads the notice texts; a null map posts nothing, and the notice views and button
			// label are left unchanged.
			case 10:
				MonthlyProxyInfo noticeHelper = new MonthlyProxyInfo();
				HashMap<String, Spanned> noticeMap = noticeHelper.getInfoMap();
				if (noticeMap != null) {
					uiHandler
							.obtainMessage(msgShowNotes, noticeMap)
							.sendToTarget();
				}
				break;
			// Starts a trial when unicomStatus is 3 or cancels one when it is 4 (reached from case
			// 3); isNewStatus is true for 3 and false for 4.
			case msgTryQuery: {
				boolean isValid = UnicomHelper.isAvailable();
				if (isValid && isValidPhone(UnicomHelper.mobile)) {
					TryUnicomProtocol tryUnicomProtocol = new TryUnicomProtocol();
					UnicomResponse UnicomResult = tryUnicomProtocol
							.request(UnicomHelper.vcode, UnicomHelper.mobile, null,
									isNewStatus);
					String code = UnicomResult.getCode();
					if (TextUtils.isEmpty(code)) {
						uiHandler.sendEmptyMessage(msgNetworkTimeout);
						return;
					}
					if ("000000".equals(code)) {
						if (unicomStatus == stateTrial) {
							// With unicomStatus 3 only the response status decides. Status 4 saves
							// a trial-to-subscription conversion and sets unicomStatus to 2
							// (report 10); any other status saves the trial end time (report 17).
							if (UnicomResult.getStatus() == 4 && unicomStatus != 5) {
								unicomStatus = 2;
								UnicomHelper.saveTrialConvertedState(UnicomConfig.getSimId(), UnicomHelper.mobile,
										UnicomResult.getProductId(), UnicomResult.getSubTime());
								uiHandler.sendEmptyMessage(3);
								
								StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
										10));
							} else {
								StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
										17));
								UnicomHelper.saveTryResult(UnicomConfig.getSimId(), UnicomHelper.mobile,
										UnicomResult.getSubTime(),
										UnicomResult.getProductId(),
										UnicomResult.getTryEndTime());
								uiHandler.sendEmptyMessage(3);
							}
							UnicomHelper.notifyStatusChanged(MonthlyProxyOpenCloseActivity.this);
							return;
						} else if (unicomStatus == stateTrialCancel) {
							StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
									20));
							UnicomHelper.saveCancelTryResult(UnicomConfig.getSimId(), UnicomHelper.mobile,
									UnicomResult.getProductId(), UnicomResult.getSubTime());
							uiHandler.sendEmptyMessage(3);
							return;
						}
						// Success with any other unicomStatus posts nothing.
						return;
					}
					if ("090102".equals(code)) {
						uiHandler.sendEmptyMessage(msgProvinceClosed);
						return;
					}
					// "090001" shows the status-7 result dialog through msgTrialUnavailable.
					if ("090001".equals(code)) {
						uiHandler.sendEmptyMessage(msgTrialUnavailable);
						return;
					}
					if ("100008".equals(code) || "090201".equals(code)) {
						uiHandler.sendEmptyMessage(msgTrialNotAllowed);
						return;
					}
					if ("770002".equals(code) || "770012".equals(code)) {
						uiHandler.sendEmptyMessage(msgVcodeInvalid);
						return;
					}
					// "090203" during a trial start is handled like success without conversion:
					// report 17, save the trial and refresh.
					if ("090203".equals(code) && unicomStatus == stateTrial) {
						StatisticsReporter.report(new UnicomTask(MonthlyProxyOpenCloseActivity.this,
								17));
						UnicomHelper.saveTryResult(UnicomConfig.getSimId(), UnicomHelper.mobile,
								UnicomResult.getSubTime(),
								UnicomResult.getProductId(),
								UnicomResult.getTryEndTime());
						uiHandler.sendEmptyMessage(3);
						return;
					}
					if ("1601".equals(code)||code.startsWith("16")) {
						uiHandler.sendEmptyMessage(msgOrderError);
						return;
					}
					// "090202": the number already had a trial or a subscription.
					if("090202".equals(code)){
						uiHandler.sendEmptyMessage(msgTrialExists);
					return;
				}
					uiHandler.sendEmptyMessage(msgOperationFailed);
					}
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * what codes for uiHandler; workHandler also posts 1, 3 and 6 as literals, meaning
	 * msgOperationFailed, msgRefreshStatus and msgVcodeInvalid.
	 */
	private static final int msgOpenSuccess = 0;
	private static final int msgOperationFailed = 1;
	private static final int msgAlreadySubscribed = 2;
	private static final int msgRefreshStatus = 3;
	private static final int msgCancelled = 4;
	private static final int msgNotSubscribed = 5;
	private static final int msgVcodeInvalid = 6;
	private static final int msgProvinceClosed = 7;
	private static final int msgNetworkTimeout = 8;
	/**
	 * Used as a workHandler request code, not handled by uiHandler.
	 */
	private static final int msgTryQuery = 3863;
	private static final int msgTrialUnavailable = 3864;
	private static final int msgTrialNotAllowed = 3865;
	private static final int msgSuccessToast = 3872;
	private static final int msgActivateToast = 3873;
	private static final int msgOpenDialog = 3874;
	private static final int msgShowProgress = 3875;
	private static final int msgOrderError=3892;
	private static final int msgShowNotes = 3893;
	private static final int msgDismissProgress = 3894;
	private static final int msgTrialExists=3895;

	/**
	 * Built with the thread constructing the activity, so it runs on the main looper. Every
	 * message first dismisses the progress dialog, then shows its outcome.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing())
				return;
			dismissProgressDialog();

			switch (msg.what) {
			case msgOpenSuccess:
				showToast("发送成功, 请稍后查收短信");
				// Resets the count before starting; startCountdown cancels any earlier timer, so
				// only one timer ticks.
				countdownSeconds = COUNTDOWN_SECONDS;
				startCountdown();
				break;

			case msgOperationFailed:
				showToast("此次操作失败");
				break;

			case msgAlreadySubscribed:
				Dialog warningDialog = createConfirmDialog(
						"您的手机号此前已开通本服务, 无需重复开通(重复开通不会重复扣费)",
						R.string.dialog_ok);
				// Closing the dialog refreshes the main screen and finishes this one.
				warningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent intent=new Intent("com.zaltatro.playerHD.notification_unicom_main_refresh");
						sendBroadcast(intent);
						finish();
					}
				});
				warningDialog.show();
				break;

			case msgRefreshStatus:
				// Uses the current unicomStatus, which work cases may have set to 2 just before
				// posting.
				showResult(unicomStatus);
				break;

			case msgCancelled:
				showToast("产品已退订,等待次月删除");
				Intent intent=new Intent("com.zaltatro.playerHD.notification_unicom_main_refresh");
				sendBroadcast(intent);
				finish();
				break;

			case msgNotSubscribed:
				Dialog dialog = createConfirmDialog("该手机号没有订购联通包月服务",
						R.string.btn_iknow);
				dialog.show();
				break;

			case msgVcodeInvalid:
				showToast("验证码已过期或者验证码错误");
				break;

			case msgProvinceClosed:
				Dialog dialogProvinceClosed = createConfirmDialog(
						"抱歉，您的手机号所属省份运营商暂未开放此服务",
						R.string.btn_iknow);
				dialogProvinceClosed.show();
				break;

			case msgNetworkTimeout:
				showToast("网络超时，请重试");
				break;

			// 7 and 9 are not operation states; showResult passes them on to the result dialog.
			case msgTrialUnavailable:
				showResult(7);
				break;

			case msgTrialNotAllowed:
				showToast("该手机号没有试用联通包月服务");
				break;

			// Posted after an unsubscribe answered with "803022".
			case msgSuccessToast:
				showResult(9);
				break;

			case msgActivateToast:
				showToast("请60秒后再获取验证码");
				break;

			case msgOpenDialog:
				Dialog dialogOpen = createOpenDialog();
				dialogOpen.show();
				break;

			case msgOrderError:
				showToast("订购出错");
				break;
			case msgShowNotes:
				@SuppressWarnings("unchecked")
				HashMap<String, Spanned> obj = (HashMap<String, Spanned>) msg.obj;
				// The keys "open", "try" and "active" must match the ones MonthlyProxyInfo returns and
				// the ones in the fallback map. Statuses 2 and 4 hide the notice views.
				if (unicomStatus == stateOpened
						|| unicomStatus == stateBlocked) {
					proxyButton
							.setText(R.string.confirm_services);
					noticeTitleView
							.setText("开通须知");
					noticeContentView.setText(obj
							.get("open"));
				} else if (unicomStatus == stateTrial) {
					proxyButton.setText(R.string.confirm_try);
					noticeTitleView
							.setText("试用须知");
					noticeContentView.setText(obj.get("try"));
				} else if (unicomStatus == stateTrialCancel) {
					proxyButton
							.setText(R.string.btn_try_cancel);
					noticeTitleView.setVisibility(View.GONE);
					noticeContentView.setVisibility(View.GONE);
				} else if (unicomStatus == stateActive) {
					proxyButton
					.setText(R.string.confirm_validate);
					noticeTitleView.setText("激活须知");
					noticeContentView.setText(obj.get("active"));
			}  else if (unicomStatus == 2) {
				proxyButton
						.setText(R.string.unsub_services);
				noticeTitleView.setVisibility(View.GONE);
				noticeContentView.setVisibility(View.GONE);
			} 
				break;
			case msgDismissProgress:
				dismissProgressDialog();
				break;
			case msgTrialExists:
				Dialog dialogTrial=createConfirmDialog("您已开通过试用或正式服务,无法开通试用", R.string.btn_iknow);
				dialogTrial.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the operation from "subscribe_info"; a missing extra gives 0, which matches no state
	 * branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_proxy_open_activity);
		activityContext = this;

		Intent intent = getIntent();
		int subUnicomStatus = intent.getIntExtra("subscribe_info",
				0);
		initStatus(subUnicomStatus);
	}

	/**
	 * Sets the operation and its direction, then rebinds views and listeners and reloads notices;
	 * createOpenDialog calls it again with 1 when its dialog is confirmed.
	 */
	private void initStatus(int subUnicomStatus) {
		unicomStatus = subUnicomStatus;
		this.isNewStatus = isSubscribedStatus(this.unicomStatus);
		LogUtil.debug("unicom", " subUnicomStatus =  " + unicomStatus);
		initViews();
	}

	/**
	 * Binds the views and both click listeners, queues the notice load (case 10) and clears the
	 * code field.
	 */
	private void initViews() {
		enableTitleDelegate();
		initDelegates();
		this.getTitleDelegate().setTitleText(R.string.verify_mobile_number);
		this.getTitleDelegate().setBackEnabled(false);
		vcodeButton = (Button) findViewById(R.id.btn_get_vcode);
		phoneNumberEdit = (EditText) findViewById(R.id.phone_num_edit);
		vcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The number is read again on every click, so later edits take effect.
				phoneNumber = phoneNumberEdit.getText().toString().trim();
				if (!AppConfig.isNetworkAllowed()) {
					NetworkUtil.showNetworkModeDialog(getActivity());
				} else if (!SystemUtils.isNetworkAvailable(activityContext)) {
					showToast("请先连接网络");
				} else if (!UnicomConfig.isUnicomSim()) {
					showToast("请使用联通sim卡");
				} else {
					if (isValidPhone(phoneNumber)) {
						sendProgressMessage(R.string.progress_text_content_vcode);
						// Activation skips the province check and sends the code at once; other
						// states check the province first (case 5).
						if (unicomStatus == stateActive) {
							workHandler.sendEmptyMessage(9);// 激活
						} else {
							workHandler.sendEmptyMessage(5);
						}
						// Focus moves to the code field right after queuing, before any reply
						// arrives.
						vcodeEdit.requestFocus();
					} else if (!TextUtils.isEmpty(phoneNumber)) {
						showToast("手机号不存在, 请输入正确手机号");
					} else {
						showToast("请输入手机号, 再获取验证码");
					}
				}
			}
		});
		noticeTitleView = (TextView) findViewById(R.id.notice_title);
		noticeContentView = (TextView) findViewById(R.id.notice_content);
		proxyButton = (Button) findViewById(R.id.btn_real_open_proxy);

		MonthlyProxyInfo noticeHelperInit = new MonthlyProxyInfo();
		HashMap<String, Spanned> noticeMap = noticeHelperInit.getInfoMap();
		if (noticeMap == null || noticeMap.size() == 0) {
			noticeMap = new HashMap<String, Spanned>();
			noticeMap.put(
					"open",
					Html.fromHtml(activityContext.getResources()
							.getString(R.string.unicom_sub_notice)));
			noticeMap.put(
					"try",
					Html.fromHtml(activityContext.getResources()
							.getString(R.string.unicom_try_notice)));
			noticeMap.put(
					"active",
					Html.fromHtml(activityContext.getResources()
							.getString(R.string.unicom_active_notice)));
		}

		// Notice texts arrive later through msgShowNotes, which also sets the button label for the
		// current state.
		workHandler.sendEmptyMessage(10);

		vcodeEdit = (EditText) findViewById(R.id.vcode_edit);
		vcodeEdit.setText("");
		proxyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				phoneNumber = phoneNumberEdit.getText().toString().trim();
				if (!AppConfig.isNetworkAllowed()) {
					NetworkUtil.showNetworkModeDialog(getActivity());
				} else if (!SystemUtils.isNetworkAvailable(activityContext)) {
					showToast("请先连接网络");
				} else if (UnicomHelper.mobile == null) {
					showToast("请获取验证码");
				} else if (TextUtils.isEmpty(phoneNumber)
						|| !isValidPhone(phoneNumber)) {
					showToast("请输入正确的手机号");
				} else if (!UnicomHelper.mobile.equals(phoneNumber)) {
					showToast("验证码错误，请重新获取验证码");
				} else {
					String vcode = vcodeEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(vcode)) {
						hideSoftInput2(v);
						// Verification is a blocking request, so it runs on its own thread;
						// progress goes through progressHandler and results through the two
						// handlers.
						Thread task = new Thread(new Runnable() {
							@Override
							public void run() {
								if (unicomStatus == stateOpened
										|| unicomStatus == stateBlocked) {
									sendProgressMessage(R.string.progress_text_content_sub_proxy);
								} else if (unicomStatus == 2) {
									sendProgressMessage(R.string.progress_text_content_unsub_proxy);
								} else if (unicomStatus == stateTrial) {
									sendProgressMessage(R.string.progress_text_content_try_proxy);
								} else if (unicomStatus == stateTrialCancel) {
									sendProgressMessage(R.string.progress_text_content_cancel_try_proxy);
								} else if (unicomStatus == stateActive) {
									sendProgressMessage(R.string.progress_text_refresh_try);
								}
								// Stored before verifying, so the work case sends the same code.
								UnicomHelper.vcode = vcode;
								String result = verifyVcode(vcode, UnicomHelper.mobile);
								// On "000000" the request matching unicomStatus is queued: 1 or 5
								// subscribe, 3 trial, 10 activate. States 2 and 4 first run the
								// status query in case 3.
								if (result.equals("000000")) {
									if (unicomStatus == stateOpened
											|| unicomStatus == stateBlocked) {
										workHandler.sendEmptyMessage(1);
									} else if (unicomStatus == 2) {
										workHandler.sendEmptyMessage(3);
									} else if (unicomStatus == stateTrial) {
										workHandler.sendEmptyMessage(msgTryQuery);
									} else if (unicomStatus == stateTrialCancel) {
										workHandler.sendEmptyMessage(3);
									} else if (unicomStatus == stateActive) {
										workHandler.sendEmptyMessage(8);	
									}
									return;
								} else if (result.equals("770002")
										|| result.equals("770012")) {
									uiHandler.sendEmptyMessage(msgVcodeInvalid);
									uiHandler.sendEmptyMessage(msgDismissProgress);
									return;
								} else {
									showToast("验证码错误，请重新获取验证码");
									uiHandler.sendEmptyMessage(msgDismissProgress);
								}
							}
						});
						task.start();
					} else {
						showToast("请输入验证码");
					}
				}
			}
		});

		// The title-bar back image finishes the screen directly.
		ImageView mImageBtnColse = (ImageView) findViewById(R.id.common_title_bar_btn_back); 
		mImageBtnColse.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	/**
	 * Offers to open the package. Confirming switches this screen to state 1 through initStatus,
	 * which also clears the code field; cancelling finishes. A main refresh broadcast goes out
	 * each time the dialog is built.
	 */
	private Dialog createOpenDialog() {
		MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(
				MonthlyProxyOpenCloseActivity.this,
				new ConfirmDialogListener() {
					@Override
					public void onConfirm(Bundle bundle) {
						initStatus(1);
					}

					@Override
					public void onCancel(Bundle bundle) {
						finish();
					}
				});
		Intent intent=new Intent("com.zaltatro.playerHD.notification_unicom_main_refresh");
		sendBroadcast(intent);
		dialogMonthlyProxy.setContentText("你的手机号码没有开通星河音乐流量包功能，您可以立即开通");
		dialogMonthlyProxy.setOKBtnText(R.string.open_service);
		return dialogMonthlyProxy;
	}

	/**
	 * Broadcasts a main refresh. For 1 or 5, 3 and 10 it shows a success toast and finishes. Any
	 * other status, such as 2, 4, 7 or 9, goes to MonthlyProxyDialog through setStatus with only
	 * the OK button, and confirming it finishes.
	 */
	private void showResult(int unicomStatus) {
		Intent intent=new Intent("com.zaltatro.playerHD.notification_unicom_main_refresh");
		sendBroadcast(intent);
		if (unicomStatus == stateOpened || unicomStatus == stateBlocked) {
			ToastUtils.getInstance();
			Toast mCustomToast = ToastUtils.makeCustomToast(
					KGCommonApplication.getContext(),
					R.drawable.common_default_success_customtoast_icon,
					"已成功开通星河音乐流量包",
					R.drawable.common_default__customtoast_bg, 1);
			mCustomToast.show();
			finish();
		} else if (unicomStatus == stateTrial) {
			ToastUtils.getInstance();
			Toast mCustomToast = ToastUtils.makeCustomToast(
					KGCommonApplication.getContext(),
					R.drawable.common_default_success_customtoast_icon,
					"已成功试用星河音乐流量包",
					R.drawable.common_default__customtoast_bg, 1);
			mCustomToast.show();
			finish();
		} else if (unicomStatus == stateActive) {
				ToastUtils.getInstance();
				Toast mCustomToast = ToastUtils.makeCustomToast(
						KGCommonApplication.getContext(),
						R.drawable.common_default_success_customtoast_icon,
						"已成功激活星河音乐流量包",
						R.drawable.common_default__customtoast_bg, 1);
				mCustomToast.show();
				finish();
		} else {
			MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(
					activityContext, new ConfirmDialogListener() {
						@Override
						public void onConfirm(Bundle bundle) {
							finish();
						}

						@Override
						public void onCancel(Bundle bundle) {
						}
					});
			dialogMonthlyProxy.setStatus(unicomStatus);
			// 8 is the value of View.GONE, which hides the cancel button.
			dialogMonthlyProxy.setCancelBtnVisibility(8);
			dialogMonthlyProxy.setOKBtnText(R.string.btn_iknow);
			dialogMonthlyProxy.show();
		}
	}

	/**
	 * Builds a one-button notice: OK is hidden, and the cancel button labelled cancleText is the
	 * only one shown.
	 */
	private Dialog createConfirmDialog(String contentStr, int cancleText) {
		ConfirmDialog dialogClear = new ConfirmDialog(getActivity(), null);
		dialogClear.setContentText(contentStr);
		dialogClear.setOKBtnVisibility(false);
		dialogClear.setCommonTitle(R.string.download_tips_title);
		dialogClear.setCancelText(cancleText);
		return dialogClear;
	}

	/**
	 * Accepts an 11-digit number starting with 1 whose second digit is 3 to 8. Longer input is
	 * judged by its last 11 characters, so "8613900000000" becomes "13900000000" and passes, while
	 * "12000000000" fails on its second digit. Null or empty gives false.
	 */
	private boolean isValidPhone(String phoneNumber) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(phoneNumber)) {
			String mobile = phoneNumber;
			if (phoneNumber.length() > 11) {
				mobile = phoneNumber.substring(
						phoneNumber.length() - 11, phoneNumber.length());
			}
			String expMobileNumber = "^[1][3-8]\\d{9}$"; // 验证手机号
			Pattern p = Pattern.compile(expMobileNumber);
			Matcher m = p.matcher(mobile);
			// With both anchors, find succeeds only when the whole string matches, so shorter
			// input fails.
			isValid = m.find();
		}
		return isValid;
	}

	/**
	 * Safe to call from the verification thread, because the dialog is shown later by
	 * progressHandler; arg1 carries the string resource id.
	 */
	private void sendProgressMessage(int textId) {
		Message msg = new Message();
		msg.what = msgShowProgress;
		msg.arg1 = textId;
		progressHandler.sendMessage(msg);
	}

	/**
	 * Created on the activity's thread, so showProgressDialog always runs there.
	 */
	Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msgShowProgress) {
				showProgressDialog(msg.arg1);
			}
		}
	};

	/**
	 * A single dialog is created lazily and reused; later calls only change its message and show
	 * it if it is hidden.
	 */
	public void showProgressDialog(int contentTextId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activityContext);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(getString(contentTextId));
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Called by uiHandler before each outcome and again in onDestroy.
	 */
	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Failures while hiding the keyboard or the dialog during teardown are ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			hideSoftInput();
			dismissProgressDialog();
		} catch (Exception e) {

		}
	}

	/**
	 * Uses the clicked view's window token to close the keyboard before verification starts.
	 */
	private void hideSoftInput2(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * True for the opening operations 1, 3, 5 and 10; false for 2 and 4, unsubscribe and trial
	 * cancel.
	 */
	private boolean isSubscribedStatus(int status) {
		return status == stateOpened || status == stateTrial
				|| status == stateBlocked||status==stateActive;
	}

	/**
	 * The menu key is consumed, so it has no effect on this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the server code, or "100004" when there is no result or its code is empty; the proxy
	 * button treats "100004" as a wrong code.
	 */
	private String verifyVcode(String vcode, String mdn) {
		CodeAuthTokenResult codeAuthTokenResult = new VerifyVcodeProtocol().request(
				KGCommonApplication.getContext(),
				mdn, UnicomConfig.getSimId(), vcode);
		if (codeAuthTokenResult != null
				&& !TextUtils.isEmpty(codeAuthTokenResult.getCode())) {
			return codeAuthTokenResult.getCode();
		} else if (codeAuthTokenResult != null
				&& codeAuthTokenResult.getCode() != null) {
			return "100004";
		} else {
			return "100004";
		}
	}

	/**
	 * Runs once a second on the activity's thread. Above 1 it decrements and shows the remaining
	 * seconds with the button disabled; at 1 it restores the retry label and re-enables the button
	 * and code field. Starting from 61, the first tick shows 60 and the 61st re-enables.
	 */
	Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (countdownSeconds > 1) {
				countdownSeconds--;
				vcodeButton.setText(countdownSeconds
						+ "秒后重新获取");
				vcodeButton.setEnabled(false);
			} else if (countdownSeconds == 1) {
				vcodeButton.setText("重新获取");
				vcodeButton.setEnabled(true);
				vcodeEdit.setEnabled(true);
			}
		}
	};

	/**
	 * Shared between the reset in uiHandler and countdownHandler; both run on the activity's
	 * thread.
	 */
	int countdownSeconds = COUNTDOWN_SECONDS;

	private void startCountdown() {
		// stop a countdown still running from an earlier request
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = new Timer();
		// Fires immediately and then every 1000 ms on the timer's own thread, which only posts to
		// countdownHandler.
		countdownTimer.schedule(new TimerTask() {
			public void run() {
				// Dropping a pending tick before posting keeps a backed-up queue from decrementing
				// twice in a row.
				countdownHandler.removeMessages(1);
				countdownHandler.sendEmptyMessage(1);
			}
		}, 0, 1000);
	}
}
