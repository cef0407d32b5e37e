/*
 * Builds video, audio and text renderers synchronously from a single media URI. One
 * ExtractorSampleSource reads through a data source that sends the given user agent, and it feeds
 * all three renderers. The four-slot renderer array goes straight to the player callback, so
 * cancel has no pending work to stop.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class DashSourceBuilder implements BuilderCallback.RendererBuilder {
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int MIN_BUFFER_SEGMENTS = 256;
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public DashSourceBuilder(Context c, String ua, Uri uri) {
        this.context = c;
        this.userAgent = ua;
        this.uri = uri;
    }


    @Override
    public void buildRenderers(BuilderCallback player) {
        BufferPool buffers = new BufferPool(BUFFER_SEGMENT_SIZE);
        Handler handler = player.getHandler();
        EventForwarder eventForwarder = new EventForwarder(handler, null);
        DataSourceFactory df = new DataSourceFactory(this.context, eventForwarder, userAgent);
        // 0x1000000 bytes (16 MiB) is the buffer size requested for the one source that all
        // renderers share.
        ExtractorSampleSource ss = new ExtractorSampleSource(uri, df, buffers, 0x1000000, handler, player, 0);
        TrackRenderer rendererVideo = new MediaCodecVideoRenderer(this.context, ss, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, handler, player, 50);
        // Audio gets a null DRM session manager, so no DRM session is set up for it.
        TrackRenderer rendererAudio = new MediaCodecAudioRenderer(ss, MediaCodecSelector.DEFAULT,
                null, true, handler, player,
                AudioCapabilitiesProvider.getCapabilities(context), AudioManager.STREAM_MUSIC);

        TrackRenderer rendererText = new TextRenderer(ss, player, handler.getLooper());

        // The fourth slot of the array is left null.
        TrackRenderer[] trackRenderer = new TrackRenderer[]{rendererVideo, rendererAudio, rendererText, null};
        player.onRenderers(trackRenderer, eventForwarder);
    }

    @Override
    public void cancel() {

    }
}
