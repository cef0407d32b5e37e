// Part of the app's server stand-in (AppServer): the message part's chat packets on the chat server. Buddy chat (service
// 3): a message sent to another user (command 367, a BuddyRequestPacket with chatMsgSndReq) is kept in "buddyMessages"
// under the next server message id, answered with 368 (chatMsgSndRes: result 1 and that id; 2 when the receiver is no
// user) and pushed to the receiver's connections as 375 (a BuddyNotifyPacket with chatMsgSndNtf); one that reached no
// connection is kept offline until the receiver asks at login (359, offlineMsgReq), answered 360 (a BuddyResponse
// with offlineMsgRsp: those messages, handed over once). At login the app then asks each buddy's chat for its newest
// message id (355, a BuddyRequest with lastOneMsgIdReq naming the buddies; answered 356, lastOneMsgIdRsp: the buddies
// whose chat holds a message, each with its newest id) and then for those chats' newest messages (353, lastOneMsgReq;
// answered 354, lastOneMsgRsp: each one's sender, buddy, id, time in seconds, type and content). The receiver's ack
// (363, chatMsgAck, unanswered) marks that message read. The sender's recall (379, a BuddyRequest with recallReq) marks
// it recalled within two minutes of its sending and is answered with 380 (recallRsp: 0, 1 for no such message of
// the sender, 32897 once the two minutes are past), then noticed to both users' connections (381, recallNtf). The
// recalls of a chat (351, a BuddyRequest with historyRecallReq naming the buddy; its server_msg_id carries what the
// chat screen hands over as the time to look from: its newest read message's time, else its oldest unread one's, in
// seconds) are answered 352 (historyRecallRsp: the buddy and each message of the two users recalled at or after that
// time, with its recall time in seconds), so a recall whose notice reached no connection still reaches the chat. A
// page of a chat's history (369, historyReq: a range of ids from start down to end, a count and the buddy) is
// answered 370 (historyRes): the two users' messages in the range, newest first, at most the count, with the range's
// end.
// New buddies: a request to add a user (335, an InviteNotify naming that user and a greeting) is kept in "buddyRequests"
// and pushed to that user as 377 (an InviteNotify naming the one who asks); the answer (305, AnswerAddBuddyMessage
// naming the one who asked) makes the two "buddies" when it accepts, and reaches the one who asked as 0x30004 (an
// AnswerAddBuddyMessage naming who answered: RET_CODE_SUCCESS, or the answer's own code). An answer to no request is
// dropped.
// The address book: a user's buddy groups (281, answered 282: the default group 0 "Friends", where new buddies go), the
// user's buddies in it (339, a UserRequest with buddyListReq, answered 340: each buddy's status 10 while connected,
// else 5, and info version 1) and their info (341, buddyInfoReq, answered 342 with nick name, user name and mood).
// A user coming online or going offline is pushed to the connections of those who have him as a buddy (385, a
// StatusNotify with his id and status 10 or 5).
// A group's member list (service 12, command 1: a Packet with a TGroupRequest naming the group and userListRequest)
// is answered with userListResponse: each of the group's "memberIds" with its identity (as the group's screens read it:
// the owner 2, a member 0; GroupManageEndpoints.identity) and their count; an unknown group has none.
// Favorite stickers (service 5, the packet protocol): the user's stickers are kept in "stickers" and their version in
// "stickerVersions", one more on each change. 111 (myStickersReq) is answered 112 with the version and the stickers
// whose access version is at least the one asked; 113 (addStickerReq) keeps the sticker under the next id, answered
// 114 (code 0, its id, the new version); 115 (delStickerReq) removes the user's stickers of those ids, answered 116.
// Chat files (voice messages; group chat files): an upload ticket (buddy 371, group 37025) is a new key with its token,
// kept under "chatFiles", and the file store's upload address (FILE_HOST/upload: a form with token, key and the file);
// a key's download address (buddy 373, group 37027) is FILE_HOST/files/<key>, which answers the uploaded bytes.
// Chat images (ActivityApi.uploadImage, ImageUploadHost.CHAT): the picture comes as the "profile_file" part of a
// multipart form to IMAGE_HOST/upload/chat/image; it is kept under "chatImages" with its size (read from the image) and
// answered in the status/data envelope with its fileInfo {url, width, height}; the url (IMAGE_HOST/chat/images/<id>)
// answers its bytes.
// Study accounts (the official account service 112): "studies" are the accounts, each with its "followerIds";
// "studyMessages" their messages (studyId, msgId, content as the message's JSON, tplType, msgTime in seconds); a user's
// no-disturb choice is kept in "studyDisturbs". The account list (3, an OfficialAccountRequest with
// officialAccountListRequest) is answered 4: the sn and, as study_info_list, the accounts the user follows with their
// message count, last message id and no-disturb. A first use (9, firstUseRequest) is answered 10 with the first-use
// messages ("studyFirstUseMessages", apart from the numbered "studyMessages", which the app fetches itself) of the
// accounts the user follows, in the form of a study's messages. A study's messages (13, a Packet with studyMessageRequest) are
// answered 14 with those whose id lies between begin and end id, newest first, at most the number asked (all for a
// number of 0 or less). The no-disturb setting (15, disturbSettingRequest) is kept and answered 16 (result 0 and the
// value kept; 1 for a study the user does not follow).
// The user's recent contacts among the tgroup group requests ("recentUsers"): the user's buddies, the groups the user
// is a member of, and the study accounts the user follows, in UserRecentListVo's form; the same over the user service
// (143, a Request with RECENT_LIST_REQ, answered 144: a Response with RECENT_LIST_RSP, buddies as type 1, groups as
// type 2, study accounts as type 3).
// The user's groups and a group's members among the tgroup group requests (groupAction, called by LiveclassEndpoints):
// "groups" answers the groups of the patches handed in that the user is a member of, in GroupVo's form (member limit
// 500 where the record names none; its announcement, type, modality, live engine, open type and charge); "userList" a
// group's members with their identity, in TGroupUserListItemVo's form.
// "recall" marks a member's group message recalled (true back), refused as the chat's menu would (see the action).
package appserver;


import ccnative.pb.im.buddy.CCNativeIMBuddy;
import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.publicaccount.PacketPublicAccount;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.pb.user.PacketUser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class MessageEndpoints implements Endpoints {

    /** A group's member limit where its record names none. */
    static final int MEMBER_LIMIT = 500;
    /** The power flag a member's role needs to recall a group message (the chat's menu reads it). */
    static final int RECALL_POWER = 121;

    /** The message part's actions among the tgroup group requests: their result, or null for another action. */
    static JsonElement groupAction(Records records, JsonObject args) {
        switch (args.get("action").getAsString()) {
            case "groups": {
                com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
                for (JsonElement patch : args.getAsJsonArray("patches")) {
                    JsonObject group = records.find("groups", "id", patch.getAsJsonObject().get("groupId").getAsLong());
                    if (group != null && group.getAsJsonArray("memberIds").contains(args.get("userId"))) {
                        JsonObject vo = new JsonObject();
                        vo.add("groupId", group.get("id"));
                        vo.add("name", group.get("name"));
                        vo.add("owner", group.get("ownerId"));
                        vo.addProperty("member_count", group.getAsJsonArray("memberIds").size());
                        vo.addProperty("member_limit", group.has("memberLimit") ? group.get("memberLimit").getAsInt() : MEMBER_LIMIT);
                        vo.add("intro", group.get("introduction"));
                        // its announcement, as the group part keeps it (GroupEndpoints' "announcement" action)
                        vo.addProperty("announcement", group.has("announcement") ? group.get("announcement").getAsString() : "");
                        vo.addProperty("announcement_time", group.has("announcementTime") ? group.get("announcementTime").getAsLong() : 0);
                        vo.add("full_ver", patch.getAsJsonObject().get("ver"));
                        // its kind and its live room's engine, as the group itself answers them (LiveclassEndpoints)
                        vo.addProperty("type", group.has("type") ? group.get("type").getAsInt() : 0);
                        vo.addProperty("modality", group.has("modality") ? group.get("modality").getAsInt() : 0);
                        vo.addProperty("engine_type", group.has("engineType") ? group.get("engineType").getAsInt() : 0);
                        vo.addProperty("engine_agora_appid", group.has("engineAppId") ? group.get("engineAppId").getAsString() : "");
                        // what its owner may start from the phone (its "otherBitmask": 1 the class, 2 its video)
                        vo.addProperty("other_bitmask", group.has("otherBitmask") ? group.get("otherBitmask").getAsInt() : 0);
                        // its open type and charge where the record names them (the app's -1 and 0 stand otherwise)
                        if (group.has("openType")) {
                            vo.add("open_type", group.get("openType"));
                        }
                        if (group.has("isCharge")) {
                            vo.add("is_charge", group.get("isCharge"));
                        }
                        groups.add(vo);
                    }
                }
                return groups;
            }
            case "userList": {
                com.google.gson.JsonArray members = new com.google.gson.JsonArray();
                JsonObject group = records.find("groups", "id", args.get("groupId").getAsLong());
                for (JsonElement member : group == null ? new com.google.gson.JsonArray() : group.getAsJsonArray("memberIds")) {
                    JsonObject item = new JsonObject();
                    item.add("userId", member);
                    item.addProperty("identity", GroupManageEndpoints.identity(group, member.getAsLong()));
                    members.add(item);
                }
                return members;
            }
            case "recentUsers": {
                JsonObject recent = new JsonObject();
                com.google.gson.JsonArray buddies = new com.google.gson.JsonArray();
                for (JsonObject buddy : records.where("buddies", "userId", args.get("userId").getAsLong())) {
                    JsonObject item = new JsonObject();
                    item.add("buddyId", buddy.get("buddyId"));
                    item.addProperty("groupId", DEFAULT_GROUP);
                    item.addProperty("serVersion", 1);
                    buddies.add(item);
                }
                com.google.gson.JsonArray studies = new com.google.gson.JsonArray();
                for (JsonObject study : followedStudies(records, args.get("userId").getAsLong())) {
                    studies.add(study.get("id"));
                }
                recent.add("buddyList", buddies);
                com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
                for (JsonObject group : memberGroups(records, args.get("userId").getAsLong())) {
                    JsonObject item = new JsonObject();
                    item.add("groupId", group.get("id"));
                    item.addProperty("liteVer", 1);
                    item.addProperty("ver", 1);
                    groups.add(item);
                }
                recent.add("patchGroupVoList", groups);
                recent.add("studyAccountIdList", studies);
                return recent;
            }
            case "recall": {
                // a member's group message marked recalled (with its time): his own (identity 0) within two minutes of
                // its sending where his role holds the recall power (121), another's (1) where his role holds it over
                // the sender's identity (its "powers2D"), as the chat's menu offers it; true back, else refused
                JsonObject group = records.find("groups", "id", args.get("groupId").getAsLong());
                JsonObject message = records.find("groupMessages", "id", args.get("serverMsgId").getAsLong());
                if (group == null || message == null || message.get("groupId").getAsLong() != group.get("id").getAsLong()) {
                    return null;
                }
                long userId = args.get("userId").getAsLong();
                long fromId = message.get("fromId").getAsLong();
                String role = group.get("ownerId").getAsLong() == userId ? "owner" : "member";
                boolean allowed;
                if (args.get("identity").getAsInt() == 0) {
                    JsonElement powers = group.has("powers") ? group.getAsJsonObject("powers").get(role) : null;
                    allowed = fromId == userId && powers != null && powers.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(RECALL_POWER))
                            && System.currentTimeMillis() / 1000 - message.get("sendTime").getAsLong() < 120;
                } else {
                    JsonElement twoWay = group.has("powers2D") ? group.getAsJsonObject("powers2D").get(role) : null;
                    com.google.gson.JsonArray over = new com.google.gson.JsonArray();
                    over.add(RECALL_POWER);
                    over.add(GroupManageEndpoints.identity(group, userId));
                    over.add(GroupManageEndpoints.identity(group, fromId));
                    allowed = fromId != userId && twoWay != null && twoWay.getAsJsonArray().contains(over);
                }
                if (!allowed) {
                    return null;
                }
                message.addProperty("recalled", true);
                message.addProperty("recallTime", System.currentTimeMillis());
                return new com.google.gson.JsonPrimitive(true);
            }
            default:
                return null;
        }
    }

    /** The groups the user is a member of. */
    static java.util.List<JsonObject> memberGroups(Records records, long userId) {
        java.util.List<JsonObject> groups = new java.util.ArrayList<>();
        for (JsonObject group : records.all("groups")) {
            if (group.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(userId))) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** The study accounts the user follows. */
    static java.util.List<JsonObject> followedStudies(Records records, long userId) {
        java.util.List<JsonObject> followed = new java.util.ArrayList<>();
        for (JsonObject study : records.all("studies")) {
            if (study.getAsJsonArray("followerIds").contains(new com.google.gson.JsonPrimitive(userId))) {
                followed.add(study);
            }
        }
        return followed;
    }

    static final int BUDDY = 3;
    static final int CHAT_MSG_ACK = 363;
    static final int CHAT_MSG_SND = 367;
    static final int CHAT_MSG_SND_RES = 368;
    static final int CHAT_HISTORY = 369;
    static final int CHAT_MSG_NTF = 375;
    static final int RECALL = 379;
    static final int RECALL_NTF = 381;
    static final int HISTORY_RECALL = 351;
    static final int OFFLINE_MSG = 359;
    static final int LAST_MSG = 353;
    static final int LAST_MSG_ID = 355;
    static final int ANSWER_ADD_BUDDY = 305;
    static final int INVITE = 335;
    static final int INVITE_NTF = 377;
    static final int STATUS_NTF = 385;
    static final int ANSWER_ADD_BUDDY_NTF = 0x0004;
    static final int GROUP_LIST = 281;
    static final int BUDDY_LIST = 339;
    static final int BUDDY_INFO = 341;
    static final int TGROUP = 12;
    static final int MEMBER_LIST = 1;
    static final int USER = 5;
    static final int MY_STICKERS = 111;
    static final int ADD_STICKER = 113;
    static final int DEL_STICKER = 115;
    static final int UPLOAD_INFO = 371;
    static final int DOWNLOAD_INFO = 373;
    static final int GROUP_UPLOAD_INFO = 37025;
    static final int GROUP_DOWNLOAD_INFO = 37027;
    static final int RECENT_LIST = 143;
    static final int OFFICIAL_ACCOUNT = 112;
    static final int STUDY_LIST = 3;
    static final int FIRST_USE = 9;
    static final int STUDY_MESSAGES = 13;
    static final int DISTURB_SETTING = 15;
    /** The chat file store, on this server's web side. */
    static final String FILE_HOST = "im.files.example";
    /** The host of the chat images' upload ("ct_program_url"). */
    static final String IMAGE_HOST = "file.api.example";
    /** An upload that is no image. */
    static final int NOT_AN_IMAGE = -40001;

    /** The buddy group every user has, where new buddies go. */
    static final int DEFAULT_GROUP = 0;
    /** Buddy statuses: online on the app (mobile); offline. */
    static final int MOBILE = 10;
    static final int OFFLINE = 5;

    /** chatMsgSndRes results: sent; the receiver is no user. */
    static final int SENT = 1;
    static final int NO_RECEIVER = 2;

    private static final ExtensionRegistryLite EXTENSIONS = ExtensionRegistryLite.newInstance();

    static {
        PacketBuddy.registerAllExtensions(EXTENSIONS);
        PacketUser.registerAllExtensions(EXTENSIONS);
        PacketTGroup.registerAllExtensions(EXTENSIONS);
        CCNativeOfficialAccountBase.registerAllExtensions(EXTENSIONS);
        PacketPublicAccount.registerAllExtensions(EXTENSIONS);
    }

    private Records records;

    @Override
    public void register(AppServer server) {
        records = server.records();
        server.route("POST", FILE_HOST + "/upload", request -> {
            byte[] key = AccountPassEndpoints.formPart(request, "name=\"key\"");
            byte[] token = AccountPassEndpoints.formPart(request, "name=\"token\"");
            byte[] data = AccountPassEndpoints.formPart(request, "filename=");
            JsonObject file = key == null ? null : records.find("chatFiles", "key", new String(key, StandardCharsets.UTF_8));
            if (file == null || data == null || token == null
                    || !file.get("token").getAsString().equals(new String(token, StandardCharsets.UTF_8))) {
                return Reply.error(403, "no such upload");
            }
            file.addProperty("data", Base64.getEncoder().encodeToString(data));
            return Reply.ok(null);
        });
        server.route("POST", IMAGE_HOST + "/upload/chat/image", request -> {
            byte[] data = AccountPassEndpoints.formPart(request, "filename=");
            java.awt.image.BufferedImage image = data == null ? null
                    : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
            JsonObject envelope = new JsonObject();
            if (image == null) {
                envelope.addProperty("status", NOT_AN_IMAGE);
                envelope.addProperty("message", "not an image");
                return Reply.json(envelope);
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("data", Base64.getEncoder().encodeToString(data));
            records.add("chatImages", kept);
            JsonObject fileInfo = new JsonObject();
            fileInfo.addProperty("url", "https://" + IMAGE_HOST + "/chat/images/" + kept.get("id").getAsString());
            fileInfo.addProperty("width", image.getWidth());
            fileInfo.addProperty("height", image.getHeight());
            JsonObject uploaded = new JsonObject();
            uploaded.add("fileInfo", fileInfo);
            envelope.addProperty("status", 0);
            envelope.add("data", uploaded);
            return Reply.json(envelope);
        });
        server.route("GET", IMAGE_HOST + "/chat/images/{id}", request -> {
            JsonObject kept = records.find("chatImages", "id", request.pathParam("id"));
            return kept == null ? Reply.error(404, "no such image")
                    : Reply.bytes("image/png", Base64.getDecoder().decode(kept.get("data").getAsString()));
        });
        server.route("GET", FILE_HOST + "/files/{key}", request -> {
            JsonObject file = records.find("chatFiles", "key", request.pathParam("key"));
            return file == null || !file.has("data") ? Reply.error(404, "no such file")
                    : Reply.bytes("application/octet-stream", Base64.getDecoder().decode(file.get("data").getAsString()));
        });
    }

    /** A new upload ticket: its key and token, kept under "chatFiles". */
    private PacketBuddy.UploadInfoRes uploadTicket(long userId) {
        JsonObject file = new JsonObject();
        file.addProperty("uploader", userId);
        file.addProperty("token", UUID.randomUUID().toString());
        file.addProperty("key", "chat-" + records.add("chatFiles", file).get("id").getAsString());
        return PacketBuddy.UploadInfoRes.newBuilder().setKey(file.get("key").getAsString())
                .setHost("https://" + FILE_HOST + "/upload").setToken(file.get("token").getAsString()).build();
    }

    /** Answers a request of the packet protocol (flags 1): a Packet carrying the request's header back. */
    private static void reply(ChatServer.Session from, ChatWire.Packet packet, int service, PacketBase.Packet.Builder answer)
            throws IOException {
        PacketBase.Packet request = PacketBase.Packet.parseFrom(packet.body, EXTENSIONS);
        from.send(new ChatWire.Packet(packet.tag, service, packet.subCmd + 1, 1,
                answer.setHeader(request.getHeader()).build().toByteArray()));
    }

    @Override
    public void register(ChatServer chat) {
        chat.on(TGROUP, MEMBER_LIST, (from, packet) -> {
            // the packet protocol (flags 1): a Packet whose header's sn the answer carries back
            PacketBase.Packet request = PacketBase.Packet.parseFrom(packet.body, EXTENSIONS);
            from.send(new ChatWire.Packet(packet.tag, TGROUP, MEMBER_LIST + 1, 1, PacketBase.Packet.newBuilder()
                    .setHeader(request.getHeader()).setTgroupResponse(PacketBase.TGroupResponse.newBuilder()
                            .setExtension(PacketTGroup.userListResponse, members(request.getTgroupRequest().getGroupId())))
                    .build().toByteArray()));
        });
        chat.on(USER, MY_STICKERS, (from, packet) -> answer(from, packet, PacketUser.myStickersRsp,
                myStickers(from.userId(), request(packet).getExtension(PacketUser.myStickersReq).getAccessVersion())));
        chat.on(USER, ADD_STICKER, (from, packet) -> answer(from, packet, PacketUser.addStickerRsp,
                addSticker(from.userId(), request(packet).getExtension(PacketUser.addStickerReq))));
        chat.on(USER, DEL_STICKER, (from, packet) -> {
            for (int stickerId : request(packet).getExtension(PacketUser.delStickerReq).getStickerIdsList()) {
                for (JsonObject sticker : records.where("stickers", "id", stickerId)) {
                    if (sticker.get("userId").getAsLong() == from.userId()) {
                        records.remove("stickers", "id", stickerId);
                    }
                }
            }
            answer(from, packet, PacketUser.delStickerRsp, PacketUser.UserInfoDelStickerRsp.newBuilder().setCode(0)
                    .setVersion(nextStickerVersion(from.userId())).build());
        });
        chat.on(BUDDY, UPLOAD_INFO, (from, packet) -> reply(from, packet, BUDDY, PacketBase.Packet.newBuilder()
                .setBuddyResponse(PacketBase.BuddyResponse.newBuilder().setExtension(PacketBuddy.uploadInfoRes,
                        uploadTicket(from.userId())))));
        chat.on(BUDDY, DOWNLOAD_INFO, (from, packet) -> {
            String key = PacketBase.Packet.parseFrom(packet.body, EXTENSIONS).getBuddyRequest()
                    .getExtension(PacketBuddy.downloadInfoReq).getKey();
            reply(from, packet, BUDDY, PacketBase.Packet.newBuilder().setBuddyResponse(PacketBase.BuddyResponse.newBuilder()
                    .setExtension(PacketBuddy.downloadInfoRes, PacketBuddy.DownloadInfoRes.newBuilder().setKey(key)
                            .setUrl("https://" + FILE_HOST + "/files/" + key).build())));
        });
        chat.on(TGROUP, GROUP_UPLOAD_INFO, (from, packet) -> {
            PacketBuddy.UploadInfoRes ticket = uploadTicket(from.userId());
            reply(from, packet, TGROUP, PacketBase.Packet.newBuilder().setTgroupResponse(PacketBase.TGroupResponse.newBuilder()
                    .setExtension(PacketTGroup.uploadInfoRes, PacketTGroup.UploadInfoRes.newBuilder().setKey(ticket.getKey())
                            .setHost(ticket.getHost()).setToken(ticket.getToken()).build())));
        });
        chat.on(TGROUP, GROUP_DOWNLOAD_INFO, (from, packet) -> {
            String key = PacketBase.Packet.parseFrom(packet.body, EXTENSIONS).getTgroupRequest()
                    .getExtension(PacketTGroup.downloadInfoReq).getKey();
            reply(from, packet, TGROUP, PacketBase.Packet.newBuilder().setTgroupResponse(PacketBase.TGroupResponse.newBuilder()
                    .setExtension(PacketTGroup.downloadInfoRes, PacketTGroup.DownloadInfoRes.newBuilder().setKey(key)
                            .setUrl("https://" + FILE_HOST + "/files/" + key).build())));
        });
        chat.on(USER, RECENT_LIST, (from, packet) -> {
            PacketUser.RecentListResponse.Builder recent = PacketUser.RecentListResponse.newBuilder();
            for (JsonObject buddy : records.where("buddies", "userId", from.userId())) {
                recent.addItems(PacketUser.RecentListResponse.RecentItem.newBuilder().setType(1)
                        .setId(buddy.get("buddyId").getAsInt()).setLiteVer(1).setVer(1));
            }
            for (JsonObject group : memberGroups(records, from.userId())) {
                recent.addItems(PacketUser.RecentListResponse.RecentItem.newBuilder().setType(2)
                        .setId(group.get("id").getAsInt()).setLiteVer(1).setVer(1));
            }
            for (JsonObject study : followedStudies(records, from.userId())) {
                recent.addItems(PacketUser.RecentListResponse.RecentItem.newBuilder().setType(3)
                        .setId(study.get("id").getAsInt()));
            }
            from.send(new ChatWire.Packet(0, USER, RECENT_LIST + 1, 0, PacketBase.Response.newBuilder()
                    .setExtension(PacketUser.RECENT_LIST_RSP, recent.build()).build().toByteArray()));
        });
        chat.on(OFFICIAL_ACCOUNT, STUDY_LIST, (from, packet) -> {
            CCNativeOfficialAccountBase.OfficialAccountRequest request =
                    CCNativeOfficialAccountBase.OfficialAccountRequest.parseFrom(packet.body, EXTENSIONS);
            from.send(new ChatWire.Packet(packet.tag, OFFICIAL_ACCOUNT, STUDY_LIST + 1, 0,
                    CCNativeOfficialAccountBase.OfficialAccountResponse.newBuilder().setSn(request.getSn()).setFlag(true)
                            .setExtension(CCNativeOfficialAccountBase.officialAccountListResponse,
                                    CCNativeOfficialAccountBase.OfficialAccountListResponse.newBuilder()
                                            .setStudyInfoList(studyList(from.userId()).toString()).build())
                            .build().toByteArray()));
        });
        chat.on(OFFICIAL_ACCOUNT, FIRST_USE, (from, packet) -> {
            CCNativeOfficialAccountBase.OfficialAccountRequest request =
                    CCNativeOfficialAccountBase.OfficialAccountRequest.parseFrom(packet.body, EXTENSIONS);
            com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
            for (JsonObject study : followedStudies(records, from.userId())) {
                for (JsonObject message : records.where("studyFirstUseMessages", "studyId", study.get("id").getAsInt())) {
                    messages.add(studyMessage(study.get("id").getAsInt(), message));
                }
            }
            from.send(new ChatWire.Packet(packet.tag, OFFICIAL_ACCOUNT, FIRST_USE + 1, 0,
                    CCNativeOfficialAccountBase.OfficialAccountResponse.newBuilder().setSn(request.getSn()).setFlag(true)
                            .setExtension(CCNativeOfficialAccountBase.firstUseResponse,
                                    CCNativeOfficialAccountBase.FirstUseResponse.newBuilder()
                                            .setMessages(messages.toString()).build())
                            .build().toByteArray()));
        });
        chat.on(OFFICIAL_ACCOUNT, STUDY_MESSAGES, (from, packet) -> {
            PacketPublicAccount.StudyMessageRequest request = PacketBase.Packet.parseFrom(packet.body, EXTENSIONS)
                    .getPublicAccountRequest().getExtension(PacketPublicAccount.studyMessageRequest);
            com.google.gson.JsonArray messages = studyMessages(request);
            reply(from, packet, OFFICIAL_ACCOUNT, PacketBase.Packet.newBuilder().setPublicAccountResponse(
                    PacketBase.PublicAccountResponse.newBuilder().setExtension(PacketPublicAccount.studyMessageResponse,
                            PacketPublicAccount.StudyMessageResponse.newBuilder().setMessages(messages.toString())
                                    .setCount(messages.size()).build())));
        });
        chat.on(OFFICIAL_ACCOUNT, DISTURB_SETTING, (from, packet) -> {
            PacketPublicAccount.DisturbSettingRequest request = PacketBase.Packet.parseFrom(packet.body, EXTENSIONS)
                    .getPublicAccountRequest().getExtension(PacketPublicAccount.disturbSettingRequest);
            boolean follows = false;
            for (JsonObject study : followedStudies(records, from.userId())) {
                follows |= study.get("id").getAsInt() == request.getStudyId();
            }
            if (follows) {
                records.remove("studyDisturbs", "key", from.userId() + "/" + request.getStudyId());
                JsonObject disturb = new JsonObject();
                disturb.addProperty("key", from.userId() + "/" + request.getStudyId());
                disturb.addProperty("disturb", request.getDisturb());
                records.add("studyDisturbs", disturb);
            }
            reply(from, packet, OFFICIAL_ACCOUNT, PacketBase.Packet.newBuilder().setPublicAccountResponse(
                    PacketBase.PublicAccountResponse.newBuilder().setExtension(PacketPublicAccount.disturbSettingResponse,
                            PacketPublicAccount.DisturbSettingResponse.newBuilder().setResult(follows ? 0 : 1)
                                    .setDisturb(disturbed(from.userId(), request.getStudyId())).build())));
        });
        chat.onPresence((userId, online) -> {
            for (JsonObject buddy : records.where("buddies", "buddyId", userId)) {
                chat.sendTo(buddy.get("userId").getAsLong(), packet(STATUS_NTF, CCNativeIMBuddy.StatusNotify.newBuilder()
                        .setUserId((int) userId).setStatus(CCNativeIMBuddy.BuddyStatus.forNumber(online ? MOBILE : OFFLINE))
                        .build()));
            }
        });
        chat.on(BUDDY, GROUP_LIST, (from, packet) -> from.send(groups()));
        chat.on(BUDDY, BUDDY_LIST, (from, packet) -> from.send(buddyList(chat, from)));
        chat.on(BUDDY, BUDDY_INFO, (from, packet) -> from.send(buddyInfo(PacketBase.UserRequest.parseFrom(packet.body,
                EXTENSIONS).getExtension(PacketUser.buddyInfoReq))));
        chat.on(BUDDY, INVITE, (from, packet) -> invite(chat, from,
                CCNativeIMBuddy.InviteNotify.parseFrom(packet.body, EXTENSIONS)));
        chat.on(BUDDY, ANSWER_ADD_BUDDY, (from, packet) -> answer(chat, from,
                CCNativeIMBuddy.AnswerAddBuddyMessage.parseFrom(packet.body, EXTENSIONS)));
        chat.on(BUDDY, CHAT_MSG_ACK, (from, packet) -> read(from, PacketBase.BuddyRequestPacket.parseFrom(packet.body,
                EXTENSIONS).getExtension(PacketBuddy.chatMsgAck)));
        chat.on(BUDDY, RECALL, (from, packet) -> {
            PacketBuddy.RecallReq request = PacketBase.BuddyRequest.parseFrom(packet.body, EXTENSIONS)
                    .getExtension(PacketBuddy.recallReq);
            int result = recall(from, request);
            from.send(packet(RECALL + 1, PacketBase.BuddyResponse.newBuilder().setExtension(PacketBuddy.recallRsp,
                    PacketBuddy.RecallRsp.newBuilder().setResult(result).build()).build()));
            if (result == 0) { // noticed to both users, each told of the other as the buddy
                recallNotice(chat, from.userId(), request.getBuddyId(), request.getServerMsgId());
                recallNotice(chat, request.getBuddyId(), from.userId(), request.getServerMsgId());
            }
        });
        chat.on(BUDDY, HISTORY_RECALL, (from, packet) -> from.send(packet(HISTORY_RECALL + 1, PacketBase.BuddyResponse
                .newBuilder().setExtension(PacketBuddy.historyRecallRsp, recalls(from.userId(), PacketBase.BuddyRequest
                        .parseFrom(packet.body, EXTENSIONS).getExtension(PacketBuddy.historyRecallReq))).build())));
        chat.on(BUDDY, CHAT_HISTORY, (from, packet) -> from.send(packet(CHAT_HISTORY + 1, PacketBase.BuddyResponsePacket
                .newBuilder().setExtension(PacketBuddy.historyRes, history(from.userId(), PacketBase.BuddyRequestPacket
                        .parseFrom(packet.body, EXTENSIONS).getExtension(PacketBuddy.historyReq))).build())));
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
            if (known && !chat.sendTo(request.getToId(), packet(CHAT_MSG_NTF, PacketBase.BuddyNotifyPacket.newBuilder()
                    .setExtension(PacketBuddy.chatMsgSndNtf, PacketBuddy.ChatMsgSndNtf.newBuilder()
                            .setMsgType(request.getMsgType()).setFromId((int) from.userId())
                            .setToId(request.getToId()).setContent(request.getContent())
                            .setServerMsgId(serverMsgId).build()).build()))) {
                records.find("buddyMessages", "id", serverMsgId).addProperty("offline", true);
            }
        });
        // each chat's newest message id (355) and then its newest message (353), asked at login for the user's buddies
        chat.on(BUDDY, LAST_MSG_ID, (from, packet) -> {
            PacketBuddy.LastOneMsgIdRsp.Builder ids = PacketBuddy.LastOneMsgIdRsp.newBuilder();
            for (int buddyId : PacketBase.Packet.parseFrom(packet.body, EXTENSIONS).getBuddyRequest()
                    .getExtension(PacketBuddy.lastOneMsgIdReq).getBuddyIdsList()) {
                JsonObject last = lastMessage(from.userId(), buddyId);
                if (last != null) {
                    ids.addItem(PacketBuddy.LastOneMsgIdRsp.Item.newBuilder().setBuddyId(buddyId)
                            .setLastMsgId(last.get("id").getAsInt()));
                }
            }
            reply(from, packet, BUDDY, PacketBase.Packet.newBuilder().setBuddyResponse(PacketBase.BuddyResponse.newBuilder()
                    .setExtension(PacketBuddy.lastOneMsgIdRsp, ids.build())));
        });
        chat.on(BUDDY, LAST_MSG, (from, packet) -> {
            PacketBuddy.LastOneMsgRsp.Builder lasts = PacketBuddy.LastOneMsgRsp.newBuilder();
            for (PacketBuddy.LastOneMsgReq.Item item : PacketBase.Packet.parseFrom(packet.body, EXTENSIONS).getBuddyRequest()
                    .getExtension(PacketBuddy.lastOneMsgReq).getItemsList()) {
                JsonObject last = lastMessage(from.userId(), item.getBuddyId());
                if (last != null) {
                    lasts.addMsg(PacketBuddy.LastOneMsgRsp.Msg.newBuilder().setFromId(last.get("fromId").getAsInt())
                            .setBuddyId(item.getBuddyId()).setMsgId(last.get("id").getAsInt())
                            .setSendTime((int) (last.get("sendTime").getAsLong() / 1000))
                            .setMsgType(last.get("msgType").getAsInt()).addContent(last.get("content").getAsString()));
                }
            }
            reply(from, packet, BUDDY, PacketBase.Packet.newBuilder().setBuddyResponse(PacketBase.BuddyResponse.newBuilder()
                    .setExtension(PacketBuddy.lastOneMsgRsp, lasts.build())));
        });
        // the messages that reached none of the user's connections, handed over once when the user asks at login
        chat.on(BUDDY, OFFLINE_MSG, (from, packet) -> {
            PacketBuddy.OfflineMsgRsp.Builder offline = PacketBuddy.OfflineMsgRsp.newBuilder();
            for (JsonObject message : records.where("buddyMessages", "toId", from.userId())) {
                if (message.remove("offline") != null) {
                    offline.addMsg(PacketBuddy.OfflineMsgRsp.Msg.newBuilder().setFromId(message.get("fromId").getAsInt())
                            .setToId(message.get("toId").getAsInt()).setMsgId(message.get("id").getAsInt())
                            .setSendTime((int) (message.get("sendTime").getAsLong() / 1000))
                            .setMsgType(message.get("msgType").getAsInt()).addContent(message.get("content").getAsString()));
                }
            }
            from.send(packet(OFFLINE_MSG + 1, PacketBase.BuddyResponse.newBuilder()
                    .setExtension(PacketBuddy.offlineMsgRsp, offline.build()).build()));
        });
    }

    /**
     * A page of the chat between the user and the buddy kept here: the messages whose ids lie from the range's end up
     * to its start, newest first, at most the count asked for; the range's end is answered as the history's end.
     */
    private PacketBuddy.HistoryRes history(long userId, PacketBuddy.HistoryReq range) {
        List<JsonObject> between = new ArrayList<>();
        for (JsonObject message : records.all("buddyMessages")) {
            int id = message.get("id").getAsInt();
            if (ofChat(message, userId, range.getBuddyId()) && id >= range.getEndMsgId() && id <= range.getStartMsgId()) {
                between.add(message);
            }
        }
        between.sort(Comparator.comparing((JsonObject message) -> message.get("id").getAsInt()).reversed());
        PacketBuddy.HistoryRes.Builder page = PacketBuddy.HistoryRes.newBuilder().setBuddyId(range.getBuddyId())
                .setEndMsgId(range.getEndMsgId());
        for (JsonObject message : between.subList(0, Math.min(range.getCount(), between.size()))) {
            page.addItems(PacketBuddy.HistoryRes.Item.newBuilder().setServerMsgId(message.get("id").getAsInt())
                    .setFromId(message.get("fromId").getAsInt()).setMsgType(message.get("msgType").getAsInt())
                    .setContent(message.get("content").getAsString()));
        }
        return page.build();
    }

    /** The messages between the user and the buddy recalled at or after the time asked from (seconds). */
    private PacketBuddy.HistoryRecallRsp recalls(long userId, PacketBuddy.HistoryRecallReq request) {
        PacketBuddy.HistoryRecallRsp.Builder recalls = PacketBuddy.HistoryRecallRsp.newBuilder().setBuddyId(request.getBuddyId());
        for (JsonObject message : records.all("buddyMessages")) {
            if (ofChat(message, userId, request.getBuddyId()) && message.has("recallTime")
                    && message.get("recallTime").getAsLong() / 1000 >= request.getServerMsgId()) {
                recalls.addRecall(PacketBuddy.HistoryRecallRsp.Recall.newBuilder().setServerMsgId(message.get("id").getAsInt())
                        .setRecallTime((int) (message.get("recallTime").getAsLong() / 1000)));
            }
        }
        return recalls.build();
    }

    /** The newest message of the chat between the user and the buddy, or null. */
    private JsonObject lastMessage(long userId, long buddyId) {
        JsonObject last = null;
        for (JsonObject message : records.all("buddyMessages")) {
            if (ofChat(message, userId, buddyId) && (last == null || message.get("id").getAsInt() > last.get("id").getAsInt())) {
                last = message;
            }
        }
        return last;
    }

    /** Whether the message is one of the chat between the user and the buddy. */
    private static boolean ofChat(JsonObject message, long userId, long buddyId) {
        long fromId = message.get("fromId").getAsLong();
        long toId = message.get("toId").getAsLong();
        return fromId == userId && toId == buddyId || fromId == buddyId && toId == userId;
    }

    private void invite(ChatServer chat, ChatServer.Session from, CCNativeIMBuddy.InviteNotify request) throws IOException {
        JsonObject user = records.find("users", "user_id", from.userId());
        if (records.find("users", "user_id", (long) request.getUserId()) == null) {
            return;
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("fromId", from.userId());
        invite.addProperty("toId", request.getUserId());
        invite.addProperty("message", request.getMessage());
        records.add("buddyRequests", invite);
        chat.sendTo(request.getUserId(), packet(INVITE_NTF, CCNativeIMBuddy.InviteNotify.newBuilder()
                .setUserId((int) from.userId()).setUserName(user.get("user_name").getAsString())
                .setNickName(user.get("nick_name").getAsString()).setMessage(request.getMessage()).build()));
    }

    private void answer(ChatServer chat, ChatServer.Session from, CCNativeIMBuddy.AnswerAddBuddyMessage answer)
            throws IOException {
        JsonObject asked = null;
        for (JsonObject invite : records.where("buddyRequests", "toId", from.userId())) {
            if (invite.get("fromId").getAsLong() == answer.getUserId()) {
                asked = invite;
            }
        }
        if (asked == null) {
            return;
        }
        records.remove("buddyRequests", "id", asked.get("id").getAsLong());
        CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode code = answer.getRetCode();
        boolean accepted = code == CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_ACCEPT
                || code == CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_ACCEPTANDADD;
        if (accepted) {
            buddies(answer.getUserId(), from.userId());
            buddies(from.userId(), answer.getUserId());
        }
        JsonObject user = records.find("users", "user_id", from.userId());
        chat.sendTo(answer.getUserId(), packet(ANSWER_ADD_BUDDY_NTF, CCNativeIMBuddy.AnswerAddBuddyMessage.newBuilder()
                .setUserId((int) from.userId()).setUserName(user.get("user_name").getAsString())
                .setNickName(user.get("nick_name").getAsString())
                .setRetCode(accepted ? CCNativeIMBuddy.AnswerAddBuddyMessage.AddBuddyRetCode.RET_CODE_SUCCESS : code)
                .setMessage(answer.getMessage()).build()));
    }

    /** The study accounts the user follows, as the app's StudyItemInfo list. */
    private com.google.gson.JsonArray studyList(long userId) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonObject study : followedStudies(records, userId)) {
            int lastMessageId = 0;
            java.util.List<JsonObject> messages = records.where("studyMessages", "studyId", study.get("id").getAsInt());
            for (JsonObject message : messages) {
                lastMessageId = Math.max(lastMessageId, message.get("msgId").getAsInt());
            }
            JsonObject item = new JsonObject();
            item.add("id", study.get("id"));
            item.add("name", study.get("name"));
            item.add("type", study.get("type"));
            item.add("head_url", study.get("headUrl"));
            item.addProperty("msg_cnt", messages.size());
            item.addProperty("last_msg_id", lastMessageId);
            item.addProperty("isDisturb", disturbed(userId, study.get("id").getAsInt()));
            list.add(item);
        }
        return list;
    }

    private boolean disturbed(long userId, int studyId) {
        JsonObject disturb = records.find("studyDisturbs", "key", userId + "/" + studyId);
        return disturb != null && disturb.get("disturb").getAsBoolean();
    }

    /** A study's messages between the ids asked, newest first, in the form StudyMessage is read from. */
    private com.google.gson.JsonArray studyMessages(PacketPublicAccount.StudyMessageRequest request) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject message : records.where("studyMessages", "studyId", request.getStudyId())) {
            int id = message.get("msgId").getAsInt();
            if (id >= Math.min(request.getBeginId(), request.getEndId()) && id <= Math.max(request.getBeginId(), request.getEndId())) {
                found.add(message);
            }
        }
        found.sort((a, b) -> b.get("msgId").getAsInt() - a.get("msgId").getAsInt());
        com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
        for (JsonObject message : found) {
            if (request.getNumber() > 0 && messages.size() == request.getNumber()) {
                break;
            }
            messages.add(studyMessage(request.getStudyId(), message));
        }
        return messages;
    }

    /** A study's message in the form StudyMessage is read from. */
    private static JsonObject studyMessage(int studyId, JsonObject message) {
        JsonObject item = new JsonObject();
        item.addProperty("from_id", studyId);
        item.addProperty("content", message.get("content").toString());
        item.add("msg_id", message.get("msgId"));
        item.add("msg_time", message.get("msgTime"));
        item.add("tpl_type", message.get("tplType"));
        return item;
    }

    private PacketTGroup.UserListResponse members(int groupId) {
        PacketTGroup.UserListResponse.Builder members = PacketTGroup.UserListResponse.newBuilder();
        JsonObject group = records.find("groups", "id", groupId);
        if (group != null) {
            for (JsonElement member : group.getAsJsonArray("memberIds")) {
                members.addUsers(PacketTGroup.UserListResponse.User.newBuilder().setUserId(member.getAsInt())
                        .setIdentity(GroupManageEndpoints.identity(group, member.getAsLong())));
            }
        }
        return members.setTotalCount(members.getUsersCount()).build();
    }

    private ChatWire.Packet groups() {
        return packet(GROUP_LIST + 1, CCNativeIMBuddy.GroupListResponse.newBuilder().addGroup(
                CCNativeIMBuddy.GroupListResponse.Group.newBuilder().setGroupId(DEFAULT_GROUP).setName("Friends")
                        .setOrder(0).setGroupType(CCNativeIMBuddy.GroupType.GROUP_TYPE_NORMAL)).build());
    }

    private ChatWire.Packet buddyList(ChatServer chat, ChatServer.Session from) {
        PacketUser.BuddyListRsp.Group.Builder group = PacketUser.BuddyListRsp.Group.newBuilder().setGroupId(DEFAULT_GROUP);
        for (JsonObject buddy : records.where("buddies", "userId", from.userId())) {
            long buddyId = buddy.get("buddyId").getAsLong();
            group.addBuddy(PacketUser.BuddyListRsp.Group.Buddy.newBuilder().setBuddyId((int) buddyId).setSerVersion(1)
                    .setStatus(chat.isConnected(buddyId) ? MOBILE : OFFLINE));
        }
        return packet(BUDDY_LIST + 1, PacketBase.UserResponse.newBuilder().setExtension(PacketUser.buddyListRsp,
                PacketUser.BuddyListRsp.newBuilder().addGroup(group).build()).build());
    }

    private static PacketBase.UserInfoRequest request(ChatWire.Packet packet) throws IOException {
        return PacketBase.Packet.parseFrom(packet.body, EXTENSIONS).getUserinfoRequest();
    }

    /** Answers a user-info request with this extension. */
    private static <T> void answer(ChatServer.Session from, ChatWire.Packet packet,
            com.google.protobuf.GeneratedMessageLite.GeneratedExtension<PacketBase.UserInfoResponse, T> extension, T body)
            throws IOException {
        reply(from, packet, USER, PacketBase.Packet.newBuilder().setUserinfoResponse(PacketBase.UserInfoResponse.newBuilder()
                .setExtension(extension, body)));
    }

    private PacketUser.UserInfoMyStickersRsp myStickers(long userId, int accessVersion) {
        PacketUser.UserInfoMyStickersRsp.Builder stickers = PacketUser.UserInfoMyStickersRsp.newBuilder();
        for (JsonObject sticker : records.where("stickers", "userId", userId)) {
            if (sticker.get("accessVersion").getAsInt() >= accessVersion) {
                stickers.addStickers(PacketUser.UserInfoMyStickersRsp.StickerItem.newBuilder()
                        .setStickerId(sticker.get("id").getAsInt()).setStickerType(sticker.get("stickerType").getAsInt())
                        .setAccessVersion(sticker.get("accessVersion").getAsInt())
                        .setAccess(sticker.get("access").getAsString())
                        .setLastUpdateTime(sticker.get("lastUpdateTime").getAsInt()));
            }
        }
        JsonObject version = records.find("stickerVersions", "userId", userId);
        return stickers.setVersion(version != null ? version.get("version").getAsInt() : 0).build();
    }

    private PacketUser.UserInfoAddStickerRsp addSticker(long userId, PacketUser.UserInfoAddStickerReq request) {
        JsonObject sticker = new JsonObject();
        sticker.addProperty("userId", userId);
        sticker.addProperty("stickerType", request.getStickerType());
        sticker.addProperty("accessVersion", request.getAccessVersion());
        sticker.addProperty("access", request.getAccess());
        sticker.addProperty("lastUpdateTime", System.currentTimeMillis() / 1000);
        int stickerId = records.add("stickers", sticker).get("id").getAsInt();
        return PacketUser.UserInfoAddStickerRsp.newBuilder().setCode(0).setStickerId(stickerId)
                .setVersion(nextStickerVersion(userId)).build();
    }

    private int nextStickerVersion(long userId) {
        JsonObject version = records.find("stickerVersions", "userId", userId);
        if (version == null) {
            version = new JsonObject();
            version.addProperty("userId", userId);
            version.addProperty("version", 0);
            records.add("stickerVersions", version);
        }
        version.addProperty("version", version.get("version").getAsInt() + 1);
        return version.get("version").getAsInt();
    }

    private ChatWire.Packet buddyInfo(PacketUser.BuddyInfoReq request) {
        PacketUser.BuddyInfoRsp.Builder infos = PacketUser.BuddyInfoRsp.newBuilder();
        for (int userId : request.getUserIdsList()) {
            JsonObject user = records.find("users", "user_id", (long) userId);
            if (user != null) {
                infos.addInfo(PacketUser.BuddyInfoRsp.Info.newBuilder().setUserId(userId)
                        .setNickName(user.get("nick_name").getAsString()).setUserName(user.get("user_name").getAsString())
                        .setMood(user.get("signature").getAsString()).setVersion(1));
            }
        }
        return packet(BUDDY_INFO + 1, PacketBase.UserResponse.newBuilder()
                .setExtension(PacketUser.buddyInfoRsp, infos.build()).build());
    }

    private void buddies(long userId, long buddyId) {
        JsonObject buddy = new JsonObject();
        buddy.addProperty("userId", userId);
        buddy.addProperty("buddyId", buddyId);
        records.add("buddies", buddy);
    }

    private void read(ChatServer.Session from, PacketBuddy.ChatMsgAck ack) {
        JsonObject message = records.find("buddyMessages", "id", ack.getServerMsgId());
        if (message != null && message.get("toId").getAsLong() == from.userId()) {
            message.addProperty("read", true);
        }
    }

    /** 0 once the sender's message to the buddy is marked recalled; 1 for no such message; 32897 past two minutes. */
    private int recall(ChatServer.Session from, PacketBuddy.RecallReq request) {
        JsonObject message = records.find("buddyMessages", "id", request.getServerMsgId());
        if (message == null || message.get("fromId").getAsLong() != from.userId()
                || message.get("toId").getAsInt() != request.getBuddyId()) {
            return 1;
        }
        if (System.currentTimeMillis() - message.get("sendTime").getAsLong() > 2 * 60 * 1000) {
            return 32897;
        }
        message.addProperty("recalled", true);
        message.addProperty("recallTime", System.currentTimeMillis());
        return 0;
    }

    /** A recall notice of the packet protocol (flags 1, a buddy notify with recallNtf; the app reads its extension). */
    private static void recallNotice(ChatServer chat, long userId, long buddyId, int serverMsgId) throws IOException {
        chat.sendTo(userId, new ChatWire.Packet(0, BUDDY, RECALL_NTF, 1, PacketBase.Packet.newBuilder().setBuddyNotify(
                PacketBase.BuddyNotify.newBuilder().setExtension(PacketBuddy.recallNtf, PacketBuddy.RecallNtf.newBuilder()
                        .setBuddyId((int) buddyId).setServerMsgId(serverMsgId).build())).build().toByteArray()));
    }

    private static ChatWire.Packet packet(int subCmd, MessageLite body) {
        return new ChatWire.Packet(0, BUDDY, subCmd, 0, body.toByteArray());
    }
}
