// Part of the app's server stand-in (AppServer): a group's settings at its "set" address on the web host
// (GroupApi3, "im/v1/group/{id}/set"), which the group settings screen (GroupSettingFragment) reads and saves: the
// GET answers the group's name, price, verification type, whether it is public and charged (the fields that
// VoConverter.parseGroupPropertyVo reads, 0 where the group's record holds none); a POST sets the price, the
// verification type or the public flag that it carries, for the group's owner only. The group's share address
// ("im/v1/group/{id}/" with the router type "Share" at its end, ShareApi.getShareGroupByType) answers its share, as
// the group's page shares it: its name, introduction, avatar (the default group picture where it has none) and
// page, in the code/message/data form of ShareGroupModel.
package appserver;

import com.google.gson.JsonObject;

public final class GroupSettingEndpoints implements Endpoints {

    private static final String SET = "web.api.example/im/v1/group/{groupId}/set";
    private static final String[] SETTINGS = {"price", "verifyType", "isPublic"};
    private static final int NO_GROUP = -44001;
    private static final int NOT_OWNER = -44002;

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        server.route("GET", SET, request -> {
            JsonObject group = records.find("groups", "id", Long.parseLong(request.pathParam("groupId")));
            if (group == null) {
                return Reply.fail(NO_GROUP, "no such group");
            }
            JsonObject settings = new JsonObject();
            settings.add("groupId", group.get("id"));
            settings.add("groupName", group.get("name"));
            for (String name : new String[]{"price", "maxPrice", "verifyType", "isPublic", "isCharge"}) {
                settings.addProperty(name, group.has(name) ? group.get(name).getAsNumber() : 0);
            }
            return Reply.ok(settings);
        });
        server.route("GET", "web.api.example/im/v1/group/{groupId}/Share", request -> {
            JsonObject group = records.find("groups", "id", Long.parseLong(request.pathParam("groupId")));
            if (group == null) {
                return Reply.coded(NO_GROUP, "no such group", null);
            }
            String page = "https://m.example/group/" + group.get("id").getAsLong();
            String avatar = group.has("avatar") ? group.get("avatar").getAsString() : "";
            JsonObject share = new JsonObject();
            share.add("title", group.get("name"));
            share.addProperty("content", group.has("introduction") ? group.get("introduction").getAsString() : "");
            share.addProperty("imgUrl", avatar.isEmpty() ? "https://cdn.example/group/default.png" : avatar);
            share.addProperty("shareUrl", page);
            share.addProperty("detail", group.get("name").getAsString() + ": " + page);
            return Reply.coded(0, "", share);
        });
        server.route("POST", SET, request -> {
            JsonObject group = records.find("groups", "id", Long.parseLong(request.pathParam("groupId")));
            if (group == null) {
                return Reply.fail(NO_GROUP, "no such group");
            }
            if (group.get("ownerId").getAsLong() != GroupEndpoints.userId(records, request)) {
                return Reply.fail(NOT_OWNER, "only the group's owner may change its settings");
            }
            JsonObject asked = request.jsonObject();
            for (String name : SETTINGS) {
                if (asked.has(name)) {
                    group.add(name, asked.get(name));
                }
            }
            return Reply.ok(new JsonObject());
        });
    }
}
