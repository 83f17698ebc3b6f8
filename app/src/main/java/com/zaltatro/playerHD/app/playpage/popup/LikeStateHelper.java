package com.zaltatro.playerHD.app.playpage.popup;

import android.app.Activity;
import android.widget.Toast;

import com.zaltatro.playerHD.R;

/**
 * Tells the user what the like button of the play page did: the playing song was put into or
 * taken out of "我喜欢".
 */
public class LikeStateHelper {

    private final Activity activity;

    public LikeStateHelper(Activity activity) {
        this.activity = activity;
    }

    public void setLiked(boolean liked) {
        if (activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, liked ? R.string.kg_hdmine_liked : R.string.kg_hdmine_unliked, Toast.LENGTH_SHORT).show();
    }
}
