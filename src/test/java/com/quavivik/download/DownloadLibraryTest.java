package com.quavivik.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.quavivik.download.model.DownloadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.core.DownloadManager2;
import app.core.FileDownloadTask;
import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A file kept by the download library: DownloadManager2 stores the task, its engine downloads the file into a
 * ".dl" file beside the target, and once all bytes are in (and match the etag, when one is given) the file takes
 * its own name and the task is done (197).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "downloadlibrarytest")
public class DownloadLibraryTest {

    private static final String PACKAGE = "http://mmp.packages.example/hybrid/hjPassport/2.zip";

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private DownloadInfo download(File target, String etag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        target.getParentFile().mkdirs();

        final AtomicLong taskId = new AtomicLong();
        DownloadManager2.getInstance().createTaskDefault(PACKAGE, target.getName(), target.getPath(),
                "application/zip", etag, (state, added) -> {
                    if (state == 0 && added != null) {
                        taskId.set(added[0].getId());
                    }
                    return false;
                });
        DownloadDBHelper rows = new DownloadDBHelper(app);
        DownloadInfo stored = null;
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // the row as the library stored it
            stored = taskId.get() > 0 ? rows.queryById(taskId.get()) : null;
            // done once the file has taken its name (the last progress already marks the row 197)
            if (stored != null && (stored.getStatus() == 196 || stored.getStatus() == 197 && !stored.getPath().endsWith(".dl"))) {
                break;
            }
        }
        rows.close();
        assertNotNull(stored);
        return stored;
    }

    @Test
    public void fileIsDownloadedAndTakesItsNameWhenDone() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "packages/passport.zip");
        DownloadInfo stored = download(target, null);
        assertEquals(197, stored.getStatus());
        assertEquals(target.getPath(), stored.getPath());
        assertArrayEquals(readAll(PACKAGE), Files.readAllBytes(target.toPath()));
        assertEquals(target.length(), stored.getTotalBytes());
        // the name that the task was created with, as the row keeps it
        assertEquals("passport.zip", stored.getFileName());
    }

    @Test
    public void aResumedDownloadOfUnknownLengthCountsAllItsBytes() throws Exception {
        // a server that sends the rest of the file without telling its length
        HttpServer rest = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rest.createContext("/rest.txt", exchange -> {
            exchange.sendResponseHeaders(206, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("6789".getBytes());
            }
        });
        rest.start();
        try {
            File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rest.txt");
            Files.write(target.toPath(), "012345".getBytes());
            final BlockingQueue<long[]> progress = new LinkedBlockingQueue<>();
            new DownloadEngine(RuntimeEnvironment.getApplication()).enqueue(1, "http://127.0.0.1:"
                    + rest.getAddress().getPort() + "/rest.txt", target.getPath(), 6, new FileDownloadTask.DownloadListener2() {
                public void onProgress(long taskId, long downloaded, long total) { progress.add(new long[]{downloaded, total}); }
                public void onStart(long taskId, long cache, long total) { }
                public void onResume(long taskId, long cache, long total) { }
                public void onPause(long taskId) { }
                public void onError(long taskId, int status, int type, String message) { }
                public void onCancel(long taskId) { }
                public void onComplete(long taskId, long cache, long total) { }
            });
            // the 4 bytes come after the 6 on disk: 10 of 10, not 10 of 5
            assertArrayEquals(new long[]{10, 10}, progress.poll(10, TimeUnit.SECONDS));
            assertEquals("0123456789", new String(Files.readAllBytes(target.toPath())));
        } finally {
            rest.stop(0);
        }
    }

    private static byte[] readAll(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
