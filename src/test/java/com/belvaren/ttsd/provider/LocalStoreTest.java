/*
 * Checks the on-device profile store. cache() saves a PersonInfo through InfoResolver and waits
 * for its listener. The test reads the row back both through the content provider at LOGIN_URI and
 * through queryInfo. A second cache of the same id gets a null Uri and leaves the first name in
 * place. The process is ended after each test.
 */
package com.belvaren.ttsd.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.belvaren.ttsd.host.Host;
import com.belvaren.ttsd.provider.databaselistener.OperationListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps on the device: the profile (InfoResolver / InfoProvider). */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endProcess() {
        Host.endProcess();
    }

    private Uri[] cache(String id, String name) throws Exception {
        PersonInfo info = new PersonInfo();
        info.setId(id);
        info.setName(name);
        // One-element arrays let the listener write back; the flag is kept apart because a null
        // Uri is itself a valid answer.
        final Uri[] result = new Uri[1];
        final boolean[] called = new boolean[1];
        InfoResolver.getInstance(app).cashPersonInfo(info, new OperationListener<Uri>() {
            @Override
            public void onOperationListener(Uri param) {
                result[0] = param;
                called[0] = true;
            }
        });
        assertTrue(Host.waitFor(() -> called[0], 20000));
        return result;
    }

    @Test
    public void cachedProfileIsReadBackThroughTheProviderAndNotOverwrittenByASecondCache() throws Exception {
        assertNotNull(cache("7", "李明")[0]);
        assertNull(cache("7", "王芳")[0]);
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(CommonInterface.LOGIN_URI), null, "id=?", new String[]{"7"}, null)) {
            assertTrue(cursor.moveToNext());
            assertEquals("李明", cursor.getString(cursor.getColumnIndex("name")));
            // Only one row for the id, so the second cache added nothing.
            assertEquals(1, cursor.getCount());
        }
        assertEquals("李明", InfoResolver.getInstance(app).queryInfo("7").getName());
    }
}
