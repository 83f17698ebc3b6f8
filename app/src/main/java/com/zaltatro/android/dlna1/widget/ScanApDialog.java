/*
 * Wraps an AlertDialog around a ListView of the given scan results, showing each network's SSID,
 * with a cancel button that only closes it. Callers set a listener and then call show. A pick
 * closes the dialog and then passes the click on, and the rows' items are the ScanResult objects
 * themselves.
 */
package com.zaltatro.android.dlna1.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.playerHD.R;

import java.util.List;

/**
 * The Wi-Fi networks of the last scan, to pick the one a speaker box is to join. The list's
 * items are the ScanResults (adapter getItem); a pick closes the dialog and goes to the listener.
 */
public class ScanApDialog {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final AlertDialog dialog;
    private final ListView listView;

    public ScanApDialog(Activity activity, List<ScanResult> results, String title) {
        listView = new ListView(activity);
        // The built-in one-line row layout gives a TextView, whose default text (the result's
        // toString) is replaced by the SSID.
        listView.setAdapter(new ArrayAdapter<ScanResult>(activity, android.R.layout.simple_list_item_1, results) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                android.widget.TextView view = (android.widget.TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).SSID);
                return view;
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : activity.getString(R.string.dlna_choose_wifi))
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
    }

    /**
     * Each call replaces the previous listener; with none set, tapping a row neither closes the
     * dialog nor reports anything.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the listener runs, so the listener sees it already
                // dismissed.
                dialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Shows the dialog built in the constructor; the same dialog can be shown again after dismiss.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
