/*
 * Contract for sending a message to a target as text, as two int codes, or as typed text.
 */
package app.core;

import android.content.Context;

public interface MessageSender {
    void sendMessage(Context context, String target, String message);

    void sendMessageCoded(Context context, String target, int first, int second);

    void sendMessageTyped(Context context, String target, String message, int type);
}
