/*
 * Saves one protocol record twice under the same type with changed content. It checks that lookup
 * by type returns the latest content and that a type never saved finds nothing. The in-memory Room
 * database is made before each test and closed after it.
 */
package com.zaltatro.android.auto.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.zaltatro.common.privacy.ProtocolRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The protocol table of the car database, through ProtocolContentDao_Impl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KugouAutoDatabaseTest {
    private KugouAutoDatabase db;

    @Before
    public void setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KugouAutoDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void savedProtocolIsFoundByTypeAndReplacedOnSecondSave() {
        ProtocolRecord record = new ProtocolRecord();
        record.setProtocolType("content_privacy");
        record.setContent("v1");
        db.protocolDao().insertAndReturnId(record);
        record.setContent("v2");
        // The same object is saved again, and the assertion below expects its content to win over
        // "v1".
        db.protocolDao().insertAndReturnId(record);

        assertEquals("v2", db.protocolDao().findByType("content_privacy").getContent());
        // A type never saved gives null, not an empty record.
        assertNull(db.protocolDao().findByType("content_other"));
    }
}
