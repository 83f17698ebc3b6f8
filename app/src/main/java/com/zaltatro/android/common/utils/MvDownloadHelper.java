package com.zaltatro.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.helper.MvPathHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.framework.database.MVDatabase;

import java.io.File;

/**
 * The downloaded MVs of the MV download page: finding an MV's file in the MV download folder
 * (named "<name>-art--<singer>--art-<hash>.kgtmp") and removing a downloaded MV.
 */
public class MvDownloadHelper {

    /** Action of startDownload: the MV's file and record are removed. */
    public static final int ACTION_DELETE = 2;

    /** The downloaded file of the MV (by name and singer), or null when it is not in the folder. */
    public static String resolveDownloadUrl(Context context, long mvId, String name, String singer) {
        File[] files = new File(CommonConstants.MV_DOWNLOAD_DIR).listFiles();
        if (files == null) {
            return null;
        }
        String prefix = (name == null ? "" : name) + "-art--" + (singer == null ? "" : singer) + "--art-";
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Works on a downloaded MV; ACTION_DELETE removes its file and its record, and the MV pages
     * hear "music.listchanged".
     */
    public static void startDownload(Context context, MV mv, int action) {
        if (mv == null || action != ACTION_DELETE) {
            return;
        }
        String path = !TextUtils.isEmpty(mv.getFilePath()) ? mv.getFilePath()
                : MvPathHelper.getDownloadPath(mv.getName(), mv.getSinger(), mv.getHash());
        new File(path).delete();
        if (!TextUtils.isEmpty(mv.getHash())) {
            MVDatabase.removeByHash(mv.getHash());
        }
        if (context != null) {
            context.sendBroadcast(new Intent("com.zaltatro.playerHD.music.listchanged"));
        }
    }
}
