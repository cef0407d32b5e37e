package com.quavivik.ralnotor.support.http.apicache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Responses kept by the API cache: read back per command and parameters, gone after clear. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCacheImplTest {

    @Test
    public void responseIsReadBackForItsParametersAndClearedWithItsFolder() {
        ApiCacheImpl cache = new ApiCacheImpl(RuntimeEnvironment.getApplication());
        HashMap<String, Object> page1 = new HashMap<>();
        page1.put("page", 1);
        HashMap<String, Object> page2 = new HashMap<>();
        page2.put("page", 2);

        cache.putCache("course/list", page1, "{\"items\":[1,2]}");

        assertEquals("{\"items\":[1,2]}", cache.getCache("course/list", page1));
        assertNull(cache.getCache("course/list", page2));
        assertTrue(cache.getExpireTime() > 0);

        cache.clear();
        assertNull(cache.getCache("course/list", page1));
        assertFalse(new File(cache.getCacheFilePath()).exists());
    }
}
