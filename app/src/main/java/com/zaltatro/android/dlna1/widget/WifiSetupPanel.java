package com.zaltatro.android.dlna1.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.playerHD.R;

/**
 * Asks which Wi-Fi network (name and password) a speaker box is to join; "scan" asks the
 * listener for the list of networks around, ok goes to the confirm listener.
 */
public class WifiSetupPanel extends ConfirmDialog {

    public interface OnScanListener {
        void onScan();
    }

    private final EditText ssidEdit;
    private final EditText passwordEdit;

    public WifiSetupPanel(Activity activity, ConfirmDialogListener listener, final OnScanListener scanListener) {
        super(activity, listener);
        setContentView(R.layout.dlna_wifi_setup_panel);
        setCommonTitle(R.string.dlna_wifi_setup_title);
        ssidEdit = (EditText) findViewById(R.id.dlna_wifi_ssid);
        passwordEdit = (EditText) findViewById(R.id.dlna_wifi_password);
        findViewById(R.id.dlna_wifi_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanListener != null) {
                    scanListener.onScan();
                }
            }
        });
    }

    /** The network name; the quotes the system puts around a connected network's name go. */
    public void setSsid(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        ssidEdit.setText(ssid);
    }

    public String getSsid() {
        return ssidEdit.getText().toString();
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }
}
