/*
 * Builds its whole layout in code: a header with the title, a hidden spinner and a refresh button,
 * above a list 300dp high showing the devices list. Every change to the list goes through a method
 * that notifies the adapter, and the uuid of the device in use colours its row. The spinner
 * appears on refresh or showSearching and hides once a device is added or refresh is called. Row
 * clicks go to the listener set by setOnItemClickListener, which can then read the row through
 * getDevice, getTitle or getUuid.
 */
package com.zaltatro.android.dlna1.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices the music can be played on (this phone first, then the ones found), the one in use
 * marked. "Refresh" asks the callback for a new search; while it runs a progress shows.
 */
public class DlnaDeviceDialog extends Dialog {

    public interface Callback {
        void onRefresh();
    }

    /**
     * The caller's own list when one is given, so adding and removing here change it too; null
     * gives a new empty list.
     */
    private final List<DlnaDevice> devices;
    private final DeviceAdapter adapter = new DeviceAdapter();
    private final ListView listView;
    private final ProgressBar searchingView;
    /**
     * Compared exactly and case-sensitively in getView, unlike the looser match in removeDevice.
     */
    private String currentUuid;
    private Callback callback;

    public DlnaDeviceDialog(Context context, List<DlnaDevice> devices, String currentUuid) {
        super(context);
        // Has to come before setContentView, because Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.devices = devices != null ? devices : new ArrayList<DlnaDevice>();
        this.currentUuid = currentUuid;
        int pad = DisplayUtil.dpToPx(context, 12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF262A30);
        LinearLayout header = new LinearLayout(context);
        header.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.dlna_device_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        // Zero width with weight 1 lets the title fill the remaining width, pushing the spinner
        // and button to the right.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        searchingView = new ProgressBar(context);
        searchingView.setVisibility(View.GONE);
        header.addView(searchingView, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 24),
                DisplayUtil.dpToPx(context, 24)));
        Button refreshButton = new Button(context);
        refreshButton.setText(R.string.dlna_device_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown even without a callback and stays until a device arrives or
                // refresh is called.
                showSearching();
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
        header.addView(refreshButton);
        root.addView(header);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPx(context, 300)));
        setContentView(root);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Position is the list row from a click; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public DlnaDevice getDevice(int position) {
        return devices.get(position);
    }

    public String getTitle(int position) {
        return devices.get(position).getName();
    }

    public String getUuid(int position) {
        return devices.get(position).getUuid();
    }

    /** This phone, always the first row. */
    public void setLocalDevice(DlnaDevice device) {
        // Removing first means setting the local device again moves it to the top instead of
        // listing it twice; the loose match also removes any device whose uuid the local uuid
        // contains. The device must not be null.
        removeDevice(device.getUuid());
        devices.add(0, device);
        adapter.notifyDataSetChanged();
    }

    /** A device found; one already listed (same uuid) is not listed twice. */
    public void addDevice(DlnaDevice device) {
        // The duplicate check is exact and case-sensitive, so a device whose uuid differs only in
        // letter case is still added.
        if (device == null || indexOf(device.getUuid()) >= 0) {
            return;
        }
        devices.add(device);
        // The first device found ends the search display.
        searchingView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /** A device gone; its uuid may come with more around it (matched like the player does). */
    public void removeDevice(String uuid) {
        // Walks backwards so removing a row does not shift rows not yet checked. Example: own
        // "abc" matches uuid "ABC" through the case-insensitive test and "xabcx" through contains;
        // a null on either side never matches.
        for (int i = devices.size() - 1; i >= 0; i--) {
            String own = devices.get(i).getUuid();
            if (uuid != null && own != null && (uuid.equalsIgnoreCase(own) || uuid.contains(own))) {
                devices.remove(i);
            }
        }
        // The adapter is notified even when nothing was removed.
        adapter.notifyDataSetChanged();
    }

    public void clearDevices() {
        devices.clear();
        adapter.notifyDataSetChanged();
    }

    public void clearDeviceList() {
        clearDevices();
    }

    /** The device in use (its row is marked). */
    public void setSelectedDevice(String name, String uuid) {
        // Only the uuid is kept; the name is not stored.
        currentUuid = uuid;
        adapter.notifyDataSetChanged();
    }

    public void setCurrentDevice(String name, String uuid) {
        setSelectedDevice(name, uuid);
    }

    public void setCurrentDevice(DlnaDevice device) {
        // A null device leaves the mark unchanged.
        if (device != null) {
            setSelectedDevice(device.getName(), device.getUuid());
        }
    }

    public void markCurrentDevice(String name, String uuid) {
        setSelectedDevice(name, uuid);
    }

    public void showSearching() {
        searchingView.setVisibility(View.VISIBLE);
    }

    /** Rows shown again; a search that found nothing ends here. */
    public void refresh() {
        // Also the way to end a search that found nothing, since only addDevice hides the spinner
        // otherwise.
        searchingView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < devices.size(); i++) {
            if (TextUtils.equals(devices.get(i).getUuid(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so a row's id changes when rows above it are added or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Padding and size are set only when a row view is created. Text and colour are set on
            // every call, because a reused view may still carry another device's marked colour.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                int pad = DisplayUtil.dpToPx(parent.getContext(), 12);
                view.setPadding(pad, pad, pad, pad);
                view.setTextSize(16);
            }
            DlnaDevice device = devices.get(position);
            view.setText(device.getName());
            // A null current uuid matches a device whose uuid is also null.
            boolean current = TextUtils.equals(device.getUuid(), currentUuid);
            view.setTextColor(current ? Color.parseColor("#6CCCE0") : Color.WHITE);
            return view;
        }
    }
}
