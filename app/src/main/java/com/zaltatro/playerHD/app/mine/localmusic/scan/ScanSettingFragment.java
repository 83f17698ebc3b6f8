/*
 * Shows the scan settings page: a header row whose check box mirrors the scan-filter preference,
 * and below it one list item, titled with the filter-folders string, that opens
 * ScanFilterFolderFragment. Tapping the box or the header row flips the stored preference and sets
 * the box to match it. Switching the filter off also logs a trace event. The menu key is
 * swallowed.
 */
package com.zaltatro.playerHD.app.mine.localmusic.scan;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * scan setting list page
 */
public class ScanSettingFragment extends PageDialogFragment
		{
	/**
	 * Holds the header row; the list click handler reaches its check box through it.
	 */
	private SettingAdapter settingAdapter;
	private View headerView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scan_setting_activity, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableDelegates();
		initDelegates();

		List<SettingItem> mSettings = new ArrayList<SettingItem>();

		mSettings.add((new SettingItem(getResources().getString(
				R.string.scan_filter_flders), 1)));

		settingAdapter = new SettingAdapter(getPageContext(),
				mSettings);

		// Inflated without a parent because the ListView takes it over once it is added as a
		// header.
		headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.scan_setting_item, null);
		getTitleDelegate().setTitleRes(R.string.title_scan_setting);
		getTitleDelegate().setBackVisible(false);

		// Added before setAdapter, which ListView required on older platform versions for headers
		// to appear.
		getListDelegate().getListView().addHeaderView(headerView);

		final CheckBox checkBox = (CheckBox) headerView
				.findViewById(R.id.scan_folder_checkbox);

		checkBox.setChecked(SettingManager.getInstance().isUseScanFilter());
		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored preference, not the box, decides the new state. The click has already
				// toggled the box, and setChecked then writes the state that matches the saved
				// value.
				if (SettingManager.getInstance().isUseScanFilter()) {
					SettingManager.getInstance().setUseScanFilter(false);
					checkBox.setChecked(false);
					BackgroundServiceUtil.trace(new EasyTraceTask(
							getPageContext(), EasyTraceEvent.CLICK_CANCEL_LOCAL_SCAN));
				} else {
					SettingManager.getInstance().setUseScanFilter(true);
					checkBox.setChecked(true);
				}
			}
		});
		
		getListDelegate().setAdapter(settingAdapter);

	}
	
    public void enableDelegates() {
        enableTitleDelegate(null);
        enableListDelegate(listListener);
    }

	ListDelegate.ListActionCallback listListener =new ListDelegate.ListActionCallback() {
		
		@Override
		public void onItemSelected(int position) {

		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// Position 0 is the header row, because list positions include headers; every other
			// position is the single filter-folders item.
			if (position == 0) {
				CheckBox checkBox = (CheckBox) headerView.findViewById(R.id.scan_folder_checkbox);
				if (SettingManager.getInstance().isUseScanFilter()) {
					SettingManager.getInstance().setUseScanFilter(false);
					checkBox.setChecked(false);
					BackgroundServiceUtil.trace(new EasyTraceTask(
							getPageContext(), EasyTraceEvent.CLICK_CANCEL_LOCAL_SCAN));
				} else {
					SettingManager.getInstance().setUseScanFilter(true);
					checkBox.setChecked(true);
				}
			} else {
				next(new ScanFilterFolderFragment());
			}			
		}
		
		@Override
		public boolean onItemLongClick(int position) {
			return false;
		}
		
		@Override
		public void onMenuItemClick(MenuItem menuItem, int listPosition, View v) {

		}
	};

	/**
	 * Only the title is stored, and it is the one thing each row displays.
	 */
	private class SettingItem {
		String title;

		public SettingItem(String title, int viewType, boolean isShow) {
			this.title = title;
		}

		public SettingItem(String title, int viewType) {
			this(title, viewType, false);
		}

	}

	private class SettingItemHolder {
		TextView titleView;
	}

	private class SettingAdapter extends BaseAdapter {
		private List<SettingItem> settings;
		private LayoutInflater inflater;

		public SettingAdapter(Context context, List<SettingItem> settings) {
			this.settings = settings;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return settings.size();
		}

		@Override
		public Object getItem(int position) {
			return settings.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView, parent);
		}

		/**
		 * Reuses convertView and its SettingItemHolder when the list supplies one, so findViewById
		 * runs only when a row is first inflated.
		 */
		public View bindView(int position, View convertView, ViewGroup parent) {
			View view = null;
			SettingItemHolder holder = null;
			if (convertView == null) {
				view = inflater.inflate(R.layout.scan_setting_item_select,
						null);
				holder = new SettingItemHolder();
				holder.titleView = (TextView) view
						.findViewById(R.id.scan_folder_text);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (SettingItemHolder) view.getTag();
			}
			String path = settings.get(position).title;
			holder.titleView.setText(path);
			return view;
		}
	}


	@Override
	public boolean hasPlayingBar() {
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {//menu无作用。
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:				
			return super.onKeyDown(keyCode, event);
		}
	}

}
