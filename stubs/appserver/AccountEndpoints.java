// Part of the app's server stand-in (AppServer): the account service's endpoints. Log in (AccountSDKAPI.authorize):
// the account (user name, mobile or email) and password of a "users" record give the user with a new access token;
// anything else is refused. The bound third-party accounts (AccountSDKAPI.thirdpartUserInfo) and deactivation
// (AccountSDKAPI.userDeactivate, which ends the user's tokens). The pass service's calls are in AccountPassEndpoints.
// WeChat's server for the WeChat sign-in (WeixinLogin): an auth code that the WeChat app stand-in (stubs/wechatapp) gave
// is traded, once, for the WeChat user's open id and an access token.
// A ban (banUser, a server-side call): the account's block notice, with its minutes, pushed to the user's connections.
package appserver;

import com.google.gson.JsonObject;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.login.PacketLogin;

import java.io.IOException;
import java.util.UUID;

public class AccountEndpoints implements Endpoints {

    /** The hosts of AccountSDKAPI.getMainUrl: release, beta and alpha, each with its CDN host. */
    private static final String[] ACCOUNT_HOSTS = {"account.example", "cdn.account.example", "beta.account.example",
            "beta-cdn.account.example", "alpha.account.example", "alpha-cdn.account.example"};
    /** The account service's refusal code (AccountApiCallBack: "access deny"). */
    static final int ACCESS_DENIED = -8193;
    /** The lifetime of an access token, in seconds. */
    private static final long TOKEN_LIFETIME = 30L * 24 * 3600;

    /** WeChat's refusal of an auth code it did not give or that was used, and the lifetime of its access token. */
    private static final int INVALID_WECHAT_CODE = 40029;
    private static final int WECHAT_TOKEN_LIFETIME = 7200;

    /** The misc service (cmd 11) and its confirm-login command (AccountApiImpl.confirmLogin). */
    private static final int MISC_SERVICE = 11;
    private static final int CONFIRM_LOGIN = 3;
    /** The login service's notice (version 1/1, AccountApiImpl's push listener), pushed with flags 1. */
    private static final int LOGIN_SERVICE = 1;
    private static final int LOGIN_NOTIFY = 1;

    @Override
    public void register(ChatServer chat) {
        // A logged-in connection's confirm-login: answered with the request's header and an empty confirmation.
        chat.on(MISC_SERVICE, CONFIRM_LOGIN, (from, packet) -> {
            com.google.protobuf.ExtensionRegistryLite registry = com.google.protobuf.ExtensionRegistryLite.newInstance();
            com.quavivik.pb.misc.PacketMisc.registerAllExtensions(registry);
            com.quavivik.pb.PacketBase.Packet request = com.quavivik.pb.PacketBase.Packet.parseFrom(packet.body, registry);
            com.quavivik.pb.PacketBase.MiscResponse response = com.quavivik.pb.PacketBase.MiscResponse.newBuilder()
                    .setExtension(com.quavivik.pb.misc.PacketMisc.confirmLoginResponse,
                            com.quavivik.pb.misc.PacketMisc.ConfirmLoginResponse.getDefaultInstance()).build();
            byte[] body = com.quavivik.pb.PacketBase.Packet.newBuilder().setHeader(request.getHeader())
                    .setMiscResponse(response).build().toByteArray();
            from.send(new ChatWire.Packet(packet.tag, MISC_SERVICE, CONFIRM_LOGIN, 1, body));
        });
    }

    /** The account service bans the user for the minutes: its block notice pushed to the user's connections; false
     *  when the user has none. */
    public static boolean banUser(AppServer server, long userId, int minutes) throws IOException {
        byte[] body = PacketBase.Packet.newBuilder().setLoginNotify(PacketBase.LoginNotify.newBuilder().setExtension(
                PacketLogin.blockAccountNotify, PacketLogin.BlockAccountNotify.newBuilder().setMinute(minutes).build()))
                .build().toByteArray();
        return server.chat().sendTo(userId, new ChatWire.Packet(0, LOGIN_SERVICE, LOGIN_NOTIFY, 1, body));
    }

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        for (String host : ACCOUNT_HOSTS) {
            // The password travels under the key that AccountSDKAPI.authorize puts it in.
            server.route("POST", host + "/v1.1/authorize", request -> {
                JsonObject user = findUser(records, request.param("account"));
                String password = request.param("paassword");
                if (user == null || password == null || !AccountPassEndpoints.md5Matches(user, AccountPassEndpoints.md5(password))) {
                    return Reply.fail(ACCESS_DENIED, "wrong account or password");
                }
                return Reply.ok(signIn(records, user));
            });
            server.route("GET", host + "/v1.1/thirdparty", request -> {
                JsonObject user = AccountPassEndpoints.user(records, AccountPassEndpoints.token(request));
                if (user == null) {
                    return Reply.fail(AccountPassEndpoints.INVALID_TOKEN, "invalid access token");
                }
                return Reply.ok(Records.array(records.where("thirdparty_bindings", "user_id",
                        user.get("user_id").getAsString())));
            });
            server.route("DELETE", host + "/v1.1/user/deactivate", request -> {
                JsonObject user = AccountPassEndpoints.user(records, AccountPassEndpoints.token(request));
                if (user == null) {
                    return Reply.fail(AccountPassEndpoints.INVALID_TOKEN, "invalid access token");
                }
                user.addProperty("deactivated_agreement", request.param("agreement_version"));
                records.remove("tokens", "user_id", user.get("user_id").getAsString());
                return Reply.ok("");
            });
        }
        AccountPassEndpoints.register(server);
        server.route("GET", "api.weixin.qq.com/sns/oauth2/access_token", request -> {
            JsonObject code = records.find("wechatAuthCodes", "code", request.param("code"));
            JsonObject answer = new JsonObject();
            if (code == null) {
                answer.addProperty("errcode", INVALID_WECHAT_CODE);
                answer.addProperty("errmsg", "invalid code");
                return Reply.json(answer);
            }
            records.remove("wechatAuthCodes", "code", request.param("code"));
            answer.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("expires_in", WECHAT_TOKEN_LIFETIME);
            answer.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            answer.add("openid", code.get("openid"));
            answer.addProperty("scope", "snsapi_userinfo");
            return Reply.json(answer);
        });
    }

    /** The user whose user name, mobile or email is the account given, or null (also for a deactivated one). */
    static JsonObject findUser(Records records, String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (String field : new String[]{"user_name", "mobile", "email"}) {
            JsonObject user = records.find("users", field, account);
            if (user != null && !user.has("deactivated_agreement")) {
                return user;
            }
        }
        return null;
    }

    /** Issues new tokens for the user ("tokens" records) and answers the user's info with them. */
    static JsonObject signIn(Records records, JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        token.add("user_id", user.get("user_id"));
        records.add("tokens", token);
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("password_md5");
        info.remove("id");
        info.add("access_token", token.get("access_token"));
        info.add("refresh_token", token.get("refresh_token"));
        info.addProperty("expire_in", TOKEN_LIFETIME);
        info.addProperty("is_guest", false);
        return info;
    }
}
