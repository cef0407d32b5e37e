package com.quavivik.ralnotor.manager;

import app.core.AppConfig6;
import app.core.NotificationHelper;

/**
 * The app's chat message notifications in the status bar.
 */
public class ChatNoticationManager {
    private static final ChatNoticationManager INSTANCE = new ChatNoticationManager();

    private ChatNoticationManager() {
    }

    public static ChatNoticationManager getInstance() {
        return INSTANCE;
    }

    /** Removes every notification that the app shows. */
    public void cancelAllNotifications() {
        NotificationHelper.cancelAllNotifications(AppConfig6.getInstance().getContext());
    }
}
