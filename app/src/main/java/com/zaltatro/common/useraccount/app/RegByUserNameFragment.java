/*
 * Drives a username registration form: three KGInputEditText fields (name, password, nickname) and
 * two gender checkboxes are checked live as the user types or moves focus, with errors shown
 * through toast helpers and error backgrounds. The submit button, when the network is up, calls
 * validateAndSubmit(true), which re-checks every field in a fixed order and then calls
 * startToastTimer. That method works on a new thread. It asks CheckUserProtocol whether the name
 * exists, then either reports the taken name through handler and fetches suggested names for a
 * picker dialog, or registers through RegUserProtocol and reports the outcome to mainHandler by
 * message id. The listeners, the validator and the background thread all share nameTaken and
 * gender.
 */
package com.zaltatro.common.useraccount.app;

import android.app.Activity;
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

import com.zaltatro.common.R;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.flexoweb.TitleSetter;
import com.zaltatro.common.flexoweb.impl.ActivityTitleSetter;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.record.RegisterRecord;
import com.zaltatro.common.statistics.trace.TraceEvent;
import com.zaltatro.common.statistics.trace.task.RegisterTraceTask;
import com.zaltatro.common.statistics.trace.task.TraceTask;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.CheckUserProtocol;
import com.zaltatro.common.useraccount.protocol.RegUserProtocol;
import com.zaltatro.common.useraccount.utils.InputCheckUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.ListDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses findViewSafe, the toast, keyboard and progress helpers, hostContext and mainHandler from
 * RegBaseFragment. The view lookups in hideProgress need the layout inflated by onCreateView.
 */
public class RegByUserNameFragment extends RegBaseFragment {

	private TitleSetter titleSetter;
	private Button submitButton3;
	/**
	 * Read from the hosting intent in onActivityCreated. When true, a successful registration also
	 * sets the activity title from another intent extra.
	 */
	private boolean fromFlexoWeb = false;

	private KGInputEditText nameInput;
	private KGInputEditText passwordInput;
	private KGInputEditText nickInput;
	private CheckBox maleBox;
	private CheckBox femaleBox;
	private TextView mobileText;
	private TextView maleText;
	private TextView femaleText;

	public static int minNameLength = 4;

	/**
	 * 性别 0-女 1-男
	 */
	int gender = 22;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_reg_username_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Despite its name, hideProgress binds every view and installs every listener. It must run
		// before the back button and timer code below, because both use nameInput.
		hideProgress();

		titleSetter = new ActivityTitleSetter(this.getActivity());

		if (getActivity() != null && getActivity().getIntent() != null) {
			fromFlexoWeb = getActivity().getIntent().getBooleanExtra("from_flexoweb_key", false);
		}
		findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getThemeColor(getActivity()));

		getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(nameInput.getEditText());
				finish();
			}
		});

		// A one-shot Timer opens the keyboard on the name field after 500 ms. The task cancels its
		// own Timer after its single run, so the timer thread does not stay alive.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				showKeyboard(nameInput.getEditText());
				timer.cancel();
			}
		};
		timer.schedule(task, 500);
		toastPaused = true;
		toastCountdown = 0;

	}

	private void hideProgress() {
		setTitleText("酷狗帐号注册");
		setCloseIcon();
		nameInput = (KGInputEditText) findViewSafe(R.id.kg_reg_user_name);
		passwordInput = (KGInputEditText) findViewSafe(R.id.kg_reg_user_pwd);
		nickInput = (KGInputEditText) findViewSafe(R.id.kg_reg_user_nick);
		maleBox = (CheckBox) findViewSafe(R.id.kg_reg_complete_man);
		femaleBox = (CheckBox) findViewSafe(R.id.kg_reg_complete_woman);
		mobileText = (TextView) findViewSafe(R.id.kg_reg_moile);
		submitButton3 = (Button) findViewSafe(R.id.kg_reg_user_complete);

		// Giving the name field focus first means the focused-field stage of validateAndSubmit
		// checks the name until the user moves on.
		nameInput.getEditText().requestFocus();

		maleText = (TextView) findViewSafe(R.id.kg_reg_complete_man_txt);
		femaleText = (TextView) findViewSafe(R.id.kg_reg_complete_woman_txt);

		// Checking one box unchecks the other. That fires the other box's listener with false,
		// which greys its label, so the pair acts like radio buttons. Every change, checked or
		// not, then runs validateAndSubmit(false), which only reports errors and never submits.
		maleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					hideToast();
					femaleBox.setChecked(!isChecked);
					gender = 1;
					maleText.setTextColor(Color.parseColor("#333333"));
				} else {
					maleText.setTextColor(Color.parseColor("#bbbbbb"));
				}
				hideKeyboard(maleText);
				validateAndSubmit(false);
			}
		});

		// Tapping a label calls performClick on its box, which toggles it and fires the box's
		// listener just as a direct tap would.
		femaleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				femaleBox.performClick();
			}
		});

		maleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				maleBox.performClick();
			}
		});

		femaleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					hideToast();
					maleBox.setChecked(!isChecked);
					gender = 0;
					femaleText.setTextColor(Color.parseColor("#333333"));
				} else {
					femaleText.setTextColor(Color.parseColor("#bbbbbb"));
				}
				hideKeyboard(femaleText);
				validateAndSubmit(false);
			}
		});

		// Leaving or entering the name field re-checks a non-empty name so its toast is shown
		// again. An empty name is ignored here and is reported only by validateAndSubmit.
		nameInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {

			@Override
			public void onFocusChanged(View v, boolean hasFocus) {

				if (!TextUtils.isEmpty(nameInput.getText())) {
					if (containsIllegalChars(nameInput.getText())) {
						showToastVisible("账号不能使用：空格、符号等特殊字符");
					} else if (InputCheckUtil.getTextLength(nameInput.getText()) > 20
							|| InputCheckUtil.getTextLength(nameInput.getText()) < 4
							|| isDigitsOnly(nameInput.getText().substring(0, 1))) {
						showToastVisible("请输入4-20位长度的账号,首位非数字");
					}
				}

			}

		});

		// 用户名
		nameInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {

			@Override
			public void onTextChanged(String text) {
				// Any edit clears nameTaken, so a name the server rejected earlier no longer
				// blocks submit. The server check runs again on the next submit.
				nameTaken = false;

				if (!TextUtils.isEmpty(text)) {
					if (containsIllegalChars(text)) {
						showToastVisible("账号不能使用：空格、符号等特殊字符");
						nameInput.setErrorBackground(true);
					} else if (InputCheckUtil.getTextLength(text) > 20 || InputCheckUtil.getTextLength(text) < 4
							|| isDigitsOnly(text.substring(0, 1))) {
						showToastVisible("请输入4-20位长度的账号,首位非数字");
						nameInput.setErrorBackground(true);
					} else {
						nameInput.setErrorBackground(false);
						hideToast();
					}
				} else {
					nameInput.setErrorBackground(false);
					hideToast();
				}

			}
		});

		// 密码输入框获取焦点
		passwordInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {

			@Override
			public void onFocusChanged(View v, boolean hasFocus) {
				// Runs only when both name and password are non-empty. Length uses String.length,
				// so a 5-character password such as abc12 gets the length toast, and so does a
				// 17-character one.
				if (!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
					if (passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6) {
						showToastResVisible(R.string.kg_reg_toast_pwd_err);
					} else if (containsIllegalChars(passwordInput.getText())
							|| InputCheckUtil.hasIllegalPasswordChar(passwordInput.getText())) {
						showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
					}
				}
			}
		});

		passwordInput.setPassword(false);

		// 密码输入框
		passwordInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {

			@Override
			public void onTextChanged(String text) {
				// The clear icon follows whether the field has text. Length is tested before
				// characters, so a 3-character password containing a space reports only the length
				// error.
				if (!TextUtils.isEmpty(text)) {
					passwordInput.showClearIcon();
					if (text.length() > 16 || text.length() < 6) {
						showToastResVisible(R.string.kg_reg_toast_pwd_err);
						passwordInput.setErrorBackground(true);
					} else if (containsIllegalChars(text) || InputCheckUtil.hasIllegalPasswordChar(text)) {
						showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
						passwordInput.setErrorBackground(true);
					} else {
						passwordInput.setErrorBackground(false);
						hideToast();
					}
				} else {
					passwordInput.hideClearIcon();
					passwordInput.setErrorBackground(false);
					hideToast();

				}

			}
		});

		// 昵称输入框获取焦点
		nickInput.setOnFocusChangedListener(new KGInputEditText.OnFocusChangedListener() {

			@Override
			public void onFocusChanged(View v, boolean hasFocus) {
				// Like the password check, this needs a non-empty name as well as a non-empty
				// nickname before it shows the nickname toast.
				if (!TextUtils.isEmpty(nameInput.getText()) && !TextUtils.isEmpty(nickInput.getText())) {
					if (InputCheckUtil.getTextLength(nickInput.getText()) > 20
							|| InputCheckUtil.getTextLength(nickInput.getText()) < 4) {
						showToastResVisible(R.string.kg_reg_toast_nickname_err);
					}
				}
			}
		});

		// 昵称输入框
		nickInput.setOnTextChanged(new KGInputEditText.OnTextChangedListener() {

			@Override
			public void onTextChanged(String text) {

				if (!TextUtils.isEmpty(text)) {
					if (InputCheckUtil.getTextLength(text) > 20 || InputCheckUtil.getTextLength(text) < 4) {
						showToastResVisible(R.string.kg_reg_toast_nickname_err);
						nickInput.setErrorBackground(true);
					} else {
						nickInput.setErrorBackground(false);
						hideToast();
					}
				} else {
					nickInput.setErrorBackground(false);
					hideToast();
				}

			}
		});

		// Tapping this text only closes the fragment through finish(). No form data is kept.
		mobileText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is tested before any validation, so without a connection the user
				// sees only the no-network toast, even when fields are invalid.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					showToastResVisible(R.string.kg_no_network);
				} else {
					validateAndSubmit(true);
				}
			}
		});
	}

	/**
	 * Message ids for handler. A no-argument Handler runs on the looper of the thread that
	 * constructs the fragment, which lets startToastTimer's background thread change views by
	 * sending these ids.
	 */
	private int msgNameTaken = 21;
	private int msgRecommend = 22;
	private int msgCheckDone = 23;
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// After a name is found to be free, the toast is hidden only when password and
			// nickname show no error, so their messages are not wiped. The name's error background
			// is cleared in every case.
			if (msg.what == msgCheckDone) {
				if (!passwordInput.isError() && !nickInput.isError()) {
					hideToast();
				}
				nameInput.setErrorBackground(false);
			} else if (msg.what == msgNameTaken) {
				showToastVisible("此帐号已存在");
				nameInput.setErrorBackground(true);
			} else if (msg.what == msgRecommend) {
				List<String> recommoneds = (List<String>) msg.obj;
				showRecommendDialog(recommoneds);
			}
		}
	};

	/**
	 * Written by the background check in startToastTimer, read by validateAndSubmit and
	 * fetchRecommendNames, and cleared by any edit of the name.
	 */
	boolean nameTaken = false;

	/**
	 * @param submit
	 *            false 只验证；true 验证后提交
	 */
	private void validateAndSubmit(boolean submit) {
		if (nickInput.getEditText().isFocused()) {
			if (InputCheckUtil.getTextLength(nickInput.getText()) > 20
					|| InputCheckUtil.getTextLength(nickInput.getText()) < 4) {
				showToastResVisible(R.string.kg_reg_toast_nickname_err);
				return;
			}

			// With the nickname focused, a missing gender choice is also reported in this first
			// stage, before the full pass.
			if (!maleBox.isChecked() && !femaleBox.isChecked() && (gender != 0 || gender != 1)) {
				showToastResVisible(R.string.kg_reg_toast_no_sex);
				return;
			}
		}

		if (passwordInput.getEditText().isFocused()) {
			if (TextUtils.isEmpty(passwordInput.getText())) {
				showToastResVisible(R.string.kg_reg_toast_pwd_err);
				return;
			} else if (passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6) {
				showToastResVisible(R.string.kg_reg_toast_pwd_err);
				return;
			} else if (containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasIllegalPasswordChar(passwordInput.getText())) {
				showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
				return;
			}
		}

		if (nameInput.getEditText().isFocused()) {
			if (TextUtils.isEmpty(nameInput.getText())) {
				showToastResVisible(R.string.kg_reg_username_null);
				return;
			} else if (containsIllegalChars(nameInput.getText())) {
				showToastVisible("账号不能使用：空格、符号等特殊字符");
				return;
			} else if (InputCheckUtil.getTextLength(nameInput.getText()) > 20
					|| InputCheckUtil.getTextLength(nameInput.getText()) < 4
					|| isDigitsOnly(nameInput.getText().substring(0, 1))) {
				showToastVisible("请输入4-20位长度的账号,首位非数字");
				return;
			}
		}

		// Emptiness is tested before the length and first-character test, so substring(0, 1)
		// always has a character to read. Example: if 9abc is within the length bounds, its
		// leading digit still brings up the 4-20 toast and puts focus back on the name.
		if (TextUtils.isEmpty(nameInput.getText())) {
			showToastResVisible(R.string.kg_reg_username_null);
			nameInput.getEditText().requestFocus();
			nameInput.setErrorBackground(true);
		} else if (containsIllegalChars(nameInput.getText())) {
			showToastVisible("账号不能使用：空格、符号等特殊字符");
			nameInput.getEditText().requestFocus();
			nameInput.setErrorBackground(true);
		} else if (InputCheckUtil.getTextLength(nameInput.getText()) > 20 || InputCheckUtil.getTextLength(nameInput.getText()) < 4
				|| isDigitsOnly(nameInput.getText().substring(0, 1))) {
			showToastVisible("请输入4-20位长度的账号,首位非数字");
			nameInput.getEditText().requestFocus();
			nameInput.setErrorBackground(true);
		} else if (TextUtils.isEmpty(passwordInput.getText())) {
			showToastResVisible(R.string.kg_reg_toast_pwd_err);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
		} else if (passwordInput.getText().length() > 16 || passwordInput.getText().length() < 6) {
			showToastResVisible(R.string.kg_reg_toast_pwd_err);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
		} else if (containsIllegalChars(passwordInput.getText()) || InputCheckUtil.hasIllegalPasswordChar(passwordInput.getText())) {
			showToastResVisible(R.string.kg_reg_toast_pws_err_chart);
			passwordInput.getEditText().requestFocus();
			passwordInput.setErrorBackground(true);
		} else if (TextUtils.isEmpty(nickInput.getText())) {
			showToastResVisible(R.string.kg_reg_toast_no_nickname);
			nickInput.getEditText().requestFocus();
			nickInput.setErrorBackground(true);

		} else if (InputCheckUtil.getTextLength(nickInput.getText()) > 20 || InputCheckUtil.getTextLength(nickInput.getText()) < 4) {
			showToastResVisible(R.string.kg_reg_toast_nickname_err);
			nickInput.getEditText().requestFocus();
			nickInput.setErrorBackground(true);

		} else if (!maleBox.isChecked() && !femaleBox.isChecked() && (gender != 0 || gender != 1)) {
			showToastResVisible(R.string.kg_reg_toast_no_sex);
		} else if (nameTaken) {
			showToastVisible("此帐号已存在");
			nameInput.getEditText().requestFocus();
			nameInput.setErrorBackground(true);

		} else if (submit) {
			nameInput.getEditText().clearFocus();
			nickInput.getEditText().clearFocus();
			passwordInput.getEditText().clearFocus();
			// startToastTimer performs the server check and the registration; it starts no timer.
			startToastTimer();
		}
	}

	/**
	 * Backs the suggested-name picker. selectedIndex starts at 0, so the first name is highlighted
	 * and is chosen if the user confirms without tapping a row.
	 */
	class NameListAdapter extends BaseAdapter {
		List<String> names;
		int selectedIndex;

		public NameListAdapter(List<String> names) {
			this.names = names;
		}

		@Override
		public Object getItem(int index) {
			return getName(index);
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		public String getName(int index) {
			return names.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The id is simply the row position, which is all the item click listener uses.
			return index;
		}

		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			// A recycled row view is reused as is, so getView must reset both the image visibility
			// and the text colour for every row.
			if (view == null) {
				view = LayoutInflater.from(hostContext).inflate(R.layout.kg_username_recommend_list_item, null);
			}

			TextView titleTextView = (TextView) view.findViewById(R.id.kg_username_recommond_item_tv);
			ImageView imageView = (ImageView) view.findViewById(R.id.kg_username_recommond_item_img);

			// Only the selected row shows its image and the theme colour. Every other row goes
			// back to the regular text colour, which clears any highlight left from an earlier
			// selection.
			if (selectedIndex == index) {
				imageView.setVisibility(View.VISIBLE);
				int selectedColor = SkinUtil.getThemeColor(hostContext);
				titleTextView.setTextColor(selectedColor);
			} else {
				imageView.setVisibility(View.GONE);
				titleTextView.setTextColor(hostContext.getResources().getColor(R.color.kg_reg_text_color));
			}
			titleTextView.setText(getName(index));
			return view;
		}
	}

	/**
	 * Runs on its own thread and does nothing unless both checkNameTaken and the shared nameTaken
	 * are true, so an edit that has already cleared nameTaken stops the lookup. A non-empty list
	 * is shown on the UI thread through runOnUiThread, and only while the fragment still has an
	 * activity. A null list, an empty list or a detached fragment shows nothing.
	 */
	private void fetchRecommendNames(final String name, final boolean checkNameTaken) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				CheckUserProtocol checkUserProtocol = new CheckUserProtocol();
				if (checkNameTaken && nameTaken) {
					final List<String> recommoneds = checkUserProtocol.getRecommendNames(hostContext, name, 1);
					final Activity activity = getActivity();
					if (recommoneds != null && recommoneds.size() > 0 && activity != null) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showRecommendDialog(recommoneds);
							}
						});
					}
				}
			}
		}).start();

	}

	/**
	 * Confirming writes the selected name into nameInput. That fires its text listener, which
	 * clears nameTaken and re-validates the new name. Trace events are sent when the dialog opens
	 * and when a name is confirmed.
	 */
	private void showRecommendDialog(final List<String> nameList) {
		View view = LayoutInflater.from(hostContext).inflate(R.layout.kg_username_recommend_list, null);
		final NameListAdapter nameListAdapter = new NameListAdapter(nameList);
		ListView listView = (ListView) view.findViewById(R.id.kg_username_recommond_item_list);
		listView.setAdapter(nameListAdapter);
		final ListDialog kgBottomDialog = new ListDialog(hostContext, null);
		kgBottomDialog.setTitle("您可以选择");
		kgBottomDialog.setButtonText("确定");
		kgBottomDialog.setContentLayout(listView);
		kgBottomDialog.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameInput.setText(nameList.get(nameListAdapter.getSelectedIndex()));
				kgBottomDialog.dismiss();
				ServiceStopHelper.trace(new TraceTask(getActivity(), TraceEvent.SELECT_SUGGESTION_USER_NAME));
			}
		});
		hideKeyboard(nameInput);
		kgBottomDialog.showDialog();
		ServiceStopHelper.trace(new TraceTask(getActivity(), TraceEvent.SHOW_SUGGESTION_USER_NAME_DIALOG));

		// Row taps only move the highlight. The name is applied when the dialog button is pressed,
		// so the user can change the choice several times before confirming.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				nameListAdapter.setSelectedIndex(position);
				nameListAdapter.notifyDataSetChanged();
			}
		});

	}

	private int msgAccountError = 11;
	private int msgNetworkError2 = 12;
	private int msgSexError = 13;
	/**
	 * Runs the registration on a new thread. It first asks whether the name exists, then either
	 * handles the taken name or registers. Work that touches the UI goes through handler,
	 * mainHandler and the post helpers. The progress text is posted first, and each branch below
	 * hides the progress and registering state when it ends.
	 */
	protected void startToastTimer() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				postProgressText(getString(R.string.register_loading));
				final CheckUserProtocol checkUserProtocol = new CheckUserProtocol();
				showRegistering((ImageView)findViewSafe(R.id.img_01),submitButton3);
				// Storing the answer in the shared nameTaken lets a later submit refuse the same
				// name without asking the server again.
				nameTaken = checkUserProtocol.isUserExist(hostContext, nameInput.getText(), CheckUserProtocol.CHECK_TYPE_USERNAME);
				if (nameTaken) {
					handler.sendEmptyMessage(msgNameTaken);
					// Passing true makes fetchRecommendNames depend only on nameTaken, which was
					// just set to true here unless the user edits the name first.
					fetchRecommendNames(nameInput.getText(), true);
					postHideProgress();
					hideRegistering((ImageView)findViewSafe(R.id.img_01),submitButton3);
				} else {
					handler.sendEmptyMessage(msgCheckDone);
					RegUserProtocol regUserProtocol = new RegUserProtocol();

					// The same record is traced on success and, with the server error code added,
					// on a status-0 failure.
					RegisterRecord record = new RegisterRecord();
					record.setRegisterType(1);
					UserData userData = regUserProtocol.register(nameInput.getText(), gender, passwordInput.getText(), nickInput.getText(), null, null, null);
					if (userData == null) {
						// Removing pending messages of an id before sending it leaves only one
						// queued message of that id on mainHandler.
						mainHandler.removeMessages(2);
						mainHandler.sendEmptyMessage(2);
						hideRegistering((ImageView)findViewSafe(R.id.img_01),submitButton3);
						postHideProgress();

					} else {
						// Status 1 stores the user and sends message 0. Status 0 maps the error
						// code to a mainHandler id, falling back to 1 when the server text is empty
						// and to 101 carrying that text otherwise. Any other status is treated
						// like a null result, id 2.
						if (userData.getStatus() == 1) {
							// When opened from the embedded page, the title is taken from the
							// intent extra read here, next to the flag checked in
							// onActivityCreated.
							if (getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb) {
								LogUtil.debug("DevLog", "内嵌页注册成功");
								titleSetter.setTitle(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
							}

							// The user is stored before message 0 is sent, so whatever mainHandler
							// does for id 0 runs after the user is set.
							setCurrentUser(userData);
							mainHandler.removeMessages(0);
							mainHandler.sendEmptyMessage(0);
							ServiceStopHelper.trace(new RegisterTraceTask(getActivity(), record));
						} else if (userData.getStatus() == 0) { // 注册失败
							if (userData.getErrorCode() == 30710 || userData.getErrorCode() == 30501
									|| userData.getErrorCode() == 20010) {
								mainHandler.removeMessages(9);
								mainHandler.sendEmptyMessage(9);
							} else if (userData.getErrorCode() == 30711) {

								mainHandler.removeMessages(13);
								mainHandler.sendEmptyMessage(13);
							} else if (userData.getErrorCode() == 30713) {
								mainHandler.removeMessages(102);
								mainHandler.sendEmptyMessage(102);
							} else if (userData.getErrorCode() == 30714) {
								mainHandler.removeMessages(16);
								mainHandler.sendEmptyMessage(16);
							} else if (userData.getErrorCode() == 30715) {
								mainHandler.removeMessages(15);
								mainHandler.sendEmptyMessage(15);
							} else if (userData.getErrorCode() == 20022) {
								mainHandler.removeMessages(20);
								mainHandler.sendEmptyMessage(20);
							} else if (TextUtils.isEmpty(userData.getMessage())) {
								mainHandler.removeMessages(1);
								mainHandler.sendEmptyMessage(1);
							} else {
								// The server text travels as msg.obj under id 101. Unlike the
								// other ids, earlier 101 messages are not removed first.
								mainHandler.obtainMessage(101, userData.getMessage()).sendToTarget();
							}
							// The error code is attached only on this status-0 path; a success
							// leaves the record without one.
							record.setErrorCode(userData.getErrorCode());
							ServiceStopHelper.trace(new RegisterTraceTask(getActivity(), record));
						} else {
							mainHandler.removeMessages(2);
							mainHandler.sendEmptyMessage(2);
						}
						postHideProgress();
						hideRegistering((ImageView)findViewSafe(R.id.img_01),submitButton3);
					}
				}

			}

		}).start();

	}

}
