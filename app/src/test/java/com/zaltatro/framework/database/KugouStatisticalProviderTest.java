/*
 * Registers KugouStatisticalProvider with Robolectric under ClassificationUris.AUTHORITY and
 * reaches it only through a ContentResolver. One test inserts a crash-log row and reads it back by
 * the row URI the insert returned. The other expects an insert to an unmapped path to throw
 * IllegalArgumentException.
 */
package com.zaltatro.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KugouStatisticalProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Runs before each test so the resolver can route content URIs with this authority to the
        // provider.
        Robolectric.setupContentProvider(KugouStatisticalProvider.class, ClassificationUris.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void crashLogRowIsStoredWithDatesAndReadBackById() {
        ContentValues values = new ContentValues();
        values.put("_exception_info", "NullPointerException");
        values.put("_crash_type", 2);
        Uri row = resolver.insert(ClassificationUris.CrashLog.CONTENT_URI, values);

        // The returned URI ends in the new row id, and an id above 0 shows the insert took effect.
        assertTrue(ContentUris.parseId(row) > 0);
        Cursor c = resolver.query(row, null, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("NullPointerException", c.getString(c.getColumnIndexOrThrow("_exception_info")));
            // add_date was not among the inserted values, so a positive value means the provider
            // filled it in.
            assertTrue(c.getLong(c.getColumnIndexOrThrow("add_date")) > 0);
        } finally {
            c.close();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTableIsRefused() {
        resolver.insert(Uri.parse("content://" + ClassificationUris.AUTHORITY + "/songs"), new ContentValues());
    }
}
