// Part of the app's server stand-in (AppServer): the framework's endpoints: the remote configuration
// (DoraemonAPI.checkUpdateConfig), the upgrade check (UpgradeApi.postVersionCheck) and the CDN probe that CDNChecker
// makes to each URL of its configuration.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FrameworkEndpoints implements Endpoints {

    /** The hosts of UpgradeApi: release, beta and alpha. */
    private static final String[] UPGRADE_HOSTS = {"mobile.upgrade.example", "yzmobile.upgrade.example",
            "qamobile.upgrade.example"};
    /** The header CDNChecker sends its start time in and reads back to tell a fresh answer from a cached one. */
    private static final String TIMESTAMP_HEADER = "cdn-check-timestamp";

    @Override
    public void register(AppServer server) {
        Records records = server.records();

        // The configuration: {"status": 0, "data": {"config": {key: value...}}}, one entry per "configs" record;
        // DoraemonSDK keeps the text of "data" and each module reads its key (cdn_check, backup_domains...).
        server.route("GET", "mmp.hjapi.com/check_updates/config", request -> {
            JsonObject config = new JsonObject();
            for (JsonObject entry : records.all("configs")) {
                config.add(entry.get("key").getAsString(), entry.get("value"));
            }
            JsonObject data = new JsonObject();
            data.add("config", config);
            return Reply.ok(data);
        });

        // The upgrade check: a JSON body {"action", "data": {"app_name", "version_code"...}}; the answer names the
        // newest version of that app that is above the one asking, or version 0 when it is the newest.
        for (String host : UPGRADE_HOSTS) {
            server.route("POST", host + "/mobileapp/appUpmobile.ashx", request -> {
                JsonElement asked = request.jsonObject().get("data");
                if (asked == null || !asked.isJsonObject() || !asked.getAsJsonObject().has("app_name")) {
                    return Reply.fail(-1, "app_name is missing");
                }
                String app = asked.getAsJsonObject().get("app_name").getAsString();
                int current = parse(asked.getAsJsonObject().get("version_code"));
                JsonObject newest = null;
                for (JsonObject version : records.where("appVersions", "app_name", app)) {
                    if (version.get("ver").getAsInt() > current
                            && (newest == null || version.get("ver").getAsInt() > newest.get("ver").getAsInt())) {
                        newest = version;
                    }
                }
                if (newest == null) {
                    newest = new JsonObject();
                    newest.addProperty("ver", 0);
                    newest.addProperty("isForceUpgrade", false);
                }
                return Reply.ok(newest);
            });
        }

        // The CDN probe: any URL under the CDN host answers with its start time echoed and the server's name.
        server.route("GET", "cdn.example/{file}", request -> {
            String timestamp = request.header(TIMESTAMP_HEADER);
            Reply reply = Reply.text("text/plain", "ok").header("Server", "appserver");
            return timestamp == null ? reply : reply.header(TIMESTAMP_HEADER, timestamp);
        });
    }

    private static int parse(JsonElement number) {
        try {
            return number == null ? 0 : Integer.parseInt(number.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
