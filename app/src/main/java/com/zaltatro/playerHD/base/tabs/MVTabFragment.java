/*
 * Supplies the MV tab to the frame container. Its content is a new MVMainFragment whose arguments
 * carry a fixed category name, an empty id string, parent category id 0 and an empty parent name.
 * getTabType tags the tab as TabType.MV.
 */
package com.zaltatro.playerHD.base.tabs;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.zaltatro.playerHD.app.mv.MVMainFragment;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.base.frame.viewpager.FrameContainerFragment;

public class MVTabFragment extends FrameContainerFragment {
	@Override
	protected Fragment createContentFragment() {
		MVMainFragment mvMainFragment = new MVMainFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_category_name", "全部分类");
		bundle.putString("key_ids", "");
		bundle.putInt("key_parent_category_id", 0);
		bundle.putString("key_parent_category_name", "");
		mvMainFragment.setArguments(bundle);
		return mvMainFragment;
	}

	@Override
	protected TabType getTabType() {
		return TabType.MV;
	}

	/**
	 * Only calls the base class, so view setup comes from FrameContainerFragment.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
