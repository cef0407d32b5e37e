/*
 * Contract for fetching encoded images: createState builds a per-request state, fetchInto delivers
 * the bytes to a StreamListener, and the remaining methods read that same state for retry, headers
 * and progress.
 */
package app.core;

import com.facebook.imagepipeline.image.EncodedImage;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface Fetcher<FETCH_STATE extends ImageRequestHolder> {

  FETCH_STATE createState(
      final LoadCallback<EncodedImage> consumer,
      final ImageRequestContext contextChain);

  void fetchInto(
      final FETCH_STATE fetchState,
      final StreamListener callback);

  boolean shouldRetry(final FETCH_STATE fetchState);

  /**
   * Receives the attempt number along with the state; a null return is allowed.
   */
  @Nullable
  Map<String, String> getHeaders(final FETCH_STATE fetchState, final int attempt);

  void onProgress(final FETCH_STATE fetchState, final int mappedToProgress);

  interface StreamListener {

    void onData(InputStream data, int length) throws IOException;

    void onComplete();

    void onError(Throwable data);
  }

}
