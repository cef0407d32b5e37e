package com.quavivik.common.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.quavivik.common.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.quavivik.common.preference.PreferenceHelper;

/** The device id: made once, kept, and answered to other apps through CommonDataProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri deviceIdUri = Uri.parse("content://" + app.getPackageName() + ".CommonDataProvider/deviceId");

    private String stored() throws InterruptedException {
        // the id is saved on a background thread: wait for it up to 10 s
        for (int i = 0; i < 500; i++) {
            String id = PreferenceHelper.getInstance(app).getString(DeviceIdHelper.PREFERENCE_KEY_DEVICE_ID, "");
            if (!id.isEmpty()) {
                return id;
            }
            Thread.sleep(20);
        }
        return "";
    }

    @Test
    public void madeOnceKeptAndAnsweredByTheProvider() throws Exception {
        String id = DeviceUtils.getDeviceID(app);
        assertEquals(23, id.length());
        assertEquals(id, stored());
        assertEquals(id, new DeviceIdHelper(app).getDeviceId(app));

        Cursor cursor = app.getContentResolver().query(deviceIdUri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(id, cursor.getString(cursor.getColumnIndex(DeviceIdHelper.COLUMN_DEVICE_ID)));
    }

    @Test
    public void anotherAppHandsItsIdOnThroughTheProvider() {
        new DeviceIdHelper(app);
        ContentValues values = new ContentValues();
        values.put(DeviceIdHelper.COLUMN_DEVICE_ID, "shared-id-from-another-app");
        app.getContentResolver().update(deviceIdUri, values, null, null);
        assertEquals("shared-id-from-another-app", new DeviceIdHelper(app).getDeviceId(app));
    }
}
