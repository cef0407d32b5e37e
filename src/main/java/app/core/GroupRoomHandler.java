package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

/**
 * Takes the live group service's pushes (PacketDispatcher hands it mainCmd 12): the notify packet
 * that a TGroupMessage carries goes to the live room handler of the notify it holds, with the
 * packet's group id; a change of the room's speak list to its listener (command channel code 4); a whiteboard
 * notice to the whiteboard's handler, a courseware notice to the courseware's; a group
 * chat message goes to the message service. Other messages are dropped.
 */
public class GroupRoomHandler implements ProtoMessageHandler {

    private static volatile GroupRoomHandler instance = null;

    private GroupRoomHandler() {
    }

    public static GroupRoomHandler getInstance() {
        if (instance == null) {
            synchronized (GroupRoomHandler.class) {
                if (instance == null) {
                    instance = new GroupRoomHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public <T extends MessageLite> void dispatch(int mainCmd, int subCmd, T content) {
        PacketBase.NotifyPacket packet;
        if (content instanceof CCNativeTGroupBase.TGroupMessage
                && ((CCNativeTGroupBase.TGroupMessage) content).hasExtension(PacketTGroup.notifyPacket)) {
            packet = ((CCNativeTGroupBase.TGroupMessage) content).getExtension(PacketTGroup.notifyPacket);
        } else if (content instanceof PacketBase.NotifyPacket) {
            packet = (PacketBase.NotifyPacket) content;
        } else {
            return;
        }
        int groupId = packet.getGroupId();
        ServiceLocator locator = ServiceLocator.getInstance();
        TGroupEventListener room = locator.getMediaRepository();
        if (packet.hasExtension(TGroupHandProto.handUpNotify)) {
            room.onHandUpNotify(groupId, packet.getExtension(TGroupHandProto.handUpNotify));
        } else if (packet.hasExtension(TGroupHandProto.handDownNotify)) {
            room.onHandDownNotify(groupId, packet.getExtension(TGroupHandProto.handDownNotify));
        } else if (packet.hasExtension(TGroupHandProto.handDownClearNotify)) {
            room.onHandDownCleared(groupId, packet.getExtension(TGroupHandProto.handDownClearNotify));
        } else if (packet.hasExtension(TGroupMicProto.micUpNotify)) {
            room.onMicUp(groupId, packet.getExtension(TGroupMicProto.micUpNotify));
        } else if (packet.hasExtension(TGroupMicProto.micDownNotify)) {
            room.onMicDown(groupId, packet.getExtension(TGroupMicProto.micDownNotify));
        } else if (packet.hasExtension(TGroupMicProto.micInviteNotify)) {
            room.onInviteMic(groupId, packet.getExtension(TGroupMicProto.micInviteNotify));
        } else if (packet.hasExtension(TGroupMicProto.otherMicUpNotify)) {
            room.onOtherMicUp(groupId, packet.getExtension(TGroupMicProto.otherMicUpNotify));
        } else if (packet.hasExtension(TGroupMicProto.otherMicDownNotify)) {
            room.onOtherMicDown(groupId, packet.getExtension(TGroupMicProto.otherMicDownNotify));
        } else if (packet.hasExtension(TGroupMicProto.micMoveNotify)) {
            room.onMicMove(groupId, packet.getExtension(TGroupMicProto.micMoveNotify));
        } else if (packet.hasExtension(TGroupMicProto.micClearNotify)) {
            room.onMicClear(groupId, packet.getExtension(TGroupMicProto.micClearNotify));
        } else if (packet.hasExtension(TGroupMicProto.micTimeoutNotify)) {
            room.onMicTimeout(groupId, packet.getExtension(TGroupMicProto.micTimeoutNotify));
        } else if (packet.hasExtension(TGroupMicProto.micChangeNotify)) {
            room.onMicChange(groupId, packet.getExtension(TGroupMicProto.micChangeNotify));
        } else if (packet.hasExtension(CCNativeTGroupMedia.speakListNotify)) {
            locator.getPersonRepository().sendValue(CommandChannel.CODE_FOUR, packet.getExtension(CCNativeTGroupMedia.speakListNotify).getContent());
        } else if (packet.hasExtension(PacketTGroup.videoListResetNotify)) {
            room.onMultipleVideoListReset(packet);
        } else if (packet.hasExtension(PacketTGroup.videoAddNotify)) {
            room.onMultipleVideoAdded(packet);
        } else if (packet.hasExtension(PacketTGroup.videoDelByOtherNotify)) {
            room.onMultipleVideoRemovedByOther(packet);
        } else if (packet.hasExtension(PacketTGroup.videoDelBySelfNotify)) {
            room.onMultipleVideoRemovedBySelf(packet);
        } else if (packet.hasExtension(PacketTGroup.WB_AUTHORIZE_NOTIFY)) {
            locator.getSubscribeRepository().onError(packet);
        } else if (packet.hasExtension(PacketTGroup.WB_DEAUTHORIZE_NOTIFY)) {
            locator.getSubscribeRepository().onFailure(packet);
        } else if (packet.hasExtension(WhiteboardPackets.wbStartNotify)) {
            locator.getSubscribeRepository().sendWbChange(groupId, packet.getExtension(WhiteboardPackets.wbStartNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbStopNotify)) {
            locator.getSubscribeRepository().sendWbGroup(groupId, packet.getExtension(WhiteboardPackets.wbStopNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbAddPageNotify)) {
            locator.getSubscribeRepository().sendWbAux(groupId, packet.getExtension(WhiteboardPackets.wbAddPageNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbDelPageNotify)) {
            locator.getSubscribeRepository().sendWbFlag(groupId, packet.getExtension(WhiteboardPackets.wbDelPageNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbTurnPageNotify)) {
            locator.getSubscribeRepository().sendWbExtended(groupId, packet.getExtension(WhiteboardPackets.wbTurnPageNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbAddElementNotify)) {
            locator.getSubscribeRepository().sendWbIf(groupId, packet.getExtension(WhiteboardPackets.wbAddElementNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbDelElementNotify)) {
            locator.getSubscribeRepository().sendWbStroke(groupId, packet.getExtension(WhiteboardPackets.wbDelElementNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbClearElementsNotify)) {
            locator.getSubscribeRepository().sendWbCon(groupId, packet.getExtension(WhiteboardPackets.wbClearElementsNotify));
        } else if (packet.hasExtension(WhiteboardPackets.wbLaserPenNotify)) {
            locator.getSubscribeRepository().sendWbUpdate(groupId, packet.getExtension(WhiteboardPackets.wbLaserPenNotify));
        } else if (packet.hasExtension(RoomPackets.pptStartNotify)) {
            locator.getSocialRepository().sendDetail(groupId, packet.getExtension(RoomPackets.pptStartNotify));
        } else if (packet.hasExtension(RoomPackets.pptStopNotify)) {
            locator.getSocialRepository().sendStatus(groupId, packet.getExtension(RoomPackets.pptStopNotify));
        } else if (packet.hasExtension(RoomPackets.pptTurnPageNotify)) {
            locator.getSocialRepository().sendMemberAction(groupId, packet.getExtension(RoomPackets.pptTurnPageNotify));
        } else if (packet.hasExtension(RoomPackets.laserPenNotify)) {
            locator.getSocialRepository().sendExtendedDetail(groupId, packet.getExtension(RoomPackets.laserPenNotify));
        } else if (packet.hasExtension(RoomPackets.whiteBoardAddNotify)) {
            locator.getSocialRepository().sendInfo(groupId, packet.getExtension(RoomPackets.whiteBoardAddNotify));
        } else if (packet.hasExtension(RoomPackets.whiteBoardDelNotify)) {
            locator.getSocialRepository().sendAction(groupId, packet.getExtension(RoomPackets.whiteBoardDelNotify));
        } else if (packet.hasExtension(RoomPackets.whiteBoardClearNotify)) {
            locator.getSocialRepository().sendFlag(groupId, packet.getExtension(RoomPackets.whiteBoardClearNotify));
        } else if (packet.hasExtension(RoomPackets.whiteBoardResultNotify)) {
            locator.getSocialRepository().sendRoomAction(groupId, packet.getExtension(RoomPackets.whiteBoardResultNotify));
        } else if (packet.hasExtension(PacketTGroup.answerCardStatusNotify)) {
            locator.getUploadRepository().onRetry(packet);
        } else if (packet.hasExtension(PacketTGroup.answerCardInfoNotify)) {
            locator.getUploadRepository().onTimeout(packet);
        } else if (packet.hasExtension(PacketTGroup.answerCardQuestionNotify)) {
            locator.getUploadRepository().onFailure(packet);
        } else if (packet.hasExtension(PacketTGroup.answerSubmitNotify)) {
            locator.getUploadRepository().onCancel(packet);
        } else if (packet.hasExtension(PacketTGroup.answerPublishNotify)) {
            locator.getUploadRepository().onError(packet);
        } else if (packet.hasExtension(PacketTGroup.groupMsgNtf)) {
            locator.getFeedRepository().onGroupPacket(groupId, packet.getExtension(PacketTGroup.groupMsgNtf));
        }
    }
}
