/*
 * Shows a restricted-use screen with a title bar, a close button, an icon and a message chosen by
 * the "forbidden_type" intent extra. It also applies the skin's title bar background. Each
 * lifecycle callback runs the base behaviour and then notifies Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.skin.SkinManager;

/**
 * 用户操作受限锁的页面
 */
public class ForbiddenActivity extends BaseActivity {
	private View titleBar;
	private ImageView iconView;
	private TextView tipsView;

	protected void onCreateForbiddenActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forbidden_activity);
		titleBar = findViewById(R.id.common_title_bar);
		((TextView) findViewById(R.id.common_title_text)).setText("使用受限");
		// The close button's behaviour lives in CloseClickListener, which is given this activity.
		findViewById(R.id.common_title_colse_button).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
		iconView = (ImageView) findViewById(R.id.forbidden_icon);
		tipsView = (TextView) findViewById(R.id.forbidden_tips);

		// When the extra is absent, the type defaults to 2. Type 1 selects forbidden_message and
		// any other value selects forbidden_tips, while both cases use the same icon.
		int type = getIntent().getIntExtra("forbidden_type", 2);
		if (type == 1) {
			iconView.setImageResource(R.drawable.netservice_forbidden);
			tipsView.setText(R.string.forbidden_message);
		} else {
			iconView.setImageResource(R.drawable.netservice_forbidden);
			tipsView.setText(R.string.forbidden_tips);
		}
	}

	@Override
	protected void applySkin() {
		super.applySkin();
		// Relies on titleBar having been found in onCreateForbiddenActivity; before that it is
		// null.
		titleBar.setBackgroundDrawable(SkinManager.getTitleBarBackground(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the views before notifying Kiwi.
		onCreateForbiddenActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = Kiwi.onCreateDialog(this, id);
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
