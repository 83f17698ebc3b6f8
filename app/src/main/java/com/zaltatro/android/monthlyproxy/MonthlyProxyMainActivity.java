/*
 * Runs a screen where the user subscribes to, trials, activates, cancels a trial of, or
 * unsubscribes from a monthly traffic package, and sees the traffic and money it has saved. Button
 * clicks, the launch intent's action_key and three broadcasts set operationType and post requests
 * to workHandler. Its cases call the protocol classes on the looper from getWorkLooper() and chain
 * into one another through further messages. Results go to uiHandler, which first dismisses the
 * shared progress dialog and then shows a toast, a dialog or one of three layouts through
 * showView. phoneNumber, operationType, subStatus and proxyStatus are fields shared by both
 * handlers and by short-lived threads, while UnicomPrefs holds the stored copies that
 * refreshSubStatus reloads.
 */
package com.zaltatro.android.monthlyproxy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.dialog.common.listener.ConfirmDialogListener;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.share.KGMusicShareActivity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.business.unicom.TrafficStatistics;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.business.unicom.UnicomPrefs;
import com.zaltatro.common.business.unicom.UnicomTask;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.business.unicom.entity.ActivityResult;
import com.zaltatro.common.business.unicom.entity.LuckDrawResult;
import com.zaltatro.common.business.unicom.entity.ProvinceSubResult;
import com.zaltatro.common.business.unicom.entity.UnicomResponse;
import com.zaltatro.common.business.unicom.protocol.ActiveProtocol;
import com.zaltatro.common.business.unicom.protocol.ActivityProtocol;
import com.zaltatro.common.business.unicom.protocol.LuckDrawProtocol;
import com.zaltatro.common.business.unicom.protocol.StatusQueryProtocol;
import com.zaltatro.common.business.unicom.protocol.TryUnicomProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomStatusProtocol;
import com.zaltatro.common.business.unicom.protocol.UnicomSubProtocol;
import com.zaltatro.common.business.unicom.protocol.UnsubReasonProtocol;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.toast.ToastUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ConfirmDialogListener so that the unsubscribe-reason result and the cancel broadcast
 * can both enter the unsubscribe flow through onSubmit. Implements OnClickListener for the buttons
 * and links that initViews registers.
 */
public class MonthlyProxyMainActivity extends KGSwipeBackActivity implements OnClickListener, ConfirmDialogListener {

	private LinearLayout openProxyLayout, closeProxyLayout;
	private LinearLayout confirmNumberLayout;
	private LinearLayout reactiveLayout;
	private ImageView bannerImage;
	private Button tryProxyButton, purchaseButton;
	private TextView unicomLink1, unicomLink2;
	private TextView unicomFunctionText;
	private TextView unicomExplain1;
	private TextView daySaveMoneyView;
	private TextView daySaveTrafficView;
	private TextView monthSaveMoneyView;
	private TextView monthSaveTrafficView;
	private TextView unsubMarkText;
	private TextView unsubToast;
	private TextView subTypeText;
	private RelativeLayout unsubMarkLayout;
	/**
	 * These three texts are built on the work looper in MSG_REFRESH_TRAFFIC_STATS and only put
	 * into views later, on the UI thread, by MSG_SHOW_TRAFFIC_SAVINGS.
	 */
	private Spanned daySaveMoneyText;
	private Spanned monthSaveMoneyText;
	private Spanned titleSaveMoney;
	private String dayTrafficText;
	private String monthTrafficText;
	/**
	 * Number of stars to light, from 0 to 3, derived from the total saved traffic in whole MiB.
	 */
	private int trafficLevel;
	/**
	 * Total saved bytes after discarded traffic is subtracted; shareTrafficSaving reuses it for
	 * the share text.
	 */
	private long totalTraffic;
	/**
	 * Cached copies of the stored status. Only refreshSubStatus with resetValue true reloads them
	 * from UnicomPrefs; every other reader uses whatever was cached last.
	 */
	private int subStatus;
	private int proxyStatus;

	private Button tryModifyButton, subUnsubButton;
	private TextView openServiceTimeText;
	private TextView confirmDialogContent;
	private TextView confirmDialogContent2;
	private Button confirmModifyButton;
	private Button confirmSureButton;
	TextView noticeTitle;
	TextView noticeContent;
	/**
	 * Set by MSG_LOAD_PHONE_NUMBER or MSG_REFRESH_TRY, sometimes from a spawned thread. Later
	 * workHandler cases read it, and showView prints it in the confirm layout.
	 */
	private String phoneNumber;
	/**
	 * Assigned only on onCreate's default path, where an empty value or no network skips the
	 * status sync.
	 */
	private String simNumber;

	/**
	 * A single Toast is reused so that a new message replaces the old text instead of queuing
	 * another toast.
	 */
	private Toast toast;

	/**
	 * Created lazily and shared by every flow; uiHandler dismisses it at the start of each message
	 * it handles.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Message ids for the two handlers. Some are handled only by workHandler and the rest only by
	 * uiHandler, so a given id has meaning only on the handler it is sent to.
	 */
	private final int MSG_CHECK_SUBSCRIPTION = 240;
	private final int MSG_LOAD_PHONE_NUMBER = 241;
	private final int MSG_REFRESH_TRAFFIC_STATS = 3861;
	private final int MSG_SUBSCRIBE_REQUEST = 242;
	private final int MSG_SUBSCRIBE_SUCCESS = 3856;
	private final int MSG_OPERATION_FAILED = 3857;
	private final int MSG_REFRESH_VIEW = 3858;
	private final int MSG_ALREADY_SUBSCRIBED = 3859;
	private final int MSG_START_ACTIVITY = 3860;
	private final int MSG_TRY_REQUEST = 3863;
	private final int MSG_SHOW_TRAFFIC_SAVINGS = 3862;
	private final int MSG_TRY_USED_DIALOG = 3864;
	private final int MSG_QUERY_PROVINCE = 3865;
	private final int MSG_PROVINCE_UNSUPPORTED = 3872;
	private final int MSG_NO_NETWORK = 3873;
	private final int MSG_RETRY_UNUSED = 3874;
	private final int MSG_SHOW_TRY_DIALOG = 3875;
	private final int MSG_SYNC_SIM_STATUS = 3876;
	private final int MSG_UNSUB_COMPLETE = 3879;
	private final int MSG_UNSUB_REASON_SUBMIT = 3878;
	private final int MSG_SYNC_SIM_STATUS_END = 3877;
	private final int MSG_CANCEL_TRY = 3880;
	private final int MSG_LUCKY_DRAW_TIP = 3881;
	private final int MSG_REFRESH_TRY = 3888;
	private final int MSG_ACTIVATE = 3889;
	private final int MSG_SHOW_OPEN_DIALOG = 3890;
	private final int MSG_SHOW_AUTH_SUCCESS = 3891;
	private final int MSG_ORDER_ERROR = 3892;
	private final int MSG_SHOW_PROGRESS = 3893;
	private final int MSG_TRIAL_OPENED_DIALOG = 3895;
	/**
	 * Has the same value, 3863, as MSG_TRY_REQUEST. uiHandler matches it as MSG_PRODUCT_ENDED, and
	 * workHandler matches the same number as MSG_TRY_REQUEST.
	 */
	private final int MSG_PRODUCT_ENDED = 3863;

	/**
	 * Layout states for showView: the open/try buttons, the phone-number confirmation, and the
	 * current-subscription layout.
	 */
	private final int VIEW_OPEN = 1;
	private final int VIEW_CONFIRM = 2;
	private final int VIEW_CLOSE = 3;
	/**
	 * Records the layout last requested. onClick uses it to decide what the shared buttons do, and
	 * the back key uses it to choose between leaving the confirm view and finishing.
	 */
	private int currentView = VIEW_OPEN;
	/**
	 * Flow in progress. The code treats 1 and 5 as opening, 3 as trial, 4 as cancelling a trial, 2
	 * as unsubscribing and 10 as activation. It decides the follow-up request in
	 * MSG_CHECK_SUBSCRIPTION, the notice and button texts, the extra sent to the number-entry
	 * activity, and the result shown by showSubscribeResult.
	 */
	private int operationType = 0;
	/**
	 * Used only as the monitor for the 250 ms timed waits in onCreate's threads; any object can
	 * serve, so an empty array is enough.
	 */
	private byte[] lock = new byte[0];
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while the activity
     * exists.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A main refresh reloads the stored status, redraws the page, and passes the refresh
            // on to the settings screen.
            if ("com.zaltatro.playerHD.notification_unicom_main_refresh".equals(action)) {
                refreshStatus(true);
                sendBroadcast(new Intent("com.zaltatro.playerHD.notification_setting_refresh"));
            } else if ("com.zaltatro.playerHD.notification_unicom_activity_refresh".equals(action)) {
                String tip = intent.getStringExtra("activity_key");
                showActivityTip(tip);
            } else if ("unicom_cancel_unsub".equals(action) && intent.getBooleanExtra("unsub_cancel", false)) {
				Bundle bundle = intent.getExtras();
				onSubmit(bundle);
            }
        }
    };
	/**
	 * Declared here because workHandler's case label below uses it; both fields are compile-time
	 * constants.
	 */
	private final int MSG_LOAD_NOTICE = 3920;
	/**
	 * Handles every network and preference request. Each case reports back only through uiHandler
	 * messages or a further workHandler message, never by touching views directly.
	 */
	private final Handler workHandler = new Handler(getWorkLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Last check before a request is sent. operationType 1 and 5 lead to a subscribe
			// request and 3 leads to a trial request; any other value sends nothing.
			case MSG_CHECK_SUBSCRIPTION:
				/* 判断手机号码是否有效 */
				if (!TextUtils.isEmpty(phoneNumber) && isValidPhoneNumber(phoneNumber)) {
					if (operationType == 1) {
						workHandler.sendEmptyMessage(MSG_SUBSCRIBE_REQUEST);
					} else if (operationType == 3) {
						workHandler.sendEmptyMessage(MSG_TRY_REQUEST);
					} else if (operationType == 5) {
						workHandler.sendEmptyMessage(MSG_SUBSCRIBE_REQUEST);
					}
				} else {
					// The failure message also dismisses the progress dialog, so a bad number does
					// not leave the spinner showing.
					uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
				}
				break;
			// Resolves the phone number in order: the saved number passed through
			// UnicomConfig.parsePhoneNumber, then fetchUnicomNumber, then the number stored in
			// UnicomPrefs. If all are empty, it opens the number-entry activity.
			case MSG_LOAD_PHONE_NUMBER:
				phoneNumber = UnicomConfig.parsePhoneNumber(CommonActionHelper.getSavedPhoneNumber(getApplicationContext()));
				if (TextUtils.isEmpty(phoneNumber)) {
					// The fallback lookups run on their own thread, so this case returns at once
					// and the actionKey banner step below can run before the number is known.
					new Thread(new Runnable() {
						@Override
						public void run() {
							phoneNumber = UnicomHelper.fetchUnicomNumber();
							if (TextUtils.isEmpty(phoneNumber)) {
								phoneNumber = UnicomPrefs.getInstance().getPhoneNumber();
							}
							LogUtil.debug("unicom", "getUnicomNumber  =  " + phoneNumber);
							if (TextUtils.isEmpty(phoneNumber)) {
								uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
							} else {
								StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
										21));
								// With resetValue true, handleUnicomStatus never shows the auth
								// dialog. It returns false only when the status query fails and
								// there is no auth token, and in that case the user is sent to
								// enter a number.
								if (!handleUnicomStatus(1, true)) {
									uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
								} else {
									uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
								}
							}
						}
					}).start();
				} else {
					StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
							21));
					uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
				}
				// Only the auto-subscribe launch (action_key 1) loads the activity banner here;
				// the default launch path loads it after the SIM sync instead.
				if (actionKey == 1) {
					loadActivityBanner();
				}
				break;
			// Subscribes phoneNumber directly. It needs an auth token and sends the user to the
			// number-entry activity when the token is empty or the literal text "null".
			case MSG_SUBSCRIBE_REQUEST:
				if (!TextUtils.isEmpty(phoneNumber)) {
					if (TextUtils.isEmpty(UnicomPrefs.getInstance().getAuthToken())
							|| UnicomPrefs.getInstance().getAuthToken().equals("null")) {
							uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
						break;
					}
					UnicomSubProtocol protocolUnicom = new UnicomSubProtocol();
					// The final argument is true here and false in the unsubscribe call in
					// MSG_UNSUB_REASON_SUBMIT; the rest of the arguments match.
					UnicomResponse UnicomResult = protocolUnicom.request(null, phoneNumber, null, true);
					String code = UnicomResult.getCode();
					// An empty code is not treated as failure outright:
					// UnicomHelper.isSubscribeConfirmed() decides between the success and failure
					// messages.
					if (TextUtils.isEmpty(code)) {
						if (UnicomHelper.isSubscribeConfirmed()) {
							StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
									16));
							uiHandler.sendEmptyMessage(MSG_SUBSCRIBE_SUCCESS);
						} else {
							uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
						}
						break;
					} else {
						// On code 000000 the result is saved, success is shown, and the proxy is
						// started. If the current activity info offers a draw, one draw is made, a
						// winning tip is posted, and the activity info is cleared so the draw is
						// not repeated.
						if ("000000".equals(code)) {
							UnicomHelper.saveSubscribeResult(UnicomConfig.getSimNumber(), phoneNumber, UnicomResult.getProductId(), UnicomResult.getSubTime());
							uiHandler.sendEmptyMessage(MSG_SUBSCRIBE_SUCCESS);
							StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
									16));
							UnicomHelper.startProxy(MonthlyProxyMainActivity.this);
							if (UnicomHelper.getActivityInfo() != null && UnicomHelper.getActivityInfo().hasLuckDraw()) {
								LuckDrawProtocol luckProtocol = new LuckDrawProtocol();
								LuckDrawResult luckDrawResult = luckProtocol.draw(phoneNumber);
								if (luckDrawResult.isWin()) {
									Message message = new Message();
									message.what = MSG_LUCKY_DRAW_TIP;
									message.obj = luckDrawResult.getTip();
									uiHandler.sendMessage(message);
								}
								UnicomHelper.setActivityInfo(null);
							}
							break;
						} else if ("803009".equals(code)) {
							UnicomHelper.saveSubscribeResult(UnicomConfig.getSimNumber(), phoneNumber, UnicomResult.getProductId(), UnicomResult.getSubTime());
							uiHandler.sendEmptyMessage(MSG_ALREADY_SUBSCRIBED);
							break;
						} else if ("1601".equals(code) || code.startsWith("16")) {
							uiHandler.sendEmptyMessage(MSG_ORDER_ERROR);
							break;
						} else {
							uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
						}
					}
				}
				// Reached when phoneNumber is empty or the code matched none of the branches
				// above, since those branches leave with break.
				uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
				break;
			// Runs once from onCreate's default path. It queries the SIM's status and rewrites the
			// stored status to match, then refreshes the page.
			case MSG_SYNC_SIM_STATUS:
				// Without an auth token, fetchUnicomNumber is called first and its return value is
				// ignored; only the call itself is wanted before the status query.
				if (TextUtils.isEmpty(UnicomPrefs.getInstance().getAuthToken())
						|| UnicomPrefs.getInstance().getAuthToken().equals("null")) {
					UnicomHelper.fetchUnicomNumber();
				}
				StatusQueryProtocol protocol = new StatusQueryProtocol();
				// Any exception is swallowed so that MSG_SYNC_SIM_STATUS_END is still sent. That
				// message dismisses the progress dialog and redraws from whatever status was
				// stored.
				try {
					String sim = UnicomConfig.getSimNumber();
					UnicomResponse result = protocol.query(sim);
					if (result.isActive()) {
						UnicomHelper.saveStatusResult(sim, result);
						LogUtil.debug("unicom", "notification_setting_refresh");
						sendBroadcast(new Intent("com.zaltatro.playerHD.notification_setting_refresh"));
					} else if ("400017".equals(result.getCode()) || "803022".equals(result.getCode())
							|| "090201".equals(result.getCode()) || "090205".equals(result.getCode())
							|| "40307".equals(result.getCode()) || "090307".equals(result.getCode())) {
						// For these listed codes, and for 000000 with an inactive result, the
						// stored subscription status is cleared to an empty value.
						UnicomHelper.saveSubStatus(sim,"");
					} else if ("000000".equals(result.getCode()) && !result.isActive()) {
						UnicomHelper.saveSubStatus(sim, "");
					}
				} catch (Exception e) {
				}
				uiHandler.sendEmptyMessage(MSG_SYNC_SIM_STATUS_END);
				// Runs on this work looper, so the banner's network request does not block the UI
				// thread.
				loadActivityBanner();
				break;
			// The bundle carries the chosen reason under radiobutton_reason and the free text
			// under edittext_reason, as sent through onSubmit.
			case MSG_UNSUB_REASON_SUBMIT:
				Bundle data = msg.getData();
				String radioStrId = data.getString("radiobutton_reason");
				String editContent = data.getString("edittext_reason");
				LogUtil.debug("unsub_reason", "radioStrId = " + radioStrId + "  editContent = " + editContent);
				// 提交退订原因
				UnsubReasonProtocol unsubReasonProtocol = new UnsubReasonProtocol();
				unsubReasonProtocol.submit(UnicomPrefs.getInstance().getPhoneNumber(), radioStrId, editContent);
				// Set before the request so that MSG_SUBSCRIBE_SUCCESS, via
				// showSubscribeResult(2), shows the unsubscribe result dialog instead of a
				// subscribe toast.
				operationType = 2;
				// The in-app unsubscribe only runs when ordering by page is off and an auth token
				// exists; otherwise the number-entry activity handles it, with operationType 2.
				if (!ConfigManager.getInstance().getBoolean(ConfigKeys.UNICOM_ORDER_BY_PAGE) && !TextUtils.isEmpty(UnicomPrefs.getInstance().getAuthToken())) {
					// This local shadows the field and takes the stored number, so unsubscribing
					// uses the saved number even if the field holds another one.
					String phoneNumber = UnicomPrefs.getInstance().getPhoneNumber();
					UnicomSubProtocol protocolUnicom = new UnicomSubProtocol();
					UnicomResponse UnicomResult = protocolUnicom.request(null, phoneNumber, null, false);
					String code = UnicomResult.getCode();
					if (TextUtils.isEmpty(code)) {
						uiHandler.sendEmptyMessage(MSG_NO_NETWORK);
						// Returning leaves handleMessage just as break would; there is no code
						// after the switch.
						return;
					}
					// Code 000000 reports success through showSubscribeResult(2). Code 803022
					// saves the same result but reports through showSubscribeResult(9), so the
					// dialog gets a different status.
					if ("000000".equals(code)) {
						UnicomHelper.saveUnsubscribeResult(UnicomConfig.getSimNumber(), phoneNumber, UnicomResult.getSubTime());
						uiHandler.sendEmptyMessage(MSG_SUBSCRIBE_SUCCESS);
						StatisticsReporter.report(new UnicomTask(getApplicationContext(),
								18));
					} else if ("803022".equals(code)) {
						UnicomHelper.saveUnsubscribeResult(UnicomConfig.getSimNumber(), phoneNumber, UnicomResult.getSubTime());
						uiHandler.sendEmptyMessage(MSG_UNSUB_COMPLETE);
					} else {
						uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
					}
				} else {
					uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
				}
				break;
			// Used for activation (operationType 10). The number is resolved as in
			// MSG_LOAD_PHONE_NUMBER, but handleUnicomStatus is called with resetValue false, so an
			// active, unsubscribed or trial status can show the auth dialog instead of the confirm
			// view.
			case MSG_REFRESH_TRY:
				phoneNumber = UnicomConfig.parsePhoneNumber(CommonActionHelper.getSavedPhoneNumber(getApplicationContext()));
				if (TextUtils.isEmpty(phoneNumber)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							phoneNumber = UnicomHelper.fetchUnicomNumber();
							if (TextUtils.isEmpty(phoneNumber)) {
								phoneNumber = UnicomPrefs.getInstance().getPhoneNumber();
							}
							LogUtil.debug("unicom", "getUnicomNumber  =  " + phoneNumber);
							if (TextUtils.isEmpty(phoneNumber)) {
								uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
							} else {
								StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this, 21));
								if (handleUnicomStatus(2, false)) {
									uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
								} else {
									uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
								}
							}
						}
					}).start();
				} else {
					StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this, 21));
					if (handleUnicomStatus(2, false)) {
						uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
					}
				}
				break;
			// Cancels a trial for the stored number. It needs a usable auth token; without one the
			// number-entry activity opens with operationType 4.
			case MSG_CANCEL_TRY:
				if (!TextUtils.isEmpty(UnicomPrefs.getInstance().getAuthToken())
						&& !UnicomPrefs.getInstance().getAuthToken().equals("null")) {
					TryUnicomProtocol tryUnicomProtocol = new TryUnicomProtocol();
					// The final argument false is the cancel form; MSG_TRY_REQUEST uses true to
					// start a trial.
					UnicomResponse UnicomResult = tryUnicomProtocol.request(null, UnicomPrefs.getInstance().getPhoneNumber(), null, false);
					String code = UnicomResult.getCode();
					if (TextUtils.isEmpty(code)) {
						uiHandler.sendEmptyMessage(MSG_NO_NETWORK);
					} else if ("000000".equals(code)) {
						StatisticsReporter.report(new UnicomTask(getApplicationContext(),
								20));
						UnicomHelper.saveCancelTryResult(UnicomConfig.getSimNumber(), UnicomPrefs.getInstance().getPhoneNumber(), UnicomResult.getProductId(),
								UnicomResult.getSubTime());
						uiHandler.sendEmptyMessage(MSG_SUBSCRIBE_SUCCESS);
					} else {
						uiHandler.sendEmptyMessage(MSG_OPERATION_FAILED);
					}
				} else {
					uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
				}
				break;
			// Activates for phoneNumber and the current SIM. It needs a usable auth token, like
			// the other direct requests.
			case MSG_ACTIVATE:
				if (!TextUtils.isEmpty(UnicomPrefs.getInstance().getAuthToken())
						&& !UnicomPrefs.getInstance().getAuthToken().equals("null")) {
					ActiveProtocol activeProtocol = new ActiveProtocol();
					String sim = UnicomConfig.getSimNumber();
					// The response is tagged with phoneNumber before saving, so the stored status
					// records which number was activated.
					UnicomResponse activeResult = activeProtocol.activate(phoneNumber, sim, "");
					activeResult.setPhoneNumber(phoneNumber);
					// A 000000 response is always saved and broadcast. Its status then picks the
					// result: 1 shows the activation success toast, because operationType is 10,
					// and any other status offers to open the package instead.
					if ("000000".equals(activeResult.getCode())) {
						UnicomHelper.saveStatusResult(sim, activeResult);
						LogUtil.debug("unicom",
								"notification_setting_refresh");
						sendBroadcast(new Intent("com.zaltatro.playerHD.notification_setting_refresh"));
						int status = activeResult.getStatus();
						if (status == 1) {
							uiHandler.sendEmptyMessage(MSG_SUBSCRIBE_SUCCESS);
							StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
									47,unicomSourceKey));
						} else {
							uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_DIALOG);
						}
					} else if ("100003".equals(activeResult.getCode()) ||
							"090205".equals(activeResult.getCode())) {
						// Codes 100003 and 090205 also lead to the open-package offer. Code 40307
						// posts no message, and every other code shows the no-network toast.
						uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_DIALOG);
					} else if (!"40307".equals(activeResult.getCode())) {
						uiHandler.sendEmptyMessage(MSG_NO_NETWORK);
					}
				} else {
					uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
				}
				break;
			// Starts a trial for phoneNumber. It returns early to the number-entry activity when
			// the token is unusable; an empty phoneNumber posts nothing.
			case MSG_TRY_REQUEST:
				if (!TextUtils.isEmpty(phoneNumber)) {
					if (TextUtils.isEmpty(UnicomPrefs.getInstance().getAuthToken())
							|| UnicomPrefs.getInstance().getAuthToken().equals("null")) {
						uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
						break;
					}
					TryUnicomProtocol tryUnicomProtocol = new TryUnicomProtocol();
					UnicomResponse unicomResult = tryUnicomProtocol.request(null, phoneNumber, null,
							true);
					String code = unicomResult.getCode();
					if (TextUtils.isEmpty(code)) {
						uiHandler.sendEmptyMessage(MSG_NO_NETWORK);
					} else if ("000000".equals(code) ||
							"090203".equals(code)) {
						// Codes 000000 and 090203 are both stored as a started trial, including
						// the trial's end time, and then the proxy is started.
						UnicomHelper.saveTryResult(UnicomConfig.getSimNumber(), phoneNumber, unicomResult.getSubTime(),
								unicomResult.getProductId(), unicomResult.getTryEndTime());
						uiHandler.sendEmptyMessage(MSG_SUBSCRIBE_SUCCESS);
						StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
								17));
						UnicomHelper.startProxy(MonthlyProxyMainActivity.this);
					} else if ("090102".equals(code)) {
						// Code 090102 shows the province dialog. Code 090001 stores the returned
						// status and shows the trial-used dialog, which also refreshes the page.
						uiHandler.sendEmptyMessage(MSG_PROVINCE_UNSUPPORTED);
					} else if ("090001".equals(code)) {
						StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
								11));
						UnicomHelper.saveStatusResult(UnicomConfig.getSimNumber(), unicomResult);
						uiHandler.sendEmptyMessage(MSG_TRY_USED_DIALOG);
					} else if ("1601".equals(code) || code.startsWith("16")) {
						uiHandler.sendEmptyMessage(MSG_ORDER_ERROR);
					} else if ("090202".equals(code)) {
						uiHandler.sendEmptyMessage(MSG_TRIAL_OPENED_DIALOG);
					} else {
						// Unrecognized codes return the user to the confirm view rather than
						// showing an error.
						uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
					}
				}
				break;
			// Updates the saved-traffic counters and derives display texts and a star level from
			// them. All of this happens here on the work looper, and only the finished values go
			// to uiHandler.
			case MSG_REFRESH_TRAFFIC_STATS:
				UnicomPrefs pref = UnicomPrefs.getInstance();
				TrafficStatistics trafficSt = TrafficStatistics.getInstance();
				long deviceTotalTraffic = trafficSt.getCurrentRxBytes();
				// On mobile data, traffic is accumulated only while the proxy is on. On any other
				// network the stored totals are synced instead.
				if (NetworkUtil.isMobileNetwork(MonthlyProxyMainActivity.this)) {
					if (UnicomHelper.isProxyOn()) {
						trafficSt.accumulateTraffic(deviceTotalTraffic, pref);
					}
				} else {
					trafficSt.syncTraffic(pref);
				}
				// Runs on both branches, so the stored last-received byte count always matches the
				// sample just taken.
				pref.setLastRxBytes(deviceTotalTraffic);
				long dayTraffic = pref.getDayTraffic();
				long monthTraffic = pref.getMonthTraffic();
				long totalTraffic = pref.getTotalTraffic();
				long dayDiscardTraffic = pref.getDayDiscardTraffic();
				long monthDiscardTraffic = pref.getMonthDiscardTraffic();
				long totalDiscardTraffic = pref.getTotalDiscardTraffic();
				// Discarded traffic is subtracted only when it belongs to the same day, or the
				// same month, as the counter. Older discards are ignored. For example, 10 MiB
				// today minus a 2 MiB discard also from today shows 8 MiB.
				if (UnicomConfig.isSameDay(pref.getDayTrafficTime(), pref.getDayDiscardTime())) {
					dayTraffic = dayTraffic - dayDiscardTraffic;
				}
				if (UnicomConfig.isSameMonth(pref.getMonthTrafficTime(), pref.getMonthDiscardTime())) {
					monthTraffic = monthTraffic - monthDiscardTraffic;
				}
				// The all-time total always has its discards subtracted, with no date check.
				totalTraffic = totalTraffic - totalDiscardTraffic;
				// formatSavedMoney's output loses its last character before going into the string
				// resource, so it must be at least one character long or substring throws.
				String daySaceM = UnicomConfig.formatSavedMoney(dayTraffic, 1);
				String monthSaceM = UnicomConfig.formatSavedMoney(monthTraffic, 1);
				daySaveMoneyText = Html.fromHtml(getResources().getString(
						R.string.save_money_text,
						daySaceM.substring(0, daySaceM.length() - 1)));
				monthSaveMoneyText = Html.fromHtml(getResources().getString(
						R.string.save_money_text,
						monthSaceM.substring(0, monthSaceM.length() - 1)));
				dayTrafficText = UnicomConfig.formatTraffic(dayTraffic, 1);
				monthTrafficText = UnicomConfig.formatTraffic(monthTraffic, 1);
				String totalSaceM = UnicomConfig.formatSavedMoney(totalTraffic, 1);
				titleSaveMoney = Html.fromHtml(getResources().getString(
						R.string.save_money_text2,
						totalSaceM.substring(0, totalSaceM.length() - 1)));
				// Levels come from whole MiB by integer division: under 1 MiB is 0, under 500 is
				// 1, under 1024 is 2, and 1024 or more is 3. For example, 600 MiB gives 600 <
				// 1024, so level 2 and two stars.
				if (totalTraffic / 1024 / 1024 < 1) {
					trafficLevel = 0;
				} else if (totalTraffic / 1024 / 1024 < 500) {
					trafficLevel = 1;
				} else if (totalTraffic / 1024 / 1024 < 1024) {
					trafficLevel = 2;
				} else {
					trafficLevel = 3;
				}
				// The local shadows the field of the same name, so the qualified form is needed to
				// store the value for sharing.
				MonthlyProxyMainActivity.this.totalTraffic = totalTraffic;
				uiHandler.sendEmptyMessage(MSG_SHOW_TRAFFIC_SAVINGS);
				break;
			// Confirms that the number's province offers the service before subscribing or
			// trialling. Status 1 with opened "1" continues to MSG_CHECK_SUBSCRIPTION. Any other
			// opened value shows the unsupported-province dialog, and any other status shows the
			// no-network toast.
			case MSG_QUERY_PROVINCE:
				ProvinceSubResult queryProvinceSubOpend = UnicomHelper.queryProvinceSubOpened(phoneNumber);
				int status = queryProvinceSubOpend.getStatus();
				if (status == 1) {
					String opend = queryProvinceSubOpend.getOpened();
					if ("1".equals(opend)) {
						workHandler.sendEmptyMessage(MSG_CHECK_SUBSCRIPTION);
					} else {
						StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
								9));
						uiHandler.sendEmptyMessage(MSG_PROVINCE_UNSUPPORTED);
					}
				} else {
					uiHandler.sendEmptyMessage(MSG_NO_NETWORK);
				}
				break;
			// Loads the notice texts off the UI thread. MSG_SHOW_NOTICE then applies whichever
			// texts match operationType at that moment.
			case MSG_LOAD_NOTICE:
				MonthlyProxyInfo monthlyProxyInfo = new MonthlyProxyInfo();
				noticeTexts = monthlyProxyInfo.loadNotices(mContext);
				uiHandler.sendEmptyMessage(MSG_SHOW_NOTICE);
				break;
			default:
				break;
			}
		}
	};
	private final int MSG_SHOW_NOTICE = 3921;
	private HashMap<String, Spanned> noticeTexts;
	/**
	 * Source id from the launch intent, -1 when absent. It is only passed along to statistics and
	 * the details page.
	 */
	private int unicomSourceKey = -1;
	private Button shareButton;
	/**
	 * Launch mode from the action_key extra: 1 starts subscribing, 2 starts a trial, 3 starts
	 * activation, and anything else shows the status page.
	 */
	private int actionKey = -1;
	/**
	 * Created with no looper argument during construction, so it runs on the thread that builds
	 * the activity. All view work happens here.
	 */
	private final Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message dismisses the progress dialog first, so any result from a work request
			// ends the spinner. MSG_SHOW_PROGRESS then shows it again.
			dismissProgressDialog();
			Dialog dialog = null;
			switch (msg.what) {
			case MSG_SHOW_AUTH_SUCCESS:
				UnicomAuthSuccessDialog unicomAuthTokenSuccessDialog = new UnicomAuthSuccessDialog(
						getActivity(), phoneNumber, msg.arg1);
				unicomAuthTokenSuccessDialog.show();
				break;
			case MSG_SHOW_PROGRESS:
				// arg1 carries the string resource id for the dialog message; 0 means nothing is
				// shown.
				if (msg.arg1 != 0) {
					showProgressDialog(msg.arg1);
				}
				break;
			case MSG_LUCKY_DRAW_TIP:
				String tip = (String) msg.obj;
				showActivityTip(tip);
				break;
			case MSG_SHOW_OPEN_DIALOG:
				dialog = createOpenDialog();
				dialog.show();
				break;
			case MSG_ORDER_ERROR:
				showToast("订购出错");
				break;
			case MSG_TRIAL_OPENED_DIALOG:
				dialog = createConfirmDialog("您已开通过试用或正式服务,无法开通试用",
						R.string.btn_iknow);
				dialog.show();
				break;
			// Shares its value with MSG_TRY_REQUEST, so this case runs only when 3863 is sent to
			// uiHandler.
			case MSG_PRODUCT_ENDED:
				showToast("产品已退订,等待次月删除 订购状态 页面");
				refreshStatus(true);
				break;
			case MSG_SHOW_TRAFFIC_SAVINGS:
				// The views are looked up again on each update, and the texts built on the work
				// looper are applied together.
				daySaveMoneyView = (TextView) findViewById(R.id.day_save_money);
				daySaveMoneyView.setText(daySaveMoneyText);
				daySaveTrafficView = (TextView) findViewById(R.id.day_save_traffic);
				daySaveTrafficView.setText(dayTrafficText);
				monthSaveMoneyView = (TextView) findViewById(R.id.month_save_money);
				monthSaveMoneyView.setText(monthSaveMoneyText);
				monthSaveTrafficView = (TextView) findViewById(R.id.month_save_traffic);
				monthSaveTrafficView.setText(monthTrafficText);

				TextView titleSaveMoneyV = (TextView) findViewById(R.id.title_text_save_money);
				titleSaveMoneyV.setText(titleSaveMoney);

				// Lights the first trafficLevel stars and dims the rest.
				if (trafficLevel == 0) {
					((ImageView) findViewById(R.id.kg_unicom_traffic_star1))
							.setImageResource(R.drawable.unicom_traffic_star_normal);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star2))
							.setImageResource(R.drawable.unicom_traffic_star_normal);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star3))
							.setImageResource(R.drawable.unicom_traffic_star_normal);
				} else if (trafficLevel == 1) {
					((ImageView) findViewById(R.id.kg_unicom_traffic_star1))
							.setImageResource(R.drawable.unicom_traffic_star);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star2))
							.setImageResource(R.drawable.unicom_traffic_star_normal);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star3))
							.setImageResource(R.drawable.unicom_traffic_star_normal);
				} else if (trafficLevel == 2) {
					((ImageView) findViewById(R.id.kg_unicom_traffic_star1))
							.setImageResource(R.drawable.unicom_traffic_star);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star2))
							.setImageResource(R.drawable.unicom_traffic_star);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star3))
							.setImageResource(R.drawable.unicom_traffic_star_normal);
				} else if (trafficLevel == 3) {
					((ImageView) findViewById(R.id.kg_unicom_traffic_star1))
							.setImageResource(R.drawable.unicom_traffic_star);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star2))
							.setImageResource(R.drawable.unicom_traffic_star);
					((ImageView) findViewById(R.id.kg_unicom_traffic_star3))
							.setImageResource(R.drawable.unicom_traffic_star);
				}
				break;
			case MSG_OPERATION_FAILED:
				showToast("此次操作失败");
				break;
			case MSG_ALREADY_SUBSCRIBED:
				dialog = createConfirmDialog("您的手机号此前已开通本服务，无需重复开通(重复开通不会重复扣费)",
						R.string.dialog_ok);
				// When the already-subscribed dialog closes, the page reloads the stored status,
				// which MSG_SUBSCRIBE_REQUEST saved before posting, and the settings screen is
				// told to refresh.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						refreshStatus(true);
						sendBroadcast(new Intent("com.zaltatro.playerHD.notification_setting_refresh"));
					}
				});
				dialog.show();
				break;
			case MSG_REFRESH_VIEW:
				// Shows the confirm layout for the number just resolved; showView reads
				// phoneNumber and operationType when it runs.
				showView(VIEW_CONFIRM, false);
				break;
			case MSG_START_ACTIVITY:
				LogUtil.debug("unicom", "MSG_START_ACTIVITY = " + operationType);
				Intent intent = new Intent(MonthlyProxyMainActivity.this,
						MonthlyProxyOpenCloseActivity.class);
				Bundle bundle = new Bundle();
				// The number-entry activity gets operationType under subscribe_info so it can
				// carry on the same flow.
				bundle.putInt("subscribe_info", operationType);
				intent.putExtras(bundle);
				MonthlyProxyMainActivity.this.startActivity(intent);
				break;
			case MSG_TRY_USED_DIALOG:
				dialog = createConfirmDialog("您的手机号曾开通免费试用或正式服务，不能再享受免费试用",
						R.string.dialog_ok);
				dialog.show();
				refreshStatus(true);
				break;
			case MSG_PROVINCE_UNSUPPORTED:
				dialog = createConfirmDialog("抱歉，您的手机号所属省份运营商暂未开放此服务", R.string.btn_iknow);
				dialog.show();
				break;
			case MSG_NO_NETWORK:
				showToast("请先连接网络");
				break;
			case MSG_SHOW_TRY_DIALOG:
				String content = "";
				// The text depends on operationType: 3 and 4 each have a message, and any other
				// value gives an empty dialog.
				if (operationType == 3) {
					content = "您的手机号此前已试用本服务，无需重复试用";
				} else if (operationType == 4) {
					content = "您的手机号曾开通免费试用或正式服务，不能再享受免费试用";
				}
				dialog = createConfirmDialog(content, R.string.dialog_ok);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						refreshStatus(true);
					}
				});
				dialog.show();
				break;
			// Ends the launch-time sync: it redraws from the status the sync stored and tells the
			// settings screen to refresh.
			case MSG_SYNC_SIM_STATUS_END:
				refreshStatus(true);
				sendBroadcast(new Intent("com.zaltatro.playerHD.notification_setting_refresh"));
				break;
			// Uses 9 instead of operationType, so showSubscribeResult shows its result dialog with
			// that status.
			case MSG_UNSUB_COMPLETE:
				showSubscribeResult(9);
				break;
			case MSG_SUBSCRIBE_SUCCESS:
				showSubscribeResult(operationType);
				break;
			case MSG_SHOW_NOTICE:
				// If the notices have not loaded yet, nothing changes. MSG_LOAD_NOTICE posts this
				// message again once they arrive.
				if (noticeTexts == null || noticeTexts.size() == 0) {
					break;
				}
				// The resource text is set first and stays when operationType is none of 1, 3, 5
				// or 10.
				noticeContent.setText(Html.fromHtml(mContext.getResources().getString(R.string.unicom_sub_notice)));
				if (operationType == 3) {
					noticeTitle.setText("试用须知");
					noticeContent.setText(noticeTexts.get("try"));
				} else if (operationType == 1 || operationType == 5) {
					noticeTitle.setText("开通须知");
					noticeContent.setText(noticeTexts.get("open"));
				} else if (operationType == 10) {
					noticeTitle.setText("激活须知");
					noticeContent.setText(noticeTexts.get("active"));
				}
				unicomExplain1.setText(noticeTexts.get("intro"));
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Offers to open the package after an activation attempt finds none active. Confirming reuses
	 * the already resolved phoneNumber and goes straight to the confirm view as an opening flow.
	 */
	private Dialog createOpenDialog() {
		MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(
				MonthlyProxyMainActivity.this, new ConfirmDialogListener() {

			@Override
			public void onConfirm(android.os.Bundle data) {
				operationType = 1;
				showView(VIEW_CONFIRM, false);
			}

			@Override
			public void onSubmit(android.os.Bundle data) {
			}
		});
		// The page and settings screen are refreshed when the dialog is created, before it is
		// shown, because the activation result has already been saved.
		refreshStatus(true);
		sendBroadcast(new Intent("com.zaltatro.playerHD.notification_setting_refresh"));
		dialogMonthlyProxy.setContentText("手机号码没有开通悦听流量包，立即开通，包流量畅听无阻！");
		dialogMonthlyProxy.setOKBtnText(R.string.open_service);
		return dialogMonthlyProxy;
	}

	/**
	 * Runs its request on the calling thread; it is only called from workHandler cases. The banner
	 * is requested only when both stored statuses are 2, or both are 0.
	 */
	private void loadActivityBanner() {
		UnicomPrefs proxyPref = UnicomPrefs.getInstance();
		int proxyStatus = proxyPref.getProxyStatus();
		int subStatus = proxyPref.getSubStatus();
		// 仅在未开通状态下请求活动横幅
		if (proxyStatus == 2 && subStatus == 2 || proxyStatus == 0 && subStatus == 0) {
			final ActivityProtocol activityProtocol = new ActivityProtocol();
			// On success the activity info is stored in UnicomHelper, where MSG_SUBSCRIBE_REQUEST
			// checks it for a draw after subscribing.
			final ActivityResult activityResult = activityProtocol.requestActivity();
			if (activityResult.isSuccess()) {
				UnicomHelper.setActivityInfo(activityResult.getActivityInfo());
				String bannerUrl = activityResult.getActivityInfo().getBannerUrl();
				if (TextUtils.isEmpty(bannerUrl)) {
					// An empty banner URL clears the saved name, so loadBanner falls back to the
					// bundled image on the next launch.
					proxyPref.setBannerName("");
					MonthlyProxyMainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bannerImage.setImageResource(R.drawable.banner);
						}
					});
				} else {
					// The saved file name is taken from the built URL. It is recorded before the
					// download, so loadBanner looks for that file next time.
					bannerUrl = NetworkUtil.buildUrl(MonthlyProxyMainActivity.this,
							bannerUrl);
					ImageLoader imageLoader = new ImageLoader(getActivity(),
							1);
					final String bannerName = FileNameUtil.getFileName(bannerUrl);
					final String savePath = PathConstants.UNICOM_DIR + bannerName;
					proxyPref.setBannerName(bannerName);
					imageLoader.loadImage(bannerUrl, savePath,
							new ImageLoader.ImageLoadListener() {
								@Override
								public void imageLoaded(final Bitmap bitmap,
														String imageUrl) {
									MonthlyProxyMainActivity.this
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Set to high density to match loadBanner, so a
													// downloaded banner and a cached one are scaled the
													// same way.
													bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
													bannerImage.setImageBitmap(bitmap);
												}
											});
								}
							});
				}
			}
		}
	}

	/**
	 * Reuses the unsubscribe mark bar to show an activity or draw tip. The clear button hides the
	 * bar, and the warning icon is hidden for tips.
	 */
	private void showActivityTip(String tip) {
		unsubMarkLayout.setVisibility(View.VISIBLE);
		unsubMarkText.setText(tip);
		ImageButton clearBtn = (ImageButton) findViewById(R.id.unicom_activity_clear_button);
		clearBtn.setVisibility(View.VISIBLE);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				unsubMarkLayout.setVisibility(View.GONE);
			}
		});
		((ImageView) findViewById(R.id.unicom_warning)).setVisibility(View.GONE);
	}

	/**
	 * Sets up the views and reads the launch extras. Modes 1 and 2 start their flows from a thread
	 * after a short wait, mode 3 starts activation at once, and any other mode shows the stored
	 * status and syncs it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_proxy_main_activity);
		initViews();
		initBannerView();
		// Both extras default to -1 when absent, which selects the status-page path below.
		unicomSourceKey = getIntent().getIntExtra("unicom_source_key",
				-1);
		actionKey = getIntent().getIntExtra("action_key", -1);
		if (1 == actionKey) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Waits up to 250 ms on lock before posting. The progress dialog goes through
					// uiHandler because this is not the UI thread.
					synchronized(lock) {
						try {
							lock.wait(250);
						} catch (InterruptedException ignored) {
							ignored.printStackTrace();
						}
					}
					Message msg = uiHandler.obtainMessage(MSG_SHOW_PROGRESS, R.string.progress_text_content_sub_proxy, 0);
					uiHandler.sendMessage(msg);
					// Written from this thread before the request is queued, so
					// MSG_LOAD_PHONE_NUMBER and the later steps see the opening flow.
					operationType = 1;
					workHandler.sendEmptyMessage(MSG_LOAD_PHONE_NUMBER);
				}
			}).start();
		} else if (2 == actionKey) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized(lock) {
						try {
							lock.wait(250);
						} catch (InterruptedException ignored) {
							ignored.printStackTrace();
						}
					}
					Message msg = uiHandler.obtainMessage(MSG_SHOW_PROGRESS, R.string.progress_text_content_try_proxy, 0);
					uiHandler.sendMessage(msg);
					operationType = 3;
					workHandler.sendEmptyMessage(MSG_LOAD_PHONE_NUMBER);
				}
			}).start();
		} else if (actionKey == 3) {
			// Called directly because this branch is still on the UI thread inside onCreate.
			showProgressDialog(R.string.progress_text_refresh_try);
			operationType = 10;
			workHandler.sendEmptyMessage(MSG_REFRESH_TRY);
		} else {
			// 初始化banner
			loadBanner();
			// 从配置文件读取退订, 试用状态
			refreshSubStatus(true, true);
			// 获取Sim卡号码
			simNumber = UnicomConfig.getSimNumber();
			// Syncing needs both a SIM number and a network. Without them, the page keeps the
			// stored status drawn just above.
			if (!TextUtils.isEmpty(simNumber) && NetworkUtil.isNetworkAvailable(MonthlyProxyMainActivity.this)) {
				// 同步联通状态
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized(lock) {
							try {
								lock.wait(250);
							} catch (InterruptedException ignored) {
								ignored.printStackTrace();
							}
						}
						Message msg = uiHandler.obtainMessage(MSG_SHOW_PROGRESS, R.string.progress_text_refresh_try, 0);
						uiHandler.sendMessage(msg);
						workHandler.sendEmptyMessage(MSG_SYNC_SIM_STATUS);
					}
				}).start();
			}
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.notification_unicom_main_refresh");
		filter.addAction("com.zaltatro.playerHD.notification_unicom_activity_refresh");
        filter.addAction("unicom_cancel_unsub");
		// Registered after the launch work starts; broadcasts only arrive on this thread once
		// onCreate returns.
		registerReceiver(statusReceiver, filter);

		LogUtil.debug("unicom", "subStatus = " + subStatus + "  proxyStatus  = "
				+ proxyStatus + " Sim number = " + simNumber);
	}

	/**
	 * Shows the last downloaded activity banner if its file exists and decodes; otherwise it uses
	 * the bundled banner image.
	 */
	private void loadBanner() {
		String banner = UnicomPrefs.getInstance().getBannerName();
		if (!TextUtils.isEmpty(banner)
				&& FileUtils.exists(PathConstants.UNICOM_DIR + banner)) {
			Bitmap bitmap = BitmapUtils.decodeFile(PathConstants.UNICOM_DIR + banner);
			if (bitmap != null) {
				bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
				bannerImage.setImageBitmap(bitmap);
			} else {
				bannerImage.setImageResource(R.drawable.banner);
			}
		} else {
			bannerImage.setImageResource(R.drawable.banner);
		}
	}

	/**
     * 根据订购状态和代理状态刷新页面
     */
    private void refreshSubStatus(boolean resetValue, boolean cache) {
		// With resetValue false, the cached statuses are redrawn as they are; every call in this
		// class passes true.
		if (resetValue) {
			subStatus = UnicomPrefs.getInstance().getSubStatus();
			proxyStatus = UnicomPrefs.getInstance().getProxyStatus();
		}
		// Saved-traffic figures are refreshed when the proxy status is 1 or the subscription
		// status is 7.
		if (proxyStatus == 1 || subStatus == 7) {
			workHandler.sendEmptyMessage(MSG_REFRESH_TRAFFIC_STATS);
		}
		// The open layout is used for subscription status 0, for status 2 with proxy status 2, and
		// for status 7. Every other pair goes to the close layout, whose fallback branch may still
		// show the open layout.
		if (subStatus != 0 && (subStatus != 2 || proxyStatus != 2) && subStatus != 7) {
			showView(VIEW_CLOSE, cache);
		} else {
			showView(VIEW_OPEN, cache);
		}
		// Sets the status label and icon for statuses 1, 6, 7, 2 and 4; other values leave the
		// previous label in place.
		if (subStatus == 1) {
			subTypeText.setText("已开通");
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setImageResource(R.drawable.unicom_sub_type);
			((TextView) findViewById(R.id.unsub_toast)).setVisibility(View.GONE);
		} else if (subStatus == 6) {
			subTypeText.setText("试用中");
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setImageResource(R.drawable.unicom_sub_type);
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.unsub_toast)).setVisibility(View.GONE);
		} else if (subStatus == 7) {
			subTypeText.setText("取消试用");
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.unsub_toast)).setVisibility(View.GONE);
		} else if (subStatus == 2) {
			subTypeText.setText("未开通");
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.unsub_toast)).setVisibility(View.GONE);
		} else if (subStatus == 4) {
			subTypeText.setText("已退订");
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setImageResource(R.drawable.unicom_unsub_type);
			((ImageView) findViewById(R.id.kg_unicom_sub_type_img)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.unsub_toast)).setVisibility(View.VISIBLE);
		}
    }

	/**
	 * Redraws with cache false, so showView also reports a page-view statistic.
	 */
	private void refreshStatus(boolean resetValue) {
		refreshSubStatus(resetValue, false);
	}

	/**
	 * Binds the views and listeners. The notice load is started partway through, before
	 * noticeTitle and noticeContent are bound.
	 */
	private void initViews() {
		tryProxyButton = (Button) findViewById(R.id.btn_try_proxy);
		purchaseButton = (Button) findViewById(R.id.btn_purchase);

		tryProxyButton.setOnClickListener(this);
		purchaseButton.setOnClickListener(this);
		openProxyLayout = (LinearLayout) findViewById(R.id.open_proxy);
		confirmNumberLayout = (LinearLayout) findViewById(R.id.confirm_number_layout);
		closeProxyLayout = (LinearLayout) findViewById(R.id.close_proxy_layout);
		reactiveLayout = (LinearLayout) findViewById(R.id.layout_reactive);

		// The title bar's own back is disabled, and its back icon is routed to onClick so back
		// follows the currentView rules.
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitleText(R.string.title_free_enjoy_main);
		getTitleDelegate().setBackEnabled(false);
		getTitleDelegate().setMenuVisible(false);
		ImageView mImageBtnColse = (ImageView) findViewById(R.id.common_title_bar_btn_back);
		mImageBtnColse.setOnClickListener(this);

		unicomLink1 = (TextView) findViewById(R.id.unicom_link1);
		unicomLink1.setOnClickListener(this);
		unicomLink2 = (TextView) findViewById(R.id.unicom_link2);
		unicomLink2.setOnClickListener(this);

		unicomFunctionText = (TextView) findViewById(R.id.unicom_function);
		unicomFunctionText.setText(Html.fromHtml(getResources().getString(R.string.traffic_content)));
		unicomExplain1 = (TextView) findViewById(R.id.unicom_explain1);
		unicomExplain1.setText(Html.fromHtml(getResources().getString(R.string.unicom_detail_explain1_html)));

		// The reply, MSG_SHOW_NOTICE, is handled on the UI thread. That thread cannot run it until
		// onCreate returns, so the notice views bound below are ready by then.
		workHandler.sendEmptyMessage(MSG_LOAD_NOTICE);

		unsubMarkLayout = (RelativeLayout) findViewById(R.id.title_text_unsub_mark_layout);
		unsubMarkText = (TextView) findViewById(R.id.title_text_unsub_mark);
		unsubToast = (TextView) findViewById(R.id.unsub_toast);

		openServiceTimeText = (TextView) findViewById(R.id.open_service_time);
		confirmDialogContent = (TextView) findViewById(R.id.confirm_dialog_content);
		confirmDialogContent2 = (TextView) findViewById(R.id.confirm_dialog_content2);

		tryModifyButton = (Button) findViewById(R.id.btn_try_modify);
		subUnsubButton = (Button) findViewById(R.id.btn_sub_unsub_proxy);
		tryModifyButton.setOnClickListener(this);
		subUnsubButton.setOnClickListener(this);

		// Trial availability comes from configuration; showView reapplies it whenever the open
		// layout is shown.
		tryProxyButton.setVisibility(ConfigManager.getInstance().getBoolean(ConfigKeys.UNICOM_TRY_ENABLED) ? View.VISIBLE
				: View.GONE);

		findViewById(R.id.btn_text_reactive_init).setOnClickListener(this);
		findViewById(R.id.btn_text_reactive_status).setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.kg_unicom_share_btn);
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareTrafficSaving();
				StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this,
						56, unicomSourceKey));
			}
		});;
		TextView tv_unicom_explain2 = (TextView) findViewById(R.id.unicom_explain2);
		tv_unicom_explain2.setOnClickListener(this);

		subTypeText = (TextView) findViewById(R.id.kg_unicom_sub_type);
		noticeTitle = (TextView) findViewById(R.id.notice_title);
		noticeContent = (TextView) findViewById(R.id.notice_content);

		confirmModifyButton = (Button) findViewById(R.id.confirm_dialog_modify_btn);
		confirmSureButton = (Button) findViewById(R.id.confirm_dialog_sure_btn);
		confirmModifyButton.setOnClickListener(this);
		confirmSureButton.setOnClickListener(this);
	}

	/**
	 * Inflates the banner layout with no parent and keeps its image view, which the banner loaders
	 * write into.
	 */
	private void initBannerView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View bannerView = inflater.inflate(R.layout.kg_unicom_banner, null);
		bannerImage = (KGImageView) bannerView.findViewById(R.id.banner_image);
	}

	/**
	 * Captures the share layout as a JPEG and opens the share activity with that file, a text
	 * quoting the saved MiB, and a thumbnail size.
	 */
	private void shareTrafficSaving() {
		String pic = PathConstants.UNICOM_DIR + "share.jpg";
		// Creates the file if it is missing before writing the bitmap into it.
		if (!FileUtils.exists(pic)) {
			FileUtils.createFile(pic, 1);
		}
		View shareView = findViewById(R.id.kg_unicom_share_layout);
		// The drawing cache is enabled only long enough to take and save the snapshot, then turned
		// off.
		shareView.setDrawingCacheEnabled(true);
		Bitmap screenBMP = shareView.getDrawingCache();
		BitmapUtils.saveBitmap(screenBMP, pic, Bitmap.CompressFormat.JPEG);
		shareView.setDrawingCacheEnabled(false);
		Intent intent = new Intent(this, KGMusicShareActivity.class);
		intent.putExtra("file_path", pic);
		intent.putExtra("unicom", true);
		intent.putExtra("unicom_share_content", "流量充足才能任性！我有特殊的省流量技巧。开通悦听流量包，音乐随心听，还为我节省了" + (totalTraffic / 1024 / 1024) + "M流量，么么哒~！");
		// Thumbnail size is one fifth of the measured view. For example, 1000 by 500 pixels gives
		// 200 by 100.
		int[] size = {shareView.getMeasuredWidth() / 5, shareView.getMeasuredHeight() / 5};
		intent.putExtra("imageSize", size);
		mContext.startActivity(intent);
	}

	/**
	 * Switches the three layouts and sets the shared buttons' texts for the chosen state. cache
	 * true skips the page-view statistic.
	 */
	private void showView(int displayViewNum, boolean cache) {
		// Recorded first, although the close layout's fallback branch can overwrite it with
		// VIEW_OPEN.
		currentView = displayViewNum;
		switch (displayViewNum) {
			case VIEW_OPEN:
				if (!cache) {
					StatisticsReporter.report(new UnicomTask(this, 4));
				}
				openProxyLayout.setVisibility(View.VISIBLE);
				confirmNumberLayout.setVisibility(View.GONE);
				closeProxyLayout.setVisibility(View.GONE);
				reactiveLayout.setVisibility(View.GONE);

				tryProxyButton.setText(R.string.try_service);
				tryProxyButton.setVisibility(ConfigManager.getInstance().getBoolean(ConfigKeys.UNICOM_TRY_ENABLED) ? View.VISIBLE
						: View.GONE);
				purchaseButton.setText(R.string.open_service);
				subUnsubButton.setVisibility(View.GONE);
				tryModifyButton.setVisibility(View.GONE);

				findViewById(R.id.kg_unicom_sub_try_btn_layout)
						.setVisibility(View.VISIBLE);

				break;
			case VIEW_CONFIRM:
				openProxyLayout.setVisibility(View.GONE);
				confirmNumberLayout.setVisibility(View.VISIBLE);
				// Queued rather than run inline, so the notice follows operationType after this
				// layout is shown.
				uiHandler.sendEmptyMessage(MSG_SHOW_NOTICE);
				closeProxyLayout.setVisibility(View.GONE);
				reactiveLayout.setVisibility(View.GONE);

				tryModifyButton.setText(R.string.modify_phone);
				tryModifyButton.setVisibility(View.VISIBLE);
				if (operationType == 3) {
					subUnsubButton.setText(R.string.confirm_try);
					confirmSureButton.setText(R.string.confirm_try);
					noticeTitle.setText("试用须知：");
				} else if (operationType == 1) {
					subUnsubButton.setText(R.string.confirm_services);
					confirmSureButton.setText(R.string.confirm_services);
					noticeTitle.setText("开通须知：");
				} else if (operationType == 10) {
					subUnsubButton.setText(R.string.confirm_validate);
					confirmSureButton.setText(R.string.confirm_validate);
					noticeTitle.setText("激活须知：");
				}
				subUnsubButton.setVisibility(View.VISIBLE);

				String content = phoneNumber;
				// The second line quotes the button text set just above, so it must come after the
				// operationType branch.
				Spanned content2 = Html.fromHtml(getResources().getString(
						R.string.dialog_confirm_phonenumber_content2,
						subUnsubButton.getText()));
				confirmDialogContent.setText(content);
				confirmDialogContent2.setText(content2);

				findViewById(R.id.kg_unicom_sub_try_btn_layout)
						.setVisibility(View.GONE);
				break;
			// Picks buttons and texts from the cached subscription and proxy statuses: active,
			// unsubscribed but proxied, on trial, or trial cancelled.
			case VIEW_CLOSE:
				openProxyLayout.setVisibility(View.GONE);
				confirmNumberLayout.setVisibility(View.GONE);
				closeProxyLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.kg_unicom_sub_try_btn_layout).setVisibility(View.VISIBLE);
				long subProxyTime = UnicomPrefs.getInstance().getSubProxyTime();// 从配置文件中读取.
				long unsubTime = UnicomPrefs.getInstance().getUnsubTime();
				long leftTime = UnicomPrefs.getInstance().getTryLeftTime();
				// Dates and remaining time come from UnicomPrefs, not the cached fields.
				if (!cache) {
					StatisticsReporter.report(new UnicomTask(MonthlyProxyMainActivity.this, 7));
				}
				// For an active subscription both action buttons are hidden, but their unsubscribe
				// texts are still set for the confirm button.
				if ((subStatus == 1) && (proxyStatus == 1)) {
					// 开通官方流量包
					tryModifyButton.setVisibility(View.GONE);
					tryModifyButton.setText(R.string.try_service);
					subUnsubButton.setVisibility(View.GONE);
					subUnsubButton.setText(R.string.unsub_services);
					confirmSureButton.setText(R.string.unsub_services);

					openServiceTimeText.setText(this.getString(
							R.string.open_service_time, formatDate(subProxyTime)));

					unsubMarkLayout.setVisibility(View.GONE);
					reactiveLayout.setVisibility(View.GONE);
				} else if ((subStatus == 4)
						&& (proxyStatus == 1)) {
					tryModifyButton.setVisibility(View.GONE);
					subUnsubButton.setVisibility(View.VISIBLE);
					subUnsubButton.setText(R.string.restart_services);
					confirmSureButton.setText(R.string.restart_services);
					noticeTitle.setText("开通须知：");
					openServiceTimeText.setText(this.getString(
							R.string.open_service_lasttime,
							formatDate(subProxyTime)));

					unsubMarkLayout.setVisibility(View.GONE);
					unsubMarkText.setText(this.getString(
							R.string.text_unsub_proxy_title_mark,
							formatDate(unsubTime)));
					unsubToast.setText(this.getString(
							R.string.text_unsub_proxy_title_mark,
							formatDate(unsubTime)));
					((ImageButton) findViewById(R.id.unicom_activity_clear_button)).setVisibility(View.GONE);
					reactiveLayout.setVisibility(View.GONE);
				} else if ((subStatus == 6)
						&& (proxyStatus == 1)) {
					// 开通试用流量包
					tryModifyButton.setVisibility(View.VISIBLE);
					tryModifyButton.setText(R.string.try_cancle);
					subUnsubButton.setVisibility(View.VISIBLE);
					subUnsubButton.setText(R.string.open_service);
					confirmSureButton.setText(R.string.open_service);
					noticeTitle.setText("开通须知：");
					openServiceTimeText.setText(this.getString(
							R.string.open_service_time, formatDate(subProxyTime)));
					unsubMarkLayout.setVisibility(View.GONE);

					unsubMarkText.setText(this.getString(
							R.string.try_content, formatRemainingHours(leftTime)));
					unsubToast.setText(this.getString(
							R.string.try_content, formatRemainingHours(leftTime)));

					reactiveLayout.setVisibility(View.GONE);
				} else if ((subStatus == 7)
						&& (proxyStatus == 2)) {
					// 取消试用
					tryModifyButton.setVisibility(View.GONE);
					tryModifyButton.setText(R.string.try_service);
					subUnsubButton.setVisibility(View.VISIBLE);
					subUnsubButton.setText(R.string.open_service);
					confirmSureButton.setText(R.string.open_service);
					noticeTitle.setText("开通须知：");
					openServiceTimeText.setText(this.getString(
							R.string.open_service_time, formatDate(subProxyTime)));

					unsubMarkLayout.setVisibility(View.VISIBLE);
					unsubMarkText.setText(R.string.cancle_try_content);
					reactiveLayout.setVisibility(View.GONE);
				} else {
					// 默认状态
					currentView = VIEW_OPEN;
					// Any other status pair shows the open layout from inside the close case, and
					// currentView was already set to VIEW_OPEN above so clicks follow the open
					// rules.
					openProxyLayout.setVisibility(View.VISIBLE);
					confirmNumberLayout.setVisibility(View.GONE);
					closeProxyLayout.setVisibility(View.GONE);

					tryModifyButton.setText(R.string.try_service);
					tryModifyButton.setVisibility(View.GONE);
					subUnsubButton.setText(R.string.open_service);
					confirmSureButton.setText(R.string.open_service);
					noticeTitle.setText("开通须知：");
					subUnsubButton.setVisibility(View.GONE);

					tryProxyButton.setText(R.string.try_service);
					tryProxyButton.setVisibility(ConfigManager.getInstance().getBoolean(ConfigKeys.UNICOM_TRY_ENABLED) ? View.VISIBLE : View.GONE);
					purchaseButton.setText(R.string.open_service);
					purchaseButton.setVisibility(View.VISIBLE);

					reactiveLayout.setVisibility(View.GONE);
				}
				// Uses the same test as the unicom_link handler in onClick, so the link text
				// matches the unsub flag that the details page receives.
				if (subStatus != 0 && (subStatus != 2 || proxyStatus != 2)
						&& subStatus != 7 && subStatus != 4) {
					unicomLink2.setText(R.string.unicom_link_text2);
				} else {
					unicomLink2.setText(R.string.unicom_link_text);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The same button ids act differently in each currentView, so each branch checks it before
	 * acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_title_bar_btn_back:
				// In the confirm view, back redraws from the stored status instead of leaving,
				// which returns to the open or close layout.
				if (currentView == VIEW_CONFIRM) {
					refreshStatus(true);
				} else {
					finish();
				}
				break;
			case R.id.unicom_link1:
			case R.id.unicom_link2:
				if (!NetworkUtil.isNetworkAvailable(this)) {
					showToast("请先连接网络");
				} else {
					boolean unicom_link;
					// True for the same statuses that get the second link text in showView.
					if (subStatus != 0 && (subStatus != 2 || proxyStatus != 2)
							&& subStatus != 7 && subStatus != 4) {
						unicom_link = true;
					} else {
						unicom_link = false;
					}
					startActivity(new Intent(this, MonthlyServiceDetailsActivity.class).putExtra("unsub", unicom_link)
							.putExtra("unicom_source_key", unicomSourceKey));
					if (currentView == VIEW_CLOSE && v.getId() == R.id.unicom_link2) {
						StatisticsReporter.report(new UnicomTask(this, 57, unicomSourceKey));
					}
				}
				break;
			case R.id.btn_try_proxy:
			case R.id.btn_try_modify:
				// In the open view this starts the trial flow after network, permission and SIM
				// checks. In the confirm view it changes the number. In the close view it cancels
				// a trial.
				if (currentView == VIEW_OPEN) {
					if (!AppConfig.isNetworkAllowed()) {
						NetworkUtil.showNetworkDisabledDialog(getActivity());
					} else if (!NetworkUtil.isNetworkAvailable(this)) {
						showToast("请先连接网络");
					} else if (!UnicomConfig.isUnicomSim()) {
						showToast("请使用联通sim卡");
					} else {
						StatisticsReporter.report(new UnicomTask(this, 5, unicomSourceKey));
						showProgressDialog(R.string.progress_text_content_try_proxy);
						operationType = 3;
						workHandler.sendEmptyMessage(MSG_LOAD_PHONE_NUMBER);
					}
				} else if (currentView == VIEW_CONFIRM) {
					/* 第二步点击修改号码拉起输入号页 */
					uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
				} else if (currentView == VIEW_CLOSE) {
					/* 取消试用流量包提示 */
					if (ConfigManager.getInstance().getBoolean(ConfigKeys.UNICOM_ORDER_BY_PAGE)) {
						// With ordering by page, cancelling happens in the number-entry activity.
						// Otherwise a confirmation dialog sends MSG_CANCEL_TRY.
						operationType = 4;
						uiHandler.sendEmptyMessage(MSG_START_ACTIVITY);
					} else {
						// operationType is set only when the user confirms, so dismissing the
						// dialog leaves the current flow unchanged.
						ErrorDialog dialog = new ErrorDialog(getActivity());
						dialog.setOnOKClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								operationType = 4;
								showProgressDialog(R.string.progress_text_content_cancel_try_proxy);
								workHandler.sendEmptyMessage(MSG_CANCEL_TRY);
							}
						});
						dialog.setOKBtnText("确定取消");
						dialog.setCancelText("继续试用");
						((TextView) dialog.findViewById(R.id.common_dialog_content_text)).setText(R.string.dialog_cancle_try_confirm);
						dialog.setTitle(R.string.dialog_save_title);
						dialog.show();

						StatisticsReporter.report(new UnicomTask(getApplicationContext(), 45));
					}
				}
				break;
			case R.id.btn_purchase:
			case R.id.btn_sub_unsub_proxy:
				// In the open view this starts the opening flow. In the confirm view it sends the
				// request for the current flow. In the close view it asks for an unsubscribe
				// reason or opens the package again.
				if (currentView == VIEW_OPEN) {
					if (!AppConfig.isNetworkAllowed()) {
						NetworkUtil.showNetworkDisabledDialog(getActivity());
					} else if (!NetworkUtil.isNetworkAvailable(this)) {
						showToast("请先连接网络");
					} else if (!UnicomConfig.isUnicomSim()) {
						showToast("请使用联通sim卡");
					} else {
						StatisticsReporter.report(new UnicomTask(this, 6, unicomSourceKey));
						// An extra statistic is recorded when opening from a running trial.
						if (subStatus == 6
								&& proxyStatus == 1) {
							StatisticsReporter.report(new UnicomTask(this, 43, unicomSourceKey));
						}
						showProgressDialog(R.string.progress_text_content_sub_proxy);
						operationType = 1;
						workHandler.sendEmptyMessage(MSG_LOAD_PHONE_NUMBER);
					}
				} else if (currentView == VIEW_CONFIRM) {
					if (!AppConfig.isNetworkAllowed()) {
						NetworkUtil.showNetworkDisabledDialog(getActivity());
					} else if (!NetworkUtil.isNetworkAvailable(this)) {
						showToast("请先连接网络");
					} else if (isValidPhoneNumber(phoneNumber)) {
						if (operationType == 3) {
							showProgressDialog(R.string.progress_text_content_try_proxy);
							workHandler.sendEmptyMessage(MSG_QUERY_PROVINCE);
						} else if (operationType == 1 || operationType == 5) {
							showProgressDialog(R.string.progress_text_content_sub_proxy);
							workHandler.sendEmptyMessage(MSG_QUERY_PROVINCE);
						} else if (operationType == 10) {
							// Activation skips the province check and sends MSG_ACTIVATE directly.
							showProgressDialog(R.string.progress_text_refresh_try);
							workHandler.sendEmptyMessage(MSG_ACTIVATE);
							StatisticsReporter.report(new UnicomTask(this, 46, unicomSourceKey));
						} else {
							showProgressDialog(R.string.progress_text_refresh_try);
							workHandler.sendEmptyMessage(MSG_QUERY_PROVINCE);
						}
					} else if (!TextUtils.isEmpty(phoneNumber)) {
						showToast("手机号不存在, 请输入正确手机号");
					} else {
						showToast("请输入手机号, 再获取验证码");
					}
				} else if (currentView == VIEW_CLOSE) {
					// For an active subscription with the proxy on, the reason activity is opened;
					// its result arrives in onActivityResult under request 10010.
					if (subStatus == 1 && proxyStatus == 1) {
						/* 弹出退订原因对话框 */
						Intent intent = new Intent(MonthlyProxyMainActivity.this,
								MonthlyProxyUnsubReasonActivity.class);
						startActivityForResult(intent, 10010);
					} else {
						if (!AppConfig.isNetworkAllowed()) {
							NetworkUtil.showNetworkDisabledDialog(getActivity());
						} else if (!NetworkUtil.isNetworkAvailable(this)) {
							showToast("请先连接网络");
						} else {
							showProgressDialog(R.string.progress_text_content_sub_proxy);
							// Reopening after unsubscribing or cancelling a trial uses flow 5,
							// which follows the same subscribe steps as 1.
							operationType = 5;
							workHandler.sendEmptyMessage(MSG_LOAD_PHONE_NUMBER);
						}
					}
				}
				break;
			case R.id.btn_text_reactive_init:
			case R.id.btn_text_reactive_status:
				// Starts activation from either reactivate button through MSG_REFRESH_TRY; an
				// extra statistic is recorded when it starts from the open view.
				if (AppConfig.isNetworkAllowed()) {
					if (NetworkUtil.isNetworkAvailable(this)) {
						showProgressDialog(R.string.progress_text_refresh_try);
						operationType = 10;
						workHandler.sendEmptyMessage(MSG_REFRESH_TRY);
						StatisticsReporter.report(new UnicomTask(this, 46, unicomSourceKey));
						if (currentView == VIEW_OPEN) {
							StatisticsReporter.report(new UnicomTask(this, 55, unicomSourceKey));
						}
					} else {
						showToast("请先连接网络");
					}
				} else {
					NetworkUtil.showNetworkDisabledDialog(getActivity());
				}
				break;
			case R.id.unicom_explain2:
				startActivity(new Intent(this, MonthyProxyNoticeActivety.class));
				break;
			case R.id.confirm_dialog_sure_btn:
				// The confirm layout's own button repeats the matching main button, so both paths
				// keep the same checks. Flows 6 and 10 go through the reactivate button instead.
				if (operationType == 3) {
					subUnsubButton.performClick();
				} else if (operationType == 1 ||
						operationType == 5) {
					subUnsubButton.performClick();
				} else if (operationType == 6 ||
						operationType == 10) {
					findViewById(R.id.btn_text_reactive_status).performClick();
				}
				break;
			case R.id.confirm_dialog_modify_btn:
				// Goes through tryModifyButton, which in the confirm view opens number entry.
				tryModifyButton.performClick();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Lazily creates one toast and changes its text each time.
	 */
	@Override
	public void showToast(CharSequence str) {
		if (toast == null)
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setText(str);
		toast.show();
	}

	@Override
	public void onConfirm(Bundle data) {

	}

	/**
	 * Starts the unsubscribe with the reason bundle, which comes from the reason activity or the
	 * cancel broadcast. The request runs on the work looper.
	 */
	@Override
	public void onSubmit(Bundle data) {
		showProgressDialog(R.string.progress_text_content_unsub_proxy);
		Message message = Message.obtain();
		message.setData(data);
		message.what = MSG_UNSUB_REASON_SUBMIT;
		workHandler.sendMessage(message);
	}

	/**
	 * Checks the last 11 characters against a pattern of 1, then a digit from 3 to 8, then nine
	 * digits. For example, 8613800000000 is trimmed to 13800000000 and matches.
	 */
	private boolean isValidPhoneNumber(String phoneNumber) {
		boolean find = false;
		if (!TextUtils.isEmpty(phoneNumber)) {
			// Only the trimmed copy is checked; the caller's string is not changed.
			if (phoneNumber.length() > 11) {
				phoneNumber = phoneNumber.substring(phoneNumber.length() - 11,
						phoneNumber.length());
			}
			Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
			Matcher matcher = pattern.matcher(phoneNumber);
			find = matcher.find();
		}
		return find;
	}

	/**
	 * Reuses one dialog and updates its message even while it is showing. Any exception while
	 * showing is swallowed.
	 */
	public void showProgressDialog(int stringId) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getActivity());
			}
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(stringId));
			// Only the message changes when the dialog is already up, so chained requests keep one
			// spinner.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The receiver registered in onCreate is removed here. The dismissal is guarded because the
	 * window may already be gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusReceiver);
		try {
			dismissProgressDialog();
		} catch (Exception e) {
		}
	}

	/**
	 * Formats epoch milliseconds as year-month-day in the device's default time zone.
	 */
	private String formatDate(long millis) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(millis);
	}

	/**
	 * Builds an information dialog with the OK button hidden, so its single cancel button,
	 * labelled with cancelTextID, closes it.
	 */
	private Dialog createConfirmDialog(String contentStr, int cancelTextID) {
		ConfirmDialog dialogClear = new ConfirmDialog(getActivity(), null);
		dialogClear.setContentText(contentStr);
		dialogClear.setOKBtnVisibility(false);
		dialogClear.setCommonTitle(R.string.download_tips_title);
		dialogClear.setCancelText(cancelTextID);
		return dialogClear;
	}

	/**
	 * Redraws and notifies settings first, then shows a toast for opening (1 or 5), trial (3) or
	 * activation (10). Any other status, such as 2, 4 or 9, gets a result dialog with an OK button
	 * only.
	 */
	private void showSubscribeResult(int subUnicomStatus) {
		refreshStatus(true);
		sendBroadcast(new Intent("com.zaltatro.playerHD.notification_setting_refresh"));
		if (subUnicomStatus == 1 ||
				subUnicomStatus == 5) {
			ToastUtils.getInstance();
			Toast mCustomToast = ToastUtils.makeCustomToast(KGCommonApplication
							.getContext(), R.drawable.common_default_success_customtoast_icon,
					"已成功开通悦听流量包",
					R.drawable.common_default__customtoast_bg, 1);
			mCustomToast.show();
		} else if (subUnicomStatus == 3) {
			ToastUtils.getInstance();
			Toast mCustomToast = ToastUtils.makeCustomToast(KGCommonApplication
							.getContext(), R.drawable.common_default_success_customtoast_icon,
					"已成功试用悦听流量包",
					R.drawable.common_default__customtoast_bg, 1);
			mCustomToast.show();
		} else if (subUnicomStatus == 10) {
			ToastUtils.getInstance();
			Toast mCustomToast = ToastUtils.makeCustomToast(KGCommonApplication
							.getContext(), R.drawable.common_default_success_customtoast_icon,
					"已成功激活悦听流量包",
					R.drawable.common_default__customtoast_bg, 1);
			mCustomToast.show();
		} else {
			// The listener does nothing; the dialog only reports the status passed to setStatus.
			MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(
					MonthlyProxyMainActivity.this, new ConfirmDialogListener() {
				@Override
				public void onConfirm(android.os.Bundle data) {
				}

				@Override
				public void onSubmit(android.os.Bundle data) {
				}
			});
			dialogMonthlyProxy.setStatus(subUnicomStatus);
			dialogMonthlyProxy.setCancelBtnVisibility(View.GONE);
			dialogMonthlyProxy.setOKBtnText(R.string.btn_iknow);
			dialogMonthlyProxy.show();
		}
	}

	/**
	 * Converts milliseconds to whole hours, truncated. For example, 5,400,000 ms is 1.5 hours and
	 * gives "1".
	 */
	private String formatRemainingHours(long leftTime) {
		int restTime = (int) (leftTime / 1000 / 60 / 60);
		return String.valueOf(restTime);
	}

	/**
	 * The menu key is consumed and does nothing, and back goes through the title back button so
	 * the confirm-view rule applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;

		case KeyEvent.KEYCODE_BACK:
			findViewById(R.id.common_title_bar_btn_back).performClick();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 查询号码的订购状态
	 *
	 * @return false 表示已弹出授权成功对话框, 或查询失败且本地没有令牌
	 */
	private boolean handleUnicomStatus(int codeFromProtocol, boolean resetValue) {
		String sim = UnicomConfig.getSimNumber();
		UnicomStatusProtocol protocol = new UnicomStatusProtocol();
		UnicomResponse result = protocol.query(sim, phoneNumber);
		// Only a 000000 response can lead to the auth dialog. A failed query returns false only
		// when there is also no auth token.
		if (result != null && !TextUtils.isEmpty(result.getCode()) && result.getCode().equals("000000")) {
			int subType = result.getStatus();
			// The auth dialog appears only when resetValue is false and the status is 1, 4 or 6;
			// the status is saved before the dialog is shown.
			if ((subType == 1 || subType == 4 || subType == 6) && !resetValue) {
				UnicomHelper.saveStatusResult(sim, result);
				Message message = new Message();
				message.what = MSG_SHOW_AUTH_SUCCESS;
				int subCode = codeFromProtocol;
				// The dialog's code comes from the status: 6 becomes 0, 1 becomes 1, and 4 becomes
				// 2.
				if (subType == 6) {
					subCode = 0;
				} else if (subType == 1) {
					subCode = 1;
				} else if (subType == 4) {
					subCode = 2;
				}
				message.arg1 = subCode;
				uiHandler.sendMessage(message);
				// The proxy is restarted only if it is already marked on.
				if (UnicomHelper.isProxyOn()) {
					UnicomHelper.startProxy(this);
				}
				return false;
			}
		} else if (TextUtils.isEmpty(UnicomPrefs.getInstance().getAuthToken())) {
			return false;
		}
		return true;
	}

	/**
	 * Passes the reason activity's extras to onSubmit. A null result intent throws
	 * NullPointerException, which is caught, so a cancelled reason screen does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10010) {
			try {
				Bundle bundle = new Bundle();
				// The new Bundle is replaced at once by the result's extras.
				bundle = data.getExtras();
				onSubmit(bundle);
			} catch (NullPointerException e) {
			}
		}
	}
}
