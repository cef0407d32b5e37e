// Part of the app's server stand-in (AppServer): the player part's endpoints: the barrage (danmaku) server of
// BarrageApi, which answers a lesson's barrages as XML records and keeps the barrages sent to it, and the
// courseware service of CoursewareDecrypter, which answers a lesson's courseware ("coursewares" in seed.json: the
// lesson document and its media playlists) in the clear, and the media host, which serves a lesson's slices for
// offline play: the slice list that the courseware's resourceUri names, and each slice ("slices" of the courseware),
// late when a test holds it, and the playlist of its stream.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlayerEndpoints implements Endpoints {

    /** The API host of each environment (HostUrls): release, beta and alpha. */
    private static final String[] API_HOSTS = {"api.example", "beta-api.example", "qa-api.example"};

    /** The class evaluation host of each environment (OcsHostConfig): release, beta and alpha. */
    private static final String[] EVALUATION_HOSTS = {"grading.api.example", "stage-grading.api.example",
            "test-grading.api.example"};

    /** The barrage server of each environment (BarrageServerConfig): release, beta and alpha. */
    private static final String[] BARRAGE_HOSTS = {"barrages.example", "beta-barrages.example", "alpha-barrages.example"};

    /** The media host of each environment (OcsHostConfig): release, beta and alpha. */
    private static final String[] MEDIA_HOSTS = {"media.files.example", "stage-media.files.example",
            "test-media.files.example"};

    @Override
    public void register(AppServer server) {
        for (String host : MEDIA_HOSTS) {
            registerMedia(server, host);
        }
        for (String host : BARRAGE_HOSTS) {
            registerBarrages(server, host);
        }
        for (String host : API_HOSTS) {
            registerCoursewares(server, host);
        }
        for (String host : EVALUATION_HOSTS) {
            registerEvaluations(server, host);
        }
    }

    private static void registerEvaluations(AppServer server, String host) {
        Records records = server.records();

        // Whether the user has rated the class of a lesson (SatisfactionUtils.isEvaluated): an "evaluations" record.
        server.route("GET", host + "/v1/evaluations/state", request -> {
            JsonObject state = new JsonObject();
            boolean evaluated = false;
            for (JsonObject evaluation : records.where("evaluations", "userId", request.param("userId", ""))) {
                evaluated |= evaluation.get("classId").getAsString().equals(request.param("classId", ""));
            }
            state.addProperty("evaluated", evaluated);
            return Reply.ok(state);
        });
    }

    private static void registerCoursewares(AppServer server, String host) {
        Records records = server.records();

        // A lesson's courseware for a signed-in request (X-User-Sign): the courseware model (CoursewareModel) as a
        // JSON text in the envelope's data, not encrypted, with the cache headers CoursewareDecrypter reads.
        server.route("GET", host + "/v5.1/courseware_contents/{contentId}", request -> {
            if (request.header("X-User-Sign") == null || request.header("X-User-Sign").isEmpty()) {
                return Reply.fail(-888, "user sign is missing");
            }
            JsonObject courseware = records.find("coursewares", "id", Long.parseLong(request.pathParam("contentId")));
            if (courseware == null) {
                return Reply.fail(404, "courseware not found");
            }
            return Reply.ok(courseware.toString()).header("cipherKey", "").header("encrypted", "false")
                    .header("ttl", "3600000").header("Last-Modified", "Fri, 01 Mar 2024 00:00:00 GMT");
        });

        // Its date alone (HEAD), which CoursewareDecrypter compares with the kept courseware's before it fetches it anew.
        server.route("HEAD", host + "/v5.1/courseware_contents/{contentId}", request ->
                records.find("coursewares", "id", Long.parseLong(request.pathParam("contentId"))) == null
                        ? Reply.error(404, "") : Reply.text("application/json", "")
                        .header("Last-Modified", "Fri, 01 Mar 2024 00:00:00 GMT"));
    }

    private static void registerMedia(AppServer server, String host) {
        Records records = server.records();

        // A lesson's slice list (SliceFileParser): a line "/lessons/<id>/<slice>,<size>" for each of its slices.
        server.route("GET", host + "/lessons/{lessonId}/slices.txt", request -> {
            JsonObject courseware = records.find("coursewares", "id", Long.parseLong(request.pathParam("lessonId")));
            if (courseware == null || !courseware.has("slices")) {
                return Reply.error(404, "no slices");
            }
            StringBuilder list = new StringBuilder();
            for (JsonElement slice : courseware.getAsJsonArray("slices")) {
                String name = slice.getAsJsonObject().get("name").getAsString();
                list.append("/lessons/").append(request.pathParam("lessonId")).append('/').append(name).append(',')
                        .append(slice.getAsJsonObject().get("content").getAsString().getBytes(StandardCharsets.UTF_8).length)
                        .append('\n');
            }
            return Reply.text("text/plain; charset=UTF-8", list.toString());
        });

        // One slice of a lesson, as its bytes, or one of its playlists (its "m3u8s": the stream that the lesson's
        // detail names, whose slices are these). A slice that a "heldSlices" record names (its lessonId and name: a
        // test's setting, as a slow host) is answered only once that record is removed.
        server.route("GET", host + "/lessons/{lessonId}/{name}", request -> {
            while (isHeld(records, request.pathParam("lessonId"), request.pathParam("name"))) {
                Thread.sleep(10);
            }
            JsonObject courseware = records.find("coursewares", "id", Long.parseLong(request.pathParam("lessonId")));
            if (courseware != null && courseware.has("slices")) {
                for (JsonElement slice : courseware.getAsJsonArray("slices")) {
                    if (slice.getAsJsonObject().get("name").getAsString().equals(request.pathParam("name"))) {
                        return Reply.bytes("application/octet-stream",
                                slice.getAsJsonObject().get("content").getAsString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            if (courseware != null && courseware.has("m3u8s")) {
                for (JsonElement playlist : courseware.getAsJsonArray("m3u8s")) {
                    if (playlist.getAsJsonObject().get("url").getAsString().equals(request.pathParam("name"))) {
                        return Reply.text("application/vnd.apple.mpegurl", playlist.getAsJsonObject().get("content").getAsString());
                    }
                }
            }
            return Reply.error(404, "no such slice");
        });
    }

    private static boolean isHeld(Records records, String lessonId, String name) {
        for (JsonObject held : records.where("heldSlices", "lessonId", lessonId)) {
            if (held.get("name").getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static void registerBarrages(AppServer server, String host) {
        Records records = server.records();

        // A lesson's barrages (BarrageUrls: /v1/barrages/<source id>), in appearance order, from startId on:
        // <i><record basic="appearance,created,id,user,type,relation,praise,model,font size,colour"
        // reserve="user name,nick name">text</record>...</i>, as RecordXmlHandler and the danmaku loader read them.
        server.route("GET", host + "/v1/barrages/{sourceId}", request -> {
            long startId = Long.parseLong(request.param("startId", "0"));
            List<JsonObject> barrages = new ArrayList<>();
            for (JsonObject barrage : records.where("barrages", "sourceId", Long.parseLong(request.pathParam("sourceId")))) {
                if (barrage.get("id").getAsLong() >= startId) {
                    barrages.add(barrage);
                }
            }
            barrages.sort(Comparator.comparingLong(barrage -> barrage.get("appearanceAt").getAsLong()));
            StringBuilder xml = new StringBuilder("<i>");
            for (JsonObject barrage : barrages) {
                xml.append("<record basic=\"");
                String[] fields = {"appearanceAt", "createAt", "id", "userId", "barrageType", "relationId", "praise",
                        "model", "fontSize", "color"};
                for (int i = 0; i < fields.length; i++) {
                    xml.append(i > 0 ? "," : "").append(barrage.has(fields[i]) ? barrage.get(fields[i]).getAsString() : "0");
                }
                xml.append("\" reserve=\"").append(escape(text(barrage, "reserve"))).append("\">")
                        .append(escape(text(barrage, "content"))).append("</record>");
            }
            return Reply.text("text/xml; charset=UTF-8", xml.append("</i>").toString());
        });

        // A barrage sent (BarrageApi.sendBarrage, form fields): kept under "barrages" with its source id and the time
        // it came; the answer is a SendBulletHellResult in the envelope.
        server.route("POST", host + "/v1/barrages/{sourceId}", request -> {
            if (request.param("content", "").isEmpty()) {
                return Reply.fail(400, "content is missing");
            }
            JsonObject barrage = new JsonObject();
            barrage.addProperty("sourceId", Long.parseLong(request.pathParam("sourceId")));
            for (String field : new String[]{"appearanceAt", "userId", "barrageType", "relationId", "model", "fontSize"}) {
                barrage.addProperty(field, Long.parseLong(request.param(field, "0")));
            }
            barrage.addProperty("color", Long.parseLong(request.param("color", "16777215")));
            barrage.addProperty("createAt", System.currentTimeMillis());
            barrage.addProperty("reserve", request.param("reserve", ""));
            barrage.addProperty("content", request.param("content"));
            records.add("barrages", barrage);
            return Reply.ok(new JsonObject());
        });
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsString() : "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
