// Part of the app's server stand-in (AppServer): the services part's endpoints: the BI log server of LogUploadApi
// (log configuration, journal records, log files) and the push server that devices report their alias and tags
// to.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ServicesEndpoints implements Endpoints {

    private static final String BI_HOST = "bi.analytics.example";
    private static final String PUSH_HOST = "notify.push.example";

    @Override
    public void register(AppServer server) {
        Records records = server.records();

        // The log configuration (BILogConfigResponseData): status 0 and the upload settings.
        server.route("POST", BI_HOST + "/v1/log/config", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("status", 0);
            config.addProperty("message", "");
            config.addProperty("interval", 30);
            config.addProperty("onlywifi", 0);
            config.addProperty("session", 30);
            return Reply.json(config);
        });

        // Journal records: a JSON array; each record is kept under "biJournals". The answer is an UploadResponse.
        server.route("POST", BI_HOST + "/v1/log/journals", request -> {
            JsonElement body = request.json();
            if (body == null || !body.isJsonArray()) {
                return Reply.json(uploadResponse(-1, "records are missing"));
            }
            for (JsonElement record : body.getAsJsonArray()) {
                if (record.isJsonObject()) {
                    records.add("biJournals", record.getAsJsonObject());
                }
            }
            return Reply.json(uploadResponse(0, ""));
        });

        // Log files: the file is the body, its description the Log-Info header; kept under "biFiles".
        for (String path : new String[]{"/v1/log/crash", "/v1/log/file"}) {
            server.route("POST", BI_HOST + path, request -> {
                JsonObject file = new JsonObject();
                file.addProperty("info", request.header("Log-Info"));
                file.addProperty("size", request.bodyBytes().length);
                records.add("biFiles", file);
                return Reply.json(uploadResponse(0, ""));
            });
        }
        registerPush(server, records);
    }

    private static void registerPush(AppServer server, Records records) {
        // A device's push registration (AliasSetReport): kept under "pushDevices", one record per device.
        server.route("POST", PUSH_HOST + "/push/v1/device", request -> {
            JsonObject device = request.jsonObject();
            if (device == null || !device.has("deviceId")) {
                return Reply.error(400, "deviceId is missing");
            }
            records.remove("pushDevices", "deviceId", device.get("deviceId").getAsString());
            records.add("pushDevices", device);
            return Reply.json(uploadResponse(0, ""));
        });
    }

    private static JsonObject uploadResponse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }
}
