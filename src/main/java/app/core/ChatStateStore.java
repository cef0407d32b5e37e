package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat state that decides whether an incoming message is notified and how a group's message list
 * is marked: do-not-disturb, the group the user is in (the live class group that FlowServiceImpl
 * keeps in AppState), the groups whose slip message was handled, and the last played voice
 * message per subject.
 */
public class ChatStateStore {
    private static ChatStateStore instance = null;

    private boolean doNotDisturb = false;
    private final Map<Long, Boolean> slipMessageHandled = new HashMap<>();
    private final Map<Long, Long> lastPlayedVoiceMsgIds = new HashMap<>();

    private ChatStateStore() {
    }

    public static synchronized ChatStateStore getInstance() {
        if (instance == null) {
            instance = new ChatStateStore();
        }
        return instance;
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    /**
     * The group whose live class is open, -1 when none.
     */
    public long getCurrentGroupId() {
        return AppState.getInstance().getStartTime();
    }

    public boolean isInGroupChat() {
        return AppState.getInstance().isInLive();
    }

    public synchronized boolean isSlipMessageHandled(long groupId) {
        Boolean handled = slipMessageHandled.get(groupId);
        return handled != null && handled;
    }

    public synchronized void setSlipMessageHandled(long groupId, boolean handled) {
        slipMessageHandled.put(groupId, handled);
    }

    /**
     * -1 when no voice message of the subject was played.
     */
    public synchronized long getLastPlayedVoiceMsgId(long subjectId) {
        Long id = lastPlayedVoiceMsgIds.get(subjectId);
        return id == null ? -1L : id;
    }
}
