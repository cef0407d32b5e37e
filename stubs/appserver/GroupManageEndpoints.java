// Part of the app's server stand-in (AppServer): the group part's member and group management, beside GroupEndpoints
// (the group space and its homework). On the chat server, actions of the tgroup group requests (TGroupProxyImpl's JSON
// on cmd 12, handed on by GroupEndpoints.groupAction): a group's card for one not in it, the members' cards, the muted
// members, a member removed by the owner, a member's identity set, an invitation accepted or refused. Over HTTP
// (ContentService): the programmes ("series" records with the group's "groupId") of a group's programme list, a page at
// a time, each with its lessons' count, its update time, its subscription count and whether the user subscribed
// ("seriesSubscriptions"); the group's latest lessons of one; a programme subscribed and unsubscribed.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class GroupManageEndpoints implements Endpoints {

    private static final String CONTENT = "web.api.example/content/v1.1";

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        server.route("POST", CONTENT + "/series/group/{groupId}/series_subscribe", request -> {
            JsonObject asked = com.google.gson.JsonParser.parseString(request.body()).getAsJsonObject();
            long userId = GroupEndpoints.userId(records, request);
            java.util.List<JsonObject> series = records.where("series", "groupId", Long.parseLong(request.pathParam("groupId")));
            int start = asked.get("start").getAsInt();
            JsonArray data = new JsonArray();
            for (int i = start; i < series.size() && i < start + asked.get("limit").getAsInt(); i++) {
                JsonObject one = series.get(i);
                JsonObject item = new JsonObject();
                item.add("seriesId", one.get("seriesId"));
                item.add("seriesName", one.get("seriesName"));
                item.add("seriesDesc", one.get("seriesDesc"));
                item.add("groupId", one.get("groupId"));
                item.addProperty("openType", one.get("charge").getAsInt() == 1 ? 2 : 1);
                // its lessons, those that its card lists (near_video's), and when one was last added
                item.addProperty("videoCount", records.where("courses", "groupId", one.get("groupId").getAsLong()).stream()
                        .mapToInt(course -> course.getAsJsonArray("lessons").size()).sum());
                item.add("updateTime", one.get("addVideoLastTime"));
                java.util.List<JsonObject> subscribed = records.where("seriesSubscriptions", "seriesId", one.get("seriesId").getAsLong());
                item.addProperty("subscribeCount", subscribed.size());
                item.addProperty("hasSubscribe", subscribed.stream().anyMatch(s -> s.get("userId").getAsLong() == userId));
                data.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("data", data);
            page.addProperty("total", series.size());
            return Reply.ok(page);
        });
        // the group's lessons (its courses'), newest first, each shown in the programme's card
        server.route("GET", CONTENT + "/video/near_video", request -> {
            JsonArray items = new JsonArray();
            for (JsonObject course : records.where("courses", "groupId", Long.parseLong(request.param("groupId")))) {
                for (JsonElement element : course.getAsJsonArray("lessons")) {
                    JsonObject lesson = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("videoId", lesson.get("id"));
                    item.add("videoName", lesson.get("title"));
                    item.addProperty("show", true);
                    items.add(item);
                }
            }
            JsonArray newestFirst = new JsonArray();
            for (int i = items.size() - 1; i >= 0; i--) {
                newestFirst.add(items.get(i));
            }
            JsonObject latest = new JsonObject();
            latest.add("items", newestFirst);
            return Reply.ok(latest);
        });
        server.route("POST", CONTENT + "/program/{programId}/subscribe", request -> {
            long userId = GroupEndpoints.userId(records, request);
            long seriesId = Long.parseLong(request.pathParam("programId"));
            if (subscription(records, userId, seriesId) == null) {
                JsonObject subscription = new JsonObject();
                subscription.addProperty("userId", userId);
                subscription.addProperty("seriesId", seriesId);
                subscription.addProperty("subscribeTime", System.currentTimeMillis());
                subscription.addProperty("isUpdate", 0);
                records.add("seriesSubscriptions", subscription);
            }
            return result(true);
        });
        server.route("POST", CONTENT + "/program/{programId}/unsubscribe", request -> {
            JsonObject subscription = subscription(records, GroupEndpoints.userId(records, request), Long.parseLong(request.pathParam("programId")));
            if (subscription != null) {
                records.remove("seriesSubscriptions", "id", subscription.get("id").getAsLong());
            }
            return result(subscription != null);
        });
    }

    private static JsonObject subscription(Records records, long userId, long seriesId) {
        for (JsonObject subscription : records.where("seriesSubscriptions", "seriesId", seriesId)) {
            if (subscription.get("userId").getAsLong() == userId) {
                return subscription;
            }
        }
        return null;
    }

    private static Reply result(boolean done) {
        JsonObject result = new JsonObject();
        result.addProperty("result", done);
        return Reply.ok(result);
    }

    /** The action's result, or null for another action or a group this server does not have. */
    static JsonElement groupAction(Records records, JsonObject args) {
        JsonObject group = records.find("groups", "id", args.get("groupId").getAsLong());
        if (group == null) {
            return null;
        }
        JsonArray members = group.getAsJsonArray("memberIds");
        switch (args.get("action").getAsString()) {
            case "group": {
                // a user not in the group (invited, or come by its link or a search) reads its card, with what his
                // application rests on (the members' answer is LiveclassEndpoints')
                if (members.contains(args.get("userId"))) {
                    return null;
                }
                JsonObject vo = new JsonObject();
                vo.add("groupId", group.get("id"));
                vo.add("name", group.get("name"));
                vo.add("owner", group.get("ownerId"));
                vo.addProperty("member_count", members.size());
                vo.add("verify_type", group.get("verifyType"));
                vo.add("is_charge", group.get("isCharge"));
                // its live room's engine, as the room opened by a visitor sets up its media from the group kept
                vo.addProperty("engine_type", group.has("engineType") ? group.get("engineType").getAsInt() : 0);
                vo.addProperty("engine_agora_appid", group.has("engineAppId") ? group.get("engineAppId").getAsString() : "");
                return vo;
            }
            case "users":
                return users(records, group, args.getAsJsonArray("userIds"), "");
            case "searchUsers":
                // the members whose account, nick name or card in the group holds the keyword
                return users(records, group, members, args.get("keyword").getAsString());
            case "muteUserIds":
                return group.has("mutedIds") ? group.get("mutedIds") : new JsonArray();
            case "removeMember": {
                // only the owner removes, and not himself; the removed member's id back
                JsonElement member = args.get("memberId");
                if (group.get("ownerId").getAsLong() != args.get("userId").getAsLong() || !members.contains(member)
                        || member.getAsLong() == args.get("userId").getAsLong()) {
                    return null;
                }
                members.remove(member);
                return member;
            }
            case "identity": {
                // the owner makes a member a manager (1), an assistant (4) or a member again (0): "member,identity" back
                JsonElement member = args.get("memberId");
                if (group.get("ownerId").getAsLong() != args.get("userId").getAsLong() || !members.contains(member)) {
                    return null;
                }
                if (!group.has("identities")) {
                    group.add("identities", new JsonObject());
                }
                group.getAsJsonObject("identities").add(member.getAsString(), args.get("identity"));
                return new JsonPrimitive(member.getAsString() + "," + args.get("identity").getAsString());
            }
            case "processInvite": {
                // an invitation into the group answered by the invited user: accepted (flag 1) makes him a member;
                // ret 0 back, 14 when it was answered before (the invitation is gone)
                JsonObject invite = invite(records, group, args.get("userId").getAsLong());
                JsonObject result = new JsonObject();
                if (invite == null) {
                    result.addProperty("ret", 14);
                    return result;
                }
                records.remove("groupInvites", "id", invite.get("id").getAsLong());
                if (args.get("flag").getAsInt() == 1 && !members.contains(args.get("userId"))) {
                    members.add(args.get("userId"));
                }
                result.addProperty("ret", 0);
                return result;
            }
            default:
                return null;
        }
    }

    /** The user's pending invitation into the group, or null. */
    private static JsonObject invite(Records records, JsonObject group, long userId) {
        for (JsonObject asked : records.where("groupInvites", "groupId", group.get("id").getAsLong())) {
            if (asked.get("userId").getAsLong() == userId) {
                return asked;
            }
        }
        return null;
    }

    /** The member's identity as the group's screens read it: the owner 2, else as set (a member 0). */
    /** The asked members' account, nick name, card in the group and identity (TGroupUserVo), those that hold the keyword. */
    private static JsonArray users(Records records, JsonObject group, JsonArray ids, String keyword) {
        JsonArray users = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject user = records.find("users", "user_id", id.getAsLong());
            if (user == null || !group.getAsJsonArray("memberIds").contains(id)) {
                continue;
            }
            JsonObject vo = new JsonObject();
            vo.add("uid", id);
            vo.add("acc", user.get("user_name"));
            vo.add("nick", user.get("nick_name"));
            JsonObject cards = group.getAsJsonObject("cards");
            vo.addProperty("gnick", cards != null && cards.has(id.getAsString()) ? cards.get(id.getAsString()).getAsString() : "");
            vo.addProperty("identity", identity(group, id.getAsLong()));
            if ((vo.get("acc").getAsString() + "\n" + vo.get("nick").getAsString() + "\n" + vo.get("gnick").getAsString()).contains(keyword)) {
                users.add(vo);
            }
        }
        return users;
    }

    static int identity(JsonObject group, long userId) {
        if (group.get("ownerId").getAsLong() == userId) {
            return 2;
        }
        JsonObject identities = group.getAsJsonObject("identities");
        return identities != null && identities.has(String.valueOf(userId)) ? identities.get(String.valueOf(userId)).getAsInt() : 0;
    }
}
