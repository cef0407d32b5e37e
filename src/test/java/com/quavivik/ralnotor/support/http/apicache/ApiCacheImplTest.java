package com.quavivik.ralnotor.support.http.apicache;

import static com.quavivik.ralnotor.discover.DiscoverScreens.texts;
import static com.quavivik.ralnotor.discover.DiscoverScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quavivik.ralnotor.discover.DiscoverHomeFragment;
import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.discover.R;

import java.io.File;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.HttpCache;
import app.core.DiscoverServiceRegistry;
import appserver.AppServer;

/** Responses kept by the API cache: read back per command and parameters, gone after clear. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the discover module's cache registered here stays registered
@Config(instrumentedPackages = "apicacheimpltest")
public class ApiCacheImplTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static View discoverHome() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverHomeFragment()).commitNow();
        return activity.findViewById(android.R.id.content);
    }

    /** The discover home's channels, loaded once, are shown from the cache while the server can't be reached. */
    @Test
    public void theDiscoverChannelsComeFromTheCacheWithTheServerGone() throws Exception {
        DiscoverScreens.startDiscover();
        // as DiscoverModuleInitializer does
        DiscoverServiceRegistry.INSTANCE.register(HttpCache.class, new ApiCacheImpl(RuntimeEnvironment.getApplication()));
        View online = discoverHome();
        waitForText(online, "English");
        AppServer.stop();

        View offline = discoverHome();
        waitForText(offline, "English");
        assertEquals("[Recommend, English]", texts(offline.findViewById(R.id.magic_indicator)).toString());
    }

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
