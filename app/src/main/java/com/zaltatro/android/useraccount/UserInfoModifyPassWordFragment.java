/*
 * Lets the signed-in user change their password. The current and new passwords are checked while
 * typing, when a field loses focus and again on submit, before UpdatePasswordProtocol is called.
 * Submit posts message 1 to ModifyPasswordHandler on the work looper, which makes the blocking
 * call and passes message 2 (success) or 3 (failure, with the server text and code) to
 * ResultHandler. ResultHandler is bound to the thread that runs onActivityCreated; it dismisses
 * the progress dialog and then either broadcasts the success action or writes the error into the
 * inline toast TextView. Both handlers are created in onActivityCreated, so requestModifyPassword
 * depends on that having run.
 */
package com.zaltatro.android.useraccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.protocol.UpdatePasswordProtocol;
import com.zaltatro.common.useraccount.utils.PasswordUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.useraccount.app.CommonBaseAccountFragment;

import java.util.Timer;
import java.util.TimerTask;

public class UserInfoModifyPassWordFragment extends CommonBaseAccountFragment {
	private KGInputEditText currentPwdEdit;// 当前密码的用户输入框
	private KGInputEditText newPwdEdit;// 新密码
	private Button modifyButton;// 提交修改按钮

	/**
	 * Runs on getWorkLooper so the network call stays off the main thread; it is null until
	 * onActivityCreated.
	 */
	private ModifyPasswordHandler workerHandler = null;
	private Handler resultHandler = null;
	/**
	 * Found in onResume; while it is null, the showToast and hideTip overrides catch the
	 * NullPointerException and show nothing.
	 */
	TextView toastView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.kg_userinfo_modify_password_fragment,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();

		findViewById(R.id.kg_login_title_bar)
				.setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));

		getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finish so it does not stay over the previous
				// screen.
				hideSoftInput(currentPwdEdit.getEditText());
				finish();
			}
		});

		// 延时0.5秒弹出输入键盘
		final Timer keyboardTimer = new Timer();
		// Runs once, 500 ms later, on the Timer's own thread; it cancels its timer so that thread
		// ends, and it returns if the fragment has already left its activity.
		keyboardTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				keyboardTimer.cancel();
				Context context = getActivity();
				if (context == null) {
					return;
				}
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 500);

		workerHandler = new ModifyPasswordHandler(getWorkLooper());
		resultHandler = new ResultHandler();

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			toastView = (TextView) findViewById(R.id.toast_tv2);
		} catch (Exception e) {

		}
	}

	@Override
	public void showToast(int toastText) {
		try {
			toastView.setText(KGCommonApplication.getContext().getResources()
					.getString(toastText));
			toastView.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {

		}
	}

	@Override
	public void showToast(String toastText) {
		try {
			toastView.setText(toastText);
			toastView.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {

		}
	}

	@Override
	public void hideTip() {
		try {
			toastCountdown = 1;
			toastView.setVisibility(View.GONE);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {

		setTitleText(getString(R.string.kg_userinfo_modify_pwd_title));
		showBackButton();

		currentPwdEdit = (KGInputEditText) findViewById(R.id.userinfo_current_pwd_edit);
		newPwdEdit = (KGInputEditText) findViewById(R.id.userinfo_new_pwd_edit);
		modifyButton = (Button) findViewById(R.id.usering_modify_pwd_btn);

		// 默认选中当前密码编辑框
		currentPwdEdit.getEditText().requestFocus();
		currentPwdEdit.getEditText().setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						// Losing focus checks length and containsSpecialChar. Typing checks
						// length, containsIllegalChars and PasswordUtils.containsSpecialChar,
						// so the two paths use different character rules.
						if (!arg1) {

							if (TextUtils.isEmpty(currentPwdEdit.getText())) {
								showToast(R.string.kg_userinfo_modify_pwd_curr_hint);
							} else {
								if (currentPwdEdit.getText().length() > 16
										|| currentPwdEdit.getText().length() < 6) {
									showToast(R.string.kg_reg_toast_pwd_err);
								} else {
									if (containsSpecialChar(currentPwdEdit
											.getText()))
										showToast(R.string.kg_userinfo_modify_pwd_err_char);
								}
							}

						}
					}
				});
		currentPwdEdit.setPassword(false);
		currentPwdEdit.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {

			@Override
			public void onTextChanged(String arg0) {
				// Empty text hides the clear button and clears both the error background and the
				// tip. Other text shows the clear button and sets the error background when the
				// length is outside 6 to 16, or when either character check matches; e.g. "abc12"
				// (5 chars) gives kg_reg_toast_pwd_err.
				if (!TextUtils.isEmpty(arg0)) {
					currentPwdEdit.showClearButton();
					if (arg0.length() > 16 || arg0.length() < 6) {
						showToast(R.string.kg_reg_toast_pwd_err);
						currentPwdEdit.setErrorBackground(true);
					} else {
						if (containsIllegalChars(arg0) || PasswordUtils.containsSpecialChar(arg0)) {
							showToast(R.string.kg_reg_toast_pws_err_chart);
							currentPwdEdit.setErrorBackground(true);
						} else {
							currentPwdEdit.setErrorBackground(false);
							hideTip();
						}
					}
				} else {
					currentPwdEdit.hideClearButton();
					currentPwdEdit.setErrorBackground(false);
					hideTip();
				}

			}

		});

		newPwdEdit.getEditText().setOnFocusChangeListener(
				new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View arg0, boolean arg1) {
						if (!arg1) {
							if (TextUtils.isEmpty(newPwdEdit.getText())) {
								showToast(R.string.kg_userinfo_modify_pwd_new_hint);
							} else {
								if (newPwdEdit.getText().length() > 16
										|| newPwdEdit.getText().length() < 6) {
									showToast(R.string.kg_reg_toast_pwd_err);
								} else {
									if (containsSpecialChar(newPwdEdit.getText()))
										showToast(R.string.kg_userinfo_modify_pwd_err_char);
								}
							}

						}
					}
				});

		newPwdEdit.setPassword(false);
		// Applies the same length and character rules to the new-password field as the
		// current-password watcher does.
		newPwdEdit.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {

			@Override
			public void onTextChanged(String arg0) {
				if (!TextUtils.isEmpty(arg0)) {
					newPwdEdit.showClearButton();
					if (arg0.length() > 16 || arg0.length() < 6) {
						showToast(R.string.kg_reg_toast_pwd_err);
						newPwdEdit.setErrorBackground(true);
					} else {
						if (containsIllegalChars(arg0) || PasswordUtils.containsSpecialChar(arg0)) {
							showToast(R.string.kg_reg_toast_pws_err_chart);
							newPwdEdit.setErrorBackground(true);
						} else {
							newPwdEdit.setErrorBackground(false);
							hideTip();
						}

					}
				} else {
					newPwdEdit.hideClearButton();
					newPwdEdit.setErrorBackground(false);
					hideTip();
				}

			}

		});

		// On submit the current password is only checked for being non-empty. The new password
		// must be non-empty, 6 to 16 characters long and pass containsSpecialChar before the
		// request is sent.
		modifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 检测当前密码是否为空
				if (TextUtils.isEmpty(currentPwdEdit.getText())) {
					showToast(R.string.kg_userinfo_modify_pwd_curr_hint);
					return;
				}

				// 检测新密码是否为空或不符合规则
				if (TextUtils.isEmpty(newPwdEdit.getText())) {
					showToast(R.string.kg_userinfo_modify_pwd_new_hint);
					return;
				}

				if (newPwdEdit.getText().length() > 16
						|| newPwdEdit.getText().length() < 6) {
					showToast(R.string.kg_userinfo_modify_pwd_err);
					return;
				}

				if (containsSpecialChar(newPwdEdit.getText())) {
					showToast(R.string.kg_userinfo_modify_pwd_err_char);
					return;
				}

				requestModifyPassword();
			}
		});

	}

	/**
	 * 请求服务器，修改密码
	 */
	protected void requestModifyPassword() {
		// The progress dialog cannot be cancelled and stays until ResultHandler dismisses it on
		// message 2 or 3.
		showCannotCacenlProgressDialog();
		// Removing a still-queued message 1 first means repeated taps before the worker picks it
		// up lead to a single request.
		workerHandler.removeMessages(1);
		workerHandler.sendEmptyMessage(1);
	}

	private class ModifyPasswordHandler extends Handler {
		public ModifyPasswordHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				UpdatePasswordProtocol updateUserInfoProtocol = new UpdatePasswordProtocol();
				// The field texts are read when the worker handles the message, and the numeric
				// user id is turned into a string by concatenation.
				UpdatePasswordProtocol.UpdatePasswordResponse response = updateUserInfoProtocol
						.updatePassword(AccountManager.getUserId() + "",
								currentPwdEdit.getText().toString(),
								newPwdEdit.getText().toString());

				// Status 1 sends message 2. Status 0 sends message 3 with errorMessage in obj and
				// errorCode in arg1. A null response or any other status sends a bare message 3
				// (obj null, arg1 0), which ResultHandler shows as the generic retry text.
				if (response != null && response.status == 1) {
					resultHandler.removeMessages(2);
					resultHandler.sendEmptyMessage(2);

				} else if (response != null && response.status == 0) {
					Message message = new Message();

					message.obj = response.errorMessage;
					message.arg1 = response.errorCode;
					message.what = 3;
					resultHandler.removeMessages(3);
					resultHandler.sendMessage(message);

				} else {
					resultHandler.removeMessages(3);
					resultHandler.sendEmptyMessage(3);
				}
				break;
			default:

				break;
			}
			super.handleMessage(msg);
		}
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// 密码修改成功
				dismissProgressDialog();
				showCustomToast("密码修改成功,请重新登录");

				hideSoftInput(currentPwdEdit.getEditText());

				// Broadcasts the modify-success action with is_modify_password set to true, after
				// the success toast and hiding the keyboard.
				Intent intent = new Intent(
						"com.zaltatro.playerHD.action.ACTION_USERINFO_MODIFY_SUCCESS");

				intent.putExtra("is_modify_password", true);
				sendBroadcast(intent);
				break;
			case 3:
				dismissProgressDialog();
				Object error = msg.obj;

				// Codes 30730 and 300731 always show the fixed wrong-password text and ignore the
				// server's message. Otherwise non-empty server text is shown, and a null or empty
				// one falls back to the generic "request failed, try later" text.
				if (30730 == msg.arg1 || 300731 == msg.arg1) {
					showToast("密码错误，请重试");
				} else {
					if (null != error) {
						String errorStr = (String) error;
						if (!TextUtils.isEmpty(errorStr))
							showToast(errorStr);
						else
							showToast("请求失败，请稍后再试");
					} else {
						showToast("请求失败，请稍后再试");
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
