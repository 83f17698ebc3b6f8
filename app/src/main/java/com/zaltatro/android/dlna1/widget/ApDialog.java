/*
 * Turns the base dialog's item clicks into calls on a Listener, passing the parent, view, position
 * and id through unchanged.
 */
package com.zaltatro.android.dlna1.widget;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/** The Wi-Fi network list (ScanApDialog) as the device list opens it: a pick -> onApSelected. */
public class ApDialog extends ScanApDialog {

    public interface Listener {
        void onApSelected(AdapterView<?> parent, View view, int position, long id);
    }

    public ApDialog(Activity activity, List<ScanResult> results, String title) {
        super(activity, results, title);
    }

    /**
     * Each call replaces the previous listener. The base dialog closes itself before onApSelected
     * runs, and the listener must not be null.
     */
    public void setListener(final Listener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onApSelected(parent, view, position, id);
            }
        });
    }
}
