/*
 * Shows the scan settings screen. A header row holds a checkbox that flips the value stored
 * through SettingManager's isScanEnabled and setScanEnabled, and one list row below it opens
 * ScanFilterFolderFragment. Clicking the checkbox and tapping the header row run the same toggle:
 * it reads the stored value, writes the opposite, and sets the checkbox to match. A trace event is
 * logged only when switching off.
 */
package com.zaltatro.android.scan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

public class ScanSettingFragment extends DelegateActivity {
    private SettingAdapter settingAdapter;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_setting_activity);

        setupDelegates();
        initDelegates();

        List<SettingItem> mSettings = new ArrayList<SettingItem>();
        // This is the single adapter row; its type argument is not kept by SettingItem.
        mSettings.add(new SettingItem(getResources().getString(R.string.scan_filter_flders), 1));

        settingAdapter = new SettingAdapter(this, mSettings);
        // Inflated without a parent and added as a list header, so it takes list position 0 and
        // the adapter row becomes position 1.
        headerView = getLayoutInflater().inflate(R.layout.scan_setting_item, null);

        getTitleDelegate().setTitleResource(R.string.title_scan_setting);
        getTitleDelegate().setBackVisible(false);
        getListDelegate().getListView().addHeaderView(headerView);

        final CheckBox checkBox = (CheckBox) headerView.findViewById(R.id.scan_folder_checkbox);
        // The checkbox starts from the stored value.
        checkBox.setChecked(SettingManager.getInstance().isScanEnabled());
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice comes from the stored setting, not from the checkbox. The box is then
                // forced to the new value, so the two agree even though the click has already
                // toggled it.
                if (SettingManager.getInstance().isScanEnabled()) {
                    SettingManager.getInstance().setScanEnabled(false);
                    checkBox.setChecked(false);
                    BackgroundServiceUtil.trace(new EasyTraceTask(ScanSettingFragment.this,
                            EasyTraceEvent.CLICK_CANCEL_LOCAL_SCAN));
                } else {
                    SettingManager.getInstance().setScanEnabled(true);
                    checkBox.setChecked(true);
                }
            }
        });
        getListDelegate().setAdapter(settingAdapter);
    }

    public void setupDelegates() {
        enableTitleDelegate(null);
        enableListDelegate(listListener);
    }

    ListDelegate.ListCallback listListener = new ListDelegate.ListCallback() {
        @Override
        public void onItemClick(ListView l, View v, int position, long id) {
            // Position 0 is the header; any other position is the one adapter row, which opens the
            // folder filter screen.
            if (position == 0) {
                final CheckBox checkBox = (CheckBox) headerView.findViewById(R.id.scan_folder_checkbox);
                if (SettingManager.getInstance().isScanEnabled()) {
                    SettingManager.getInstance().setScanEnabled(false);
                    checkBox.setChecked(false);
                    BackgroundServiceUtil.trace(new EasyTraceTask(ScanSettingFragment.this,
                            EasyTraceEvent.CLICK_CANCEL_LOCAL_SCAN));
                } else {
                    SettingManager.getInstance().setScanEnabled(true);
                    checkBox.setChecked(true);
                }
            } else {
                startActivity(new Intent(ScanSettingFragment.this, ScanFilterFolderFragment.class));
            }
        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View view) {

        }

        @Override
        public void onPositionChanged(int newPosition) {
        }

        @Override
        public boolean onItemLongClick(int position) {
            return false;
        }

    };

    /**
     * Caches the row's title view in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView titleView;
    }

    /**
     * Only the title is stored; the type and checked arguments are accepted and dropped.
     */
    private class SettingItem {
        String title;

        public SettingItem(String title, int type, boolean checked) {
            this.title = title;
        }

        public SettingItem(String title, int type) {
            this(title, type, false);
        }
    }

    private class SettingAdapter extends BaseAdapter {
        private List<SettingItem> items;
        private LayoutInflater inflater;

        public SettingAdapter(Context context, List<SettingItem> list) {
            items = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent);
        }

        public View bindView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            // A null convertView means a new row is inflated and its holder saved in the tag;
            // otherwise the holder in the tag is reused.
            if (convertView == null) {
                view = inflater.inflate(R.layout.scan_setting_item_select, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.scan_folder_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String title = items.get(position).title;
            holder.titleView.setText(title);
            return view;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed, so no options menu opens.
            case KeyEvent.KEYCODE_MENU: {
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
