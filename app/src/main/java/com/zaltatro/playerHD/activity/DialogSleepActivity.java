/*
 * Sets a sleep timer that broadcasts the app-exit action after a chosen number of minutes. Preset
 * modes come from two parallel resource arrays, and a footer row offers a custom minute count
 * through a radio button and an edit field. sleepMode and sleepMinutes start from AppSettings.
 * List taps change them through selectMode, and OK may override them with the custom value before
 * scheduleSleep saves them and sets the alarm. The static pendingAlarmIntent is shared across
 * dialog instances, so a later dialog can cancel the alarm an earlier one set. The exit receiver
 * is registered in onCreate and unregistered in onDestroy.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.DebugLog;

public class DialogSleepActivity extends BaseDialogActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Mode codes checked against the values array: 0 is off, 1 to 4 are 15, 20, 30 and 45 minutes,
     * and 5 is custom.
     */
    private final int modeFifteenMin = 1;
    private final int modeOff = 0;
    private final int modeFifteenMinAlt = 1;
    private final int modeTwentyMin = 2;
    private final int modeThirtyMin = 3;
    private final int modeFortyFiveMin = 4;
    private final int modeCustom = 5;
    private ListView sleepListView;
    /**
     * Current mode code, loaded from AppSettings and saved back as a string in scheduleSleep.
     */
    int sleepMode;
    private AlarmManager alarmManager;
    /**
     * Static, so it outlives this activity, and the next scheduleSleep cancels whatever alarm is
     * still pending.
     */
    public static PendingIntent pendingAlarmIntent;
    SleepAdapter sleepAdapter;
    /**
     * sleepLabels and sleepValues are parallel: position i has label sleepLabels[i] and mode code
     * sleepValues[i].
     */
    String[] sleepLabels;
    int[] sleepValues;
    private View footerView;
    private View selfItemView;
    RadioButton selfRadio;
    EditText customMinutesEdit;
    RelativeLayout customMinutesBg;
    /**
     * When true, a tap on a preset row unchecks the custom radio before the new mode is selected.
     */
    boolean selfModeEnabled;
    /**
     * Minutes until the exit broadcast. Zero means no alarm is set.
     */
    private int sleepMinutes = 0;

    protected void onCreateDialogSleepActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sleep_activity);
        sleepListView = (ListView) findViewById(R.id.dialog_sleep_list);
        setDialogTitleText(R.string.st_sleep_mode_title);

        sleepListView.setOnItemClickListener(this);
        sleepLabels = getResources().getStringArray(R.array.sleep_mode_entries);
        sleepValues = getResources().getIntArray(R.array.sleep_mode_entries_value);
        sleepMode = AppSettings.getSleepMode(this);

        DebugLog.log("mSleepValue=" + sleepMode);
        sleepMinutes = AppSettings.getSleepMinutes(this);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        footerView = getLayoutInflater().inflate(R.layout.sleep_footer, null);
        selfItemView = footerView.findViewById(R.id.sleep_self_item);
        selfItemView.setOnClickListener(this);
        customMinutesEdit = (EditText) footerView.findViewById(R.id.sleep_et);
        // The edit field starts disabled and is enabled only when custom mode is restored or
        // chosen.
        customMinutesEdit.setEnabled(false);
        customMinutesBg = (RelativeLayout) footerView.findViewById(R.id.sleep_et_bg);
        selfRadio = (RadioButton) footerView.findViewById(R.id.sleep_rb_self);
        selfRadio.setOnCheckedChangeListener(new SelfCheckedListener(this));
        // A saved custom mode reopens with its minute count filled in, the field shown and the
        // custom radio checked.
        if (sleepMode == modeCustom) {
            customMinutesEdit.setText(sleepMinutes + "");
            customMinutesEdit.setEnabled(true);
            customMinutesEdit.setVisibility(View.VISIBLE);
            customMinutesBg.setVisibility(View.VISIBLE);
            selfRadio.setChecked(true);
        } else {
            customMinutesEdit.setVisibility(View.GONE);
            customMinutesBg.setVisibility(View.GONE);
        }
        // The footer is added before setAdapter, which older platform releases require for a
        // ListView footer.
        this.sleepListView.addFooterView(footerView);
        sleepAdapter = new SleepAdapter(this);
        sleepListView.setAdapter(sleepAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kugouhd.android.app_exit");
        // Listens for the same app-exit action the alarm sends, and is unregistered in
        // onDestroyDialogSleepActivity.
        registerReceiver(exitReceiver, filter);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // the footer item is handled by its own click listener
        if (position == sleepValues.length)
            return;

        if (selfModeEnabled) {
            selfRadio.setChecked(false);
        }
        selectMode(position);
        sleepAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sleep_self_item:
        	// Toggles the custom radio, and its checked-change listener shows or hides the custom
        	// controls.
        	selfRadio.setChecked(!selfRadio.isChecked());
            break;

        default:
            break;
        }
    }
    Handler handler = new SleepHandler(this);
    View.OnClickListener selfClickListener = new SelfClickListener(this);
    private BroadcastReceiver exitReceiver = new ExitBroadcastReceiver(this);

    @Override
    protected void onOkClick(View v) {
        // A checked custom radio overrides any preset. Empty text shows a hint and a message
        // instead of scheduling.
        if (this.selfRadio.isChecked()) {
            String minText = customMinutesEdit.getText().toString();
            if (TextUtils.isEmpty(minText)) {
                customMinutesEdit.setHint(getString(R.string.st_edit_message));
                showMessageRes(R.string.sleep_empty_time_tips);
                // keep the dialog open
                return;
            }
            sleepMode = modeCustom;
            // Minutes are parsed from the edit field as typed.
            sleepMinutes = Integer.parseInt(minText);
        }
        scheduleSleep();
        this.finish();
    }

    protected void onDestroyDialogSleepActivity() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    /**
     * Maps a row position to its mode code and minutes. For custom mode or any unknown code,
     * sleepMinutes is left as it was, so a custom count set earlier stays.
     */
    final void selectMode(int position) {
        sleepMode = sleepValues[position];
        switch (sleepMode) {
        case modeOff:
            sleepMinutes = 0;
            break;

        case modeFifteenMin:
            sleepMinutes = 15;
            break;

        case modeTwentyMin:
            sleepMinutes = 20;
            break;

        case modeThirtyMin:
            sleepMinutes = 30;
            break;

        case modeFortyFiveMin:
            sleepMinutes = 45;
            break;
            
        default:
            break;
        }
    }

    /**
     * Saves the mode and minutes, cancels any earlier alarm, and then sets a new alarm only when
     * sleepMinutes is positive. In both cases it shows a message and closes the dialog.
     */
    private void scheduleSleep() {
        Intent intent = new Intent();
        intent.setAction("com.kugouhd.android.app_exit");
        AppSettings.setSleepMode(this, String.valueOf(sleepMode));
        AppSettings.setSleepMinutes(this, sleepMinutes);
        // Cancelling first leaves at most one pending exit alarm, even when the new choice is off.
        if (pendingAlarmIntent != null) {
            alarmManager.cancel(pendingAlarmIntent);
        }
        if (sleepMinutes > 0) {
            // Request code 0 with the same action returns the same PendingIntent on each call.
            // FLAG_IMMUTABLE is required when targeting Android 12 or later.
            pendingAlarmIntent = PendingIntent.getBroadcast(this,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long currentTimeMillis = System.currentTimeMillis();
            // The long literals keep the product in long arithmetic. For example, 30 minutes gives
            // 30 * 60 * 1000 = 1,800,000 ms.
            long delay = sleepMinutes * 60L * 1000L;
            // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentTimeMillis + delay, pendingAlarmIntent);
            showMessage(getString(R.string.sleep_confirm_tips, sleepMinutes));
        } else {
            showMessage(getString(R.string.sleep_close_confirm_tips));
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        onCreateDialogSleepActivity(bundle);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
    }

    @Override
    public void onDestroy() {
        onDestroyDialogSleepActivity();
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
