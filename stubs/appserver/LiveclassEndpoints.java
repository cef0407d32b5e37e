// Part of the app's server stand-in (AppServer): the live class part's endpoints. On the chat server, the IM kit's
// group packets (ChatWire.GROUP): a member opening a group gets the group (from "groups": its type, modality and open
// type), the member's own name and
// role in it (2 owner, 0 member; one who is not a member looks at a group whose class is live as a visitor, 6, kept
// under "groupVisitors" while he looks, whom the class's quiz and chat pushes reach, who chats in its room and watches its media), the state of the group's class (1 while one of its "liveClasses" has status 1),
// the power flags of the member's role (the group's "powers"), its powers over other members ("powers2D") and who
// presents the class's content and who sells in it; one on the group's "blackList" is refused (32813, with the reason).
// The tgroup service (12), section below: the group requests (36967, one JSON action each: the group itself, entering and leaving the
// room, its viewers, membership, class state, starting (the
// teacher lectures it under the title he gives, its start pushed to the members) and stopping the class (its stop pushed too), applying to join, the member index), the group chat (37023: a member's
// message is kept under "groupMessages" and pushed to the other members and visitors as 37029; 37021 its history; 37019 messages
// by id) and the read acks (37017, kept under "groupMessageAcks").
// On the web host, a user reported from a person card (kept under "userReports" with the reporter), the props to
// reward a class with ("rewardProps") and a class's share info (its "share").
// The hand-up and mic queue of a class (36865 to 36879, section below): raising and lowering a hand, taking and
// leaving the mic, the teacher inviting someone onto it (the invitation pushed to him, his answer a group request) or
// taking someone off it, and both lists as the app's list objects read them; a hand
// raised or lowered is pushed to the class's other members (hand-up / hand-down notify, as the group chat's pushes),
// the mic list that a member joins or leaves, or that the teacher takes him off, to all members (mic-up / mic-down /
// other's mic-down notify); the room's speak list (36945) names who is on the mic, and its changes (one taking or
// leaving the mic) are pushed to the class as speak-list notifies.
// Flowers a member presents to another in the class (36965, kept under "flowersPresented"); the user service's count of
// the flowers a user has to give (5/25, answered 26): the user's "flowerStocks" count less those presented. The group's open answer
// names the class on now: its lecturer and its id and title, and the member's invitation to video.
// The room's media address (37031): the media stand-in on this machine and the group's channel, as media info JSON.
// The whiteboard's element requests and the teacher's whiteboard console: LiveclassWhiteboard.
package appserver;

import app.core.FlowerCountPacket;
import app.core.FlowerPacket;
import app.core.GroupConstants;
import app.core.GroupPackets;
import app.core.TGroupHandProto;
import app.core.TGroupMicProto;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LiveclassEndpoints implements Endpoints {

    /** Open results: the group does not exist; the user is not one of its members. */
    static final int NO_GROUP = 1;
    static final int NOT_MEMBER = 2;
    /** Open result: the user is on the group's black list. */
    static final int BLACKLISTED = 32813;
    /** The identity of a visitor in the group: none of its members' (0 to 4), one who has to join to take part. */
    static final int VISITOR = 6;

    /** Group request results besides NO_GROUP and NOT_MEMBER: only the group's owner may; no such action. */
    static final int NOT_OWNER = 3;
    static final int NO_ACTION = 4;
    static final int ALREADY_MEMBER = 5;

    static final int TGROUP = 12;
    static final int GROUP_REQUEST = 36967;
    static final int MESSAGE_ACK = 37017;
    static final int MESSAGE_LIST = 37019;
    static final int HISTORY = 37021;
    static final int MESSAGE_SEND = 37023;
    static final int MESSAGE_PUSH = 37029;
    static final int HAND_LIST = 36865;
    static final int HAND_UP = 36867;
    static final int HAND_DOWN = 36869;
    static final int MIC_LIST = 36871;
    static final int MIC_UP = 36873;
    static final int MIC_DOWN = 36875;
    static final int MIC_ADD_OTHER = 36877;
    static final int MIC_DEL_OTHER = 36879;
    static final int MEDIA_ADDRESS = 37031;
    static final int SPEAK_LIST = 36945;
    static final int FLOWER_PRESENT = 36965;
    static final int USER = 5;
    static final int FLOWER_COUNT = 25;

    private Records records;
    private ChatServer chat;
    /** The members in each group's room (entered or opened, and not left or closed). */
    private final Map<Integer, Set<Long>> inRoom = new ConcurrentHashMap<>();
    /** Each group's raised hands in the order raised (uid to the mic state asked for), and who is on its mic. */
    private final Map<Integer, Map<Long, Integer>> hands = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Long>> onMic = new ConcurrentHashMap<>();
    private final ExtensionRegistryLite extensions = ExtensionRegistryLite.newInstance();

    @Override
    public void register(AppServer server) {
        records = server.records();
        // the props a live class's viewer may reward with (seeded "rewardProps"), as PropsDataVo reads them
        server.route("GET", "web.api.example/trade/v1.1/reward/query_props_list", request -> {
            JsonObject data = new JsonObject();
            data.add("propsList", Records.array(records.all("rewardProps")));
            return Reply.ok(data);
        });
        server.route("POST", "web.api.example/im/v1.1/report/user_report", request -> {
            String token = request.header("access_token");
            JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
            JsonObject report = request.jsonObject();
            if (issued == null || records.find("users", "user_id", report.get("reportedUserId").getAsLong()) == null) {
                return Reply.fail(-40402, "no such user");
            }
            report.addProperty("userId", issued.get("user_id").getAsLong());
            return Reply.ok(records.add("userReports", report));
        });
        // a live class's share info (ShareApi.createShareGroup: the class's id as the video, its group as GroupID;
        // the router type "Share" ends the path): its seeded "share", in the code/message/data form of ShareGroupModel
        server.route("GET", "web.api.example/content/v1/video/{liveId}/Share", request -> {
            JsonObject live = records.find("liveClasses", "id", request.pathParam("liveId"));
            boolean found = live != null && live.has("share")
                    && live.get("groupId").getAsString().equals(request.param("GroupID", ""));
            return found ? Reply.coded(0, "", live.get("share")) : Reply.coded(-1, "no such live class in the group", null);
        });
    }

    @Override
    public void register(ChatServer chat) {
        this.chat = chat;
        chat.on(ChatWire.GROUP, ChatWire.GROUP_OPEN, (from, packet) -> {
            JsonObject group = records.find("groups", "id", packet.tag);
            JsonObject user = records.find("users", "user_id", from.userId());
            JsonObject black = blackListed(group, from.userId());
            // one who is not a member looks at a group whose class is live now as its visitor (the role "visitor"),
            // unless the group is open to its members only (open type 1, which sends its visitors out of the room)
            boolean visitor = group != null && !isMember(group, from.userId()) && liveNow(packet.tag) && number(group, "openType") != 1;
            int result = group == null ? NO_GROUP : black != null ? BLACKLISTED : isMember(group, from.userId()) || visitor ? 0 : NOT_MEMBER;
            from.send(new ChatWire.Packet(packet.tag, ChatWire.GROUP, ChatWire.GROUP_OPEN, result, fields(out -> {
                out.writeUTF(result == NO_GROUP ? "no such group" : result == NOT_MEMBER ? "not a member"
                        : black != null ? black.get("reason").getAsString() : "");
                if (result == 0) {
                    // the member opened the group's room: among its viewers until it closes the group
                    inRoom.computeIfAbsent(packet.tag, id -> ConcurrentHashMap.newKeySet()).add(from.userId());
                    if (visitor && !visiting(packet.tag, from.userId())) {
                        // kept while he looks, so that the class's quiz pushes reach him as they reach its members
                        JsonObject looking = new JsonObject();
                        looking.addProperty("visitor", packet.tag + "/" + from.userId());
                        looking.addProperty("groupId", packet.tag);
                        looking.addProperty("userId", from.userId());
                        records.add("groupVisitors", looking);
                    }
                    // the group's type, modality (2: a chat group with its live room) and open type
                    out.writeInt(number(group, "type"));
                    out.writeInt(number(group, "modality"));
                    out.writeInt(number(group, "openType"));
                    out.writeLong(from.userId());
                    out.writeUTF(user.get("user_name").getAsString());
                    out.writeUTF(user.get("nick_name").getAsString());
                    out.writeInt(visitor ? VISITOR : GroupManageEndpoints.identity(group, from.userId()));
                    out.writeInt(liveNow(packet.tag) ? 1 : 0);
                    // the power flags of the member's role in the group (its "powers": "owner" or "member")
                    String role = group.get("ownerId").getAsLong() == from.userId() ? "owner" : visitor ? "visitor" : "member";
                    JsonArray powers = group.has("powers") ? group.getAsJsonObject("powers").getAsJsonArray(role) : null;
                    out.writeInt(powers == null ? 0 : powers.size());
                    for (int i = 0; powers != null && i < powers.size(); i++) {
                        out.writeInt(powers.get(i).getAsInt());
                    }
                    // the role's powers over other members (its "powers2D": [flag, the actor's identity, the identity
                    // acted on] each, such as the owner removing a member: [10, 2, 0])
                    JsonArray twoWay = group.has("powers2D") ? group.getAsJsonObject("powers2D").getAsJsonArray(role) : null;
                    out.writeInt(twoWay == null ? 0 : twoWay.size());
                    for (int i = 0; twoWay != null && i < twoWay.size(); i++) {
                        for (JsonElement value : twoWay.get(i).getAsJsonArray()) {
                            out.writeInt(value.getAsInt());
                        }
                    }
                    // who presents each kind of the class's content (ActivityInfoUserIds: whiteboard, PPT, video,
                    // video play, relay, desktop, answer card; 0 for none), then the live seller (the group's
                    // "liveSeller", 0 for none)
                    for (int presenter : presenters(group)) {
                        out.writeInt(presenter);
                    }
                    out.writeLong(group.has("liveSeller") ? group.get("liveSeller").getAsLong() : 0);
                    // the class on now: its lecturer (0 for none; then id, account and name) and what it gives (its id
                    // as the content id, its title)
                    JsonObject live = liveClass(packet.tag);
                    JsonObject lecturer = live == null ? null : records.find("users", "user_id", live.get("teacherId").getAsLong());
                    out.writeInt(lecturer == null ? 0 : lecturer.get("user_id").getAsInt());
                    if (lecturer != null) {
                        out.writeUTF(lecturer.get("user_name").getAsString());
                        out.writeUTF(lecturer.get("nick_name").getAsString());
                        out.writeUTF(live.get("id").getAsString());
                        out.writeUTF(live.get("title").getAsString());
                    }
                    // the member's invitation to video not answered yet (LiveVideoEndpoints' "videoInvites"): who sent
                    // it (0 for none; then the inviter's account, name and role)
                    JsonObject invite = records.find("videoInvites", "member", packet.tag + "/" + from.userId());
                    JsonObject inviter = invite == null ? null : records.find("users", "user_id", invite.get("inviterId").getAsLong());
                    out.writeLong(inviter == null ? 0 : inviter.get("user_id").getAsLong());
                    if (inviter != null) {
                        out.writeUTF(inviter.get("user_name").getAsString());
                        out.writeUTF(inviter.get("nick_name").getAsString());
                        out.writeInt(GroupManageEndpoints.identity(group, inviter.get("user_id").getAsLong()));
                    }
                    // whether the member's role may rate the class (the group's "ratingRoles": "owner", "member")
                    out.writeBoolean(group.has("ratingRoles") && group.getAsJsonArray("ratingRoles").contains(new JsonPrimitive(role)));
                    // the group's last message (0 for none), up to which the member's app fills its chat
                    int lastMessage = 0;
                    for (JsonObject message : records.where("groupMessages", "groupId", packet.tag)) {
                        lastMessage = Math.max(lastMessage, message.get("id").getAsInt());
                    }
                    out.writeInt(lastMessage);
                }
            })));
        });
        chat.on(ChatWire.GROUP, ChatWire.GROUP_CLOSE, (from, packet) -> {
            inRoom.computeIfAbsent(packet.tag, id -> ConcurrentHashMap.newKeySet()).remove(from.userId());
            records.remove("groupVisitors", "visitor", packet.tag + "/" + from.userId());
        });
        registerTGroup(chat);
        registerMicQueue(chat);
        registerFlowers(chat);
        LiveclassWhiteboard.register(chat, records);
        // the room's media address (the request's flags: the group): this machine's media stand-in, the group's
        // channel (named by the group's id, keyed by its engine's app id) and its voice and video settings
        chat.on(TGROUP, MEDIA_ADDRESS, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            JsonObject group = records.find("groups", "id", request.getFlags());
            CCNativeTGroupMedia.AddressReply.Builder reply = CCNativeTGroupMedia.AddressReply.newBuilder();
            // the class's visitors ("groupVisitors") watch its media as its members do
            if (group == null || !visiting(request.getFlags(), from.userId()) && !isMember(group, from.userId())) {
                reply.setRetCode(group == null ? NO_GROUP : NOT_MEMBER);
            } else {
                byte[] ip = java.net.InetAddress.getLoopbackAddress().getAddress();
                JsonObject address = new JsonObject();
                // the IPv4 address with its first byte lowest, as the app reads it
                address.addProperty("ip", (ip[0] & 0xFF) | (ip[1] & 0xFF) << 8 | (ip[2] & 0xFF) << 16 | (long) (ip[3] & 0xFF) << 24);
                address.addProperty("port", chat.port());
                address.addProperty("mediachannel", request.getFlags());
                address.addProperty("channelkey", group.has("engineAppId") ? group.get("engineAppId").getAsString() : "");
                address.addProperty("channelname", "group-" + request.getFlags());
                JsonObject video = new JsonObject();
                video.addProperty("bit_rate", 500);
                video.addProperty("frame_rate", 15);
                video.addProperty("resolution_x", 640);
                video.addProperty("resolution_y", 480);
                JsonObject voice = new JsonObject();
                voice.addProperty("fidelity", 1);
                JsonObject info = new JsonObject();
                info.add("media_addr", address);
                info.add("voice_para", voice);
                info.add("video_para", video);
                info.add("desktop_para", video);
                info.add("video_para_m", video);
                reply.setJson(info.toString());
            }
            answer(from, packet, request.getSn(), CCNativeTGroupMedia.addressReply, reply.build());
        });
    }

    // ---- the tgroup service (12) ----

    private void registerTGroup(ChatServer chat) {
        GroupPackets.registerAllExtensions(extensions);
        PacketTGroup.registerAllExtensions(extensions);
        CCNativeTGroupMedia.registerAllExtensions(extensions);
        chat.on(TGROUP, GROUP_REQUEST, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            JsonObject args = JsonParser.parseString(request.getExtension(GroupPackets.jsonRequest).getJson()).getAsJsonObject();
            GroupPackets.JsonReply.Builder reply = GroupPackets.JsonReply.newBuilder();
            // the group part's actions (categories, a member's card) and the message part's (groups, members) first
            JsonElement result = GroupEndpoints.groupAction(records, args);
            if (result == null) {
                result = MessageEndpoints.groupAction(records, args);
            }
            if (result != null) {
                reply.setJson(result.toString());
            } else {
                groupRequest(from.userId(), args.get("action").getAsString(), args.get("groupId").getAsInt(), args, reply);
            }
            answer(from, packet, request.getSn(), GroupPackets.jsonReply, reply.build());
            if (result == null && args.get("action").getAsString().equals("startLive") && reply.getRetCode() == 0) {
                liveStarted(args.get("groupId").getAsInt());
            } else if (result == null && args.get("action").getAsString().equals("stopLive") && reply.getRetCode() == 0) {
                toMembers(args.get("groupId").getAsInt(), ChatWire.GROUP_LIVE_STOP, new byte[0]);
            } else if (result == null && args.get("action").getAsString().equals("micInviteReply") && reply.getRetCode() == 0
                    && args.get("replyType").getAsInt() == 1) {
                // the member who accepted the teacher's invitation is on the mic, as one who takes it
                micUp(chat, args.get("groupId").getAsInt(), from.userId());
            }
        });
        chat.on(TGROUP, MESSAGE_SEND, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            PacketBase.IdPacket sent = request.getExtension(PacketTGroup.idPacket);
            int groupId = sent.getMsgId();
            // the class's visitors ("groupVisitors") chat in its room as its members do
            int refused = visiting(groupId, from.userId()) ? 0 : refusal(groupId, from.userId());
            if (refused != 0) {
                answer(from, packet, request.getSn(), GroupPackets.jsonReply, GroupPackets.JsonReply.newBuilder()
                        .setRetCode(refused).setMessage(refused == NO_GROUP ? "no such group" : "not a member").build());
                return;
            }
            PacketTGroup.GroupMsgSndReq message = sent.getExtension(PacketTGroup.groupMsgSndReq);
            JsonObject kept = new JsonObject();
            kept.addProperty("groupId", groupId);
            kept.addProperty("fromId", from.userId());
            kept.addProperty("msgType", message.getMsgType());
            kept.addProperty("content", message.getContent());
            kept.addProperty("sendTime", (int) (System.currentTimeMillis() / 1000));
            int serverMsgId = records.add("groupMessages", kept).get("id").getAsInt();
            answer(from, packet, request.getSn(), PacketTGroup.responsePacket, PacketBase.ResponsePacket.newBuilder()
                    .setExtension(PacketTGroup.groupMsgSndRes, PacketTGroup.GroupMsgSndRes.newBuilder()
                            .setServerMsgId(serverMsgId).build()).build());
            push(chat, records, groupId, from.userId(), true, PacketBase.NotifyPacket.newBuilder()
                    .setExtension(PacketTGroup.groupMsgNtf, PacketTGroup.GroupMsgNtf.newBuilder().setNtfType(0)
                            .setMsgType(message.getMsgType()).setFromId((int) from.userId())
                            .setContent(message.getContent()).setServerMsgId(serverMsgId).build()));
        });
        chat.on(TGROUP, HISTORY, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            PacketBase.IdPacket asked = request.getExtension(PacketTGroup.idPacket);
            PacketTGroup.GroupHistoryReq range = asked.getExtension(PacketTGroup.groupHistoryReq);
            // the messages whose ids lie from the range's end up to its start (a slip's "start_end"), newest first, at
            // most the count asked for; the range's end is answered as the history's end
            List<JsonObject> found = new ArrayList<>();
            if (refusal(asked.getMsgId(), from.userId()) == 0) {
                for (JsonObject message : records.where("groupMessages", "groupId", asked.getMsgId())) {
                    int id = message.get("id").getAsInt();
                    if (id >= range.getEndMsgId() && id <= range.getStartMsgId()) {
                        found.add(0, message);
                    }
                }
            }
            found = found.subList(0, Math.min(range.getCount(), found.size()));
            PacketTGroup.GroupHistoryRes.Builder history = PacketTGroup.GroupHistoryRes.newBuilder();
            for (JsonObject message : found) {
                history.addItems(PacketTGroup.GroupHistoryRes.Item.newBuilder().setMsgType(message.get("msgType").getAsInt())
                        .setFromId(message.get("fromId").getAsInt()).setContent(message.get("content").getAsString())
                        .setServerMsgId(message.get("id").getAsInt()));
            }
            history.setEndMsgId(range.getEndMsgId());
            answer(from, packet, request.getSn(), PacketTGroup.responsePacket, PacketBase.ResponsePacket.newBuilder()
                    .setExtension(PacketTGroup.groupHistoryRes, history.build()).build());
        });
        chat.on(TGROUP, MESSAGE_LIST, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            PacketTGroup.MessageListRequest asked = request.getExtension(PacketTGroup.idPacket)
                    .getExtension(PacketTGroup.SUB_CMD_MESSAGE_LIST);
            PacketTGroup.MessageListResponse.Builder list = PacketTGroup.MessageListResponse.newBuilder();
            for (int id : asked.getMessageIdsList()) {
                JsonObject message = records.find("groupMessages", "id", id);
                if (message != null && refusal(message.get("groupId").getAsInt(), from.userId()) == 0) {
                    list.addItems(PacketTGroup.MessageListResponse.Item.newBuilder().setGroupId(message.get("groupId").getAsInt())
                            .setMessageInfo(PacketTGroup.MessageListResponse.Item.MessageInfo.newBuilder().setMessageId(id)
                                    .setSenderId(message.get("fromId").getAsInt()).setContent(message.get("content").getAsString())
                                    .setSendTime(message.get("sendTime").getAsInt())));
                }
            }
            list.setCount(list.getItemsCount());
            answer(from, packet, request.getSn(), PacketTGroup.responsePacket, PacketBase.ResponsePacket.newBuilder()
                    .setExtension(PacketTGroup.messageListResponse, list.build()).build());
        });
        chat.on(TGROUP, MESSAGE_ACK, (from, packet) -> {
            // the packet protocol (flags 1): a Packet whose header's sn the answer carries back
            PacketBase.Packet request = PacketBase.Packet.parseFrom(packet.body, extensions);
            PacketTGroup.GroupMessageAckRequest ack = request.getTgroupRequest().getExtension(PacketTGroup.groupMessageAckRequest);
            JsonObject read = null;
            for (JsonObject kept : records.where("groupMessageAcks", "userId", from.userId())) {
                if (kept.get("groupId").getAsInt() == ack.getGroupId()) {
                    read = kept;
                }
            }
            if (read == null) {
                read = new JsonObject();
                read.addProperty("userId", from.userId());
                read.addProperty("groupId", ack.getGroupId());
                read.addProperty("serverMsgId", 0);
                records.add("groupMessageAcks", read);
            }
            // an ack never moves the read mark back
            read.addProperty("serverMsgId", Math.max(read.get("serverMsgId").getAsInt(), ack.getServerMsgId()));
            from.send(new ChatWire.Packet(packet.tag, TGROUP, MESSAGE_ACK + 1, 1, PacketBase.Packet.newBuilder()
                    .setHeader(request.getHeader()).setTgroupResponse(PacketBase.TGroupResponse.getDefaultInstance())
                    .build().toByteArray()));
        });
    }

    // ---- flowers: a member of the class presents flowers to another member (the group is the request's flags) ----

    private void registerFlowers(ChatServer chat) {
        FlowerPacket.registerAllExtensions(extensions);
        chat.on(TGROUP, FLOWER_PRESENT, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            FlowerPacket.FlowerPresentRequest present = request.getExtension(FlowerPacket.presentRequestExtension);
            JsonObject group = records.find("groups", "id", request.getFlags());
            boolean refused = group == null || !isMember(group, from.userId()) || !isMember(group, present.getUserId())
                    || present.getUserId() == from.userId() || present.getCount() <= 0;
            if (!refused) {
                JsonObject flowers = new JsonObject();
                flowers.addProperty("groupId", request.getFlags());
                flowers.addProperty("userId", from.userId());
                flowers.addProperty("toUserId", present.getUserId());
                flowers.addProperty("count", present.getCount());
                records.add("flowersPresented", flowers);
            }
            answer(from, packet, request.getSn(), FlowerPacket.presentResponseExtension,
                    FlowerPacket.FlowerPresentResponse.newBuilder().setRetCode(refused ? NOT_MEMBER : 0).build());
        });
        chat.on(USER, FLOWER_COUNT, (from, packet) -> {
            JsonObject stock = records.find("flowerStocks", "userId", from.userId());
            int count = stock == null ? 0 : stock.get("count").getAsInt();
            for (JsonObject presented : records.where("flowersPresented", "userId", from.userId())) {
                count -= presented.get("count").getAsInt();
            }
            from.send(new ChatWire.Packet(0, USER, FLOWER_COUNT + 1, 0,
                    FlowerCountPacket.FlowerCountResponse.newBuilder().setCount(count).build().toByteArray()));
        });
    }

    // ---- the hand-up and mic queue: the group is the request's flags; each answer carries the request's result ----

    private void registerMicQueue(ChatServer chat) {
        TGroupHandProto.registerAllExtensions(extensions);
        TGroupMicProto.registerAllExtensions(extensions);
        chat.on(TGROUP, HAND_LIST, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            JsonObject list = new JsonObject();
            JsonArray users = new JsonArray();
            JsonArray handups = new JsonArray();
            for (Map.Entry<Long, Integer> hand : handsOf(request.getFlags()).entrySet()) {
                users.add(user(hand.getKey()));
                JsonObject handup = new JsonObject();
                handup.addProperty("uid", hand.getKey());
                handup.addProperty("micstate", hand.getValue());
                handups.add(handup);
            }
            list.add("users", users);
            list.add("handups", handups);
            answer(from, packet, request.getSn(), TGroupHandProto.handListResponse,
                    TGroupHandProto.HandListResponse.newBuilder().setData(list.toString()).build());
        });
        chat.on(TGROUP, HAND_UP, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int refused = refusal(request.getFlags(), from.userId());
            int micState = request.getExtension(TGroupHandProto.handStatusRequest).getStatus();
            if (refused == 0) {
                handsOf(request.getFlags()).put(from.userId(), micState);
            }
            answer(from, packet, request.getSn(), TGroupHandProto.handStatusResponse,
                    TGroupHandProto.HandStatusResponse.newBuilder().setRetCode(refused).build());
            if (refused == 0) {
                JsonObject raised = handNotice(from.userId());
                raised.addProperty("micstate", micState);
                pushToOthers(chat, request.getFlags(), from.userId(), PacketBase.NotifyPacket.newBuilder().setExtension(
                        TGroupHandProto.handUpNotify, TGroupHandProto.HandUpNotify.newBuilder().setData(raised.toString()).build()));
            }
        });
        chat.on(TGROUP, HAND_DOWN, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            if (handsOf(request.getFlags()).remove(from.userId()) != null) {
                pushToOthers(chat, request.getFlags(), from.userId(), PacketBase.NotifyPacket.newBuilder().setExtension(TGroupHandProto.handDownNotify,
                        TGroupHandProto.HandDownNotify.newBuilder().setData(handNotice(from.userId()).toString()).build()));
            }
            answer(from, packet, request.getSn(), TGroupHandProto.handUpStateResponse,
                    TGroupHandProto.HandUpStateResponse.newBuilder().setState(0).build());
        });
        chat.on(TGROUP, MIC_LIST, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            answer(from, packet, request.getSn(), TGroupMicProto.micListResponse,
                    TGroupMicProto.MicListResponse.newBuilder().setData(micList(request.getFlags())).build());
        });
        chat.on(TGROUP, SPEAK_LIST, (from, packet) -> {
            // the room's speak list, which the app asks on entering the class's media channel: who is on the mic, with
            // the mic's speak type (1), as SpeakListVo reads it
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            JsonArray speakers = new JsonArray();
            for (long userId : micOf(request.getFlags())) {
                JsonObject speaker = new JsonObject();
                speaker.addProperty("userId", userId);
                speaker.addProperty("speakType", 1);
                speakers.add(speaker);
            }
            JsonObject list = new JsonObject();
            list.add("speakListItemVoList", speakers);
            answer(from, packet, request.getSn(), CCNativeTGroupMedia.speakListResponse,
                    CCNativeTGroupMedia.SpeakListResponse.newBuilder().setContent(list.toString()).build());
        });
        chat.on(TGROUP, MIC_UP, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int refused = refusal(request.getFlags(), from.userId());
            if (refused == 0) {
                // taking the mic lowers the hand
                handsOf(request.getFlags()).remove(from.userId());
                micOf(request.getFlags()).add(from.userId());
            }
            answer(from, packet, request.getSn(), TGroupMicProto.micStateResponse,
                    TGroupMicProto.MicStateResponse.newBuilder().setState(refused).build());
            if (refused == 0) {
                micUp(chat, request.getFlags(), from.userId());
            }
        });
        chat.on(TGROUP, MIC_DOWN, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            boolean left = micOf(request.getFlags()).remove(from.userId());
            answer(from, packet, request.getSn(), TGroupMicProto.micCountResponse,
                    TGroupMicProto.MicCountResponse.newBuilder().setCount(0).build());
            if (left) {
                pushToOthers(chat, request.getFlags(), 0, PacketBase.NotifyPacket.newBuilder().setExtension(TGroupMicProto.micDownNotify,
                        TGroupMicProto.MicDownNotify.newBuilder().setData(micList(request.getFlags())).setUserId((int) from.userId()).build()));
                pushSpeak(chat, request.getFlags(), from.userId(), 2);
            }
        });
        chat.on(TGROUP, MIC_ADD_OTHER, (from, packet) -> {
            // the teacher invites a member onto the mic: the member gets the invitation (its users: the teacher) and
            // answers it with the group request "micInviteReply"
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int refused = teacherRefusal(request.getFlags(), from.userId());
            answer(from, packet, request.getSn(), TGroupMicProto.micAddOtherResponse,
                    TGroupMicProto.MicAddOtherResponse.newBuilder().setRetCode(refused).build());
            if (refused == 0) {
                JsonObject users = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(user(from.userId()));
                users.add("userVoList", list);
                PacketBase.NotifyPacket invite = PacketBase.NotifyPacket.newBuilder().setGroupId(request.getFlags())
                        .setExtension(TGroupMicProto.micInviteNotify, TGroupMicProto.MicInviteNotify.newBuilder()
                                .setUsers(users.toString()).setOperatorId((int) from.userId()).build()).build();
                chat.sendTo(request.getExtension(TGroupMicProto.micAddOtherRequest).getUserId(), new ChatWire.Packet(request.getFlags(),
                        TGROUP, MESSAGE_PUSH, 0, CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(0)
                                .setExtension(PacketTGroup.notifyPacket, invite).build().toByteArray()));
            }
        });
        chat.on(TGROUP, MIC_DEL_OTHER, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            // only the group's teacher takes someone else off the mic
            int refused = teacherRefusal(request.getFlags(), from.userId());
            if (refused == 0) {
                micOf(request.getFlags()).remove((long) request.getExtension(TGroupMicProto.micDelOtherRequest).getUserId());
            }
            answer(from, packet, request.getSn(), TGroupMicProto.micDelOtherResponse,
                    TGroupMicProto.MicDelOtherResponse.newBuilder().setRetCode(refused).build());
            if (refused == 0) {
                pushToOthers(chat, request.getFlags(), 0, PacketBase.NotifyPacket.newBuilder().setExtension(TGroupMicProto.otherMicDownNotify,
                        TGroupMicProto.OtherMicDownNotify.newBuilder().setData(micList(request.getFlags())).setOperatorId((int) from.userId())
                                .setUserId(request.getExtension(TGroupMicProto.micDelOtherRequest).getUserId()).build()));
                pushSpeak(chat, request.getFlags(), request.getExtension(TGroupMicProto.micDelOtherRequest).getUserId(), 2);
            }
        });
    }

    private Map<Long, Integer> handsOf(int groupId) {
        return hands.computeIfAbsent(groupId, id -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private Set<Long> micOf(int groupId) {
        return onMic.computeIfAbsent(groupId, id -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    /** The group's mic list as TGroupMicListVo reads it: who is on the mic, and as users. */
    private String micList(int groupId) {
        JsonObject list = new JsonObject();
        JsonArray mics = new JsonArray();
        JsonArray users = new JsonArray();
        for (long userId : micOf(groupId)) {
            JsonObject mic = new JsonObject();
            mic.addProperty("userid", userId);
            mic.addProperty("passtime", 0);
            mic.addProperty("off", 0);
            mics.add(mic);
            users.add(user(userId));
        }
        list.add("mics", mics);
        list.add("users", users);
        return list.toString();
    }

    /** A hand notice's data as TGroupHandDownNotifyVo reads it: the users whose hand changed. */
    private JsonObject handNotice(long userId) {
        JsonArray users = new JsonArray();
        users.add(user(userId));
        JsonObject notice = new JsonObject();
        notice.add("users", users);
        return notice;
    }

    /** Pushes a notify of the class's group to its other members, as the group chat's pushes travel. */
    private void pushToOthers(ChatServer chat, int groupId, long fromId, PacketBase.NotifyPacket.Builder notify) throws IOException {
        push(chat, records, groupId, fromId, false, notify);
    }

    /** The notice pushed to the group's members but one (0: all), and to the class's visitors too when asked (37029). */
    static void push(ChatServer chat, Records records, int groupId, long but, boolean visitors,
            PacketBase.NotifyPacket.Builder notify) throws IOException {
        byte[] push = CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(0)
                .setExtension(PacketTGroup.notifyPacket, notify.setGroupId(groupId).build()).build().toByteArray();
        List<Long> users = new ArrayList<>();
        for (JsonElement member : records.find("groups", "id", groupId).getAsJsonArray("memberIds")) {
            users.add(member.getAsLong());
        }
        if (visitors) {
            for (JsonObject visitor : records.where("groupVisitors", "groupId", groupId)) {
                users.add(visitor.get("userId").getAsLong());
            }
        }
        for (long user : users) {
            if (user != but) {
                chat.sendTo(user, new ChatWire.Packet(groupId, TGROUP, MESSAGE_PUSH, 0, push));
            }
        }
    }

    /** The class's members, the user too, get the mic list the user joined, and the speak list his mic. */
    private void micUp(ChatServer chat, int groupId, long userId) throws IOException {
        pushToOthers(chat, groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(TGroupMicProto.micUpNotify,
                TGroupMicProto.MicUpNotify.newBuilder().setData(micList(groupId)).setUserId((int) userId).build()));
        pushSpeak(chat, groupId, userId, 1);
    }

    /** Pushes a change of the class's speak list as SpeakListItemVo reads it: the user's mic (speak type 1) added (1) or removed (2). */
    private void pushSpeak(ChatServer chat, int groupId, long userId, int operateType) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("userId", userId);
        item.addProperty("speakType", 1);
        item.addProperty("operateType", operateType);
        pushToOthers(chat, groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(CCNativeTGroupMedia.speakListNotify,
                CCNativeTGroupMedia.SpeakListNotify.newBuilder().setContent(item.toString()).build()));
    }

    /** A user as the live class's user objects read one (TGroupUserVo). */
    private JsonObject user(long userId) {
        JsonObject user = records.find("users", "user_id", userId);
        JsonObject vo = new JsonObject();
        vo.addProperty("uid", userId);
        vo.addProperty("acc", user.get("user_name").getAsString());
        vo.addProperty("nick", user.get("nick_name").getAsString());
        return vo;
    }

    /**
     * The presenters of the group's class, in ActivityInfoUserIds' order: the one showing courseware (LiveclassWhiteboard's
     * "pptShows") or a desktop (LiveVideoEndpoints' "liveDesktops"); the teacher holds the card of a question asked.
     */
    private int[] presenters(JsonObject group) {
        int[] presenters = new int[7];
        JsonObject ppt = records.find("pptShows", "groupId", group.get("id").getAsInt());
        JsonObject desktop = records.find("liveDesktops", "groupId", group.get("id").getAsInt());
        presenters[1] = ppt == null ? 0 : ppt.get("operatorId").getAsInt();
        presenters[5] = desktop == null ? 0 : desktop.get("uid").getAsInt();
        if (records.find("quizQuestions", "groupId", group.get("id").getAsInt()) != null) {
            presenters[6] = group.get("ownerId").getAsInt();
        }
        return presenters;
    }

    private static int number(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsInt() : 0;
    }

    /** 0 when the user is the group's teacher (its owner), else NO_GROUP, NOT_MEMBER or NOT_OWNER. */
    private int teacherRefusal(int groupId, long userId) {
        int refused = refusal(groupId, userId);
        return refused == 0 && records.find("groups", "id", groupId).get("ownerId").getAsLong() != userId ? NOT_OWNER : refused;
    }

    /** Whether the user looks at the group's class as its visitor (kept under "groupVisitors" while he does). */
    private boolean visiting(long groupId, long userId) {
        return records.find("groupVisitors", "visitor", groupId + "/" + userId) != null;
    }

    /** 0 when the user is a member of the group, else NO_GROUP or NOT_MEMBER. */
    private int refusal(int groupId, long userId) {
        JsonObject group = records.find("groups", "id", groupId);
        return group == null ? NO_GROUP : isMember(group, userId) ? 0 : NOT_MEMBER;
    }

    /** One action of the group requests; its result as JSON, or its refusal. */
    private void groupRequest(long userId, String action, int groupId, JsonObject args, GroupPackets.JsonReply.Builder reply) {
        JsonObject group = records.find("groups", "id", groupId);
        Set<Long> room = inRoom.computeIfAbsent(groupId, id -> ConcurrentHashMap.newKeySet());
        boolean owner = group != null && group.get("ownerId").getAsLong() == userId;
        int refused = refusal(groupId, userId);
        // a class on now is looked at by its visitors too: its viewers' count is theirs to see
        if (refused == NOT_MEMBER && action.equals("viewers") && liveNow(groupId)) {
            refused = 0;
        }
        if (action.equals("joined")) {
            reply.setJson(String.valueOf(refused == 0));
        } else if (action.equals("apply")) {
            apply(userId, groupId, args, refused, reply);
        } else if (!action.matches("group|enter|leave|viewers|state|startLive|stopLive|memberIndex|searchMembers|micInviteReply|videoInviteReply")) {
            reply.setRetCode(NO_ACTION).setMessage("no action " + action);
        } else if (refused != 0) {
            reply.setRetCode(refused).setMessage(refused == NO_GROUP ? "no such group" : "not a member");
        } else if (action.equals("group")) {
            // the group as the app's GroupVo reads it: its live room's engine (1, with its app id) besides its info
            JsonObject vo = new JsonObject();
            vo.addProperty("groupId", groupId);
            vo.addProperty("name", group.get("name").getAsString());
            vo.addProperty("intro", group.has("introduction") ? group.get("introduction").getAsString() : "");
            vo.addProperty("owner", group.get("ownerId").getAsLong());
            vo.addProperty("type", number(group, "type"));
            vo.addProperty("modality", number(group, "modality"));
            vo.addProperty("open_type", number(group, "openType"));
            vo.addProperty("member_count", group.getAsJsonArray("memberIds").size());
            // the announcement the group part keeps (GroupEndpoints' "announcement" action)
            vo.addProperty("announcement", group.has("announcement") ? group.get("announcement").getAsString() : "");
            vo.addProperty("announcement_time", group.has("announcementTime") ? group.get("announcementTime").getAsLong() : 0);
            vo.addProperty("engine_type", number(group, "engineType"));
            vo.addProperty("engine_agora_appid", group.has("engineAppId") ? group.get("engineAppId").getAsString() : "");
            vo.addProperty("other_bitmask", number(group, "otherBitmask"));
            reply.setJson(vo.toString());
        } else if (action.equals("enter")) {
            room.add(userId);
            // the member's role in the group (GroupConstants: the owner 3, a member 1)
            reply.setJson(String.valueOf(owner ? GroupConstants.ROLE_OWNER : GroupConstants.ROLE_MEMBER));
        } else if (action.equals("leave")) {
            room.remove(userId);
        } else if (action.equals("viewers")) {
            reply.setJson(String.valueOf(room.size()));
        } else if (action.equals("state")) {
            reply.setJson(String.valueOf(liveNow(groupId) ? 1 : 0));
        } else if (action.equals("memberIndex")) {
            JsonObject index = new JsonObject();
            JsonArray members = indexedMembers(group, null);
            JsonArray letters = new JsonArray();
            for (JsonElement member : members) {
                if (!letters.contains(member.getAsJsonObject().get("indexTag"))) {
                    letters.add(member.getAsJsonObject().get("indexTag"));
                }
            }
            index.add("letters", letters);
            index.add("members", members);
            reply.setJson(index.toString());
        } else if (action.matches("micInviteReply|videoInviteReply")) {
            // the invited member's answer (1 accepts: onto the mic), 0 back; a video invitation is answered
            if (action.equals("micInviteReply") && args.get("replyType").getAsInt() == 1) {
                micOf(groupId).add(userId);
            } else if (action.equals("videoInviteReply")) {
                records.remove("videoInvites", "member", groupId + "/" + userId);
            }
            reply.setJson("0");
        } else if (action.equals("searchMembers")) {
            reply.setJson(indexedMembers(group, args.get("keyword").getAsString()).toString());
        } else if (!owner) {
            reply.setRetCode(NOT_OWNER).setMessage("only the teacher starts or stops the class");
        } else {
            boolean start = action.equals("startLive");
            for (JsonObject live : records.where("liveClasses", "groupId", groupId)) {
                live.addProperty("status", start ? 1 : 0);
                if (start) {
                    // the teacher lectures the class, under the title he gave it
                    live.addProperty("teacherId", userId);
                    live.addProperty("title", args.getAsJsonObject("live").get("theme").getAsString());
                }
            }
            reply.setJson("0");
        }
    }

    /** The class started: pushed to the group's members (ChatWire.GROUP_LIVE_START), its lecturer and what it gives. */
    private void liveStarted(int groupId) throws IOException {
        JsonObject live = liveClass(groupId);
        JsonObject lecturer = records.find("users", "user_id", live.get("teacherId").getAsLong());
        byte[] notice = fields(out -> {
            out.writeInt(lecturer.get("user_id").getAsInt());
            out.writeUTF(lecturer.get("user_name").getAsString());
            out.writeUTF(lecturer.get("nick_name").getAsString());
            out.writeUTF(live.get("id").getAsString());
            out.writeUTF(live.get("title").getAsString());
        });
        toMembers(groupId, ChatWire.GROUP_LIVE_START, notice);
    }

    /** A notice of the class (ChatWire.GROUP_LIVE_START or GROUP_LIVE_STOP) pushed to the group's members. */
    private void toMembers(int groupId, int notice, byte[] body) throws IOException {
        for (JsonElement member : records.find("groups", "id", groupId).getAsJsonArray("memberIds")) {
            chat.sendTo(member.getAsLong(), new ChatWire.Packet(groupId, ChatWire.GROUP, notice, 0, body));
        }
    }

    /**
     * The group's members as its member index lists them (GroupMemberIndexVo), ordered by index letter (the name's
     * first letter, "#" for others) and with their role (2 the owner, 0 a member); with a keyword, only the members
     * whose account or nickname holds it.
     */
    private JsonArray indexedMembers(JsonObject group, String keyword) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement id : group.getAsJsonArray("memberIds")) {
            JsonObject user = records.find("users", "user_id", id.getAsLong());
            String account = user.get("user_name").getAsString();
            String nick = user.get("nick_name").getAsString();
            if (keyword != null && !account.contains(keyword) && !nick.contains(keyword)) {
                continue;
            }
            char first = nick.isEmpty() ? '#' : Character.toUpperCase(nick.charAt(0));
            JsonObject member = new JsonObject();
            member.addProperty("userId", id.getAsLong());
            member.addProperty("acc", account);
            member.addProperty("nick", nick);
            member.addProperty("identify", group.get("ownerId").getAsLong() == id.getAsLong() ? 2 : 0);
            member.addProperty("indexTag", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
            members.add(member);
        }
        members.sort(Comparator.comparing(member -> member.get("indexTag").getAsString()));
        JsonArray list = new JsonArray();
        members.forEach(list::add);
        return list;
    }

    /**
     * A user's application to join a group: kept under "groupApplications" with its words, and answered with the
     * join state 1 (applying; TGroupProxyImpl.isApplying) and no charge; a member does not apply again.
     */
    private void apply(long userId, int groupId, JsonObject args, int refused, GroupPackets.JsonReply.Builder reply) {
        if (refused == NO_GROUP) {
            reply.setRetCode(NO_GROUP).setMessage("no such group");
            return;
        }
        if (refused == 0) {
            reply.setRetCode(ALREADY_MEMBER).setMessage("already a member");
            return;
        }
        JsonObject application = new JsonObject();
        application.addProperty("groupId", groupId);
        application.addProperty("userId", userId);
        application.addProperty("extraWord", args.get("extraWord").getAsString());
        records.add("groupApplications", application);
        JsonObject state = new JsonObject();
        state.addProperty("state", 1);
        state.addProperty("chargeStatus", 0);
        reply.setJson(state.toString());
    }

    /** Answers a tgroup request under the next command id with a TGroupMessage of the request's sn. */
    private <T> void answer(ChatServer.Session to, ChatWire.Packet request, int sn,
                            com.google.protobuf.GeneratedMessageLite.GeneratedExtension<CCNativeTGroupBase.TGroupMessage, T> extension,
                            T value) throws IOException {
        to.send(new ChatWire.Packet(request.tag, TGROUP, request.subCmd + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                .setSn(sn).setExtension(extension, value).build().toByteArray()));
    }

    /** The fields alone, as a packet's body. */
    private static byte[] fields(ChatWire.Fields fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        fields.write(new DataOutputStream(body));
        return body.toByteArray();
    }

    /** The user's entry on the group's black list ("blackList": the user's id and the reason each), or null. */
    private static JsonObject blackListed(JsonObject group, long userId) {
        for (JsonElement entry : group != null && group.has("blackList") ? group.getAsJsonArray("blackList") : new JsonArray()) {
            if (entry.getAsJsonObject().get("userId").getAsLong() == userId) {
                return entry.getAsJsonObject();
            }
        }
        return null;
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
        return liveClass(groupId) != null;
    }

    /** The group's class on now (status 1), or null. */
    private JsonObject liveClass(int groupId) {
        for (JsonObject live : records.where("liveClasses", "groupId", groupId)) {
            if (live.get("status").getAsInt() == 1) {
                return live;
            }
        }
        return null;
    }
}
