/*
 * Pipeline stage that inserts bitmap post-processing between an input producer and a request's
 * consumer. For each request it builds a chain: the input producer feeds a front consumer, which
 * feeds a PostprocessorConsumer that transforms static bitmaps on the executor and passes them to
 * the original consumer. The front consumer either forwards only final results or, for a
 * CallbackRegistrable postprocessor, caches the final result and resends it on refresh.
 * PostprocessorConsumer keeps at most one pending result and one scheduled task, so results
 * arriving during processing replace each other and only the newest is processed. Each consumer
 * closes once, on a final result, an error or the lifecycle onStart callback, releasing any held
 * reference.
 */
package app.core;

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.internal.Preconditions;
import javax.annotation.concurrent.GuardedBy;
import android.support.annotation.Nullable;

import android.graphics.Bitmap;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.internal.VisibleForTesting;

import java.util.Map;
import java.util.concurrent.Executor;

public class PostprocessorProducer implements ApiCallback<CloseableReference<CloseableImage>> {
    public final static String PRODUCER_NAME = "PostprocessorProducer";
    @VisibleForTesting
    final static String POSTPROCESSOR_NAME = "Postprocessor";

    //后处理：对Bitmap进行操作
    private final ApiCallback<CloseableReference<CloseableImage>> inputProducer;
    private final PlatformBitmapFactory bitmapFactory;
    private final Executor executor;

    public PostprocessorProducer(
            ApiCallback<CloseableReference<CloseableImage>> inputProducer,
            PlatformBitmapFactory bitmapFactory,
            Executor executor) {
        // inputProducer and executor must be non-null; bitmapFactory isn't checked here and is
        // only handed to transform.
        this.inputProducer = Preconditions.checkNotNull(inputProducer);
        this.bitmapFactory = bitmapFactory;
        this.executor = Preconditions.checkNotNull(executor);
    }

    @Override
    public void onResponse(
            LoadCallback<CloseableReference<CloseableImage>> consumer,
            ImageRequestContext context) {
        final AppLogger requestListener = context.getListener();
        final String requestId = context.getId();
        // Assumes the request carries a BitmapProcessor; its type chooses the front consumer
        // below.
        BitmapProcessor postprocessor = (BitmapProcessor) context.getImageRequest().getPostprocessor();
        final PostprocessorConsumer postprocessorConsumer =
                new PostprocessorConsumer(
                        consumer,
                        requestListener,
                        requestId,
                        postprocessor,
                        context);

        // Both front consumers wrap postprocessorConsumer, which wraps the original consumer, so
        // results flow front consumer, then post-processing, then the caller.
        DelegatingCallback delegatingConsumer =
                postprocessor instanceof CallbackRegistrable
                        ? new RepeatedPostprocessorConsumer(
                        postprocessorConsumer,
                        (CallbackRegistrable) postprocessor,
                        context)
                        : new SimplePostprocessorConsumer(postprocessorConsumer);
        //这里将消费着通过RepeatedPostprocessorConsumer和自身生成关联
        //我们传递下去的是这样一个层层关联的对象
        //最内层的才是具体的处理
        inputProducer.onResponse(delegatingConsumer, context);
    }

    /**
     * Runs the postprocessor off the calling thread. pendingResult, a clone owned here, together
     * with hasPending, isScheduled (true while a task is queued or running), isLast and closed
     * (set once by tryClose) are all guarded by this object's monitor.
     */
    class PostprocessorConsumer extends DelegatingCallback {
        private final String requestId;
        @GuardedBy("PostprocessorConsumer.this")
        private boolean isLast;
        private final AppLogger requestListener;
        @Nullable
        @GuardedBy("PostprocessorConsumer.this")
        private CloseableReference<CloseableImage> pendingResult = null;
        @GuardedBy("PostprocessorConsumer.this")
        private boolean closed;
        @GuardedBy("PostprocessorConsumer.this")
        private boolean isScheduled;
        @GuardedBy("PostprocessorConsumer.this")
        private boolean hasPending;
        private final BitmapProcessor postprocessor;

        public PostprocessorConsumer(
                LoadCallback<CloseableReference<CloseableImage>> consumer,
                AppLogger requestListener,
                String requestId,
                BitmapProcessor postprocessor,
                ImageRequestContext context) {
            super(consumer);
            isLast = false;
            isScheduled = false;
            hasPending = false;
            this.requestListener = requestListener;
            this.requestId = requestId;
            this.postprocessor = postprocessor;
            //添加监听：如果cancel了会如何？
            context.addCallbacks(
                    new NoOpLifecycleListener() {
                        @Override
                        public void onStart() {
                            notifyCancelled();
                        }
                    });
        }

        @Override
        protected void doNext(Object newResult, boolean isLast) {
            handleResult((CloseableReference<CloseableImage>) newResult, isLast);
        }

        protected void handleResult(CloseableReference<CloseableImage> newResult, boolean isLast) {
            // Invalid or null results are dropped unless final, in which case null is forwarded as
            // the final result so the consumer still finishes.
            if (!CloseableReference.isValid(newResult)) {
                if (isLast) {
                    //结果为空且是最后一个结果，那我们就需要通知外层的消费者端我们捕获到结果了
                    notifyConsumer(null, true);
                }
                return;
            }

            setPendingResult(newResult, isLast);
        }

        @Override
        protected void doError(Throwable t) {
            notifyFailure(t);
        }

        @Override
        protected void doComplete() {
            notifyCancelled();
        }

        //设置结果
        private void setPendingResult(
                @Nullable CloseableReference<CloseableImage> result, boolean isLast) {
            CloseableReference<CloseableImage> oldPendingResult;
            boolean shouldExecute;
            synchronized (PostprocessorConsumer.this) {
                if (closed) {
                    return;
                }
                // Stores its own clone, so the stored reference is owned by this consumer; the
                // replaced one is never processed and is closed outside the lock. Example: A is
                // running, B arrives and waits, C arrives and replaces B, so B is skipped.
                oldPendingResult = pendingResult;
                pendingResult = CloseableReference.cloneOrNull(result);
                this.isLast = isLast;
                hasPending = true;
                //需不需要去处理结果
                shouldExecute = shouldSchedule();
            }
            CloseableReference.closeSafely(oldPendingResult);
            if (shouldExecute) {
                // Scheduled only when no task is already queued or running.
                scheduleProcess();
            }
        }

        private void scheduleProcess() {
            executor.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            CloseableReference<CloseableImage> result;
                            boolean isLast;
                            // Takes ownership of the pending result and clears it under the lock,
                            // so tryClose cannot close the same reference while it is processed.
                            synchronized (PostprocessorConsumer.this) {
                                //hold住同步锁执行
                                result = pendingResult;
                                isLast = PostprocessorConsumer.this.isLast;
                                pendingResult = null;
                                hasPending = false;
                            }
                            // Processing and the close run outside the lock, letting new results
                            // arrive meanwhile.
                            if (CloseableReference.isValid(result)) {
                                try {
                                    //执行图片处理过程的地方
                                    processResult(result, isLast);
                                } finally {
                                    CloseableReference.closeSafely(result);
                                }
                            }
                            // Runs even when nothing valid was taken, so isScheduled is cleared
                            // and a result that arrived during processing gets its own task.
                            onProcessingDone();
                        }
                    });
        }

        //处理完之后需不需要再进行处理
        private void onProcessingDone() {
            boolean shouldBeEnqueued;
            synchronized (PostprocessorConsumer.this) {
                isScheduled = false;
                shouldBeEnqueued = shouldSchedule();
            }
            if (shouldBeEnqueued) {
                scheduleProcess();
            }
        }

        //检查当前状态，检查是否需要安排处理
        private synchronized boolean shouldSchedule() {
            // True only when the consumer is open, a valid result waits and no task is queued; it
            // also marks a task as scheduled, so a true return obliges the caller to call
            // scheduleProcess.
            if (closed || !hasPending || isScheduled || !CloseableReference.isValid(pendingResult)) {
                return false;
            }
            isScheduled = true;
            return true;
        }

        private void processResult(CloseableReference<CloseableImage> result, boolean isLast) {
            Preconditions.checkArgument(CloseableReference.isValid(result));
            // Images that aren't static bitmaps pass through untouched.
            if (!isBitmap(result.get())) {
                //不需要处理时直接通知消费者端
                notifyConsumer(result, isLast);
                return;
            }
            // The incoming reference stays owned by the caller, while the new one is closed after
            // onNext returns. A transform failure is logged and closes the consumer with onError.
            requestListener.logInfo(requestId, PRODUCER_NAME);
            CloseableReference<CloseableImage> postprocessed = null;
            try {
                try {
                    postprocessed = postprocessImage(result.get());
                } catch (Exception e) {
                    requestListener.logException(
                            requestId, PRODUCER_NAME, e, createExtras(requestListener, requestId, postprocessor));
                    notifyFailure(e);
                    return;
                }
                requestListener.logEvent(
                        requestId, PRODUCER_NAME, createExtras(requestListener, requestId, postprocessor));
                notifyConsumer(postprocessed, isLast);
            } finally {
                CloseableReference.closeSafely(postprocessed);
            }
        }

        private Map<String, String> createExtras(
                AppLogger requestListener, String requestId, BitmapProcessor postprocessor) {
            if (!requestListener.isEnabled(requestId)) {
                return null;
            }
            // Returns null when the listener isn't enabled for this request; otherwise a single
            // entry mapping Postprocessor to the processor's key.
            return ImmutableMap.of(POSTPROCESSOR_NAME, postprocessor.getKey());
        }

        private boolean isBitmap(CloseableImage image) {
            return (image instanceof CloseableStaticBitmap);
        }

        private CloseableReference<CloseableImage> postprocessImage(CloseableImage sourceImage) {
            CloseableStaticBitmap sourceBitmapCloseableImage = (CloseableStaticBitmap) sourceImage;
            CloseableReference<Bitmap> destBitmapRef = null;
            Bitmap sourceBitmap = sourceBitmapCloseableImage.getUnderlyingBitmap();
            //这个transform的过程指的就是我们的对bitmap的调整过程了
            destBitmapRef = postprocessor.transform(sourceBitmap, bitmapFactory);
            int rotationAngle = sourceBitmapCloseableImage.getRotationAngle();
            try {
                CloseableImage imageToCreate =
                        new CloseableStaticBitmap(
                                destBitmapRef,
                                sourceImage.getQualityInfo(),
                                rotationAngle);
                return CloseableReference.of(imageToCreate);
            } finally {
                CloseableReference.closeSafely(destBitmapRef);
            }
        }

        //通知当前的图片被consumer消费
        private void notifyConsumer(
                CloseableReference<CloseableImage> newRef, boolean isLast) {
            // Non-final results are forwarded only while open and leave the consumer open. A final
            // result must win tryClose, so it is forwarded once and closes the consumer; a final
            // result after an error or onStart is dropped.
            if ((isLast || !isClosed()) && (!isLast || tryClose())) {
                getCallback().onNext(newRef, isLast);
            }
        }

        private void notifyFailure(Throwable t) {
            // Only the first of failure, final result or cancel reaches the consumer.
            if (tryClose()) {
                getCallback().onError(t);
            }
        }

        private void notifyCancelled() {
            if (tryClose()) {
                getCallback().onStart();
            }
        }

        private synchronized boolean isClosed() {
            return closed;
        }

        /**
         * Returns true exactly once; the pending result is detached under the lock and closed
         * outside it.
         */
        private boolean tryClose() {
            CloseableReference<CloseableImage> toClose;
            synchronized (PostprocessorConsumer.this) {
                if (closed) {
                    return false;
                }
                toClose = pendingResult;
                pendingResult = null;
                closed = true;
            }
            CloseableReference.closeSafely(toClose);
            return true;
        }
    }

    /**
     * Front consumer for refreshable postprocessors. It keeps a clone of the last final input and
     * sends it downstream as non-final on every final result and every refresh, so
     * PostprocessorConsumer reprocesses the same image and never sees a final result. It closes
     * only on error, completion or onStart.
     */
    class RepeatedPostprocessorConsumer extends DelegatingCallback
            implements Refresher {
        @GuardedBy("RepeatedPostprocessorConsumer.this")
        private boolean closed = false;
        @Nullable
        @GuardedBy("RepeatedPostprocessorConsumer.this")
        private CloseableReference<CloseableImage> pendingResult = null;

        private RepeatedPostprocessorConsumer(
                PostprocessorConsumer postprocessorConsumer,
                CallbackRegistrable callbackRegistrable,
                ImageRequestContext context) {
            super(postprocessorConsumer);
            // Registers for refresh calls before any result arrives.
            callbackRegistrable.addCallback(this);
            //监听request的生命周期
            context.addCallbacks(
                    new NoOpLifecycleListener() {
                        @Override
                        public void onStart() {
                            if (tryClose()) {
                                getCallback().onStart();
                            }
                        }
                    });
        }

        @Override
        protected void doNext(Object newResult, boolean isLast) {
            handleResult((CloseableReference<CloseableImage>) newResult, isLast);
        }

        protected void handleResult(CloseableReference<CloseableImage> newResult, boolean isLast) {
            // Intermediate results are ignored; only a final result is cached.
            if (!isLast) {
                return;
            }
            //新的结果
            replaceResult(newResult);
            //然后通知consumers
            notifyLatest();
        }

        @Override
        protected void doError(Throwable t) {
            if (tryClose()) {
                getCallback().onError(t);
            }
        }

        @Override
        protected void doComplete() {
            if (tryClose()) {
                getCallback().onStart();
            }
        }

        @Override
        public synchronized void refresh() {
            notifyLatest();
        }

        private void notifyLatest() {
            CloseableReference<CloseableImage> toNotify;
            synchronized (RepeatedPostprocessorConsumer.this) {
                // Clones under the lock so a concurrent replaceResult or tryClose can't close the
                // reference being sent; the clone is closed after onNext returns. With nothing
                // cached, null is sent, which PostprocessorConsumer drops as an invalid non-final
                // result.
                if (closed) {
                    return;
                }
                toNotify = CloseableReference.cloneOrNull(pendingResult);
            }
            try {
                //通知最新的结果
                getCallback().onNext(toNotify, false);
            } finally {
                CloseableReference.closeSafely(toNotify);
            }
        }

        private void replaceResult(CloseableReference<CloseableImage> newResult) {
            CloseableReference<CloseableImage> oldPendingResult;
            synchronized (RepeatedPostprocessorConsumer.this) {
                if (closed) {
                    return;
                }
                oldPendingResult = pendingResult;
                // Keeps an owned clone; the older cached result is closed outside the lock.
                pendingResult = CloseableReference.cloneOrNull(newResult);
            }
            CloseableReference.closeSafely(oldPendingResult);
        }

        private boolean tryClose() {
            CloseableReference<CloseableImage> toClose;
            synchronized (RepeatedPostprocessorConsumer.this) {
                if (closed) {
                    return false;
                }
                toClose = pendingResult;
                pendingResult = null;
                closed = true;
            }
            CloseableReference.closeSafely(toClose);
            return true;
        }
    }

    /**
     * Front consumer for ordinary postprocessors: drops intermediate results so only the final
     * image is processed.
     */
    class SimplePostprocessorConsumer
            extends DelegatingCallback<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> {
        private SimplePostprocessorConsumer(PostprocessorConsumer postprocessorConsumer) {
            super(postprocessorConsumer);
        }

        @Override
        protected void doNext(CloseableReference<CloseableImage> newResult, boolean isLast) {
            if (!isLast) {
                return;
            }
            getCallback().onNext(newResult, isLast);
        }
    }
}
