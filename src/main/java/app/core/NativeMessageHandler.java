package app.core;

public interface NativeMessageHandler {

    <T extends Packet> void dispatch(T message);

}
