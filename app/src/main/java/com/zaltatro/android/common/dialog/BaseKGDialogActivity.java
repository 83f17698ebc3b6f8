/*
 * Base activity for dialogs sharing one layout: each time content is set, onContentChanged looks
 * up the title, three divider lines and the OK and cancel buttons, and throws if any is missing.
 * Clicks go to onOkClick, which does nothing unless overridden, and onCancelClick, which finishes;
 * the setters change texts and visibility.
 */
package com.zaltatro.android.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * KG 统一样式弹框组件
 *
 */
public class BaseKGDialogActivity extends Activity {
	private TextView titleText;
	private View dividerLine;
	private View bottomDividerLine;
	private View buttonDividerLine;
	protected Button okButton;
	protected Button cancelButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onContentChanged() {
		// Runs on each setContentView, so the setters below work only after content is set; before
		// that the view fields are null.
		super.onContentChanged();
		titleText = (TextView)findViewById(R.id.common_dialog_title_text);
		if(titleText == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.common_dialog_title_text'");
		}
		dividerLine = findViewById(R.id.common_dialog_divider_line);
		if(dividerLine == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_divider_line'");
		}
		bottomDividerLine = findViewById(R.id.common_dialog_bottom_divider_line);
		if(bottomDividerLine == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_bottom_divider_line'");
		}
		buttonDividerLine = findViewById(R.id.common_dialog_button_divider_line);
		if(buttonDividerLine == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_button_divider_line'");
		}
		okButton = (Button)findViewById(R.id.common_dialog_btn_ok);
		if(okButton == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_ok'");
		}
		cancelButton = (Button)findViewById(R.id.common_dialog_btn_cancel);
		if(cancelButton == null) {
			throw new RuntimeException("Your content must have a ImageButton whose id attribute is 'R.id.common_dialog_btn_cancel'");
		}
		okButton.setOnClickListener(okClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
	}
	
	/**
	 * Listener fields are initialised with the instance, so they exist before onContentChanged
	 * attaches them.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onCancelClick(v);
		}
	};
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onOkClick(v);
		}
	};
	
	/**
	 * Unlike cancel, OK does not close the dialog unless a subclass does so.
	 */
	protected void onOkClick(View v) {}
	
	protected void onCancelClick(View v) {
		finish();
	}
	
	protected void setDialogTitle(String title) {
		titleText.setText(title);
	}
	
	protected void setCancelText(String str) {
		cancelButton.setText(str);
	}
	
	protected void setOkText(String str) {
		okButton.setText(str);
	}
	
	protected void setOkButtonVisible(boolean visibility) {
		// The button divider follows OK: both VISIBLE or both GONE.
		okButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
		buttonDividerLine.setVisibility(!visibility ? View.GONE : View.VISIBLE);
	}
	
	protected void setCancelButtonVisible(boolean visibility) {
		// Only the cancel button changes; the divider keeps whatever setOkButtonVisible left.
		cancelButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	
}
