/*
 * Process-wide hub, built on ConcurrentPublisher, that delivers comment notifications to
 * listeners. getInstance creates the one instance lazily with double-checked locking on a volatile
 * field. Each register method pairs a listener with a filter that lets through only
 * CommentNotifyVO payloads of type 1, 2 or 3. The three post methods all wrap the payload in the
 * same Message2, so which listeners run depends on the VO's type, not on which post method was
 * called.
 */
package app.core;

import com.quavivik.ralnotor.comment.model.CommentNotifyVO;

/**
 * 留言消息提醒
 */
public class CommentNotifyCenter extends ConcurrentPublisher<ConcurrentPublisher.Message2> {

    private static byte[] LOCK = new byte[0];
    private static volatile CommentNotifyCenter INSTANCE = null;
    private final String notifyTag = "CommentUINotify";

    private CommentNotifyCenter() {
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner one, under the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static CommentNotifyCenter getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new CommentNotifyCenter();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    /**
     * A payload that is not a CommentNotifyVO is logged under notifyTag and rejected instead of
     * failing on the cast.
     */
    private MessageFilter<Message2> createTypeFilter(long type) {
        return new MessageFilter<Message2>() {
            @Override
            protected boolean matches(Message2 data) {
                boolean result = false;
                if (data.getData() instanceof CommentNotifyVO) {
                    if (type == ((CommentNotifyVO) (data.getData())).getType()) {
                        result = true;
                    }
                } else {
                    Logger.warn(notifyTag, "data.getData() is not instance of CommentNotifyVO");
                }
                return result;
            }
        };
    }

    public void registerTypeOneListener(ValueListener<CommentNotifyVO> listener) {
        register(listener, createTypeFilter(1));
    }

    /**
     * Removal is by listener alone, so all three unregister methods do the same thing whichever
     * type the listener was registered for.
     */
    public void unregisterTypeOneListener(ValueListener<CommentNotifyVO> listener) {
        unregister(listener);
    }

    /**
     * Delivery is decided by the filters: a VO of type 2 posted here reaches the type-two
     * listeners, not the type-one ones.
     */
    public void postFirstNotify(CommentNotifyVO info) {
        post(new Message2(info));
    }

    public void registerTypeTwoListener(ValueListener<CommentNotifyVO> listener) {
        register(listener, createTypeFilter(2));
    }

    public void unregisterTypeTwoListener(ValueListener<CommentNotifyVO> listener) {
        unregister(listener);
    }

    public void postSecondNotify(CommentNotifyVO info) {
        post(new Message2(info));
    }

    public void registerTypeThreeListener(ValueListener<CommentNotifyVO> listener) {
        register(listener, createTypeFilter(3));
    }

    public void unregisterTypeThreeListener(ValueListener<CommentNotifyVO> listener) {
        unregister(listener);
    }

    public void postThirdNotify(CommentNotifyVO info) {
        post(new Message2(info));
    }

}
