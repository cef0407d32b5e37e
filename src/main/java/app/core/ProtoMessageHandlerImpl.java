package app.core;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

/**
 * Takes the buddy service's pushes (PacketDispatcher hands it mainCmd 3) and gives each notice to
 * the buddy service's handler for its type; other messages are dropped.
 */
public class ProtoMessageHandlerImpl implements ProtoMessageHandler {

    private static volatile ProtoMessageHandlerImpl instance = null;

    private ProtoMessageHandlerImpl() {
    }

    public static ProtoMessageHandlerImpl getInstance() {
        if (instance == null) {
            synchronized (ProtoMessageHandlerImpl.class) {
                if (instance == null) {
                    instance = new ProtoMessageHandlerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public <T extends MessageLite> void dispatch(int mainCmd, int subCmd, T content) {
        BuddyService buddyService = ServiceLocator.getInstance().getFollowRepository();
        if (content instanceof CCNativeIMBuddy.BuddyUpdateNotify) {
            buddyService.handleBuddyUpdate((CCNativeIMBuddy.BuddyUpdateNotify) content);
        } else if (content instanceof CCNativeIMBuddy.DeleteBuddyNotify) {
            buddyService.handleGroupUpdate((CCNativeIMBuddy.DeleteBuddyNotify) content);
        } else if (content instanceof CCNativeIMBuddy.AnswerAddBuddyMessage) {
            buddyService.handleAddBuddyAnswer((CCNativeIMBuddy.AnswerAddBuddyMessage) content);
        } else if (content instanceof CCNativeIMBuddy.BuddyNotify) {
            buddyService.handleNotifyPacket((CCNativeIMBuddy.BuddyNotify) content);
        } else if (content instanceof CCNativeIMBuddy.StatusPacket) {
            buddyService.handleStatusPacket((CCNativeIMBuddy.StatusPacket) content);
        } else if (content instanceof CCNativeIMBuddy.StatusNotify) {
            buddyService.handleLegacyPacket((CCNativeIMBuddy.StatusNotify) content);
        } else if (content instanceof CCNativeIMBuddy.InviteNotify) {
            buddyService.handleRecallNotice((CCNativeIMBuddy.InviteNotify) content);
        } else if (content instanceof CCNativeIMBuddy.NicknameNotify) {
            buddyService.handleFriendRequest((CCNativeIMBuddy.NicknameNotify) content);
        } else if (content instanceof CCNativeIMBuddy.BlockNotify) {
            buddyService.handleBlockPacket((CCNativeIMBuddy.BlockNotify) content);
        } else if (content instanceof PacketBase.BuddyNotifyPacket) {
            // a chat message another user sent this one
            ServiceLocator.getInstance().getFeedRepository().onPacket((PacketBase.BuddyNotifyPacket) content);
        }
    }
}
