package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The size-limited file cache (FileCache, as CoursewareDecrypter keeps its keys in it). */
@RunWith(RobolectricTestRunner.class)
// a plain Application: the cache below the screens, not the app's start, is under test
@Config(application = Application.class)
public class FileCacheTest {

    @Test
    public void aValueStoredAgainKeepsTheOtherValues() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filecachetest");
        // room for two values of 40 bytes
        FileCache cache = FileCache.create(dir, 100, 10);
        String forty = "0123456789012345678901234567890123456789";
        cache.put("first", forty);
        cache.put("second", forty);
        // the second value changes: it still takes 40 bytes, not 80
        cache.put("second", forty.replace('0', 'x'));

        assertEquals(forty, cache.getString("first"));
        assertEquals(forty.replace('0', 'x'), cache.getString("second"));
    }
}
