package app.core;

import ccnative.pb.im.buddy.CCNativeIMBuddy;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.tgroup.PacketTGroup;

/**
 * The IM connection's request channels that MessageManager uses: the contact list on the user service (5), buddy chat packets on the buddy
 * service (3), group chat and group history packets on the tgroup service (12). Each request goes
 * out under its own command id through the session, and its answer reaches the callback. A chat
 * message that another user sends this one is pushed on the buddy service as command 375.
 */
public class ConnectionManager {

    private static final int USER_SERVICE_ID = 5;
    private static final int BUDDY_SERVICE_ID = 3;
    private static final int TGROUP_SERVICE_ID = 12;

    private static final int CMD_CONTACT_LIST = 147;
    private static final int CMD_GET_USER_INFO = 361;
    private static final int CMD_CHAT_MSG_ACK = 363;
    private static final int CMD_DELETE_MSG = 365;
    private static final int CMD_CHAT_MSG_SND = 367;
    private static final int CMD_CHAT_HISTORY = 369;
    private static final int CMD_UPLOAD_INFO = 371;
    private static final int CMD_DOWNLOAD_INFO = 373;
    private static final int CMD_GROUP_HISTORY = 37021;
    private static final int CMD_GROUP_MSG_SND = 37023;
    private static final int CMD_GROUP_UPLOAD_INFO = 37025;
    private static final int CMD_GROUP_DOWNLOAD_INFO = 37027;

    private static ConnectionManager instance = null;

    private final ContactChannel contactService = new ContactChannel();
    private final BuddyChannel buddyService = new BuddyChannel();
    private final RequestChannel requestService = new RequestChannel();
    private final GroupChannel groupHistoryService = new GroupChannel(CMD_GROUP_HISTORY);
    private final GroupChannel groupChatService = new GroupChannel(CMD_GROUP_MSG_SND);

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public ContactChannel getContactService() {
        return contactService;
    }

    public BuddyChannel getBuddyService() {
        return buddyService;
    }

    public RequestChannel getRequestService() {
        return requestService;
    }

    public GroupChannel getGroupHistoryService() {
        return groupHistoryService;
    }

    public GroupChannel getGroupChatService() {
        return groupChatService;
    }

    public static class ContactChannel {
        /**
         * The user's contact list (FlowerCountPacket.ContactList) on the user service.
         */
        public void fetchContacts(ResponseCallback<FlowerCountPacket.ContactList> callback) {
            HttpHelper.sendProtoRequest(USER_SERVICE_ID, CMD_CONTACT_LIST,
                    FlowerCountPacket.ContactListRequest.newBuilder().build(), callback);
        }
    }

    public static class BuddyChannel {
        public void fetchUserInfo(CCNativeIMBuddy.GetUserInfoReq request, ResultCallback<CCNativeIMBuddy.GetUserInfoRes> callback) {
            HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_GET_USER_INFO, request, callback);
        }

        /**
         * The chat message ack (PacketBuddy.chatMsgAck).
         */
        public void sendPacketAsync(PacketBase.BuddyRequestPacket packet, ResultCallback<PacketBase.BuddyResponsePacket> callback) {
            HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_CHAT_MSG_ACK, packet, callback);
        }

        /**
         * Message deletion (PacketBuddy.deleteMsgReq); the PacketCallback gets the raw answer.
         */
        public void sendPacket(PacketBase.BuddyRequestPacket packet, final PacketCallback callback) {
            ResultCallback<PacketBase.BuddyResponsePacket> resultCallback = null;
            if (callback != null) {
                resultCallback = new ResultCallback<PacketBase.BuddyResponsePacket>() {
                    @Override
                    public void onSuccess(PacketBase.BuddyResponsePacket data) {
                        callback.onResult(data);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        callback.onError(code == null ? -1 : code, message);
                    }
                };
            }
            HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_DELETE_MSG, packet, resultCallback);
        }

        /**
         * A chat message sent to a buddy (PacketBuddy.chatMsgSndReq).
         */
        public void sendPacket(PacketBase.BuddyRequestPacket packet, ResultCallback<PacketBase.BuddyResponsePacket> callback) {
            HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_CHAT_MSG_SND, packet, callback);
        }
    }

    public static class RequestChannel {
        /**
         * Buddy chat history (PacketBuddy.historyReq).
         */
        public void sendPacket(PacketBase.BuddyRequestPacket packet, ResultCallback<PacketBase.BuddyResponsePacket> callback) {
            HJActionSessionManager.getInstance().sendRequest(BUDDY_SERVICE_ID, CMD_CHAT_HISTORY, packet, callback);
        }

        /**
         * Where and with which token a chat file is uploaded; the answer Packet carries
         * PacketBuddy.uploadInfoRes.
         */
        public void requestUpload(ResponseCallback<PacketBase.Packet> callback) {
            PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
            build.setBuddyRequest(PacketBase.BuddyRequest.newBuilder()
                    .setExtension(PacketBuddy.uploadInfoReq, PacketBuddy.UploadInfoReq.newBuilder().build()));
            HttpHelper.sendPacketRequest(BUDDY_SERVICE_ID, CMD_UPLOAD_INFO, build.build(), callback);
        }

        /**
         * The download url of a chat file by its key; the answer carries PacketBuddy.downloadInfoRes.
         */
        public void requestDownload(String key, ResponseCallback<PacketBase.Packet> callback) {
            PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
            build.setBuddyRequest(PacketBase.BuddyRequest.newBuilder()
                    .setExtension(PacketBuddy.downloadInfoReq, PacketBuddy.DownloadInfoReq.newBuilder().setKey(key).build()));
            HttpHelper.sendPacketRequest(BUDDY_SERVICE_ID, CMD_DOWNLOAD_INFO, build.build(), callback);
        }

        /**
         * The group chat's upload info; the answer carries PacketTGroup.uploadInfoRes.
         */
        public void requestTgroupUpload(ResponseCallback<PacketBase.Packet> callback) {
            PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
            build.setTgroupRequest(PacketBase.TGroupRequest.newBuilder()
                    .setExtension(PacketTGroup.uploadInfoReq, PacketTGroup.UploadInfoReq.newBuilder().build()));
            HttpHelper.sendPacketRequest(TGROUP_SERVICE_ID, CMD_GROUP_UPLOAD_INFO, build.build(), callback);
        }

        /**
         * The group chat's download url by key; the answer carries PacketTGroup.downloadInfoRes.
         */
        public void requestTgroupDownload(String key, ResponseCallback<PacketBase.Packet> callback) {
            PacketBase.Packet.Builder build = PacketBase.Packet.newBuilder();
            build.setTgroupRequest(PacketBase.TGroupRequest.newBuilder()
                    .setExtension(PacketTGroup.downloadInfoReq, PacketTGroup.DownloadInfoReq.newBuilder().setKey(key).build()));
            HttpHelper.sendPacketRequest(TGROUP_SERVICE_ID, CMD_GROUP_DOWNLOAD_INFO, build.build(), callback);
        }
    }

    /**
     * Group packets carried in an IdPacket whose id is the group: history (groupHistoryReq), a
     * sent message (groupMsgSndReq) or a message list (SUB_CMD_MESSAGE_LIST). The tgroup service
     * answers only TGroupMessages, so the IdPacket rides in one and its ResponsePacket comes back
     * in the reply.
     */
    public static class GroupChannel {
        private final int command;

        GroupChannel(int command) {
            this.command = command;
        }

        public void sendGroupRequest(PacketBase.IdPacket packet, ResultCallback<PacketBase.ResponsePacket> callback) {
            send(packet, callback);
        }

        public void sendGroupPacket(PacketBase.IdPacket packet, ResultCallback<PacketBase.ResponsePacket> callback) {
            send(packet, callback);
        }

        private void send(PacketBase.IdPacket packet, final ResultCallback<PacketBase.ResponsePacket> callback) {
            ResultCallback<CCNativeTGroupBase.TGroupMessage> answer = callback == null ? null
                    : new ResultCallback<CCNativeTGroupBase.TGroupMessage>() {
                @Override
                public void onSuccess(CCNativeTGroupBase.TGroupMessage reply) {
                    if (reply != null && reply.hasExtension(GroupPackets.jsonReply)) {
                        // refused: the server's code and message
                        callback.onFailure(reply.getExtension(GroupPackets.jsonReply).getRetCode(),
                                reply.getExtension(GroupPackets.jsonReply).getMessage());
                        return;
                    }
                    if (reply == null || !reply.hasExtension(PacketTGroup.responsePacket)) {
                        callback.onFailure(-1, "no answer");
                        return;
                    }
                    callback.onSuccess(reply.getExtension(PacketTGroup.responsePacket));
                }

                @Override
                public void onFailure(Integer code, String message) {
                    callback.onFailure(code, message);
                }
            };
            HJActionSessionManager.getInstance().sendGroupRequest(TGROUP_SERVICE_ID, command, PacketTGroup.idPacket,
                    packet, packet.getMsgId(), answer);
        }
    }
}
