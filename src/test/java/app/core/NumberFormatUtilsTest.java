package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Counts shown on course and lesson cards: from ten thousand up in the app's "万" format from R.string. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberFormatUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countsFromTenThousandUseTheWanFormat() {
        assertEquals("9999", NumberFormatUtils.formatWanCount(context, 9999));
        assertEquals("1万", NumberFormatUtils.formatWanCount(context, 10000));
        assertEquals("1.2万", NumberFormatUtils.formatWanCount(context, 12000));
        assertEquals("1.23万", NumberFormatUtils.formatWanCount(context, 12345));
    }
}
