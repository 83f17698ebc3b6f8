/*
 * Creates a version 1 database file holding three bare tables, then opens it through
 * DatabaseHelperV5 so that the upgrade runs, and expects kugou_alarms to exist and be empty
 * afterwards.
 */
package com.zaltatro.framework.database.old;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperV5Test {

    /** A version 1 database without the MV download table still gets the version 3 tables. */
    @Test
    public void failedColumnStepStillCreatesTheNewTables() {
        Context context = RuntimeEnvironment.getApplication();
        // Placed at the database path under this name so that DatabaseHelperV5, opening the same
        // name, finds a version 1 file instead of a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("kugou_music_phone.db"), null);
        old.execSQL("CREATE TABLE kugou_songs (_id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE kugou_playlist_songs (_id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE kugou_playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        // Version 1 makes the next helper open upgrade from 1.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseHelperV5(context).getWritableDatabase();
        // query throws if the table is missing, so a count of 0 shows the table exists and holds
        // no rows.
        assertEquals(0, db.query("kugou_alarms", null, null, null, null, null, null).getCount());
    }
}
