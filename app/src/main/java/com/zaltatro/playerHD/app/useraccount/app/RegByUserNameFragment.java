/*
 * Registers an account from a username, password, nickname and gender. Each field is checked live
 * as the user types or changes focus, and all fields are checked again before submission. The
 * listeners wired in initViews only show tips and toggle error backgrounds. checkAndSubmit repeats
 * every check and, only when called from the complete button, starts startToastTimer. That worker
 * thread asks CheckUserProtocol whether the name exists, reports through messageHandler, then
 * calls RegUserProtocol.register and turns the result into resultHandler codes. A taken name makes
 * requestRecommendNames fetch alternatives, which showRecommendDialog offers. The nameTaken flag
 * is written both by the UI thread and by these worker threads.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.web.FlexoWebHelper;
import com.zaltatro.common.statistics.record.RegisterRecord;
import com.zaltatro.common.statistics.trace.TraceEvent;
import com.zaltatro.common.statistics.trace.task.TraceTask;
import com.zaltatro.common.statistics.trace.task.RegisterTraceTask;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.CheckUserProtocol;
import com.zaltatro.common.useraccount.protocol.RegUserProtocol;
import com.zaltatro.common.useraccount.utils.InputCheckUtil;
import com.zaltatro.common.widget.ListDialog;
import com.zaltatro.playerHD.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户名注册Fragment
 */
public class RegByUserNameFragment extends RegBaseFragment {

	public static int MIN_ACCOUNT_LENGTH = 4;
	private KGInputEditText userNameInput;
	private KGInputEditText passwordInput;
	private KGInputEditText nicknameInput;
	private CheckBox manCheckBox;
	private CheckBox womanCheckBox;
	private TextView mobileTextView;
	private Button completeButton;
	private FlexoWebHelper flexoWebHelper;
	/**
	 * Set to 1 when the man box is checked and to 0 when the woman box is checked, then passed to
	 * register as the gender argument; it keeps its initial value until one box is checked.
	 */
	int genderCode = 22;
	// 标记从flexo内嵌活动过来
	private boolean fromFlexoWeb = false;

	/**
	 * Written by the startToastTimer worker from the server's existence check and reset to false
	 * on every username edit; checkAndSubmit refuses to submit while it is true, and
	 * requestRecommendNames only fetches while it is true.
	 */
	boolean nameTaken = false;
	private TextView manTextView;
	private TextView womanTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.kg_reg_username_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Must run before the lines below, which use userNameInput for the back button and the
		// delayed keyboard.
		initViews();

		flexoWebHelper = new FlexoWebHelper(getActivity());
		// The flag comes from the hosting activity's intent and is read only after a successful
		// registration, to notify flexoWebHelper.
		if (getActivity() != null && getActivity().getIntent() != null) {
			fromFlexoWeb = getActivity().getIntent().getBooleanExtra("from_flexoweb_key", false);
		}

		findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getSkinColor(getActivity()));

		getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(userNameInput.getEditText());
				finish();
			}
		});
		// One-shot delay: the task cancels its own Timer after its single run 500 ms later, so the
		// timer thread does not linger; the keyboard is shown from that timer thread, not the UI
		// thread.
		final Timer hintTimer = new Timer();
		hintTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				hintTimer.cancel();
				showKeyboard(userNameInput.getEditText());
			}
		}, 500);
		toastSuppressed = true;
		toastCountdown = 0;
	}

	private void initViews() {
		setTitleText("示例帐号注册");
		showCloseButton();
		userNameInput = (KGInputEditText) findViewById(R.id.kg_reg_user_name);
		passwordInput = (KGInputEditText) findViewById(R.id.kg_reg_user_pwd);
		nicknameInput = (KGInputEditText) findViewById(R.id.kg_reg_user_nick);

		manCheckBox = (CheckBox) findViewById(R.id.kg_reg_complete_man);
		womanCheckBox = (CheckBox) findViewById(R.id.kg_reg_complete_woman);
		mobileTextView = (TextView) findViewById(R.id.kg_reg_moile);
		completeButton = (Button) findViewById(R.id.kg_reg_user_complete);

		userNameInput.getEditText().requestFocus();
		manTextView = (TextView) findViewById(R.id.kg_reg_complete_man_txt);
		womanTextView = (TextView) findViewById(R.id.kg_reg_complete_woman_txt);

		// The two boxes act like a radio pair: checking one calls setChecked(false) on the other,
		// whose listener then only greys its label. Either toggle runs checkAndSubmit(false),
		// which reports the first invalid field without submitting.
		manCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					hideTip();
					womanCheckBox.setChecked(!isChecked);
					genderCode = 1;
					manTextView.setTextColor(Color.parseColor("#333333"));
				} else {
					manTextView.setTextColor(Color.parseColor("#bbbbbb"));
				}
				hideKeyboard(manTextView);
				checkAndSubmit(false);
			}
		});
		// Tapping a label forwards a click to its checkbox, so the checkbox listeners handle both
		// label and box taps.
		womanTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				womanCheckBox.performClick();
			}
		});
		manTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				manCheckBox.performClick();
			}
		});
		womanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					hideTip();
					manCheckBox.setChecked(!isChecked);
					genderCode = 0;
					womanTextView.setTextColor(Color.parseColor("#333333"));
				} else {
					womanTextView.setTextColor(Color.parseColor("#bbbbbb"));
				}
				hideKeyboard(womanTextView);
				checkAndSubmit(false);
			}
		});
		// Repeats the text-change rules whenever focus changes, but only shows the tip and leaves
		// the error background as the text listener last set it.
		userNameInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {
			@Override
			public void onFocusChanged(View v, boolean hasFocus) {
				if (!TextUtils.isEmpty(userNameInput.getText())) {
					if (containsIllegalChars(userNameInput.getText())) {
						showMessage("账号不能使用：空格、符号等特殊字符");
					} else {
						if (InputCheckUtil.getTextLength(userNameInput.getText()) > 20 || InputCheckUtil.getTextLength(userNameInput.getText()) < 4 || isNumeric(userNameInput.getText().substring(0, 1))) {
							showMessage("请输入4-20位长度的账号,首位非数字");
						}
					}
				}
			}

		});
		userNameInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
			@Override
			public void onTextChanged(String s) {
				// Any edit invalidates the last server result, so a name reported as taken can be
				// submitted again once it has changed.
				nameTaken = false;
				if (TextUtils.isEmpty(s)) {
					userNameInput.setErrorBackground(false);
					hideTip();
				} else {
					if (containsIllegalChars(s)) {
						showMessage("账号不能使用：空格、符号等特殊字符");
						userNameInput.setErrorBackground(true);
					} else {
						// Length is measured by InputCheckUtil.getTextLength, not String.length,
						// and must be 4 to 20. The first character must not be numeric: "9abc"
						// fails, "abcd" passes. substring(0, 1) cannot throw because empty text is
						// handled above.
						if (InputCheckUtil.getTextLength(s) > 20 || InputCheckUtil.getTextLength(s) < 4 || isNumeric(s.substring(0, 1))) {
							showMessage("请输入4-20位长度的账号,首位非数字");
							userNameInput.setErrorBackground(true);
						} else {
							userNameInput.setErrorBackground(false);
							hideTip();
						}
					}
				}
			}
		});

		// Runs only when both username and password are non-empty. Length here is String.length
		// and must be 6 to 16 inclusive: 5 characters gives kg_reg_toast_pwd_err, while 8
		// characters with a disallowed character gives kg_reg_toast_pws_err_chart.
		passwordInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {
			@Override
			public void onFocusChanged(View arg0, boolean hasFocus) {
				if (!TextUtils.isEmpty(userNameInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
					if (passwordInput.getText().length() <= 16 && passwordInput.getText().length() >= 6) {
						if (containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasIllegalPasswordChar(passwordInput.getText())) {
							showMessageRes(R.string.kg_reg_toast_pws_err_chart);
						}
					} else {
						showMessageRes(R.string.kg_reg_toast_pwd_err);
					}
				}
			}
		});
		passwordInput.setPassword(false);
		passwordInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
			@Override
			public void onTextChanged(String s) {
				if (TextUtils.isEmpty(s)) {
					// The right-hand icon is shown only while the password field holds text.
					passwordInput.hideRightIcon();
					passwordInput.setErrorBackground(false);
					hideTip();
				} else {
					passwordInput.showRightIcon();
					if (s.length() <= 16 && s.length() >= 6) {
						if (containsIllegalChars(s) || InputCheckUtil.hasIllegalPasswordChar(s)) {
							showMessageRes(R.string.kg_reg_toast_pws_err_chart);
							passwordInput.setErrorBackground(true);
						} else {
							passwordInput.setErrorBackground(false);
							hideTip();
						}
					} else {
						showMessageRes(R.string.kg_reg_toast_pwd_err);
						passwordInput.setErrorBackground(true);
					}
				}
			}
		});

		// Uses the same 4 to 20 getTextLength range as the username, but with no character or
		// first-character rule.
		nicknameInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {
			@Override
			public void onFocusChanged(View arg0, boolean hasFocus) {
				if (!TextUtils.isEmpty(userNameInput.getText()) && !TextUtils.isEmpty(nicknameInput.getText())) {
					if (InputCheckUtil.getTextLength(nicknameInput.getText()) > 20 || InputCheckUtil.getTextLength(nicknameInput.getText()) < 4) {
						showMessageRes(R.string.kg_reg_toast_nickname_err);
					}
				}
			}
		});

		nicknameInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {
			@Override
			public void onTextChanged(String s) {
				if (TextUtils.isEmpty(s)) {
					nicknameInput.setErrorBackground(false);
					hideTip();
				} else {
					if (InputCheckUtil.getTextLength(s) > 20 || InputCheckUtil.getTextLength(s) < 4) {
						showMessageRes(R.string.kg_reg_toast_nickname_err);
						nicknameInput.setErrorBackground(true);
					} else {
						nicknameInput.setErrorBackground(false);
						hideTip();
					}
				}
			}
		});

		// Closes this fragment the same way the back button does, but without hiding the keyboard
		// first.
		mobileTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		completeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked before any validation, so offline taps show only the network message and
				// never start the worker thread.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					showMessageRes(R.string.kg_no_network);
					return;
				}
				checkAndSubmit(true);
			}
		});
	}

	/**
	 * Runs in two phases. First, only the focused field is checked (nickname, then password, then
	 * username), returning on its first error without moving focus. Then every field is checked in
	 * the order username, password, nickname, gender, nameTaken. On the first failure, focus moves
	 * to that field and its error background is set. Example: username "ab" with a valid password
	 * stops at the username length rule and focuses the username. Only a fully valid form with
	 * postTimer true reaches submission.
	 */
	private void checkAndSubmit(boolean postTimer) {
		if (nicknameInput.getEditText().isFocused()) {
			if (InputCheckUtil.getTextLength(nicknameInput.getText()) > 20 || InputCheckUtil.getTextLength(nicknameInput.getText()) < 4) {
				showMessageRes(R.string.kg_reg_toast_nickname_err);
				return;
			} else if (!manCheckBox.isChecked() && !womanCheckBox.isChecked() && (genderCode != 0 || genderCode != 1)) {
				showMessageRes(R.string.kg_reg_toast_no_sex);
				return;
			}
		}
		if (passwordInput.getEditText().isFocused()) {
			if (TextUtils.isEmpty(passwordInput.getText())) {
				showMessageRes(R.string.kg_reg_toast_pwd_err);
				return;
			} else if (passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6) {
				showMessageRes(R.string.kg_reg_toast_pwd_err);
				return;
			} else if (containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasIllegalPasswordChar(passwordInput.getText())) {
				showMessageRes(R.string.kg_reg_toast_pws_err_chart);
				return;
			}
		}

		if (userNameInput.getEditText().isFocused()) {
			if (TextUtils.isEmpty(userNameInput.getText())) {
				showMessageRes(R.string.kg_reg_username_null);
				return;
			} else if (containsIllegalChars(userNameInput.getText())) {
				showMessage("账号不能使用：空格、符号等特殊字符");
				return;
			} else {
				if (InputCheckUtil.getTextLength(userNameInput.getText()) > 20 || InputCheckUtil.getTextLength(userNameInput.getText()) < 4 || isNumeric(userNameInput.getText().substring(0, 1))) {
					showMessage("请输入4-20位长度的账号,首位非数字");
					return;
				}
			}
		}
		if (TextUtils.isEmpty(userNameInput.getText())) {
			showMessageRes(R.string.kg_reg_username_null);
			userNameInput.getEditText().requestFocus();
			userNameInput.setErrorBackground(true);
			return;
		} else if (containsIllegalChars(userNameInput.getText())) {
			showMessage("账号不能使用：空格、符号等特殊字符");
			userNameInput.getEditText().requestFocus();
			userNameInput.setErrorBackground(true);
			return;
		} else {
			if (InputCheckUtil.getTextLength(userNameInput.getText()) > 20 || InputCheckUtil.getTextLength(userNameInput.getText()) < 4 || isNumeric(userNameInput.getText().substring(0, 1))) {
				showMessage("请输入4-20位长度的账号,首位非数字");
				userNameInput.getEditText().requestFocus();
				userNameInput.setErrorBackground(true);
				return;
			}
		}
		if (TextUtils.isEmpty(passwordInput.getText())) {
			showMessageRes(R.string.kg_reg_toast_pwd_err);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
			return;
		} else if (passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6) {
			showMessageRes(R.string.kg_reg_toast_pwd_err);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
			return;
		} else if (containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasIllegalPasswordChar(passwordInput.getText())) {
			showMessageRes(R.string.kg_reg_toast_pws_err_chart);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
			return;
		}
		// An empty nickname gets its own message, kg_reg_toast_no_nickname, instead of the length
		// message used for a non-empty nickname outside 4 to 20.
		if (TextUtils.isEmpty(nicknameInput.getText())) {
			showMessageRes(R.string.kg_reg_toast_no_nickname);
			nicknameInput.getEditText().requestFocus();
			nicknameInput.setErrorBackground(true);
			return;
		} else if (InputCheckUtil.getTextLength(nicknameInput.getText()) > 20 || InputCheckUtil.getTextLength(nicknameInput.getText()) < 4) {
			showMessageRes(R.string.kg_reg_toast_nickname_err);
			nicknameInput.getEditText().requestFocus();
			nicknameInput.setErrorBackground(true);
			return;
		}

		// Stops submission whenever neither gender box is checked.
		if (!manCheckBox.isChecked() && !womanCheckBox.isChecked() && (genderCode != 0 || genderCode != 1)) {
			showMessageRes(R.string.kg_reg_toast_no_sex);
			return;
		}
		// Blocks a name the last server check reported as existing, until the user edits it.
		if (nameTaken) {
			showMessage("此帐号已存在");
			userNameInput.getEditText().requestFocus();
			userNameInput.setErrorBackground(true);
			return;
		}
		// Callers passing false get validation only. Focus is cleared from all three fields before
		// the registration thread starts.
		if (postTimer) {
			userNameInput.getEditText().clearFocus();
			nicknameInput.getEditText().clearFocus();
			passwordInput.getEditText().clearFocus();
			startToastTimer();
		}
	}

	/**
	 * Runs on its own thread. hasFocus and nameTaken are read inside that thread, so an edit that
	 * resets nameTaken before it runs skips the request. Results reach the UI only when the list
	 * is non-empty and the fragment is still attached to an activity.
	 */
	private void requestRecommendNames(final String userName, final boolean hasFocus) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckUserProtocol checkUserProtocol = new CheckUserProtocol();
				if (hasFocus && nameTaken) {
					final List<String> nameList = checkUserProtocol.getRecommendNames(RegByUserNameFragment.this.activity, userName, 1);
					if (nameList != null && nameList.size() > 0 && getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showRecommendDialog(nameList);
							}
						});
					}
				}
			}
		}).start();
	}

	private int hintWhat = 11;
	private int tipWhat = 12;
	private int alertWhat = 13;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment. It reads nameExistsWhat, recommendListWhat and nameCheckOkWhat
	 * when a message arrives. Those fields are declared further down but are set during
	 * construction, before any message can be sent.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == nameCheckOkWhat) {
				// Hides the tip only if neither the password nor the nickname field shows an
				// error, so their tips are not cleared by a successful name check.
				if (!passwordInput.hasErrorBackground() && !nicknameInput.hasErrorBackground()) {
					hideTip();
				}
				userNameInput.setErrorBackground(false);
			} else if (msg.what == nameExistsWhat) {
				showMessage("此帐号已存在");
				userNameInput.setErrorBackground(true);
			} else if (msg.what == recommendListWhat) {
				showRecommendDialog((List<String>) msg.obj);
			}
		};
	};

	/**
	 * Everything below runs on a new thread: the name check, then registration. Results go to the
	 * UI through messageHandler and resultHandler. Each resultHandler send is preceded by
	 * removeMessages of the same code, so at most one copy of that code is pending.
	 */
	protected void startToastTimer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				postProgressText(getString(R.string.register_loading));
				CheckUserProtocol checkUserProtocol = new CheckUserProtocol();
				showProgress((ImageView) findViewById(R.id.img_01), completeButton);

				// 检查帐号是否已存在
				nameTaken = checkUserProtocol.isUserExist(RegByUserNameFragment.this.activity, userNameInput.getText(), CheckUserProtocol.CHECK_TYPE_USERNAME);
				// A taken name stops here without registering. The user is told, a suggestion
				// fetch starts with hasFocus true, and progress is hidden before returning.
				if (nameTaken) {
					messageHandler.sendEmptyMessage(nameExistsWhat);
					requestRecommendNames(userNameInput.getText(), true);
					postDismissProgress();
					hideProgress((ImageView) findViewById(R.id.img_01), completeButton);
					return;
				}
				messageHandler.sendEmptyMessage(nameCheckOkWhat);

				RegUserProtocol regUserProtocol = new RegUserProtocol();
				// 注册
				RegisterRecord record = new RegisterRecord();
				record.setRegisterType(1);
				UserData userData = regUserProtocol.register(userNameInput.getText(), genderCode, passwordInput.getText(), nicknameInput.getText(), null, null, null);
				// A null response maps to code 2 and returns early. Every other path falls through
				// to the shared progress cleanup at the end.
				if (userData == null) {
					resultHandler.removeMessages(2);
					resultHandler.sendEmptyMessage(2);
					hideProgress((ImageView) findViewById(R.id.img_01), completeButton);
					postDismissProgress();
					return;
				} else if (userData.getStatus() == 1) {

					// Only the flexo entry flag decides this; the title passed on is read from the
					// same intent.
					if (getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb) {
						LogUtil.debug("DemoDev", "内嵌页注册成功");
						flexoWebHelper.onRegisterSuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
					}
					setUserData(userData);
					resultHandler.removeMessages(0);
					resultHandler.sendEmptyMessage(0);
					ServiceStopHelper.submitTask(new RegisterTraceTask(getActivity(), record));
				} else if (userData.getStatus() == 0) {

					// Known server error codes map to their own resultHandler codes. Any other
					// code falls back to 1 when the server message is empty, or to 101 carrying
					// the message text as msg.obj.
					if (userData.getErrorCode() == 30710 || userData.getErrorCode() == 30501 || userData.getErrorCode() == 20010) {
						resultHandler.removeMessages(9);
						resultHandler.sendEmptyMessage(9);
					} else if (userData.getErrorCode() == 30711) {
						resultHandler.removeMessages(13);
						resultHandler.sendEmptyMessage(13);
					} else if (userData.getErrorCode() == 30713) {
						resultHandler.removeMessages(102);
						resultHandler.sendEmptyMessage(102);
					} else if (userData.getErrorCode() == 30714) {
						resultHandler.removeMessages(16);
						resultHandler.sendEmptyMessage(16);
					} else if (userData.getErrorCode() == 30715) {
						resultHandler.removeMessages(15);
						resultHandler.sendEmptyMessage(15);
					} else if (userData.getErrorCode() == 20022) {
						resultHandler.removeMessages(20);
						resultHandler.sendEmptyMessage(20);
					} else if (TextUtils.isEmpty(userData.getMessage())) {
						resultHandler.removeMessages(1);
						resultHandler.sendEmptyMessage(1);
					} else {
						resultHandler.obtainMessage(101, userData.getMessage()).sendToTarget();
					}

					// Failed attempts are traced with the server error code; successful ones are
					// traced without one.
					record.setErrorCode(userData.getErrorCode());
					ServiceStopHelper.submitTask(new RegisterTraceTask(getActivity(), record));
				} else {
					resultHandler.removeMessages(2);
					resultHandler.sendEmptyMessage(2);
				}
				postDismissProgress();
				hideProgress((ImageView) findViewById(R.id.img_01), completeButton);
			}

		}).start();
	}

	/**
	 * Backs the suggestion list. selectedPosition starts at 0, so the first name is preselected,
	 * and the dialog button applies whichever position is selected.
	 */
	class RecommendNameAdapter extends BaseAdapter {
		List<String> nameList;
		int selectedPosition;

		@Override
		public Object getItem(int position) {
			return getNameAt(position);
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public RecommendNameAdapter(List<String> nameList) {
			super();
			this.nameList = nameList;
		}

		@Override
		public int getCount() {
			return nameList.size();
		}

		public String getNameAt(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView. Every branch below resets the check image and
			// text colour, so a reused row never keeps the previous row's selection state.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.kg_username_recommend_list_item, null);
			}

			TextView name = (TextView) convertView.findViewById(R.id.kg_username_recommond_item_tv);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.kg_username_recommond_item_img);
			// The selected row shows the check image and uses the skin colour; all other rows hide
			// the image and use kg_reg_text_color.
			if (selectedPosition == position) {
				imageView.setVisibility(View.VISIBLE);
				int defaultColor = SkinUtil.getSkinColor(activity);
				name.setTextColor(defaultColor);
			} else {
				imageView.setVisibility(View.GONE);
				name.setTextColor(activity.getResources().getColor(R.color.kg_reg_text_color));
			}
			name.setText(getNameAt(position));
			return convertView;
		}
	}

	private int nameExistsWhat = 21;
	private int recommendListWhat = 22;
	private int nameCheckOkWhat = 23;

	/**
	 * Must run on the UI thread; both callers deliver here through runOnUiThread or the
	 * main-thread handler. Tapping a row only moves the highlight, and the chosen name is written
	 * into the username field only when the dialog button is pressed.
	 */
	private void showRecommendDialog(final List<String> nameList) {

		View view = LayoutInflater.from(activity).inflate(R.layout.kg_username_recommend_list, null);
		final RegByUserNameFragment.RecommendNameAdapter nameListAdapter = new RegByUserNameFragment.RecommendNameAdapter(nameList);
		ListView listView = (ListView) view.findViewById(R.id.kg_username_recommond_item_list);

		listView.setAdapter(nameListAdapter);
		final ListDialog kgBottomDialog = new ListDialog(activity, null);// 创建对话框
		kgBottomDialog.setTitle("您可以选择");
		kgBottomDialog.setButtonText("确定");
		kgBottomDialog.setContentLayout(listView);
		kgBottomDialog.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNameInput.setText(nameList.get(nameListAdapter.getSelectedPosition()));
				kgBottomDialog.dismiss();
				// Selecting a suggestion is traced separately from showing the dialog, which is
				// traced below.
				ServiceStopHelper.submitTask(new TraceTask(getActivity(), TraceEvent.SELECT_SUGGESTION_USER_NAME));
			}
		});
		hideKeyboard(userNameInput);
		kgBottomDialog.showDialog();
		ServiceStopHelper.submitTask(new TraceTask(getActivity(), TraceEvent.SHOW_SUGGESTION_USER_NAME_DIALOG));
		// The item listener is attached after the dialog is shown. It only updates
		// selectedPosition and redraws the rows to move the highlight.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				nameListAdapter.setSelectedPosition(arg2);
				nameListAdapter.notifyDataSetChanged();
			}
		});
	}

}
