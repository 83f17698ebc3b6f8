package com.zaltatro.playerHD.activity;

import android.database.DataSetObserver;
import android.view.View;

import com.zaltatro.playerHD.R;

/** Shows the "no songs" text of the search results only while the shown result list is empty. */
class ResultDataObserver extends DataSetObserver {

    private final SearchResultActivity activity;

    ResultDataObserver(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        View noAudio = activity.findViewById(R.id.search_result_lists_no_audio);
        if (noAudio != null && noAudio.getVisibility() == View.VISIBLE && activity.resultAdapter.getCount() > 0) {
            noAudio.setVisibility(View.GONE);
            activity.getListView().setVisibility(View.VISIBLE);
        }
    }
}
