package com.zaltatro.android.common.user;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.state.AppStateManager;

import java.io.File;

/** Whether the signed-in user's picture has to be fetched (it is not on disk yet). */
public class UserImageChecker {

    public static boolean needsUpdate(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        return !new File(AppStateManager.getInstance().getImagePath(imageUrl)).exists();
    }
}
