/*
 * Declares two asynchronous calls taking a channel and message text, each answering through a
 * String callback.
 */
package app.core;

public interface MessageApi {

    void sendMessage(
            String channel, String message, ResponseCallback<String> callback
    );

    void sendMessageReply(
            String channel, String message, ResponseCallback<String> callback
    );
}
