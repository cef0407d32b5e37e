/*
 * Batches messages per subject id like MessageBatcher, but the window length in milliseconds and
 * the maximum batch size come from the constructor. Messages from addMessage, on any thread, are
 * grouped by subject id. Each group's messages go to the MessageBatcher.BatchListener once the
 * window ends or maxBatchSize collect, and complete() ends the stream and flushes what remains.
 */
package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimedMessageBatcher {

    private final long interval;
    private final int maxBatchSize;

    private Subject<MessageVo> subject;
    private MessageBatcher.BatchListener listener;

    public interface TimedBatchListener {
        void onBatch(long subjectId, List<MessageVo> batch);
    }

    public TimedMessageBatcher(
            long interval,
            int maxBatchSize, MessageBatcher.BatchListener listener) {
        // Serialized so concurrent addMessage calls are allowed.
        subject = PublishSubject
                .<MessageVo>create()
                .toSerialized();
        this.listener = listener;
        this.maxBatchSize = maxBatchSize;
        this.interval = interval;

        // Each subject id gets its own group with its own buffer timer for the life of the stream.
        subject.toFlowable(BackpressureStrategy.BUFFER)
                .groupBy(MessageVo::getSubjectId)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(ExecutorManager.getFixedPoolScheduler())
                .subscribe(group -> group
                        .buffer(this.interval, TimeUnit.MILLISECONDS, this.maxBatchSize)
                        .subscribe(list -> {
                            // Empty lists from windows with no messages are skipped.
                            if (list.size() == 0) {
                                return;
                            }
                            this.listener.onBatch(group.getKey(), list);
                        }));
    }

    public void addMessages(List<MessageVo> messages) {
        for (MessageVo m : messages) {
            addMessage(m);
        }
    }

    public void addMessage(MessageVo m) {
        subject.onNext(m);
    }

    public void complete() {
        subject.onComplete();
    }
}
