/*
 * Lets the user pick a skin color from a horizontal list with a live preview and apply it on
 * confirm. Tapping an item shows that item's image in the preview, stores the position and asks
 * the adapter to redraw its selection. The finish button applies the stored position through
 * SkinManager, sends a skin-changed broadcast and closes the activity. Until an item has been
 * tapped, the finish button does nothing.
 */
package com.zaltatro.android.skin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

public class SkinColorActivity extends DelegateActivity {

	private HorizontialListView colorSelector;
	private SkinColorAdapter colorAdapter;
	private ImageView previewView;
	private ImageButton finishButton;

	/**
	 * The handler defines no message cases; onDestroy clears anything still queued on it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.skin_color_setting_layout);
		setupTitleBar();
		getTitleDelegate().setTitle(R.string.more_skin);
		finishButton = (ImageButton) findViewById(R.id.common_title_bar_btn_finish);
		getTitleDelegate().setBackButtonVisible(false);
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectedPosition stays -1 until an item is tapped, so confirming without a
				// choice leaves the current color unchanged and keeps the screen open.
				if (selectedPosition != -1) {
					SkinManager.setSkinColor(selectedPosition);
					sendSkinChangedBroadcast(2);
					// Position 0 is treated as the default color, so only other positions are
					// traced.
					if (selectedPosition != 0) {
						LogUtil.debug("", "点击使用非默认主题颜色");
						BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_SELECT_NON_DEFAULT_SKIN));
					}
					finish();
				}
			}

		});

		previewView = (ImageView) findViewById(R.id.skin_preview);

		colorSelector = (HorizontialListView) findViewById(R.id.skin_color_selector_view);
		colorSelector.setOnItemClickListener(itemClickListener);

		colorAdapter = new SkinColorAdapter(getActivityContext());
		colorSelector.setAdapter(colorAdapter);

		// Before any tap, the preview shows the resource SkinUtil returns for the current skin.
		previewView.setBackgroundResource(SkinUtil.getSkinPreviewRes(getActivityContext()));
	}

	private Context getActivityContext() {
		return this;
	}

	/**
	 * Adapter position of the last tapped color, or -1 when none has been tapped yet.
	 */
	private int selectedPosition = -1;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The preview changes as soon as an item is tapped; the color itself is applied only
			// when the finish button is pressed.
			previewView.setBackgroundResource(((SkinColorItem) colorAdapter.getItem(position)).getResId());

			selectedPosition = position;
			colorAdapter.setSelectedPosition(position);
			colorAdapter.notifyDataSetChanged();
			LogUtil.debug("", "点击主题颜色");
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_COLOR_SKIN));
		}
	};

	private void setupTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().setBackButtonVisible(false);
		initDelegates();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Empty body, so the base class handling of a background change is not run here.
	 */
	@Override
	protected void onSkinBgChanged() {
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
