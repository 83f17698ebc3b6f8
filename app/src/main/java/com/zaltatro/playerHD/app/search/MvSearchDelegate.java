/*
 * Fills the MV tab through SearchDelegate: fetch asks for one page of MVs per call on the work
 * looper, and each row reads singer, then MV name. A click turns every MV listed so far into an MV
 * entry and plays them from the clicked position. Errors and thrown exceptions give an
 * unsuccessful page.
 */
package com.zaltatro.playerHD.app.search;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.ultimatetv.api.UltimateKtvApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.MvList;

import java.util.ArrayList;

/** The MV tab: MVs found for the keyword; a click plays them from that one. */
public class MvSearchDelegate extends SearchDelegate<Mv> {

    public MvSearchDelegate(SearchMainFragment fragment) {
        super(fragment);
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }

    @Override
    protected int getListId() {
        return R.id.search_result_mv_list;
    }

    @Override
    protected Page<Mv> fetch(String keyword, int page, int pageSize) {
        Page<Mv> result = new Page<Mv>();
        try {
            // This API takes the page and size before the keyword, unlike the song-API calls of
            // the other tabs; blockingFirst waits on the work looper.
            Response<MvList> response = UltimateKtvApi.getSearchMvList(page, pageSize, keyword).blockingFirst();
            result.success = response != null && response.isSuccess();
            MvList list = response != null ? response.getData() : null;
            if (list != null) {
                result.total = list.getTotal();
                if (list.getList() != null) {
                    result.items.addAll(list.getList());
                }
            }
        } catch (RuntimeException e) {
            result.success = false;
        }
        return result;
    }

    @Override
    protected CharSequence getItemText(Mv item) {
        return item.getSingerName() + " - " + item.getMvName();
    }

    @Override
    protected void onItemClick(int position, Mv item) {
        String sourcePath = fragment.getSourcePath();
        ArrayList<MV> mvs = new ArrayList<MV>();
        // All loaded items are converted, not just the clicked one, so position stays an index
        // into the whole list and playback can go on to the MVs after it; MVs on pages not yet
        // loaded are left out.
        for (Mv found : items) {
            MV mv = new MV(sourcePath);
            mv.setHash(found.getMvId());
            mv.setMvName(found.getMvName());
            mv.setSinger(found.getSingerName());
            mvs.add(mv);
        }
        new MVOperator(fragment).playMvList(mvs, sourcePath, position);
    }
}
