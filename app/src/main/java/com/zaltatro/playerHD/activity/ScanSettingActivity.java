/*
 * Shows the scan settings: a header row whose checkbox mirrors and flips the scan-filter flag in
 * AppSettings, followed by one list item that opens ScanFilterFolderActivity. Clicks reach
 * onItemClick2 by list position, with the header at 0. Each lifecycle callback runs the base class
 * and then Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class ScanSettingActivity extends BaseCommonTitleBarListActivity {

	private ScanSettingAdapter settingsAdapter;

	private ImageButton backButton;
	
	private View headerView;
	
	protected void onCreateScanSettingActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_setting_activity);

		findViewById(R.id.cb_selectall).setVisibility(android.view.View.GONE);
		
		// The adapter gets a single entry, the filter-folder item with id 1.
		List policies = new ArrayList();

		FilterFolderItem policy = new FilterFolderItem(this, getResources().getString(R.string.scan_filter_flders), 1);
		
		policies.add(policy);

		settingsAdapter = new ScanSettingAdapter(this, this, policies);

		backButton = (ImageButton) findViewById(R.id.common_title_back_button);
		backButton.setOnClickListener(new SettingBackClickListener(this));
		
		// The header reuses the item row layout and is added before setListAdapter, because older
		// ListView versions refuse headers added after the adapter is set.
		headerView = getLayoutInflater().inflate(R.layout.scan_setting_item, null);
		
		setTitleRes(R.string.title_scan_setting);
		
		getListView().addHeaderView(headerView);
		
		CheckBox checkBox = (CheckBox)headerView.findViewById(R.id.scan_folder_checkbox);
		// The box starts from the stored flag; FilterCheckClickListener handles taps on the box
		// itself, while taps elsewhere on the row go through onItemClick2.
		checkBox.setChecked(AppSettings.isScanFilterEnabled(this));
		checkBox.setOnClickListener(new FilterCheckClickListener(this,checkBox));
		
		setListAdapter(settingsAdapter);
		
	}

	@Override
	protected void onItemClick2(ListView l2, View v2, int position2, long id2) {
		// Position 0 is the header, and the flag is read from AppSettings rather than from the
		// box. Both branches set the box to the new stored value; for example, stored false
		// becomes true and the box is checked.
		if(position2==0){
			CheckBox checkBox = (CheckBox)headerView.findViewById(R.id.scan_folder_checkbox);
			if(AppSettings.isScanFilterEnabled(ScanSettingActivity.this)){
				AppSettings.setScanFilterEnabled(ScanSettingActivity.this, false);
				checkBox.setChecked(false);
			}else{
				AppSettings.setScanFilterEnabled(ScanSettingActivity.this, true);
				checkBox.setChecked(true);
			}
			
		} else{
			// Every other position, here only the filter-folder item, opens the filter-folder
			// screen.
			Intent intent = new Intent(ScanSettingActivity.this, ScanFilterFolderActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode,
				resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateScanSettingActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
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
