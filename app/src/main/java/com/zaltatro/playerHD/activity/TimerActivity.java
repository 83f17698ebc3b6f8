/*
 * Lets the user set a sleep timer. Preset modes come from two parallel resource arrays, and a
 * footer row offers a custom number of minutes. OK saves the mode and minutes, cancels any earlier
 * alarm and, for a positive duration, sets an RTC_WAKEUP alarm that broadcasts the app-exit
 * action. The PendingIntent is kept in a static field so a later instance can cancel an alarm set
 * by an earlier one. The screen also registers its own receiver for that action between onCreate
 * and onDestroy.
 */
package com.zaltatro.playerHD.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.DebugLog;

public class TimerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * It is static so that the next time the screen schedules, it can cancel the alarm set by a
	 * previous instance.
	 */
	public static PendingIntent sleepIntent;
	/**
	 * Entries and values are parallel: list position i shows entry i and selects mode value i.
	 */
	String[] sleepModeEntries;
	int[] sleepModeValues;
	/**
	 * Mode 5 is the custom mode, whose minutes come from the text field.
	 */
	int sleepMode;
	private ListView timerList;
	RadioButton selfRadio;
	EditText minutesInput;
	/**
	 * When true, picking a preset row unchecks the custom radio button.
	 */
	boolean selfModeActive;
	private View footerView;
	private View selfItemView;
	SleepModeAdapter timerAdapter;
	private AlarmManager alarmManager;
	private Button okButton;
	private Button cancelButton;
	/**
	 * 0 means no alarm is scheduled.
	 */
	private int sleepMinutes = 0;
	/**
	 * Mode codes 0–5 line up with the cases in applySleepMode and the custom check in onCreate.
	 */
	private final int modeMinutesDefault = 1;
	private final int modeOff = 0;
	private final int mode15Minutes = 1;
	private final int mode30Minutes = 2;
	private final int mode60Minutes = 3;
	private final int mode120Minutes = 4;
	private final int modeCustom = 5;
	Handler handler = new TimerHandler(this);
	View.OnClickListener clickListener = new ClickHandler(this);
	private BroadcastReceiver exitReceiver = new ExitBroadcastReceiver(this);

	protected void onCreateTimerActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_activity);
		timerList = ((ListView) findViewById(R.id.timer_list));
		timerList.setOnItemClickListener(this);

		sleepModeEntries = getResources().getStringArray(R.array.sleep_mode_entries);
		sleepModeValues = getResources().getIntArray(R.array.sleep_mode_entries_value);
		sleepMode = AppSettings.getSleepMode(this);
		DebugLog.log("mSleepValue=" + sleepMode);
		sleepMinutes = AppSettings.getSleepMinutes(this);

		// "alarm" is the value of Context.ALARM_SERVICE.
		alarmManager = ((AlarmManager) getSystemService("alarm"));
		footerView = getLayoutInflater().inflate(R.layout.sleep_footer, null);
		selfItemView = footerView.findViewById(R.id.sleep_self_item);
		selfItemView.setOnClickListener(this);
		minutesInput = (EditText) footerView.findViewById(R.id.sleep_et);
		// The field stays disabled unless the saved mode is custom.
		minutesInput.setEnabled(false);
		okButton = ((Button) findViewById(R.id.sleep_btn_ok));
		cancelButton = ((Button) findViewById(R.id.sleep_btn_cancel));
		selfRadio = (RadioButton) footerView.findViewById(R.id.sleep_rb_self);
		selfRadio.setOnCheckedChangeListener(new CheckedListener(this));

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// It restores the custom state: the saved minutes, an enabled and visible field, and a
		// checked radio.
		if (sleepMode == 5) {
			minutesInput.setText(sleepMinutes + "");
			minutesInput.setEnabled(true);
			minutesInput.setVisibility(View.VISIBLE);
			selfRadio.setChecked(true);
		} else {
			minutesInput.setVisibility(View.GONE);
		}
		// The footer is added before setAdapter.
		timerList.addFooterView(footerView);
		timerAdapter = new SleepModeAdapter(this);
		timerList.setAdapter(timerAdapter);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.kugouhd.android.app_exit");
		// The receiver is registered here and unregistered in onDestroyTimerActivity; the two
		// calls must stay paired.
		registerReceiver(exitReceiver, mFilter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row's position equals the number of preset values. For example, with 5
		// presets it is position 5, and it is handled by the footer's own click listener instead.
		if (position != sleepModeValues.length + 0) {
			if (selfModeActive) {
				selfRadio.setChecked(false);
			}
			applySleepMode(position);
			timerAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sleep_self_item:
			selfRadio.setChecked(!selfRadio.isChecked());
			break;
		case R.id.sleep_btn_ok:
			if (selfRadio.isChecked()) {
				String count = minutesInput.getText().toString();
				// Empty input shows a hint and a message and returns without scheduling or
				// closing.
				if (TextUtils.isEmpty(count)) {
					minutesInput.setHint(getString(R.string.st_edit_message));
					showMessageRes(R.string.sleep_empty_time_tips);
					return;
				}

				// A checked custom radio overrides any preset picked earlier.
				sleepMode = 5;
				sleepMinutes = Integer.parseInt(count);
			}
			scheduleSleep();
			finish();
			break;
		case R.id.sleep_btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	protected void onDestroyTimerActivity() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	private void applySleepMode(int position) {
		// A value outside 0–4, such as custom mode 5, leaves sleepMinutes unchanged.
		sleepMode = sleepModeValues[position];
		switch (sleepMode) {
		case 1:
			sleepMinutes = 15;
			break;
		case 0:
			sleepMinutes = 0;
			break;
		case 2:
			sleepMinutes = 30;
			break;
		case 3:
			sleepMinutes = 60;
			break;
		case 4:
			sleepMinutes = 120;
		}

	}

	private void scheduleSleep() {
		Intent SleepActionIntent = new Intent();
		SleepActionIntent.setAction("com.kugouhd.android.app_exit");
		// Mode and minutes are saved even when the timer is off, so the screen reopens with that
		// choice.
		AppSettings.setSleepMode(this, String.valueOf(sleepMode));
		AppSettings.setSleepMinutes(this, sleepMinutes);
		// Any earlier alarm is cancelled before a new one is set, so at most one sleep alarm is
		// pending.
		if (sleepIntent != null) {
			alarmManager.cancel(sleepIntent);
		}
		// With 0 minutes the earlier alarm is cancelled and no new one is set.
		if (sleepMinutes > 0) {
			// Request code 0 with the same action yields the same PendingIntent identity, and
			// FLAG_UPDATE_CURRENT refreshes its extras. FLAG_IMMUTABLE is required from Android 12
			// on.
			sleepIntent = PendingIntent.getBroadcast(this, 0, SleepActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// This is computed in long. For example, 15 minutes is 15 * 60 * 1000 = 900000 ms.
			long triggerTime = System.currentTimeMillis() + sleepMinutes * 60 * 1000L;
			// RTC_WAKEUP matches the wall-clock trigger time.
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, sleepIntent);
			// The confirmation message includes the minute count, for example 30.
			showMessage(getString(R.string.sleep_confirm_tips, new Object[] { Integer.valueOf(sleepMinutes) }));
		}
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Kiwi handles the result first; the base class sees it only when Kiwi returns false.
		if (!Kiwi.onActivityResult(this, (int) requestCode, resultCode, (Intent) data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateTimerActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null) {
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, (int) id);
		if (dialog != null) {
			return dialog;
		} else {
			return super.onCreateDialog(id, args);
		}
	}

	@Override
	public void onDestroy() {
		// The exit receiver is unregistered before Kiwi is told of the destroy.
		onDestroyTimerActivity();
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
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
}
