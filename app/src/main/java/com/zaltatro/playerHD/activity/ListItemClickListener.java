package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/** The singer page's album list rows: the footer row is the "load more" cell. */
class ListItemClickListener implements AdapterView.OnItemClickListener {

    private final SingerSingleAudioAndSpecialActivity activity;

    ListItemClickListener(SingerSingleAudioAndSpecialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view == activity.specialFooterView && activity.tagAdapter != null) {
            activity.onTagItemClick(activity.tagAdapter.getCount());
        }
    }
}
