package app.core;

import com.google.protobuf.MessageLite;

/**
 * Takes a decoded protobuf message pushed by the chat server, with its command and sub-command.
 */
public interface ProtoMessageHandler {

    <T extends MessageLite> void dispatch(int mainCmd, int subCmd, T content);
}
