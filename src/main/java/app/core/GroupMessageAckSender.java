package app.core;

import com.quavivik.ralnotor.business.logic.object.AckMessage;

public interface GroupMessageAckSender {

    void startThread();

    void shutdown();

    void enqueueAck(AckMessage msg);

}
