/*
 * Makes video thumbnails off the caller's thread. For each request it builds a job that reads the
 * source URI's path and runs ThumbnailUtils.createVideoThumbnail with a kind chosen from the
 * preferred size. The resulting bitmap is wrapped as a full-quality CloseableStaticBitmap with
 * rotation 0 inside a CloseableReference; a null bitmap gives a null result. The job runs on the
 * injected executor, and its success parameters record whether a thumbnail was produced.
 */
package app.core;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.common.references.CloseableReference;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.common.internal.VisibleForTesting;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Producer that divorces the UI thread from querying {@link android.media.ThumbnailUtils}.
 */
public class VideoThumbnailProducer implements ApiCallback<CloseableReference<CloseableImage>> {
  public static final String NAME = "VideoThumbnailProducer";

  @VisibleForTesting
  static final String CREATED_THUMBNAIL_KEY = "createdThumbnail";

  private final Executor executor;

  public VideoThumbnailProducer(Executor executor) {
    this.executor = executor;
  }

  @Override
  public void onResponse(LoadCallback<CloseableReference<CloseableImage>> consumer,
      ImageRequestContext context) {
	AppLogger listener = context.getListener();
	String id = context.getId();
	ImageRequest imageRequest = context.getImageRequest();
    final CachedRequestCallback<CloseableReference<CloseableImage>> job =
        new CachedRequestCallback<CloseableReference<CloseableImage>>(
            consumer, listener, NAME, id) {
          @Override
          protected Map successParams(CloseableReference<CloseableImage> result) {
            return createdThumbnailParams(result);
          }

          @Override
          protected void disposeResult(CloseableReference<CloseableImage> result) {
            // Closing the reference lets SimpleBitmapReleaser release the bitmap once no other
            // reference holds it.
            CloseableReference.closeSafely(result);
          }

          @Override
          protected CloseableReference<CloseableImage> getResult() throws Exception {
            // ThumbnailUtils decodes from a filesystem path.
            final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
            		imageRequest.getSourceUri().getPath(),
                getThumbnailSampleSize(imageRequest));
            if (bitmap == null) {
              return null;
            }
            final CloseableStaticBitmap closeableImage = new CloseableStaticBitmap(
                bitmap,
                SimpleBitmapReleaser.getInstance(),
                ImmutableQualityInfo.FULL_QUALITY,
                0);
            return CloseableReference.of(closeableImage);
          }

          protected Map<String, String> createdThumbnailParams(
              CloseableReference<CloseableImage> result) {
            // result != null distinguishes a made thumbnail from a video that yielded no bitmap.
            return ImmutableMap.of(CREATED_THUMBNAIL_KEY, String.valueOf(result != null));
          }
        };
    context.addCallbacks(
        new NoOpLifecycleListener() {
          @Override
          public void onStart() {
            job.cancel();
          }
        });
    executor.execute(job);
  }
  
  /**
   * Chooses the thumbnail kind based on how large the request was for this image:
   * the micro kind for requests of at most 96x96, else the mini kind.
   */
  private static int getThumbnailSampleSize(ImageRequest imageRequest) {
    // Both sides must be at most 96: 96x80 gives MICRO_KIND, while 97x50 gives MINI_KIND.
    if (imageRequest.getPreferredWidth() <= 96 &&
    		imageRequest.getPreferredHeight() <= 96) {
      return MediaStore.Images.Thumbnails.MICRO_KIND;
    } else {
      return MediaStore.Images.Thumbnails.MINI_KIND;
    }
  }
}
