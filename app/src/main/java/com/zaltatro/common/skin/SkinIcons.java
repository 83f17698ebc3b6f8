package com.zaltatro.common.skin;

import com.zaltatro.playerHD.R;

/** State icons of the skin (drawable resource ids): download running, paused, waiting. */
public class SkinIcons {

    public int getDownloadingIcon() {
        return R.drawable.skin_icon_downloading;
    }

    public int getPausedIcon() {
        return R.drawable.skin_icon_paused;
    }

    public int getWaitingIcon() {
        return R.drawable.skin_icon_waiting;
    }
}
