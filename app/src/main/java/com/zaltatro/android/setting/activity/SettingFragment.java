/*
 * Implements the settings screen as a preference fragment. It inflates the preference XML, wires
 * click and change listeners, copies edited values into the config store and keeps several
 * summaries current. Slow work runs on WorkHandler: the cache-size scan, the VIP request and the
 * update query. WorkHandler posts each result by message code to mainHandler, which does every
 * dialog and preference update; fields such as cacheSize, downloadUrl and updateTitle carry data
 * between the two handlers. Update checks are serialized by lock, updateInProgress and
 * lastUpdateCheckTime, and are finished through updateCallback. A broadcast receiver and a
 * Timer-driven countdown refresh the download folder, feedback tip and sleep-alarm summary, and
 * onDestroy tears down what onViewCreated registered.
 */
package com.zaltatro.android.setting.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.playerHD.activity.AboutActivity;
import com.zaltatro.android.app.about.UpdateRequestPackage;
import com.zaltatro.android.app.about.UpdateResponse;
import com.zaltatro.android.app.about.UpdateResponsePackage;
import com.zaltatro.android.app.SlideMenuNavigator;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.confirmdialog.DesktopLrcTipDialog;
import com.zaltatro.android.app.dialog.confirmdialog.UpdateDialog;
import com.zaltatro.android.app.userfeedback.FeedBackFragment;
import com.zaltatro.android.app.userfeedback.history.data.UserLoginManager;
import com.zaltatro.android.common.cache.OldCacheHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.monthlyproxy.MonthlyProxyMainActivity;
import com.zaltatro.android.setting.Setting;
import com.zaltatro.android.setting.update.Channel360Updater;
import com.zaltatro.android.setting.update.Channel91Updater;
import com.zaltatro.common.update.UpdateCallback;
import com.zaltatro.android.setting.update.WandoujiaUpdater;
import com.zaltatro.common.update.UpdateChecker;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.business.unicom.UnicomManager;
import com.zaltatro.common.business.unicom.UnicomTask;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.HandbyDirManager;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.file.util.DirUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.SettingsSaver;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.setting.preference.KGCheckBoxPreference;
import com.zaltatro.framework.setting.preference.KGListPreference;
import com.zaltatro.framework.setting.preference.KGPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import com.zaltatro.framework.setting.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.vip.protocol.ReceiveHandselVipProtocol;
import com.zaltatro.playerHD.R;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own SharedPreferences change listener and as the click listener for most rows. Both
 * are attached in onViewCreated, and the change listener is removed again in onDestroy.
 */
public class SettingFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Handler on the work looper from the base fragment. It runs the cache scans and network
     * requests, so mainHandler only receives finished results.
     */
    private WorkHandler workHandler;
	private String logTag = "SettingFragment";

    private KGPreference checkUpdatePreference;
    private Preference commentPreference;
    private KGListPreference playQualityPreference;
    private KGPreference qualityPreference;
	private KGCheckBoxPreference desktopLyricPreference;
	private KGCheckBoxPreference autoDownloadSongPreference;
	private KGListPreference swingAccuracyPreference;
	private KGCheckBoxPreference allowHeadsetPreference;
	private KGCheckBoxPreference autoDownloadAvatarPreference;
	private KGListPreference downloadTypePreference;
	private KGListPreference netPlayTypePreference;
	private Preference downloadedFolderPreference;
	private KGCheckBoxPreference autoHelloPreference;
	private KGCheckBoxPreference offlineCloudListPreference;
	private KGCheckBoxPreference dlnaPreference;
	private KGPreference unicomPreference;
    private KGPreference musicAlarmPreference;
	private KGPreference clearCachePreference;
	private KGPreference aboutPreference;
    private KGPreference feedbackPreference;
	private Toast toast;
	/**
	 * Read by the desktop-lyric branch of onSharedPreferenceChanged to choose between hiding and
	 * showing. That branch resets it to false every time it runs.
	 */
	private boolean desktopLyricShowing = false;
	private SettingsSaver settingsSaver;
	/**
	 * Created the first time the tip is needed and reused afterwards.
	 */
	private ConfirmDialog desktopLyricDialog;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public SettingFragment() {
    }

	/**
	 * Message codes shared by both handlers. WorkHandler handles msgCacheInfo, msgReceiveVip and
	 * msgCheckUpdate. msgReceiveVip means "show the offer" on mainHandler and "send the request"
	 * on WorkHandler.
	 */
	private final int msgClearCacheDone = 1;
	private final int msgCacheInfo = 2;
	private final int msgCacheSummary = 3;
	private final int msgReceiveVip = 4;
	private final int msgVipResult = 5;
	private final int msgCheckUpdate = 6;
	private final int msgNetError = 7;
	private final int msgNoUpdate = 8;
	private final int msgNewVersion = 9;
	private final int msgChannel91 = 10;
	private final int msgChannel360 = 11;
	private final int msgChannelWandoujia = 12;
	
	/**
	 * Total cache bytes. WorkHandler's scan and the clear-cache OK action write it, and the
	 * msgCacheSummary case reads it.
	 */
	private long cacheSize = 0;
	private boolean checkingFlag = false;
	/**
	 * When true, onResume dismisses a loadingDialog that is still showing and clears the flag.
	 */
	private boolean loadingDismissPending = false;
	/**
	 * Set when a check starts; the update callback, the failure and no-update cases, msgNewVersion
	 * and msgChannel360 clear it. Guarded by lock.
	 */
	private boolean updateInProgress = false;

    private ProgressDialog updateProgressDialog;
    private ProgressDialog loadingDialog;
    /**
     * Created on the first update click and reused for every later check.
     */
    private UpdateChecker updateTask;
	
	/**
	 * Shared monitor for updateInProgress, lastUpdateCheckTime and the new-version dialog step, so
	 * the click path and updateCallback see consistent values.
	 */
	private Object lock = new Object();
	/**
	 * Time the last check started. Together with the 600 ms gap in onPreferenceClick, it drops
	 * rapid repeat clicks.
	 */
	private long lastUpdateCheckTime = 0;

    	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the fragment. Every case touches views or dialogs and relies on that binding.
	 */
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgClearCacheDone:
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "清除缓存文件成功",
						Toast.LENGTH_SHORT).show();
				break;
			case msgCacheSummary:
				// Shows the cacheSize from the latest scan, formatted by FileNameUtil.
				// notifyChanged makes the list redraw the row.
				clearCachePreference.setSubSummary(""
						+ FileNameUtil.formatSize(cacheSize));

				clearCachePreference.notifyChanged();
				break;
			case msgReceiveVip:
				showVipDialog(true, AppConfig.getHandselVipMessage());
				break;
			case msgVipResult:
				// Stores a per-user flag under the user key before showing the returned text in a
				// dialog that has no OK action.
				AppStateManager.getInstance().putBoolean(
						AccountManager.getUserKey() + "_userhandselvip_request",
						true);
				String tip = (String) msg.obj;
				showVipDialog(false, tip);
				break;
			case msgNetError:
                // Both failure outcomes clear updateInProgress so that the next click can start
                // another check.
                updateInProgress = false;
				updateProgressDialog.dismiss();
				showToast(R.string.net_error);
    			break;
			case msgNoUpdate:
                updateInProgress = false;
				updateProgressDialog.dismiss();
				showToast(R.string.no_update);
				break;
			case msgNewVersion:
				// Runs under lock so that the dialog swap and the flag reset cannot interleave
				// with updateCallback.onCheckFinished.
				synchronized (lock) {
                    updateProgressDialog.dismiss();
					// WorkHandler's msgCheckUpdate case stores downloadUrl and updateTitle before
					// it posts this message. The package target lies under
					// PathConstants.UPDATE_DIR.
					UpdateDialog dialogUpdate = new UpdateDialog(getContext(),updateTitle,PathConstants.UPDATE_DIR+"KugouPlayer.apk", downloadUrl.toString(), 1);
					dialogUpdate.show();
                    updateInProgress = false;
				}
				break;
			case msgChannel91:
                // The updater is built once per fragment and reused. It reports completion through
                // updateCallback, which clears updateInProgress.
                if (channel91Updater == null) {
                    channel91Updater = new Channel91Updater(getActivity());
                }
                channel91Updater.update(downloadUrl, updateTitle, updateCallback);
				break;
			case msgChannel360:
                // Clears the flag before the attempt. If the channel updater throws, the generic
                // UpdateDialog is shown instead, with the same URL and title.
                updateInProgress = false;
				if (channel360Updater == null) {
					channel360Updater = new Channel360Updater(getActivity());
				}
				try{
					channel360Updater.update(downloadUrl, updateTitle, updateCallback);
				} catch(Exception e) {
					e.printStackTrace();
                        updateProgressDialog.dismiss();
					UpdateDialog dialogUpdate = new UpdateDialog(getContext(),updateTitle,PathConstants.UPDATE_DIR+"KugouPlayer.apk", downloadUrl.toString(), 1);
					dialogUpdate.show();
				}
				break; 
			case msgChannelWandoujia:
                if (wandoujiaUpdater == null) {
                    wandoujiaUpdater = new WandoujiaUpdater(getActivity());
                }
                wandoujiaUpdater.update(downloadUrl, updateTitle, updateCallback);
				break;
	
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Filled by the msgCheckUpdate case on the work looper and read by the later mainHandler cases
	 * that act on an update.
	 */
	private String downloadUrl;
    private String updateTitle;
    private String updateChannel;
    private Channel91Updater channel91Updater = null;
    private WandoujiaUpdater wandoujiaUpdater = null;
    private Channel360Updater channel360Updater = null;
    private long clickTime = 0;
	/**
	 * Passed to UpdateChecker and to every channel updater. Whichever finishes dismisses the
	 * progress dialog under lock and frees the next check.
	 */
	private UpdateCallback updateCallback =
		new UpdateCallback() {
			@Override
			public void onCheckFinished() {
				synchronized (lock) {
					if (updateProgressDialog != null) {
						updateProgressDialog.dismiss();
					}
					updateInProgress = false;
				}
			}

		};

	/**
	 * Reused by formatDuration so that each tick does not allocate a new builder. It is emptied
	 * before every use.
	 */
	StringBuilder durationBuilder = new StringBuilder();
	private Timer countdownTimer;
	/**
	 * Also bound to the creating thread's looper, so updateCountdownTask runs there even though
	 * the Timer threads post it.
	 */
	Handler countdownHandler = new Handler();
	/**
	 * Refreshed only by the sleep-alarm broadcast. A value of -1 makes updateCountdown treat the
	 * alarm as off.
	 */
	long sleepAlarmTime;
	/**
	 * Milliseconds left on the alarm. Each timer tick posts a UI update and then subtracts 1000
	 * while the value is still positive.
	 */
	long remainingTime;
	private Runnable updateCountdownTask;
	
	/**
	 * Receives the actions added to the filter in onViewCreated until onDestroy unregisters it.
	 * Each branch reacts to one action.
	 */
	private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.setting_downloaded_changed".endsWith(action)) {
				String path = intent.getStringExtra("downloaded_folder");
				// An empty path is ignored, so this broadcast never clears the stored download
				// folder.
				if(!TextUtils.isEmpty(path)){
					ConfigManager.getInstance().setDownloadPath(path);
					downloadedFolderPreference.setSummary(path);
				}
			} else if ("com.zaltatro.android.skin_change".equals(action)) { 
				// getActivity() is null once the fragment is detached, and the finish call is
				// skipped then.
				if (getActivity() != null)
				getActivity().finish();
			} else if ("".equals(action)) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if ("com.zaltatro.playerHD.notification_setting_refresh".equals(action)) {
				LogUtil.info("", "unicom_setting_refresh");
				if (unicomPreference != null) {
				    if (UnicomManager.getInstance().getProxyState() == 1)
				        unicomPreference.setSubSummary("");
				    else
					unicomPreference.setSubSummary("");
					unicomPreference.notifyChanged();
				}	
			} else if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
				refreshNetState();
			} else if("com.zaltatro.playerHD.action.sleep.alarm.timer".equals(action)||"music_alarm_stop_action".equals(action)){
                // Re-reads both values from AppConfig, because the broadcast only signals that the
                // alarm changed.
                sleepAlarmTime = AppConfig.getSleepAlarmTime();
                remainingTime = AppConfig.getSleepRemainingTime();
                if (remainingTime > 0 && sleepAlarmTime != -1) {
                    // Cancels any running timer first, so only one timer decrements remainingTime.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    countdownTimer = new Timer();
                    // Fires every second after 700 ms. Each tick posts updateCountdownTask and
                    // then subtracts 1000; once the value reaches zero, the next update cancels
                    // the timer and clears the text.
                    countdownTimer.schedule(new TimerTask() {
                        public void run() {
                            countdownHandler.post(updateCountdownTask);
                            if (remainingTime > 0) {
                                remainingTime -= 1000;
                            }
                        }
                    }, 700, 1000);
                } else {
                    // The alarm is off or has expired: a single posted update cancels any timer
                    // and clears the summary.
                    countdownHandler.post(updateCountdownTask);
                }
			} else if ("com.zaltatro.playerHD.refresh_unread_msg_num".equals(action)) {
				refreshFeedbackTip();
			}
		}

	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Preferences must be added from XML before any findPreference call below. The work handler
     * and SettingsSaver are created before the change listener is registered, because
     * onSharedPreferenceChanged calls settingsSaver.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // When update checks are disabled, the row is removed from its category.
        // checkUpdatePreference then stays null, and its null-guarded setup below is skipped.
        if (!CommonActionHelper.isCheckUpdateEnabled(getContext())) {
            PreferenceCategory category = (PreferenceCategory) 
                    findPreference(getString(R.string.st_category_other_key));
            category.removePreference(findPreference(getString(R.string.st_check_update_key)));
        }
        if (UnicomConfig.isEnabled()) {
        }
        // The unicom row is always removed from CATEGORY_KEY_99. The unicomPreference setup below
        // is null-guarded.
        PreferenceCategory category99 = (PreferenceCategory)findPreference("CATEGORY_KEY_99");
        category99.removePreference(findPreference(getString(R.string.st_unicom_key)));
        // Must exist before the msgCacheInfo message is sent at the end of this method.
        workHandler = new WorkHandler(getWorkLooper());
        settingsSaver = new SettingsSaver(getContext());
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .registerOnSharedPreferenceChangeListener(this);

        unicomPreference = (KGPreference) findPreference(getString(R.string.st_unicom_key));
        if (unicomPreference != null) {
            unicomPreference.setOnPreferenceClickListener(this);
            if (UnicomManager.getInstance().getProxyState() == 1)
                unicomPreference.setSubSummary("");
            else
                unicomPreference.setSubSummary("");
            // Shows the new badge until UnicomManager records that it has been seen.
            if (!UnicomManager.getInstance().isNewIconShown()) {
                unicomPreference.showIcon(R.drawable.icon_new);
            }
        }

        // The click listener lets onPreferenceClick undo checking this box when the user is not
        // logged in.
        autoDownloadSongPreference = (KGCheckBoxPreference) findPreference("AUTO_DOWNLOAD_SONG");
        autoDownloadSongPreference.setOnPreferenceClickListener(this);
        swingAccuracyPreference = (KGListPreference) findPreference("SWING_ACCURACY");
        if (swingAccuracyPreference != null) {
            // Loads the stored accuracy into the list and maps it to its label through
            // getSwingSummary.
            swingAccuracyPreference.setValue("" + ConfigManager.getInstance().getSwingAccuracy());
            swingAccuracyPreference.setSummary(getSwingSummary(swingAccuracyPreference.getValue()));
        }
        desktopLyricPreference = (KGCheckBoxPreference) findPreference("DESKTOP_LYR");
        allowHeadsetPreference = (KGCheckBoxPreference) findPreference("ALLOW_HEADSET");
        autoDownloadAvatarPreference = (KGCheckBoxPreference) findPreference("AUTO_DOWNLOAD_AVATAR");
        downloadTypePreference = (KGListPreference) findPreference("DOWNLOAD_TYPE_KEY");
        netPlayTypePreference = (KGListPreference) findPreference("NETPLAY_TYPE_KEY");
        autoHelloPreference = (KGCheckBoxPreference) findPreference("AUTO HELLO KUGOU_KEY");
        
        clearCachePreference = (KGPreference) findPreference(getString(R.string.st_clear_cache_file_key));
        clearCachePreference.setOnPreferenceClickListener(this);

        offlineCloudListPreference = (KGCheckBoxPreference) findPreference("OFFLINE_CLOUD_LIST");

        dlnaPreference = (KGCheckBoxPreference) findPreference("DLNA_FUNCTION");
		
        Intent intent = new Intent("com.bel.android.dspmanager.SPEAKER");
        // Runs only on OS version strings starting with 2.3 and only when some activity can handle
        // the speaker intent. In that case a plain row that launches the intent is appended to the
        // first category.
        if (NetworkUtil.getOsVersion().startsWith("2.3")) {
            if (NetworkUtil.isIntentAvailable(getContext(), intent)) {
                PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().getPreference(0);
                Preference voiceSettingPreference = new Preference(getContext());
                voiceSettingPreference.setTitle(R.string.st_voice_setting_title);
                voiceSettingPreference.setSummary(R.string.st_voice_setting_summary);
                voiceSettingPreference.setIntent(intent);
                category.addPreference(voiceSettingPreference);
            }
        }

        downloadedFolderPreference = findPreference("DOWNLOADED_FOLDER");
        if (downloadedFolderPreference != null) {
            downloadedFolderPreference.setSummary(ConfigManager.getInstance().getDownloadPath());
        }
        downloadedFolderPreference.setOnPreferenceClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.setting_downloaded_changed");
		filter.addAction("com.zaltatro.playerHD.music.minilyricchanged");
		filter.addAction("com.zaltatro.android.skin_change");
		filter.addAction("");
		filter.addAction("com.zaltatro.playerHD.notification_setting_refresh");
		filter.addAction("com.zaltatro.playerHD.action.net_mode_changed");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.zaltatro.playerHD.action.sleep.alarm.timer");
        filter.addAction("music_alarm_stop_action");
		filter.addAction("com.zaltatro.playerHD.refresh_unread_msg_num");
		registerReceiver(settingReceiver, filter);
		commentPreference = findPreference(getString(R.string.st_give_kugou_good_comment_key));
        commentPreference.setOnPreferenceClickListener(this);
        if (playQualityPreference != null) {
            playQualityPreference.setValue("" + ConfigManager.getInstance().getPlayQuality());
        }
        qualityPreference = (KGPreference) findPreference(getString(R.string.quality_setting_key));
        qualityPreference.setOnPreferenceClickListener(this);
        refreshNetState();
        // The new badge on the quality row stays until the row is clicked; the click clears the
        // flag in onPreferenceClick.
        if (SettingManager.getInstance().isQualityNew()) {
            qualityPreference.showIcon(R.drawable.icon_new);
        }
		aboutPreference = (KGPreference) findPreference(getString(R.string.st_about_key));
        aboutPreference.setOnPreferenceClickListener(this);

        musicAlarmPreference = (KGPreference) findPreference(getString(R.string.st_music_alarm));
        musicAlarmPreference.setOnPreferenceClickListener(this);
        // Starts empty; the countdown started at the end of this method fills it once the timer
        // ticks.
        musicAlarmPreference.setSubSummary("");
		
		feedbackPreference = (KGPreference) findPreference(getString(R.string.st_feedback_key));
		feedbackPreference.setOnPreferenceClickListener(this);
        refreshFeedbackTip();

        checkUpdatePreference = (KGPreference) findPreference(getString(R.string.st_check_update_key));
        if (checkUpdatePreference != null) {
            checkUpdatePreference.setOnPreferenceClickListener(this);
            // The sub-summary shows the installed version name.
            checkUpdatePreference.setSubSummary("" + NetworkUtil.getVersionName(getContext()));
            // Defaults to 1 when the package lookup fails, so any stored code above 1 still shows
            // the badge.
            int myVersion = 1;
            try {
                PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                myVersion = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Example: a stored NEW_VERSION_CODE of 57 against an installed code of 56 shows the
            // new icon; a stored 56 or lower hides it.
            if (ConfigManager.getInstance().getInt(ConfigKeys.NEW_VERSION_CODE) > myVersion) {
                checkUpdatePreference.showIcon(R.drawable.icon_new);
            } else {
                checkUpdatePreference.hideIcon();
            }
        }


        // Starts the asynchronous cache-size scan. Its result arrives on mainHandler as
        // msgCacheSummary.
        workHandler.sendEmptyMessage(msgCacheInfo);
        
        startCountdown();
    }
	
	/**
	 * Shows the red dot when UserLoginManager reports an unread reply. With no context (fragment
	 * detached) or no unread reply, the dot is hidden.
	 */
	public void refreshFeedbackTip(){
        if (feedbackPreference != null) {
            Context ctx = getContext();
            if (ctx != null && UserLoginManager.getInstance(ctx).hasUnreadReply()) {
                feedbackPreference.showTipsIcon(R.drawable.kg_preference_item_red_point);
            } else {
                feedbackPreference.hideTipsIcon();
            }
		}
	}
	
	/**
	 * Creates the Runnable that every timer and the receiver post, so it must run before any tick.
	 * A timer starts only if time remains, with its first tick after one second.
	 */
	private void startCountdown() {
		remainingTime = AppConfig.getSleepRemainingTime();
        updateCountdownTask = new Runnable() {

			@Override
			public void run() {
                updateCountdown();
			}
        };
		if (remainingTime > 0) {
			countdownTimer = new Timer();
			countdownTimer.schedule(new TimerTask() {
				public void run() {
					countdownHandler.post(updateCountdownTask);
					if (remainingTime > 0) {
						remainingTime -= 1000;
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Runs on countdownHandler's looper. While remainingTime is positive and sleepAlarmTime is not
	 * -1, it shows the time left. Otherwise it stops and drops the timer and clears the text.
	 * notifyChanged redraws the row in both cases.
	 */
	private void updateCountdown() {
		if (remainingTime > 0 && sleepAlarmTime != -1) {
			String summary = formatDuration(remainingTime);
			musicAlarmPreference.setSubSummary(summary);
		} else {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			musicAlarmPreference.setSubSummary("");
		}
        musicAlarmPreference.notifyChanged();
	}
	
	/**
	 * Splits milliseconds into the arguments for the format call: minutes and seconds below one
	 * hour, otherwise hours, minutes and seconds. Example: 90500 ms gives 90 s and parts 1 and 30;
	 * 3725000 ms gives 3725 s and parts 1, 2 and 5. AppConfig.isSleepStopOnly() picks the suffix.
	 */
	private String formatDuration(long time) {
		long sec = time / 1000;
		Object[] timeArgs;
		if (sec < 3600) {
			timeArgs = new Object[] { sec / 60, sec % 60 };
		} else {
			timeArgs = new Object[] { sec / 3600, (sec % 3600) / 60, (sec % 60) };
		}
		durationBuilder.delete(0, durationBuilder.length());
		durationBuilder.append(
				String.format("", timeArgs)).append(
				(AppConfig.isSleepStopOnly() ? ""
						: "后，将退出示例音乐"));

		return durationBuilder.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only acts on a dismissal that was deferred while the loading dialog was still showing.
		if (loadingDismissPending && loadingDialog != null && loadingDialog.isShowing() ) {
			loadingDialog.dismiss();
			loadingDismissPending = false;
		}

        refreshNetState();

	}
	
	/**
	 * Cancels the timer first so that it stops posting, then removes updateCountdownTask runs
	 * already queued. It also unregisters the receiver and the change listener that onViewCreated
	 * added.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		updateProgressDialog = null;
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
        countdownHandler.removeCallbacks(updateCountdownTask);
		unregisterReceiver(settingReceiver);
		PreferenceManager.getDefaultSharedPreferences(getContext())
				.unregisterOnSharedPreferenceChangeListener(this);
	}


	/**
	 * Runs for each change in the default shared preferences. Checkbox keys are copied as "true"
	 * or "false" strings, and list or path keys as they are, into the provider-backed
	 * PreferenceManager under ConfigManager's key prefix. Some keys refresh a summary or apply a
	 * side effect. settingsSaver.save then runs for every key, including keys that no branch
	 * handles.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("DESKTOP_LYR".equals(key) 
				|| "AUTO_DOWNLOAD_SONG".equals(key)
				|| "ALLOW_HEADSET".equals(key)
				|| "AUTO_DOWNLOAD_AVATAR".equals(key)
				|| "AUTO HELLO KUGOU_KEY".equals(key)
				|| "LOCK_SCREEN_KEY".equals(key)
				|| "AUTO_RECEIVE_MSG_PUSH".equals(key)
				|| "OFFLINE_MODE".equals(key)
                || "DLNA_FUNCTION".equals(key)
                || "OFFLINE_CLOUD_LIST".equals(key)
                ) { //check box 类型
			boolean value = sharedPreferences.getBoolean(key, false);
			com.zaltatro.common.preferences.provider.PreferenceManager.put(ConfigManager.getInstance().getKeyPrefix() + "" + key, String.valueOf(value));
			LogUtil.debug("", "key------" + key + "," + value);
			// OFFLINE_MODE notifies AppConfig. DLNA_FUNCTION broadcasts the change and traces an
			// event only when the feature is switched on.
			if ("OFFLINE_MODE".equals(key)) {
				AppConfig.onOfflineModeChanged();
			} else if ("DLNA_FUNCTION".equals(key)) {
				Intent intent = new Intent("com.zaltatro.playerHD.dlnafunctionchange");
				sendBroadcast(intent);

                if (value) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.DLNA_ENABLE));
                }
			}
		} else if ("SWING_ACCURACY".equals(key)
                || "DOWNLOADED_FOLDER".equals(key)
                || "OFFLINEPLAY_NET_TYPE".equals(key)
                || "OFFLINEPLAY_QUALITY".equals(key)) {
			String value = sharedPreferences.getString(key, "");
            com.zaltatro.common.preferences.provider.PreferenceManager.put(ConfigManager.getInstance().getKeyPrefix() + "" + key, value);
			LogUtil.debug("settting", "key------" + key + "," + value);
		} else if ("DOWNLOAD_TYPE_KEY".equals(key)) {
			// The summary comes from ConfigManager's download type, not from the sharedPreferences
			// argument.
			String value = ConfigManager.getInstance().getDownloadType();
			findPreference(key).setSummary(getDownloadTypeSummary(value));	
		} else if ("NETPLAY_TYPE_KEY".equals(key)) {
			String value = ConfigManager.getInstance().getNetPlayType();
			// Applies the new net-play type before updating the summary text.
			ConfigManager.getInstance().applyNetPlayType(value);
			findPreference(key).setSummary(getNetPlaySummary(value));	
		} else if ("SCREEN_ON_KEY".equals(key)) {
			CommonActionHelper.applyScreenOn(getContext());
			findPreference(key).setSummary(NetworkUtil.getScreenOnSummary(getContext()));
		} else if (getString(R.string.st_download_avatar_key).equals(key)
				|| getString(R.string.st_download_lyric_key).equals(key)) {

		}
		if ("SWING_ACCURACY".equals(key)) {
			swingAccuracyPreference.setSummary(getSwingSummary(swingAccuracyPreference.getValue()));
		}
		if ("DESKTOP_LYR".equals(key)) {
			// If the tip dialog applies and the box was just checked, only the tip is shown. In
			// every other case the lyric is shown or hidden according to desktopLyricShowing, and
			// the flag is then reset.
			if (DesktopLrcTipDialog.shouldShow(getContext())) {
				if(desktopLyricPreference.isChecked()) {
					if (desktopLyricDialog == null) {
						desktopLyricDialog = new DesktopLrcTipDialog(getActivity());
					}
					desktopLyricDialog.show();
				} else {
					if (desktopLyricShowing) 
						hideDesktopLyric();
					else { 
						showDesktopLyric();
						
					}
					desktopLyricShowing = false;
				}
				
			} else {
				if (desktopLyricShowing) 
					hideDesktopLyric();
				else { 
					showDesktopLyric();
					
				}
				desktopLyricShowing = false;
			}
		}
		settingsSaver.save(sharedPreferences, key); 
	}

	/**
	 * The two resource arrays are parallel: the label at index i belongs to the value at index i.
	 * Example: a value equal to the third entry of swing_accuracy_value returns the third label.
	 * With no match the method returns an empty string; value must be non-null because equals is
	 * called on it.
	 */
	private String getSwingSummary(String value){
		String[] swingAccuracyValues = getResources().getStringArray(R.array.swing_accuracy_value);
		String[] swingAccuracys = getResources().getStringArray(R.array.swing_accuracy);
		for(int i = 0 ; i < swingAccuracyValues.length ; i++){
			if(value.equals(swingAccuracyValues[i])){
				return swingAccuracys[i];
			}
		}
		return "";
	}
	
	/**
	 * "AUTO" and any unrecognised value fall through to the same automatic-selection text.
	 */
	private String getNetPlaySummary(String value) {
		return "".equals(value) ? ""
		        : ("HIGH".equals(value) ? "" : ("AUTO".equals(value) ? "根据网络类型自动选择" : "根据网络类型自动选择"));
	}
	
	/**
	 * "AUTO" and any unrecognised value both map to the same manual-choice text.
	 */
	private String getDownloadTypeSummary(String value) {
		return "".equals(value) ? ""
		        : ("HIGH".equals(value) ? "" : ("AUTO".equals(value) ? "下载时手动选择" : "下载时手动选择"));
	}
	

	/**
	 * ErrorDialog variant with a taller body, used for the clear-cache confirmation.
	 */
	private class ClearCacheDialog extends ErrorDialog {
		
		/**
		 * Field initializers run after super(Activity) returns. The base dialog's layout therefore
		 * exists when this lookup runs, and the constructor body can use the view.
		 */
		private View containerView = findViewById(R.id.common_dialog_container);

		public ClearCacheDialog(Activity Activity) {
			super(Activity);
			

			// Two thirds of the dialog height dimension, divided first: 300 px gives 300 / 3 * 2 =
			// 200 px.
			int minHeight = SettingFragment.this.getResources().getDimensionPixelSize(R.dimen.dialog_height) / 3 * 2;
			containerView.setMinimumHeight(minHeight);

			
		}
		
		/**
		 * Exposes the base message view so that showClearCacheDialog can restyle it.
		 */
		public TextView getMessageView() {
			return super.getMessageView();
		}
		
	}

	/**
	 * Returns true only for the clear-cache row, the auto-download box, the skin row and the
	 * offline-mode early exit. Other rows still perform their action but report false.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		boolean handled = false;
		if (getString(R.string.st_clear_cache_file_key).equals(preference.getKey())) {
			
            BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.CLICK_CLEAR_SETTING));
            
			handled = true;
			boolean hasCacheFile = false;
			// Stops at the first location found to contain files. The chain checks the fixed cache
			// dirs, the image cache and the old cache, and only then loops over each standby dir.
			if (DirUtil.hasFiles(PathConstants.DEFAULT_CACHE_DIR)) {
				hasCacheFile = true;
			} else if (DirUtil.hasFiles(PathConstants.RADIO_CACHE_DIR)) {
				hasCacheFile = true;
			} else if (DirUtil.hasFiles(PathConstants.RING_CACHE_DIR)) {
				hasCacheFile = true;
			} else if (DirUtil.hasFilesDeep(PathConstants.RADAR_CACHE_DIR)) {
				hasCacheFile = true;
			} else if (DirUtil.getFileCount(ImageLoader2.getCacheDir(getContext())) > 0) {
				hasCacheFile = true;
			} else if (OldCacheHelper.hasOldCache()) {
				hasCacheFile = true;
			} else {
				for (String path : HandbyDirManager.getInstance().handbyDirs) {
					if (DirUtil.hasFiles(path)) {
						hasCacheFile = true;
						break;
					}
				}
			}
			if(hasCacheFile){
				showClearCacheDialog();
			} else{
				Toast.makeText(getContext(), "没有缓存文件",
						Toast.LENGTH_SHORT).show();
			}
		} else {

            // A separate if outside the chain below, so the alarm click also passes through the
            // later key checks.
            if (getString(R.string.st_music_alarm).equals(preference.getKey())) {
                SlideMenuNavigator.openMusicAlarm(getContext());
            }

			if ("AUTO_DOWNLOAD_SONG".equals(preference.getKey())) {
				
				handled = true;
				// When the user is not logged in, the box is unchecked again, which itself fires
				// onSharedPreferenceChanged for AUTO_DOWNLOAD_SONG, and a login prompt is shown.
				if(!AppConfig.isLoggedIn()){
					((KGCheckBoxPreference)preference).setChecked(false);
					showLoginRequiredDialog();
				}
			} else if (getString(R.string.st_skin_change_key).equals(preference.getKey())) {
				handled = true;
			} else if (getString(R.string.st_give_kugou_good_comment_key)
					.equals(preference.getKey())) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
                        EasyTraceEvent.CLICK_COMMENT_SETTING));
				openMarket();
			}  
			

			if (getString(R.string.st_check_update_key).equals(
					preference.getKey())) {
					
					BackgroundServiceUtil.trace(new EasyTraceTask(
                            getApplicationContext(), EasyTraceEvent.CLICK_UPGRADE_SETTING));
					// Connected but in offline mode: the offline dialog replaces the check, and
					// the click counts as handled.
					if (ConnectivityUtil.isConnected(getContext()) && NetworkUtil.isOfflineMode(getContext())) {
						NetworkUtil.showOfflineModeDialog(getActivity());
						return true;
					}
					LogUtil.info("Setting", "" + System.currentTimeMillis());
					// The progress dialog is built once and shown again on each click.
					if (updateProgressDialog == null) {
                        updateProgressDialog = new ProgressDialog(getContext());
						updateProgressDialog.setMessage(getString(R.string.update_wait_info));
					}
                    updateProgressDialog.show();
                    View dialogWindow = updateProgressDialog.getWindow().getDecorView();
                    setDialogText(dialogWindow);
                    clickTime = System.currentTimeMillis();
                    // A check starts only when none is running and more than 600 ms have passed
                    // since the last start. Example: after a start at 10000 and a finished check,
                    // a click at 10400 gives a gap of 400, so no new check begins.
                    synchronized (lock) {
                        if (!updateInProgress && clickTime - lastUpdateCheckTime > 600) {
                            updateInProgress = true;
                            lastUpdateCheckTime = clickTime;
                            // Created once with updateCallback, which dismisses the dialog and
                            // clears updateInProgress when the check finishes.
                            if(updateTask == null)
                                updateTask = new UpdateChecker(getActivity(), updateCallback, true, false, false, true);
                            updateTask.startCheck(true);
                        }
                    }

			}
			
			if (getString(R.string.st_about_key).equals(preference.getKey())) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
                        EasyTraceEvent.CLICK_ABOUT_SETTING));
                Intent nextIntent = new Intent(getContext(), AboutActivity.class);
                startActivity(nextIntent);
			}
            if (getString(R.string.st_feedback_key).equals(
                    preference.getKey())) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
                        EasyTraceEvent.CLICK_FEEDBACK_SETTING));
				
				Intent shortcurIintn = new Intent(getContext(),FeedBackFragment.class);
				startActivity(shortcurIintn);
			}

			if ("DOWNLOADED_FOLDER".equals(preference.getKey())) {
				Intent shortcurIintn =new Intent(getContext(),ShowDownloadedPathFragment.class);
		
				startActivity(shortcurIintn);
                BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
                        EasyTraceEvent.CLICK_DIR_SETTING));
			}

			if (getString(R.string.st_unicom_key).equals(preference.getKey())) {
				// Reports the click and then opens the monthly-proxy screen with unicom_source_key
				// set to 2.
				StatisticsReporter.report(new UnicomTask(getContext(),3));
		        Bundle bundle = new Bundle();
		        bundle.putInt("unicom_source_key", 2);
				Intent shortcurIintn =new Intent(getContext(),MonthlyProxyMainActivity.class);
		        shortcurIintn.putExtras(bundle);
				startActivity(shortcurIintn);
			}
			
			if (getString(R.string.quality_setting_key).equals(preference.getKey())) {

				// Clearing the flag and the icon here is what removes the badge shown in
				// onViewCreated.
				SettingManager.getInstance().setQualityNew(false);
				qualityPreference.hideIcon();
                Intent intent = new Intent(getContext(), QualitySettingFragment.class);
                startActivity(intent);
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(),
                        EasyTraceEvent.CLICK_QUALITY_SETTING));
			}
			
		}

		return handled;
	}

	/**
	 * Runs on the looper it is given, which keeps the disk and network work off mainHandler. Each
	 * case hands its result back to mainHandler by message code.
	 */
	private class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgCacheInfo:
				// Element 1 of each DirUtil info array is summed as the size. The image cache
				// size, the old cache size and every standby directory are then added.
				long[] cacheInfoDef = DirUtil
						.getDirInfo(PathConstants.DEFAULT_CACHE_DIR);
				long[] cacheInfoRadio = DirUtil
						.getDirInfo(PathConstants.RADIO_CACHE_DIR);				
				long[] cacheInfoRing = DirUtil
						.getDirInfo(PathConstants.RING_CACHE_DIR);
				long[] cacheInfoRadar = DirUtil.getDirInfoDeep(PathConstants.RADAR_CACHE_DIR);
				long imgCacheSize = DirUtil.getDirSize(ImageLoader2.getCacheDir(getContext()));
				cacheSize = cacheInfoDef[1] + cacheInfoRadio[1]
						+ cacheInfoRing[1] + cacheInfoRadar[1] + imgCacheSize;
				long oldCacheSzie = OldCacheHelper.getOldCacheSize();
				long standbyCacheSize = 0;
				List<String> standbyCachePath = HandbyDirManager
						.getInstance().handbyDirs;
				for (String path : standbyCachePath) {
					long[] cacheInfoStandby = DirUtil.getDirInfoDeep(path);
					standbyCacheSize += cacheInfoStandby[1];
				}
				cacheSize += oldCacheSzie + standbyCacheSize;

				// Removes any queued summary first, so repeated scans leave at most one pending
				// update.
				mainHandler.removeMessages(msgCacheSummary);
				mainHandler.sendEmptyMessage(msgCacheSummary);

				break;
			case msgReceiveVip:
				ReceiveHandselVipProtocol vip = new ReceiveHandselVipProtocol();
				ReceiveHandselVipProtocol.Result vipResult = vip
						.request(String.valueOf(AccountManager.getUserId()),
                                getContext());
				// Only status "1" produces a result dialog; any other status ends without
				// feedback.
				if ("1".equals(vipResult.status)) {
					Message msgMainVipResult = new Message();
					msgMainVipResult.what = msgVipResult;
					msgMainVipResult.obj = vipResult.message;
					mainHandler.sendMessage(msgMainVipResult);
				}
				break;	
			case msgCheckUpdate:
				// msgMain is obtained once and sent on exactly one path below, because a Message
				// cannot be queued twice.
				Message msgMain = mainHandler.obtainMessage();

				Hashtable<String, Object> htPara = new Hashtable<String, Object>(3);
				htPara.put("cmd", 500);
				htPara.put("version", NetworkUtil.getVersionCode(getContext()));
				htPara.put("plat", NetworkUtil.getPlatform(KGCommonApplication.getAppContext()));
				htPara.put("channel", NetworkUtil.readRawString(getContext(),
								R.raw.channel, ""));
				htPara.put("", "");
				
				UpdateRequestPackage requestPackage = new UpdateRequestPackage(htPara);
				UpdateResponse response = new UpdateResponse();
				ResponseCallback responsePackage = new UpdateResponsePackage();
				HttpClient httpClient = HttpClient.getInstance();
				try {
					// Any exception from the request is reported to mainHandler as a network
					// error.
					httpClient.request(requestPackage, responsePackage);
				} catch (Exception e) {
					msgMain.what = msgNetError;
					mainHandler.sendMessage(msgMain);
					break;
				}
				
				responsePackage.getResponseData(response);

				// An unsuccessful response is handled the same way as a network failure.
				if (response == null || !response.isSuccess()) {
					msgMain.what = msgNetError;
					mainHandler.sendMessage(msgMain);
					break;
				}
				
				// Stored in fields because the mainHandler cases that show the update dialog read
				// them after this message arrives.
				downloadUrl = response.getDownloadUrl();
				updateTitle = response.getUpdateTitle();
                updateChannel = response.getChannel();
				// Stays 0 if the package lookup fails, so any positive server version counts as
				// newer.
				int mVersionCode = 0;
				try {
					mVersionCode = getActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}

				// The server version must be numeric, or Integer.valueOf throws
				// NumberFormatException. Example: with installed 120, a server "121" gives 121 >
				// 120 and the channel picks the path; a server "120" posts msgNoUpdate.
				int newVersiong = Integer.valueOf(response.getVersion());
				if (newVersiong > mVersionCode) {
                    // An empty channel leads to the generic update dialog. The three recognised
                    // channel values each route to their own updater message, and any other
                    // channel also falls back to the generic dialog.
                    if (TextUtils.isEmpty(updateChannel)) {
                        msgMain.what = msgNewVersion;
                        mainHandler.sendMessage(msgMain);
                        break;
                    }
                    if ("91".equals(updateChannel)) {
						Message msgMain91 = mainHandler.obtainMessage();
						msgMain91.what = msgChannel91;
						mainHandler.sendMessage(msgMain91);
                    } else if ("360".equals(updateChannel)) {
						msgMain.what = msgChannel360;
						mainHandler.sendMessage(msgMain);
                    } else if ("wandoujia".equals(updateChannel)) {
						msgMain.what = msgChannelWandoujia;
						mainHandler.sendMessage(msgMain);
                    } else {
						msgMain.what = msgNewVersion;
						mainHandler.sendMessage(msgMain);
					}
				}else{
					msgMain.what = msgNoUpdate;
					mainHandler.sendMessage(msgMain);
				}
				break;
			default:
				break;
			}
		}
	}

    /**
     * Reuses one Toast instance, so repeated messages replace its text instead of stacking new
     * toasts.
     */
    @Override
    public void showToast(int strResId) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(strResId);
        toast.show();
    }

    /**
     * Deletes on a new thread and then posts msgClearCacheDone, which dismisses the progress
     * dialog on mainHandler.
     */
    private void clearCacheFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Setting.clearCacheFiles();
                mainHandler.sendEmptyMessage(msgClearCacheDone);
            }
        }).start();
    }

    /**
     * Sends the play-state-changed broadcast whether or not ConfigManager reports the desktop
     * lyric as enabled.
     */
    public void showDesktopLyric() {
    	if(ConfigManager.getInstance().isDesktopLyricEnabled())
				sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
		else
    		sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
    }

    /**
     * Sends the same play-state-changed broadcast in both branches of the enabled check.
     */
    public void hideDesktopLyric() {
    	if(ConfigManager.getInstance().isDesktopLyricEnabled())
			sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
		else
			sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
    }
    
    /**
     * Opens the store details page when an activity can handle the market URI. Otherwise it shows
     * a toast and opens the configured download page in a browser. ActivityNotFoundException is
     * caught, so a missing handler leaves the screen as it is.
     */
    public void openMarket(){
        try {
            String marketURL = "market://details?id=com.zaltatro.playerHD";
            Uri uri = Uri.parse(marketURL);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);

            PackageManager pm = getActivity().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } else {
                Toast.makeText(getApplicationContext(), "您手机没有安装应用市场，正在为你跳转到浏览器下载",Toast.LENGTH_SHORT).show();
                Uri downloadUri = Uri.parse(ConfigManager.getInstance().getString(ConfigKeys.DOWNLOAD_PAGE_URL));
                Intent webIntent = new Intent(Intent.ACTION_VIEW, downloadUri);
                startActivity(webIntent);
            }
        } catch (ActivityNotFoundException exception) {
        }
    }
    
    /**
     * The message text and button depend on AccountManager.getLoginState(). Only state 65530 gets
     * a visible OK button, which starts the login flow; every other state shows a cancel-only
     * dialog.
     */
    public void showLoginRequiredDialog(){
    	
        String content = "登录后才能使用边听边存功能";
        String btnText = "";
			 if(AccountManager.getLoginState() == 65530){
				 content = "登录后才能使用边听边存功能";
				 btnText = "";
			 }else if(AccountManager.getLoginState() == 0){
				 content = "";
				 btnText = "";
			 }else if(AccountManager.getLoginState() == 3  || AccountManager.getLoginState() == 4){
				 content = "";
				 btnText = "";
			 }
            ErrorDialog dialog = new ErrorDialog(getContext());
            dialog.setTitleText("");
            dialog.setMessage(content);
            dialog.setCancelText("");
            dialog.setOKBtnVisibility(false);
            
			if(AccountManager.getLoginState() == 65530){
            	dialog.setOKBtnVisibility(true);
            	dialog.setOKBtnText(btnText);
            	dialog.setOkClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
                        CommonActionHelper.startLogin(getContext(), false, false);
						
					}
					
            	});
            }else{
            	dialog.setCancelText("");
            }
            dialog.show();
            
    }


	/**
	 * With b true, the dialog shows only the OK button and hides cancel, and OK sends
	 * msgReceiveVip to WorkHandler. With b false it just shows the result text.
	 */
	public void showVipDialog(boolean b, String responseString) {
        ErrorDialog dialog = new ErrorDialog(getContext());
        dialog.setTitleText("");
        dialog.setMessage(responseString);
        dialog.setCancelText("");
        dialog.setOKBtnVisibility(false);
			if(b){
				 dialog.setOKBtnVisibility(true);
            dialog.setOKBtnText("");
            dialog.setMessage(responseString);
            dialog.setCancelBtnVisibility(false);
            dialog.setOkClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
						workHandler.sendEmptyMessage(msgReceiveVip);
					}
            	
            });
			}

        dialog.show();
	}

	/**
	 * Restyles the message and the title bar of a ClearCacheDialog before showing it. OK shows
	 * progress and starts the deletion.
	 */
	private void showClearCacheDialog() {
        String cleanContent = getString(R.string.st_clear_cache_file_confirm);
        ClearCacheDialog dialog = new ClearCacheDialog(getActivity());

        TextView messageView = dialog.getMessageView();
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER_VERTICAL);
            messageView.setTextColor(getResources().getColor(R.color.p6_clear_cache_message_text));
            
            messageView.setText(cleanContent);
            
            // Assumes the message view sits in a LinearLayout; otherwise the cast throws.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            messageView.setLayoutParams(lp);
        }
        if (dialog.getTitleBar() != null) {
            dialog.getTitleBar().setVisibility(View.VISIBLE);
            dialog.getTitleBar().findViewById(R.id.common_dialog_title_text).setVisibility(View.GONE);
            dialog.getTitleBar().findViewById(R.id.common_dialog_divider_line).setVisibility(View.VISIBLE);
            dialog.getTitleBar().findViewById(R.id.common_dialog_bottom_divider_line).setVisibility(View.GONE);
            dialog.getTitleBar().findViewById(R.id.common_dialog_title_close).setVisibility(View.GONE);
            
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialog.getTitleBar().getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            View titleBar = dialog.findViewById(R.id.common_dialog_title_bar);
            titleBar.setLayoutParams(lp);
            
        }
        dialog.setOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgressDialog();
                clearCacheFiles();
                // Reset before clearCacheFiles finishes, so the row shows zero right away instead
                // of after the delete thread completes.
                cacheSize = 0;
                clearCachePreference.setSubSummary(""
                        + FileNameUtil.formatSize(cacheSize));
                clearCachePreference.notifyChanged();
            }
        });
        
		dialog.show();
		
	}

	private void refreshNetState(){


	}


}
