/*
 * Hosts two skin-background tabs: online at index 0 and local at index 1. Each tab is a fragment
 * placed in the content container with the same index. The tab indicator drives selectTab, which
 * records selectedTab and lets onTabChanged adjust the title bar and notify the chosen fragment.
 * The fragments report their state through callbacks into showContent, showLoadingBar and
 * showRefreshBar, which share one loading bar, one refresh bar and the content containers. The
 * title bar's right button opens SkinColorActivity normally but acts as a confirm that leaves
 * local edit mode while editing, and the edit button enters that mode.
 */
package com.zaltatro.android.skin;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class SkinBackgroundActivity extends KGSwipeBackActivity {

	public static final int[] EMPTY_INT_ARRAY = {};

	private TabPageIndicator tabIndicator;
	/**
	 * -1 means no tab has been chosen yet; onResume selects tab 0 on the first resume, so later
	 * indexing into subFragments with this value stays in range.
	 */
	private int selectedTab = -1;
	// content view
	private View[] contentViews;
	/**
	 * Container i receives subFragments[i], so this order must match subFragments and the tab
	 * title order in initTabIndicator.
	 */
	private int[] contentContainerIds = { R.id.content_container1, R.id.content_container2 };

	private SkinLocalFragment localFragment = new SkinLocalFragment();
	private SkinOnlineFragment onlineFragment = new SkinOnlineFragment();

	/**
	 * Index 0 is the online fragment and index 1 the local one, matching the tab titles added in
	 * initTabIndicator and the containers in contentContainerIds.
	 */
	private DelegateFragment[] subFragments = { onlineFragment, localFragment };

	private View loadingBar;
	private View refreshBar;
	private Button refreshButton;
	private ImageButton editButton;
	private ImageView redDotView;

	private boolean loadPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_skinbackground_activity);
		initTitleBar();
		initTabIndicator();
		initFragments();

		getTitleDelegate().setOnEditClickListener(new TitleDelegate.OnEditClickListener() {
			@Override
			public void onEditClick(View v) {
				// Entering edit mode is ignored while the loading bar is showing or when the local
				// fragment is already editing. On entry the edit button is hidden and the right
				// button turns into a confirm button until it is pressed.
				if (loadingBar.getVisibility() != View.VISIBLE && !localFragment.isEditMode()) {
					findViewById(R.id.common_title_bar_btn_edit).setVisibility(View.GONE);
					BackgroundServiceUtil.trace(new EasyTraceTask(SkinBackgroundActivity.this.getActivity(), EasyTraceEvent.CLICK_EDIT_SKINBG));
					((ImageButton) getTitleDelegate().getRightButton()).setImageResource(R.drawable.kg_skin_change_confirm);
					localFragment.setEditMode(true);
				}
			}
		});
		// The edit button starts hidden; onTabChanged shows it only when the local tab is
		// selected.
		findViewById(R.id.common_title_bar_btn_edit).setVisibility(View.GONE);
		getTitleDelegate().setOnRightButtonClickListener(new TitleDelegate.OnRightButtonClickListener() {

			@Override
			public void onRightButtonClick(View v) { // 换色或退出，默认显示换色
				// Outside edit mode the right button opens the color picker. In edit mode it acts
				// as confirm, restoring the edit button and the change-color icon before leaving
				// edit mode.
				if (!localFragment.isEditMode()) {
					BackgroundServiceUtil.trace(new EasyTraceTask(SkinBackgroundActivity.this.getActivity(), EasyTraceEvent.CLICK_COLOR_BUTTON_SKINBG));
					startActivity(new Intent(SkinBackgroundActivity.this, SkinColorActivity.class));
				} else {
					editButton.setVisibility(View.VISIBLE);
					BackgroundServiceUtil.trace(new EasyTraceTask(SkinBackgroundActivity.this.getActivity(), EasyTraceEvent.CLICK_EXIT_EDIT_SKINBG));
					((ImageButton) getTitleDelegate().getRightButton()).setImageResource(R.drawable.kg_skin_change_color);
					localFragment.setEditMode(false);
				}
			}
		});

		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onlineFragment != null) {
					onlineFragment.refresh();
				}
			}
		});
	}

	@Override
	protected void onSkinBgChanged() {
		super.onSkinBgChanged();
	}

	// initialize tab indicator
	private void initTabIndicator() {
		tabIndicator = (TabPageIndicator) findViewById(R.id.navigation_bar);

		// Adding titles in this order gives the online tab index 0 and the local tab index 1.
		ArrayList<Integer> tabArrays = new ArrayList<Integer>();
		tabArrays.add(R.string.st_online_fragment_key);
		tabArrays.add(R.string.st_local_fragment_key);

		tabIndicator.setTabArrays(tabArrays);
		tabIndicator.setOnTabSelectedListener(new com.zaltatro.common.widget.TabPageIndicator.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				selectTab(index);
				LogUtil.debug("", "点击本地/在线");
				// Index 1 is traced as a local tab click; any other index is traced as an online
				// tab click.
				if (index == 1) {
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_LOCAL_TAB));
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_ONLINE_TAB));
				}
			}
		});
	}

	// select tab; an out-of-range or already selected tab is only logged
	private void selectTab(int index) {

		// Rejects indexes outside subFragments and a repeat of the current tab, so onTabChanged
		// runs only on a real change of tab.
		if (index < 0 || index >= subFragments.length || index == selectedTab) {
			LogUtil.debug("", "SkinBackgroundActivity switching to a unknown tab");
			return;
		}

		if (index != selectedTab) {
			if (index != selectedTab) {
				tabIndicator.setCurrentItem(index);
				selectedTab = index;
				onTabChanged(index);
			}
		}
	}

	// initialize sub tab fragments
	private void initFragments() {
		contentViews = new View[contentContainerIds.length];
		for (int i = 0; i < contentContainerIds.length; i++) {
			contentViews[i] = findViewById(contentContainerIds[i]);
		}

		// A dismiss from the local fragment shows content only if the local tab is current, a
		// selection change there clears the online fragment's selection, and readiness goes
		// through showLoadingBar with index 0.
		localFragment.setCallback(new SkinLocalFragment.Callback() {

			@Override
			public void onDismiss() {
				showContent(1);
			}

			@Override
			public void onSelectionChanged() {
				onlineFragment.clearSelection();
			}

			@Override
			public void onReady() {
				showLoadingBar(0);
			}
		});

		onlineFragment.setCallback(new SkinOnlineFragment.Callback() {

			@Override
			public void onContentReady() {
				showContent(0);
			}

			@Override
			public void onLoading() {
				showLoadingBar(0);
			}

			@Override
			public void onRefreshRequired() {
				showRefreshBar(0);
			}

			// When the online fragment switches to local while another tab is shown, a red dot
			// marks the local tab and the visited flag is reset, so the dot comes back on the next
			// start through the check in initFragments. The local fragment is notified in either
			// case.
			@Override
			public void onSwitchToLocal() {
				if (selectedTab != 1) {
					if (tabIndicator != null) {
						tabIndicator.setTabRedDotVisible(1, true);
						SettingManager.getInstance().setSkinLocalTabVisited(false);
					}
				}

				localFragment.notifyDismiss();
			}
		});

		redDotView = (ImageView) findViewById(R.id.tab_title_skin_red);
		editButton = (ImageButton) findViewById(R.id.common_title_bar_btn_edit);
		editButton.setImageResource(R.drawable.kg_skin_delete);
		refreshBar = findViewById(R.id.refresh_bar);
		loadingBar = findViewById(R.id.loading_bar);

		// The persisted visited flag restores the local tab's red dot when the activity is created
		// again.
		if (!SettingManager.getInstance().isSkinLocalTabVisited()) {
			if (tabIndicator != null) {
				tabIndicator.setTabRedDotVisible(1, true);
			}
		}
		// replace puts each fragment into the container with the same index, dropping any fragment
		// already held by that container.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < contentContainerIds.length; i++) { // add tabs
																// fragment
			if (subFragments[i] != null) {
				transaction.replace(contentContainerIds[i], subFragments[i]);
			}
		}
		transaction.commit();
	}

	/**
	 * Each show method acts only when subfragment equals selectedTab, so a fragment on a hidden
	 * tab cannot change the shared bars. Here the refresh bar is left as the only visible one of
	 * the bars and containers.
	 */
	public void showRefreshBar(int subfragment) {
		if (subfragment != selectedTab) {
			return;
		}
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both bars and shows only the selected tab's container; for example, with selectedTab
	 * 0, content_container1 becomes visible and content_container2 gone.
	 */
	public void showContent(int subfragment) {
		if (subfragment != selectedTab) {
			return;
		}
		loadingBar.setVisibility(View.GONE);
		refreshBar.setVisibility(View.GONE);
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].setVisibility(selectedTab == i ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows the loading bar alone, hiding the refresh bar and every container; while it is visible
	 * the edit button click is ignored.
	 */
	public void showLoadingBar(int subfragment) {
		if (subfragment != selectedTab)
			return;
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		for (int i = 0; i < contentViews.length; i++) {
			contentViews[i].setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		if (tabIndicator != null) {
			tabIndicator.updateSkin(this.getActivity());
		}
	}

	private void initTitleBar() {
		enableTitleDelegate();
		getTitleDelegate().setBackButtonVisible(false);
		initDelegates();
		getTitleDelegate().setTitle(R.string.title_skin_bg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume no tab is chosen yet, so tab 0 is selected before selectedTab is
		// used as an index below.
		if (selectedTab < 0) {
			selectTab(0);
		}

		DelegateFragment currentSubFragment = subFragments[selectedTab];
		if (currentSubFragment != null) {

			currentSubFragment.onResume();
		}
	}

	private void onTabChanged(int index) {
		// Switching to online resets the right button to change-color, leaves local edit mode and
		// hides the edit button before calling onShown. Switching to local clears the red dot,
		// stores the visited flag, shows the edit button and calls notifyDismiss.
		switch (index) {
		case 0:

			((ImageButton) getTitleDelegate().getRightButton()).setImageResource(R.drawable.kg_skin_change_color);
			if (localFragment.isEditMode()) {
				localFragment.setEditMode(false);
			}
			findViewById(R.id.common_title_bar_btn_edit).setVisibility(View.GONE);
			if (onlineFragment != null) {
				onlineFragment.onShown();
			}
			break;

		case 1:
			if (tabIndicator != null) {
				tabIndicator.setTabRedDotVisible(1, false);
			}
			SettingManager.getInstance().setSkinLocalTabVisited(true);

			findViewById(R.id.common_title_bar_btn_edit).setVisibility(View.VISIBLE);
			if (localFragment != null) {
				localFragment.notifyDismiss();
			}
			break;

		default:
			break;
		}
	}

}
