/*
 * Drives the login screen: account and password login, QQ and Weibo sign-in, and a dropdown of
 * accounts saved on the device. Password login goes through loginHandler message 1 to loginUser;
 * each UserLoginProtocol result reaches loginResultListener, which saves the account and sends
 * uiHandler message 6 to broadcast success and close, or 3 or 4 on failure. Partner sign-ins end
 * in loginByPartner; a source-3 success also sends LOGIN_PARTNER_FETCH to load the profile, then
 * NOTIFY_FINISH to update avatar and nickname. partnerId, openId, accessToken, nickName and
 * headImagePath carry state between these threads and handlers.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.flexoweb.FlexoWebReporter;
import com.zaltatro.common.flexoweb.impl.FlexoWebReporterImpl;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.action.UserActionType;
import com.zaltatro.common.statistics.action.event.UserActionEvent;
import com.zaltatro.common.statistics.action.event.LoginStartEvent;
import com.zaltatro.common.statistics.action.event.LoginSuccessEvent;
import com.zaltatro.common.statistics.report.ReportEvent;
import com.zaltatro.common.statistics.report.RegisterReportEvent;
import com.zaltatro.common.useraccount.OpenAuthToken;
import com.zaltatro.common.useraccount.UserAccountManager;
import com.zaltatro.common.useraccount.adapter.UserNameAdapter;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.SinaUserInfoProtocol;
import com.zaltatro.common.useraccount.protocol.UserInfoModifyProtocol;
import com.zaltatro.common.useraccount.protocol.UserInfoProtocol;
import com.zaltatro.common.useraccount.protocol.UserLoginProtocol;
import com.zaltatro.common.useraccount.utils.PasswordUtils;
import com.zaltatro.common.utils.AvatarUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.toast.ToastUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.useraccount.event.AccountEvent;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudLoginFragment extends CommonBaseAccountFragment {
	KGInputEditText usernameEdit;//用户名输入框
	KGInputEditText passwordEdit;//密码输入框
	private Button loginButton;//登录
	private Button registerButton;//注册
	private ImageView sinaLoginIcon;//新浪登陆
	private ImageView qqLoginIcon;//QQ登录
	private ImageView weixinLoginIcon;//微信登录图标
	private LinearLayout loadingBar;//显示正在登录进度框
	private LinearLayout refreshBar;//显示刷新的进度框
	private LinearLayout userListLayout;//登录用户列表
	private Tencent tencentApi;//qq 登录api
	Activity hostActivity;//所在Activity

	public static int loginCounter = 0;
	private String accessToken;//第三方token
	private String openId;//第三方登录标记
	private String nickName;//昵称
	private String headImagePath;//用户头像路径
	private String userSignature;//用户介绍

	/**
	 * Passed to subscribers inside AccountEvent(4) so activity results can be forwarded to the QQ
	 * or Weibo SDK chosen by partnerId.
	 */
	private com.zaltatro.common.useraccount.entity.ActivityResultHandler thirdPartyResultListener;//activity结果处理接口

	/**
	 * Maps each saved user name to its last login time in milliseconds; USERS_INFO_PREF_NAME maps
	 * the name to its stored secret and name + "uid" to its uid.
	 */
	private static String USERS_PREF_NAME = "LOGINUSERS"; //用户信息存储文件名称
	private static String USERS_INFO_PREF_NAME = "LOGINUSERSINFO";//用户帐号，密码存储文件名称
	/**
	 * Read from the launching intent and shown on every onResume while non-empty.
	 */
	private String loginToast;//登录模式提示语

	/** 登录页面父layout */
	private View loginView;
	private LoginHandler loginHandler;

	//忘记密码及第三方登录点击监听
	private TextView forgotPasswordText;//忘记密码控件
	private View.OnClickListener forgetPasswordListener = new View.OnClickListener() {//忘记密码监听
		@Override
		public void onClick(View v) {
			ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_FORGOT_LOGINPAGE));
			// Same three-way gate as the other buttons: no network shows a toast, offline mode
			// opens network settings, and only online mode goes on.
			if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
				postToastRes(R.string.kg_no_network);
			} else if (!AccountManager.isOnlineMode()) {
				NetworkUtil.openNetworkSettings(hostActivity);
			} else {
				openOldRetrieveByEmail();
				StatisticsReporter.report(new ReportEvent(getActivity(), 4));
				ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_FIND_MAIL_LOGINPAGE));
			}
		}
	};
	private View.OnClickListener sinaClickListener = new View.OnClickListener() {//新浪登录
		@Override
		public void onClick(View v) {
			ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_LOGINPAGE));
			loginWithSina();
		}
	};
	private View.OnClickListener qqClickListener = new View.OnClickListener() {//qq登录
		@Override
		public void onClick(View v) {
			ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_LOGINPAGE));
			loginWithQq();
		}
	};

	ListView userListView;//进行显示登录的用户列表
	UserNameAdapter userListAdapter;//账户列表adapter

	//新浪，QQ登录模块
	AuthInfo authInfo;//新浪授权信息
	SsoHandler ssoHandler;//新浪登录模块
	FlexoWebReporter flexoWebHelper;

	/**
	 * Parses the QQ reply, saves the token, then logs in as partner 1. A missing key or bad value
	 * returns from the catch before loginByPartner, so no login starts. QqLoginListener.onComplete
	 * has already dismissed progress before this runs.
	 */
	IUiListener qqUiListener = new QqLoginListener(){

		@Override
		protected void onJsonValues(JSONObject values) {
			String access_token = "";
			String openid = "";
			try {
				access_token = values.getString("access_token");
				openid = values.getString("openid");
				long expires_in = values.getLong("expires_in");
				OpenAuthToken oAuthToken = new OpenAuthToken(access_token, openid, expires_in);
				UserAccountManager.saveQqAccount(hostActivity, oAuthToken);
				ServiceStopHelper.submitEvent(new LoginSuccessEvent(hostActivity, 1));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (getActivity() != null && getActivity().getIntent() != null && isFromFlexoWeb) {
				LogUtil.logInfo("PanBC", "内嵌页第三方登录成功");
				flexoWebHelper.reportThirdPartySuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
			}

			loginByPartner(1, openid, access_token);
		}
	};
	/**
	 * Set from the Weibo gender code: "f" gives 0, anything else 1.
	 */
	private int gender = 1;//性别

	/**
	 * Read from the launching intent and forwarded in the success broadcast.
	 */
	private boolean goToCloudKey = false;//登录是否跳转到云key

	/**
	 * Set only when remember-password is on; usernameWatcher restores rememberedPassword when the
	 * typed name equals it.
	 */
	public String rememberedUsername = null;//记住的用户名
	public String rememberedPassword = null;//记住的密码

	/**
	 * Set by loginByPartner when the profile lookup returns code 0; decides whether partner
	 * profile data is fetched and whether a first third-party login is reported.
	 */
	private boolean isNewUser = false;// 标志是否是新用户
	private boolean hasThirdPartyInfo = false;// 标志是否获取到了第三方用户信息
	/**
	 * 1 for QQ, 3 for Weibo, 0 for none; saved across recreation so activity results still reach
	 * the right SDK, and reset to 0 once a successful login is broadcast.
	 */
	private int partnerId = 0;//第三方登录平台id
	private String thirdPartySignature = null;// 第三方用户签名 
	/**
	 * Selects the uid login type in loginUser and in the registration receiver.
	 */
	private boolean isSavedPasswordUsed = false;// 是否使用保存了的密码， 以密码登陆的时候会用到

	boolean isFromFlexoWeb = false;


	/**
	 * Android calls onTextChanged before afterTextChanged, so rememberedPassword is refreshed from
	 * AppStateManager before the comparison. Any other name, including every name when
	 * rememberedUsername is null, empties the password and closes the list.
	 */
	private TextWatcher usernameWatcher = new TextWatcher() {//若用户名被修改了，那么原先自动登录的账号与密码服务的作用就消失了，需要进行清空

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().equals(rememberedUsername)) {//登录用户名以及密码匹配成功
						passwordEdit.setText(rememberedPassword);//自动显示密码
					} else {
						passwordEdit.setText("");//清空密码框
						hideUserList();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {//输入字符前调用

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {//输入字符后调用
					if (!TextUtils.isEmpty(usernameEdit.getText())) {
						usernameEdit.getClearIcon().setVisibility(View.VISIBLE);
					} else {
						usernameEdit.getClearIcon().setVisibility(View.GONE);
					}

					updateArrowVisibility();
					rememberedPassword = AppStateManager.getInstance().getLastPassword();
				}

			};
	/**
	 * Handles two actions: user_login_love logs in with the username and password extras, and the
	 * registration action logs in with the new user's uid and token. The login-success action it
	 * is also registered for matches neither branch.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {//登录广播：注册成功后直接登录，或使用传入的帐号密码登录

				@Override
				public void onReceive(Context context, Intent intent) {
					String username = null;
					String password = null;
					String action = intent.getAction();
					if ("com.zaltatro.playerHD.user_login_love".equals(action)) {//使用广播传入的帐号密码登录
						username = intent.getStringExtra("username");
						password = intent.getStringExtra("password");
						loginWithAccount(username, password);
					} else if (RegBaseFragment.registerSuccessAction.equals(action)) {
						//注册后自动登录，使用注册用户的uid和token直接进行登录
						int uid = RegBaseFragment.currentUser.getUserId();
						String token = RegBaseFragment.currentUser.getToken();
						// Set true right before the check, so the uid login path is used with the
						// registration token.
						isSavedPasswordUsed = true;
						loginErrorMessage = "";
						UserLoginProtocol loginProtocol = new UserLoginProtocol();
						loginProtocol.setLoginListener(loginResultListener);
						if (isSavedPasswordUsed) {
							loginProtocol.login(false, UserLoginProtocol.LOGIN_TYPE_WITH_UID, RegBaseFragment.currentUser.getUsername(),
									"" + uid, token, context);
						}
						showLoggingIn();
					}
				}
			};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		showProgressDialog("登录 onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showProgressDialog("登录 onCreateView");
		View contentView = inflater.inflate(R.layout.login_layout_main, container, false);
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		showProgressDialog("登录 onSaveInstanceState");
		super.onSaveInstanceState(outState);
		outState.putInt("partnerid", partnerId);
	}

	/**
	 * Only writes a debug log line with the lifecycle label; nothing is shown on screen.
	 */
	public void showProgressDialog(String msg) {
		LogUtil.logDebug("torahdialog", msg);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		showProgressDialog("登录 onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the partner so activity results after recreation go to the same SDK.
			partnerId = savedInstanceState.getInt("partnerid", 0);
		}
		// Host comes from MediaActivity.getInstance(), not getActivity(); the later casts to
		// MediaActivity rely on that type.
		hostActivity = MediaActivity.getInstance();

		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", hostActivity);
		findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		setTitleText("登录");
		goToCloudKey = getActivity().getIntent().getBooleanExtra("go_to_cloud_key", false);
		loginToast = getActivity().getIntent().getStringExtra("login_toast");
		// Bound to the host's main looper, so message 1 runs loginUser on the main thread.
		loginHandler = new LoginHandler(hostActivity.getMainLooper());

		loginButton = (Button) findViewById(R.id.love_btn_login);//按钮
		registerButton = (Button) findViewById(R.id.love_btn_register);//注册
		usernameEdit = (KGInputEditText) findViewById(R.id.love_username_edit);// 用户名
		passwordEdit = (KGInputEditText) findViewById(R.id.love_password_edit);// 密码

		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);//登陆进度条
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);//刷新进度条
		userListLayout = (LinearLayout) findViewById(R.id.login_userlist_layout);//登录用户列表
		loginView = findViewById(R.id.login_view);//登录父view

		//新浪,qq登录
		sinaLoginIcon = (ImageView) findViewById(R.id.btn_sina_login);
		qqLoginIcon = (ImageView) findViewById(R.id.btn_qq_login);
		sinaLoginIcon.setOnClickListener(sinaClickListener);
		qqLoginIcon.setOnClickListener(qqClickListener);

		weixinLoginIcon = (ImageView) findViewById(R.id.btn_weixin_login);
		weixinLoginIcon.setVisibility(View.GONE);//隐藏微信登录图标

		//忘记密码
		forgotPasswordText = (TextView) findViewById(R.id.forgotpassword_text);
		forgotPasswordText.setOnClickListener(forgetPasswordListener);
		forgotPasswordText.setText(Html.fromHtml(getString(R.string.love_forgot_password)));

		loadingBar.setVisibility(View.GONE);//初始时进度条都为隐藏
		refreshBar.setVisibility(View.GONE);

		// Retries with whatever the two fields hold now.
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {//用户点击刷新
					@Override
					public void onClick(View v) {
						if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
							postToastRes(R.string.kg_no_network);
						} else if (!AccountManager.isOnlineMode()) {
							NetworkUtil.openNetworkSettings(getActivity());
						} else {
							showLoggingIn();
							String username = usernameEdit.getText().toString();
							String password = passwordEdit.getText().toString();
							loginWithAccount(username, password);
						}
					}
				});

		loginButton.setOnClickListener(new View.OnClickListener() {//用户点击'登录'按钮
					@Override
					public void onClick(View v) {
						ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_LOGIN_LOGINPAGE));
						if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
							postToastRes(R.string.kg_no_network);
						} else if (!AccountManager.isOnlineMode()) {
							NetworkUtil.openNetworkSettings(hostActivity);
						} else {
							String username = usernameEdit.getText().toString();
							String password = passwordEdit.getText().toString();
							// Both fields must be non-empty; the stored partner id is reset to 0
							// for an account login.
							if (username.length() != 0 && password.length() != 0) {
								hideKeyboardFromAppWindow(loginButton);
								loginWithAccount(username, password);
								AppStateManager.getInstance().setLoginPartnerId(0);
							} else {
								postToastRes(R.string.kg_login_info_null);
							}
						}
					}
				});
		registerButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_REGISTER_LOGINPAGE));
						if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
							postToastRes(R.string.kg_no_network);
						} else if (!AccountManager.isOnlineMode()) {
							NetworkUtil.openNetworkSettings(getActivity());
						} else {
							if (getActivity() != null && getActivity().getIntent() != null && isFromFlexoWeb) {
								LogUtil.logInfo("PanBC", "内嵌页点击注册");
								flexoWebHelper.reportRegisterClick(getActivity().getIntent().getStringExtra(
										"title_from_flexoweb_key"));
							}
							// Any exception from reporting or opening the phone verification step
							// is printed and swallowed.
							try {//统计点击
								StatisticsReporter.report(new RegisterReportEvent(1));
								openMobileVerifyStep();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.user_login_success");
		filter.addAction("com.zaltatro.playerHD.user_login_love");
		filter.addAction(registerSuccessAction);
		// From API 33 the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			hostActivity.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			hostActivity.registerReceiver(loginReceiver, filter);
		}

		initQuickLogin();

		// Clearing the name also clears the password and the saved-password flag, so the next
		// login compares the password afresh.
		usernameEdit.getClearIcon().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						usernameEdit.setText("");
						isSavedPasswordUsed = false;
						passwordEdit.setText("");
					}
				});

		initUserList();//初始化用户列表

		usernameEdit.getArrowIcon().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The arrow toggles the saved-account list.
						if (userListLayout.getVisibility() == View.VISIBLE) {
							hideUserList();
						} else {
							startToastTimer();
						}

					}
				});

		// Attached only after initQuickLogin has filled the fields, so that initial setText does
		// not fire the watcher and clear the password.
		usernameEdit.addTextWatcher(usernameWatcher);
		findViewById(R.id.kg_login_title_bar_btn_back).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboardFromAppWindow(loginButton);
						if (getActivity() != null && !getActivity().isFinishing()) {
							// Result 20 is set unless launched from the net list, then a
							// finish_login broadcast carries false.
							if (!getActivity().getIntent().getBooleanExtra("from_net_list", false)) {
								getActivity().setResult(20);
							}
							Intent resultIntent = new Intent("com.zaltatro.playerHD.action.finish_login").putExtra("result_login",
									false);
							sendBroadcast(resultIntent);
							finish();
						}
					}
				});

		thirdPartyResultListener = new com.zaltatro.common.useraccount.entity.ActivityResultHandler() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						// A result with request code 10100 and result code 10101 goes to the QQ
						// SDK's handleLoginData; after that, results go to the SDK matching
						// partnerId.
						if (requestCode == 10100 && resultCode == 10101 && tencentApi != null) {
							tencentApi.handleLoginData(data, qqUiListener);
						}
						if (partnerId == 1 && tencentApi != null) {
							tencentApi.onActivityResult(requestCode, resultCode, data);
						} else if (partnerId == 3 && ssoHandler != null) {
							if (ssoHandler != null) {
								ssoHandler.authorizeCallBack(requestCode, resultCode, data);
							}
						}
					};
				};

		// Posted on the default EventBus so every subscriber to AccountEvent receives
		// thirdPartyResultListener.
		AccountEvent eventAccount = new AccountEvent(4);
		eventAccount.setResultHandler(thirdPartyResultListener);
		EventBus.getDefault().post(eventAccount);

		passwordEdit.getClearIcon().setVisibility(View.GONE);
		flexoWebHelper = new FlexoWebReporterImpl(getActivity());
		if (getActivity() != null && getActivity().getIntent() != null) {
			isFromFlexoWeb = getActivity().getIntent().getBooleanExtra("from_flexoweb_key", false);
		}
	}

	@Override
	public void onResume() {
		showProgressDialog("登录 onResume");
		super.onResume();

		if (!TextUtils.isEmpty(loginToast)) {
			showTip(loginToast);
		}
	}

	/**
	 * Fills the most recent account, then starts QQ or Weibo sign-in at once when
	 * quick_login_from_web_type is "qq" or "sina".
	 */
	private void initQuickLogin() {

		fillLastLoginUser();//填充最近登录的用户信息

		String type = getActivity().getIntent().getStringExtra("quick_login_from_web_type");
		if ("qq".equals(type)) {
			loginWithQq();
		} else if ("sina".equals(type)) {
			loginWithSina();
		}
	}

	/**
	 * Builds the dropdown from at most 10 saved names, newest first. Deleting a row that matches
	 * the current name also empties both fields before the entry is removed from both preference
	 * files and the adapter.
	 */
	private void initUserList() {//初始化用户列表

		userListView = (ListView) findViewById(R.id.login_user_listview);
		final List<String> nameList = getSavedUserNames();//获取本地的用户名

		userListAdapter = new UserNameAdapter(hostActivity, nameList);
		userListAdapter.setOnDeleteClickListener(new UserNameAdapter.OnDeleteClickListener() {
					@Override
					public void onDelete(int position) {
						if (nameList.get(position).equals(usernameEdit.getText() + "")) {
							usernameEdit.setText("");
							passwordEdit.setText("");
						}
						removeSavedUser(userListAdapter.getName(position));
						userListAdapter.removeItem(position);
						updateArrowVisibility();
						updateListLayout();
					}
				});
		userListView.setAdapter(userListAdapter);
		userListView.setSelection(0);

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点击登录列表中账号

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String accountName = userListAdapter.getName(arg2);
						usernameEdit.setText(accountName);
						// The password is set after the name because setting the name fires
						// usernameWatcher, which empties the password unless the name equals
						// rememberedUsername.
						passwordEdit.setText(getSavedPassword(accountName));
						isSavedPasswordUsed = true;
						// While the list is open the arrow click hides it; hideUserList then
						// reapplies the closed state.
						usernameEdit.getArrowIcon().performClick();//模拟点击显示登录用户列表按钮
						hideUserList();
					}
				});
		updateArrowVisibility();
		updateListLayout();
		// updateListLayout shows the layout whenever names exist, so it is hidden again here.
		userListLayout.setVisibility(View.GONE); //默认不显示

	}

	/**
	 * Only opens the saved-account list: flips the arrow icon, shows and resizes the list and
	 * hides the divider.
	 */
	public void startToastTimer() {//展开登录用户列表

		usernameEdit.getArrowIcon().setBackgroundResource(R.drawable.kg_ic_login_names_up);
		userListLayout.setVisibility(View.VISIBLE);

		updateArrowVisibility();
		updateListLayout();
		findViewById(R.id.kg_login_text_divider).setVisibility(View.GONE);

	}

	private void hideUserList() {
		usernameEdit.getArrowIcon().setBackgroundResource(R.drawable.kg_ic_login_names_down);
		userListLayout.setVisibility(View.GONE);
		updateArrowVisibility();
		findViewById(R.id.kg_login_text_divider).setVisibility(View.VISIBLE);
	}

	private void updateArrowVisibility() {//更新是否显示用户列表箭头按钮
		// The arrow shows only when the adapter has at least one name.
		if (userListAdapter.getCount() > 0) {
			usernameEdit.getArrowIcon().setVisibility(View.VISIBLE);
		} else {
			usernameEdit.getArrowIcon().setVisibility(View.GONE);
		}
	}

	private void updateListLayout() {//对用户列表布局

		final LinearLayout.LayoutParams close = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (userListAdapter.getCount() > 0) {//占比窗口大小，重设用户列表布局
			// Height fits three rows plus 3 px: a 48 px row dimension gives 147 px.
			close.height = hostActivity.getResources().getDimensionPixelSize(R.dimen.kg_love_login_list_height) * 3 + 3;
			userListLayout.setVisibility(View.VISIBLE);
		} else if (userListAdapter.getCount() == 0) {
			userListLayout.setVisibility(View.GONE);
		}
		userListLayout.setLayoutParams(close);
	}

	/**
	 * Uses the newest saved name and its stored secret; the clear icon is hidden, and
	 * rememberedUsername is set only when remember-password is on.
	 */
	private void fillLastLoginUser() {
		String lastLoginUserName = "";
		String lastLoginPasswd = "";

		// Each getSavedUserNames call here re-reads and re-sorts the preference file.
		if (getSavedUserNames() != null && getSavedUserNames().size() > 0) {
			lastLoginUserName = getSavedUserNames().get(0);
			lastLoginPasswd = getSavedPassword(lastLoginUserName);
		}

		if (!TextUtils.isEmpty(lastLoginUserName)) {
			usernameEdit.setText(lastLoginUserName);
			usernameEdit.setSelection(lastLoginUserName.length());

			passwordEdit.setText(lastLoginPasswd);

			usernameEdit.getClearIcon().setVisibility(View.GONE);
		}

		if (AppStateManager.getInstance().isRememberPassword()) {
			rememberedUsername = lastLoginUserName;
		}
	}

	/**
	 * Carries the password in the token field of an empty UserData as message 1. removeMessages
	 * drops a request not yet handled, so rapid repeats send only the latest.
	 */
	private void loginWithAccount(String username, String password) {
		loginHandler.removeMessages(1);
		UserData userInfo = UserData.createEmpty();
		userInfo.setToken(password);
		userInfo.setUsername(username);
		loginHandler.obtainMessage(1, userInfo).sendToTarget();
		showLoggingIn();
	}

	/**
	 * Compares the typed password with the stored secret for that name. A match logs in with the
	 * saved uid (0 if none) and the secret, otherwise login uses the name alone. For an unsaved
	 * name the stored value is an empty string.
	 */
	private void loginUser(String username, String password, Context context) {
		loginErrorMessage = "";
		UserLoginProtocol loginProtocol = new UserLoginProtocol();
		loginProtocol.setLoginListener(loginResultListener);
		if (password.equals(getSavedPassword(username))) {
			isSavedPasswordUsed = true;
		} else {
			isSavedPasswordUsed = false;
		}
		if (isSavedPasswordUsed) {
			loginProtocol.login(false, UserLoginProtocol.LOGIN_TYPE_WITH_UID, username, "" + getSavedUid(username), password,
					context);
		} else {
			loginProtocol.login(false, UserLoginProtocol.LOGIN_TYPE_NO_UID, username, "", password, context);
		}
	}

	/**
	 * 恢复登录界面为可操作状态
	 * */
	private void resetLoginViews() {
		refreshBar.setVisibility(View.GONE);
		loginView.setVisibility(View.VISIBLE);

		loginButton.setText(R.string.love_login_btn_login);
		loginButton.setEnabled(true);
		registerButton.setEnabled(true);
		usernameEdit.setEnabled(true);
		passwordEdit.setEnabled(true);
		qqLoginIcon.setEnabled(true);
		sinaLoginIcon.setEnabled(true);
	}

	/**
	 * 登录中显示
	 * */
	final void showLoggingIn() {
		// Disables every input that resetLoginViews re-enables, so the form cannot start another
		// login while one is running.
		loginView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		loginButton.setText("登录中...");
		loginButton.setEnabled(false);
		registerButton.setEnabled(false);
		usernameEdit.setEnabled(false);
		passwordEdit.setEnabled(false);
		qqLoginIcon.setEnabled(false);
		sinaLoginIcon.setEnabled(false);
	}

	/**
	 * Used for message 3 from onLoginFail: swaps the form for the retry bar.
	 */
	private void showRefreshing() {
		loadingBar.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Unregisters from hostActivity, the same context used for registering in
		// onActivityCreated.
		if (loginReceiver != null) {
			hostActivity.unregisterReceiver(loginReceiver);
		}
		super.onDestroy();
	}

	private void hideKeyboardFromAppWindow(View view) {
		InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	private void loginWithSina() {
		if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
			postToastRes(R.string.kg_no_network);
		} else if (!AccountManager.isOnlineMode()) {
			NetworkUtil.openNetworkSettings(hostActivity);
		} else {
			StatisticsReporter.report(new ReportEvent(hostActivity, 3));
			// partnerId is set before authorize so the activity result is routed to ssoHandler,
			// which MediaActivity also holds until a SinaLoginListener callback clears it.
			partnerId = 3;
			authInfo = new AuthInfo(hostActivity, "YOUR_WEIBO_APP_KEY", "http://www.musicapp.example/", "all");
			ssoHandler = new SsoHandler(hostActivity, authInfo);
			((MediaActivity) hostActivity).setSinaSsoHandler(ssoHandler);
			ssoHandler.authorize(new SinaLoginListener());
			ServiceStopHelper.submitEvent(new LoginStartEvent(hostActivity, 2));
		}
	}

	/**
	 * 使用qq进行登陆
	 * */
	private void loginWithQq() {
		if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
			postToastRes(R.string.kg_no_network);
		} else if (!AccountManager.isOnlineMode()) {
			NetworkUtil.openNetworkSettings(hostActivity);
		} else {
			try {
				StatisticsReporter.report(new ReportEvent(hostActivity, 3));
				partnerId = 1;
				// Shows progress when a QQ session is already valid; exceptions from the SDK calls
				// are logged, and the login start event is still submitted.
				if (tencentApi.isSessionValid()) {
					postProgressText("登录中...");
				}
				if (tencentApi != null) {
					tencentApi.login(hostActivity, "all", qqUiListener);
				}
			} catch (Exception e) {// 抓取异常中断登录
				LogUtil.logWarn("testlogin", "QQ登录出现异常+" + e.getMessage());
			}
			ServiceStopHelper.submitEvent(new LoginStartEvent(hostActivity, 1));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		postDismissProgress();
		showProgressDialog("登录 onPause");
	}

	@Override
	public void onStop() {
		showProgressDialog("登录 onStop");
		super.onStop();
	}

	/**
	 * 使用第三方帐号登录
	 */
	private void loginByPartner(int partnerid, final String openid, String access_token) {
		// Stores the partner data in fields, then on a worker thread asks UserInfoProtocol about
		// the openid (code 0 marks a new user) and logs in by openid; the outcome arrives at
		// loginResultListener.
		partnerId = partnerid;
		openId = openid;
		accessToken = access_token;

		showLoggingIn();

		new Thread(new Runnable() {
					public void run() {
						UserInfoProtocol protocol = new UserInfoProtocol();
						UserInfoProtocol.UserInfoResult result = protocol.fetchUserInfo(openId, partnerId);
						if (result.code == 0) {
							isNewUser = true;
						}
						LogUtil.logInfo("test", "partnerid:" + partnerId + " openid:" + openId);
						UserLoginProtocol loginProtocol = new UserLoginProtocol();
						loginProtocol.setLoginListener(loginResultListener);
						loginProtocol.loginWithOpenId(false, openId, partnerId, accessToken, hostActivity);
					};
				}).start();
	}

	/**
	 * QQ登录成功后，使用第三方账号直接登录成功， 进行相关个人信息的获取
	 * */
	private void fetchQqUserInfo() {

		// Asks the QQ SDK for the profile only while the session is valid. The avatar URL is kept
		// only if none is stored, otherwise the stored one wins; the nickname is saved only if the
		// stored one is empty or equals the user name. Completion posts NOTIFY_FINISH; errors and
		// cancels post nothing, so no nickname is pushed.
		try {
			if (tencentApi != null && tencentApi.isSessionValid()) {
				IUiListener listener = new IUiListener() {

							@Override
							public void onError(UiError e) {

							}

							@Override
							public void onComplete(Object response) {
								JSONObject json = (JSONObject) response;
								try {
									if (json.has("figureurl")) {
										headImagePath = json.getString("figureurl");
										if (TextUtils.isEmpty(AppStateManager.getInstance().getUserImageUrl())) {
											AppStateManager.getInstance().setUserImageUrl(headImagePath);
										} else {
											headImagePath = AppStateManager.getInstance().getUserImageUrl();
										}
										LogUtil.logDebug("ImageUrl",headImagePath);
									}
									if (json.has("nickname")) {
										nickName = json.getString("nickname");
										if (TextUtils.isEmpty(AppStateManager.getInstance().getNickName())
												|| AppStateManager.getInstance().getUserName().equals(AppStateManager.getInstance().getNickName())) {
											AppStateManager.getInstance().putString("love_login_nick_name",
													nickName);
											AccountManager.setNickName(nickName);
										}
									}
									LogUtil.logWarn("绑定过酷狗帐号--直接登录成功保存相关信息"
											+ AppStateManager.getInstance().getUserId() + nickName);
									AppStateManager.getInstance().setLoginPartnerId(partnerId);
									
									loginHandler.removeMessages(LoginHandler.NOTIFY_FINISH);
									loginHandler.sendEmptyMessage(LoginHandler.NOTIFY_FINISH);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onCancel() {

							}
						};
				UserInfo userInfo = new UserInfo(hostActivity, tencentApi.getQQToken());
				userInfo.getUserInfo(listener);
			}
		} catch (Exception e) {
			LogUtil.logInfo("腾讯接口获取用户信息异常==" + e.getMessage());
		}

	}

	/**
	 * Written by onLoginError just before message 4 reads it on uiHandler.
	 */
	private String loginErrorMessage = "";//记录登录过程错误信息

	/**
	 * Every success saves the name, the token as the stored secret and the uid, then sends message
	 * 6; source 3 also sends LOGIN_PARTNER_FETCH first.
	 */
	private UserLoginProtocol.LoginListener loginResultListener = new UserLoginProtocol.LoginListener() {
		@Override
		public void onLoginSuccess(UserData userInfo, int source) {
			if (source == 3) { //第三方登陆成功后会进入
				loginHandler.removeMessages(LoginHandler.LOGIN_PARTNER_FETCH);
				loginHandler.sendEmptyMessage(LoginHandler.LOGIN_PARTNER_FETCH);
			}

			// Names without kgopen, or whose login mobile or email equals the typed text, report a
			// success event; the last branch instead turns remember_password on.
			if (!userInfo.getUsername().contains("kgopen")) {//非kgopen帐号
				ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_KUGOU_SUCCESS_LOGINPAGE));

				if (getActivity() != null && getActivity().getIntent() != null && isFromFlexoWeb) {
					LogUtil.logInfo("PanBC", "内嵌页登录成功");
					flexoWebHelper.reportLoginSuccess(getActivity().getIntent().getStringExtra(
							"title_from_flexoweb_key"));
				}
				saveLoginUser(userInfo.getUsername());
				savePasswordAndUid(userInfo.getUsername(), userInfo.getToken(), userInfo.getUserId());
				uiHandler.sendEmptyMessage(6);//保存成功后进入该消息，完成登录流程

			} else if (userInfo.getUsername().contains("kgopen") && !TextUtils.isEmpty(userInfo.getLoginMobile())
					&& userInfo.getLoginMobile().equals(usernameEdit.getText().toString())) {//手机登录模式
				saveLoginUser(userInfo.getUsername());
				savePasswordAndUid(userInfo.getUsername(), userInfo.getToken(), userInfo.getUserId());
				uiHandler.sendEmptyMessage(6);
				ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_KUGOU_SUCCESS_LOGINPAGE));
			} else if (userInfo.getUsername().contains("kgopen") && !TextUtils.isEmpty(userInfo.getLoginEmail())
					&& userInfo.getLoginEmail().equals(usernameEdit.getText().toString())) {//邮箱登录
				saveLoginUser(userInfo.getUsername());
				savePasswordAndUid(userInfo.getUsername(), userInfo.getToken(), userInfo.getUserId());
				uiHandler.sendEmptyMessage(6);
				ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_KUGOU_SUCCESS_LOGINPAGE));
			} else {
				saveLoginUser(userInfo.getUsername());
				savePasswordAndUid(userInfo.getUsername(), userInfo.getToken(), userInfo.getUserId());
				uiHandler.sendEmptyMessage(6);
				AppStateManager.getInstance().putBoolean("remember_password", true);
			}
		}

		@Override
		public void onAutoLogin(boolean isAutoLogin, String username, String password, String uid, String token) {
		}

		@Override
		public void onLoginError(String message) {
			loginErrorMessage = message;
			uiHandler.removeMessages(4);
			uiHandler.obtainMessage(4).sendToTarget();
			ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_KUGOU_FAIL_LOGINPAGE));
		}

		@Override
		public void onLoginFail() {
			uiHandler.removeMessages(3);
			uiHandler.obtainMessage(3).sendToTarget();
			ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_KUGOU_FAIL_LOGINPAGE));
		}
	};

	/**
	 * 3 swaps to the retry bar, 4 shows an error toast and re-enables the form, 6 completes login,
	 * 7 applies the avatar.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					refreshBar.setVisibility(View.VISIBLE);
					showRefreshing();
					break;
				case 4:
					//显示登录错误toast
					if (loginErrorMessage != null && !"".equals(loginErrorMessage)) {
						// Error codes are matched as exact strings; an unknown or empty message
						// falls back to the generic failure text.
						if (loginErrorMessage.equals("invalid username.") || loginErrorMessage.equals("30703")) {//用户名不存在
							postToastRes(R.string.kg_love_login_no_user);
						} else if (loginErrorMessage.equals("30702") || loginErrorMessage.equals("30705")) {//密码错误
							postToastRes(R.string.kg_love_login_fail);
						} else if (loginErrorMessage.equals("30706")) {//登录次数过多
							postToast("登录失败次数太多");
						} else {
							postToastRes(R.string.kg_love_login_fail);
						}
					} else {
						postToastRes(R.string.kg_love_login_fail);
					}
					resetLoginViews();
					break;
				case 6:
					Intent intent = new Intent("com.zaltatro.playerHD.user_login_success");
					// Read into the broadcast before being reset; LOGIN_PARTNER_FETCH copies
					// partnerId into a local, so this reset does not change the value its thread
					// uses.
					intent.putExtra("partnerid", partnerId);
					intent.putExtra("go_to_cloud_key", goToCloudKey);
					partnerId = 0;

					hostActivity.sendBroadcast(intent);

					Activity activity = CloudLoginFragment.this.getActivity();
					if (activity != null) {
						Intent fromIntent = activity.getIntent();
						// Unlike the back button, result 20 is set here only when launched from
						// the net list.
						if (fromIntent != null && fromIntent.getBooleanExtra("from_net_list", false)) {
							activity.setResult(20);
						}
					}
					Intent resultIntent = new Intent("com.zaltatro.playerHD.action.finish_login").putExtra("result_login",
							true);
					sendBroadcast(resultIntent);
					if (activity != null) {
						CloudLoginFragment.this.finish();
					}
					break;
				case 7:
					// Skipped when no avatar URL was obtained.
					if (headImagePath == null) {
						LogUtil.logWarn("headpixPath == null");
						break;
					}
					LogUtil.logWarn("img_path_Update_3rd", headImagePath);
					LogUtil.logWarn("img_path_Update_3rd2", AppStateManager.getInstance().getImagePath(headImagePath));
					AppStateManager.getInstance().setUserImageUrl(headImagePath);
					AvatarUtil.updateAvatar(hostActivity, headImagePath);
					break;
			}
		}
	};

	/**
	 * Base QQ callback: every outcome dismisses progress, and completion casts the reply to
	 * JSONObject for onJsonValues, which qqUiListener overrides.
	 */
	class QqLoginListener implements IUiListener {

		protected void onJsonValues(JSONObject values) {
			postDismissProgress();
		}

		@Override
		public void onError(UiError e) {
			ServiceStopHelper.submitEvent(
					new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_QQ_FAIL_LOGINPAGE));
			postDismissProgress();
			if (!TextUtils.isEmpty(e.errorMessage)) {
				ToastUtils.showToast(hostActivity, e.errorMessage);
			}
		}

		@Override
		public void onCancel() {
			postDismissProgress();
		}

		@Override
		public void onComplete(Object arg0) {
			ServiceStopHelper.submitEvent(
					new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_QQ_SUCCESS_LOGINPAGE));
			postDismissProgress();
			onJsonValues((JSONObject) arg0);
		}
	}

	/**
	 * Bound to the host's main looper: 1 performs account login, LOGIN_PARTNER_FETCH loads the
	 * partner profile on a new thread, NOTIFY_FINISH applies the result.
	 */
	public class LoginHandler extends Handler {//处理帐号登录及第三方登录后的资料获取

		public LoginHandler(Looper loop) {
			super(loop);
		}

		public static final int LOGIN_PARTNER_FETCH = 5;//第三方登录
		public static final int NOTIFY_FINISH = 51;//第三方信息获取完成

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					UserData params = (UserData) msg.obj;
					loginUser(params.getUsername(), params.getToken(), hostActivity);
					break;

				case LOGIN_PARTNER_FETCH:
					// Copied so the worker uses this login's partner even after message 6 resets
					// the field to 0.
					final int loginPartnerId = partnerId;
					new Thread(new Runnable() {
								public void run() {
									AppStateManager.getInstance().setLoginPartnerId(loginPartnerId);
									if (!isNewUser) {// 非新用户且昵称已与用户名不同时，不再获取第三方信息
										if (!AppStateManager.getInstance().getNickName().equals(AppStateManager.getInstance().getUserName())) {
											return;
										}
									}
									// QQ finishes asynchronously in fetchQqUserInfo, Weibo fetches
									// the profile synchronously on this thread, and other ids do
									// nothing; when the check above returns early no NOTIFY_FINISH
									// is sent.
									switch (loginPartnerId) {
										case 1:

											AccountManager.setLoggedIn(true);
											fetchQqUserInfo();
											break;

										case 3:
											SinaUserInfoProtocol sinaUserInfoProtocol = new SinaUserInfoProtocol();
											SinaUserInfoProtocol.SinaUserInfo userInfo = sinaUserInfoProtocol.fetchSinaUserInfo(accessToken, openId);

											headImagePath = userInfo.headPicUrl;
											nickName = userInfo.nickName;
											userSignature = userInfo.signature;

											// Falls back to fallbackNickName when the Weibo
											// profile has no nickname.
											if (nickName == null) {
												nickName = userInfo.fallbackNickName;
											}
											if ("f".equals(userInfo.genderCode)) {
												gender = 0;
											} else {
												gender = 1;
											}
											hasThirdPartyInfo = true;
											thirdPartySignature = userInfo.signature;
											// Same rules as the QQ path: nickname replaced only if
											// empty or equal to the user name, avatar URL kept
											// only if none is stored, signature saved only when
											// non-empty.
											if (TextUtils.isEmpty(AppStateManager.getInstance().getNickName())
													|| AppStateManager.getInstance().getUserName().equals(AppStateManager.getInstance().getNickName())) {
												AppStateManager.getInstance().putString("love_login_nick_name",
														nickName);
												AccountManager.setNickName(nickName);
											}
											if (TextUtils.isEmpty(AppStateManager.getInstance().getUserImageUrl())) {
												AppStateManager.getInstance().putString("user_image_url",
														headImagePath);
												AccountManager.setHeadImageUrl(headImagePath);
											} else {
												headImagePath = AppStateManager.getInstance().getUserImageUrl();
											}
											if (!TextUtils.isEmpty(userSignature)) {
												AppStateManager.getInstance().putString("user_signature",
														userSignature);
											}
											LogUtil.logDebug("ImageUrl",headImagePath);
											AccountManager.setLoggedIn(true);
											loginHandler.removeMessages(LoginHandler.NOTIFY_FINISH);
											loginHandler.sendEmptyMessage(LoginHandler.NOTIFY_FINISH);
											break;
									}
								};
							}).start();
					break;

				// Asks uiHandler to apply the avatar and, for a new user arriving from the
				// embedded web page, reports the first third-party login.
				case NOTIFY_FINISH:
					uiHandler.removeMessages(7);
					uiHandler.sendEmptyMessage(7);
					if (getActivity() != null && getActivity().getIntent() != null && isFromFlexoWeb && isNewUser) {
						LogUtil.logInfo("PanBC", "内嵌页第三方首次登录");
						flexoWebHelper.reportThirdPartyFirstLogin(getActivity().getIntent().getStringExtra(
								"title_from_flexoweb_key"));
					}

					// Pushes the nickname from the work looper through a Handler created per
					// message; an empty nickname skips the call. Result 0 broadcasts the new
					// nickname, 2 sends message 20 to resultHandler, and any other value is
					// logged.
					final Handler modifyUserInforoof = new Handler(getWorkLooper());
					modifyUserInforoof.post(new Runnable() {
								public void run() {
									UserInfoModifyProtocol uprotocol = new UserInfoModifyProtocol();
									HashMap<String, String> info = new HashMap<String, String>();
									info.put("nickname", nickName);
									if (!TextUtils.isEmpty(nickName)) {
										int result = uprotocol.modifyUserInfo(""
												+ AppStateManager.getInstance().getUserId(), info, false);
										if (result == 0) {
											LogUtil.logWarn("login_by_openlat", "UserInfoModifyProtocol--success" + nickName);
											Intent intent = new Intent("com.zaltatro.playerHD.action.user_nickname_update");
											intent.putExtra("nickname", nickName);
											sendBroadcast(intent);
										} else if (result == 2) {
											resultHandler.sendEmptyMessage(20);
										} else {
											LogUtil.logWarn("login_by_openlat", "UserInfoModifyProtocol--failded" + nickName);
										}
									}
								}
							});
					break;

			}
		}
	}

	/**
	 * Stores the current time under the name, so logging in again moves that name to the top of
	 * getSavedUserNames; commit writes synchronously.
	 */
	public static void saveLoginUser(String userName) {
		SharedPreferences usersSp = KGCommonApplication.getInstance().getSharedPreferences(USERS_PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = usersSp.edit();
		prefsPrivateEditor.putLong(userName, System.currentTimeMillis());
		prefsPrivateEditor.commit();
	}

	/**
	 * 按最近登录时间返回本地保存的用户名，最多10个
	 */
	public static List<String> getSavedUserNames() {
		SharedPreferences usersSp = KGCommonApplication.getInstance().getSharedPreferences(USERS_PREF_NAME,
				Context.MODE_PRIVATE);
		Map<String, Long> namesMap = (Map<String, Long>) usersSp.getAll();

		List<Map.Entry<String, Long>> nameEntries = new ArrayList<>(namesMap.entrySet());
		// Sorted by stored time, newest first: times 300, 100, 200 give the order 300, 200, 100.
		Collections.sort(nameEntries, new Comparator<Map.Entry<String, Long>>() {
					@Override
					public int compare(Map.Entry<String, Long> lhs, Map.Entry<String, Long> rhs) {
						return Long.compare(rhs.getValue(), lhs.getValue());
					}
				});

		List<String> nameList = new ArrayList<>();

		// Keeps at most the first 10; an empty file yields an empty list.
		for (int i = 0; i < (nameEntries.size() < 10 ? nameEntries.size() : 10); i++) {
			Map.Entry<String, Long> entry = nameEntries.get(i);
			nameList.add(entry.getKey());
		}
		LogUtil.logInfo(USERS_PREF_NAME, PasswordUtils.mapToString((HashMap<String, Long>) namesMap));
		return nameList;
	}

	/**
	 * Removes the name from the login-time file, and both its secret and its uid key from the info
	 * file.
	 */
	private void removeSavedUser(String name) {

		SharedPreferences usersSp = KGCommonApplication.getInstance().getSharedPreferences(USERS_PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = usersSp.edit();
		prefsPrivateEditor.remove(name);
		prefsPrivateEditor.commit();

		SharedPreferences usersInfoSp = KGCommonApplication.getInstance().getSharedPreferences(USERS_INFO_PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor usersInfoPerfs = usersInfoSp.edit();
		usersInfoPerfs.remove(name);
		usersInfoPerfs.remove(name + "uid");
		usersInfoPerfs.commit();
	}

	/**
	 * Stores whatever is passed as passwd; the success listener passes the login token, which list
	 * selection later puts in the password field so loginUser finds a match and logs in by uid.
	 */
	public static void savePasswordAndUid(String userName, String passwd, int uid) {
		SharedPreferences usersInfoSp = KGCommonApplication.getInstance().getSharedPreferences(USERS_INFO_PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = usersInfoSp.edit();
		prefsPrivateEditor.putString(userName, passwd);
		prefsPrivateEditor.putInt(userName + "uid", uid);
		prefsPrivateEditor.commit();
	}

	/**
	 * 获取本地保存密码
	 * */
	public static String getSavedPassword(String name) {

		// Returns an empty string when nothing is stored for the name.
		SharedPreferences usersInfoSp = KGCommonApplication.getInstance().getSharedPreferences(USERS_INFO_PREF_NAME,
				Context.MODE_PRIVATE);
		String tempString = usersInfoSp.getString(name, "");
		return usersInfoSp.getString(name, "");
	}

	/**
	 * @param name 本地保存的用户名
	 * @return int 本地保存的uid
	 */
	public static int getSavedUid(String name) {

		SharedPreferences usersInfoSp = KGCommonApplication.getInstance().getSharedPreferences(USERS_INFO_PREF_NAME,
				Context.MODE_PRIVATE);
		return usersInfoSp.getInt(name + "uid", 0);//空间名除了账号名外还有uid，内有保存相应对应的uid
	}

	/**
	 * 新浪登录回调
	 * */
	private class SinaLoginListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			((MediaActivity) hostActivity).setSinaSsoHandler(null);
			// Every callback first clears the handler held by MediaActivity. On completion the
			// token is saved only if valid, but login by partner 3 with the Weibo uid as openid
			// goes ahead either way.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");

			LogUtil.logInfo("login", "sina onComplete ");
			Toast.makeText(hostActivity, "登录成功", Toast.LENGTH_LONG).show();
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				UserAccountManager.saveSinaAccount(hostActivity, accessToken, uid);
			}

			loginByPartner(3, uid, token);
			postDismissProgress();
			if (getActivity() != null && getActivity().getIntent() != null && isFromFlexoWeb) {
				LogUtil.logInfo("login", "内嵌页第三方登录成功");
				flexoWebHelper.reportThirdPartySuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
			}
			ServiceStopHelper.submitEvent(new LoginSuccessEvent(hostActivity, 2));
			ServiceStopHelper.submitEvent(new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_SINA_SUCCESS_LOGINPAGE));
		}

		@Override
		public void onCancel() {
			postDismissProgress();
			((MediaActivity) hostActivity).setSinaSsoHandler(null);
			Toast.makeText(hostActivity, "取消授权", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			postDismissProgress();
			((MediaActivity) hostActivity).setSinaSsoHandler(null);
			Toast.makeText(hostActivity, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

}
