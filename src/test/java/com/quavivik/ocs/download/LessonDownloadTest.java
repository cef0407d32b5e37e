package com.quavivik.ocs.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.core.AppConfig6;
import app.core.CacheRecord;
import app.core.ContentModule;
import app.core.DownloadParams;
import app.core.OCSDownloadManager;
import appserver.AppServer;

/**
 * A lesson kept for offline play: the download asks the courseware service for the lesson, whose slice list the
 * media host serves; each slice is downloaded into the lesson's folder and the lesson ends downloaded (305).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LessonDownloadTest {

    @After
    public void tearDown() {
        AppServer.stop();
    }

    @Test
    public void lessonSlicesAreDownloadedForOfflinePlay() throws Exception {
        OCSDownloadInfo stored = download(30101, "sign-10001");
        assertEquals(305, stored.getStatus());
        File slice = new File(stored.getFilePath(), "lessons/30101/r1-2.ts");
        assertTrue(slice.getPath(), slice.exists());
        assertEquals("Greetings: Goodbye!", new String(Files.readAllBytes(slice.toPath()), StandardCharsets.UTF_8));
    }

    /** Without the learner's sign the courseware can't be asked for: the download fails with code 12. */
    @Test
    public void lessonWithoutTheLearnersSignFails() throws Exception {
        OCSDownloadInfo stored = download(30102, "");
        assertEquals(196, stored.getStatus());
        assertEquals(12, stored.getErrorCode());
    }

    /** Starts the download of a v5 lesson and waits until it is stored as done or failed. */
    private OCSDownloadInfo download(long lessonId, String userSign) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        new ContentModule().install(app);
        // the device: a mounted card with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(OCSDownloadManager.getInstance().getStoreDir(), 100000, 100000, 100000);

        // a v5 lesson (version 5) in slices, for the signed-in learner, as the download list hands it in
        OCSDownloadInfo lesson = new OCSDownloadInfo(null, "10001", new CacheRecord(30001, "", ""),
                new DownloadParams(lessonId, "Greetings", 5), 1);
        lesson.setUserSign(userSign);
        lesson.setTenantId("1");
        OCSDownloadManager.getInstance().startDownload(lesson, null);

        OCSDownloadInfo stored = null;
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            OCSDownloadInfo[] found = lesson.getId() > 0 ? OCSDownloadManager.getInstance()
                    .queryByIds(Collections.singletonList(String.valueOf(lesson.getId()))) : null;
            stored = found != null && found.length > 0 ? found[0] : null;
            if (stored != null && (stored.getStatus() == 305 || stored.getStatus() == 196)) {
                break;
            }
        }
        return stored;
    }
}
