// Part of the app's server stand-in (AppServer): the message part's chat packets on the chat server. Buddy chat (service
// 3): a message sent to another user (command 367, a BuddyRequestPacket with chatMsgSndReq) is kept in "buddyMessages"
// under the next server message id, answered with 368 (chatMsgSndRes: result 1 and that id; 2 when the receiver is no
// user) and pushed to the receiver's connections as 375 (a BuddyNotifyPacket with chatMsgSndNtf). The receiver's ack
// (363, chatMsgAck, unanswered) marks that message read.
package appserver;

import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;

public final class MessageEndpoints implements Endpoints {

    static final int BUDDY = 3;
    static final int CHAT_MSG_ACK = 363;
    static final int CHAT_MSG_SND = 367;
    static final int CHAT_MSG_SND_RES = 368;
    static final int CHAT_MSG_NTF = 375;

    /** chatMsgSndRes results: sent; the receiver is no user. */
    static final int SENT = 1;
    static final int NO_RECEIVER = 2;

    private static final ExtensionRegistryLite EXTENSIONS = ExtensionRegistryLite.newInstance();

    static {
        PacketBuddy.registerAllExtensions(EXTENSIONS);
    }

    private Records records;

    @Override
    public void register(AppServer server) {
        records = server.records();
    }

    @Override
    public void register(ChatServer chat) {
        chat.on(BUDDY, CHAT_MSG_ACK, (from, packet) -> read(from, PacketBase.BuddyRequestPacket.parseFrom(packet.body,
                EXTENSIONS).getExtension(PacketBuddy.chatMsgAck)));
        chat.on(BUDDY, CHAT_MSG_SND, (from, packet) -> {
            PacketBuddy.ChatMsgSndReq request = PacketBase.BuddyRequestPacket.parseFrom(packet.body, EXTENSIONS)
                    .getExtension(PacketBuddy.chatMsgSndReq);
            boolean known = records.find("users", "user_id", (long) request.getToId()) != null;
            int serverMsgId = 0;
            if (known) {
                JsonObject message = new JsonObject();
                message.addProperty("fromId", from.userId());
                message.addProperty("toId", request.getToId());
                message.addProperty("msgType", request.getMsgType());
                message.addProperty("content", request.getContent());
                message.addProperty("sendTime", System.currentTimeMillis());
                serverMsgId = records.add("buddyMessages", message).get("id").getAsInt();
            }
            from.send(packet(CHAT_MSG_SND_RES, PacketBase.BuddyResponsePacket.newBuilder()
                    .setExtension(PacketBuddy.chatMsgSndRes, PacketBuddy.ChatMsgSndRes.newBuilder()
                            .setResult(known ? SENT : NO_RECEIVER).setServerMsgId(serverMsgId).build()).build()));
            if (known) {
                chat.sendTo(request.getToId(), packet(CHAT_MSG_NTF, PacketBase.BuddyNotifyPacket.newBuilder()
                        .setExtension(PacketBuddy.chatMsgSndNtf, PacketBuddy.ChatMsgSndNtf.newBuilder()
                                .setMsgType(request.getMsgType()).setFromId((int) from.userId())
                                .setToId(request.getToId()).setContent(request.getContent())
                                .setServerMsgId(serverMsgId).build()).build()));
            }
        });
    }

    private void read(ChatServer.Session from, PacketBuddy.ChatMsgAck ack) {
        JsonObject message = records.find("buddyMessages", "id", ack.getServerMsgId());
        if (message != null && message.get("toId").getAsLong() == from.userId()) {
            message.addProperty("read", true);
        }
    }

    private static ChatWire.Packet packet(int subCmd, MessageLite body) {
        return new ChatWire.Packet(0, BUDDY, subCmd, 0, body.toByteArray());
    }
}
