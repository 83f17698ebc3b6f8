/*
 * Runs a slide-out side menu with a user header that follows login state, nine navigation items,
 * three setting checkboxes and a sleep-timer countdown on the timer item. onViewCreated binds the
 * views. onActivityCreated then creates a main-thread UiHandler and a work-looper SkinHandler, and
 * registers ActionReceiver. It also schedules an auto-login after 500 ms and a skin check after 2
 * s, and starts the countdown. Login results and broadcasts reach the header through UiHandler
 * messages or direct refresh calls. The alarm fields are shared with Timer threads, which lock on
 * the fragment, and syncingSettings keeps programmatic checkbox syncs from running the user-facing
 * side effects.
 */
package com.zaltatro.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.confirmdialog.DesktopLrcTipDialog;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.user.UserImageChecker;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.android.skin.SkinCheckProtocol;
import com.zaltatro.android.skin.SkinCheckResult;
import com.zaltatro.android.useraccount.VIPInfoFragment;
import com.zaltatro.android.useraccount.VIPRechargeFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.base.UserHeaderImageView;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.useraccount.app.CloudLoginFragment;
import com.zaltatro.common.useraccount.entity.UserData;
import com.zaltatro.common.useraccount.login.UserLogin;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.AvatarUtil;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.playerHD.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenSlideFragment extends DelegateFragment implements
		View.OnClickListener, MenuCard.OnMenuPageChangeListener {
	private final String logTag = "ListenSlideFragment";
	/**
	 * Host activity, set in onAttach; click handlers, toast placement and the back key all call
	 * into it.
	 */
	private FrameworkActivity activity;
	/**
	 * Created in onActivityCreated with Handler's no-argument constructor, so it runs on the
	 * thread that made it, which is the main thread here; it is null before then.
	 */
	private UiHandler uiHandler;
	/**
	 * Runs on getWorkLooper(), so the skin check's network request and password logins run off the
	 * UI thread.
	 */
	private SkinHandler skinHandler;
	private ActionReceiver loginReceiver;

	private View headerLayout;
	private UserHeaderImageView headerImage;
	private TextView headerText;
	private TextView headerNameText;

	private View homeButton;
	private View exitButton;

	private View vipItem;// vip
	private View monthlyItem;// 流量
	private View searchItem;// 搜索
	private View identifyItem;// 听歌识曲
	private View scanItem;// 扫描
	private View transferItem;// 快速传歌
	private View alarmItem;// 定时器
	private View equalizerItem;// 音效
	private View settingItem;// 设置
	private TextView alarmText; // 定时器按钮的文字
 
	
	/**
	 * Stored alarm setting; -1 means no timer, and updateAlarmText then shows the plain label even
	 * if time remains.
	 */
	private long alarmSetTime;
	/**
	 * Milliseconds left on the countdown. Timer threads lower it by 1000 per tick while holding
	 * the fragment's lock, and the main thread reads it in updateAlarmText, hence volatile.
	 */
	private volatile long alarmRemaining;
	/**
	 * Countdown timer, or null. It is cancelled and cleared when the countdown ends or the view is
	 * destroyed, and it is replaced when an alarm broadcast arrives.
	 */
	private Timer alarmTimer;
	/**
	 * Posted to uiHandler on every tick so the label is redrawn on the main thread.
	 */
	private Runnable alarmTickTask;
	/**
	 * Header icon owned by the main fragment container; every header update is mirrored onto it
	 * and onto headerImage.
	 */
	private UserHeaderImageView mainHeaderIcon;

	private View changeBgLayout;

	private CheckBox wifiCheckBox;
	private CheckBox lrcCheckBox;
	private CheckBox lockCheckBox;
	private DesktopLrcTipDialog confirmDialog;

	/**
	 * Holds one of LOGGINED_STATE (1), LOGGINGIN_STATE (2) or LOGGINOUT_STATE (3); onClick uses it
	 * to choose between the login and user-info screens when the account is not logged in.
	 */
	private int loginState = LOGGINOUT_STATE;// 1已登录,2登录中,3未登录
	/**
	 * Starts false, so checkbox changes before the first onResume only write config;
	 * syncCheckBoxes clears it while applying stored settings and sets it afterwards.
	 */
	private boolean syncingSettings = false;
	/**
	 * Cached lazily by showToastNearCheck; 0 means not yet read.
	 */
	private int screenHeight = 0;

	/**
	 * Entry i supplies the label and top icon for element i of the views array built in
	 * initMenuItems, so the order of the two must match.
	 */
	static final MenuItem2[] menuItems = {
			new MenuItem2(R.drawable.kg_slide_menu_vip,
					R.string.kg_slide_menu_vip_upgrade, -1),
			new MenuItem2(R.drawable.kg_slide_menu_monthlytraffic,
					R.string.kg_slide_menu_monthlytraffic, -1),
			new MenuItem2(R.drawable.kg_slide_menu_search,
					R.string.kg_slide_menu_search, -1),
			new MenuItem2(R.drawable.kg_slide_menu_musichunter,
					R.string.kg_slide_menu_musichunter, -1),
			new MenuItem2(R.drawable.kg_slide_menu_music_scan,
					R.string.kg_slide_menu_musicscan, -1),
			new MenuItem2(R.drawable.kg_slide_menu_transfer,
					R.string.kg_slide_menu_transfer, -1),
			new MenuItem2(R.drawable.kg_slide_menu_musicalarm,
					R.string.kg_slide_menu_musicalarm, -1),
			new MenuItem2(R.drawable.kg_slide_menu_equalizer,
					R.string.kg_slide_menu_equalizer, -1),
			new MenuItem2(R.drawable.kg_slide_menu_settings,
					R.string.kg_slide_menu_settings, -1) };

	/**
	 * Resource IDs for one menu entry: icon, label text and bubble.
	 */
	static class MenuItem2 {
		public int iconRes;
		public int textRes;
		public int bubbleRes;

		public MenuItem2(int icon, int text, int bubble) {
			this.iconRes = icon;
			this.textRes = text;
			this.bubbleRes = bubble;
			this.textRes = text;
			this.bubbleRes = bubble;
		}
	}

	/**
	 * Reads skin settings on a new thread and stores them application-wide. The "getted" flag is
	 * set last, after all other values. initMenuItems clears the flag before starting this thread.
	 */
	private void loadSkinParams() {
		new Thread() {
			public void run() {
				KugouApplication.setDownBgs(SkinUtil.getDownBgs(getContext()));
				KugouApplication.setDefaultBgIndex(SkinUtil.getDefaultBgIndex());
				KugouApplication.setCustomBgPath(SkinUtil
						.getCustomBgPath(getContext()));
				KugouApplication.setDownloadBgPath(SkinUtil
						.getDownloadBgPath(getContext()));
				KugouApplication.setIsUseCustomBg(SkinUtil
						.isUseCustomBg(getContext()));
				KugouApplication.setIsUseDownloadBg(SkinUtil
						.isUseDownloadBg(getContext()));
				KugouApplication.setGettedSkinParam(true);
			};
		}.start();
	};

	/**
	 * Asks the host activity to refresh its fragment, then records the click.
	 */
	private final View.OnClickListener homeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.refreshFragment();
			BackgroundServiceUtil.trace(new EasyTraceTask(
					getApplicationContext(),EasyTraceEvent.CLICK_HOME_BUTTON_LISTENSLIDE));
		}
	};

	/**
	 * The trace task is queued before exitApp is called.
	 */
	private final View.OnClickListener exitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BackgroundServiceUtil.trace(new EasyTraceTask(
					getApplicationContext(),EasyTraceEvent.CLICK_EXIT_LISTENSLIDE));
			KugouApplication.exitApp(activity);
		}
	};

	/**
	 * Dispatches by view identity against the nine item fields that initMenuItems fills in; a view
	 * matching none of them is ignored.
	 */
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A logged-out user goes to login. A VIP type other than 65530, 0 and 5 opens
			// VIPInfoFragment. Otherwise VIPRechargeFragment opens with from_vip_info_fragment
			// false, and KPI event 19 is reported.
			if (view == vipItem) {
				if (!AccountManager.isLogin()) {
					NavigationUtils.startLoginFragment(getSelf());
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
							EasyTraceEvent.CLICK_VIP_LOGIN_LISTENSLIDE));
				} else if (AccountManager.getVipType() != 65530
						&& AccountManager.getVipType() != 0 && AccountManager.getVipType() != 5) {
					Intent intent = new Intent(getContext(),
							VIPInfoFragment.class);
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(),
							VIPRechargeFragment.class);
					Bundle bd = new Bundle();
					bd.putBoolean("from_vip_info_fragment", false);
					intent.putExtras(bd);
					getContext().startActivity(intent);
					StatisticsReporter.report(new KpiEvent(19));
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),EasyTraceEvent.CLICK_BE_VIP_LISTENSLIDE));
				}
			} else if (view == monthlyItem) {
				// When the network is reachable but restricted, a network dialog appears instead
				// of the monthly-traffic screen, and no click is traced.
				if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())){
					NetworkUtil.showNetworkDialog(getActivity());
				} else {
					SlideMenuNavigator.openMonthlyTraffic(getContext());
					// With Unicom enabled, the first visit marks the entry as clicked; later
					// visits leave the flag as it is.
					if (UnicomConfig.isEnabled()) { 
						if (!UnicomManager.getInstance().isEntryClicked()) {
							UnicomManager.getInstance().setEntryClicked(true);
						}
					} 
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_MONTHLY_LISTENSLIDE));
				}
			} else if (view == searchItem) {
				NavigationUtils.startSearchFragment(getSelf());
			} else if (view == identifyItem) {
				// Same restricted-network guard as the monthly item; the trace is recorded only
				// when the music hunter actually opens.
				if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())){
					NetworkUtil.showNetworkDialog(getActivity());
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(
							getApplicationContext(),EasyTraceEvent.CLICK_IDENTIFY_LISTENSLIDE));
					SlideMenuNavigator.openMusicHunter(getSelf());
				}
			} else if (view == scanItem) {
				BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
						EasyTraceEvent.CLICK_SCAN_LISTENSLIDE.withSourcePath(getSourcePath())));
				startActivity(new Intent(getContext(), ScanTypeFragment.class));
			} else if (view == transferItem) {
				BackgroundServiceUtil.trace(new EasyTraceTask(
						getApplicationContext(),EasyTraceEvent.CLICK_TRANSFER_LISTENSLIDE));
				SlideMenuNavigator.openTransfer(getContext());
			} else if (view == alarmItem) {
				BackgroundServiceUtil.trace(new EasyTraceTask(
						getApplicationContext(),EasyTraceEvent.CLICK_TIMER_LISTENSLIDE));
				SlideMenuNavigator.openMusicAlarm(getContext());
			} else if (view == equalizerItem) {
				BackgroundServiceUtil.trace(new EasyTraceTask(
						getApplicationContext(),EasyTraceEvent.CLICK_EFFECT_LISTENSLIDE));
				SlideMenuNavigator.openEqualizer(getContext());
			} else if (view == settingItem) {
				BackgroundServiceUtil.trace(new EasyTraceTask(
						getApplicationContext(),EasyTraceEvent.CLICK_SETTING_LISTENSLIDE));
				SlideMenuNavigator.openSettings(getContext());
			}
		}
	};

	// 登录相关
	private boolean autoLoginPending = false;
	/**
	 * Message from the last failed login; startLogin clears it, and UiHandler cases 9 and 10 read
	 * it to choose the failure feedback.
	 */
	private String loginError = "";
	/**
	 * Shared by every UserLogin this fragment starts, and called directly by applyLoginInfo. Each
	 * callback except the SSO one ends by broadcasting the update-check action. The success path
	 * tells other components through broadcasts, and ActionReceiver turns those into a header
	 * refresh.
	 */
	private final UserLogin.LoginCallback loginCallback = new UserLogin.LoginCallback() {
		@Override
		public void onLoginSuccess(UserData loginInfo, int loginType) {
			// Manual logins also record the login time and save the username, token and user id
			// for later auto-login.
			if (loginType == UserLogin.TYPE_MANUAL) {
				sendBroadcast(new Intent(
						"com.zaltatro.playerHD.user_login_success"));
				CloudLoginFragment.recordLoginTime(loginInfo.getUsername());
				CloudLoginFragment.saveLoginUserInfo(loginInfo.getUsername(), loginInfo.getToken(),
						loginInfo.getUserId());
				LogUtil.info("login", "login succeed");
			} else {
				// For non-manual logins, autoLoginPending (set by autoLogin) adds the auto_login
				// extra to one success broadcast, then is cleared.
				if (autoLoginPending == false) {
					Intent intent = new Intent(
							"com.zaltatro.playerHD.user_login_success");
					sendBroadcast(intent);
				} else {
					Intent intent = new Intent(
							"com.zaltatro.playerHD.user_login_success");
					intent.putExtra(
							"NavigationActivity.auto_login",
							true);
					sendBroadcast(intent);
					autoLoginPending = false;
				}
			}
			sendBroadcast(new Intent("com.zaltatro.playerHD.action.ACTION_CHECK_KUGOU_UPDATE"));
			CloudMusicState.refresh(KugouApplication.getContext());
		}

		@Override
		public void onLoginFailed(String message) {
			// The pending message 10 is removed before sending, so repeated failures queue only
			// one toast and logged-out reset.
			loginError = message;
			getUiHandler().removeMessages(10);
			getUiHandler().sendEmptyMessage(10);
			sendBroadcast(new Intent("com.zaltatro.playerHD.action.ACTION_CHECK_KUGOU_UPDATE"));
		}

		@Override
		public void onLocalLogin() {
			// Saved info is applied only when it exists and carries a nonzero user id.
			UserData loginInfo = NetworkUtil.getSavedLoginInfo();
			if (loginInfo != null && loginInfo.getUserId() != 0) {
				applyLoginInfo(loginInfo);
			}
			sendBroadcast(new Intent("com.zaltatro.playerHD.action.ACTION_CHECK_KUGOU_UPDATE"));
		}

		@Override
		public void onLoginSucceedForSSO(boolean isAutoLogin, String username, String password,
				String uid, String token) {
			LogUtil.info("onLoginSucceedForSSO", "sso login succeed");
		}
	};

	public ListenSlideFragment() {

	}

	/**
	 * Removes any queued message 1 before sending a new one, so a burst of login broadcasts leads
	 * to one logged-in redraw on the main thread.
	 */
	private void refreshUserInfo() {
		uiHandler.removeMessages(1);
		Message msg = Message.obtain();
		msg.what = 1;
		uiHandler.sendMessage(msg);
	}

	/**
	 * Loads the stored alarm values and, if time remains, starts a Timer whose first tick is 1000
	 * ms away, repeating every 1000 ms. It must run after uiHandler exists, because each tick
	 * posts alarmTickTask to it.
	 */
	private void initAlarmTimer() {
		alarmSetTime = AppConfig.getAlarmSetTime();
		alarmRemaining = AppConfig.getAlarmRemainingTime();
		alarmTickTask = new Runnable() {
			public void run() {
				updateAlarmText();
			}
		};

		if (alarmRemaining > 0) {
			alarmTimer = new Timer();
		    alarmTimer.schedule(new TimerTask() {
				public void run() {
					uiHandler.post(alarmTickTask);
					
					// Locks the same monitor as ActionReceiver's reload, so a reload cannot
					// interleave with the check-and-subtract.
					synchronized (ListenSlideFragment.this) {
						if (alarmRemaining > 0) {
							alarmRemaining -= 1000;
						}
					}
				}
			}, 1000L, 1000L);

		}
	}

	/**
	 * 更新定时器按钮的显示
	 */
	private void updateAlarmText() {
		// The countdown shows only while time remains and a timer is set. Otherwise the timer is
		// cancelled and the label restored, and alarmText is cleared so the next countdown looks
		// the view up again.
		if (alarmRemaining > 0 && alarmSetTime != -1) {
			if (alarmText == null) {
				alarmText = (TextView) alarmItem
						.findViewById(R.id.slide_menu_item_text);
			}
			alarmText.setText(formatDuration(alarmRemaining));
		} else {
			if (alarmTimer != null) {
				alarmTimer.cancel();
				alarmTimer = null;
			}
			if (alarmText != null) {
				alarmText.setText(R.string.kg_slide_menu_musicalarm);
				alarmText.setBackgroundResource(0);
				alarmText = null;
			}
		}
	}

	/**
	 * 返回具有00:00 | 0:00:00格式的时间，以毫秒为（时间格式为：小时：分，）
	 * 
	 * 
	 * @param timeDifference
	 *            时间差时间[以毫秒为单位]
	 */
	private String formatDuration(long timeDifference) {
		// Whole seconds decide the format. For 125000 ms, 125 s gives 2 min 5 s, shown as "02:05".
		// For 3725000 ms, 3725 s gives 1 h, 125 % 3600 / 60 = 2 min and 5 s, shown as "1:02:05".
		long secs = timeDifference / 1000L;

		String durationformat;
		Object[] timeArgs;
		if (secs < 3600L) {
			durationformat = "%1$02d:%2$02d";
			timeArgs = new Object[] { secs / 60L, secs % 60L };
		} else {
			durationformat = "%1$01d:%2$02d:%3$02d";
			timeArgs = new Object[] { secs / 3600L, secs % 3600L / 60L,
					secs % 60L };
		}
		return String.format(durationformat, timeArgs);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Any host other than FrameworkActivity fails with a ClassCastException naming the
			// required type.
			this.activity = ((FrameworkActivity) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must be AbsBaseActivity");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater
				.inflate(R.layout.kg_listen_slide_menu, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViews must run first because the later steps use its fields. refreshLoginState runs
		// before initMenuItems, so vipItem is still null there, and showLoggedOutView checks for
		// that.
		initViews(view);
		refreshLoginState();
		initMenuItems(view);
		layoutMenuMargins();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies stored settings each time the fragment resumes, since they can change on other
		// screens.
		syncCheckBoxes();
	}

	@Override
	public int getFragmentType() {
		return 2;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both handlers exist before the receiver is registered, so broadcast handling can send
		// messages to them.
		uiHandler = new UiHandler(this);
		skinHandler = new SkinHandler(getWorkLooper(), this);

		loginReceiver = new ActionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.user_login_success");

		filter.addAction("com.zaltatro.playerHD.user_logout");
		filter.addAction("com.zaltatro.playerHD.action.user_avatar_update");
		filter.addAction("com.zaltatro.playerHD.action.user_nickname_update");
		filter.addAction("com.zaltatro.playerHD.userinfo.refrese_success");
		filter.addAction("com.zaltatro.playerHD.action.net_mode_changed");

		filter.addAction("com.zaltatro.android.autu_login");
		filter.addAction("com.zaltatro.playerHD.action.offline_list_refresh");
		filter.addAction("com.zaltatro.playerHD.add_net_fav_success");
		filter.addAction("com.zaltatro.playerHD.cloud_music_delete_success");

		filter.addAction("com.zaltatro.playerHD.cloud_music_saved");
		filter.addAction("com.zaltatro.playerHD.cloud_music_download");
		filter.addAction("com.zaltatro.playerHD.cloud_playlist_updateed");
		filter.addAction("com.zaltatro.android.update_user_image_action");
		filter.addAction("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_SUCCESS");
		filter.addAction("com.zaltatro.playerHD.action.sleep.alarm.timer");
		filter.addAction("music_alarm_stop_action");

		this.registerReceiver(loginReceiver, filter);

		// A main-thread Handler delays auto-login by 500 ms. The getActivity check skips it if the
		// fragment was detached in the meantime, since canAutoLogin needs the activity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					autoLogin();
				}
			}
		}, 500L);

		// Any queued skin check is removed first, so only one request runs, 2 s from now, on the
		// work looper.
		skinHandler.removeMessages(30);
		skinHandler.sendEmptyMessageDelayed(30, 2000L);
		initAlarmTimer();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops the countdown thread and the receiver with the view. Messages already queued on
		// the handlers are dropped when they arrive, because both handlers check isAlive.
		if (alarmTimer != null) {
			alarmTimer.cancel();
			alarmTimer = null;
		}
		this.unregisterReceiver(loginReceiver);
	}

	private void initViews(View view) {
		headerLayout = findViewById(R.id.menu_header_icon_layout);
		// The header layout, the header text and the change-background layout all route to this
		// fragment's onClick.
		headerLayout.setOnClickListener(this);

		homeButton = findViewById(R.id.menu_bottom_home_btn);
		exitButton = findViewById(R.id.menu_bottom_exit);
		// Uses homeButton, so it must come after the lookup above.
		updateHomeButtonVisibility();

		homeButton.setOnClickListener(homeClickListener);
		exitButton.setOnClickListener(exitClickListener);

		headerImage = ((UserHeaderImageView) view
				.findViewById(R.id.menu_header_icon));
		headerText = ((TextView) view.findViewById(R.id.menu_header_text));
		headerText.setOnClickListener(this);
		headerNameText = ((TextView) view
				.findViewById(R.id.menu_header_name_text));

		changeBgLayout = view.findViewById(R.id.menu_change_bg_layout);
		changeBgLayout.setOnClickListener(this);

		wifiCheckBox = (CheckBox) view.findViewById(R.id.setting_wifi_checkbox);
		lrcCheckBox = (CheckBox) view.findViewById(R.id.setting_lrc_checkbox);
		lockCheckBox = (CheckBox) view
				.findViewById(R.id.setting_lock_checkbox);

		// The config is written on every change, user or sync. Only user changes (syncingSettings
		// true) also run the change hook, the toast and tracking.
		wifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isCheck) {
				// setChecked with the state the box already has does not fire the listener again,
				// so this call does not loop.
				view.setChecked(isCheck);
				ConfigManager.getInstance().setOnlyWifi(isCheck);
				view.setSelected(isCheck);
				if (!syncingSettings) {
					return;
				}
				AppConfig.onOnlyWifiChanged();
				if (isCheck) {
					showToastNearCheck(R.string.kg_slide_menu_toast_open_only_wifi);
				} else {
					showToastNearCheck(R.string.kg_slide_menu_toast_close_only_wifi);
				}
				if (isCheck) {
					BackgroundServiceUtil
							.trace(new EasyTraceTask(
									getApplicationContext(),EasyTraceEvent.CLICK_ONLYWIFI_ON_LISTENSLIDE));
				} else {
					BackgroundServiceUtil
							.trace(new EasyTraceTask(
									getApplicationContext(),EasyTraceEvent.CLICK_ONLYWIFI_OFF_LISTENSLIDE));
				}
			}
		});

		lrcCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isCheck) {
				// The desktop-lyrics tip shows only when the user turns the option on and the
				// dialog says it should. The dialog is created once and reused.
				if (isCheck
						&& DesktopLrcTipDialog
								.shouldShow(getContext())
						&& syncingSettings) {
					if (confirmDialog == null) {
						confirmDialog = new DesktopLrcTipDialog(
								getContext());
					}
					confirmDialog.show();
				}

				view.setSelected(isCheck);
				view.setChecked(isCheck);
				ConfigManager.getInstance().setDesktopLyricEnabled(isCheck);
				if (!syncingSettings) {
					return;
				}
				if (isCheck) {
					showToastNearCheck(R.string.kg_slide_menu_toast_open_desktop_lrc);
				} else {
					showToastNearCheck(R.string.kg_slide_menu_toast_close_desktop_lrc);
				}
				if (isCheck) {
					BackgroundServiceUtil
							.trace(new EasyTraceTask(
									getApplicationContext(),EasyTraceEvent.CLICK_DESKLRC_ON_LISTENSLIDE));
				} else {
					BackgroundServiceUtil
							.trace(new EasyTraceTask(
									getApplicationContext(),EasyTraceEvent.CLICK_DESKLRC_OFF_LISTENSLIDE));
				}
			}
		});

		lockCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton view,
							boolean isCheck) {
						view.setChecked(isCheck);
						ConfigManager.getInstance().setLockScreenLrc(isCheck);
						view.setSelected(isCheck);
						if (!syncingSettings) {
							return;
						}
						if (isCheck) {
							showToastNearCheck(R.string.kg_slide_menu_toast_open_lockscreen_lrc);
						} else {
							showToastNearCheck(R.string.kg_slide_menu_toast_close_lockscreen_lrc);
						}
						if (isCheck) {
							BackgroundServiceUtil
									.trace(new EasyTraceTask(
											getApplicationContext(),EasyTraceEvent.CLICK_LOCK_ON_LISTENSLIDE));
						} else {
							BackgroundServiceUtil
									.trace(new EasyTraceTask(
											getApplicationContext(),EasyTraceEvent.CLICK_LOCK_OFF_LISTENSLIDE));
						}
					}
				});
		// The container's header icon starts with the logged-out image. Clicks on it are forwarded
		// to headerLayout, so onClick sees headerLayout's id and records the LISTENSLIDE events.
		MainFragmentContainer container = getMainFragmentContainer();
		if (container != null) {
			mainHeaderIcon = container.getUserHeaderView();
			if (null != mainHeaderIcon) {
				mainHeaderIcon
						.setHeaderResourse(R.drawable.img_navigation_logout_default);
				mainHeaderIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						headerLayout.performClick();
					}
				});
			}

		}
	}

	/**
	 * Shows a toast only while this fragment is the visible current fragment. The checkbox row's
	 * top y on screen becomes an offset from the bottom. With a 1280 px display and the row at y =
	 * 900, the toast sits 380 px up with bottom gravity, level with the row's top edge.
	 */
	private void showToastNearCheck(int resId) {
		if (activity.isFragmentShowing()
				&& activity.getCurrentFragment() instanceof ListenSlideFragment) {
			int[] location = new int[] { 0, 0 };
			if (screenHeight <= 0) {
				Display display = activity.getWindowManager()
						.getDefaultDisplay();
				this.screenHeight = display.getHeight();
			}
			findViewById(R.id.listen_menu_check).getLocationOnScreen(location);
			location[1] = screenHeight - location[1];
			showToast(resId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, location[1]);
		}

	}

	/**
	 * Each item view is the shared content child inside its own include, which is why every lookup
	 * goes through two findViewById calls.
	 */
	private void initMenuItems(View view) {
		this.vipItem = view.findViewById(R.id.listen_menu_vip).findViewById(
				R.id.listen_slidemenu_item_content);
		this.monthlyItem = view.findViewById(R.id.listen_menu_monthlytraffic)
				.findViewById(R.id.listen_slidemenu_item_content);
		this.searchItem = view.findViewById(R.id.listen_menu_search)
				.findViewById(R.id.listen_slidemenu_item_content);
		this.identifyItem = view.findViewById(R.id.listen_menu_musichunter)
				.findViewById(R.id.listen_slidemenu_item_content);
		this.scanItem = view.findViewById(R.id.listen_menu_music_scan)
				.findViewById(R.id.listen_slidemenu_item_content);
		this.transferItem = view.findViewById(R.id.listen_menu_transfer)
				.findViewById(R.id.listen_slidemenu_item_content);
		this.alarmItem = view.findViewById(R.id.listen_menu_musicalarm)
				.findViewById(R.id.listen_slidemenu_item_content);
	 
		this.equalizerItem = view.findViewById(R.id.listen_menu_equalizer)
				.findViewById(R.id.listen_slidemenu_item_content);
		this.settingItem = view.findViewById(R.id.listen_menu_setting)
				.findViewById(R.id.listen_slidemenu_item_content);

		View[] views = new View[] { vipItem, monthlyItem, searchItem,
				identifyItem, scanItem, transferItem, alarmItem, equalizerItem,
				settingItem };

		Resources res = getResources();

		// Sets each label and places the icon above the text at its intrinsic size; views and
		// menuItems both hold nine entries.
		for (int i = 0; i < menuItems.length; ++i) {
			TextView textView = (TextView) views[i]
					.findViewById(R.id.slide_menu_item_text);
			textView.setText(menuItems[i].textRes);
			Drawable icon = res.getDrawable(menuItems[i].iconRes);
			 textView.setCompoundDrawablesWithIntrinsicBounds(null, icon,
					null, null);
			views[i].setOnClickListener(itemClickListener);
		}
			refreshMenuItems();
		// The "getted" flag is cleared before the background loader starts, so it reads false
		// until fresh values are stored.
		KugouApplication.setGettedSkinParam(false);
		loadSkinParams();
	}

	/**
	 * 刷新menu item
	 */
	private void refreshMenuItems() {
		refreshVipText();
	}
	
	/**
	 * A logged-out user, or VIP type 0 or 5, gets the upgrade label; any other type gets the
	 * VIP-info label. Unlike the click handler, 65530 counts as the VIP-info case here.
	 */
	private void refreshVipText() {
		TextView textview = (TextView) vipItem
				.findViewById(R.id.slide_menu_item_text);
		if (!AccountManager.isLogin()) {
			textview.setText(R.string.kg_slide_menu_vip_upgrade);
		} else if (AccountManager.getVipType() == 0
				|| AccountManager.getVipType() == 5) {
			textview.setText(R.string.kg_slide_menu_vip_upgrade);
		} else {
			textview.setText(R.string.kg_slide_menu_vip_info);
		}
	}

	/**
	 * A logged-in account wins. Otherwise an ongoing login keeps the "logging in" header, and
	 * anything else shows the logged-out view.
	 */
	private void refreshLoginState() {
		boolean isLogined = AccountManager.isLogin();
		if (isLogined)
			showLoggedInView(AppStateManager.getInstance()
					.getNickname());
		else if (loginState == LOGGINGIN_STATE)
			showLoggingInView();
		else
			showLoggedOutView();
	}

	private void showHeaderIcon() {
		if (headerText != null)
			headerText.setVisibility(View.GONE);
		if (headerLayout != null)
			headerLayout.setVisibility(View.VISIBLE);
	}

	private void showHeaderText() {
		if (headerLayout != null)
			headerLayout.setVisibility(View.GONE);
		if (headerText != null)
			headerText.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the header icon visible with the plain login image and a "logging in" caption while a
	 * login request is outstanding.
	 */
	private void showLoggingInView() {
		LogUtil.info(logTag, "showLoginningView");
		showHeaderIcon();
		headerNameText.setText(R.string.navigation_header_text_loginning); 
		this.loginState = LOGGINGIN_STATE;
		setHeaderResource(R.drawable.img_navigation_login_default);
		onLoggingInUiUpdated();
	}

	private void showLoggedInView(String nickname) {
		LogUtil.debug(logTag, "showLoginedView: --nickname--" + nickname);

		updateUserHead();

		// An empty nickname, or the literal text "null", is replaced by the nickname stored in
		// AppStateManager.
		String displayName = (!(TextUtils.isEmpty(nickname)))
				&& (!(nickname.equals("null"))) ? nickname : AppStateManager
				.getInstance().getNickname();
		showHeaderIcon();
		headerNameText.setText(displayName);
		this.loginState = LOGGINED_STATE;
		onLoggedInUiUpdated();
	}

	/**
	 * Resets the header to the login prompt and the VIP item to the upgrade label. updateVipState
	 * sets both header icons first, then headerImage alone is forced to VIP type 0.
	 */
	private void showLoggedOutView() {
		LogUtil.debug(logTag, "showLogoutView");
		showHeaderText();
		setHeaderResource(R.drawable.img_navigation_logout_default);
		headerText.setText(R.string.navigation_header_text_login); 
		this.loginState = LOGGINOUT_STATE;
		updateVipState();
		if (headerImage != null) {
			headerImage.setVipType(0);
		}
		if (vipItem != null) {
			((TextView) vipItem
					.findViewById(R.id.slide_menu_item_text))
					.setText(R.string.kg_slide_menu_vip_upgrade); 
		}
		onLoggingInUiUpdated();
	}

	/**
	 * A saved avatar file, when it exists and decodes, wins. Otherwise the header VIP type chooses
	 * the image. For 65530 or 0 the user-image flag picks between the plain login image and the
	 * default user bitmap; types 1 to 4 get the VIP image, and other types leave the image
	 * unchanged.
	 */
	private void updateUserHead() {
		String path = AppStateManager.getInstance().getUserImagePath();
		Bitmap bitmap = null;
		if (!(TextUtils.isEmpty(path))) {
			if (FileUtils.exists(path)) {
				bitmap = BitmapUtils.decodeFile(path);
			}
		}
		if (bitmap != null) {
			setHeaderBitmap(bitmap);
			if (mainHeaderIcon != null) {
				// The main icon is given the file path while headerImage gets the decoded bitmap.
				mainHeaderIcon.setHeaderBitmapPath(path);
			}
		} else {
			int vipType = AccountManager.getHeaderVipType();
			if (65530 == vipType || vipType == 0) {
				if (AppStateManager.getInstance().getUserImageFlag() == 0) {
					setHeaderResource(R.drawable.img_navigation_login_default);
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_user_image_default);
					setHeaderBitmap(bitmap);
				}
			} else if ((3 == vipType) || (4 == vipType)) {
				setHeaderResource(R.drawable.img_navigation_login_vip_default);
			} else if ((1 == vipType) || (2 == vipType)) {
				setHeaderResource(R.drawable.img_navigation_login_vip_default);
			}
		}
		updateVipState();
		LogUtil.debug(logTag, "updateUserHeadView");
		LogUtil.debug("img_path", path);
	}

	private void updateNickname(String nickname) {
		LogUtil.debug(logTag, "updateUserNickname : --nickname--" + nickname);
		headerNameText.setText(nickname);
	}

	/**
	 * Without a saved login the marker 65530 is used; otherwise the account's VIP type is applied
	 * to both header icons.
	 */
	private void updateVipState() {
		if (!(AppStateManager.getInstance().isLoginSaved())) {
			setVipType(65530);
		} else {
			Integer vipType = Integer.valueOf(AccountManager
					.getVipType());
			setVipType(vipType.intValue());
			LogUtil.debug(logTag, "updateUserVipState");
		}
	}

	private void setVipType(int vipType) {
		this.headerImage.setVipType(vipType);
		if (mainHeaderIcon != null)
			mainHeaderIcon.setVipType(vipType);
	}

	private void setHeaderResource(int id) {
		if (mainHeaderIcon != null) {
			mainHeaderIcon.setHeaderResourse(id);
		}
		this.headerImage.setHeaderResourse(id);
	}

	private void setHeaderBitmap(Bitmap bitmap) {
		this.headerImage.setHeaderBitmap(bitmap);
		if (mainHeaderIcon != null) {
			mainHeaderIcon.setHeaderBitmap(bitmap);
		}
	}

	/**
	 * Unlike syncCheckBoxes this leaves syncingSettings untouched, so after the first onResume a
	 * real state change here runs the listener's full path, toast and tracking included.
	 */
	private void syncWifiCheckBox() {
		if (ConfigManager.getInstance().isOnlyWifi()) {
			wifiCheckBox.setChecked(true);
		} else {
			wifiCheckBox.setChecked(false);
		}
	}

	private void setHomeButtonVisible(boolean isVisible) {
		if (isVisible) {
			homeButton.setVisibility(View.VISIBLE);
		} else {
			homeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * For header clicks, a logged-in account or LOGGINED_STATE opens user info; otherwise the
	 * login screen opens, including while a login is in progress. The tracked event depends only
	 * on whether the clicked id is menu_header_icon.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.menu_header_icon || id == R.id.menu_header_text
				|| id == R.id.menu_header_icon_layout) {
			if (AccountManager.isLogin()) {
				NavigationUtils.startUserInfoFragment(getSelf());
				if (id == R.id.menu_header_icon) {
					//点击个人图标的打点
					BackgroundServiceUtil
							.trace(new EasyTraceTask(getContext(),
									EasyTraceEvent.CLICK_HEAD_HOMEPAGE));
				} else {
					BackgroundServiceUtil
							.trace(new EasyTraceTask(getContext(),
									EasyTraceEvent.CLICK_HEAD_LISTENSLIDE));
				}

			} else if (loginState == LOGGINOUT_STATE) {
				NavigationUtils.startLoginFragment(getSelf());
				if (id == R.id.menu_header_icon) {
					//点击未登录的图标的打点
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), 
							EasyTraceEvent.CLICK_LOGIN_HOMEPAGE));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), 
							EasyTraceEvent.CLICK_LOGIN_LISTENSLIDE));
				}
			} else if (loginState == LOGGINED_STATE) {
				NavigationUtils.startUserInfoFragment(getSelf());
				if (id == R.id.menu_header_icon) {
					BackgroundServiceUtil
							.trace(new EasyTraceTask(getContext(),
									EasyTraceEvent.CLICK_HEAD_HOMEPAGE));
				} else {
					BackgroundServiceUtil
							.trace(new EasyTraceTask(getContext(),
									EasyTraceEvent.CLICK_HEAD_LISTENSLIDE));
				}
			} else {
				NavigationUtils.startLoginFragment(getSelf());
				if (id == R.id.menu_header_icon) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), 
							EasyTraceEvent.CLICK_LOGIN_HOMEPAGE));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), 
							EasyTraceEvent.CLICK_LOGIN_LISTENSLIDE));
				}
			}
		} else if (id == R.id.menu_change_bg_layout) {
			NavigationUtils.startChangeBgFragment(getSelf());
			findViewById(R.id.menu_change_bg_layout_tip)
					.setVisibility(View.GONE);
			SettingManager.getInstance().setSkinTipRead(true);
			LogUtil.verbose("tester", "点击换肤");
			//点击换肤的打点
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), 
					EasyTraceEvent.CLICK_SKINCHANGE_LISTENSLIDE));
		}
	}

	/**
	 * Values match the 1/2/3 meanings noted on loginState.
	 */
	private static final int LOGGINOUT_STATE = 3;
	private static final int LOGGINED_STATE = 1;
	private static final int LOGGINGIN_STATE = 2;

	/**
	 * Holds the fragment weakly so registration does not keep it alive, and ignores broadcasts
	 * once the fragment is gone or no longer alive.
	 */
	static class ActionReceiver extends BroadcastReceiver {
		private final WeakReference<ListenSlideFragment> fragmentRef;

		public ActionReceiver(ListenSlideFragment fragment) {
			this.fragmentRef = new WeakReference<ListenSlideFragment>(fragment);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			ListenSlideFragment fragment = fragmentRef.get();
			if ((fragment == null) || (!(fragment.isAlive()))) {
				return;
			}
			 

			String action = intent.getAction();
			if ("com.zaltatro.playerHD.user_login_success"
					.equals(action)) {
				// Goes through refreshUserInfo so repeated success broadcasts collapse into one
				// queued redraw.
				fragment.refreshUserInfo();

				if (PlaybackServiceUtil.isInitialized()) {
					 
					 
				}
			} else if ("com.zaltatro.playerHD.user_logout"
					.equals(action)) {
				fragment.showLoggedOutView();
				fragment.refreshMenuItems();
				// Logging out also stops every download while user downloads are active.
				if (ConfigManager.getInstance().isUserDownloadActive()) {
					DownloadManager.getInstance().stopAll();
				}
			} else if ("com.zaltatro.playerHD.action.user_avatar_update"
					.equals(action)) {
				fragment.refreshLoginState();

			} else if ("com.zaltatro.playerHD.action.user_nickname_update"
					.equals(action)) {
				String nickName = intent.getStringExtra("nickname");
				fragment.updateNickname(nickName);
			} else if ("com.zaltatro.playerHD.action.net_mode_changed"
					.equals(action)) {
				fragment.syncWifiCheckBox();
			} else if ("com.zaltatro.android.update_user_image_action"
					.equals(action)) {
				fragment.updateUserHead();
			} else if ("com.zaltatro.playerHD.action.ACTION_USER_INFO_GET_SUCCESS"
					.equals(action)) {
				fragment.refreshMenuItems();
			} else if ("com.zaltatro.android.autu_login"
					.equals(action)) {
				fragment.autoLogin();
			} else if ("com.zaltatro.playerHD.action.sleep.alarm.timer"
					.equals(action)
					|| "music_alarm_stop_action"
							.equals(action)) {
				// Both alarm values are reloaded under the fragment's lock, the same monitor the
				// tick task uses for its decrement.
				synchronized (fragment) {
					fragment.alarmSetTime = (AppConfig
							.getAlarmSetTime());
					fragment.alarmRemaining = AppConfig
							.getAlarmRemainingTime();
				}

				// With time left and a timer set, any old Timer is cancelled so only one thread
				// counts down, and the new one ticks first after 700 ms. Otherwise one tick is
				// posted, and it restores the label and cancels the timer.
				if ((fragment.alarmRemaining > 0L)
						&& (fragment.alarmSetTime != -1L)) {
					if (fragment.alarmTimer != null) {
						fragment.alarmTimer.cancel();
					}
					fragment.alarmTimer = new Timer();
					fragment.alarmTimer.schedule(
							new TimerTask() {
								public void run() {
									fragment.uiHandler.post(fragment.alarmTickTask);

									synchronized (fragment) {
										if (fragment.alarmRemaining > 0) {
											fragment.alarmRemaining -= 1000L;
										}
									}
								}
							}, 700L, 1000L);
				} else
					fragment.uiHandler.post(fragment.alarmTickTask);
			}
		}
	}

	/**
	 * Sends the update-check broadcast first, then the auto-login-failed broadcast.
	 */
	void sendAutoLoginFailed() {
		sendBroadcast(new Intent(
				"com.zaltatro.playerHD.action.ACTION_CHECK_KUGOU_UPDATE"));

		//登陆失败
		sendBroadcast(new Intent(
				"com.zaltatro.playerHD.auto_login_faild"));
	}

	/**
	 * Credentials come from the first remembered username, but only when it equals the user stored
	 * in AppStateManager; if no names are remembered, the saved login info is used. A missing
	 * saved login, a mismatch or an empty token ends in sendAutoLoginFailed. If the stored flag
	 * forbids auto-login, the saved info is applied locally with no request.
	 */
	private void autoLogin() {
		if (!(AppStateManager.getInstance().isLoginSaved())) {
			sendAutoLoginFailed();
			return;
		}

		String userName, token;
		int uid;

		List<String> users = CloudLoginFragment.getLoginUserNames();
		if ((users != null) && users.size() > 0) {
			userName = CloudLoginFragment.getLoginUserNames().get(0);
			if ((!(TextUtils.isEmpty(userName)))
					&& (userName.equals(AppStateManager.getInstance()
							.getUserName()))) {
				token = CloudLoginFragment.getSavedPassword(userName);
				uid = CloudLoginFragment.getSavedUid(userName);
			} else {
				sendAutoLoginFailed();
				return;
			}
		} else {
			UserData loginInfo = NetworkUtil.getSavedLoginInfo();
			if (loginInfo == null) {
				sendAutoLoginFailed();
				return;
			}

			userName = loginInfo.getUsername();
			token = loginInfo.getToken();
			uid = loginInfo.getUserId();
		}

		if ((!(AppStateManager.getInstance().isLoginSaved()))
				|| (TextUtils.isEmpty(token))) {
			sendAutoLoginFailed();
			return;
		}

		if (!(canAutoLogin())) {
			LogUtil.verbose("autoLoginByMsg : 4" + canAutoLogin());
			applyLoginInfo(NetworkUtil.getSavedLoginInfo());
			return;
		}

		// The flag is cleared before the attempt, so it stays false until some caller passes true
		// to saveAutoLoginFlag.
		saveAutoLoginFlag(false);

		// Online, an old-version password takes priority and is cleared after use; otherwise the
		// saved token is sent as a sign. Offline, the saved info is applied only for a nonzero
		// uid.
		if (NetworkUtil.isNetworkAvailable(getContext())) {
			autoLoginPending = true;
			String oldVersionPassword = AppStateManager.getInstance().getOldVersionPassword();
			if (!(TextUtils.isEmpty(oldVersionPassword))) {
				loginWithPassword(userName, oldVersionPassword);
				AppStateManager.getInstance().clearOldVersionPassword();
			} else {
				loginWithSign(userName, uid + "", token);
			}
		} else if (uid != 0) {
			applyLoginInfo(NetworkUtil.getSavedLoginInfo());
		}
	}

	/**
	 * Static, so it can be called without a fragment; commit writes synchronously to the
	 * "Auto_login" preferences.
	 */
	public static void saveAutoLoginFlag(boolean canAutoLogin) {
		SharedPreferences sharedPreferences = KugouApplication.getContext()
				.getSharedPreferences("Auto_login", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
		prefsPrivateEditor.putBoolean("canAutoLogin", canAutoLogin);
		prefsPrivateEditor.commit();
	}

	/**
	 * Defaults to false when nothing was stored. It needs an attached activity, which the delayed
	 * caller checks and the receiver path covers through isAlive.
	 */
	private boolean canAutoLogin() {
		SharedPreferences activityPreferences = getActivity()
				.getSharedPreferences("Auto_login", Context.MODE_PRIVATE);
		return activityPreferences.getBoolean("canAutoLogin", false);
	}

	/**
	 * Installs the account and login mode, then runs the same success callback as a network login
	 * with type 0, which sends the login-success broadcast.
	 */
	private void applyLoginInfo(UserData loginInfo) {
		AccountManager.setUserData(loginInfo);
		AccountManager.setLoginMode(AppStateManager.getInstance()
				.getLoginMode());

		loginCallback.onLoginSuccess(loginInfo, 0);
	}

	/**
	 * The username and password travel in an empty UserData as message 3, so SkinHandler starts
	 * the login on the work looper. Any queued message 3 is removed first.
	 */
	private void loginWithPassword(String username, String password) {
		getSkinHandler().removeMessages(3);

		UserData info = UserData.createEmpty();

		info.setToken(password);
		info.setUsername(username);

		getSkinHandler().obtainMessage(3, info).sendToTarget();

		showLoggingInView();
	}

	/**
	 * Unlike the password path, this starts the login on the calling thread.
	 */
	private void loginWithSign(String userName, String uid, String sign) {
		startLogin(true, userName, uid, sign, this.getContext());
		showLoggingInView();
	}

	/**
	 * Each attempt uses a new UserLogin wired to the shared callback, and the previous error is
	 * cleared first so failure feedback reflects only this attempt.
	 */
	private void startLogin(boolean isAutoLogin, String username, String uid,
			String password, Context context) {
		loginError = "";
		UserLogin userLogin = new UserLogin();
		userLogin.setCallback(loginCallback);
		userLogin.login(isAutoLogin,
				isAutoLogin ? UserLogin.TYPE_AUTO : UserLogin.TYPE_MANUAL,
				username, uid, password, context);
	}

	private void onLoggedInUiUpdated() {
	}

	private void onLoggingInUiUpdated() {
	}

	private ListenSlideFragment getSelf() {
		return this;
	}

	/**
	 * 根据不同的机型计算主菜单每个条目的间距
	 */
	private void layoutMenuMargins() {
		// The change-background and exit buttons get margins from calcItemMargin with 15 and 10 dp
		// of padding. The checkbox row gets 15 dp on screens at least 480 px wide, and 5 dp on
		// narrower ones.
		int rightMargin = calcItemMargin(15);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) changeBgLayout
				.getLayoutParams();
		lp.rightMargin = rightMargin;
		changeBgLayout.setLayoutParams(lp);
		rightMargin = calcItemMargin(10);
		RelativeLayout.LayoutParams rLp = (RelativeLayout.LayoutParams) exitButton
				.getLayoutParams();
		rLp.rightMargin = rightMargin;
		exitButton.setLayoutParams(rLp);
		View checkView = findViewById(R.id.listen_menu_check);
		int screenWidth = NetworkUtil.getScreenSize(getActivity())[0];
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) checkView
				.getLayoutParams();
		if (screenWidth >= 480) {
			lp1.rightMargin = (NetworkUtil.dipToPx(getActivity(), 15.0F));
		} else {
			lp1.rightMargin = (NetworkUtil.dipToPx(getActivity(), 5.0F));
		}
		checkView.setLayoutParams(lp1);
	}

	/**
	 * 根据屏幕宽度获取滑动菜单Item的间距
	 */
	private int calcItemMargin(int padding) {
		// Removes 70 dp from the screen width, splits the rest into three columns, and halves the
		// space left beside the icon, minus the padding. On a 720 px screen where 70 dp is 140 px,
		// that gives 580 / 3 = 193. With a 96 px icon this is (193 - 96) / 2 = 48, and with 30 px
		// for 15 dp the margin is 18.
		int screenWidth = NetworkUtil.getScreenSize(getActivity())[0];
		
		screenWidth -= NetworkUtil.dipToPx(getActivity(), 70.0F);
		if (cachedIconWidth <= 0) {
			cachedIconWidth = this.getDrawableWidth(R.drawable.kg_slide_menu_music_scan);
		}
		screenWidth /= 3;
		return (screenWidth - cachedIconWidth) / 2
				- NetworkUtil.dipToPx(getActivity(), padding);
	}

	/**
	 * Width in pixels of the music-scan icon, measured once and reused; 0 means not yet measured.
	 */
	private int cachedIconWidth = 0;

	/**
	 * 获取指定资源ID的图片的宽度
	 */
	private int getDrawableWidth(int resId) {
		// Decodes the whole bitmap only to read its width.
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), resId);
		return bmp.getWidth();
	}

	/**
	 * The home button hides only when the navigation fragment is a NavigationFragment and the
	 * player is not showing; in any other case it shows.
	 */
	private void updateHomeButtonVisibility() {
		AbsFrameworkFragment currentFragment = activity.getNavigationFragment();
		if ((currentFragment == null)
				|| (!(currentFragment instanceof NavigationFragment))
				|| (isPlayerFragmentShowing())) {
			setHomeButtonVisible(true);
		} else {
			setHomeButtonVisible(false);
		}
	}

	private void syncCheckBoxes() {
		// While this flag is false the checkbox listeners are being driven by stored settings, not
		// by the user. The listeners check it and skip the tip dialog, toasts, tracking and change
		// hook during this sync.
		syncingSettings = false;
		if (ConfigManager.getInstance().isOnlyWifi()) {
			wifiCheckBox.setChecked(true);
		} else {
			wifiCheckBox.setChecked(false);
		}

		if (ConfigManager.getInstance().isDesktopLyricEnabled()) {
			lrcCheckBox.setChecked(true);
		} else {
			lrcCheckBox.setChecked(false);
		}

		if (ConfigManager.getInstance().isLockScreenLrc()) {
			lockCheckBox.setChecked(true);
		} else {
			lockCheckBox.setChecked(false);
		}
		syncingSettings = true;
	}

	@Override
	public void onPageSelected(MenuCard v, int prevPosition,
			int curPosition) {

	}

	@Override
	public void onPageChanged(MenuCard v, int prevPosition,
			int curPosition) {

	}

	/**
	 * When scrolling settles (state 0) with the menu open, the home button, checkboxes, login
	 * header, VIP label and VIP badge are all refreshed.
	 */
	@Override
	public void onPageScrollStateChanged(MenuCard v, int state) {
		if ((state == 0) && isMenuOpen()) {
			LogUtil.info("slide", "onPageScrollStateChanged");
			updateHomeButtonVisibility();
			syncCheckBoxes();
			refreshLoginState();
			refreshMenuItems();
			updateVipState();
		}
	}

	@Override
	public void onPageScrolled(MenuCard v, int position,
			float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Back closes this menu through the host activity and consumes the key; other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.hideFragment(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Main-thread handler. Message 1 redraws the logged-in header and refreshes the avatar if
	 * needed, 2 refreshes the VIP badge, 9 and 10 report a failed login, and 33 and 34 show or
	 * hide the new-skin tip.
	 */
	static class UiHandler extends Handler {
		private final WeakReference<ListenSlideFragment> fragmentRef;

		public UiHandler(ListenSlideFragment fragment) {
			this.fragmentRef = new WeakReference<ListenSlideFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ListenSlideFragment fragment = fragmentRef.get();
			if ((fragment == null) || (!(fragment.isAlive()))) {
				return;
			}
			switch (msg.what) {
			case 1:
				fragment.showLoggedInView(AppStateManager
						.getInstance().getNickname());

				// The avatar is refreshed only when the checker reports that the stored image URL
				// needs an update.
				boolean isUpdateUserImage = UserImageChecker
						.needsUpdate(fragment.getContext(),
								AppStateManager.getInstance()
										.getUserImageUrl());
				if (isUpdateUserImage) {
					AvatarUtil.updateAvatar(KugouApplication.getContext(),
							AppStateManager.getInstance()
									.getUserImageUrl());
				}
				fragment.refreshMenuItems();
				break;
			case 2:
				fragment.updateVipState();
				break;
			case 9:
			case 10:
				// With no error message a generic failure toast shows. Codes "20018" and "20017"
				// broadcast "login_token_err" instead of a toast. Any other message is shown as
				// is, and every case ends in the logged-out view.
				if ((fragment.loginError == null)
						|| ("".equals(fragment.loginError))) {
					fragment.showToast(R.string.kg_love_login_fail);
				} else if ((fragment.loginError.equals("20018"))
						|| (fragment.loginError.equals("20017"))) {
					fragment.sendBroadcast(new Intent(
							"login_token_err"));
				} else {
					fragment.showToast(fragment.loginError);
				}
				fragment.showLoggedOutView();
				break;
			case 33:
				fragment.findViewById(R.id.menu_change_bg_layout_tip)
						.setVisibility(View.VISIBLE);
				break;
			case 34:
				fragment.findViewById(R.id.menu_change_bg_layout_tip)
						.setVisibility(View.GONE);
				break;
			}

		}
	}

	/**
	 * Runs on the work looper. Message 3 starts a password login with an empty uid, and message 30
	 * runs the skin-update check, which makes a network request.
	 */
	static class SkinHandler extends Handler {
		private final WeakReference<ListenSlideFragment> fragmentRef;

		public SkinHandler(Looper looper, ListenSlideFragment fragment) {
			super(looper);
			this.fragmentRef = new WeakReference<ListenSlideFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ListenSlideFragment fragment = fragmentRef.get();
			if ((fragment == null) || (!(fragment.isAlive()))) {
				return;
			}
			UserData params;
			
			switch (msg.what) {
			case 3:
				params = (UserData) msg.obj;
				fragment.startLogin(true, params.getUsername(), "",
						params.getToken(), fragment.getContext());
				break;
			case 30:
				SkinCheckProtocol skinCheckProtocol = new SkinCheckProtocol();
				SkinCheckResult result = skinCheckProtocol.request();
				if (result != null) {
					long newTime = result.updateTime;
					long oldTime = SettingManager.getInstance()
							.getSkinUpdateTime();
					// A newer update time shows the tip and marks it unread. The tip stays hidden
					// when no time was stored, or when the time has not advanced and the tip was
					// read. For example, old 100 and new 200 shows it, and old 100 and new 100
					// after reading hides it. The new time is stored in every case.
					if (newTime > 0) {
						if ((oldTime <= 0)
								|| (((newTime <= oldTime) && (SettingManager
										.getInstance().isSkinTipRead())))) {
							SettingManager.getInstance().setSkinTipRead(true);
							fragment.getUiHandler().sendEmptyMessage(34);
						} else {
							SettingManager.getInstance().setSkinTipRead(false);
							fragment.getUiHandler().sendEmptyMessage(33);
						}
						SettingManager.getInstance().setSkinUpdateTime(newTime);
					}
				}
				break;
			}		

		}
	}

	private UiHandler getUiHandler() {
		return uiHandler;
	}

	private SkinHandler getSkinHandler() {
		return skinHandler;
	}
}
