/*
 * Supplies the Mine tab to the frame container. Its content is a new MineMainFragment with no
 * arguments, and getTabType tags the tab as TabType.Mine.
 */
package com.zaltatro.playerHD.base.tabs;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.zaltatro.playerHD.app.mine.MineMainFragment;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.base.frame.viewpager.FrameContainerFragment;

public class MineTabFragment extends FrameContainerFragment {
	@Override
	protected Fragment createContentFragment() {
		return new MineMainFragment();
	}

	@Override
	protected TabType getTabType() {
		return TabType.Mine;
	}

	/**
	 * Only calls the base class; this tab needs no view setup of its own.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
