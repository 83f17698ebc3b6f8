package com.zaltatro.android.common.entity;

/**
 * A group of local songs (one singer, or one folder) as the local music database reads it: a
 * LocalCategoryManager (name, folder path, song count) whose name shown is the folder name.
 */
public class SongClassification extends LocalCategoryManager {

    public String getDisplayName() {
        return getFolderName();
    }

    public void setDisplayName(String displayName) {
        setFolderName(displayName);
    }

    /** Order of groups on the local page: by name shown, Latin letters before others. */
    public int compareWith(SongClassification other) {
        return com.zaltatro.android.common.utils.MusicUtils.compareString(getDisplayName(), other.getDisplayName());
    }
}
