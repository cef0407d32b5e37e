// Part of the app's server stand-in (AppServer): the browser part's endpoints: the widget service that hands a
// widget's manifest to the widget view (WidgetAPI), and the file service that the JS bridge's uploads go to
// (JSApiUtils). The promoter management that a page opens through the JS bridge (DistributionApi on the zone host):
// the seller's promoters a page at a time ("promoters" records of the seller whose access_token header the request
// carries: items, nextPage, total), the number of applications still waiting ("promoterApplies", status 0), and
// the end of a promoter's relationship with the seller (the promoter's record goes); the applications to promote a
// page at a time and an application answered (accepted: the applicant becomes the seller's promoter, level 30);
// the seller's products to promote ("promoteProducts": promoting, type 1, or not, type 0), a product's promotion set
// (time, each level's ratio and chosen promoters) or cancelled, and the promoters of a level that may promote a
// product, each marked when the product's level has chosen it.
package appserver;

import com.google.gson.JsonObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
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
        server.route("GET", DISTRIBUTION + "/promote_apply_list", AccountPassEndpoints.signedIn(records, (request, seller) -> {
            return Reply.ok(page(records.where("promoterApplies", "sellerId", seller.get("user_id").getAsInt()), request));
        }));
        server.route("POST", DISTRIBUTION + "/apply_handle", AccountPassEndpoints.signedIn(records, (request, seller) -> {
            JsonObject body = request.jsonObject();
            JsonObject apply = records.find("promoterApplies", "applyId", body.get("applyId").getAsLong());
            if (apply == null || apply.get("sellerId").getAsInt() != seller.get("user_id").getAsInt()) {
                return Reply.fail(404, "no application " + body.get("applyId"));
            }
            int status = body.get("handleType").getAsInt();
            apply.addProperty("applyStatus", status);
            if (status == 1) {
                JsonObject promoter = new JsonObject();
                promoter.addProperty("sellerId", seller.get("user_id").getAsInt());
                for (String field : new String[]{"userId", "userName", "nickName", "avatar", "mobile"}) {
                    promoter.add(field, apply.get(field));
                }
                promoter.addProperty("userLevel", 30);
                records.add("promoters", promoter);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("applyStatus", status);
            return Reply.ok(answer);
        }));
        server.route("GET", DISTRIBUTION + "/promote_product_list", AccountPassEndpoints.signedIn(records, (request, seller) -> {
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject product : records.where("promoteProducts", "sellerId", seller.get("user_id").getAsInt())) {
                if (product.get("promoteStatus").getAsString().equals(request.param("type", "1"))) {
                    products.add(product);
                }
            }
            return Reply.ok(page(products, request));
        }));
        server.route("POST", DISTRIBUTION + "/set_promote_info", request -> {
            JsonObject body = request.jsonObject();
            JsonObject product = product(records, request, body.get("productId").getAsInt());
            if (product == null) {
                return Reply.fail(404, "no product " + body.get("productId"));
            }
            product.add("beginTime", body.get("beginTime"));
            product.add("endTime", body.get("endTime"));
            product.addProperty("promoteStatus", 1);
            for (JsonElement sent : body.getAsJsonArray("promotersLevel")) {
                JsonObject level = level(product, sent.getAsJsonObject().get("level").getAsInt());
                level.add("ratio", sent.getAsJsonObject().get("ratio"));
                level.add("promotersType", sent.getAsJsonObject().get("promotersType"));
                JsonArray chosen = level.has("includeUserIds") ? level.getAsJsonArray("includeUserIds") : new JsonArray();
                if (sent.getAsJsonObject().has("includeUserIds")) {
                    chosen.addAll(sent.getAsJsonObject().getAsJsonArray("includeUserIds"));
                }
                if (sent.getAsJsonObject().has("excludeUserIds")) {
                    for (JsonElement user : sent.getAsJsonObject().getAsJsonArray("excludeUserIds")) {
                        chosen.remove(user);
                    }
                }
                level.add("includeUserIds", chosen);
                level.addProperty("inviteCount", chosen.size());
            }
            return Reply.ok(true);
        });
        server.route("POST", DISTRIBUTION + "/cancel_promote_info", request -> {
            JsonObject product = product(records, request, request.jsonObject().get("productId").getAsInt());
            if (product == null) {
                return Reply.fail(404, "no product");
            }
            product.addProperty("promoteStatus", 0);
            return Reply.ok(true);
        });
        server.route("GET", DISTRIBUTION + "/seller_promote_power", request -> {
            JsonObject product = product(records, request, Integer.parseInt(request.param("productId", "0")));
            if (product == null) {
                return Reply.fail(404, "no product");
            }
            int levelNumber = Integer.parseInt(request.param("level", "0"));
            JsonArray chosen = level(product, levelNumber).getAsJsonArray("includeUserIds");
            List<JsonObject> promoters = new ArrayList<>();
            for (JsonObject record : records.where("promoters", "sellerId", product.get("sellerId").getAsInt())) {
                if (record.get("userLevel").getAsInt() == levelNumber) {
                    JsonObject promoter = new JsonObject();
                    promoter.add("userId", record.get("userId"));
                    promoter.add("nickName", record.get("nickName"));
                    promoter.add("avatar", record.get("avatar"));
                    promoter.addProperty("select", chosen != null && chosen.contains(record.get("userId")));
                    promoters.add(promoter);
                }
            }
            return Reply.ok(page(promoters, request));
        });
        server.route("GET", DISTRIBUTION + "/promoters_list", AccountPassEndpoints.signedIn(records, (request, seller) -> {
            return Reply.ok(page(records.where("promoters", "sellerId", seller.get("user_id").getAsInt()), request));
        }));
        server.route("POST", DISTRIBUTION + "/relieve_relationship", AccountPassEndpoints.signedIn(records, (request, seller) -> {
            long promoter = request.jsonObject().get("promotersUser").getAsLong();
            for (JsonObject record : records.where("promoters", "sellerId", seller.get("user_id").getAsInt())) {
                if (record.get("userId").getAsLong() == promoter) {
                    records.remove("promoters", "id", record.get("id").getAsLong());
                }
            }
            return Reply.ok(true);
        }));
        server.route("GET", DISTRIBUTION + "/query_apply_count", AccountPassEndpoints.signedIn(records, (request, seller) -> {
            int waiting = 0;
            for (JsonObject apply : records.where("promoterApplies", "sellerId", seller.get("user_id").getAsInt())) {
                waiting += apply.get("applyStatus").getAsInt() == 0 ? 1 : 0;
            }
            JsonObject count = new JsonObject();
            count.addProperty("applyCount", waiting);
            return Reply.ok(count);
        }));
    }

    /** A page of the records by the request's start and limit: items and whether another page follows. */
    private static JsonObject page(List<JsonObject> all, ServerRequest request) {
        int start = Math.min(all.size(), Integer.parseInt(request.param("start", "0")));
        int end = Math.min(all.size(), start + Integer.parseInt(request.param("limit", "20")));
        JsonObject page = new JsonObject();
        page.add("items", Records.array(all.subList(start, end)));
        page.addProperty("nextPage", end < all.size());
        page.addProperty("total", all.size());
        return page;
    }

    /** The signed-in seller's product, or null. */
    private static JsonObject product(Records records, ServerRequest request, int productId) {
        JsonObject seller = AccountPassEndpoints.user(records, request.header("access_token"));
        JsonObject product = records.find("promoteProducts", "productId", productId);
        return seller == null || product == null || product.get("sellerId").getAsInt() != seller.get("user_id").getAsInt()
                ? null : product;
    }

    /** The product's record of a promoter level, added when it has none. */
    private static JsonObject level(JsonObject product, int levelNumber) {
        JsonArray levels = product.getAsJsonArray("promotersLevel");
        for (JsonElement level : levels) {
            if (level.getAsJsonObject().get("level").getAsInt() == levelNumber) {
                return level.getAsJsonObject();
            }
        }
        JsonObject level = new JsonObject();
        level.addProperty("level", levelNumber);
        levels.add(level);
        return level;
    }
}
