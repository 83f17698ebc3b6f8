/*
 * Checks that CommonProvider routes each call to a database provider named by the uri's last path
 * segment. The segment before it names the table, or is rawQuery, which runs the SQL passed as the
 * selection. One test calls the provider directly with a small in-memory notes database. The other
 * starts the app's own provider from the manifest and goes through the content resolver with the
 * music database helper.
 */
package com.zaltatro.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaltatro.android.app.HDCommonProvider;
import com.zaltatro.framework.database.DatabaseHelperV6;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonProviderTest {

    /** A database served through the provider, named by its class in the uri. */
    public static class NotesProvider extends DbProvider {
        @Override
        protected SQLiteOpenHelper createDatabaseHelper(Context context) {
            // A null name makes SQLiteOpenHelper keep the database in memory, so the query below
            // finds the inserted row only while the same helper stays in use between calls.
            return new SQLiteOpenHelper(context, null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, text TEXT)");
                }

                // Version 1 is the only version, so no upgrade ever runs.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + ProviderConfig.AUTHORITY + "/" + path + "/" + NotesProvider.class.getName());
    }

    @Test
    public void insertAndQueryReachTheProviderNamedInTheUri() {
        // Registers the provider under ProviderConfig.AUTHORITY and returns the instance, so the
        // calls below skip the content resolver.
        CommonProvider provider = Robolectric.setupContentProvider(CommonProvider.class, ProviderConfig.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("text", "hello");
        // A non-null uri shows the insert reached the notes table.
        assertNotNull(provider.insert(uri("notes"), values));

        try (Cursor cursor = provider.query(uri("notes"), new String[]{"text"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("hello", cursor.getString(0));
        }
        // The raw query path takes the SQL from the selection.
        try (Cursor cursor = provider.query(uri("rawQuery"), null, "SELECT count(*) FROM notes", null, null)) {
            assertTrue(cursor.moveToFirst());
            // The count is one: the single row inserted above.
            assertEquals(1, cursor.getInt(0));
        }
    }

    /** The program's song table (the v6 music database) served through the provider. */
    public static class SongsProvider extends DbProvider {
        @Override
        protected SQLiteOpenHelper createDatabaseHelper(Context context) {
            return new DatabaseHelperV6(context);
        }
    }

    @Test
    public void hdProviderAnswersARawQueryWithTheStoredSongs() {
        // as Android starts it from the manifest, at its own authority
        Robolectric.setupContentProvider(HDCommonProvider.class);
        // The authority HDCommonProvider is registered under in the manifest.
        String base = "content://com.zaltatro.playerHD.common.provider/";
        // The tracks are inserted in this order, so the _id ordering below returns them the same
        // way.
        for (String track : new String[]{"Open Road", "Highway Rain"}) {
            ContentValues values = new ContentValues();
            values.put("trackName", track);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(Uri.parse(base + "kugou_songs/" + SongsProvider.class.getName()), values);
        }
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse(base + "rawQuery/" + SongsProvider.class.getName()), null,
                "SELECT trackName FROM kugou_songs ORDER BY _id", null, null)) {
            // Exactly two rows come back, since each Robolectric test starts with fresh app data
            // and the table holds only these two.
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("Open Road", cursor.getString(0));
            assertTrue(cursor.moveToNext());
            assertEquals("Highway Rain", cursor.getString(0));
        }
    }
}
