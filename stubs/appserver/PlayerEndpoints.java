// Part of the app's server stand-in (AppServer): the player part's endpoints: the barrage (danmaku) server of
// BarrageApi, which answers a lesson's barrages as XML records and keeps the barrages sent to it.
package appserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlayerEndpoints implements Endpoints {

    /** The barrage server of each environment (ServerConfig2): release, beta and alpha. */
    private static final String[] BARRAGE_HOSTS = {"barrages.example", "beta-barrages.example", "alpha-barrages.example"};

    @Override
    public void register(AppServer server) {
        for (String host : BARRAGE_HOSTS) {
            registerBarrages(server, host);
        }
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
