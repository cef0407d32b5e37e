package com.quavivik.ralnotor.core.imageloader.download;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** An https image from a host that takes the connection but never answers gives up after the downloader's timeouts. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "authimagedownloadertest")
public class AuthImageDownloaderTest {

    @Test
    public void aSilentHostTimesOut() throws Exception {
        ExecutorService loader = Executors.newSingleThreadExecutor();
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AuthImageDownloader downloader = new AuthImageDownloader(RuntimeEnvironment.getApplication(), 1000, 1000);
            Future<?> load = loader.submit(() -> downloader.getStream("https://127.0.0.1:" + silent.getLocalPort() + "/a.png", null));
            try {
                load.get(20, TimeUnit.SECONDS);
                throw new AssertionError("an image from a silent host");
            } catch (ExecutionException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof SocketTimeoutException);
            }
        } finally {
            loader.shutdownNow();
        }
    }
}
