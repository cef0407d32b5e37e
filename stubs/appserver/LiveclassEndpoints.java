// Part of the app's server stand-in (AppServer): the live class part's endpoints. On the chat server, the IM kit's
// group packets (ChatWire.GROUP): a member opening a group gets the group (from "groups"), the member's own name and
// role in it (2 owner, 0 member) and the state of the group's class (1 while one of its "liveClasses" has status 1).
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LiveclassEndpoints implements Endpoints {

    /** Open results: the group does not exist; the user is not one of its members. */
    static final int NO_GROUP = 1;
    static final int NOT_MEMBER = 2;

    private Records records;

    @Override
    public void register(AppServer server) {
        records = server.records();
    }

    @Override
    public void register(ChatServer chat) {
        chat.on(ChatWire.GROUP, ChatWire.GROUP_OPEN, (from, packet) -> {
            JsonObject group = records.find("groups", "id", packet.tag);
            JsonObject user = records.find("users", "user_id", from.userId());
            int result = group == null ? NO_GROUP : isMember(group, from.userId()) ? 0 : NOT_MEMBER;
            from.send(new ChatWire.Packet(packet.tag, ChatWire.GROUP, ChatWire.GROUP_OPEN, result, fields(out -> {
                out.writeUTF(result == NO_GROUP ? "no such group" : result == NOT_MEMBER ? "not a member" : "");
                if (result == 0) {
                    out.writeInt(0);
                    out.writeInt(0);
                    out.writeInt(0);
                    out.writeLong(from.userId());
                    out.writeUTF(user.get("user_name").getAsString());
                    out.writeUTF(user.get("nick_name").getAsString());
                    out.writeInt(group.get("ownerId").getAsLong() == from.userId() ? 2 : 0);
                    out.writeInt(liveNow(packet.tag) ? 1 : 0);
                }
            })));
        });
        chat.on(ChatWire.GROUP, ChatWire.GROUP_CLOSE, (from, packet) -> {
        });
    }

    /** The fields alone, as a packet's body. */
    private static byte[] fields(ChatWire.Fields fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        fields.write(new DataOutputStream(body));
        return body.toByteArray();
    }

    private static boolean isMember(JsonObject group, long userId) {
        for (JsonElement member : group.getAsJsonArray("memberIds")) {
            if (member.getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    private boolean liveNow(int groupId) {
        for (JsonObject live : records.where("liveClasses", "groupId", groupId)) {
            if (live.get("status").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }
}
