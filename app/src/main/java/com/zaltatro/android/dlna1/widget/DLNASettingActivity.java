/*
 * Shows a single checkbox screen that switches the DLNA feature on or off. The box starts from the
 * ConfigManager setting. Each change writes the setting back and broadcasts a DLNA function-change
 * intent so other components can react. A trace event is recorded only when the feature is
 * switched on. Tapping the surrounding row flips the box, which runs the same listener.
 */
package com.zaltatro.android.dlna1.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

public class DLNASettingActivity extends DelegateActivity {
	private CheckBox dlnaCheckBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlna_setting_activity);
		enableTitleDelegate();
		getTitleDelegate().setBackButtonVisible(false);
		initDelegates();
		getTitleDelegate().setTitle("DLNA功能");
		
		dlnaCheckBox = (CheckBox)findViewById(R.id.dlna_checkbox);
		boolean dlnaIsOn = ConfigManager.getInstance().isDlnaEnabled();
		// The initial state is set before the listener is attached, so loading the screen does not
		// save, broadcast or trace anything.
		dlnaCheckBox.setChecked(dlnaIsOn);
		dlnaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				ConfigManager.getInstance().setDlnaEnabled(isChecked);
				Intent intent = new Intent("com.zaltatro.playerHD.dlnafunctionchange");
				sendBroadcast(intent);
				// Only enabling is traced; turning the feature off sends no trace event.
				if(isChecked){
					BackgroundServiceUtil.trace(new EasyTraceTask(DLNASettingActivity.this, EasyTraceEvent.DLNA_ENABLE));
				}
			}
		});
		
		this.findViewById(R.id.dlna_setting_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the checkbox in code fires onCheckedChanged, so a row tap goes through
				// the same save-and-broadcast path as a direct tap.
				dlnaCheckBox.setChecked(!dlnaCheckBox.isChecked());
			}
		});
	}
}
