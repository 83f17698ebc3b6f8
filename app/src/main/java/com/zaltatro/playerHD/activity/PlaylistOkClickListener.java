package com.zaltatro.playerHD.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistContract;

/**
 * OK in the playlist name dialog: a new playlist of the dialog's type is stored last in the order
 * (mode 0), or the edited playlist gets the new name (mode 1); a name already used by a playlist of
 * that type is refused. The lists are told and the dialog closes.
 */
class PlaylistOkClickListener implements View.OnClickListener {

    private final CreatePlaylistActivity activity;

    PlaylistOkClickListener(CreatePlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.playlistNameEdit.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }
        int type = activity.playlistType == 1 ? 1 : 2;
        Cursor c = activity.getContentResolver().query(PlaylistContract.CONTENT_URI, new String[] {"_id"},
                "name = ? AND type = ?", new String[] {name, String.valueOf(type)}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (activity.mode == 0 || c.getLong(0) != activity.playlistId) {
                        activity.showMessageRes(R.string.hdact_playlist_name_exists);
                        return;
                    }
                }
            } finally {
                c.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("modified_date", System.currentTimeMillis());
        if (activity.mode == 1) {
            activity.getContentResolver().update(
                    ContentUris.withAppendedId(PlaylistContract.CONTENT_URI, activity.playlistId), values, null, null);
        } else {
            values.put("type", type);
            values.put("create_type", 2);
            values.put("weight", activity.queryMaxWeight() + 1);
            values.put("add_date", System.currentTimeMillis());
            activity.getContentResolver().insert(PlaylistContract.CONTENT_URI, values);
        }
        activity.sendBroadcast(new Intent("com.kugouhd.android.update_playlist"));
        activity.finish();
    }
}
