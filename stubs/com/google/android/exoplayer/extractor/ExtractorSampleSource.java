// Stand-in for ExoPlayer v1's extractor sample source (player core, v1 not served): holds the stream Uri; it extracts no media.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

public class ExtractorSampleSource {
    private final Uri uri;
    private final int requestedBufferSize;

    /** The data source, allocator and listener are the app's own types; the stand-in does not use them. */
    public ExtractorSampleSource(Uri uri, Object dataSource, Object allocator, int requestedBufferSize,
                                 Handler eventHandler, Object eventListener, int eventSourceId) {
        this.uri = uri;
        this.requestedBufferSize = requestedBufferSize;
    }
}
