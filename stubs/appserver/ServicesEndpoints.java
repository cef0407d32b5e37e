// Part of the app's server stand-in (AppServer): the services part's endpoints: the BI log server of LogUploadApi
// (log configuration, journal records, log files), the push server that devices report their alias and tags
// to, and the hybrid kit's resource server (check-updates of hybrid, plugin and config resources; package
// downloads), whose packages are the "mmpPackages" records: name, type, version and the files of the zip.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServicesEndpoints implements Endpoints {

    private static final String BI_HOST = "bi.analytics.example";
    private static final String PUSH_HOST = "notify.push.example";
    private static final String PACKAGE_HOST = "mmp.packages.example";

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
        registerResources(server, records);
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

    private static void registerResources(AppServer server, Records records) {
        // Check-updates (CheckUpdatesModelResult): each query parameter is a resource's name with the version the
        // app has; a package of that type with another version is an update entry. The resource server's host is
        // the one the app names, whichever it is.
        for (String type : new String[]{"hybrid", "plugin"}) {
            server.route("GET", "{host}/check_updates/" + type, request -> {
                JsonArray updates = new JsonArray();
                for (Map.Entry<String, String> asked : request.params().entrySet()) {
                    JsonObject pack = records.find("mmpPackages", "name", asked.getKey());
                    if (pack == null || !type.equals(pack.get("type").getAsString())
                            || pack.get("version").getAsString().equals(asked.getValue())) {
                        continue;
                    }
                    String version = pack.get("version").getAsString();
                    JsonObject update = new JsonObject();
                    update.addProperty("name", asked.getKey());
                    update.addProperty("version", version);
                    update.addProperty("download_url", "http://" + PACKAGE_HOST + "/" + type + "/" + asked.getKey() + "/" + version + ".zip");
                    update.addProperty("hash", md5(zip(pack.getAsJsonObject("files"))));
                    update.addProperty("is_force", false);
                    updates.add(update);
                }
                JsonObject reply = uploadResponse(0, "");
                reply.add("data", updates);
                return Reply.json(reply);
            });
        }
        server.route("GET", "{host}/check_updates/config", request -> {
            JsonObject reply = uploadResponse(0, "");
            reply.add("data", new JsonObject());
            return Reply.json(reply);
        });
        // A package's zip: its files, each folder with its own entry first.
        server.route("GET", PACKAGE_HOST + "/{type}/{name}/{file}", request -> {
            JsonObject pack = records.find("mmpPackages", "name", request.pathParam("name"));
            if (pack == null || !request.pathParam("file").equals(pack.get("version").getAsString() + ".zip")) {
                return Reply.error(404, "no such package");
            }
            return Reply.bytes("application/zip", zip(pack.getAsJsonObject("files")));
        });
    }

    private static byte[] zip(JsonObject files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            java.util.Set<String> folders = new java.util.HashSet<>();
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                String name = file.getKey();
                int slash = name.lastIndexOf('/');
                if (slash > 0 && folders.add(name.substring(0, slash + 1))) {
                    zip.putNextEntry(new ZipEntry(name.substring(0, slash + 1)));
                    zip.closeEntry();
                }
                zip.putNextEntry(new ZipEntry(name));
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject uploadResponse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }
}
