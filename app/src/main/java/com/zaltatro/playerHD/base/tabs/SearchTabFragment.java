/*
 * Supplies the Search tab to the frame container. Its content is a SearchMainFragment seeded from
 * the hosting activity's launch intent. Activity results are forwarded to that fragment once it
 * exists.
 */
package com.zaltatro.playerHD.base.tabs;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.zaltatro.playerHD.app.search.SearchMainFragment;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.base.frame.viewpager.FrameContainerFragment;

public class SearchTabFragment extends FrameContainerFragment {

	/**
	 * Kept so onActivityResult can reach the content fragment; it stays null until the base class
	 * calls createContentFragment.
	 */
	private SearchMainFragment searchMainFragment;

	@Override
	protected Fragment createContentFragment() {
		searchMainFragment = new SearchMainFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromXF", true);
		// Copies the singer and songName extras from the activity's intent, so getActivity must be
		// non-null here; a missing extra is stored as null.
		bundle.putString("singer", getActivity().getIntent().getStringExtra("singer"));
		bundle.putString("songName", getActivity().getIntent().getStringExtra("songName"));
		bundle.putInt("searchType", 1);
		searchMainFragment.setArguments(bundle);
		return searchMainFragment;
	}

	@Override
	protected TabType getTabType() {
		return TabType.Search;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the search fragment once it has been created; before that, the
		// default Fragment handling runs.
		if (searchMainFragment != null) {
			searchMainFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
