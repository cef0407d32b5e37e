/*
 * Groups incoming messages by subject id and hands each group's messages to a listener in batches,
 * every 500 ms or as soon as 20 collect, whichever comes first. Messages enter through addMessage
 * on any thread, while batching and the listener call run on the scheduler from
 * ExecutorManager.getFixedPoolScheduler(). complete() ends the stream and flushes any partly
 * filled batches.
 */
package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessageBatcher {

    private final long interval;
    private final int maxBatchSize;

    private Subject<MessageVo> subject;
    private BatchListener listener;

    public interface BatchListener {
        void onBatch(long subjectId, List<MessageVo> batch);
    }

    public MessageBatcher(BatchListener listener) {
        interval = 500;
        maxBatchSize = 20;
        // Serialized so addMessage may be called from several threads at once.
        subject = PublishSubject
                .<MessageVo>create()
                .toSerialized();
        this.listener = listener;

        // Each distinct subject id gets its own group and timer for the life of the stream.
        subject.toFlowable(BackpressureStrategy.BUFFER)
                .groupBy(MessageVo::getSubjectId)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(ExecutorManager.getFixedPoolScheduler())
                .subscribe(group -> group
                        .buffer(interval, TimeUnit.MILLISECONDS, maxBatchSize)
                        .subscribe(list -> {
                            // The timer also emits empty lists for windows with no messages; these
                            // are dropped.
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
