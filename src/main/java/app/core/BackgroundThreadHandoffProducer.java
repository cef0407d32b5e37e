/*
 * Defers a call to a wrapped ApiCallback onto a PausableSerialExecutor. onResponse wraps the
 * forwarding in a CachedRequestCallback and submits it to the executor. When that runnable
 * succeeds, it logs one event and then calls the wrapped callback with the same consumer and
 * context. A lifecycle listener on the context withdraws the runnable when its onStart fires.
 */
package app.core;

import com.facebook.common.internal.Preconditions;
import java.util.Map;

public class BackgroundThreadHandoffProducer<T> implements ApiCallback<T> {
    public static final String PRODUCER_NAME = "BackgroundThreadHandoffProducer";
    private final ApiCallback<T> inputProducer;
    private final PausableSerialExecutor handoffScheduler;

    public BackgroundThreadHandoffProducer(ApiCallback<T> inputProducer,
                                           PausableSerialExecutor handoffScheduler) {
        // checkNotNull rejects a null inputProducer here, while handoffScheduler is stored as
        // given.
        this.inputProducer = Preconditions.checkNotNull(inputProducer);
        this.handoffScheduler = handoffScheduler;
    }

    @Override
    public void onResponse(final LoadCallback<T> consumer, final ImageRequestContext context) {
        final AppLogger listener = context.getListener();
        final String callerId = context.getId();

        final CachedRequestCallback<T> producerRunnable = new CachedRequestCallback<T>(
                consumer,
                listener,
                PRODUCER_NAME,
                callerId) {

            @Override
            protected void onSuccess(T result) {
                listener.logEvent(
                        callerId,
                        PRODUCER_NAME,
                        (Map) null);
                // The wrapped callback is reached only from inside the submitted runnable, never
                // directly from onResponse.
                inputProducer.onResponse(consumer, context);
            }

            @Override
            protected void disposeResult(T result) {
            }

            @Override
            protected T getResult() throws Exception {
                return null; // we don't use the return value
            }
        };

        context.addCallbacks(new NoOpLifecycleListener() {
            @Override
            public void onStart() {
                // Cancels the runnable and also asks the scheduler to drop it, so it is withdrawn
                // on both sides.
                producerRunnable.cancel();
                handoffScheduler.cancel(producerRunnable);
            }
        });

        handoffScheduler.execute(producerRunnable);
    }
}
