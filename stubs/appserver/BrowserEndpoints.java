// Part of the app's server stand-in (AppServer): the browser part's endpoints: the widget service that hands a
// widget's manifest to the widget view (WidgetAPI), and the file service that the JS bridge's uploads go to
// (JSApiUtils). The promoter management that a page opens through the JS bridge (DistributionApi on the zone host):
// the seller's promoters a page at a time ("promoters" records of the seller whose access_token header the request
// carries: items, nextPage, total), the number of applications still waiting ("promoterApplies", status 0), and
// the end of a promoter's relationship with the seller (the promoter's record goes).
package appserver;

import com.google.gson.JsonObject;

import java.util.List;

public class BrowserEndpoints implements Endpoints {

    private static final String WIDGET_HOST = "widget.api.example";
    private static final String FILE_HOST = "files.example";
    private static final String DISTRIBUTION = "zone.api.example/trade/v1.1/distribution";

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        registerDistribution(server, records);

        // A widget's manifest (WidgetResponse) by its key, from the "widgets" records.
        server.route("GET", WIDGET_HOST + "/v1/widgets/{key}", request -> {
            JsonObject widget = records.find("widgets", "key", request.pathParam("key"));
            if (widget == null) {
                return Reply.fail(404, "no widget " + request.pathParam("key"));
            }
            JsonObject manifest = widget.deepCopy();
            manifest.remove("key");
            return Reply.ok(manifest);
        });

        // An uploaded file: the body, named by the File-Name header; kept under "uploadedFiles" with the uploader's
        // token. The answer gives the file's address.
        server.route("POST", FILE_HOST + "/v1/file", request -> {
            if (request.bodyBytes().length == 0) {
                return Reply.fail(400, "file is empty");
            }
            JsonObject file = new JsonObject();
            file.addProperty("name", request.header("File-Name"));
            file.addProperty("size", request.bodyBytes().length);
            file.addProperty("token", request.header("access_token"));
            JsonObject added = records.add("uploadedFiles", file);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", "https://" + FILE_HOST + "/f/" + added.get("id").getAsString());
            return Reply.ok(answer);
        });
    }

    private static void registerDistribution(AppServer server, Records records) {
        server.route("GET", DISTRIBUTION + "/promoters_list", request -> {
            JsonObject seller = AccountPassEndpoints.user(records, request.header("access_token"));
            if (seller == null) {
                return Reply.fail(401, "login first");
            }
            List<JsonObject> promoters = records.where("promoters", "sellerId", seller.get("user_id").getAsInt());
            int start = Math.min(promoters.size(), Integer.parseInt(request.param("start", "0")));
            int end = Math.min(promoters.size(), start + Integer.parseInt(request.param("limit", "20")));
            JsonObject page = new JsonObject();
            page.add("items", Records.array(promoters.subList(start, end)));
            page.addProperty("nextPage", end < promoters.size());
            page.addProperty("total", promoters.size());
            return Reply.ok(page);
        });
        server.route("POST", DISTRIBUTION + "/relieve_relationship", request -> {
            JsonObject seller = AccountPassEndpoints.user(records, request.header("access_token"));
            if (seller == null) {
                return Reply.fail(401, "login first");
            }
            long promoter = request.jsonObject().get("promotersUser").getAsLong();
            for (JsonObject record : records.where("promoters", "sellerId", seller.get("user_id").getAsInt())) {
                if (record.get("userId").getAsLong() == promoter) {
                    records.remove("promoters", "id", record.get("id").getAsLong());
                }
            }
            return Reply.ok(true);
        });
        server.route("GET", DISTRIBUTION + "/query_apply_count", request -> {
            JsonObject seller = AccountPassEndpoints.user(records, request.header("access_token"));
            if (seller == null) {
                return Reply.fail(401, "login first");
            }
            int waiting = 0;
            for (JsonObject apply : records.where("promoterApplies", "sellerId", seller.get("user_id").getAsInt())) {
                waiting += apply.get("applyStatus").getAsInt() == 0 ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("applyCount", waiting);
            return Reply.ok(count);
        });
    }
}
