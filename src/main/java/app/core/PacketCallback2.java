package app.core;

/**
 * The outcome of one request to the chat server, as its senders name it: the reply, or an error
 * code and message.
 */
public interface PacketCallback2<T> extends ResponseCallback<T> {
}
