/*
 * Routes decoded protobuf messages to a repository chosen by main command: 5 goes to stats, 3 to
 * groups, 8 to members and 12 to rooms. Each repository receives the unchanged mainCmd, subCmd and
 * content. The dispatcher is a lazily created singleton.
 */
package app.core;

import com.google.protobuf.MessageLite;

public class PacketDispatcher implements ProtoMessageHandler {

    private PacketDispatcher(){}

    private static volatile PacketDispatcher instance = null;

    public static PacketDispatcher getInstance() {
        if (instance == null) {
            // Locks on the class object. The volatile field keeps the unlocked first check from
            // seeing a half-built instance.
            synchronized (PacketDispatcher.class) {
                if (instance == null) {
                    instance = new PacketDispatcher();
                }
            }
        }

        return instance;
    }

    @Override
    public <T extends MessageLite> void dispatch(int mainCmd, int subCmd, T content) {
        // With no default case, any other main command, such as 7, is dropped without logging.
        switch (mainCmd) {
            case 5:
                ServiceLocator.getInstance().getStatRepository().dispatch(mainCmd, subCmd, content);
                break;
            case 3:
                ServiceLocator.getInstance().getGroupRepository().dispatch(mainCmd, subCmd, content);
                break;
            case 8:
                ServiceLocator.getInstance().getMemberRepository().dispatch(mainCmd, subCmd, content);
                break;
            case 12:
                ServiceLocator.getInstance().getRoomRepository().dispatch(mainCmd, subCmd, content);
                break;
        }
    }

}
