/*
 * Shows the startup screen. It first posts a network load event, records the startup state and
 * time, and then calls super.onCreate. It then picks a background image and schedules message 1 on
 * a SplashHandler one second later, before CoreStarter.init runs. If any step after setContentView
 * throws, a crash report is sent, error and session events are posted, and the activity finishes.
 * Each lifecycle override runs this class's own step first and then the matching Kiwi callback.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.protocol.ErrorReport;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.core.CoreStarter;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.DateUtil;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.utils.LyricLoader;
import com.zaltatro.playerHD.utils.StringUtil;
import com.zaltatro.framework.task.ErrorEvent;
import com.zaltatro.framework.task.LoadEvent;
import com.zaltatro.framework.task.SessionEvent;

public class SplashActivity extends BaseActivity {

	/**
	 * Receives message 1, posted one second after the layout is set.
	 */
	private Handler delayHandler = new SplashHandler(this);

	private Bitmap splashBitmap;
	private LyricLoader loginPlayer;

	/**
	 * The startup request and the settings writes come before super.onCreate and outside the try,
	 * so they happen even when the layout or images fail.
	 */
	protected void onCreateSplashActivity(Bundle savedInstanceState) {
		sendStartupRequest();

		AppSettings.setStartupState(this, 1);
		AppSettings.setLastStartTime(this, DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
		DebugLog.setLevel(1);

		KugouApplicationHD.setState(0);
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.splash_activity);

			// The player stays null when the setting is off, which is why onStart and onDestroy
			// check it.
			if (AppSettings.isPlayHelloKugouEnabled(this)) {
				loginPlayer = new LyricLoader(this, R.raw.login);
			}

			long now = System.currentTimeMillis();
			ImageView bgView = (ImageView) findViewById(R.id.root_view);
			RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.relativeLayout_splash);
			String file = AppConfig.IMAGE_DIR + "splash.jpg";
			// A downloaded splash image is only shown inside its configured time window.
			if ((AppConfig2.getInstance().getSplashSwitch() != 0) && (now > AppSettings.getSplashStartTime(this)) && (now < AppSettings.getSplashEndTime(this))) {
				if (FileUtils.exists(file)) {
					bgView.setImageURI(Uri.parse(file));
					bgLayout.setBackgroundColor(Color.parseColor(AppSettings.getSplashBgColor(this)));
				} else {
					// When the time window is open but the downloaded file is absent, the bundled
					// image is shown and the splash id is reset to "-1".
					bgView.setImageResource(R.drawable.bg_splash_1);
					AppSettings.setSplashId(this, "-1");
				}
			} else {
				bgView.setImageResource(R.drawable.bg_splash_1);
			}

			delayHandler.sendEmptyMessageDelayed(1, 1000L);

			// It runs after the delayed message is queued. If it throws, the catch below finishes
			// the activity.
			CoreStarter.init();
		} catch (Exception e) {
			e.printStackTrace();

			// Crash type 1000 marks a failure on this screen. The time uses the same format as the
			// last-start setting.
			CrashInfo info = new CrashInfo();
			info.setTime(DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
			info.setMessage(StringUtil.getStackTrace(e));
			info.setClassName(SplashActivity.class.getName());

			info.setPid(String.valueOf(android.os.Process.myPid()));
			info.setCrashType(String.valueOf(1000));
			ErrorReport report = new ErrorReport(info);
			// A failing report request is ignored so that the error and session events are still
			// posted and finish() still runs.
			try {
				RequestManager.getInstance().request(report, null);
			} catch (Exception localException1) {
			}
			EventBus.post(new ErrorEvent(getBaseContext(), 1000, info.getTime()));

			// It records a session action with state 0, source 0 and type 14.
			ActionInfo actionInfo = new ActionInfo();
			actionInfo.setState(0);
			actionInfo.setSource(0);
			actionInfo.setType(14);
			EventBus.post(new SessionEvent(getBaseContext(), actionInfo));
			finish();
		}
	}

	protected void onStartSplashActivity() {
		super.onStart();
		if (loginPlayer != null)
			loginPlayer.start();
	}

	protected void onDestroySplashActivity() {
		super.onDestroy();
		if (loginPlayer != null) {
			loginPlayer.release();
			loginPlayer = null;
		}

		// The isRecycled check keeps recycle from being called twice on the same bitmap.
		if ((splashBitmap != null) && (!splashBitmap.isRecycled())) {
			splashBitmap.recycle();
			System.gc();
		}
	}

	// Keys are swallowed while the splash screen is showing.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * It maps the stored network type to an event type: 1 gives 1000 and 3 gives 1002. Any other
	 * non-zero value, for example 2, keeps 1001. Type 0 posts nothing.
	 */
	private void sendStartupRequest() {
		int type = 1001;
		if (AppSettings.getNetworkType(this) != 0) {
			switch (AppSettings.getNetworkType(this)) {
			case 1:
				type = 1000;
				break;
			case 3:
				type = 1002;
			}

			EventBus.post(new LoadEvent(this, type, AppSettings.getNetworkInfo(this)));

		}
	}

	/**
	 * Kiwi handles the result first; the base class sees it only when Kiwi returns false.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, (int) requestCode, resultCode, (Intent) data))
			super.onActivityResult(requestCode, resultCode, data);
		else
			return;
	}

	/**
	 * The whole splash setup, including super.onCreate, finishes before Kiwi.onCreate is called.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateSplashActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// A dialog from Kiwi for this id wins; only a null result falls back to the base class.
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null)
			return dialog;
		else
			return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null)
			return dialog;
		else
			return super.onCreateDialog(id, args);
	}

	/**
	 * The player and bitmap are released before Kiwi is told of the destroy.
	 */
	@Override
	public void onDestroy() {
		onDestroySplashActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		onStartSplashActivity();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
