package app.core;

import com.google.protobuf.MessageLite;

/**
 * The outcome of one packet sent to the IM server: the reply packet, or an error code and message.
 */
public interface PacketCallback {

    <T extends MessageLite> void onResult(T packet);

    void onError(int code, String message);
}
