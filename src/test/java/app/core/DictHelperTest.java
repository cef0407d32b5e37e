package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The word popup's install button when the dictionary app is missing: its download page opens. */
@RunWith(RobolectricTestRunner.class)
public class DictHelperTest {

    @Test
    public void theDownloadPageOfThisAppsBuildOpensOverHttps() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DictHelper.openDownloadPage(screen);
        assertEquals("https://downloads.example/android/dict_talk.apk", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
