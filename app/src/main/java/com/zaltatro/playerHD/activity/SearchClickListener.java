package com.zaltatro.playerHD.activity;

import android.view.View;

/** The search button: runs the search on the search screen, else the title bar's click hook. */
class SearchClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    SearchClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof SearchResultActivity) {
            ((SearchResultActivity) activity).performSearch();
        } else if (activity instanceof BaseCommonTitleBarActivity) {
            ((BaseCommonTitleBarActivity) activity).onTitleBarClick(v);
        }
    }
}
