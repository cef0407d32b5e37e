/*
 * Wraps another ApiCallback so that at most maxConcurrent requests run in the delegate at once,
 * while extra requests wait in a FIFO queue. onResponse either reserves a slot or enqueues the
 * request. Each started request gets a ThrottledConsumer, and when that request ends it hands its
 * slot to the next queued request on the executor or frees it. The counter and the queue are
 * changed only while the producer's monitor is held.
 */
package app.core;

import com.facebook.common.internal.Preconditions;
import javax.annotation.concurrent.GuardedBy;
import android.util.Pair;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;


/**
 * 限制同时运行的请求数，超出的请求排队等待
 */
public class ThrottlingProducer<T> implements ApiCallback<T> {
    public static final String PRODUCER_NAME = "ThrottlingProducer";

    private final int maxConcurrent;
    private final Executor executor;

    @GuardedBy("this")
    private final ConcurrentLinkedQueue<Pair<LoadCallback<T>, ImageRequestContext>> pending;
    @GuardedBy("this")
    private int currentlyRunning;

    private final ApiCallback<T> delegate;

    public ThrottlingProducer(int maxConcurrent, Executor executor, ApiCallback<T> delegate) {
        this.maxConcurrent = maxConcurrent;
        this.executor = Preconditions.checkNotNull(executor);
        this.delegate = Preconditions.checkNotNull(delegate);
        pending = new ConcurrentLinkedQueue<>();
        currentlyRunning = 0;
    }

    @Override
    public void onResponse(final LoadCallback<T> consumer, final ImageRequestContext requestContext) {
        requestContext.getListener().logInfo(requestContext.getId(), PRODUCER_NAME);
        boolean startImmediately = false;
        synchronized (this) {
            // With maxConcurrent 2, the first two calls raise the count to 2 and start at once,
            // and the third is queued.
            if (currentlyRunning >= maxConcurrent) {
                pending.add(Pair.create(consumer, requestContext));
            } else {
                currentlyRunning++;
                startImmediately = true;
            }
        }

        // produce runs outside the synchronized block, so the delegate's work does not hold the
        // monitor.
        if (!startImmediately) {
            return;
        }
        produce(consumer, requestContext);
    }

    void produce(LoadCallback<T> consumer, ImageRequestContext producerContext) {
        producerContext.getListener().logEvent(producerContext.getId(), PRODUCER_NAME, null);
        delegate.onResponse(new ThrottledConsumer(consumer), producerContext);
    }

    class ThrottledConsumer extends DelegatingCallback<T, T> {

        private ThrottledConsumer(LoadCallback<T> consumer) {
            super(consumer);
        }

        @Override
        protected void doNext(T value, boolean isLast) {
            // Only the final value ends the request; intermediate values keep the slot.
            getCallback().onNext(value, isLast);
            if (isLast) {
                startNext();
            }
        }

        @Override
        protected void doError(Throwable throwable) {
            getCallback().onError(throwable);
            startNext();
        }

        @Override
        protected void doComplete() {
            getCallback().onStart();
            // Completion, like an error, releases the slot through startNext.
            startNext();
        }

        private void startNext() {
            final Pair<LoadCallback<T>, ImageRequestContext> next;
            synchronized (ThrottlingProducer.this) {
                // A queued request inherits the finishing request's slot, so the count is lowered
                // only when nothing is waiting.
                next = pending.poll();
                if (next == null) {
                    currentlyRunning--;
                }
            }
            if (next != null) {
                // The next request starts on the executor rather than on the thread of the request
                // that just finished.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        produce(next.first, next.second);
                    }
                });
            }
        }
    }
}
