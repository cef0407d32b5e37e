// Part of the app's server stand-in (AppServer): the personal part's endpoints on the web host ("ct_web_url_v6"):
// a user's card (and a course teacher's), follow and unfollow, the following and fans lists and their counts, and group invitation codes
// (looked up, then used to join the code's group), a group's poster, and the state of the user's reserved classes. Follows are records {userId, toUserId}; invitation codes are
// records {code, groupId, used, usedUserId}. The user is the one to whom the request's access_token was issued (AccountEndpoints' "tokens").
// Relation states as the card reads them: 0 none, 1 the user follows the other, 2 the other follows the user,
// 3 both. In the lists (FocusFansVo) a row's relationState is 2 when the list's owner and that user follow each
// other, 1 otherwise. On the chat server: the user's follow list (buddy service 3/345, synced at login; its rows'
// relationState as in the lists, the roster's friends being those of state 2) and the
// names of followed users (3/347), answered as the next command with a BuddyResponse; the user's groups with their
// versions (user service 5/146), answered with a Response; a follow or unfollow is told to the user's own connections
// as the buddy service's notice (followChangeNtf), whose follow the app's roster then holds.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.buddy.PacketBuddy;
import com.quavivik.pb.user.PacketUser;

import java.io.IOException;
import java.util.List;

public final class PersonalEndpoints implements Endpoints {

    private static final String WEB = "web.api.example";
    private static final int BUDDY = 3;
    private static final int FOLLOW_LIST = 345;
    private static final int FOLLOW_USER_INFO = 347;
    /** The notice of the user's own follow or unfollow (a packet-protocol notice, read by its extension). */
    private static final int FOLLOW_CHANGE_NTF = 383;
    private static final int USER = 5;
    private static final int PATCH_GROUPS = 146;

    private Records records;

    @Override
    public void register(ChatServer chat) {
        ExtensionRegistryLite extensions = ExtensionRegistryLite.newInstance();
        PacketBuddy.registerAllExtensions(extensions);
        chat.on(BUDDY, FOLLOW_LIST, (from, packet) -> {
            int me = (int) from.userId();
            PacketBuddy.FollowListRsp.Builder list = PacketBuddy.FollowListRsp.newBuilder();
            for (JsonObject follow : records.where("follows", "userId", me)) {
                int other = follow.get("toUserId").getAsInt();
                JsonObject remark = remark(records, me, other);
                list.addFollow(PacketBuddy.FollowListRsp.Follow.newBuilder().setUserId(other)
                        .setRemark(remark == null ? "" : remark.get("remark").getAsString())
                        .setRelationState(relation(records, me, other) == 3 ? 2 : 1));
            }
            answer(from, FOLLOW_LIST, PacketBase.BuddyResponse.newBuilder().setExtension(PacketBuddy.followListRsp, list.build()));
        });
        chat.on(BUDDY, FOLLOW_USER_INFO, (from, packet) -> {
            PacketBuddy.FollowUserInfoRsp.Builder users = PacketBuddy.FollowUserInfoRsp.newBuilder();
            for (int id : PacketBase.BuddyRequest.parseFrom(packet.body, extensions)
                    .getExtension(PacketBuddy.followUserInfoReq).getUserIdsList()) {
                JsonObject user = records.find("users", "user_id", id);
                if (user != null) {
                    users.addUser(PacketBuddy.FollowUserInfoRsp.User.newBuilder().setUserId(id)
                            .setAccount(user.get("user_name").getAsString()).setNickname(user.get("nick_name").getAsString()));
                }
            }
            answer(from, FOLLOW_USER_INFO, PacketBase.BuddyResponse.newBuilder().setExtension(PacketBuddy.followUserInfoRsp, users.build()));
        });
        chat.on(USER, PATCH_GROUPS, (from, packet) -> {
            PacketUser.PatchGroupResponse.Builder groups = PacketUser.PatchGroupResponse.newBuilder();
            for (JsonObject group : records.all("groups")) {
                if (group.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(from.userId()))) {
                    groups.addItems(PacketUser.PatchGroupResponse.PatchGroupItem.newBuilder()
                            .setGroupId(group.get("id").getAsInt()).setVer(1).setLiteVer(1));
                }
            }
            from.send(new ChatWire.Packet(0, USER, PATCH_GROUPS + 1, 0, PacketBase.Response.newBuilder()
                    .setExtension(PacketUser.PATCH_GROUP_RSP, groups.build()).build().toByteArray()));
        });
    }

    private static void answer(ChatServer.Session to, int subCmd, PacketBase.BuddyResponse.Builder response) throws IOException {
        to.send(new ChatWire.Packet(0, BUDDY, subCmd + 1, 0, response.build().toByteArray()));
    }

    private static JsonObject remark(Records records, int me, int other) {
        for (JsonObject remark : records.where("remarks", "userId", me)) {
            if (remark.get("toUserId").getAsInt() == other) {
                return remark;
            }
        }
        return null;
    }

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        this.records = records;
        // the person card, and the course teacher's card (TeacherInfoVo: relation -1 for the user's own card)
        for (String path : new String[] {"/sns/v1/card/{userId}", "/sns/v1.1/user/{userId}/user_card"}) {
            boolean teacherCard = path.endsWith("user_card");
            server.route("GET", WEB + path, request -> {
                int target = Integer.parseInt(request.pathParam("userId"));
                JsonObject user = records.find("users", "user_id", target);
                if (user == null) {
                    return Reply.fail(-40402, "user not found");
                }
                JsonObject card = counts(records, target);
                card.addProperty("userName", user.get("user_name").getAsString());
                card.addProperty("nickName", user.get("nick_name").getAsString());
                card.addProperty("avatar", user.get("avatar").getAsString());
                int me = userId(records, request);
                card.addProperty("relationStatus", teacherCard && me == target ? -1 : relation(records, me, target));
                JsonObject remark = remark(records, me, target);
                card.addProperty("remark", remark == null ? "" : remark.get("remark").getAsString());
                JsonObject follow = follow(records, me, target);
                card.addProperty("isOpenLiveAlert", follow != null && follow.has("liveAlert") && follow.get("liveAlert").getAsBoolean());
                return Reply.ok(card);
            });
        }
        server.route("POST", WEB + "/sns/v1/follow/set", request -> {
            int me = userId(records, request);
            int target = request.jsonObject().get("toUserId").getAsInt();
            if (me == 0 || me == target) {
                return Reply.fail(-42001, "cannot follow");
            }
            if (relation(records, me, target) % 2 == 0) {
                JsonObject follow = new JsonObject();
                follow.addProperty("userId", me);
                follow.addProperty("toUserId", target);
                records.add("follows", follow);
            }
            followChange(server.chat(), records, me, target, 0);
            JsonObject result = new JsonObject();
            result.addProperty("isSuccess", true);
            result.addProperty("relationStatus", relation(records, me, target));
            return Reply.ok(result);
        });
        server.route("POST", WEB + "/sns/v1/follow/cancel", request -> {
            int me = userId(records, request);
            JsonObject body = request.jsonObject();
            int target = (body.has("touserid") ? body.get("touserid") : body.get("toUserId")).getAsInt();
            for (JsonObject follow : records.where("follows", "userId", me)) {
                if (follow.get("toUserId").getAsInt() == target) {
                    records.remove("follows", "id", follow.get("id").getAsLong());
                }
            }
            followChange(server.chat(), records, me, target, 1);
            JsonObject result = new JsonObject();
            result.addProperty("isSuccess", true);
            result.addProperty("relationStatus", relation(records, me, target));
            return Reply.ok(result);
        });
        // the user's relation to another (PersonApiManager.getRelationStatus: the follow button of a post's or a comment's
        // author), -1 for the user's own (no follow button), as on the teacher's card
        server.route("GET", WEB + "/sns/v1/follow/{userId}/relation", request -> {
            int me = userId(records, request);
            int target = Integer.parseInt(request.pathParam("userId"));
            JsonObject result = new JsonObject();
            result.addProperty("relationStatus", me == target ? -1 : relation(records, me, target));
            return Reply.ok(result);
        });
        // The remark the user gives another user (RemarkEditActivity): one "remarks" record {userId, toUserId, remark}
        // a pair, replaced by the next.
        server.route("POST", WEB + "/sns/v1/follow/set-remark", request -> {
            int me = userId(records, request);
            JsonObject body = request.jsonObject();
            int target = body.get("toUserId").getAsInt();
            for (JsonObject remark : records.where("remarks", "userId", me)) {
                if (remark.get("toUserId").getAsInt() == target) {
                    records.remove("remarks", "id", remark.get("id").getAsLong());
                }
            }
            JsonObject remark = new JsonObject();
            remark.addProperty("userId", me);
            remark.addProperty("toUserId", target);
            remark.add("remark", body.get("remark"));
            records.add("remarks", remark);
            return Reply.ok(true);
        });
        // A user's home page timeline ("userMessages" records {msgId, userId, msgTime, videoId, videoName, coverUrl,
        // liveStatus, playCount}), newest first: pageSize messages older than lastTimeline (0: from the newest), how
        // many older ones remain, and the last one's time to ask the next page from.
        server.route("GET", WEB + "/sns/v1/msg/{userId}/list", request -> {
            int owner = Integer.parseInt(request.pathParam("userId"));
            long before = Long.parseLong(request.param("lastTimeline", "0"));
            int pageSize = Integer.parseInt(request.param("pageSize", "10"));
            JsonObject user = records.find("users", "user_id", owner);
            List<JsonObject> messages = new java.util.ArrayList<>();
            for (JsonObject message : records.where("userMessages", "userId", owner)) {
                if (before == 0 || message.get("msgTime").getAsLong() < before) {
                    messages.add(message);
                }
            }
            messages.sort((a, b) -> Long.compare(b.get("msgTime").getAsLong(), a.get("msgTime").getAsLong()));
            JsonArray page = new JsonArray();
            long lastTimeline = before;
            for (JsonObject message : messages.subList(0, Math.min(pageSize, messages.size()))) {
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("userId", owner);
                userInfo.add("userName", user.get("user_name"));
                userInfo.add("nickName", user.get("nick_name"));
                userInfo.add("avatar", user.get("avatar"));
                JsonObject messageInfo = new JsonObject();
                messageInfo.add("msgId", message.get("msgId"));
                messageInfo.add("msgTime", message.get("msgTime"));
                JsonObject detail = message.deepCopy();
                detail.remove("msgId");
                detail.remove("userId");
                detail.remove("msgTime");
                JsonObject contentInfo = new JsonObject();
                contentInfo.addProperty("validStatus", 1);
                contentInfo.add("contentDetail", detail);
                JsonObject item = new JsonObject();
                item.add("userInfo", userInfo);
                item.add("messageInfo", messageInfo);
                item.add("contentInfo", contentInfo);
                page.add(item);
                lastTimeline = message.get("msgTime").getAsLong();
            }
            JsonObject result = new JsonObject();
            result.add("userMessageList", page);
            result.addProperty("remainCount", Math.max(0, messages.size() - page.size()));
            result.addProperty("lastTimeline", lastTimeline);
            return Reply.ok(result);
        });
        // A followed user's live-class alerts, switched on or off ("liveAlert" on the follow).
        for (String path : new String[]{"open_alert", "close_alert"}) {
            server.route("POST", WEB + "/sns/v1/follow/" + path, request -> {
                JsonObject follow = follow(records, userId(records, request), request.jsonObject().get("toUserId").getAsInt());
                JsonObject result = new JsonObject();
                result.addProperty("success", follow != null);
                result.addProperty("status", follow != null ? 0 : -42003);
                result.addProperty("message", follow != null ? "" : "not following the user");
                if (follow != null) {
                    follow.addProperty("liveAlert", path.equals("open_alert"));
                }
                return Reply.json(result);
            });
        }
        // The state of the user's reserved classes that my page marks (ReverseAlertVo): alertType 2 when a video the
        // user reserved ("reservations") is live (liveStatus 10), 1 when one is still to start (liveStatus 0), else 0.
        server.route("GET", WEB + "/content/v1.1/user/{userId}/schedule_alert", request -> {
            int alertType = 0;
            for (JsonObject reservation : records.where("reservations", "userId", request.pathParam("userId"))) {
                JsonObject program = records.find("programs", "videoId", reservation.get("videoId").getAsString());
                int liveStatus = program == null ? -1 : program.get("liveStatus").getAsInt();
                alertType = Math.max(alertType, liveStatus == 10 ? 2 : liveStatus == 0 ? 1 : 0);
            }
            JsonObject data = new JsonObject();
            data.addProperty("alertType", alertType);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            result.addProperty("status", 0);
            result.addProperty("message", "");
            result.add("data", data);
            return Reply.json(result);
        });
        server.route("GET", WEB + "/sns/v1/follow/{userId}/reddot", request ->
                Reply.ok(counts(records, Integer.parseInt(request.pathParam("userId")))));
        server.route("GET", WEB + "/sns/v1/follow/{userId}/following", request ->
                list(records, request, "userId", "toUserId"));
        server.route("GET", WEB + "/sns/v1/follow/{userId}/followers", request ->
                list(records, request, "toUserId", "userId"));
        // the fans to invite into a group (groupId): each row marked when already in the group
        server.route("GET", WEB + "/sns/v1.1/follow/{userId}/followers", request ->
                list(records, request, "toUserId", "userId"));
        // A user's fans whose user name or nickname holds the keyword, each marked when already in the group.
        server.route("GET", WEB + "/sns/v1.1/follow/{userId}/search_fans", request -> {
            String keyword = request.param("keyword", "").toLowerCase();
            JsonObject group = records.find("groups", "id", request.param("groupId", "0"));
            JsonArray rows = new JsonArray();
            for (JsonObject follow : records.where("follows", "toUserId", request.pathParam("userId"))) {
                JsonObject user = records.find("users", "user_id", follow.get("userId").getAsInt());
                if (user == null || !(user.get("user_name").getAsString() + "\n" + user.get("nick_name").getAsString())
                        .toLowerCase().contains(keyword)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("userId", user.get("user_id"));
                row.add("userName", user.get("user_name"));
                row.add("nickName", user.get("nick_name"));
                row.add("avatar", user.get("avatar"));
                row.addProperty("groupMember", group != null && group.getAsJsonArray("memberIds").contains(user.get("user_id")));
                rows.add(row);
            }
            int size = Integer.parseInt(request.param("pageSize", "20"));
            int from = (Integer.parseInt(request.param("pageId", "1")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < rows.size() && i < from + size; i++) {
                page.add(rows.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalCount", rows.size());
            result.add("userInfoList", page);
            return Reply.ok(result);
        });
        // A group's poster (PosterShareActivity, the fission card): the "posters" record of the group {groupId,
        // templateId, structContent, structValue, posterImgUrl}, in the code/message/data envelope of PosterDetailInfo.
        server.route("GET", WEB + "/sns/v1.1/poster/detail", request -> {
            JsonObject poster = records.find("posters", "groupId", request.param("groupId", "0"));
            return poster == null ? Reply.coded(-44601, "the group has no poster", null) : Reply.coded(0, "", poster);
        });
        server.route("GET", WEB + "/im/v1/group/invite_info", request -> {
            JsonObject code = records.find("inviteCodes", "code", request.param("inviteCode"));
            if (code == null) {
                return Reply.fail(-44502, "no such invitation code");
            }
            JsonObject info = group(records, code);
            info.addProperty("used", code.get("used").getAsBoolean());
            info.addProperty("usedUserId", code.get("usedUserId").getAsInt());
            return Reply.ok(info);
        });
        server.route("POST", WEB + "/im/v1/group/invite_code", request -> {
            int me = userId(records, request);
            JsonObject code = records.find("inviteCodes", "code", request.jsonObject().get("inviteCode").getAsString());
            if (code == null) {
                return Reply.fail(-44502, "no such invitation code");
            }
            if (code.get("used").getAsBoolean() && code.get("usedUserId").getAsInt() != me) {
                return Reply.fail(-44501, "the code was used by another user");
            }
            synchronized (records) {
                code.addProperty("used", true);
                code.addProperty("usedUserId", me);
                JsonArray members = records.find("groups", "id", code.get("groupId").getAsLong()).getAsJsonArray("memberIds");
                boolean member = false;
                for (JsonElement id : members) {
                    member |= id.getAsInt() == me;
                }
                if (!member) {
                    members.add(me);
                }
            }
            return Reply.ok(group(records, code));
        });
    }

    /** A page of a user's following (by "userId") or fans (by "toUserId"), after the lastTimeline cursor. */
    private static Reply list(Records records, ServerRequest request, String ownerField, String otherField) {
        int owner = Integer.parseInt(request.pathParam("userId"));
        int start = request.param("lastTimeline", "").isEmpty() ? 0 : Integer.parseInt(request.param("lastTimeline"));
        int size = Integer.parseInt(request.param("pageSize", "20"));
        List<JsonObject> follows = records.where("follows", ownerField, owner);
        JsonArray rows = new JsonArray();
        for (int i = start; i < follows.size() && i < start + size; i++) {
            int other = follows.get(i).get(otherField).getAsInt();
            JsonObject user = records.find("users", "user_id", other);
            JsonObject row = new JsonObject();
            row.addProperty("userId", other);
            row.addProperty("userName", user == null ? "" : user.get("user_name").getAsString());
            row.addProperty("nickName", user == null ? "" : user.get("nick_name").getAsString());
            row.addProperty("avatar", user == null ? "" : user.get("avatar").getAsString());
            row.addProperty("relationState", relation(records, owner, other) == 3 ? 2 : 1);
            JsonObject group = records.find("groups", "id", request.param("groupId", "0"));
            if (group != null) {
                row.addProperty("groupMember", group.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(other)));
            }
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("userInfoList", rows);
        page.addProperty("lastTimeline", String.valueOf(Math.min(follows.size(), start + size)));
        return Reply.json(page);
    }

    private static JsonObject counts(Records records, int userId) {
        JsonObject counts = new JsonObject();
        counts.addProperty("userId", userId);
        counts.addProperty("meFollowedCount", records.where("follows", "userId", userId).size());
        counts.addProperty("followedMeCount", records.where("follows", "toUserId", userId).size());
        return counts;
    }

    private static JsonObject follow(Records records, int me, int other) {
        for (JsonObject follow : records.where("follows", "userId", me)) {
            if (follow.get("toUserId").getAsInt() == other) {
                return follow;
            }
        }
        return null;
    }

    /**
     * The user's follow (op 0) or unfollow (op 1) told to his chat connections as the buddy service's notice (flags 1, a
     * buddy notify with followChangeNtf: the other user and the relation as in the lists), which the app's roster keeps.
     */
    private static void followChange(ChatServer chat, Records records, int me, int other, int op) throws IOException {
        chat.sendTo(me, new ChatWire.Packet(0, BUDDY, FOLLOW_CHANGE_NTF, 1, PacketBase.Packet.newBuilder().setBuddyNotify(
                PacketBase.BuddyNotify.newBuilder().setExtension(PacketBuddy.followChangeNtf, PacketBuddy.FollowChangeNtf.newBuilder()
                        .setOpType(op).setUserId(other).setRelationState(relation(records, me, other) == 3 ? 2 : 1).build())).build().toByteArray()));
    }

    private static int relation(Records records, int me, int other) {
        int state = 0;
        for (JsonObject follow : records.where("follows", "userId", me)) {
            state |= follow.get("toUserId").getAsInt() == other ? 1 : 0;
        }
        for (JsonObject follow : records.where("follows", "userId", other)) {
            state |= follow.get("toUserId").getAsInt() == me ? 2 : 0;
        }
        return state;
    }

    private static JsonObject group(Records records, JsonObject code) {
        JsonObject group = records.find("groups", "id", code.get("groupId").getAsLong());
        JsonObject info = new JsonObject();
        info.addProperty("groupId", group.get("id").getAsLong());
        info.addProperty("groupName", group.get("name").getAsString());
        info.addProperty("showId", group.get("id").getAsLong());
        return info;
    }

    private static int userId(Records records, ServerRequest request) {
        String token = request.header("access_token");
        JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
        return issued == null ? 0 : issued.get("user_id").getAsInt();
    }
}
