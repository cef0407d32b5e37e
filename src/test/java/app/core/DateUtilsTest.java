package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A live class's start as the discover feed's trailer shows it: day and time both in the device's time zone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aStartOnAnotherDayInTheDevicesZoneShowsThatDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 2030-08-01 00:00 UTC; the class starts at 01:00 in Beijing, 17:00 the day before in UTC
        long now = 1911772800000L;
        assertEquals("09-01 17:00", DateUtils.formatDateTime(now, "2030-09-02T01:00:00+0800", "2030-09-02T02:00:00+0800"));
        // 2029-08-01 00:00 UTC; a class at 01:00 on New Year's Day in Beijing starts on New Year's Eve in UTC
        assertEquals("12-31 17:00", DateUtils.formatDateTime(1880236800000L, "2030-01-01T01:00:00+0800", "2030-01-01T02:00:00+0800"));
    }
}
