/*
 * Shows the stored traffic totals for each network type in a dialog-styled screen and lets the
 * user clear them. onCreate asks ByteCounterManager to refresh before showCounters reads the
 * values back from ByteCountSettings. The reset button clears the stored counters through the same
 * settings object and then closes the screen.
 */
package com.zaltatro.android.app.bytecounter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.framework.setting.prefs.ByteCountSettings;
import com.zaltatro.playerHD.R;

/**
 * 流量界面
 */
public class ByteCounterActivity extends BaseDialogActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.byte_count_activity);
        setDialogTitle(getString(R.string.bytecount_title));
        setButtonText(R.string.bytecount_reset);
        
        // Runs before showCounters so the figures are read only after the refresh has been done.
        ByteCounterManager.refresh();
        showCounters();
    }
    
    /**
     * 显示各网络类型的流量统计
     */
    private void showCounters(){
        // The keys "wifi", "3G", "2G" and "unknown" pick each counter, and the returned strings
        // are shown unchanged.
        String wifi_len = ByteCountSettings.getInstance().getByteCount("wifi");
        String g3_len = ByteCountSettings.getInstance().getByteCount("3G");
        String g2_len = ByteCountSettings.getInstance().getByteCount("2G");
        String other_len = ByteCountSettings.getInstance().getByteCount("unknown");
        // The start time goes into the bytecount_begin_time format string, so the label says when
        // counting began.
        String datetime = ByteCountSettings.getInstance().getStartTime();
        
        ((TextView) findViewById(R.id.bytecount_datetime)).setText(getString(R.string.bytecount_begin_time, datetime));
        ((TextView) findViewById(R.id.wifi_len)).setText(wifi_len);
        ((TextView) findViewById(R.id.G2_len)).setText(g2_len);
        ((TextView) findViewById(R.id.G3_len)).setText(g3_len);
        ((TextView) findViewById(R.id.other_len)).setText(other_len);
    }
    
    @Override
    protected void onResetClick(View v){
        super.onResetClick(v);
        // The screen is closed right after the reset, so the old figures on it are never left
        // showing.
        ByteCountSettings.getInstance().reset();
        Toast.makeText(this, getString(R.string.bytecount_reset_successful), Toast.LENGTH_SHORT).show();
        finish();
    }
}
