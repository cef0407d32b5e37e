// Part of the app's server stand-in (AppServer): the shell's endpoints: the app configuration list that
// AppConfigApi.fetchConfiguration reads (ConfigurationModel: "status", "message" and "data", a list of
// configId/configKey/configValue records, one per "appConfigs" record). Its "maintaining" entry tells the app
// whether it is under maintenance: any value but "0" is; its "reportType" entry, the types that a user is reported
// with (JSON: under "chinese", one {"type": "name"} object each).
// The tags of the interest guide that the welcome page loads (content/v1.1/like_tag: "tags", the "likeTags"
// records), and the ones that a user picked (content/v1.1/user/like_tag: UserLikeTagsVo, "likeType" and "tags" of
// the user whose access_token header the request holds; a POST of likeType and tagIds keeps them on the user's
// record as "likeType" and "likeTagIds").
// The settings' WeChat entries: whether the user's WeChat is bound and follows the official account (the user
// record's "wechatBound" and "wechatFollowed"), and the WeChat reminders, whose list is the "wechatReminds"
// records and whose on/off values each user keeps as the JSON text the app sends ("remindValues"); a subscription
// to them that WeChat granted (the open id, business, scene and template the app sends on), kept as a
// "wechatSubscriptions" record with the user's id. The user is the one that the request's access_token was issued to
// (or whose record holds it).
// The start's two calls: the pass service's guest account (pass.api.example/v1/guest and its CDN host), which the
// IM login takes when no user is signed in: a new "users" record with no user name, signed in with its own tokens
// and answered as a guest; and the deep-link mapping that the welcome page asks for the link that brought this
// install (trackcommon.portal.example/deeplink/mapping.html): the first waiting "deepLinks" record, taken once, as
// a plain JSON object of its values ("url"), or an empty object when no link waits.
// The gray release of a function (basic/v1.1/function/{id}/is_enable, which the welcome page asks for the interest
// guide, function 1001): enabled for the user ("userIdentity") when the function's "grayFunctions" record lists the
// user's id in "userIds".
// A user's seller state (trade/v1.1/user/{id}/check_isseller, which the me tab's header asks before it opens a home
// page: a seller's is a web page, anyone else's the app's own): SellerSignInfoVo, "success" beside the envelope,
// the user record's "seller", "sign", "auth" and "businessType" in "data" (false and 0 where the record has none).
// On the chat server, the user service's settings (service 5), each kept on the user's record: the speaker mode
// (65, a Packet with a PrivilegeRequest, answered 66 with a PrivilegeResponse): a user's id asks for that user's mode
// ("speakerMode", 0 where none was set), any other number is the sender's new mode, kept and answered back; whether
// strangers may send the user messages (137, MessageStrangeRequest: the flag kept as "acceptStrangerMsg", answered
// 138 with success and the value kept), asked for with 133 (SettingQuery: answered 134 with code 0 and the JSON
// {"accept_stranger_msg": ...} of that user, true where none was set).
// A user's avatar as the settings screens load it (the "user_avatar" host's v1.1/avatar/v2?userId=&size=): UserHeadVo,
// code 0 with the user record's "avatar" in userHeadInfoVo; code 1 for no such user; several users' avatars posted.
package appserver;

import app.core.FlowerCountPacket;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.user.PacketUser;

import java.util.List;

public final class ShellEndpoints implements Endpoints {

    private static final String ZONE = "zone.api.example";
    private static final String WEB = "web.api.example";
    private static final String[] PASS_BASES = {"pass.api.example/v1", "cdn.pass.api.example/v1"};
    private static final int USER = 5;
    private static final int SPEAKER_MODE = 65;
    private static final int STRANGER_QUERY = 133;
    private static final int STRANGER_SET = 137;

    private Records records;

    @Override
    public void register(ChatServer chat) {
        ExtensionRegistryLite extensions = ExtensionRegistryLite.newInstance();
        PacketUser.registerAllExtensions(extensions);
        chat.on(USER, SPEAKER_MODE, (from, packet) -> {
            PacketBase.Packet request = PacketBase.Packet.parseFrom(packet.body, extensions);
            int value = request.getUserinfoRequest().getExtension(PacketUser.privilegeRequest).getUserId();
            JsonObject asked = records.find("users", "user_id", value);
            if (asked == null) {
                asked = records.find("users", "user_id", from.userId());
                asked.addProperty("speakerMode", value);
            }
            int mode = asked.has("speakerMode") ? asked.get("speakerMode").getAsInt() : 0;
            from.send(new ChatWire.Packet(packet.tag, USER, SPEAKER_MODE + 1, 1, PacketBase.Packet.newBuilder()
                    .setHeader(request.getHeader()).setUserinfoResponse(PacketBase.UserInfoResponse.newBuilder()
                            .setExtension(PacketUser.privilegeResponse, PacketUser.PrivilegeResponse.newBuilder()
                                    .setLevel(mode).build())).build().toByteArray()));
        });
        chat.on(USER, STRANGER_SET, (from, packet) -> {
            boolean accept = FlowerCountPacket.MessageStrangeRequest.parseFrom(packet.body).getFlag();
            records.find("users", "user_id", from.userId()).addProperty("acceptStrangerMsg", accept);
            from.send(new ChatWire.Packet(0, USER, STRANGER_SET + 1, 0, FlowerCountPacket.MessageStrangeResponse
                    .newBuilder().setSuccess(true).setValue(accept).build().toByteArray()));
        });
        chat.on(USER, STRANGER_QUERY, (from, packet) -> {
            JsonObject user = records.find("users", "user_id",
                    FlowerCountPacket.SettingQuery.parseFrom(packet.body).getUserId());
            JsonObject json = new JsonObject();
            json.addProperty("accept_stranger_msg", user == null || !user.has("acceptStrangerMsg")
                    || user.get("acceptStrangerMsg").getAsBoolean());
            from.send(new ChatWire.Packet(0, USER, STRANGER_QUERY + 1, 0, FlowerCountPacket.AcceptStrangerResponse
                    .newBuilder().setCode(0).setJson(json.toString()).build().toByteArray()));
        });
    }

    @Override
    public void register(AppServer server) {
        final Records records = server.records();
        this.records = records;
        server.route("GET", ZONE + "/basic/v1.1/appconfig/list", request -> {
            JsonArray configs = new JsonArray();
            for (JsonObject config : records.all("appConfigs")) {
                JsonObject vo = new JsonObject();
                vo.add("configId", config.get("id"));
                vo.add("configKey", config.get("key"));
                vo.add("configValue", config.get("value"));
                vo.add("dateAdded", config.get("added"));
                vo.add("dateUpdated", config.get("updated"));
                configs.add(vo);
            }
            return Reply.ok(configs);
        });

        // The interest guide's tags that the welcome page loads ("likeTags" records: tagId, tagName).
        server.route("GET", WEB + "/content/v1.1/like_tag", request -> {
            JsonObject tags = new JsonObject();
            tags.add("tags", Records.array(records.all("likeTags")));
            return Reply.ok(tags);
        });
        server.route("GET", WEB + "/content/v1.1/user/like_tag", AccountPassEndpoints.signedIn(records, (request, user) -> {
            JsonObject picked = new JsonObject();
            picked.addProperty("likeType", user.has("likeType") ? user.get("likeType").getAsInt() : 0);
            JsonArray tags = new JsonArray();
            for (JsonElement tagId : user.has("likeTagIds") ? user.getAsJsonArray("likeTagIds") : new JsonArray()) {
                tags.add(records.find("likeTags", "tagId", tagId.getAsString()));
            }
            picked.add("tags", tags);
            return Reply.ok(picked);
        }));
        server.route("POST", WEB + "/content/v1.1/user/like_tag", AccountPassEndpoints.signedIn(records, (request, user) -> {
            user.add("likeType", request.jsonObject().get("likeType"));
            user.add("likeTagIds", request.jsonObject().get("tagIds"));
            return Reply.ok(true);
        }));
        server.route("GET", WEB + "/trade/v1.1/user/{userId}/check_isseller", request -> {
            JsonObject user = records.find("users", "user_id", Integer.parseInt(request.pathParam("userId")));
            if (user == null) {
                return Reply.fail(-40402, "user not found");
            }
            JsonObject state = new JsonObject();
            for (String flag : new String[] {"seller", "sign", "auth"}) {
                state.addProperty(flag, user.has(flag) && user.get(flag).getAsBoolean());
            }
            state.addProperty("businessType", user.has("businessType") ? user.get("businessType").getAsInt() : 0);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.addProperty("message", "");
            reply.addProperty("success", true);
            reply.add("data", state);
            return Reply.json(reply);
        });
        server.route("GET", WEB + "/sns/v1.1/user/{userId}/check_bind_wechat", request -> {
            JsonObject user = user(records, request);
            if (user == null || !request.pathParam("userId").equals(user.get("user_id").getAsString())) {
                return Reply.fail(-1, "not logged in");
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("is_bind", user.has("wechatBound") && user.get("wechatBound").getAsBoolean());
            bind.addProperty("is_followed", user.has("wechatFollowed") && user.get("wechatFollowed").getAsBoolean());
            return Reply.ok(bind);
        });
        server.route("POST", WEB + "/wechat/v1.1/send/subscribe-message", request -> {
            JsonObject user = user(records, request);
            if (user == null) {
                return Reply.fail(-1, "not logged in");
            }
            JsonObject subscription = request.jsonObject();
            subscription.add("userId", user.get("user_id"));
            records.add("wechatSubscriptions", subscription);
            JsonObject sent = new JsonObject();
            sent.addProperty("success", true);
            return Reply.ok(sent);
        });
        // The paths are absolute, so they stand under the "sns" segment.
        server.route("GET", "sns/v1.1/user/me/remind_info", request -> {
            JsonObject user = user(records, request);
            return user == null ? Reply.fail(-1, "not logged in") : Reply.ok(remindInfo(records, user));
        });
        server.route("POST", "sns/v1.1/user/{userId}/remind", request -> {
            JsonObject user = user(records, request);
            if (user == null || !request.pathParam("userId").equals(user.get("user_id").getAsString())) {
                return Reply.fail(-1, "not logged in");
            }
            user.add("remindValues", new JsonPrimitive(request.jsonObject().get("remindValues").getAsString()));
            return Reply.ok(remindInfo(records, user));
        });

        server.route("GET", "pass.api.example/v1.1/avatar/v2", request -> {
            JsonObject user = records.find("users", "user_id", Integer.parseInt(request.param("userId")));
            JsonObject head = new JsonObject();
            head.addProperty("code", user == null ? 1 : 0);
            head.addProperty("status", user == null ? 1 : 0);
            head.addProperty("message", user == null ? "user not found" : "");
            if (user != null) {
                JsonObject info = new JsonObject();
                info.add("userId", user.get("user_id"));
                info.add("avatarUrl", user.get("avatar"));
                head.add("userHeadInfoVo", info);
            }
            return Reply.json(head);
        });
        // the avatars of several users at once (the chat's senders: PersonApiManager.getUserHeadList), the same
        // host's path posted {"user_id": [ids], "size"}: UserHeadListVo, code 0 with the known users' userHeadInfoList
        server.route("POST", "pass.api.example/v1.1/avatar/v2", request -> {
            JsonArray heads = new JsonArray();
            for (JsonElement id : request.jsonObject().getAsJsonArray("user_id")) {
                JsonObject user = records.find("users", "user_id", id.getAsInt());
                if (user != null) {
                    JsonObject info = new JsonObject();
                    info.add("userId", user.get("user_id"));
                    info.add("avatarUrl", user.get("avatar"));
                    heads.add(info);
                }
            }
            JsonObject list = new JsonObject();
            list.addProperty("code", 0);
            list.addProperty("status", 0);
            list.addProperty("message", "");
            list.add("userHeadInfoList", heads);
            return Reply.json(list);
        });
        for (String base : PASS_BASES) {
            server.route("POST", base + "/guest", request -> {
                JsonObject guest = new JsonObject();
                guest.addProperty("user_id", AccountPassEndpoints.nextUserId(records));
                guest.addProperty("user_name", "");
                guest.addProperty("nick_name", "");
                guest.addProperty("avatar", "");
                guest.addProperty("signature", "");
                records.add("users", guest);
                JsonObject info = AccountEndpoints.signIn(records, guest);
                info.addProperty("is_guest", true);
                return Reply.ok(info);
            });
        }
        server.route("GET", WEB + "/basic/v1.1/function/{functionId}/is_enable", request -> {
            JsonObject function = records.find("grayFunctions", "functionId", request.pathParam("functionId"));
            boolean enable = false;
            if (function != null) {
                for (JsonElement userId : function.getAsJsonArray("userIds")) {
                    enable |= userId.getAsString().equals(request.param("userIdentity"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("enable", enable);
            return Reply.ok(data);
        });
        server.route("GET", "trackcommon.portal.example/deeplink/mapping.html", request -> {
            List<JsonObject> waiting = records.all("deepLinks");
            if (waiting.isEmpty()) {
                return Reply.json(new JsonObject());
            }
            JsonObject link = waiting.get(0);
            records.remove("deepLinks", "id", link.get("id").getAsLong());
            JsonObject values = link.deepCopy();
            values.remove("id");
            return Reply.json(values);
        });
    }

    private static JsonObject user(Records records, ServerRequest request) {
        long userId = GroupEndpoints.userId(records, request);
        return userId == 0 ? null : records.find("users", "user_id", userId);
    }

    /** The reminders' list and the user's values, each as the JSON text that WechatRemindInfoVO holds. */
    private static JsonObject remindInfo(Records records, JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("remindStruct", Records.array(records.all("wechatReminds")).toString());
        info.addProperty("remindValues", user.has("remindValues") ? user.get("remindValues").getAsString() : "[]");
        return info;
    }
}
