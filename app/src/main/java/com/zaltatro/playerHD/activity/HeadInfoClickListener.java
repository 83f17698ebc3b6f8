/*
 * A click listener shared by two singer screens. It is built with exactly one of them, reads that
 * screen's intro text and singer display name when clicked, and starts SingerInfoDetailActivity
 * with both.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The singer header's info block: opens the singer's full intro (SingerInfoDetailActivity). */
class HeadInfoClickListener implements View.OnClickListener {

    /**
     * Exactly one of these two is non-null, and the constructor used decides which one.
     */
    private final SingerSingleAudioAndSpecialActivity singerPage;
    private final SingerInfosActivity infoPage;

    HeadInfoClickListener(SingerSingleAudioAndSpecialActivity singerPage) {
        this.singerPage = singerPage;
        this.infoPage = null;
    }

    HeadInfoClickListener(SingerInfosActivity infoPage) {
        this.singerPage = null;
        this.infoPage = infoPage;
    }

    @Override
    public void onClick(View v) {
        Activity activity;
        String intro;
        String name;
        // The intro is read from the text now shown in the page's intro view at click time, not
        // from a stored copy.
        if (singerPage != null) {
            activity = singerPage;
            intro = singerPage.singerIntro.getText().toString();
            name = singerPage.singer.getDisplayName();
        } else {
            activity = infoPage;
            intro = infoPage.singerIntroduce.getText().toString();
            name = infoPage.singer.getDisplayName();
        }
        // "detail" carries the intro and "title_key" the name; start_activity_mode is fixed at 1
        // for this entry point.
        activity.startActivity(new Intent(activity, SingerInfoDetailActivity.class)
                .putExtra("detail", intro)
                .putExtra("title_key", name)
                .putExtra("start_activity_mode", 1));
    }
}
