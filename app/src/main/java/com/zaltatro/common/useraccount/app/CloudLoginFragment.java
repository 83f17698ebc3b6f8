/*
 * Runs the account login screen: name and password login, QQ and Weibo login through their SDKs,
 * and a list of up to ten saved accounts. A button press queues MSG_LOGIN_START on uiHandler,
 * whose doLogin calls UserLoginProtocol with loginResultListener. The listener posts to
 * resultHandler, which finishes the activity on success, shows a retry bar on failure, or toasts
 * an error. Third-party flows set partnerId and obtain a token, then loginWithThirdParty logs in
 * by open id. Saved accounts live in two SharedPreferences files keyed by user name.
 */
package com.zaltatro.common.useraccount.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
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

import com.zaltatro.common.R;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.KGInputEditText;
import com.zaltatro.common.flexoweb.FlexoWebReporter;
import com.zaltatro.common.flexoweb.impl.FlexoWebReporterImpl;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.action.UserActionType;
import com.zaltatro.common.statistics.action.event.LoginStartEvent;
import com.zaltatro.common.statistics.action.event.LoginSuccessEvent;
import com.zaltatro.common.statistics.action.event.UserActionEvent;
import com.zaltatro.common.statistics.report.RegisterReportEvent;
import com.zaltatro.common.statistics.report.ReportEvent;
import com.zaltatro.common.useraccount.OpenAuthToken;
import com.zaltatro.common.useraccount.UserAccountManager;
import com.zaltatro.common.useraccount.adapter.UserNameAdapter;
import com.zaltatro.common.useraccount.entity.ActivityResultHandler;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.protocol.SinaUserInfoProtocol;
import com.zaltatro.common.useraccount.protocol.UserInfoModifyProtocol;
import com.zaltatro.common.useraccount.protocol.UserInfoProtocol;
import com.zaltatro.common.useraccount.protocol.UserLoginProtocol;
import com.zaltatro.common.useraccount.utils.PasswordUtils;
import com.zaltatro.common.utils.AvatarUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudLoginFragment extends CommonBaseAccountFragment {
	KGInputEditText usernameEdit ; 
	KGInputEditText passwordEdit ; 
	
	private Tencent tencentApi;
	private ImageView sinaLoginButton,qqLoginButton,weixinLoginButton;
	/**
	 * Read from the go_to_cloud_key extra and passed on unchanged in the success broadcast.
	 */
	private boolean goToCloud = false;
	private String openId;
	private String accessToken;
    private LoginMessageHandler uiHandler;
    /**
     * Taken from the login_toast extra. onResume shows it each time the fragment resumes while it
     * is non-empty.
     */
    private String toastMessage;
	
	SsoHandler ssoHandler;
	AuthInfo sinaAuthInfo;
	public static int loginAttemptCount = 0;
	
	/**
	 * lastLoginUser is set by fillLastLoginUser only when remember-password is on. While it is
	 * null, usernameWatcher never matches, so any name change clears the password.
	 */
	public String lastLoginUser = null ;
	public String lastLoginPassword = null;
	/**
	 * Set only when fetchUserInfo returns code 0. It opens the profile fetch in
	 * MSG_FETCH_3RD_USER_INFO and the flexoweb first-login report.
	 */
	private boolean userInfoFetched = false;
	private boolean sinaUserInfoLoaded = false;
	private String sinaSignature = null;
	/**
	 * Profile fields written by the QQ and Weibo profile fetches and read when
	 * MSG_SET_HEADPIX_PATH and MSG_THIRD_USERINFO_FILLED are handled.
	 */
	private String nickName,headPicPath,signature;

	FlexoWebReporter flexoWebReporter;
	/**
	 * Read at the end of onActivityCreated. Every flexoWebReporter call in this class is guarded
	 * by it.
	 */
	boolean fromFlexoWeb = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.login_layout_main, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // partnerId is saved so that, after recreation, the activity-result routing set up in
	    // onActivityCreated still forwards results to the SDK that started the flow.
	    outState.putInt("partnerid", partnerId);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The value is restored only when there is saved state. Otherwise partnerId keeps its
		// initial 0.
		if(savedInstanceState != null) {
		    partnerId = savedInstanceState.getInt("partnerid", 0);
		}
		
		hostActivity = getActivity();
		// One Tencent instance is made per activity creation. QQ login, result forwarding and the
		// QQ profile fetch all use it.
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", hostActivity);
		
		findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getThemeColor(getActivity()));
		
		setTitleText("登录");
		
		goToCloud = getActivity().getIntent().getBooleanExtra(
				"go_to_cloud_key", false);
		toastMessage = getActivity().getIntent().getStringExtra("login_toast");
		
		// Bound to the main looper, so messages sent to it from worker threads are handled on the
		// UI thread.
		uiHandler = new LoginMessageHandler(hostActivity.getMainLooper());
		
		loginButton = (Button) findViewSafe(R.id.love_btn_login);
		registerButton = (Button) findViewSafe(R.id.love_btn_register);
		
        // The register button gets the outlined variant of the rounded theme background, and the
        // layout's padding is kept.
        setViewBackground(registerButton, createRoundButtonBackground(hostActivity, 
                getResources().getDimensionPixelOffset(R.dimen.love_login_btn_radius), true));

		usernameEdit = (KGInputEditText) findViewSafe(R.id.love_username_edit);
		passwordEdit = (KGInputEditText) findViewSafe(R.id.love_password_edit);
		
		loadingBar = (LinearLayout) findViewSafe(R.id.loading_bar);
		refreshBar = (LinearLayout) findViewSafe(R.id.refresh_bar);
		userListLayout = (LinearLayout) findViewSafe(R.id.login_userlist_layout);
		loginView = findViewSafe(R.id.login_view);
		sinaLoginButton = (ImageView) findViewSafe(R.id.btn_sina_login);
		qqLoginButton = (ImageView) findViewSafe(R.id.btn_qq_login);
        sinaLoginButton.setOnClickListener(sinaClickListener);
        qqLoginButton.setOnClickListener(qqClickListener);
        weixinLoginButton =  (ImageView) findViewSafe(R.id.btn_weixin_login);
        weixinLoginButton.setVisibility(View.GONE);
        forgotPasswordText = (TextView) findViewSafe(R.id.forgotpassword_text);
        forgotPasswordText.setOnClickListener(forgotClickListener);
        forgotPasswordText.setText(Html.fromHtml(getString(R.string.love_forgot_password)));
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		
		// Retry logs in again with whatever the two fields hold. Unlike the login button, it does
		// not check for empty values.
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
					showToast(R.string.kg_no_network);
				} else if (!AccountManager.isOnlineMode()) {
					NetworkUtil.showOfflineDialog(getActivity());
				} else {
					showLoggingInState();
					String username = usernameEdit.getText().toString();
					String password = passwordEdit.getText().toString();
					startLogin(username, password);
				}
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserActionEvent event = new UserActionEvent(getActivity(), UserActionType.CLICK_LOGIN_LOGINPAGE);
				ServiceStopHelper.execute(event);
				if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
					showToast(R.string.kg_no_network);
				} else if (!AccountManager.isOnlineMode()) {
					NetworkUtil.showOfflineDialog(hostActivity);
				} else {
					String username = usernameEdit.getText().toString();
					String password = passwordEdit.getText().toString();
					// An empty name or password only shows a toast, and nothing is queued.
					if(username.length() == 0 || password.length() == 0) {
						showToast(R.string.kg_login_info_null);
					} else {
						// startLogin only queues a message on the main looper, so
						// setLoginPartnerId(0) runs before doLogin does.
						hideSoftInput3(loginButton);
						startLogin(username, password);
						AppStateManager.getInstance().setLoginPartnerId(0);
					}
				}
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				UserActionEvent event = new UserActionEvent(getActivity(), UserActionType.CLICK_REGISTER_LOGINPAGE);
				ServiceStopHelper.execute(event);
				
				if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
					showToast(R.string.kg_no_network);
				} else if (!AccountManager.isOnlineMode()) {
					NetworkUtil.showOfflineDialog(getActivity());
				} else {
				    // The register click is reported to flexoweb with the page title only when the
				    // screen was opened from flexoweb.
				    if (getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb) {
				    	LogUtil.logInfo("FlexoWebLogin", "内嵌页点击注册");
				    	flexoWebReporter.reportRegisterClick(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
				    }
					// An exception from reporting or from opening registration is printed, and the
					// login screen stays as it is.
					try {
						RegisterReportEvent statisticsEvent = new RegisterReportEvent(1);
						StatisticsReporter.report(statisticsEvent);
						openRegByMobileVerify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
        // Listens for login requests sent by other screens and for registration success. On API 33
        // and later the receiver is registered as not exported. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.user_login_success");
        filter.addAction("com.zaltatro.playerHD.user_login_love");
        filter.addAction(RegBaseFragment.registerSuccessAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hostActivity.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            hostActivity.registerReceiver(loginReceiver, filter);
        }
		
		// initQuickLogin fills in the last user before usernameWatcher is attached below, so that
		// first fill does not trigger the watcher's password reset.
		initQuickLogin();
		
		usernameEdit.getClearIcon().setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the name also clears the password and drops the saved-account flag. doLogin
			// recomputes that flag anyway from the password it is given.
			usernameEdit.setText("");
			usedSavedAccount = false;
			passwordEdit.setText("");
		}
			
		});
		
		initUserList();
		
		usernameEdit.getArrowIcon().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(userListLayout.getVisibility() == View.VISIBLE) {
					hideUserList();
				} else {
					showUserList();
				}
			}
			
		});
		
		usernameEdit.addTextWatcher(usernameWatcher);
		
		// On back, result 20 is set only when from_net_list is absent or false. The success path
		// does the reverse. A finish_login intent with result_login false is sent before the
		// activity finishes.
		findViewSafe(R.id.kg_login_title_bar_btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideSoftInput3(loginButton);
						if (!getActivity().getIntent().getBooleanExtra(
								"from_net_list", false)) {
							getActivity().setResult(20);
						}
						Intent serviceIntent = new Intent(
								"com.zaltatro.playerHD.action.finish_login")
								.putExtra(
										"result_login",
										false);
						sendIntent(serviceIntent);
						getActivity().finish();
					}
				});
		
		// Routes activity results to the SDKs. A result with request 10100 and result 10101 goes
		// to handleLoginData with qqLoginListener. Then partnerId 1 forwards the result to the
		// Tencent instance and partnerId 3 forwards it to the Weibo SsoHandler. Any other partner
		// id gets no further forwarding.
		activityResultCallback = new ActivityResultHandler() {

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				if (requestCode == 10100
						&& resultCode == 10101) {
					if (tencentApi != null) {
						tencentApi
								.handleLoginData(data, qqLoginListener);
					}
				}

				// 以下为平台登陆新浪、腾讯回调(手动登陆),只需调用相应平台登陆实例即可,新浪调用ssoHandler,腾讯调用tencentApi

				if (partnerId == 1) {
					if (tencentApi != null) {
						tencentApi.onActivityResult(requestCode,
								resultCode, data);
					}
				} else if (partnerId == 3) {
					if (null != ssoHandler) {
						if(ssoHandler != null) {
							ssoHandler.authorizeCallBack(requestCode,
									resultCode, data);
						}
					}
				}
			}

		};

		((KgUserLoginAndRegActivity)getActivity()).setActivityResultHandler(activityResultCallback);
		passwordEdit.getClearIcon().setVisibility(View.GONE);
		flexoWebReporter = new FlexoWebReporterImpl(getActivity());
		if (getActivity() != null && getActivity().getIntent() != null) {
		    // When there is no activity or intent, fromFlexoWeb keeps its default false.
		    fromFlexoWeb = getActivity().getIntent().getBooleanExtra("from_flexoweb_key", false);
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (!TextUtils.isEmpty(toastMessage)) {
	        showToast(toastMessage);
	    }
	}
	
	private static String loginUsersPrefName = "LOGINUSERS";
	private static String loginUserInfoPrefName = "LOGINUSERSINFO";
	
	private LinearLayout userListLayout;
	
	private LinearLayout refreshBar;
	
	private View loginView;
	
	 /**
	  * setBackgroundDrawable can replace a view's padding with the drawable's own padding. The
	  * four saved values are written back so the layout's insets stay the same.
	  */
	 private void setViewBackground(View view, Drawable drawable) {        
	    int left = view.getPaddingLeft();
         int top = view.getPaddingTop();
         int right = view.getPaddingRight();
         int bottom = view.getPaddingBottom();

         view.setBackgroundDrawable(drawable);

         view.setPadding(left, top, right, bottom);
	 }
	  
	 /**
	  * Builds a rounded shape in the theme colour, with angle as the corner radius in pixels. With
	  * isStroke the normal state is a transparent fill with a 2 px outline; otherwise it is a
	  * solid fill. Both shapes go to DrawableUtil.createSelector, plain shape first and layered
	  * shape second.
	  */
	 public static Drawable createRoundButtonBackground(Context context,
	                int angle, boolean isStroke) {        
	            int defaultColor = SkinUtil.getThemeColor(context);
	            int pressedColor = defaultColor;

	            GradientDrawable defaultDrawable = new GradientDrawable();
	            defaultDrawable.setCornerRadius(angle);
	            if (isStroke) {
	                defaultDrawable.setColor(Color.TRANSPARENT);
	                defaultDrawable.setStroke(2, defaultColor);
	            } else
	                defaultDrawable.setColor(defaultColor);

	            GradientDrawable sd = new GradientDrawable();
	            sd.setCornerRadius(angle);
	            sd.setColor(pressedColor);
	            // The pressed layer puts a solid fill of the same colour over the normal shape, so
	            // an outlined button looks filled while pressed.
	            LayerDrawable pressedDrawable = new LayerDrawable(
	                        new Drawable[] { defaultDrawable, sd });

	            return DrawableUtil
	                        .createSelector(defaultDrawable, pressedDrawable);
	 }

	/**
	 * After filling in the last user, a quick_login_from_web_type extra of qq or sina starts that
	 * SDK login at once. Any other value starts nothing.
	 */
	private void initQuickLogin() {
		fillLastLoginUser();
        String s = getActivity().getIntent().getStringExtra("quick_login_from_web_type");
        if("qq".equals(s)) {
        	startQqLogin();
        } else if("sina".equals(s)) {
        	startSinaLogin();
        }
    }
	

	UserNameAdapter userListAdapter ;
	ListView userListView;
	
	private void initUserList() {
		userListView = (ListView) findViewSafe(R.id.login_user_listview);
		
		 // Names are read once from preferences. Later deletions update the adapter and the
		 // preferences, not this list.
		 final List<String> nameList = getLoginUserNames();
		 userListAdapter = new UserNameAdapter(hostActivity, nameList);
		 userListAdapter.setOnDeleteClickListener(new UserNameAdapter.OnDeleteClickListener() {
			@Override
			public void onDelete(int index) {
				 // Concatenating with an empty string turns the field's text into a String, so
				 // equals compares content. When the current name is deleted, both fields are
				 // cleared.
				 if(nameList.get(index).equals("" + usernameEdit.getText())) {
					 usernameEdit.setText("");
					 passwordEdit.setText("");
				 }
				 // The entry is removed from both preference files and from the adapter. The arrow
				 // and the list size are then refreshed, and the list is hidden once the last name
				 // is gone.
				 removeLoginUser(userListAdapter.getName(index));
				 userListAdapter.removeItem(index);
				 
				 updateArrowIcon();
				 updateUserListLayout();
			}
		 });
		 userListView.setAdapter(userListAdapter);					
		 userListView.setSelection(0);
		 userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String username = userListAdapter.getName(position);
				// The name is set before the password because usernameWatcher clears the password
				// for any name other than lastLoginUser. Filling the password afterwards keeps the
				// saved value.
				usernameEdit.setText(username);
				passwordEdit.setText(getSavedPassword(username));
				usedSavedAccount = true;
				// performClick runs the arrow listener, which toggles the list. hideUserList then
				// leaves it collapsed whatever the toggle did.
				usernameEdit.getArrowIcon().performClick();
				hideUserList();
			}
		 });
		 
		 updateArrowIcon();
		 updateUserListLayout();

		 // updateUserListLayout shows the list whenever names exist, so it is hidden again here
		 // and the screen opens with it collapsed.
		 userListLayout.setVisibility(View.GONE);
	}

	public void showUserList() {
		 // The arrow is switched to its up state together with the list. updateUserListLayout then
		 // sets the list height and visibility for the current count.
		 usernameEdit.getArrowIcon().setBackgroundResource(R.drawable.kg_ic_login_names_up);
		 userListLayout.setVisibility(View.VISIBLE);
		 
		 updateArrowIcon();
		 updateUserListLayout();
		 
		 findViewSafe(R.id.kg_login_text_divider).setVisibility(View.GONE);
	}
	
	private void hideUserList() {
		 usernameEdit.getArrowIcon().setBackgroundResource(R.drawable.kg_ic_login_names_down);
		 userListLayout.setVisibility(View.GONE);
		 
		 updateArrowIcon();
		 
		 findViewSafe(R.id.kg_login_text_divider).setVisibility(View.VISIBLE);
	}
	
	private void updateArrowIcon() {
		// The arrow is only offered when at least one saved name exists.
		if(userListAdapter.getCount() > 0) {
			usernameEdit.getArrowIcon().setVisibility(View.VISIBLE);
		} else {
			usernameEdit.getArrowIcon().setVisibility(View.GONE);
		}
	}

	private void updateUserListLayout() {
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		if(userListAdapter.getCount() > 0) {
			
			// With names present the list is fixed at three rows plus 3 px, whatever the count.
			// For example, a 48 px row dimension gives 147 px. With no names the params stay
			// MATCH_PARENT by WRAP_CONTENT and the list is hidden.
			lp.height = hostActivity.getResources().getDimensionPixelSize(R.dimen.kg_love_login_list_height) * 3
					+ 3;
			
			userListLayout.setVisibility(View.VISIBLE);
		} else if (userListAdapter.getCount() == 0) {
			userListLayout.setVisibility(View.GONE);
		}
		userListLayout.setLayoutParams(lp);
	}

	private void fillLastLoginUser() {
		String lastLoginUserName = "";
		String lastLoginPasswd = "";
		// getLoginUserNames sorts newest first, so index 0 is the most recent login. Its stored
		// value, the token saved at login, fills the password field.
		if(getLoginUserNames() != null && getLoginUserNames().size() > 0) {
			lastLoginUserName = getLoginUserNames().get(0);
			lastLoginPasswd = getSavedPassword(lastLoginUserName);
		}
		if (!TextUtils.isEmpty(lastLoginUserName)) {
			usernameEdit.setText(lastLoginUserName);
			usernameEdit.setSelection(lastLoginUserName.length());
			passwordEdit.setText(lastLoginPasswd);	
			usernameEdit.getClearIcon().setVisibility(View.GONE);
		}
		// 记录上次登录用户，为检测用户输入用户名和上次登录用户相同，自动填充密码的操作
		if (AppStateManager.getInstance().isRememberPassword()) {
			lastLoginUser = lastLoginUserName;
		}		
	}
	
	/**
	 * Packs the name and password, as token, into a UserData and queues it. Removing any pending
	 * MSG_LOGIN_START first means only the latest request is handled. The form is disabled at
	 * once.
	 */
	private void startLogin(String username, String password) {
		uiHandler.removeMessages(LoginMessageHandler.MSG_LOGIN_START);
		UserData info = UserData.createEmpty();
		info.setToken(password);
		info.setUsername(username);
		uiHandler.obtainMessage(LoginMessageHandler.MSG_LOGIN_START, info).sendToTarget();
		showLoggingInState();
	}
	
	private boolean usedSavedAccount = false;
	
	/**
	 * If the given password equals the value stored for that name, which is the token saved by
	 * saveLoginUserInfo, the login uses LOGIN_TYPE_WITH_UID and the saved uid. Otherwise it uses
	 * LOGIN_TYPE_NO_UID with an empty uid. Results come back through loginResultListener.
	 */
	private void doLogin(String username, String password, Context context) {
		// The error is cleared first so that a message from an earlier attempt is not shown for
		// this one.
		loginError = "";
		UserLoginProtocol userLogin = new UserLoginProtocol();
		userLogin.setLoginListener(loginResultListener);
		
		if (password.equals(getSavedPassword(username))){
			usedSavedAccount = true;
		} else {
			usedSavedAccount = false;
		}
		
		if (usedSavedAccount){
			userLogin.login(false, UserLoginProtocol.LOGIN_TYPE_WITH_UID, username, "" + getSavedUid(username), 
					password, context);			
		} else {
			userLogin.login(false, UserLoginProtocol.LOGIN_TYPE_NO_UID, username, "", 
					password, context);		
		}
	}
	
	
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			String action = intent.getAction();
			// A login request from another screen goes through the same queued path as the login
			// button, using the username and password extras.
			if ("com.zaltatro.playerHD.user_login_love".equals(action)) {
				String username = intent
						.getStringExtra("username");
				String password = intent
						.getStringExtra("password");
				startLogin(username, password);
			}
			else if (RegBaseFragment.registerSuccessAction.equals(action)){
				// After registration, the login uses the uid and token that the registration flow
				// left in RegBaseFragment.currentUser, with LOGIN_TYPE_WITH_UID.
				int uid = RegBaseFragment.currentUser.getUserId();
				String token = RegBaseFragment.currentUser.getToken();
				usedSavedAccount = true;
				loginError = "";
				UserLoginProtocol userLogin = new UserLoginProtocol();
				userLogin.setLoginListener(loginResultListener);
								
				if (usedSavedAccount) {
					userLogin.login(false,
							UserLoginProtocol.LOGIN_TYPE_WITH_UID,
							RegBaseFragment.currentUser.getUsername(), "" + uid, token, context);
				}
				showLoggingInState();
				
			}
		}
	};

	private String loginError = "";
	/**
	 * Each outcome is forwarded to resultHandler as a message instead of touching views directly.
	 * Each callback also reports a user-action event.
	 */
	private UserLoginProtocol.LoginListener loginResultListener = new UserLoginProtocol.LoginListener() {

		@Override
		public void onLoginSuccess(UserData user, int loginerId) {
			// Only a loginerId of 3 queues the partner profile fetch on uiHandler.
			if (loginerId == 3) {
				uiHandler.removeMessages(LoginMessageHandler.MSG_FETCH_3RD_USER_INFO);
				uiHandler.sendEmptyMessage(LoginMessageHandler.MSG_FETCH_3RD_USER_INFO);
			}
			// Every branch records the login time, saves the name with its token and uid, and
			// sends MSG_ENTER_CLOUD. Names without kgopen also report a success event and, when
			// opened from flexoweb, a flexoweb success.
			if (!user.getUsername().contains("kgopen")) {
				UserActionEvent event = new UserActionEvent(getActivity(),
						UserActionType.CLICK_KUGOU_SUCCESS_LOGINPAGE);
				ServiceStopHelper.execute(event);
                
		        // flexoweb  登陆成功埋点
		        if (getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb) {
		            LogUtil.logInfo("FlexoWebLogin", "内嵌页登录成功");
		            flexoWebReporter.reportLoginSuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
		        }
				
				CloudLoginFragment.recordLoginTime(user.getUsername());
				CloudLoginFragment.saveLoginUserInfo(user.getUsername(), user.getToken(), user.getUserId());
				resultHandler.sendEmptyMessage(MSG_ENTER_CLOUD);
			} else if (user.getUsername().contains("kgopen") && !TextUtils.isEmpty(user.getLoginMobile()) && user.getLoginMobile().equals(usernameEdit.getText().toString())) {
				CloudLoginFragment.recordLoginTime(user.getUsername());
				CloudLoginFragment.saveLoginUserInfo(user.getUsername(), user.getToken(), user.getUserId());
				resultHandler.sendEmptyMessage(MSG_ENTER_CLOUD);
				UserActionEvent event = new UserActionEvent(getActivity(),
						UserActionType.CLICK_KUGOU_SUCCESS_LOGINPAGE);
				ServiceStopHelper.execute(event);
			} else if (user.getUsername().contains("kgopen") && !TextUtils.isEmpty(user.getLoginEmail()) && user.getLoginEmail().equals(usernameEdit.getText().toString())){
				CloudLoginFragment.recordLoginTime(user.getUsername());
				CloudLoginFragment.saveLoginUserInfo(user.getUsername(), user.getToken(), user.getUserId());
				resultHandler.sendEmptyMessage(MSG_ENTER_CLOUD);
				UserActionEvent event = new UserActionEvent(getActivity(),
						UserActionType.CLICK_KUGOU_SUCCESS_LOGINPAGE);
				ServiceStopHelper.execute(event);
			}else {
				CloudLoginFragment.recordLoginTime(user.getUsername());
				CloudLoginFragment.saveLoginUserInfo(user.getUsername(), user.getToken(), user.getUserId());
				resultHandler.sendEmptyMessage(MSG_ENTER_CLOUD);
				AppStateManager.getInstance().setOpenLogin(true);
			}
			
		}

		@Override
		public void onLoginFail() {
			// Any pending failure message is removed first, so repeated failures show the retry
			// bar once.
			resultHandler.removeMessages(MSG_LOGIN_FAIL);
			resultHandler.obtainMessage(MSG_LOGIN_FAIL).sendToTarget();
			UserActionEvent event = new UserActionEvent(getActivity(),
					UserActionType.CLICK_KUGOU_FAIL_LOGINPAGE);
			ServiceStopHelper.execute(event);
		}

		@Override
		public void onAutoLogin(boolean isAutoLogin, String username,
				String password, String uid, String token) {
		}

		@Override
		public void onLoginError(String error) {
			// The error is stored before the message is sent, because the MSG_LOGIN_ERROR handling
			// reads it from this field.
			loginError = error;
			resultHandler.removeMessages(MSG_LOGIN_ERROR);
			resultHandler.obtainMessage(MSG_LOGIN_ERROR).sendToTarget();
			UserActionEvent event = new UserActionEvent(getActivity(),
					UserActionType.CLICK_KUGOU_FAIL_LOGINPAGE);
			ServiceStopHelper.execute(event);
		}

	};

	/**
	 * Codes for resultHandler. They are a separate set from the LoginMessageHandler codes, because
	 * each handler only sees its own messages.
	 */
	static final int MSG_ENTER_CLOUD = 6;
	static final int MSG_LOGIN_ERROR = 4;
	static final int MSG_LOGIN_FAIL = 3;
	static final int MSG_SET_HEADPIX_PATH = 7;
	
	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ENTER_CLOUD:
				Intent loginIntent = new Intent(
						"com.zaltatro.playerHD.user_login_success");
				// partnerId is copied into the broadcast before it is reset to 0, so the receiver
				// sees which partner logged in while this fragment starts clean.
				loginIntent.putExtra("partnerid", partnerId);
				loginIntent.putExtra("go_to_cloud_key",
						goToCloud);
				partnerId = 0;
				hostActivity.sendBroadcast(loginIntent);
				// Result 20 is set on success only when from_net_list is true. A finish_login
				// intent with result_login true follows, and then the activity finishes.
				if (getActivity().getIntent().getBooleanExtra(
						"from_net_list", false)) {
					getActivity().setResult(20);
				}
				Intent serviceIntent = new Intent(
						"com.zaltatro.playerHD.action.finish_login")
						.putExtra("result_login", true);
				sendIntent(serviceIntent);
				getActivity().finish();
				break;
			case MSG_LOGIN_FAIL:
				// A failure hides the form and shows only the retry bar. The form stays disabled
				// until retry or an error resets it.
				refreshBar.setVisibility(View.VISIBLE);
				showRefreshState();
				break;
			case MSG_LOGIN_ERROR:
				// For example, "30706" shows the too-many-failures toast, and "30703" or "invalid
				// username." shows the no-user text. An empty or unmatched error falls back to the
				// generic failure text. The form is then re-enabled.
				if (loginError != null && !"".equals(loginError)) {
					if (loginError.equals("invalid username.")
							|| loginError.equals("30703")) {
						showToast(R.string.kg_love_login_no_user);
					} else if (loginError.equals("30702")
							|| loginError.equals("30705")) {
						showToast(R.string.kg_love_login_fail);
					} else if (loginError.equals("30706")) {
						showToast("登录失败次数太多");
					} else {
						showToast(R.string.kg_love_login_fail);
					}
				} else {
					showToast(R.string.kg_love_login_fail);
				}
				resetLoginViews();
				break;
			case MSG_SET_HEADPIX_PATH : {
                // When a profile image path was found, it becomes the stored user image URL and
                // the avatar is refreshed.
                if(headPicPath == null){
                    LogUtil.logError("headpixPath == null");
                }else{
                    LogUtil.logError("img_path_Update_3rd" , headPicPath);
                    LogUtil.logError("img_path_Update_3rd2" , AppStateManager.getInstance().getImagePath(
                            headPicPath));
                    AppStateManager.getInstance().setUserImageUrl(headPicPath);
                    AvatarUtil.updateAvatar(hostActivity, headPicPath);
                }
			    break;
			}
			}
		}

	};

	/**
	 * Undoes showLoggingInState: hides the retry bar, restores the button label and re-enables
	 * every input and button.
	 */
	private void resetLoginViews() {
		refreshBar.setVisibility(View.GONE);
		loginView.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.love_login_btn_login);
		loginButton.setEnabled(true);
		registerButton.setEnabled(true);
		usernameEdit.setEnabled(true);
		passwordEdit.setEnabled(true);
		qqLoginButton.setEnabled(true);
		sinaLoginButton.setEnabled(true);

	}

	/**
	 * Disables every input and both third-party buttons while a login is in flight, so no second
	 * login can start from the form.
	 */
	final void showLoggingInState() {
		loginView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		loginButton.setText("登录中...");
		loginButton.setEnabled(false);
		registerButton.setEnabled(false);
		usernameEdit.setEnabled(false);
		passwordEdit.setEnabled(false);
		qqLoginButton.setEnabled(false);
		sinaLoginButton.setEnabled(false);
	}

	/**
	 * Leaves only the retry bar visible, whose button starts the login again.
	 */
	private void showRefreshState() {
		loadingBar.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
		refreshBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		if (loginReceiver != null) {
			// The receiver registered in onActivityCreated is removed here, before the superclass
			// teardown.
			hostActivity.unregisterReceiver(loginReceiver);
		}

		super.onDestroy();
	}

	private void hideSoftInput3(View view) {
		InputMethodManager imm = (InputMethodManager) hostActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view only needs to be attached to the same window
		// as the keyboard.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}
	
	private TextWatcher usernameWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// TextWatcher calls onTextChanged before afterTextChanged, so lastLoginPassword has
			// already been refreshed here. Any other name clears the password and collapses the
			// list.
			if (s.toString().equals(lastLoginUser)) {
				passwordEdit.setText(lastLoginPassword);
			} else {
				passwordEdit.setText("");
				hideUserList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
				// The clear icon is shown only while the name field has text, and the arrow is
				// refreshed for the saved-name count.
				if(!TextUtils.isEmpty(usernameEdit.getText())){
					usernameEdit.getClearIcon().setVisibility(View.VISIBLE);
				}
				else{
					usernameEdit.getClearIcon().setVisibility(View.GONE);
				}
				updateArrowIcon();
				lastLoginPassword = AppStateManager.getInstance().getLastPassword();
		}
	};
	
	
	private View.OnClickListener sinaClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserActionEvent event = new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_LOGINPAGE);
			ServiceStopHelper.execute(event);
			// Both third-party buttons report the same click event before starting their own flow.
			startSinaLogin();
		}
		
	};
	
	private View.OnClickListener qqClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserActionEvent event = new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_LOGINPAGE);
			ServiceStopHelper.execute(event);
			startQqLogin();
		}
		
	};
	
	private View.OnClickListener forgotClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			UserActionEvent event = new UserActionEvent(getActivity(), UserActionType.CLICK_FORGOT_LOGINPAGE);
			ServiceStopHelper.execute(event);
			// Forgot-password checks for a network and online mode like the other buttons before
			// opening retrieval by email and reporting events.
			if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
				showToast(R.string.kg_no_network);
			} else if (!AccountManager.isOnlineMode()) {
				NetworkUtil.showOfflineDialog(hostActivity);
			}else{
				openOldRetrieveByEmail();
				StatisticsReporter.report(new ReportEvent(getActivity(), 4));
			    UserActionEvent findmailevent = new UserActionEvent(getActivity(), UserActionType.CLICK_FIND_MAIL_LOGINPAGE);
				ServiceStopHelper.execute(findmailevent);
			}
		}
		
	};

	private void startSinaLogin() {
		if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
			showToast(R.string.kg_no_network);
		} else if (!AccountManager.isOnlineMode()) {
			NetworkUtil.showOfflineDialog(hostActivity);
		} else {
			StatisticsReporter.report(new ReportEvent(hostActivity, 3));
			// Partner id 3 marks the Weibo flow. activityResultCallback uses it to forward results
			// to ssoHandler, and the success broadcast carries it.
			partnerId = 3;

			sinaAuthInfo = new AuthInfo(hostActivity,
					"YOUR_SINA_APP_KEY",
					"http://www.app.example/", "all");
			// A new SsoHandler is kept in the field because activity results must reach this same
			// instance through authorizeCallBack.
			ssoHandler = new SsoHandler(hostActivity, sinaAuthInfo);
			ssoHandler.authorize(new WeiboLoginListener());
            ServiceStopHelper.execute(new LoginStartEvent(hostActivity, 2));
		}

	}
	
	private void startQqLogin() {
		if (!NetworkUtil.isNetworkAvailable(hostActivity)) {
			showToast(R.string.kg_no_network);
		} else if (!AccountManager.isOnlineMode()) {
			NetworkUtil.showOfflineDialog(hostActivity);
		} else {
			try {
				StatisticsReporter.report(new ReportEvent(hostActivity, 3));
				// Partner id 1 marks the QQ flow for the activity-result routing and the success
				// broadcast.
				partnerId = 1;
				// An existing valid session only shows the progress text, and the SDK login still
				// runs.
				if (tencentApi.isSessionValid()) {
					postProgressText("登录中...");
				}

				if (tencentApi != null) {
					tencentApi.login(hostActivity, "all", qqLoginListener);
				}
			} catch (Exception e1) {
				LogUtil.logError("testlogin", "QQ登录出现异常+" + e1.getMessage());
			}
            ServiceStopHelper.execute(new LoginStartEvent(hostActivity, 1));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Any progress shown by the SDK flows is dismissed when the screen pauses.
		dismissProgress();
	}
	
	/**
	 * Reached from QqLoginListener.onComplete after the progress is dismissed. The token is saved
	 * before the account login starts.
	 */
	IUiListener qqLoginListener = new QqLoginListener() {
		@Override
		protected void onLoginResult(JSONObject values) {
			String token = "";
			String openId = "";
			try {
				token = values.getString("access_token");
				openId = values.getString("openid");
				long expiresTime = values.getLong("expires_in");
				OpenAuthToken accessToken = new OpenAuthToken(token,
						openId, expiresTime);
				UserAccountManager
						.saveQqAccount(hostActivity, accessToken);
                ServiceStopHelper.execute(new LoginSuccessEvent(hostActivity, 1));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
            if (getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb) {
                LogUtil.logInfo("FlexoWebLogin", "内嵌页第三方登录成功");
                flexoWebReporter.reportThirdPartySuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
            }
			loginWithThirdParty(1,
					openId, token);
		}
		
	};
	
	private ActivityResultHandler activityResultCallback;
	
	/**
	 * Stores the partner id, open id and token in fields that the worker thread and the later
	 * profile fetch read. The form is disabled, then on a new thread the partner user info is
	 * requested. The open-id login runs whatever that request returns, and its outcome reaches
	 * loginResultListener.
	 */
	private void loginWithThirdParty(int partnerId, String openId,
			String access_token) {
		this.partnerId = partnerId;
		this.openId = openId;
		this.accessToken = access_token;
		showLoggingInState();

		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfoProtocol infoProtocol = new UserInfoProtocol();
				UserInfoProtocol.UserInfoResult result = infoProtocol.fetchUserInfo(
						CloudLoginFragment.this.openId, CloudLoginFragment.this.partnerId);
				// Only code 0 sets userInfoFetched. It is never reset in this class, so it stays
				// true for later logins from this fragment.
				if (result.code == 0) {
					userInfoFetched = true;
				}
				LogUtil.logInfo("test", "partnerid:" + CloudLoginFragment.this.partnerId + " openid:"
						+ CloudLoginFragment.this.openId);
				UserLoginProtocol userLogin = new UserLoginProtocol();
				userLogin.setLoginListener(loginResultListener);
				userLogin.loginWithOpenId(false, CloudLoginFragment.this.openId,
						CloudLoginFragment.this.partnerId, accessToken, hostActivity);
			}
		}).start();
	}
	
	Activity hostActivity;
	private Button loginButton;
	private Button registerButton;
	private TextView forgotPasswordText;
	private LinearLayout loadingBar;
	private int userLoginMode = 1;
	private int partnerId = 0;

	private class WeiboLoginListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
                    expires_in);
            // Only a valid token is saved, but the login below runs with the uid and token either
            // way.
            if (accessToken.isSessionValid()) {
                UserAccountManager.saveSinaAccount(
                        hostActivity, accessToken, uid);
            }
			loginWithThirdParty(3, uid,
					token);
			dismissProgress();
            if (getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb) {
                LogUtil.logInfo("FlexoWebLogin", "内嵌页第三方登录成功");
                flexoWebReporter.reportThirdPartySuccess(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
            }
            ServiceStopHelper.execute(new LoginSuccessEvent(hostActivity, 2));
			UserActionEvent event = new UserActionEvent(getActivity(), UserActionType.CLICK_THIRD_SINA_SUCCESS_LOGINPAGE);
			ServiceStopHelper.execute(event);

        }

        @Override
        public void onCancel() {
            dismissProgress();
            Toast.makeText(hostActivity, "用户取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            dismissProgress();
            Toast.makeText(hostActivity, e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

    }
	
	/**
	 * Asks the QQ SDK for the profile only while the session is valid. The result arrives
	 * asynchronously in onComplete. Errors and cancel are ignored, and any exception while setting
	 * up the call is logged.
	 */
	private void fetchQqUserInfo() {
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
	                        // A figureurl becomes the stored image URL only when none is stored
	                        // yet. Otherwise headPicPath takes the stored URL, so the existing
	                        // avatar is kept.
	                        if (json.has("figureurl")) {
	                            headPicPath = json.getString("figureurl");
	                            if (TextUtils.isEmpty(AppStateManager.getInstance().getUserImageUrl())) {
	                                AppStateManager.getInstance().setUserImageUrl(headPicPath);
	                            } else {
	                                headPicPath = AppStateManager.getInstance().getUserImageUrl();
	                            }
                                LogUtil.logDebug("ImageUrl", headPicPath);
	                        }
	                        
	                        if (json.has("nickname")) {
	                            nickName = json.getString("nickname");
	                            // The QQ nickname is adopted only when the app has no nickname or
	                            // its nickname equals the user name.
	                            if (TextUtils.isEmpty(AppStateManager.getInstance().getNickName()) ||
	                                    AppStateManager.getInstance().getUserName().equals(AppStateManager.getInstance().getNickName())) {
	                                AppStateManager.getInstance().putString("love_login_nick_name",
	                                        nickName);
	                                AccountManager.setNickName(nickName);
	                            }
	                        }
	                        LogUtil.logError("绑定过酷狗帐号--直接登录成功保存相关信息" + AppStateManager.getInstance().getUserId() +  nickName);
	                        AppStateManager.getInstance().setLoginPartnerId(partnerId);
	                        
	                        // Once the fields are filled, MSG_THIRD_USERINFO_FILLED triggers the
	                        // avatar update and the nickname upload.
	                        uiHandler.removeMessages(LoginMessageHandler.MSG_THIRD_USERINFO_FILLED);
	                        uiHandler.sendEmptyMessage(LoginMessageHandler.MSG_THIRD_USERINFO_FILLED);
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }
	                
	                @Override
	                public void onCancel() {
	                }
	            };
	            
	            UserInfo info = new UserInfo(hostActivity,
	                    tencentApi.getQQToken());
	            info.getUserInfo(listener);
	        }
	    } catch (Exception e) {
	        LogUtil.logInfo("腾讯接口获取用户信息异常==" + e.getMessage());
	    }
	}
	
	/**
	 * The current time in milliseconds is stored under the user name. getLoginUserNames sorts by
	 * this value. commit writes synchronously.
	 */
	public static void recordLoginTime(String userName) {
		SharedPreferences sharedPreferences  = KGCommonApplication.getInstance().getSharedPreferences(loginUsersPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putLong(userName, System.currentTimeMillis());
		prefsPrivateEditor.commit();
	}

	/**
	 * The values are the times written by recordLoginTime, which is what the Long cast relies on.
	 * Entries are sorted newest first and cut to 10, so twelve saved names yield the ten most
	 * recent.
	 */
	public static List<String> getLoginUserNames() {
        SharedPreferences sharedPreferences  = KGCommonApplication.getInstance().getSharedPreferences(loginUsersPrefName, Context.MODE_PRIVATE);
		Map<String, Long> namesMap = (Map<String, Long>) sharedPreferences.getAll();
		List<Map.Entry<String, Long>> nameEntries = new ArrayList<Map.Entry<String, Long>>(namesMap.entrySet());
		// most recently used names first
		Collections.sort(nameEntries,new Comparator () {  
		            @Override  
		            public int compare(Object lhs, Object rhs) {  
		                return compareEntries((Map.Entry<String, Long>) lhs, (Map.Entry<String, Long>) rhs);  
		            }  
		    
		            public int compareEntries(Map.Entry<String, Long> lhs, Map.Entry<String, Long> rhs) {  
		                return rhs.getValue().compareTo(lhs.getValue());  
		            }  
		          }); 
		List<String> nameList = new ArrayList<String>();
		int size = nameEntries.size() < 10 ? 
				nameEntries.size() : 10;
		for(int i = 0; i < size; i++) {
			Map.Entry<String, Long> entry = nameEntries.get(i);
			nameList.add(entry.getKey());
		}
		LogUtil.logInfo("LOGINUSERS", PasswordUtils.mapToString((HashMap) namesMap));
		return nameList;
	}
	
	/**
	 * Removes the name's time entry and both of its entries in the info file, the stored value and
	 * the name+"uid" key.
	 */
	private void removeLoginUser(String name) {
        SharedPreferences sharedPreferences  = KGCommonApplication.getInstance().getSharedPreferences(loginUsersPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.remove(name);
		prefsPrivateEditor.commit();
		// 删除loginUserInfo中的相关信息
		SharedPreferences infoSharedPreferences  = KGCommonApplication.getInstance().getSharedPreferences(loginUserInfoPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor infoEditor = infoSharedPreferences.edit();
		infoEditor.remove(name);
		infoEditor.remove(name + "uid");
		infoEditor.commit();
	}
	
	/**
	 * Stores the value under the name and the uid under name + "uid" in the same file. Callers
	 * pass the login token as passwd.
	 */
	public static void saveLoginUserInfo(String userName, String passwd, int uid) {
        SharedPreferences sharedPreferences  = KGCommonApplication.getInstance().getSharedPreferences(loginUserInfoPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putString(userName, passwd);
		prefsPrivateEditor.putInt(userName + "uid", uid);
		prefsPrivateEditor.commit();
	}

	/**
	 * Returns an empty string for a name with no stored entry.
	 */
	public static String getSavedPassword(String name) {
        SharedPreferences sharedPreferences  = KGCommonApplication.getInstance().getSharedPreferences(loginUserInfoPrefName, Context.MODE_PRIVATE);
		sharedPreferences.getString(name, "");
		return sharedPreferences.getString(name, "");
	}

	/**
	 * Returns 0 for a name with no stored uid. doLogin only reads it when the stored value
	 * matched.
	 */
	public static int getSavedUid(String name) {
        SharedPreferences sharedPreferences  = KGCommonApplication.getInstance().getSharedPreferences(loginUserInfoPrefName, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(name+"uid", 0);
	}

	/**
	 * Shared base for QQ callbacks. onComplete reports success, dismisses the progress and passes
	 * the response, cast to JSONObject, to onLoginResult, which subclasses override. Errors toast
	 * only a non-empty message.
	 */
	class QqLoginListener implements IUiListener {
		protected void onLoginResult(JSONObject values) {
			dismissProgress();
		}

		@Override
		public void onError(UiError e) {
			ServiceStopHelper.execute(new UserActionEvent(getActivity(),
					UserActionType.CLICK_THIRD_QQ_FAIL_LOGINPAGE));
			dismissProgress();
			if (!TextUtils.isEmpty(e.errorMessage)) {
				ToastUtil.show(hostActivity, e.errorMessage);
			}
		}

		@Override
		public void onCancel() {
			dismissProgress();
		}

		@Override
		public void onComplete(Object response) {
			ServiceStopHelper.execute(new UserActionEvent(getActivity(),
					UserActionType.CLICK_THIRD_QQ_SUCCESS_LOGINPAGE));
			dismissProgress();
			onLoginResult((JSONObject) response);
		}
	}
	
	 /**
	  * Handles login steps on the looper passed to it, which is the main looper here.
	  */
	 public class LoginMessageHandler extends Handler {
	        
	        final static int MSG_LOGIN_START = 1;
	        final static int MSG_FETCH_3RD_USER_INFO = 5;
	        final static int MSG_THIRD_USERINFO_FILLED = 51;

	        public LoginMessageHandler(Looper loop) {
	            super(loop);
	        }

	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case MSG_LOGIN_START: {
	            	UserData params = (UserData) msg.obj;
	            	// The UserData carries the password in its token field, as packed by
	            	// startLogin.
	            	doLogin(params.getUsername(), 
	            			params.getToken(),hostActivity);
	                break;
	            }
	            case MSG_FETCH_3RD_USER_INFO: {
	                // partnerId is copied before the thread starts, so the thread uses the value
	                // at dispatch time even if MSG_ENTER_CLOUD resets the field to 0.
	                final int loginPartnerId = partnerId;
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                        AppStateManager.getInstance().setLoginPartnerId(loginPartnerId);
	                        // The profile is fetched only when user info was fetched at login or
	                        // the app's nickname still equals the user name. Partner id 1 uses the
	                        // QQ SDK and 3 uses SinaUserInfoProtocol.
	                        if (userInfoFetched || AppStateManager.getInstance().getNickName().equals(AppStateManager.getInstance().getUserName())) {
	                            switch (loginPartnerId) {
	                            case 1:
	                                AccountManager.setThirdPartyLogin(true);
	                                fetchQqUserInfo();
	                                break;
	                            case 3:
	                                SinaUserInfoProtocol protocol = new SinaUserInfoProtocol();
	                                SinaUserInfoProtocol.SinaUserInfo sinaResult = protocol.fetchSinaUserInfo(
	                                        accessToken, openId);
	                                headPicPath = sinaResult.headPicUrl;
	                                nickName = sinaResult.nickName;
	                                signature = sinaResult.signature;
	                                if(nickName == null) {
	                                    // When the profile has no nickname, the fallback nickname
	                                    // is used.
	                                    nickName = sinaResult.fallbackNickName;
	                                }
	                                // A gender code of "f" sets userLoginMode to 0, and any other
	                                // value sets it to 1.
	                                if("f".equals(sinaResult.genderCode)) {
	                                    userLoginMode = 0;
	                                } else {
	                                    userLoginMode = 1;
	                                }
	                                sinaUserInfoLoaded = true;
	                                sinaSignature = sinaResult.signature;
	                                if (TextUtils.isEmpty(AppStateManager.getInstance().getNickName()) ||
	                                        AppStateManager.getInstance().getUserName().equals(AppStateManager.getInstance().getNickName())) {
		                                AppStateManager.getInstance().putString("love_login_nick_name",
		                                        nickName);
	                                    AccountManager.setNickName(nickName);
	                                }
	                                // As in the QQ path, a stored image URL wins over the one from
	                                // the Weibo profile, and the signature is stored only when
	                                // non-empty.
	                                if (TextUtils.isEmpty(AppStateManager.getInstance().getUserImageUrl())) {
	                                    AppStateManager.getInstance().putString("user_image_url", headPicPath);
	                                    AccountManager.setUserImageUrl(headPicPath);
	                                } else {
	                                    headPicPath = AppStateManager.getInstance().getUserImageUrl();
	                                }
	                                
	                                if (!TextUtils.isEmpty(signature)) {
	                                    AppStateManager.getInstance().putString("user_signature", signature);
	                                }
                                    LogUtil.logDebug("ImageUrl", headPicPath);
	                                AccountManager.setThirdPartyLogin(true);
	                                uiHandler.removeMessages(MSG_THIRD_USERINFO_FILLED);
	                                uiHandler.sendEmptyMessage(MSG_THIRD_USERINFO_FILLED);
	                                break;
	                            }
	                        }
	                    }
	                }).start();
	                break;
	            }
	            // MSG_SET_HEADPIX_PATH goes to resultHandler for the avatar, and the nickname
	            // upload is posted to the looper that getLooper returns.
	            case MSG_THIRD_USERINFO_FILLED: {
	                resultHandler.removeMessages(MSG_SET_HEADPIX_PATH);
	                resultHandler.sendEmptyMessage(MSG_SET_HEADPIX_PATH);
	                if (getActivity() != null && getActivity().getIntent() != null && fromFlexoWeb) {
	                	if (userInfoFetched) {
	                		LogUtil.logInfo("FlexoWebLogin", "内嵌页第三方首次登录");
	                		flexoWebReporter.reportThirdPartyFirstLogin(getActivity().getIntent().getStringExtra("title_from_flexoweb_key"));
	                	}
	                }
	                new Handler(CloudLoginFragment.this.getLooper()).post(new Runnable() {
	                    @Override
	                    public void run() {
	                        UserInfoModifyProtocol uprotocol = new UserInfoModifyProtocol();
	                        HashMap<String, String> info = new HashMap<String, String>();
	                        info.put("nickname", nickName);
	                        
	                        // The upload runs only when there is a non-empty nickname. Result 0
	                        // sends a nickname-update intent with the new name, 2 sends message 20
	                        // to mainHandler, and any other result is logged.
	                        if(!TextUtils.isEmpty(nickName)){
	                        	int result = uprotocol.modifyUserInfo("" + AppStateManager.getInstance().getUserId(), info, false);
	                        	if (result == 0) {
	                        		LogUtil.logError("login_by_openlat","UserInfoModifyProtocol--success" + nickName);
	                        		Intent serviceIntent = new Intent(
	                        				"com.zaltatro.playerHD.action.user_nickname_update");
	                        		serviceIntent.putExtra("nickname", nickName);
	                        		sendIntent(serviceIntent);
	                        	} else if(result == 2) {
	                        		mainHandler.sendEmptyMessage(20);
	                        	} else {
	                        		LogUtil.logError("login_by_openlat","UserInfoModifyProtocol--failded" + nickName);
	                        	}
	                        }
	                    }
	                });
	                break;
	            } 
	            }
	        }
	    }
}
