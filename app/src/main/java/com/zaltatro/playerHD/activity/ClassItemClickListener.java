package com.zaltatro.playerHD.activity;

import android.view.View;
import android.widget.AdapterView;

/** A row of the channel classes: the grid shows that class's channels ("all" for row 0). */
class ClassItemClickListener implements AdapterView.OnItemClickListener {

    private final NetMainActivity activity;

    ClassItemClickListener(NetMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NetMainActivity.selectClass(activity, activity.classAdapter.getClassId(position), false);
    }
}
