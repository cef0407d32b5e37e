package app.core;

/**
 * ServiceLocator's conversation updater (getAuthRepository); no caller uses a member of it.
 */
public interface ConversationUpdater {
}
