/*
 * Builds the video, audio and text renderers for a DASH stream in two phases: buildRenderers
 * starts a ManifestLoader that fetches the manifest once, and the loader's callbacks finish the
 * work. For a dynamic manifest with a UTC timing element, the clock offset is resolved first; a
 * timing failure is logged and building goes on anyway. The loader then checks DRM needs and wires
 * each track type as chunk source, then sample source, then renderer, all sharing one LoadControl
 * and manifest fetcher. cancel sets a flag that makes each later loader callback return early.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

public class DashRendererBuilder implements BuilderCallback.RendererBuilder {
  private static final String TAG = "DashRendererBuilder";

  private static final int VIDEO_RENDERER_INDEX = 1;
  private static final int AUDIO_BUFFER_COUNT = 54;
  private static final int TEXT_BUFFER_COUNT = 2;
  private static final int NO_TRACK = -1;
  private static final int LIVE_EDGE_MS = 30000;

  private static final int MAX_ATTEMPTS = 3;
  private static final int MIN_RETRY_MS = 200;
  private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

  private final Context context;
  private final String userAgent;
  private final String manifestUrl;
  private final MediaDrmCallback drmCallback;
  /**
   * Replaced on every buildRenderers call; cancel flags it before dropping it, so its pending
   * callbacks do nothing.
   */
  private ManifestLoader manifestLoader;

  public DashRendererBuilder(Context context, String userAgent, String manifestUrl,
                             MediaDrmCallback drmCallback) {
    this.context = context;
    this.userAgent = userAgent;
    this.manifestUrl = manifestUrl;
    this.drmCallback = drmCallback;
  }

  @Override
  public void buildRenderers(BuilderCallback player) {
    // Fetching is asynchronous; the result reaches the player later through callback.onRenderers
    // or callback.onError.
    manifestLoader = new ManifestLoader(context, userAgent, manifestUrl, drmCallback, player);
    manifestLoader.startFetch();
  }

  @Override
  public void cancel() {
    if (manifestLoader != null) {
      manifestLoader.cancel();
      manifestLoader = null;
    }
  }

  static final class ManifestLoader implements ManifestFetcher.ManifestCallback,
      ManifestUtcTiming.UtcTimingCallback {
    private final Context context;
    private final String userAgent;
    private final BuilderCallback callback;
    private final ManifestFetcher<DashManifest> manifestFetcher;
    private final DataSource2 dataSource;

    private final MediaDrmCallback drmCallback;

    private DashManifest manifest;
    /**
     * Passed to every DashChunkSource; it stays 0 unless a UTC timing resolution succeeds.
     */
    private long clockOffsetMs;
    private boolean canceled;

    public ManifestLoader(Context context, String userAgent, String manifestUrl,
                          MediaDrmCallback drmCallback, BuilderCallback callback) {
      this.context = context;
      this.userAgent = userAgent;
      this.drmCallback = drmCallback;
      this.callback = callback;
      MpdParser parser = new MpdParser();
      // One data source serves both the manifest fetch and the UTC timing request.
      dataSource = new DataSourceFactory(context, userAgent);
      manifestFetcher = new ManifestFetcher<>(manifestUrl, dataSource, parser);
    }

    public void startFetch() {
      // Loads the manifest once, using the looper of the callback's handler.
      manifestFetcher.singleLoad(callback.getHandler().getLooper(), this);
    }

    public void cancel() {
      canceled = true;
    }

    @Override
    public void onSingleManifest(Object manifest) {
      processManifest((DashManifest) manifest);
    }

    public void processManifest(DashManifest manifest) {
      if (canceled) {
        return;
      }

      // Stored before timing resolution because buildRenderers reads it only after the timing
      // callback arrives.
      this.manifest = manifest;
      // Only live manifests that carry a UTC timing element wait for a clock offset; all others
      // build at once.
      if (manifest.dynamic && manifest.utcTiming != null) {
        ManifestUtcTiming.resolveUtcTiming(dataSource, manifest.utcTiming,
            manifestFetcher.getManifestLoadCompleteTimestamp(), this);
      } else {
        buildRenderers();
      }
    }

    @Override
    public void onSingleManifestError(IOException e) {
      if (canceled) {
        return;
      }

      callback.onError(e);
    }

    // utctiming callback
    @Override
    public void onUtcTimingLoaded(UtcTimingElement timing, long elapsedRealtimeOffset) {
      if (canceled) {
        return;
      }

      this.clockOffsetMs = elapsedRealtimeOffset;
      buildRenderers();
    }

    // utctiming callback
    @Override
    public void onUtcTimingError(UtcTimingElement timing, IOException e) {
      if (canceled) {
        return;
      }
      // A timing failure is not fatal: renderers are still built, with the clock offset left at 0.
      Log.e(TAG, "Failed to resolve UtcTiming element [" + timing + "]", e);
      buildRenderers();
    }

    private void buildRenderers() {
      // Only the first period of the manifest is used.
      Period period = manifest.getPeriod(0);
      Handler mainHandler = callback.getHandler();
      // One LoadControl over 64 KiB buffers is shared by all three sample sources.
      LoadControl loadControl = new LoadControl(new BufferPool(BUFFER_SEGMENT_SIZE));

      // Check drm support if necessary.
      MediaDrmWrapper<FrameworkMediaCrypto> drmSessionManager = null;

      EventForwarder eventForwarder = new EventForwarder(mainHandler, callback);

      boolean hasContentProtection = false;
      for (int i = 0; i < period.adaptationSets.size(); i++) {
        RepresentationHolder adaptationSet = period.adaptationSets.get(i);
        // Adaptation sets whose trackIndex is NO_TRACK (-1) are skipped; any remaining set with
        // DRM init data marks the content as protected.
        if (adaptationSet.trackIndex != NO_TRACK) {
          hasContentProtection |= adaptationSet.hasDrmInitData();
        }
      }
      // HD content is filtered unless the device reports security level 1.
      boolean filterHdContent = false;
      if (hasContentProtection) {
        // Protected content needs API level 18 or later; below that the error is reported and no
        // renderers are built.
        if (Util.SDK_INT < 18) {
          callback.onError(new UnsupportedDrmException(1));
          return;
        }
        try {
          drmSessionManager = MediaDrmWrapper.create(callback.getContext(), drmCallback, null,
              callback.getHandler(), callback);
          // Example: a security level of L1 gives 1 and keeps HD profiles; L3 gives 3 and any
          // other string gives -1, and both of those filter HD out.
          filterHdContent = getSecurityLevelCode(drmSessionManager) != 1;
        } catch (UnsupportedDrmException e) {
          callback.onError(e);
          return;
        }
      }

      // Build the video renderer.
      DataSourceFactory dfVideo = new DataSourceFactory(context, eventForwarder, userAgent);

      // The last argument is the track type index: 0 for video here, 1 for audio and 2 for text,
      // matching each sample source.
      DashChunkSource videoChunkSource = new DashChunkSource(manifestFetcher,
          VideoProfiles.getProfiles(context, true, filterHdContent),
          dfVideo, new FormatEvaluator.TrackEventListener(eventForwarder),
          LIVE_EDGE_MS, clockOffsetMs, mainHandler, callback, 0);

      // Buffer budgets in units of BUFFER_SEGMENT_SIZE: video 200 × 64 KiB = 12.5 MiB, audio 54 ×
      // 64 KiB = 3.375 MiB, text 2 × 64 KiB = 128 KiB.
      ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource,
          loadControl, 200 * BUFFER_SEGMENT_SIZE, mainHandler, callback,
          0);

      // drmSessionManager is still null here when no adaptation set carries DRM init data.
      TrackRenderer videoRenderer = new MediaCodecVideoRenderer(context,
          videoSampleSource, MediaCodecSelector.DEFAULT,
          MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, drmSessionManager,
          true, mainHandler, callback, 50);

      // Build the audio renderer.
      DataSourceFactory audioDataSourceFactory = new DataSourceFactory(context,
          eventForwarder, userAgent);


      DashChunkSource audioChunkSource = new DashChunkSource(manifestFetcher,
          VideoProfiles.getAudioProfiles(),
          audioDataSourceFactory, null, LIVE_EDGE_MS, clockOffsetMs, mainHandler, callback,
          1);

      ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource,
          loadControl, 54 * BUFFER_SEGMENT_SIZE, mainHandler, callback, 1);

      TrackRenderer audioRenderer = new MediaCodecAudioRenderer(audioSampleSource,
          MediaCodecSelector.DEFAULT, drmSessionManager,true, mainHandler, callback,
          AudioCapabilitiesProvider.getCapabilities(context),
          AudioManager.STREAM_MUSIC);

      // Build the text renderer.
      DataSourceFactory textDataSourceFactory = new DataSourceFactory(context,
          eventForwarder, userAgent);

      DashChunkSource textChunkSource = new DashChunkSource(manifestFetcher,
          VideoProfiles.getTextProfiles(),
          textDataSourceFactory, null, LIVE_EDGE_MS, clockOffsetMs, mainHandler, callback,
          2);

      ChunkSampleSource textSampleSource = new ChunkSampleSource(textChunkSource,
          loadControl, 2 * BUFFER_SEGMENT_SIZE, mainHandler, callback,
          2);

      TrackRenderer textRenderer = new TextRenderer(textSampleSource, callback,
          mainHandler.getLooper());

      // The array has four slots; the fourth is left null.
      TrackRenderer[] trackRenderer = new TrackRenderer[]{videoRenderer, audioRenderer,
          textRenderer, null};
      callback.onRenderers(trackRenderer, eventForwarder);
    }

    /**
     * Maps the DRM securityLevel property to 1 for "L1", 3 for "L3" and -1 for any other value.
     */
    private static int getSecurityLevelCode(MediaDrmWrapper<FrameworkMediaCrypto> drmSessionManager) {
      String securityLevelProperty = drmSessionManager
          .getPropertyString("securityLevel");
      return securityLevelProperty.equals("L1")
          ? 1
          : securityLevelProperty.equals("L3")
          ? 3 : -1;
    }

  }

}
