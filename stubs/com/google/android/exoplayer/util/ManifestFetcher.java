// Stand-in for ExoPlayer v1's manifest fetcher (player core, v1 not served): loads the manifest URL once and hands the stream to the app's parser.
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    /** Turns the loaded bytes into a manifest. */
    public interface Parser<T> {
        T parse(String url, InputStream in) throws IOException;
    }

    private final String manifestUrl;
    private final Parser<T> parser;
    private volatile long loadCompleteTimestamp;

    /** The data source is the app's; this stand-in opens the URL itself. */
    public ManifestFetcher(String manifestUrl, Object dataSource, Parser<T> parser) {
        this.manifestUrl = manifestUrl;
        this.parser = parser;
    }

    /** Loads on a worker thread and reports on the given looper. */
    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T manifest = load();
                    loadCompleteTimestamp = SystemClock.elapsedRealtime();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }, "manifest-fetcher").start();
    }

    /** elapsedRealtime of the last successful load, 0 before one. */
    public long getManifestLoadCompleteTimestamp() {
        return loadCompleteTimestamp;
    }

    private T load() throws IOException {
        URLConnection connection = new URL(manifestUrl).openConnection();
        InputStream in = connection.getInputStream();
        try {
            return parser.parse(connection.getURL().toString(), in);
        } finally {
            in.close();
        }
    }
}
