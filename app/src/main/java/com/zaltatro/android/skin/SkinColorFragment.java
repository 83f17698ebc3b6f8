/*
 * Offers the same color picker as SkinColorActivity, built as a DelegateFragment. The layout is
 * inflated in onCreateView, and all lookups and listeners are set up in onViewCreated. A tap shows
 * the tapped item's image in the preview and stores its position. The finish button applies that
 * position through SkinManager, broadcasts the change, traces the click and closes the fragment.
 * The fragment reports no playing bar and no menu, and it swallows the menu key.
 */
package com.zaltatro.android.skin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.HorizontialListView;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

public class SkinColorFragment extends DelegateFragment {

	private HorizontialListView colorSelector;
	private SkinColorAdapter colorAdapter;
	private ImageView previewView;
	private ImageButton finishButton;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState
	) {
		// Inflated without attaching to container, since the fragment manager adds the returned
		// view itself.
		return inflater.inflate(R.layout.skin_color_setting_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// View lookups happen here rather than in onCreate because the layout exists only after
		// onCreateView has returned it.
		super.onViewCreated(view, savedInstanceState);

		setupTitleBar();
		getTitleDelegate().setTitle(R.string.more_skin);
		finishButton = (ImageButton) findViewById(R.id.common_title_bar_btn_finish);
		getTitleDelegate().setBackButtonVisible(false);
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is applied until an item has been tapped. Unlike SkinColorActivity, the
				// trace is sent for every applied position, including 0.
				if (selectedPosition != -1) {
					SkinManager.setSkinColor(selectedPosition);
					sendSkinChangedBroadcast(2);
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_SELECT_NON_DEFAULT_SKIN));
					SkinColorFragment.this.finish();
				}
			}

		});

		previewView = (ImageView) findViewById(R.id.skin_preview);

		colorSelector = (HorizontialListView) findViewById(R.id.skin_color_selector_view);
		colorSelector.setOnItemClickListener(itemClickListener);

		colorAdapter = new SkinColorAdapter(getContext());
		colorSelector.setAdapter(colorAdapter);
		addIgnoredView(findViewById(R.id.skin_color_selector_view_container));

		previewView.setBackgroundResource(SkinUtil.getSkinPreviewRes(getContext()));
	}

	/**
	 * -1 until the first tap; afterwards it holds the adapter position that the finish button
	 * applies.
	 */
	private int selectedPosition = -1;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap changes only the preview and the adapter's selection; the skin color is set in
			// the finish handler.
			previewView.setBackgroundResource(((SkinColorItem) colorAdapter.getItem(position)).getResId());

			selectedPosition = position;
			colorAdapter.setSelectedPosition(position);
			colorAdapter.notifyDataSetChanged();
		}
	};

	private void setupTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().setBackButtonVisible(false);
		// Unlike SkinColorActivity, the menu button is also hidden, in line with hasMenu returning
		// false.
		getTitleDelegate().setMenuButtonVisible(false);
		initDelegates();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handler handles no messages; this drops any still queued once the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Empty body, so the base class handling of a background change is skipped.
	 */
	@Override
	protected void onSkinBgChanged() {}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu key presses are consumed; other keys go to the base handling.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

}
