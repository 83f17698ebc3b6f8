package com.zaltatro.playerHD.activity;

import android.view.View;

/** The playing bar's album picture tapped: the play page (the side bar's last page) opens. */
class AlbumArtClick implements View.OnClickListener {

    private final MediaActivity activity;

    AlbumArtClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MediaActivity.sideBar != null && !MediaActivity.sideBar.isLastPage()) {
            MediaActivity.sideBar.showThirdPage();
        }
    }
}
