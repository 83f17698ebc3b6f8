/*
 * Opens child fragments inside the content_list container through FragmentHelper. It has helpers
 * that open the singer page, or that open or reuse the sorted singer list for a sex and music
 * style filter. Activity results are passed to every fragment FragmentHelper holds before the base
 * class handles them.
 */
package com.zaltatro.playerHD.app.netmusic.singer;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.base.DiscoveryBaseFragment;
import com.zaltatro.playerHD.shared.helper.FragmentHelper;

import java.util.List;

public abstract class AbsSingerMainFragment extends DiscoveryBaseFragment {
    private static final String TAG = AbsSingerMainFragment.class.getSimpleName();

    @Override
    public void startFragment(Class<? extends Fragment> fragment, Bundle arguments) {
        // Same as the three-argument version with isTransparent set to false.
        FragmentHelper.from(this).startFragment(R.id.content_list, fragment, arguments, false);
    }
    @Override
    public void startFragment(Class<? extends Fragment> fragment, Bundle arguments, boolean isTransparent){
        FragmentHelper.from(this).startFragment(R.id.content_list, fragment, arguments, isTransparent);
    }

    protected void startSingerFragment() {
        Bundle bundle = new Bundle();
        // The title comes from the local_music string, and the song source is tagged as the singer
        // source for statistics.
        bundle.putString("title_key", AppContextHolder.getInstance().getContext().getString(R.string.local_music));
        bundle.putString("song_source", StatisticsConstants.SONG_SOURCE_SINGER);
        startFragment(SingerFragment.class, bundle);
    }

    protected void startSingerListFragment(int sex, int musicStyle) {
        final Bundle bundle = new Bundle();
        bundle.putInt(SingerListApi.KEY_SEX, sex);
        bundle.putInt(SingerListApi.KEY_TYPE, musicStyle);
        // Only an index above zero counts as found. An index of 0, like a negative one, leads to a
        // new SingerListSortFragment being started.
        int found = FragmentHelper.from(this).indexOf(SingerListSortFragment.class);
        if(found > 0){
            SingerListSortFragment fragment = (SingerListSortFragment)FragmentHelper.from(this).getFragment(found);
            if(found == FragmentHelper.from(this).getTopIndex()){
                // already on top: filter it in place
                fragment.updateFilter(sex, musicStyle, true);
            } else {
                // When the list fragment exists but is not on top, its filter is updated with
                // false, and then a fragment is started with the same sex and style bundle.
                fragment.updateFilter(sex, musicStyle, false);
                startFragment(SingerListSortFragment.class, bundle);
            }
        } else {
            startFragment(SingerListSortFragment.class, bundle);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each held fragment receives the result before the base class does.
        List<Fragment> fragments = FragmentHelper.from(this).getFragments();
        for(Fragment fragment: fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
}
