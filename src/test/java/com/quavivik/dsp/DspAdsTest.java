package com.quavivik.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.views.banner.DSPBannerView;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageOptions;
import com.quavivik.dsp.views.splash.DSPSplashView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.DSPSdk;
import app.core.PreloadCallback;
import app.core.SplashOptions;
import appserver.AppServer;

/**
 * The ads as the app shows them. The splash ad of the launch screen: DSPSplashView asks the ad
 * server for the slot's ad, shows its image for the splash's time and ends; the show is journaled
 * and uploaded to the ad journal server, and a click opens the ad's page in the in-app browser.
 * The inner page: DSPSdk.openInnerPage shows the slot's ad over the page once its image is in. A banner loads the
 * ad of each of its slots and tells which came.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dspadstest")
public class DspAdsTest {

    private Application app;
    private AppServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** The splash of the launch screen, set up as LoadingActivity sets it up. */
    private DSPSplashView showSplash(Activity activity, String slot) throws InterruptedException {
        DSPSplashView splash = new DSPSplashView(activity);
        activity.setContentView(splash);
        SplashOptions.Builder builder = new SplashOptions.Builder();
        builder.withShowLogo(true);
        builder.withSkippable(true);
        builder.withListener(new DSPSplashView.SplashListener() {
            @Override
            public void onDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onAdClick(DSPEntity.DataBean data) {
                events.add("click");
            }

            @Override
            public void onLoadStart() {
                events.add("start");
            }

            @Override
            public void onLoadFail() {
                events.add("fail");
            }
        });
        splash.setDSPSplashOptions(builder.build());
        splash.showSplash(slot);
        ImageView image = (ImageView) splash.findViewById(R.id.singleBannerImageView);
        // The image loader hands images on in batches every 100 ms, so the clock moves on too.
        for (int i = 0; i < 500 && image.getDrawable() == null && !events.contains("fail"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        return splash;
    }

    /** The journal events the app handed to DSPJournalService, by event id. */
    private List<Intent> journalIntents(String eid) throws InterruptedException {
        List<Intent> found = new ArrayList<>();
        for (int i = 0; i < 300 && found.isEmpty(); i++) {
            Thread.sleep(10);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (DSPJournalService.ACTION_CAPTURE_DATA.equals(intent.getAction())
                        && eid.equals(((DSPJournalInfo) intent.getSerializableExtra(DSPJournalService.EXTRA_EVENT_INFO)).getEID())) {
                    found.add(intent);
                }
            }
        }
        return found;
    }

    @Test
    public void adIsShownThenTheSplashEndsAndTheShowIsUploaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DSPSplashView splash = showSplash(activity, "328");
        assertEquals("start", events.get(0));
        assertNotNull(((ImageView) splash.findViewById(R.id.singleBannerImageView)).getDrawable());
        assertFalse(events.contains("dismiss"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(events.contains("dismiss"));

        List<Intent> shows = journalIntents("show");
        assertEquals(1, shows.size());
        Robolectric.buildService(DSPJournalService.class, shows.get(0)).create().startCommand(0, 1);
        List<JsonObject> uploaded = server.records().all("dspJournals");
        for (int i = 0; i < 500 && uploaded.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            uploaded = server.records().all("dspJournals");
        }
        assertEquals(1, uploaded.size());
        assertEquals("show", uploaded.get(0).get("eid").getAsString());
        assertEquals(101, uploaded.get(0).get("sid").getAsInt());
    }

    @Test
    public void slotWithoutAnAdEndsTheSplashAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        showSplash(activity, "no_such_slot");
        assertEquals("fail", events.get(events.size() - 1));
    }

    @Test
    public void clickOpensTheAdPageInTheBrowser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DSPSplashView splash = showSplash(activity, "328");
        assertEquals(1, journalIntents("show").size());
        ((android.view.View) splash.findViewById(R.id.singleBannerImageView).getParent().getParent()).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.classroom.example/promo/spring", opened.getStringExtra(JSWebViewActivity.JS_WEB_VIEW_URL));
        assertEquals(1, journalIntents("click").size());
    }

    @Test
    public void innerPageShowsTheSlotsAdAndCloses() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DSPInnerPageOptions options = new DSPInnerPageOptions.Builder().showCondition(new PreloadCallback() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void onStart(String url) {
                events.add("start " + url);
            }

            @Override
            public void onError(String url) {
            }
        }).build();
        DSPSdk.openInnerPage(page, "lesson_end", options);
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            started = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(DSPInnerPageActivity.class.getName(), started.getComponent().getClassName());

        DSPInnerPageActivity inner = Robolectric.buildActivity(DSPInnerPageActivity.class, started).setup().get();
        ImageView image = (ImageView) inner.findViewById(R.id.ad_big_bg);
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(image.getDrawable());
        assertTrue(events.contains("start https://www.classroom.example/promo/summer"));
        inner.findViewById(R.id.ad_cancel).performClick();
        assertTrue(inner.isFinishing());
    }

    @Test
    public void bannerLoadsTheAdOfEachSlotAndTellsWhichCame() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DSPBannerView banner = new DSPBannerView(page);
        page.setContentView(banner);
        final List<String> loaded = new ArrayList<>();
        final List<String> failed = new ArrayList<>();
        banner.setOnLoadListener(new DSPBannerView.OnLoadListener() {
            @Override
            public void onAllLoaded(List<String> allSlots, List<String> failedSlots, List<String> loadedSlots) {
                loaded.addAll(loadedSlots);
                failed.addAll(failedSlots);
            }

            @Override
            public void onPartialLoad(List<String> allSlots, List<String> failedSlots, List<String> loadedSlots) {
            }
        });
        banner.setDspId("328", "lesson_end", "no_such_slot");
        for (int i = 0; i < 500 && loaded.isEmpty() && failed.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(java.util.Arrays.asList("328", "lesson_end"), loaded);
        assertEquals(java.util.Collections.singletonList("no_such_slot"), failed);
    }
}
