package com.zaltatro.playerHD.activity;

import android.view.View;

/** The singer category page's search cell: the page's own click handling (opens the singer search). */
class ItemClickListener2 implements View.OnClickListener {

    private final SingerTypeActivity activity;

    ItemClickListener2(SingerTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
