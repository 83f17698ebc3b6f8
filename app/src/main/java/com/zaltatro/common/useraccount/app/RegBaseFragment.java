/*
 * Base for registration and password pages, giving them an in-page toast, a progress dialog, a
 * busy state for the submit button and navigation to the registration activities. A one-second
 * Timer started in onResume and cancelled in onPause ticks toastHandler, which counts
 * toastCountdown down and hides the toast text at 1. Worker threads post codes to mainHandler,
 * which turns each into a toast, dialog, button change or the success flow. userInfoHandler
 * fetches the logged-in user on a new thread into the static currentUser that the success flow
 * reads.
 */
package com.zaltatro.common.useraccount.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.R;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.statistics.event.StatisticsEvent;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.toast.ToastUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.useraccount.protocol.GetUserInfoProtocol;
import com.zaltatro.common.useraccount.entity.UserData;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegBaseFragment extends AbsFrameworkFragment {

	/**
	 * Static, so one value is shared by every page; the msgMainSuccess case reads it and needs it
	 * set.
	 */
	public static UserData currentUser;
	public static String registerSuccessAction = "com.zaltatro.android.user_register_success";
	/**
	 * Counted in timer ticks of one second each.
	 */
	private static int defaultToastDuration = 4;
	public static String captchaExtraKey = "RegByMobileCode";
	public static String phoneExtraKey = "REGMobile";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the user-info fetch, which runs on its own thread and needs a context.
		hostContext = activity;
	}

	private TextView toastView;
	private ImageView loadingIcon;
	private Button submitButton;
	private ProgressDialog progressDialog;

	public Context hostContext;
	Timer toastTimer;

	public String pendingText = "";

	Handler toastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks can still arrive after the view is gone; they are ignored then.
			if (getView() == null) {
				return;
			}
			if (!toastPaused) {
				// Worked: showToast sets the countdown to 4; three ticks take it to 3, 2 and 1
				// with the text visible, and the fourth tick, seeing 1, hides it, so a toast lasts
				// about three to four seconds. At 1 every later tick hides it again; at 0 ticks
				// leave the view alone.
				if (toastCountdown > 1) {
					toastCountdown--;
					try {
						toastView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (toastCountdown == 1) {
					try {
						toastView.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Reached only if a tick arrives while paused: the text shows while the countdown
				// is above 1 and hides otherwise, without counting down.
				if (toastCountdown > 1) {
					try {
						toastView.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						toastView.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public boolean toastPaused = false;
	public int toastCountdown = defaultToastDuration;
	public final int msgMainSuccess = 0;
	public final int msgRegisterFailed = 1;
	public final int msgServerBusy = 102;
	public final int msgErrorText = 101;
	public final int msgNetworkError = 2;
	public final int msgUnused3 = 3;
	public final int msgUnused4 = 4;
	public final int msgUnused5 = 5;
	public final int msgFetchUserInfo = 6;
	public final int msgShowRegistering = 7;
	public final int msgHideRegistering = 8;
	public final int msgAccountExists = 9;
	public final int msgShowSubmitting = 10;
	public final int msgShowProgress = 11;
	public final int msgHideProgress = 12;
	public final int msgEmailRegistered = 13;
	public final int msgPhoneExists = 14;
	public final int msgTooManyAttempts = 15;
	public final int msgCreateFailed = 16;
	public final int msgCodeExpired = 19;
	public final int msgToastText = 17;
	public final int msgToastRes = 18;
	public final int msgIllegalWords = 20;

	public Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// One switch dispatches every code, so codes must stay distinct; codes 3 to 6 have no
			// case here and are ignored.
			switch (msg.what) {

			case msgShowRegistering:
				if (loadingIcon != null) {
					loadingIcon.setVisibility(View.VISIBLE);
				}
				if (submitButton != null) {
					submitButton.setText("注册中...");
				}
				break;
			case msgHideRegistering:
				if (loadingIcon != null) {
					loadingIcon.setVisibility(View.GONE);
				}
				if (submitButton != null) {
					submitButton.setText("完成");
				}
				break;
			case msgShowSubmitting:
				if (loadingIcon != null) {
					loadingIcon.setVisibility(View.VISIBLE);
				}
				if (submitButton != null) {
					submitButton.setText("提交中...");
				}
				break;
			case msgMainSuccess:
				// Greets by nickname, falling back to username when the nickname is empty, then
				// closes the host activity, broadcasts registerSuccessAction and reports a
				// statistics event.
				if (TextUtils.isEmpty(currentUser.getNickname())) {
					showCustomToast(
							"欢迎你\n" + currentUser.getUsername());
				} else {
					showCustomToast(
							"欢迎你\n" + currentUser.getNickname());
				}
				getActivity().finish();
				hideKeyboard(findViewSafe(R.id.common_title_bar_text));
				getActivity().sendBroadcast(new Intent(registerSuccessAction));
				StatisticsReporter.report(new StatisticsEvent(
						KGCommonApplication.getContext(), 7));
				break;
			case msgRegisterFailed:
				showToast("注册失败");
				break;
			case msgNetworkError:
				showToast("网络访问失败");
				break;
			case msgAccountExists:
				showToast("该账号已注册");
				break;
			case msgShowProgress:
				showProgress((String) msg.obj);
				break;
			case msgHideProgress:
				hideProgress();
				break;
			case msgEmailRegistered:
				showToast("邮箱已注册");
				break;
			case msgPhoneExists:
				// msg.obj carries the phone number; if the dialog cannot be shown, the plain toast
				// is used instead.
				try {
					showFindPasswordDialog(getActivity(), (String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("手机号已注册");
				}
				break;
			case msgTooManyAttempts:
				showToast("注册次数太多");
				break;
			case msgCreateFailed:
				showToast("创建新账号失败");
				break;
			case msgToastText:
				showToast((String) msg.obj);
				break;
			case msgCodeExpired:
				showToast("验证码失效");
				break;
			case msgToastRes:
				showToastRes(msg.arg1);
				break;
			case msgIllegalWords:
				showToast("您输入的内容包含违规词汇，请检查");
				break;
			case msgServerBusy:
				showToast("服务器繁忙，请稍后重试");
				break;
			case msgErrorText:
				showToast(msg.obj.toString());
				break;
			}

		}
	};

	public Handler userInfoHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Handles only msgFetchUserInfo. The request runs on a new thread each time so network
			// work stays off the UI thread, and its result replaces currentUser.
			switch (msg.what) {
			case msgFetchUserInfo:
				LogUtil.debug("REG_GETUSER", AccountManager.getUserId() + " : "
						+ AccountManager.getToken());
				new Thread(new Runnable() {
					public void run() {
						GetUserInfoProtocol protocol = new GetUserInfoProtocol();
						UserData user = protocol
								.getUserInfo(hostContext, AccountManager.getUserId(),
										AccountManager.getToken());
						setCurrentUser(user);
					}
				}).start();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		try {
			toastView = (TextView) findViewSafe(R.id.toast_tv);
		} catch (Exception e) {

		}
		// The two listed page types get no toast timer. Others start one and set the countdown to
		// 0, so ticks leave the text alone until a toast is shown.
		if (!(this instanceof RegByUserNameFragment)
				&& !(this instanceof RegByMobileCompleteFragment)) {
			startToastTimer();
			toastCountdown = 0;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here and building a fresh Timer in onResume stops ticks while the page is
		// paused.
		if (toastTimer != null) {
			toastTimer.cancel();
			toastTimer = null;
		}
	}

	@Override
	public void onDestroyView() {
		// The dialog is dismissed and dropped so it does not outlive the view; showProgress builds
		// a new one when needed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroyView();
	}

	/**
	 * Returns null instead of throwing when the fragment has no view, before onCreateView or after
	 * the view is destroyed.
	 */
	public final View findViewSafe(int id) {
		View v = null;
		try {
			v = getView().findViewById(id);
		} catch (NullPointerException ne) {

		}
		return v;
	}

	public void setTitleText(String text) {
		// Call only once the view exists, since a null from findViewSafe is used directly.
		TextView tv = (TextView) findViewSafe(R.id.common_title_bar_text);
		tv.setText(text);
	}

	public void setCloseIcon() {
		ImageView bt = (ImageView) findViewSafe(R.id.kg_login_title_bar_btn_back);
		bt.setImageResource(R.drawable.ic_common_title_bar_close);
	}

	public void setBackIcon() {
		ImageView bt = (ImageView) findViewSafe(R.id.kg_login_title_bar_btn_back);
		bt.setImageResource(R.drawable.ic_common_title_bar_back);
	}

	public void postToast(String str) {
		// The post methods route through mainHandler so worker threads can request a toast; the
		// show methods must run on the UI thread.
		Message msg = new Message();
		msg.what = msgToastText;
		msg.obj = str;
		mainHandler.sendMessage(msg);
	}

	public void showToast(String str) {
		try {
			toastView.setText(str);
			toastView.setVisibility(View.VISIBLE);
			// Resetting to defaultToastDuration restarts the countdown, so a new message gets its
			// full time even if an older one was about to hide.
			toastCountdown = defaultToastDuration;
		} catch (NullPointerException ne) {
		}
	}

	public void postToastRes(int resId) {
		Message msg = new Message();
		msg.what = msgToastRes;
		msg.arg1 = resId;
		mainHandler.sendMessage(msg);
	}

	public void showToastRes(int resId) {
		try {
			// Unlike showToast this leaves visibility alone: with the countdown at 4, the next
			// timer tick makes the text visible.
			toastView.setText(KGCommonApplication.getContext().getResources()
					.getString(resId));
			toastCountdown = defaultToastDuration;
		} catch (NullPointerException ne) {
		}
	}

	public void showToastVisible(String str) {
		// Leaves the countdown unchanged, so at 1 the next tick hides the text again and at 0 it
		// stays until hidden.
		try {
			toastView.setText(str);
			toastView.setVisibility(View.VISIBLE);
		} catch (NullPointerException ne) {
		}
	}

	public void showToastResVisible(int resId) {
		try {
			toastView.setText(KGCommonApplication.getContext().getResources()
					.getString(resId));
			toastView.setVisibility(View.VISIBLE);
		} catch (NullPointerException ne) {
		}
	}

	public void hideToast() {
		try {
			// A countdown of 1 keeps later ticks hiding the text.
			toastCountdown = 1;
			toastView.setVisibility(View.GONE);
		} catch (NullPointerException ne) {
		}
	}

	public void hideToastOnUi() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					toastCountdown = 1;
					toastView.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}
		});
	}

	private void startToastTimer() {
		if (!toastPaused) {
			// Ticks start at once and repeat every 1000 ms on the Timer's own thread; removing a
			// pending tick first keeps at most one queued on the handler.
			toastTimer = new Timer();
			toastTimer.schedule(new TimerTask() {
				public void run() {
					if (!toastPaused) {
						toastHandler.removeMessages(1);
						toastHandler.sendEmptyMessage(1);
					}
				}
			}, 0, 1000);
		}
	}

	@Override
	public void finish() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast is cleared before stepping back, so it does not carry over to the
				// previous page.
				hideToastOnUi();
				((CommonBaseAccountActivity) getActivity()).goBack();
			}
		});
	}

	public ImageView getBackButton() {
		return (ImageView) findViewSafe(R.id.kg_login_title_bar_btn_back);
	}

	@Override
	public void startActivity(Intent intent) {
		try {
			// A failure to start, such as a missing activity, is printed and swallowed, so the
			// navigation helpers below do not throw it.
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openRegByUserName() {
		Intent intent = new Intent(getActivity(), RegByUserNameActivity.class);
		startActivity(intent);
	}

	public void openRegByMobileCode(String code, String mobile) {
		Bundle bundle = new Bundle();
		// Code and phone travel under captchaExtraKey and phoneExtraKey, the same keys
		// openRegByMobileComplete uses.
		bundle.putString(captchaExtraKey, code);
		bundle.putString(phoneExtraKey, mobile);
		Intent intent = new Intent(getActivity(), RegByMobileCodeActivity.class);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	public void openRegByMobileComplete(String cellphone, String code) {
		Bundle bundle = new Bundle();
		bundle.putString(phoneExtraKey, cellphone);
		bundle.putString(captchaExtraKey, code);
		Intent intent = new Intent(getActivity(),
				RegByMobileCompleteActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void openRegByMobileVerify() {
		Intent intent = new Intent(getActivity(),
				RegByMobileVerdifyActivity.class);
		startActivity(intent);
	}

	public boolean isDigitsOnly(String str) {
		// The whole string must be digits: "0123" gives true, "12a" false, and "" true because the
		// star allows zero digits.
		Pattern pattern = Pattern
				.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	public boolean containsIllegalChars(String str) {
		// find succeeds on any single listed character anywhere, including the space: "abc" gives
		// false, "a b" and "a@b" give true, and "a_b" gives false because underscore is not
		// listed.
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Shows or hides the view of the host's current fragment, which need not be this one; the
		// host must be a CommonBaseAccountActivity whose current fragment has a view.
		if (isVisibleToUser) {
			((CommonBaseAccountActivity) getActivity()).getCurrentFragment()
					.getView().setVisibility(View.VISIBLE);
			System.out.println("++++++++++++++++++");
		} else {
			((CommonBaseAccountActivity) getActivity()).getCurrentFragment()
					.getView().setVisibility(View.GONE);
			System.out.println("_________________");
		}
	}

	public void setCurrentUser(UserData user) {
		currentUser = user;
	}

	public void showRegistering(ImageView icon, Button button) {

		// A null argument keeps the icon or button set earlier. Removing any pending copy first
		// means repeated calls queue a single update.
		if (icon != null) {
			loadingIcon = icon;
		}
		if (button != null) {
			submitButton = button;
		}
		mainHandler.removeMessages(msgShowRegistering);
		mainHandler.sendEmptyMessage(msgShowRegistering);
	}

	public void hideRegistering(ImageView icon, Button button) {
		{
			if (icon != null) {
				loadingIcon = icon;
			}
			if (button != null) {
				submitButton = button;
			}
			mainHandler.removeMessages(msgHideRegistering);
			mainHandler.sendEmptyMessage(msgHideRegistering);
		}
	}

	public void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public void hideKeyboard(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

		} catch (Exception e) {
		}
	}

	public void showCustomToast(String str) {
		ToastUtils.getInstance();
		Toast mCustomToast = ToastUtils.makeCustomToast(
				KGCommonApplication.getContext(),
				R.drawable.common_default_success_customtoast_icon, str,
				R.drawable.common_default__customtoast_bg,
				1);
		mCustomToast.show();
	}

	public void postProgressText(String str) {
		Message msg = new Message();
		msg.what = msgShowProgress;
		msg.obj = str;
		mainHandler.sendMessage(msg);
	}

	public void postHideProgress() {
		mainHandler.sendEmptyMessage(msgHideProgress);
	}

	private void showProgress(String text) {

		// Built once and reused; Back can cancel it but a touch outside cannot.
		if (progressDialog == null) {

			progressDialog = new ProgressDialog(getActivity());

			progressDialog.setCanceledOnTouchOutside(false);

			progressDialog.setCancelable(true);

		}

		progressDialog.setMessage(text);

		// Skipped when already showing, or when the fragment has no activity or isAlive is false.
		if (!progressDialog.isShowing() && getActivity() != null
				&& this.isAlive()) {

			progressDialog.show();

		}

	}

	private void hideProgress() {

		if (progressDialog != null) {

			// cancel keeps the instance for the next showProgress; only onDestroyView drops it.
			progressDialog.cancel();

		}

	}

	public static void showFindPasswordDialog(Activity activity,
			String phoneNUmber) {
		FindPasswordDialog dialog = new FindPasswordDialog(activity,
				phoneNUmber);
		dialog.show();
	}
}
