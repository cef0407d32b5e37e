// Part of the app's server stand-in (AppServer): the live class room's video requests, beside LiveclassEndpoints. On
// the tgroup service (12): the room's video list (36881: the members whose camera is on in the class, kept under
// "liveVideos" {groupId, uid, status}, with their names) and its active users (36885, the packet protocol: the
// class's members whom the teacher has invited to video and who have not answered yet, kept under "videoInvites"
// {member: "group/uid", groupId, uid, inviterId}; the group's open answer names a member's own invitation). A
// member's camera is turned on from the teacher's console (videoOn), which is not in this app; from there too a member
// is invited to video (inviteVideo), a video is relayed to the class (relayStart, relayPlayable, relayStop) and a media
// video is played to it (mediaVideoPlay, mediaVideoStop): notices of the packet protocol to the class's members. The
// teacher's desktop shared with the class (desktopOn, kept under "liveDesktops" {groupId, uid}) makes the teacher its
// presenter in the group's open answer, and the desktop's info (36953) names the teacher. The teacher starting the
// class from the phone asks, as the group's owner, for the video time it may use (36959, the group's "videoTime"),
// records the class on now (37011, kept under "liveRecords"; 37015 the recording's info) and turns the camera on (36955); a member turns the own
// camera on or off (36891, the packet protocol): each kept in the class's video list.
package appserver;

import app.core.TGroupProto;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.io.IOException;

public final class LiveVideoEndpoints implements Endpoints {

    static final int TGROUP = 12;
    static final int VIDEO_LIST = 36881;
    static final int ACTIVE_USERS = 36885;
    static final int DESKTOP_INFO = 36953;
    static final int VIDEO_START = 36955;
    static final int USABLE_TIME = 36959;
    static final int RECORD_START = 37011;
    static final int RECORD_INFO = 37015;
    static final int VIDEO_SWITCH = 36891;
    /** The class's pushes (as the group chat's), here the relayed video's notices. */
    static final int CLASS_PUSH = 37029;
    /** The group does not exist, or the asker is none of its members. */
    static final int NOT_MEMBER = 2;
    /** Only the group's owner may (the app reads 3 as no power over the class's video). */
    static final int NOT_OWNER = 3;
    /** No class of the group is on. */
    static final int NOT_LIVE = 4;

    private final ExtensionRegistryLite extensions = ExtensionRegistryLite.newInstance();

    private Records records;

    @Override
    public void register(AppServer server) {
        records = server.records();
    }

    @Override
    public void register(ChatServer chat) {
        PacketTGroup.registerAllExtensions(extensions);
        TGroupProto.registerAllExtensions(extensions);
        CCNativeTGroupMedia.registerAllExtensions(extensions);
        chat.on(TGROUP, VIDEO_LIST, (from, packet) -> {
            // the group is the IdPacket's id
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int groupId = request.getExtension(PacketTGroup.idPacket).getMsgId();
            PacketTGroup.VideoListResponse.Builder list = PacketTGroup.VideoListResponse.newBuilder();
            JsonObject group = records.find("groups", "id", groupId);
            if (group == null || !isMember(group, from.userId())) {
                list.setResult(NOT_MEMBER);
            } else {
                for (JsonObject video : records.where("liveVideos", "groupId", groupId)) {
                    list.addVideo(PacketTGroup.VideoListResponse.VideoItem.newBuilder().setUid(video.get("uid").getAsInt())
                            .setStatus(video.get("status").getAsInt()));
                    list.addUserInfo(user(records, group, video.get("uid").getAsLong()));
                }
            }
            from.send(new ChatWire.Packet(packet.tag, TGROUP, VIDEO_LIST + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                    .setSn(request.getSn()).setExtension(PacketTGroup.responsePacket, PacketBase.ResponsePacket.newBuilder()
                            .setExtension(PacketTGroup.videoListResponse, list.build()).build()).build().toByteArray()));
        });
        chat.on(TGROUP, DESKTOP_INFO, this::desktopInfo);
        chat.on(TGROUP, USABLE_TIME, (from, packet) -> {
            // the video time the group's classes may use and have used ("videoTime" {available, used} of the group)
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int refused = ownerRefusal(request.getFlags(), from.userId());
            TGroupProto.UsableTimeReply.Builder reply = TGroupProto.UsableTimeReply.newBuilder().setRetCode(refused);
            JsonObject time = refused == 0 ? records.find("groups", "id", request.getFlags()).getAsJsonObject("videoTime") : null;
            if (time != null) {
                reply.setAvailableTime(time.get("available").getAsInt()).setUsedTime(time.get("used").getAsInt());
            }
            answer(from, packet, request.getSn(), TGroupProto.USABLE_TIME_EXT, reply.build());
        });
        chat.on(TGROUP, RECORD_START, (from, packet) -> {
            // the class on now is recorded from now ("liveRecords" {groupId, liveId, start})
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int refused = ownerRefusal(request.getFlags(), from.userId());
            JsonObject live = null;
            for (JsonObject each : records.where("liveClasses", "groupId", request.getFlags())) {
                live = each.get("status").getAsInt() == 1 ? each : live;
            }
            if (refused == 0 && live != null) {
                JsonObject record = new JsonObject();
                record.addProperty("groupId", request.getFlags());
                record.addProperty("liveId", live.get("id").getAsInt());
                record.addProperty("start", System.currentTimeMillis());
                records.add("liveRecords", record);
            }
            answer(from, packet, request.getSn(), CCNativeTGroupMedia.RECORD_START_EXT, CCNativeTGroupMedia.RecordStartReply
                    .newBuilder().setRetCode(refused != 0 ? refused : live == null ? NOT_LIVE : 0).build());
        });
        chat.on(TGROUP, RECORD_INFO, (from, packet) -> {
            // the recording of the group's class as TGroupRecordInfo reads it: its start in seconds (its last
            // "liveRecords", 0 for none), the group's video time used and available and the shortest and longest
            // recording ("recordSetting" {minTime, maxTime} of the group)
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            JsonObject group = records.find("groups", "id", request.getFlags());
            CCNativeTGroupMedia.RecordInfoReply.Builder reply = CCNativeTGroupMedia.RecordInfoReply.newBuilder().setRetCode(NOT_MEMBER);
            if (group != null && isMember(group, from.userId())) {
                long start = 0;
                for (JsonObject record : records.where("liveRecords", "groupId", request.getFlags())) {
                    start = record.get("start").getAsLong() / 1000;
                }
                JsonObject time = group.has("videoTime") ? group.getAsJsonObject("videoTime") : new JsonObject();
                JsonObject usable = new JsonObject();
                usable.addProperty("startTime", start);
                usable.add("usedTime", time.get("used"));
                usable.add("avaliableTime", time.get("available"));
                JsonObject info = new JsonObject();
                info.add("usableTime", usable);
                info.add("setting", group.has("recordSetting") ? group.get("recordSetting") : new JsonObject());
                reply.setRetCode(0).setJson(info.toString());
            }
            answer(from, packet, request.getSn(), CCNativeTGroupMedia.RECORD_INFO_EXT, reply.build());
        });
        chat.on(TGROUP, VIDEO_START, (from, packet) -> {
            // the teacher's camera on in the group's class: from now in its video list
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int refused = ownerRefusal(request.getFlags(), from.userId());
            if (refused == 0) {
                setVideo(records, request.getFlags(), from.userId(), 1);
            }
            answer(from, packet, request.getSn(), TGroupProto.VIDEO_START_EXT,
                    TGroupProto.VideoStartReply.newBuilder().setRetCode(refused).build());
        });
        chat.on(TGROUP, VIDEO_SWITCH, (from, packet) -> {
            // the packet protocol (flags 1): a member turns the own camera on (1) or off (0) in the class
            PacketBase.Packet request = PacketBase.Packet.parseFrom(packet.body, extensions);
            PacketTGroup.VideoSwitchRequest asked = request.getTgroupRequest().getExtension(PacketTGroup.videoSwitchRequest);
            JsonObject group = records.find("groups", "id", asked.getGroupId());
            boolean member = group != null && isMember(group, from.userId());
            if (member) {
                setVideo(records, asked.getGroupId(), from.userId(), asked.getStatus());
            }
            from.send(new ChatWire.Packet(packet.tag, TGROUP, VIDEO_SWITCH + 1, 1, PacketBase.Packet.newBuilder()
                    .setHeader(request.getHeader()).setTgroupResponse(PacketBase.TGroupResponse.newBuilder()
                            .setExtension(PacketTGroup.videoSwitchResponse, PacketTGroup.VideoSwitchResponse.newBuilder()
                                    .setResult(member ? 0 : NOT_MEMBER).build()))
                    .build().toByteArray()));
        });
        chat.on(TGROUP, ACTIVE_USERS, (from, packet) -> {
            // the packet protocol (flags 1): a Packet whose header's sn the answer carries back; none for a non-member
            PacketBase.Packet request = PacketBase.Packet.parseFrom(packet.body, extensions);
            int groupId = request.getTgroupRequest().getExtension(PacketTGroup.activeUserListRequest).getGroupId();
            PacketTGroup.ActiveUserListResponse.Builder active = PacketTGroup.ActiveUserListResponse.newBuilder();
            JsonObject group = records.find("groups", "id", groupId);
            if (group != null && isMember(group, from.userId())) {
                for (JsonObject invited : records.where("videoInvites", "groupId", groupId)) {
                    active.addUid(invited.get("uid").getAsInt());
                    active.addUserInfo(user(records, group, invited.get("uid").getAsLong()));
                }
            }
            from.send(new ChatWire.Packet(packet.tag, TGROUP, ACTIVE_USERS + 1, 1, PacketBase.Packet.newBuilder()
                    .setHeader(request.getHeader()).setTgroupResponse(PacketBase.TGroupResponse.newBuilder()
                            .setExtension(PacketTGroup.activeUserListResponse, active.build()))
                    .build().toByteArray()));
        });
    }

    /** The desktop the group's class is shown: the user sharing it, as the room's media users read one; none, refused. */
    private void desktopInfo(ChatServer.Session from, ChatWire.Packet packet) throws IOException {
        CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
        JsonObject group = records.find("groups", "id", request.getFlags());
        JsonObject desktop = records.find("liveDesktops", "groupId", request.getFlags());
        TGroupProto.DesktopInfoReply.Builder reply = TGroupProto.DesktopInfoReply.newBuilder().setRetCode(NOT_MEMBER);
        if (group != null && desktop != null && isMember(group, from.userId())) {
            long uid = desktop.get("uid").getAsLong();
            JsonObject user = records.find("users", "user_id", uid);
            JsonObject vo = new JsonObject();
            vo.addProperty("uid", uid);
            vo.addProperty("acc", user.get("user_name").getAsString());
            vo.addProperty("nick", user.get("nick_name").getAsString());
            vo.addProperty("gnick", user.get("nick_name").getAsString());
            JsonArray users = new JsonArray();
            users.add(vo);
            JsonObject json = new JsonObject();
            json.add("users", users);
            reply.setRetCode(0).setOperator((int) uid).setJson(json.toString());
        }
        from.send(new ChatWire.Packet(packet.tag, TGROUP, DESKTOP_INFO + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                .setSn(request.getSn()).setExtension(TGroupProto.DESKTOP_INFO_EXT, reply.build()).build().toByteArray()));
    }

    /** The teacher's console shares the teacher's desktop with the group's class. */
    public static void desktopOn(AppServer server, int groupId, long userId) {
        JsonObject desktop = new JsonObject();
        desktop.addProperty("groupId", groupId);
        desktop.addProperty("uid", userId);
        server.records().add("liveDesktops", desktop);
    }

    /** The teacher's console turns a member's camera on in the group's class (status 1): from now in its video list. */
    public static void videoOn(AppServer server, int groupId, long userId) {
        setVideo(server.records(), groupId, userId, 1);
    }

    /** The member's camera in the group's class: its status kept in the class's video list, which a camera off never joins. */
    private static void setVideo(Records records, int groupId, long userId, int status) {
        JsonObject video = null;
        for (JsonObject each : records.where("liveVideos", "groupId", groupId)) {
            video = each.get("uid").getAsLong() == userId ? each : video;
        }
        if (video == null && status == 0) {
            return;
        } else if (video == null) {
            video = new JsonObject();
            video.addProperty("groupId", groupId);
            video.addProperty("uid", userId);
            records.add("liveVideos", video);
        }
        video.addProperty("status", status);
    }

    /** 0 when the user is the group's owner, else NOT_MEMBER or NOT_OWNER. */
    private int ownerRefusal(int groupId, long userId) {
        JsonObject group = records.find("groups", "id", groupId);
        return group == null || !isMember(group, userId) ? NOT_MEMBER : group.get("ownerId").getAsLong() != userId ? NOT_OWNER : 0;
    }

    /** Answers a tgroup request under the next command id with a TGroupMessage of the request's sn. */
    private static <T> void answer(ChatServer.Session to, ChatWire.Packet request, int sn,
                                   com.google.protobuf.GeneratedMessageLite.GeneratedExtension<CCNativeTGroupBase.TGroupMessage, T> extension,
                                   T value) throws IOException {
        to.send(new ChatWire.Packet(request.tag, TGROUP, request.subCmd + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                .setSn(sn).setExtension(extension, value).build().toByteArray()));
    }

    /** The teacher's console invites a member of the group's class to video: pending until the member answers. */
    public static void inviteVideo(AppServer server, int groupId, long inviterId, long userId) {
        JsonObject invite = new JsonObject();
        invite.addProperty("member", groupId + "/" + userId);
        invite.addProperty("groupId", groupId);
        invite.addProperty("uid", userId);
        invite.addProperty("inviterId", inviterId);
        server.records().add("videoInvites", invite);
    }

    /** The teacher's console relays a video (type 1, a plain one) to the group's class: the start pushed to its members. */
    public static void relayStart(AppServer server, int groupId, int operatorId, String url) throws IOException {
        push(server, groupId, PacketBase.Packet.newBuilder().setExtension(PacketTGroup.START_RELAY_EXT,
                PacketTGroup.RelayStartNotify.newBuilder().setRelayVideoType(1).setOperatorId(operatorId).setRelayUrl(url).build()));
    }

    /** The relayed video's address plays now (status 0): pushed to the class's members. */
    public static void relayPlayable(AppServer server, int groupId, String url) throws IOException {
        push(server, groupId, PacketBase.Packet.newBuilder().setExtension(PacketTGroup.RELAY_URL_STATUS_EXT,
                PacketTGroup.RelayUrlStatus.newBuilder().setStatus(0).setUrl(url).build()));
    }

    /** The teacher's console stops the relayed video: pushed to the class's members. */
    public static void relayStop(AppServer server, int groupId, int operatorId) throws IOException {
        push(server, groupId, PacketBase.Packet.newBuilder().setExtension(PacketTGroup.STOP_RELAY_EXT,
                PacketTGroup.RelayStopNotify.newBuilder().setRelayVideoType(1).setOperatorId(operatorId).build()));
    }

    /** The teacher's console plays a media video (a file) to the group's class: the start, with its player, pushed to its members. */
    public static void mediaVideoPlay(AppServer server, int groupId, int operatorId) throws IOException {
        JsonObject group = server.records().find("groups", "id", groupId);
        push(server, groupId, PacketBase.Packet.newBuilder().setExtension(PacketTGroup.FILM_START_EXT, PacketTGroup.FilmStartNotify
                .newBuilder().setOperatorId(operatorId).setUserInfo(user(server.records(), group, operatorId)).build()));
    }

    /** The teacher's console stops the media video: pushed to the class's members. */
    public static void mediaVideoStop(AppServer server, int groupId, int operatorId) throws IOException {
        push(server, groupId, PacketBase.Packet.newBuilder().setExtension(PacketTGroup.FILM_STOP_EXT,
                PacketTGroup.FilmStopNotify.newBuilder().setOperatorId(operatorId).build()));
    }

    /** A notice of the packet protocol (flags 1, a group notify carrying the extension) to each member of the group. */
    private static void push(AppServer server, int groupId, PacketBase.Packet.Builder notice) throws IOException {
        byte[] body = notice.setTgroupNotify(PacketBase.TGroupNotify.getDefaultInstance()).build().toByteArray();
        for (JsonElement member : server.records().find("groups", "id", groupId).getAsJsonArray("memberIds")) {
            server.chat().sendTo(member.getAsLong(), new ChatWire.Packet(groupId, TGROUP, CLASS_PUSH, 1, body));
        }
    }

    /** A member as the room's user objects read one (identity 2 the group's owner, 0 a member). */
    private static PacketTGroup.UserInfo user(Records records, JsonObject group, long userId) {
        JsonObject user = records.find("users", "user_id", userId);
        return PacketTGroup.UserInfo.newBuilder().setUid((int) userId).setAcc(user.get("user_name").getAsString())
                .setNick(user.get("nick_name").getAsString()).setGnick(user.get("nick_name").getAsString())
                .setIdentity(group.get("ownerId").getAsLong() == userId ? 2 : 0).build();
    }

    private static boolean isMember(JsonObject group, long userId) {
        for (JsonElement member : group.getAsJsonArray("memberIds")) {
            if (member.getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }
}
