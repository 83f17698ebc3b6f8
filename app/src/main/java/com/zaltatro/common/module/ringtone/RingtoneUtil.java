/*
 * Turns the device's ringtones into PackRingtone objects and marks the defaults among them.
 * loadRingtones walks every row of RingtoneManager's cursor for all ringtone types and keeps each
 * row's title and URI as a string. updateDefaultRingtones then sets the three default flags on
 * such a list by comparing those strings with the URIs the caller passes.
 */
package com.zaltatro.common.module.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.zaltatro.common.module.ringtone.model.PackRingtone;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's ringtones (through RingtoneManager) and which of them are the defaults.
 */
public class RingtoneUtil {

    public static List<PackRingtone> loadRingtones(Context context) {
        List<PackRingtone> list = new ArrayList<PackRingtone>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_ALL);
        Cursor cursor = manager.getCursor();
        // With no cursor the caller gets an empty list, never null, so it can iterate without a
        // check.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            int position = cursor.getPosition();
            PackRingtone ringtone = new PackRingtone();
            ringtone.setTitle(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            // The URI is asked for by the cursor's current row, so the title and URI in one
            // PackRingtone belong to the same row.
            Uri uri = manager.getRingtoneUri(position);
            ringtone.setUri(uri == null ? null : uri.toString());
            list.add(ringtone);
        }
        return list;
    }

    /** Marks the ringtones that are the current default ringtone, notification sound and alarm. */
    public static void updateDefaultRingtones(Context context, Uri ringtoneUri, Uri notificationUri, Uri alarmUri,
                                              List<PackRingtone> ringtones) {
        if (ringtones == null) {
            return;
        }
        for (PackRingtone ringtone : ringtones) {
            String uri = ringtone.getUri();
            // Each flag is recomputed, so a flag left over from an earlier call is cleared; one
            // ringtone can hold all three, and a null URI on either side gives false.
            ringtone.setDefaultRingtone(uri != null && ringtoneUri != null && uri.equals(ringtoneUri.toString()));
            ringtone.setDefaultNotification(uri != null && notificationUri != null && uri.equals(notificationUri.toString()));
            ringtone.setDefaultAlarm(uri != null && alarmUri != null && uri.equals(alarmUri.toString()));
        }
    }
}
