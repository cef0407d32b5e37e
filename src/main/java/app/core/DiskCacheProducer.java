/*
 * Looks up an encoded image in the disk cache for a request and either delivers a hit to the
 * consumer or hands the request on to the next producer. onResponse starts an asynchronous lookup
 * and attaches a continuation that sorts the outcome into cancelled, failed, hit or miss. It also
 * registers a listener that raises a shared AtomicBoolean, which the lookup receives. Requests
 * with the disk cache turned off never start a lookup; depending on the lowest permitted request
 * level, they are either ended with a null result or forwarded.
 */
package app.core;

import bolts.Task;
import bolts.Continuation;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.common.internal.VisibleForTesting;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiskCacheProducer implements ApiCallback<EncodedImage> {
	public static final String PRODUCER_NAME = "DiskCacheProducer";
	public static final String CACHED_VALUE_FOUND = "cached_value_found";

	private final EncodedImageDiskCache diskCache;
	private final ApiCallback<EncodedImage> nextProducer;

	public DiskCacheProducer(ApiCallback<EncodedImage> nextProducer, EncodedImageDiskCache diskCache) {
		this.nextProducer = nextProducer;
		this.diskCache = diskCache;
	}

	@Override
	public void onResponse(LoadCallback<EncodedImage> consumer, ImageRequestContext context) {
		ImageRequest imageRequest = context.getImageRequest();
		boolean diskCacheEnabled = imageRequest.isDiskCacheEnabled();
		// When isDiskCacheEnabled() returns false the disk cache is not read at all.
		if (!diskCacheEnabled) {
			skipDiskCacheIfNeeded(consumer, context);
			return;
		}
		context.getListener().logInfo(context.getId(), PRODUCER_NAME);

		// The flag goes to the cache lookup and is later set by the listener from bindCancelFlag,
		// so the lookup can see a cancellation that happens after it has started.
		final AtomicBoolean isCancelled = new AtomicBoolean(false);
		Task<EncodedImage> diskLookupTask =
				diskCache.get(imageRequest, context.getCallerContext(), isCancelled);
		diskLookupTask.continueWith(
				createCacheCheckContinuation(consumer, context));
		bindCancelFlag(isCancelled, context);
	}

	private Continuation<EncodedImage, Void> createCacheCheckContinuation(
			final LoadCallback<EncodedImage> consumer,
			final ImageRequestContext context) {
		final String requestId = context.getId();
		final AppLogger listener = context.getListener();
		return (task) -> {
			handleCacheResult(task, consumer, context, requestId, listener);
			return null;
		};
	}

	private void handleCacheResult(Task<EncodedImage> task,
			LoadCallback<EncodedImage> consumer,
			ImageRequestContext context,
			String requestId,
			AppLogger listener) throws Exception {
		// Checked before isFaulted because a fault carrying a CancellationException would
		// otherwise take the failure branch and be forwarded to the next producer.
		if (isCancellation(task)) {
			listener.logTrace(requestId, PRODUCER_NAME, null);
			consumer.onStart();
		} else if (task.isFaulted()) {
			listener.logException(requestId, PRODUCER_NAME, task.getError(), null);
			nextProducer.onResponse(consumer, context);
		} else {
			final EncodedImage cachedResult = task.getResult();
			if (cachedResult != null) {
				listener.logEvent(
						requestId,
						PRODUCER_NAME,
						getExtraMap(listener, requestId, true));
				consumer.onProgress(1f);
				consumer.onNext(cachedResult, true);
				// The image is closed as soon as onNext returns, so the consumer holds it only for
				// the duration of that call.
				cachedResult.close();
			} else {
				listener.logEvent(
						requestId,
						PRODUCER_NAME,
						getExtraMap(listener, requestId, false));
				nextProducer.onResponse(consumer, context);
			}
		}
	}

	private static boolean isCancellation(Task<?> task) {
		return task.isCancelled()
				|| (task.isFaulted() && task.getError() instanceof CancellationException);
	}

	private void skipDiskCacheIfNeeded(LoadCallback<EncodedImage> consumer,
			ImageRequestContext context) {
		// A request whose lowest permitted level is at or above DISK_CACHE may not go past this
		// stage, so it ends here with a null final result instead of being forwarded.
		if (context.getLowestPermittedRequestLevel().getValue()
				>= ImageRequest.RequestLevel.DISK_CACHE.getValue()) {
			consumer.onNext(null, true);
		} else {
			nextProducer.onResponse(consumer, context);
		}
	}

	@VisibleForTesting
	static Map<String, String> getExtraMap(
			AppLogger listener, String requestId, boolean foundInCache) {
		// With logging disabled for this request, no map is built and null is logged; otherwise a
		// hit gives the map {cached_value_found: "true"} and a miss gives "false".
		if (!listener.isEnabled(requestId)) {
			return null;
		}
		return ImmutableMap.of(CACHED_VALUE_FOUND, String.valueOf(foundInCache));
	}

	private void bindCancelFlag(final AtomicBoolean isCancelled,
			ImageRequestContext context) {
		context.addCallbacks(
				new NoOpLifecycleListener() {
					@Override
					public void onStart() {
						isCancelled.set(true);
					}
				});
	}
}
