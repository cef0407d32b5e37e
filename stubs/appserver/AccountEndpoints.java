// Part of the app's server stand-in (AppServer): the account service's endpoints. Log in (AccountSDKAPI.authorize):
// the account (user name, mobile or email) and password of a "users" record give the user with a new access token;
// anything else is refused.
package appserver;

import com.google.gson.JsonObject;

import java.util.UUID;

public class AccountEndpoints implements Endpoints {

    /** The hosts of AccountSDKAPI.getMainUrl: release, beta and alpha, each with its CDN host. */
    private static final String[] ACCOUNT_HOSTS = {"account.example", "cdn.account.example", "beta.account.example",
            "beta-cdn.account.example", "alpha.account.example", "alpha-cdn.account.example"};
    /** The account service's refusal code (AccountApiCallBack: "access deny"). */
    static final int ACCESS_DENIED = -8193;
    /** The lifetime of an access token, in seconds. */
    private static final long TOKEN_LIFETIME = 30L * 24 * 3600;

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        for (String host : ACCOUNT_HOSTS) {
            // The password travels under the key that AccountSDKAPI.authorize puts it in.
            server.route("POST", host + "/v1.1/authorize", request -> {
                JsonObject user = findUser(records, request.param("account"));
                if (user == null || !user.get("password").getAsString().equals(request.param("paassword"))) {
                    return Reply.fail(ACCESS_DENIED, "wrong account or password");
                }
                return Reply.ok(signIn(records, user));
            });
        }
    }

    /** The user whose user name, mobile or email is the account given, or null. */
    static JsonObject findUser(Records records, String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (String field : new String[]{"user_name", "mobile", "email"}) {
            JsonObject user = records.find("users", field, account);
            if (user != null) {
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
        info.remove("id");
        info.add("access_token", token.get("access_token"));
        info.add("refresh_token", token.get("refresh_token"));
        info.addProperty("expire_in", TOKEN_LIFETIME);
        info.addProperty("is_guest", false);
        return info;
    }
}
