package com.zaltatro.common.filemanager;

import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The standby cache folders: the song cache kept on the other storage volumes (removable cards),
 * used when the main storage has no room. Clearing the cache clears these too.
 */
public class HandbyDirManager {

    private static HandbyDirManager instance;

    /** One folder per secondary volume, each ending with the separator. */
    public final List<String> handbyDirs = new ArrayList<>();

    public static synchronized HandbyDirManager getInstance() {
        if (instance == null) {
            instance = new HandbyDirManager(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    private HandbyDirManager(Context context) {
        File[] dirs = context.getExternalCacheDirs();
        // The first entry is the main storage; the others are the standby volumes.
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null) {
                handbyDirs.add(new File(dirs[i], "song").getAbsolutePath() + File.separator);
            }
        }
    }
}
