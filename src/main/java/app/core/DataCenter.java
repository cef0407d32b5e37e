package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;

import java.util.List;

/**
 * The app-wide state that the message manager reads and announces: which chat window is showing,
 * the messages just stored, and group nickname changes.
 */
public class DataCenter {

    private static volatile DataCenter instance = null;

    private final ImWindowState imWindowState = new ImWindowState();

    private final ChatNotifier chatNotifier = new ChatNotifier();

    private final ObservableCenter observableCenter = new ObservableCenter();

    private DataCenter() {
    }

    public static DataCenter getInstance() {
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter();
                }
            }
        }
        return instance;
    }

    public ImWindowState getImWindowState() {
        return imWindowState;
    }

    public ChatNotifier getChatNotifier() {
        return chatNotifier;
    }

    public ObservableCenter getObservableCenter() {
        return observableCenter;
    }

    /** The subject whose chat window is in front; 0 while none is. */
    public static class ImWindowState {

        private volatile long showingSubjectId;

        public boolean isShowing(long subjectId) {
            return showingSubjectId != 0 && showingSubjectId == subjectId;
        }
    }

    /** Tells its observers of the messages stored for a conversation. */
    public static class ChatNotifier extends EventObservable {

        public void notifyMessagesStored(int category, int subjectDomain, long subjectId, List<MessageVo> messages) {
            notifyObservers(messages);
        }
    }

    public static class ObservableCenter {

        private final EventObservable groupNickObservable = new EventObservable();

        /** Notified with the group key when a member's nickname in a group changes. */
        public EventObservable getGroupNickObservable() {
            return groupNickObservable;
        }
    }
}
