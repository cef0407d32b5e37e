package app.core;

/**
 * ServiceLocator's conversation reader (getRankRepository): the conversation manager, which reads
 * the conversations that ConversationStore stores.
 */
public class ConversationServiceImpl {

    private ConversationServiceImpl() {
    }

    public static ConversationService getInstance() {
        return ConversationManager.getInstance();
    }
}
