// Part of the app's server stand-in (AppServer): the quiz part's endpoints. The sales of the live classes
// ("liveSales", seeded; "open" while the class's seller runs it): on the chat server, a group's open sale as the live
// sale info request (tgroup service 12, 36977) asks for it; on the web host ("ct_web_url_v6"), as LiveSaleApi asks:
// a sale's details (the courses it sells or the activity it promotes, in SalesDetailVo's form) and a user's click on
// it (kept under "liveSaleClicks"). Fission: the charged groups a teacher owns, to make a fission activity for, and the
// invitation card's templates ("fissionTemplates" {templateId, typeId, template, iconImgUrl}).
package appserver;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.util.ArrayList;
import java.util.List;

public final class QuizEndpoints implements Endpoints {

    /** No sale has the id asked for. */
    static final int NO_SALE = -40401;
    /** The access token is no user's. */
    static final int NOT_LOGGED_IN = -40101;

    private static final String LIVE_SALE = "web.api.example/trade/v1.1/live_sale";

    static final int TGROUP = 12;
    static final int LIVE_SALE_INFO = 36977;

    private final ExtensionRegistryLite extensions = ExtensionRegistryLite.newInstance();

    private Records records;

    @Override
    public void register(AppServer server) {
        records = server.records();
        server.route("GET", LIVE_SALE + "/query_sale_details", request -> {
            JsonObject sale = sale(request);
            if (sale == null) {
                return Reply.fail(NO_SALE, "no such sale");
            }
            return Reply.ok(detail(sale));
        });
        // the charged groups ("isCharge" 1) that the user owns, a page of them ("start", "limit"), each with its member
        // count and the fission activity made for it (kept under "fissionActivities"), as ChargeGroupListResVo reads them
        server.route("GET", "web.api.example/im/v1.1/users/me/groups-activity-list", request -> {
            JsonObject issued = issued(request);
            if (issued == null) {
                return Reply.fail(NOT_LOGGED_IN, "not logged in");
            }
            long userId = issued.get("user_id").getAsLong();
            List<JsonObject> charged = new ArrayList<>();
            for (JsonObject group : records.all("groups")) {
                if (group.get("ownerId").getAsLong() == userId && group.has("isCharge") && group.get("isCharge").getAsInt() == 1) {
                    charged.add(group);
                }
            }
            int start = Integer.parseInt(request.param("start", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            JsonArray items = new JsonArray();
            for (int i = start; i < charged.size() && i < start + limit; i++) {
                JsonObject group = charged.get(i);
                JsonObject item = new JsonObject();
                item.add("groupId", group.get("id"));
                item.add("name", group.get("name"));
                item.addProperty("price", group.has("price") ? group.get("price").getAsDouble() : 0);
                item.addProperty("memberCount", group.getAsJsonArray("memberIds").size());
                JsonObject activity = records.find("fissionActivities", "businessId", group.get("id").getAsLong());
                if (activity != null) {
                    item.add("activityVo", activity);
                }
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("nextPage", start + limit < charged.size());
            page.addProperty("timeline", 0);
            return Reply.ok(page);
        });
        // the templates of a type (1 invitation card, 2 poster), in the status/data envelope that RemoteApiClient reads
        server.route("GET", "web.api.example/operate/v1.1/activity/img-template-list", request -> {
            JsonArray items = new JsonArray();
            for (JsonObject template : records.where("fissionTemplates", "typeId", Integer.parseInt(request.param("typeId", "1")))) {
                items.add(template);
            }
            JsonObject list = new JsonObject();
            list.add("items", items);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", 0);
            envelope.add("data", list);
            return Reply.json(envelope);
        });
        server.route("GET", LIVE_SALE + "/click_notice", request -> {
            JsonObject issued = issued(request);
            JsonObject sale = sale(request);
            if (issued == null) {
                return Reply.fail(NOT_LOGGED_IN, "not logged in");
            }
            if (sale == null) {
                return Reply.fail(NO_SALE, "no such sale");
            }
            JsonObject click = new JsonObject();
            click.add("liveSaleId", sale.get("liveSaleId"));
            click.add("userId", issued.get("user_id"));
            records.add("liveSaleClicks", click);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            return Reply.ok(result);
        });
    }

    @Override
    public void register(ChatServer chat) {
        PacketTGroup.registerAllExtensions(extensions);
        chat.on(TGROUP, LIVE_SALE_INFO, (from, packet) -> {
            // the group is the IdPacket's id; a group without an open sale gets an empty answer (sale id 0)
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int groupId = request.getExtension(PacketTGroup.idPacket).getMsgId();
            PacketTGroup.TGroupLiveSaleInfoRsp.Builder info = PacketTGroup.TGroupLiveSaleInfoRsp.newBuilder();
            for (JsonObject sale : records.where("liveSales", "groupId", groupId)) {
                if (sale.get("open").getAsBoolean()) {
                    info.setLiveSaleId(sale.get("liveSaleId").getAsLong()).setOperatorId(sale.get("operatorId").getAsInt())
                            .setLiveSaleType(sale.get("liveSaleType").getAsInt()).setSalesDetail(detail(sale).toString());
                }
            }
            from.send(new ChatWire.Packet(packet.tag, TGROUP, LIVE_SALE_INFO + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                    .setSn(request.getSn()).setExtension(PacketTGroup.tgroupResponse, PacketBase.TGroupResponse.newBuilder()
                            .setExtension(PacketTGroup.tgroupLiveSaleInfoRsp, info.build()).build())
                    .build().toByteArray()));
        });
    }

    /** What the sale offers, as SalesDetailVo reads it. */
    private static JsonObject detail(JsonObject sale) {
        JsonObject detail = new JsonObject();
        detail.add("liveSaleType", sale.get("liveSaleType"));
        if (sale.has("activityInfo")) {
            detail.add("activityInfo", sale.get("activityInfo"));
        }
        if (sale.has("productInfoVoList")) {
            detail.add("productInfoVoList", sale.get("productInfoVoList"));
        }
        return detail;
    }

    /** The user the request's access token was issued to, as "tokens" keeps it; null for none. */
    private JsonObject issued(ServerRequest request) {
        String token = request.header("access_token");
        return token == null ? null : records.find("tokens", "access_token", token);
    }

    private JsonObject sale(ServerRequest request) {
        String id = request.param("liveSaleId", "");
        return id.isEmpty() ? null : records.find("liveSales", "liveSaleId", Long.parseLong(id));
    }
}
