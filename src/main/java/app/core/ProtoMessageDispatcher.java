/*
 * Routes decoded protobuf push messages, by their numeric type, to the search repository obtained
 * from ServiceLocator. dispatch switches on bType, casts the message to the matching PushMessages
 * class and passes it to the handle overload for that class. A bType with no case falls through
 * the switch and the message is dropped without any log. The single instance is created lazily
 * under the class lock.
 */
package app.core;

import com.google.protobuf.MessageLite;

public class ProtoMessageDispatcher implements ProtoMessageHandler {

    private static ProtoMessageDispatcher INSTANCE = null;

    /**
     * Double-checked locking on the class object: only the first callers contend for the lock, and
     * later calls return the existing instance directly.
     */
    public static ProtoMessageDispatcher getInstance() {
        if (null == INSTANCE) {
            synchronized (ProtoMessageDispatcher.class) {
                if (null == INSTANCE) {
                    INSTANCE = new ProtoMessageDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    private ProtoMessageDispatcher() {

    }
    @Override
    public <T extends MessageLite> void dispatch(int bBzHeader, int bType, T message) {
        // Each cast fixes the static type, so the compiler picks the matching handle overload at
        // compile time. If bType and the real message class disagree, the cast throws
        // ClassCastException before the repository sees the message.
        switch (bType) {
            case 68:
                PushMessages.PushQRequest uPushQ = (PushMessages.PushQRequest) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uPushQ);
                break;
            case 53:
                PushMessages.PushIndication uPush = (PushMessages.PushIndication) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uPush);
                break;
            case 23:
                PushMessages.AuthRequest uAuth = (PushMessages.AuthRequest) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uAuth);
                break;
            case 78:
                PushMessages.CheckAliveResponse uCheckAlive = (PushMessages.CheckAliveResponse) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uCheckAlive);
                break;
            case 28:
                PushMessages.PushSuccessIndication uPushSucc = (PushMessages.PushSuccessIndication) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uPushSucc);
                break;
            case 31:
                PushMessages.EchoPing uPing = (PushMessages.EchoPing) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uPing);
                break;
            case 56:
                PushMessages.EchoPong uPong = (PushMessages.EchoPong) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uPong);
                break;
            case 17:
                PushMessages.OfflineMessagesResponse uGetOffLineMsg = (PushMessages.OfflineMessagesResponse) message;
                ServiceLocator.getInstance().getSearchRepository().handle(uGetOffLineMsg);
                break;

        }

    }
}
