// Stand-in for ExoPlayer v1's DASH chunk source (player core, v1 not served): holds the manifest fetcher and the track type it serves; it loads no media.
package com.google.android.exoplayer.dash;

import android.os.Handler;

import com.google.android.exoplayer.util.ManifestFetcher;

public class DashChunkSource {
    private final ManifestFetcher<?> manifestFetcher;
    private final int trackType;

    /**
     * The profiles, data source, format evaluator and listener are the app's own types; the
     * stand-in does not use them.
     */
    public DashChunkSource(ManifestFetcher<?> manifestFetcher, Object profiles, Object dataSource,
                           Object formatEvaluator, long liveEdgeLatencyMs, long elapsedRealtimeOffsetMs,
                           Handler eventHandler, Object eventListener, int trackType) {
        this.manifestFetcher = manifestFetcher;
        this.trackType = trackType;
    }
}
