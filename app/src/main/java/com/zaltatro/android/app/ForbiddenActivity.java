/*
 * Shows a screen saying that features are unavailable or that the network failed, chosen by the
 * integer extra forbidden_type. On creation it also broadcasts an exit or stop action picked from
 * the request_name extra. The title, icon and tip text depend on the type; the close button
 * finishes the activity and the menu button is hidden.
 */
package com.zaltatro.android.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.mv.protocol.MvDownloadProtocol;
import com.zaltatro.playerHD.R;

/**
 * 不能使用全部功能的提示页面.
 * 启动参数:
 * <ul>
 * <li>"forbidden_type", Type=Integer</li>
 * <li>"request_name", Type=String, 发起请求的类名</li>
 * </ul>
 */
public class ForbiddenActivity extends AbsBaseActivity {
	private View titleBar;
	private ImageView iconView;
	private TextView tipsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forbidden_activity);
		titleBar = findViewById(R.id.common_title_bar);
		String title = "使用受限";
		// A missing extra defaults to 2, which falls through to the final else branch: the
		// restricted-use title, the forbidden icon and the forbidden_tips text.
		int type = getIntent().getIntExtra("forbidden_type", 2);
		if (type == 4) {
			title = "网络故障";
		}
		String requestName = getIntent().getStringExtra("request_name");
		// The broadcasts go out before any view is filled, and they are sent every time this
		// activity is created.
		sendExitBroadcasts(requestName);
		((TextView) findViewById(R.id.common_title_text)).setText(title);
		((TextView) findViewById(R.id.common_title_text)).setTextColor(Color.WHITE);
		findViewById(R.id.common_title_colse_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
		iconView = (ImageView) findViewById(R.id.forbidden_icon);
		tipsView = (TextView) findViewById(R.id.forbidden_tips);
		// Type 1 gets forbidden_message. Types 3, 5, 6, 13, 15 and 16 get the network icon with
		// the type number formatted into forbidden_net_broken, so type 5 passes 5 as the format
		// argument. Type 4 gets network_error_invalid, and any other value gets forbidden_tips.
		if (type == 1) {
			iconView.setImageResource(R.drawable.netservice_forbidden);
			tipsView.setText(R.string.forbidden_message);
		} else if (type == 3
				|| type == 5 || type == 6
				|| type == 13 || type == 15 
				|| type == 16) {
			iconView.setImageResource(R.drawable.icon_network_error);
			tipsView.setText(getString(R.string.forbidden_net_broken, type));
		} else if (type == 4) {
			iconView.setImageResource(R.drawable.icon_network_error);
			tipsView.setText(R.string.network_error_invalid);
		} else {
			iconView.setImageResource(R.drawable.netservice_forbidden);
			tipsView.setText(R.string.forbidden_tips);
		}
	}

	@Override
	protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }
	
	/**
	 * Only a request_name equal to the class name of MvDownloadProtocol.DownloadRequest sends the
	 * MV exit action. Any other value, including null, sends the list-changed and stop-net-song
	 * actions instead.
	 */
	private void sendExitBroadcasts(String requestName) {
		boolean bSendMVBroadcast = false;
		if (MvDownloadProtocol.DownloadRequest.class.getName().equals(requestName)) {
			bSendMVBroadcast = true;
		}
		
		if (bSendMVBroadcast) {
	        Intent mIntent = new Intent("com.zaltatro.playerHD.action_exit_mv_play");
	        sendBroadcast(mIntent);
		} else {
			//暂停
	        Intent playstatechanged = new Intent(
	                "com.zaltatro.playerHD.music.listchanged");
	        sendBroadcast(playstatechanged);
	        
	        Intent stopIntent=new Intent("com.zaltatro.playerHD.action_stop_play_net_song");
	    	sendBroadcast(stopIntent);
		}
	}
}
