package com.zaltatro.playerHD.mark;

import com.zaltatro.android.common.entity.KGSong;

import org.json.JSONObject;

/**
 * The marks a song list shows beside a found song (SearchResultAdapter: the "new" label when
 * getNewMark() is 1, the listen tag when getListenTag() is 1), taken from the song's JSON entry
 * ("isnew", "listentag").
 */
public class SongMarkHelper {

    public static void applyMarks(KGSong song, JSONObject json) {
        song.setNewMark(json.optInt("isnew"));
        song.setListenTag(json.optInt("listentag"));
    }
}
