// Part of the app's server stand-in (AppServer): the pass service that AccountAPI calls (pass.api.example/v1 and its CDN
// host), registered by AccountEndpoints. Passwords arrive as their MD5; the caller is known by its access token (the
// "access_token" param, else the Access-Token header). SMS codes are made here and kept in "sms_codes" records, as a
// text message would carry them; binding a mobile or registering takes the code back. An uploaded avatar is kept in
// an "avatars" record and served at the URL answered.
package appserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

final class AccountPassEndpoints {

    /** The hosts and version of AccountAPI.normalURL and AccountAPI.cdnURL. */
    private static final String[] PASS_BASES = {"pass.api.example/v1", "cdn.pass.api.example/v1"};
    /** The account service's code for a wrong or expired access token (AccountApiCallBack). */
    static final int INVALID_TOKEN = 50000;
    /** A refused request with no more precise code (AccountApiCallBack: "unknown error"). */
    static final int REFUSED = -1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountPassEndpoints() {
    }

    static void register(AppServer server) {
        Records records = server.records();
        for (String base : PASS_BASES) {
            server.route("POST", base + "/login", request -> {
                JsonObject user = AccountEndpoints.findUser(records, request.param("account"));
                if (user == null || !md5Matches(user, request.param("password"))) {
                    return Reply.fail(AccountEndpoints.ACCESS_DENIED, "wrong account or password");
                }
                return Reply.ok(AccountEndpoints.signIn(records, user));
            });
            // The web login page hands the app its auth cookie, which is the access token it was given.
            server.route("GET", base + "/user/cookie", request -> userInfo(records, request.param("cookie")));
            // the visible user info: its mobile goes Base64-encoded (empty where there is none), as AccountManager reads it
            server.route("GET", base + "/user", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                JsonObject info = userInfoData(records, user, token(request));
                String mobile = user.has("mobile") ? user.get("mobile").getAsString() : "";
                info.addProperty("mobile", Base64.getEncoder().encodeToString(mobile.getBytes(StandardCharsets.UTF_8)));
                return Reply.ok(info);
            });
            server.route("PUT", base + "/user", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                JsonObject statuses = new JsonObject();
                for (String field : new String[]{"nick_name", "birthday", "gender", "signature"}) {
                    String value = request.param(field);
                    if (value != null) {
                        user.addProperty(field, value);
                        JsonObject status = new JsonObject();
                        status.addProperty("success", true);
                        status.addProperty("message", "");
                        statuses.add(field + "_status", status);
                    }
                }
                return Reply.ok(statuses);
            });
            server.route("PUT", base + "/user/account", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                String userName = request.param("user_name");
                boolean nameFree = userName != null && AccountEndpoints.findUser(records, userName) == null;
                if (nameFree) {
                    user.addProperty("user_name", userName);
                }
                JsonObject data = new JsonObject();
                data.addProperty("update_user_name_status", nameFree);
                data.addProperty("update_email_status", false);
                return Reply.ok(data);
            });
            server.route("GET", base + "/user/name/check", request -> {
                String userName = request.param("user_name");
                return Reply.ok(userName != null && !userName.isEmpty()
                        && AccountEndpoints.findUser(records, userName) == null);
            });
            server.route("GET", base + "/user/name/modifiable", request -> Reply.ok(user(records, token(request)) != null));
            server.route("GET", base + "/user/security", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                JsonObject data = new JsonObject();
                data.addProperty("changed_password", user.has("password") || user.has("password_md5"));
                data.addProperty("set_pay_password", false);
                data.addProperty("real_name_auth", false);
                return Reply.ok(data);
            });
            server.route("PUT", base + "/password", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                if (!md5Matches(user, request.param("old_password"))) {
                    return Reply.fail(AccountEndpoints.ACCESS_DENIED, "wrong password");
                }
                return newPassword(records, user, request.param("new_password"));
            });
            server.route("POST", base + "/password", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                return newPassword(records, user, request.param("new_password"));
            });
            server.route("POST", base + "/token/refresh", request -> {
                JsonObject old = records.find("tokens", "refresh_token", request.param("refresh_token"));
                JsonObject user = old == null ? null : records.find("users", "user_id", old.get("user_id").getAsString());
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid refresh token");
                }
                records.remove("tokens", "refresh_token", request.param("refresh_token"));
                return Reply.ok(tokens(AccountEndpoints.signIn(records, user)));
            });
            server.route("POST", base + "/sms", request -> {
                String mobile = request.param("mobile");
                if (mobile == null || mobile.trim().isEmpty()) {
                    return Reply.fail(REFUSED, "no mobile number");
                }
                records.remove("sms_codes", "mobile", mobile);
                JsonObject code = new JsonObject();
                code.addProperty("mobile", mobile);
                code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
                records.add("sms_codes", code);
                return Reply.ok(null);
            });
            server.route("POST", base + "/user/mobile", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                String mobile = request.param("mobile");
                if (!takeSmsCode(records, mobile, request.param("sms_code"))) {
                    return Reply.fail(AccountEndpoints.ACCESS_DENIED, "wrong SMS code");
                }
                user.addProperty("mobile", mobile);
                return Reply.ok(null);
            });
            server.route("POST", base + "/register", request -> {
                String userName = request.param("user_name");
                String mobile = request.param("mobile");
                if (userName == null || userName.isEmpty() || AccountEndpoints.findUser(records, userName) != null) {
                    return Reply.fail(REFUSED, "user name taken");
                }
                if (!takeSmsCode(records, mobile, request.param("sms_code"))) {
                    return Reply.fail(AccountEndpoints.ACCESS_DENIED, "wrong SMS code");
                }
                JsonObject user = new JsonObject();
                user.addProperty("user_id", nextUserId(records));
                user.addProperty("user_name", userName);
                user.addProperty("password_md5", request.param("password"));
                user.addProperty("nick_name", userName);
                user.addProperty("mobile", mobile);
                user.addProperty("email", request.param("email", ""));
                user.addProperty("avatar", "");
                user.addProperty("signature", "");
                records.add("users", user);
                return Reply.ok(AccountEndpoints.signIn(records, user));
            });
            server.route("POST", base + "/thirdparty/bind", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                JsonObject binding = new JsonObject();
                binding.add("user_id", user.get("user_id"));
                binding.addProperty("third_party", Integer.parseInt(request.param("third_party")));
                binding.addProperty("open_id", request.param("open_id"));
                binding.addProperty("nick_name", request.param("open_id"));
                records.add("thirdparty_bindings", binding);
                return Reply.ok(null);
            });
            server.route("DELETE", base + "/thirdparty/bind", request -> {
                JsonObject user = user(records, token(request));
                if (user == null) {
                    return Reply.fail(INVALID_TOKEN, "invalid access token");
                }
                for (JsonObject binding : records.where("thirdparty_bindings", "user_id", user.get("user_id").getAsString())) {
                    if (binding.get("third_party").getAsString().equals(request.param("third_party"))) {
                        records.remove("thirdparty_bindings", "id", binding.get("id").getAsString());
                    }
                }
                return Reply.ok(null);
            });
        }
        // AccountAPI.uploadAvatar: the image comes as the "file" part of a multipart form; the answer is its URL.
        server.route("POST", "pass.api.example/v1/users/{id}/avatar", request -> {
            JsonObject user = user(records, token(request));
            if (user == null || !user.get("user_id").getAsString().equals(request.pathParam("id"))) {
                return avatarReply(INVALID_TOKEN, "invalid access token", null);
            }
            byte[] image = formPart(request, "filename=");
            if (image == null || image.length == 0) {
                return avatarReply(REFUSED, "no image", null);
            }
            JsonObject file = new JsonObject();
            file.addProperty("user_id", user.get("user_id").getAsString());
            file.addProperty("image", Base64.getEncoder().encodeToString(image));
            records.add("avatars", file);
            String url = "https://pass.api.example/v1/avatars/" + file.get("id").getAsString();
            user.addProperty("avatar", url);
            return avatarReply(0, "", url);
        });
        server.route("GET", "pass.api.example/v1/avatars/{id}", request -> {
            JsonObject file = records.find("avatars", "id", request.pathParam("id"));
            return file == null ? Reply.error(404, "no such avatar")
                    : Reply.bytes("image/jpeg", Base64.getDecoder().decode(file.get("image").getAsString()));
        });
    }

    /** The avatar service's answer (UploadAvatarResult): status and code, content, and the URL as data. */
    private static Reply avatarReply(int status, String content, String url) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("code", status);
        reply.addProperty("content", content);
        reply.addProperty("data", url);
        return Reply.json(reply);
    }

    /** The bytes of the multipart form's first part whose headers hold the marker (as "filename="), or null. */
    static byte[] formPart(ServerRequest request, String marker) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] body = request.bodyBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + "boundary=".length());
        for (int part = text.indexOf(boundary); part >= 0; part = text.indexOf(boundary, part + boundary.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", part);
            int end = text.indexOf("\r\n" + boundary, part + boundary.length());
            if (headersEnd < 0 || end < 0) {
                return null;
            }
            if (text.substring(part, headersEnd).contains(marker)) {
                return Arrays.copyOfRange(body, headersEnd + 4, end);
            }
        }
        return null;
    }

    /** The caller's access token: the param, else the Access-Token header. */
    static String token(ServerRequest request) {
        String token = request.param("access_token");
        return token != null && !token.isEmpty() ? token : request.header("Access-Token");
    }

    /** The user that the access token was given to, or null. */
    static JsonObject user(Records records, String accessToken) {
        JsonObject token = accessToken == null ? null : records.find("tokens", "access_token", accessToken);
        return token == null ? null : records.find("users", "user_id", token.get("user_id").getAsString());
    }

    /** Answers a request of a signed-in user: the one its access_token header was given to. */
    interface UserHandler {
        Reply handle(ServerRequest request, JsonObject user) throws Exception;
    }

    /** The handler of a signed-in user's request; without one, the request is refused until a user logs in. */
    static AppServer.Handler signedIn(Records records, UserHandler handler) {
        return request -> {
            JsonObject user = user(records, request.header("access_token"));
            return user == null ? Reply.fail(401, "login first") : handler.handle(request, user);
        };
    }

    /** The user's info with the token asked by, as a log in answers it. */
    private static Reply userInfo(Records records, String accessToken) {
        JsonObject user = user(records, accessToken);
        if (user == null) {
            return Reply.fail(INVALID_TOKEN, "invalid access token");
        }
        return Reply.ok(userInfoData(records, user, accessToken));
    }

    /** The user's record as the service hands it out: without its password, with the token asked by. */
    private static JsonObject userInfoData(Records records, JsonObject user, String accessToken) {
        JsonObject token = records.find("tokens", "access_token", accessToken);
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("password_md5");
        info.remove("id");
        info.add("access_token", token.get("access_token"));
        info.add("refresh_token", token.get("refresh_token"));
        info.addProperty("is_guest", false);
        return info;
    }

    /** Sets the password (as its MD5); the user's old tokens end and new ones are answered. */
    private static Reply newPassword(Records records, JsonObject user, String md5) {
        if (md5 == null || md5.isEmpty()) {
            return Reply.fail(REFUSED, "no password");
        }
        user.remove("password");
        user.addProperty("password_md5", md5);
        records.remove("tokens", "user_id", user.get("user_id").getAsString());
        return Reply.ok(tokens(AccountEndpoints.signIn(records, user)));
    }

    private static JsonObject tokens(JsonObject info) {
        JsonObject data = new JsonObject();
        data.add("access_token", info.get("access_token"));
        data.add("refresh_token", info.get("refresh_token"));
        data.add("expire_in", info.get("expire_in"));
        return data;
    }

    /** Whether the MD5 given is that of the user's password (kept plain in the seed, as MD5 once changed). */
    static boolean md5Matches(JsonObject user, String md5) {
        if (md5 == null) {
            return false;
        }
        if (user.has("password_md5")) {
            return user.get("password_md5").getAsString().equalsIgnoreCase(md5);
        }
        return user.has("password") && md5(user.get("password").getAsString()).equalsIgnoreCase(md5);
    }

    /** Whether the code is the one last sent to the mobile; a code is taken once. */
    private static boolean takeSmsCode(Records records, String mobile, String code) {
        JsonObject sent = mobile == null ? null : records.find("sms_codes", "mobile", mobile);
        if (sent == null || !sent.get("code").getAsString().equals(code)) {
            return false;
        }
        records.remove("sms_codes", "mobile", mobile);
        return true;
    }

    static long nextUserId(Records records) {
        long next = 10001;
        for (JsonObject user : records.all("users")) {
            next = Math.max(next, user.get("user_id").getAsLong() + 1);
        }
        return next;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
