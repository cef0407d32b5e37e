// Part of the app's server stand-in (AppServer): the shell's endpoints: the app configuration list that
// AppConfigApi.fetchConfiguration reads (ConfigurationModel: "status", "message" and "data", a list of
// configId/configKey/configValue records, one per "appConfigs" record). Its "maintaining" entry tells the app
// whether it is under maintenance: any value but "0" is.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ShellEndpoints implements Endpoints {

    private static final String ZONE = "zone.api.example";

    @Override
    public void register(AppServer server) {
        final Records records = server.records();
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
    }
}
