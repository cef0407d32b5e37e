package com.quavivik.journalbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.journalbi.journal.BIJournalService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;

import app.core.BiJournalManager;
import app.core.JournalDatabase;
import app.core.RefCounter;
import app.core.SessionHandler;
import appserver.AppServer;

/**
 * A BI event as the app records it: BiJournalManager hands it to BIJournalService, which stores it
 * in the journalbi database and uploads it within 30 s to the BI log server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "bijournaltest")
public class BIJournalTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void eventIsStoredThenSentToTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = AppServer.pointAppAt(app);

        BiJournalManager.getInstance().onEvent(app, new BIData.DataBuilder("lesson", "3000101").build());
        Intent capture = null;
        // past the service's start (its init) that the app's start asked for
        for (int i = 0; i < 500 && (capture == null || !BIJournalService.ACTION_CAPTURE_DATA.equals(capture.getAction())); i++) {
            Thread.sleep(10);
            capture = shadowOf(app).getNextStartedService();
        }
        assertNotNull(capture);
        assertEquals(BIJournalService.ACTION_CAPTURE_DATA, capture.getAction());
        Robolectric.buildService(BIJournalService.class, capture).create().startCommand(0, 1);

        List<JsonObject> sent = server.records().all("biJournals");
        for (int i = 0; i < 300 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            sent = server.records().all("biJournals");
        }
        assertEquals(1, sent.size());
        assertEquals("3000101", sent.get(0).get("eventID").getAsString());
        // The records the server took are deleted from the database.
        for (int i = 0; i < 300 && JournalDatabase.getInstance(app).countRecords() > 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, JournalDatabase.getInstance(app).countRecords());
    }

    @Test
    public void aRunnableRemovedFromTheUploadersHandlerDoesNotRunAndLeavesNothingCounted() {
        RefCounter session = new RefCounter();
        SessionHandler handler = new SessionHandler(session);
        final AtomicInteger runs = new AtomicInteger();
        Runnable upload = new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        handler.post(upload);
        handler.removeCallbacks(upload);
        handler.postDelayed(upload, 1000);
        handler.removeCallbacks(upload);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, runs.get());
        assertEquals(0, session.getCount());
    }
}
