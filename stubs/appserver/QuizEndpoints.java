// Part of the app's server stand-in (AppServer): the quiz part's endpoints. The sales of the live classes
// ("liveSales", seeded; "open" while the class's seller runs it): on the chat server, a group's open sale as the live
// sale info request (tgroup service 12, 36977) asks for it; on the web host ("ct_web_url_v6"), as LiveSaleApi asks:
// a sale's details (the courses it sells or the activity it promotes, in SalesDetailVo's form) and a user's click on
// it (kept under "liveSaleClicks"); a course of it ordered (gateway pay). Fission: the charged groups a teacher owns, to make a fission activity for, and the
// invitation card's templates ("fissionTemplates" {templateId, typeId, template, iconImgUrl}).
// The quiz in class: a question the class's teacher asks (askQuestion, the teacher's console, which is not in this
// app) is kept as the group's card ("quizQuestions") and pushed to the members; a member's answer sent for the count
// (tgroup 36995) is kept ("quizAnswers", one a member) and pushed with the counts so far to the other members; the
// right option the teacher publishes (publishAnswer) is kept on the card and pushed to the members with the counts. A
// member entering the class asks for the card (tgroup 36993): the question with its counts, the right option once
// published, and the member's own answer (-1 for none). Each push reaches the class's visitors as it reaches its members.
package appserver;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.io.IOException;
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
    static final int ANSWER_CARD_INFO = 36993;
    static final int ANSWER_COUNT = 36995;
    /** The group has no open question, or the option is none of its options. */
    static final int NO_QUESTION = 1;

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
            return Reply.ok(Reply.page(items, start + limit < charged.size(), 0));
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
        // a course ordered through the gateway pay (CourseApi.gatewayPay's JSON: businessId, businessType, payMode,
        // trackInfo), as a sale's course is bought: kept under "gatewayOrders" with the buyer; the answer names the page
        // that settles it (CoursePayVo)
        server.route("POST", "web.api.example/trade/v1.1/pay/gateway_pay", request -> {
            JsonObject issued = issued(request);
            if (issued == null) {
                return Reply.fail(NOT_LOGGED_IN, "not logged in");
            }
            JsonObject order = request.jsonObject();
            order.add("userId", issued.get("user_id"));
            records.add("gatewayOrders", order);
            JsonObject pay = new JsonObject();
            pay.addProperty("settlementPayUrl", "https://www.classroom.example/settlement?businessId=" + order.get("businessId").getAsString());
            return Reply.ok(pay);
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
        chat.on(TGROUP, ANSWER_CARD_INFO, (from, packet) -> {
            // the group is the IdPacket's id; a group without a question gets NO_QUESTION
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int groupId = request.getExtension(PacketTGroup.idPacket).getMsgId();
            JsonObject question = records.find("quizQuestions", "groupId", groupId);
            PacketTGroup.AnswerCardInfoResponse.Builder info = PacketTGroup.AnswerCardInfoResponse.newBuilder();
            if (question == null) {
                info.setCode(NO_QUESTION);
            } else {
                boolean published = question.has("rightOption");
                PacketTGroup.AnswerCardInfoResponse.Question.Builder card = PacketTGroup.AnswerCardInfoResponse.Question.newBuilder()
                        .setId(question.get("id").getAsInt()).setTitle(question.get("title").getAsString()).setPublish(published)
                        .setOption(published ? question.get("rightOption").getAsInt() : -1);
                int[] counts = counts(records, question);
                for (int id = 0; id < counts.length; id++) {
                    card.addOptions(PacketTGroup.AnswerCardInfoResponse.Question.Option.newBuilder().setId(id).setCount(counts[id])
                            .setContent(question.getAsJsonArray("options").get(id).getAsString()));
                }
                int answered = -1;
                for (JsonObject answer : records.where("quizAnswers", "userId", from.userId())) {
                    if (answer.get("questionId").getAsLong() == question.get("id").getAsLong()) {
                        answered = answer.get("option").getAsInt();
                    }
                }
                info.setCode(0).setOption(answered).setOperatorId(owner(records, groupId)).setQuestion(card);
            }
            from.send(new ChatWire.Packet(packet.tag, TGROUP, ANSWER_CARD_INFO + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                    .setSn(request.getSn()).setExtension(PacketTGroup.responsePacket, PacketBase.ResponsePacket.newBuilder()
                            .setExtension(PacketTGroup.answerCardInfoResponse, info.build()).build()).build().toByteArray()));
        });
        chat.on(TGROUP, ANSWER_COUNT, (from, packet) -> {
            // the group is the IdPacket's id, the option chosen its count request's quiz id
            CCNativeTGroupBase.TGroupMessage request = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            PacketBase.IdPacket sent = request.getExtension(PacketTGroup.idPacket);
            int groupId = sent.getMsgId();
            int option = sent.getExtension(PacketTGroup.answerCountRequest).getQuizId();
            JsonObject question = records.find("quizQuestions", "groupId", groupId);
            int code = question == null || option < 0 || option >= question.getAsJsonArray("options").size() ? NO_QUESTION : 0;
            if (code == 0) {
                long questionId = question.get("id").getAsLong();
                for (JsonObject earlier : records.where("quizAnswers", "userId", from.userId())) {
                    if (earlier.get("questionId").getAsLong() == questionId) {
                        records.remove("quizAnswers", "id", earlier.get("id").getAsLong());
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("questionId", questionId);
                answer.addProperty("userId", from.userId());
                answer.addProperty("option", option);
                records.add("quizAnswers", answer);
            }
            from.send(new ChatWire.Packet(packet.tag, TGROUP, ANSWER_COUNT + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                    .setSn(request.getSn()).setExtension(PacketTGroup.responsePacket, PacketBase.ResponsePacket.newBuilder()
                            .setExtension(PacketTGroup.answerCountResponse, PacketTGroup.AnswerCountResponse.newBuilder()
                                    .setCode(code).build()).build()).build().toByteArray()));
            if (code == 0) {
                PacketTGroup.AnswerSubmitNotify.Builder submitted = PacketTGroup.AnswerSubmitNotify.newBuilder()
                        .setOperatorId((int) from.userId()).setOption(option);
                int[] counts = counts(records, question);
                for (int id = 0; id < counts.length; id++) {
                    submitted.addOptions(PacketTGroup.AnswerSubmitNotify.Option.newBuilder().setId(id).setCount(counts[id]));
                }
                LiveclassEndpoints.push(chat, records, groupId, from.userId(), true, PacketBase.NotifyPacket.newBuilder()
                        .setExtension(PacketTGroup.answerSubmitNotify, submitted.build()));
            }
        });
    }

    /** The class's teacher (the group's owner) asks a question with its options: the group's card from now on. */
    public static void askQuestion(AppServer server, int groupId, String title, String... options) throws IOException {
        Records records = server.records();
        records.remove("quizQuestions", "groupId", groupId);
        JsonObject question = new JsonObject();
        question.addProperty("groupId", groupId);
        question.addProperty("title", title);
        JsonArray texts = new JsonArray();
        PacketTGroup.AnswerCardQuestionNotify.Question.Builder asked = PacketTGroup.AnswerCardQuestionNotify.Question.newBuilder();
        for (int id = 0; id < options.length; id++) {
            texts.add(options[id]);
            asked.addOptions(PacketTGroup.AnswerCardQuestionNotify.Question.Option.newBuilder().setId(id).setContent(options[id]));
        }
        question.add("options", texts);
        records.add("quizQuestions", question);
        asked.setId(question.get("id").getAsInt()).setTitle(title);
        LiveclassEndpoints.push(server.chat(), records, groupId, 0, true, PacketBase.NotifyPacket.newBuilder()
                .setExtension(PacketTGroup.answerCardQuestionNotify, PacketTGroup.AnswerCardQuestionNotify.newBuilder().setOperatorId(owner(records, groupId)).setQuestion(asked).build()));
    }

    /** The teacher publishes the right option of the group's question, with the counts of the answers given. */
    public static void publishAnswer(AppServer server, int groupId, int rightOption) throws IOException {
        Records records = server.records();
        JsonObject question = records.find("quizQuestions", "groupId", groupId);
        question.addProperty("rightOption", rightOption);
        PacketTGroup.AnswerPublishNotify.Builder published = PacketTGroup.AnswerPublishNotify.newBuilder()
                .setOperatorId(owner(records, groupId)).setRightOption(rightOption);
        int[] counts = counts(records, question);
        for (int id = 0; id < counts.length; id++) {
            published.addOptions(PacketTGroup.AnswerPublishNotify.Option.newBuilder().setId(id).setCount(counts[id]));
        }
        LiveclassEndpoints.push(server.chat(), records, groupId, 0, true, PacketBase.NotifyPacket.newBuilder()
                .setExtension(PacketTGroup.answerPublishNotify, published.build()));
    }

    /** How many members chose each option of the question. */
    private static int[] counts(Records records, JsonObject question) {
        int[] counts = new int[question.getAsJsonArray("options").size()];
        for (JsonObject answer : records.where("quizAnswers", "questionId", question.get("id").getAsLong())) {
            counts[answer.get("option").getAsInt()]++;
        }
        return counts;
    }

    private static int owner(Records records, int groupId) {
        return records.find("groups", "id", groupId).get("ownerId").getAsInt();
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
