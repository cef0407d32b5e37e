// Part of the app's server stand-in (AppServer): the group part's member and group management, beside GroupEndpoints
// (the group space and its homework). On the chat server, actions of the tgroup group requests (TGroupProxyImpl's
// JSON on cmd 12, handed on by GroupEndpoints.groupAction): the members' cards, the muted members, a member removed
// by the owner, a member's identity set, an invitation accepted or refused.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class GroupManageEndpoints {

    private GroupManageEndpoints() {
    }

    /** The action's result, or null for another action or a group this server does not have. */
    static JsonElement groupAction(Records records, JsonObject args) {
        JsonObject group = records.find("groups", "id", args.get("groupId").getAsLong());
        if (group == null) {
            return null;
        }
        JsonArray members = group.getAsJsonArray("memberIds");
        switch (args.get("action").getAsString()) {
            case "users": {
                // the asked members' account, nick name, card in the group and identity (TGroupUserVo)
                JsonArray users = new JsonArray();
                for (JsonElement id : args.getAsJsonArray("userIds")) {
                    JsonObject user = records.find("users", "user_id", id.getAsLong());
                    if (user == null || !members.contains(id)) {
                        continue;
                    }
                    JsonObject vo = new JsonObject();
                    vo.add("uid", id);
                    vo.add("acc", user.get("user_name"));
                    vo.add("nick", user.get("nick_name"));
                    JsonObject cards = group.getAsJsonObject("cards");
                    vo.addProperty("gnick", cards != null && cards.has(id.getAsString()) ? cards.get(id.getAsString()).getAsString() : "");
                    vo.addProperty("identity", identity(group, id.getAsLong()));
                    users.add(vo);
                }
                return users;
            }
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
                JsonObject invite = null;
                for (JsonObject asked : records.where("groupInvites", "groupId", group.get("id").getAsLong())) {
                    if (asked.get("userId").getAsLong() == args.get("userId").getAsLong()) {
                        invite = asked;
                    }
                }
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

    /** The member's identity as the group's screens read it: the owner 2, else as set (a member 0). */
    private static int identity(JsonObject group, long userId) {
        if (group.get("ownerId").getAsLong() == userId) {
            return 2;
        }
        JsonObject identities = group.getAsJsonObject("identities");
        return identities != null && identities.has(String.valueOf(userId)) ? identities.get(String.valueOf(userId)).getAsInt() : 0;
    }
}
