package app.core;

public class ConversationCacheUpdater implements ConversationUpdater {

    private static volatile ConversationCacheUpdater instance = null;

    private ConversationCacheUpdater() {
    }

    public static ConversationCacheUpdater getInstance() {
        if (instance == null) {
            synchronized (ConversationCacheUpdater.class) {
                if (instance == null) {
                    instance = new ConversationCacheUpdater();
                }
            }
        }
        return instance;
    }
}
