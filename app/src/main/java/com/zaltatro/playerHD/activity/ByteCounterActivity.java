/*
 * Shows per-network traffic totals in a dialog and lets the user reset them. On create it flushes
 * the byte counter, then reads four formatted totals (wifi, 3G, 2G, unknown) and the counting
 * start time from AppSettings into text views. The OK button, relabelled as reset, clears the
 * stored counts and closes the dialog. Every lifecycle and dialog callback is also passed to Kiwi:
 * the dialog and activity-result callbacks ask Kiwi first, and the others run the base handling
 * before Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.ByteCounterManager;

public class ByteCounterActivity extends BaseDialogActivity {
    protected void onCreateByteCounterActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.byte_count_activity);
        setDialogTitleText(getString(R.string.bytecount_title));
        setOkButtonText(R.string.bytecount_reset);

        // flush runs before loadCounters reads the settings, so any counts it stores are already
        // in the figures shown.
        ByteCounterManager.flush();
        loadCounters();
    }

    /**
     * Keys map to views by network type: "3G" fills G3_len, "2G" fills G2_len and "unknown" fills
     * other_len. The start time is not shown raw; it is inserted as the argument of the
     * bytecount_begin_time format string.
     */
    private void loadCounters() {
        String wifi = AppSettings.getByteCountText(this, "wifi");
        String len3g = AppSettings.getByteCountText(this, "3G");
        String len2g = AppSettings.getByteCountText(this, "2G");
        String unknown = AppSettings.getByteCountText(this, "unknown");
        String datetime = AppSettings.getByteCountStartTime(this);
        TextView t = (TextView) findViewById(R.id.bytecount_datetime);
        String format = getString(R.string.bytecount_begin_time, new Object[]{datetime});
        t.setText(format);
        t = (TextView) findViewById(R.id.wifi_len);
        t.setText(wifi);
        t = (TextView) findViewById(R.id.G2_len);
        t.setText(len2g);
        t = (TextView) findViewById(R.id.G3_len);
        t.setText(len3g);
        t = (TextView) findViewById(R.id.other_len);
        t.setText(unknown);
    }

    @Override
    protected void onOkClick(View v) {
        super.onOkClick(v);
        // The reset runs only after the base click handling. A toast then confirms it, and finish
        // closes the dialog so the old totals are not left on screen.
        AppSettings.resetByteCount(this);
        String str = getString(R.string.bytecount_reset_successful);
        Toast.makeText(this, str, 1000).show();
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets first claim on the result; the base handler runs only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateByteCounterActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public android.app.Dialog onCreateDialog(int id) {
        // A non-null dialog from Kiwi wins; otherwise the base class builds the dialog for this
        // id.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
        return super.onCreateDialog(id);
    }


    @Override
    public android.app.Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null) return dialog;
        return super.onCreateDialog(id, args);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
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
