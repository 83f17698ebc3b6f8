/*
 * Base for the mine screen, which hosts child fragments in R.id.kg_mine_container through
 * FragmentHelper. Every start path ends in the three-argument startFragment, and the two-argument
 * form never adds to the back stack. Helpers open local music, downloads and recent plays, and
 * activity results are passed to the current child.
 */
package com.zaltatro.playerHD.app.mine;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.download.DownloadManagerFragment;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;
import com.zaltatro.playerHD.app.mine.recent.RecentPlayFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.shared.helper.FragmentHelper;

public abstract class AbsMineMainFragment extends PadDelegateFragment {

	private static final String TAG = AbsMineMainFragment.class	.getSimpleName();
	
	@Override
	public void startFragment(Class<? extends Fragment> fragment, Bundle bundle) {
		startFragment(fragment, bundle, false);
	}


	public void startFragmentWithMode(Class<? extends Fragment> fragment, boolean add2Back) {
		startFragment(fragment, new Bundle(), add2Back);
	}
	
	@Override
	public void startFragment(Class<? extends Fragment> fragment, Bundle bundle, boolean addToBackStack) {
		// Fragment transactions are skipped once the activity is detached or finishing, so late
		// calls do nothing.
		if(getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		FragmentHelper.get(this).showFragment(R.id.kg_mine_container, fragment, bundle,addToBackStack);	
	}


	public int getFragmentCount() {
		// Counts the fragments FragmentHelper tracks for this host.
		return FragmentHelper.get(this).getFragments().size();
	}


	/**
	 * 
	 * 方法描述： 获取当前的Fragment
	 * @return
	 */
	public PadDelegateFragment getCurrentFragment() {
		return FragmentHelper.get(this).getCurrentFragment();
	}
	
	
	protected void showLocalMusic() {
		Bundle bundle = new Bundle();
		// The title comes from the app-wide context holder, not from this fragment.
		bundle.putString("title_key", AppContextHolder.getInstance().getContext().getString(R.string.local_music));
		bundle.putString("song_source", StatisticsConstants.LOCAL_MUSIC_SOURCE);
		startFragment(LocalMusicFragment.class, bundle,false);
	}
	
	 protected void showDownloadManager(){
		 startFragmentWithMode(DownloadManagerFragment.class, false);
	 }
	 
	
	 protected void showRecentPlay(){
		 startFragmentWithMode(RecentPlayFragment.class, false);
	 }
	 
	 protected void startFragmentWithArgs(Bundle args) {
		 FragmentHelper.get(this).showWithArgs(R.id.kg_mine_container, args);
	 }
	 
	 @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	try {
			// Results go to the current child first. Any exception, including a null current
			// fragment, is caught and printed.
			FragmentHelper.get(this).getCurrentFragment().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 	// super runs only when resultCode is Integer.MIN_VALUE, so for ordinary results the base
	 	// handling is skipped.
	 	if(resultCode == Integer.MIN_VALUE) {
	 		super.onActivityResult(requestCode, resultCode, data);
	 	}
	 }
}
