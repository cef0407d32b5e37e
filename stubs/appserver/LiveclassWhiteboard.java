// Part of the app's server stand-in (AppServer): the live class's whiteboard, beside LiveclassEndpoints. A class's
// member adds a drawn element to a whiteboard page (tgroup 36901: an IdPacket whose id is the group, with the page and
// the element's JSON, on a TGroupMessage) and removes one (36899); each is kept under "whiteboardElements" {groupId,
// wbId, userId, content}, its id the element's, answered under the next id (a ResponsePacket on a TGroupMessage) and
// pushed to the class's other members as the whiteboard's add or delete notice. A member asks for the ids of the
// elements it drew (36897). The teacher's console, which is not in this app, opens a page (startBoard) and lets a
// member draw (authorize), adds, turns and removes pages (addPage, turnPage, deletePage); each is pushed to the
// class's members. From there too the teacher shows courseware to the class (showPpt, kept under "pptShows" {groupId,
// operatorId, page, pageCount, title}): its presenter named in the group's open answer, the courseware and its page
// answered to the PPT info request (36929); started in class, turned to a page and stopped (startPpt, turnPpt, stopPpt),
// each is kept and pushed to the class's members as the courseware's notice. The teacher's strokes on its pages (drawOnPpt,
// erasePpt, clearPpt: kept under "pptElements" {groupId, page, content}, its id the element's) are pushed the same way,
// and a member's request for a page's strokes (36931, on turning to it) is answered with a result notice for each.
package appserver;

import app.core.RoomPackets;
import app.core.WhiteboardPackets;
import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ExtensionRegistryLite;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import java.io.IOException;

public final class LiveclassWhiteboard {

    static final int TGROUP = 12;
    static final int ELEMENT_IDS = 36897;
    static final int DELETE_ELEMENT = 36899;
    static final int ADD_ELEMENT = 36901;
    static final int PPT_INFO = 36929;
    static final int PPT_PAGE_ELEMENTS = 36931;
    static final int MESSAGE_PUSH = 37029;
    /** The user is not a member of the group, or the element is not there. */
    static final int REFUSED = 1;

    private LiveclassWhiteboard() {
    }

    static void register(ChatServer chat, Records records) {
        ExtensionRegistryLite extensions = ExtensionRegistryLite.newInstance();
        PacketTGroup.registerAllExtensions(extensions);
        RoomPackets.registerAllExtensions(extensions);
        chat.on(TGROUP, PPT_INFO, (from, packet) -> {
            // the group is the request's flags; the courseware as the room's demonstrate info reads it
            CCNativeTGroupBase.TGroupMessage message = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            JsonObject show = records.find("pptShows", "groupId", message.getFlags());
            RoomPackets.DemonstrateResponse.Builder reply = RoomPackets.DemonstrateResponse.newBuilder().setRetCode(REFUSED);
            if (show != null && isMember(records, message.getFlags(), from.userId())) {
                reply.setRetCode(0).setJson(demonstrateInfo(show)).setOperatorId(show.get("operatorId").getAsInt())
                        .setPage(show.get("page").getAsInt());
            }
            from.send(new ChatWire.Packet(packet.tag, TGROUP, PPT_INFO + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                    .setSn(message.getSn()).setExtension(RoomPackets.PPT_DEMONSTRATE_INFO, reply.build()).build().toByteArray()));
        });
        chat.on(TGROUP, PPT_PAGE_ELEMENTS, (from, packet) -> {
            // the group is the request's flags, the page (1 the first) its value
            CCNativeTGroupBase.TGroupMessage message = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            int page = message.getExtension(RoomPackets.whiteBoardElementRequest).getValue();
            for (JsonObject element : records.where("pptElements", "groupId", message.getFlags())) {
                if (element.get("page").getAsInt() == page && isMember(records, message.getFlags(), from.userId())) {
                    from.send(new ChatWire.Packet(message.getFlags(), TGROUP, MESSAGE_PUSH, 0, notice(message.getFlags(),
                            PacketBase.NotifyPacket.newBuilder().setExtension(RoomPackets.whiteBoardResultNotify,
                                    RoomPackets.WhiteBoardResultNotify.newBuilder().setPage(page).setRetCode(0)
                                            .setElementId(element.get("id").getAsInt())
                                            .setJson(element.get("content").getAsString()).build()))));
                }
            }
        });
        chat.on(TGROUP, ADD_ELEMENT, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage message = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            PacketBase.IdPacket request = message.getExtension(PacketTGroup.idPacket);
            PacketTGroup.addwbelementReq add = request.getExtension(PacketTGroup.ADD_WB_ELEMENT_REQ);
            PacketTGroup.addwbelementRsp.Builder reply = PacketTGroup.addwbelementRsp.newBuilder().setWbid(add.getWbid())
                    .setContent(add.getContent());
            if (!isMember(records, request.getMsgId(), from.userId())) {
                reply.setRetCode(REFUSED);
            } else {
                JsonObject element = new JsonObject();
                element.addProperty("groupId", request.getMsgId());
                element.addProperty("wbId", add.getWbid());
                element.addProperty("userId", from.userId());
                element.addProperty("content", add.getContent());
                int id = records.add("whiteboardElements", element).get("id").getAsInt();
                reply.setRetCode(0).setElementid(id);
                JsonObject json = new JsonObject();
                json.addProperty("element", add.getContent());
                push(chat, records, request.getMsgId(), from.userId(), PacketBase.NotifyPacket.newBuilder().setExtension(
                        WhiteboardPackets.wbAddElementNotify, WhiteboardPackets.WbAddElementNotify.newBuilder()
                                .setWbId(add.getWbid()).setElementId(id).setJson(json.toString()).build()));
            }
            answer(from, packet, message.getSn(), PacketBase.ResponsePacket.newBuilder().setExtension(PacketTGroup.ADD_WB_ELEMENT_RSP, reply.build()));
        });
        chat.on(TGROUP, DELETE_ELEMENT, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage message = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            PacketBase.IdPacket request = message.getExtension(PacketTGroup.idPacket);
            PacketTGroup.delwbelementReq delete = request.getExtension(PacketTGroup.DEL_WB_ELEMENT_REQ);
            PacketTGroup.delwbelementRsp.Builder reply = PacketTGroup.delwbelementRsp.newBuilder().setWbid(delete.getWbid())
                    .setElementid(delete.getElementid());
            JsonObject element = records.find("whiteboardElements", "id", delete.getElementid());
            if (!isMember(records, request.getMsgId(), from.userId()) || element == null
                    || element.get("groupId").getAsInt() != request.getMsgId()) {
                reply.setRetCode(REFUSED);
            } else {
                records.remove("whiteboardElements", "id", delete.getElementid());
                reply.setRetCode(0);
                push(chat, records, request.getMsgId(), from.userId(), PacketBase.NotifyPacket.newBuilder().setExtension(
                        WhiteboardPackets.wbDelElementNotify, WhiteboardPackets.WbDelElementNotify.newBuilder()
                                .setWbId(delete.getWbid()).setElementId(delete.getElementid()).setJson("{}").build()));
            }
            answer(from, packet, message.getSn(), PacketBase.ResponsePacket.newBuilder().setExtension(PacketTGroup.DEL_WB_ELEMENT_RSP, reply.build()));
        });
        chat.on(TGROUP, ELEMENT_IDS, (from, packet) -> {
            CCNativeTGroupBase.TGroupMessage message = CCNativeTGroupBase.TGroupMessage.parseFrom(packet.body, extensions);
            PacketBase.IdPacket request = message.getExtension(PacketTGroup.idPacket);
            PacketTGroup.getwbelementidRsp.Builder reply = PacketTGroup.getwbelementidRsp.newBuilder().setRetCode(0);
            for (JsonObject element : records.where("whiteboardElements", "userId", from.userId())) {
                if (element.get("groupId").getAsInt() == request.getMsgId()) {
                    reply.addElementids(element.get("id").getAsInt());
                }
            }
            answer(from, packet, message.getSn(), PacketBase.ResponsePacket.newBuilder().setExtension(PacketTGroup.GET_WB_ELEMENTID_RSP, reply.build()));
        });
    }

    /** The teacher opens the page of the group's whiteboard: pushed to the class's members. */
    public static void startBoard(AppServer server, int groupId, int wbId) throws IOException {
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                WhiteboardPackets.wbStartNotify, WhiteboardPackets.WbStartNotify.newBuilder().setWbId(wbId).setJson("{}").build()));
    }

    /** The teacher adds a page after another and turns to it: pushed to the class's members. */
    public static void addPage(AppServer server, int groupId, int wbId, int afterWbId) throws IOException {
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                WhiteboardPackets.wbAddPageNotify, WhiteboardPackets.WbAddPageNotify.newBuilder().setWbId(wbId)
                        .setAfterWbId(afterWbId).setTurnToWbId(wbId).setJson("{}").build()));
    }

    /** The teacher turns the board to the page: pushed to the class's members. */
    public static void turnPage(AppServer server, int groupId, int wbId) throws IOException {
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                WhiteboardPackets.wbTurnPageNotify, WhiteboardPackets.WbTurnPageNotify.newBuilder().setWbId(wbId).setJson("{}").build()));
    }

    /** The teacher removes a page, with its elements, and turns to another: pushed to the class's members. */
    public static void deletePage(AppServer server, int groupId, int wbId, int turnToWbId) throws IOException {
        Records records = server.records();
        for (JsonObject element : records.where("whiteboardElements", "wbId", wbId)) {
            if (element.get("groupId").getAsInt() == groupId) {
                records.remove("whiteboardElements", "id", element.get("id").getAsInt());
            }
        }
        push(server.chat(), records, groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                WhiteboardPackets.wbDelPageNotify, WhiteboardPackets.WbDelPageNotify.newBuilder().setWbId(wbId)
                        .setTurnToWbId(turnToWbId).setJson("{}").build()));
    }

    /** The teacher shows the group's class courseware of so many image pages, open at the page (1 the first). */
    public static void showPpt(AppServer server, int groupId, int operatorId, String title, int pageCount, int page) {
        JsonObject show = new JsonObject();
        show.addProperty("groupId", groupId);
        show.addProperty("operatorId", operatorId);
        show.addProperty("title", title);
        show.addProperty("pageCount", pageCount);
        show.addProperty("page", page);
        server.records().add("pptShows", show);
    }

    /** The teacher starts showing the class courseware (as showPpt) in class: pushed to the class's members. */
    public static void startPpt(AppServer server, int groupId, int operatorId, String title, int pageCount, int page)
            throws IOException {
        showPpt(server, groupId, operatorId, title, pageCount, page);
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                RoomPackets.pptStartNotify, RoomPackets.PptStartNotify.newBuilder().setPage(page).setOperatorId(operatorId)
                        .setJson(demonstrateInfo(server.records().find("pptShows", "groupId", groupId))).build()));
    }

    /** The teacher turns the class courseware to the page (1 the first): pushed to the class's members. */
    public static void turnPpt(AppServer server, int groupId, int page) throws IOException {
        JsonObject show = server.records().find("pptShows", "groupId", groupId);
        show.addProperty("page", page);
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                RoomPackets.pptTurnPageNotify, RoomPackets.PptTurnPageNotify.newBuilder().setPage(page)
                        .setOperatorId(show.get("operatorId").getAsInt()).setJson("{}").build()));
    }

    /** The teacher stops showing the class courseware: pushed to the class's members. */
    public static void stopPpt(AppServer server, int groupId) throws IOException {
        JsonObject show = server.records().find("pptShows", "groupId", groupId);
        server.records().remove("pptShows", "groupId", groupId);
        server.records().remove("pptElements", "groupId", groupId);
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                RoomPackets.pptStopNotify, RoomPackets.PptStopNotify.newBuilder()
                        .setOperatorId(show.get("operatorId").getAsInt()).setJson("{}").build()));
    }

    /** The teacher draws the stroke (the board's element JSON) on the courseware's page: kept, pushed; its id. */
    public static int drawOnPpt(AppServer server, int groupId, int page, String content) throws IOException {
        JsonObject element = new JsonObject();
        element.addProperty("groupId", groupId);
        element.addProperty("page", page);
        element.addProperty("content", content);
        int id = server.records().add("pptElements", element).get("id").getAsInt();
        JsonObject json = new JsonObject();
        json.addProperty("element", content);
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                RoomPackets.whiteBoardAddNotify, RoomPackets.WhiteBoardAddNotify.newBuilder().setPage(page).setElementId(id)
                        .setOperatorId(owner(server.records(), groupId)).setJson(json.toString()).build()));
        return id;
    }

    /** The teacher erases the stroke from the courseware's page: pushed to the class's members. */
    public static void erasePpt(AppServer server, int groupId, int page, int elementId) throws IOException {
        server.records().remove("pptElements", "id", elementId);
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                RoomPackets.whiteBoardDelNotify, RoomPackets.WhiteBoardDelNotify.newBuilder().setPage(page)
                        .setElementId(elementId).setOperatorId(owner(server.records(), groupId)).setJson("{}").build()));
    }

    /** The teacher clears the courseware's page of its strokes: pushed to the class's members. */
    public static void clearPpt(AppServer server, int groupId, int page) throws IOException {
        for (JsonObject element : server.records().where("pptElements", "groupId", groupId)) {
            if (element.get("page").getAsInt() == page) {
                server.records().remove("pptElements", "id", element.get("id").getAsInt());
            }
        }
        push(server.chat(), server.records(), groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                RoomPackets.whiteBoardClearNotify, RoomPackets.WhiteBoardClearNotify.newBuilder().setPage(page)
                        .setOperatorId(owner(server.records(), groupId)).setJson("{}").build()));
    }

    /** The courseware shown as the room's demonstrate info reads it: its type (images), title and page images. */
    private static String demonstrateInfo(JsonObject show) {
        JsonObject ppt = new JsonObject();
        ppt.addProperty("title", show.get("title").getAsString());
        ppt.addProperty("pageCount", show.get("pageCount").getAsInt());
        JsonArray images = new JsonArray();
        for (int page = 1; page <= show.get("pageCount").getAsInt(); page++) {
            images.add("https://cdn.example/courseware/" + show.get("groupId").getAsInt() + "/" + page + ".png");
        }
        ppt.add("imageUrlList", images);
        JsonObject info = new JsonObject();
        info.addProperty("ppt_type", 0);
        info.add("ppt", ppt);
        return info.toString();
    }

    /** The teacher lets the member draw on the group's whiteboard: pushed to the class's members. */
    public static void authorize(AppServer server, int groupId, int userId) throws IOException {
        Records records = server.records();
        push(server.chat(), records, groupId, 0, PacketBase.NotifyPacket.newBuilder().setExtension(
                PacketTGroup.WB_AUTHORIZE_NOTIFY, PacketTGroup.wb_authorize.newBuilder()
                        .setOperatorId(records.find("groups", "id", groupId).get("ownerId").getAsInt())
                        .setUserId(userId).setAuthorized(1).build()));
    }

    /** The group's owner, the teacher whose console this is. */
    private static int owner(Records records, int groupId) {
        return records.find("groups", "id", groupId).get("ownerId").getAsInt();
    }

    private static boolean isMember(Records records, int groupId, long userId) {
        JsonObject group = records.find("groups", "id", groupId);
        return group != null && group.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(userId));
    }

    /** The answer to a request, under the next id, on a TGroupMessage with the request's sn. */
    private static void answer(ChatServer.Session to, ChatWire.Packet request, int sn, PacketBase.ResponsePacket.Builder response)
            throws IOException {
        to.send(new ChatWire.Packet(request.tag, TGROUP, request.subCmd + 1, 0, CCNativeTGroupBase.TGroupMessage.newBuilder()
                .setSn(sn).setExtension(PacketTGroup.responsePacket, response.build()).build().toByteArray()));
    }

    private static void push(ChatServer chat, Records records, int groupId, long but, PacketBase.NotifyPacket.Builder notify)
            throws IOException {
        byte[] push = notice(groupId, notify);
        for (JsonElement member : records.find("groups", "id", groupId).getAsJsonArray("memberIds")) {
            if (member.getAsLong() != but) {
                chat.sendTo(member.getAsLong(), new ChatWire.Packet(groupId, TGROUP, MESSAGE_PUSH, 0, push));
            }
        }
    }

    /** The group's notice as the class's members are pushed it: on a TGroupMessage. */
    private static byte[] notice(int groupId, PacketBase.NotifyPacket.Builder notify) {
        return CCNativeTGroupBase.TGroupMessage.newBuilder().setSn(0)
                .setExtension(PacketTGroup.notifyPacket, notify.setGroupId(groupId).build()).build().toByteArray();
    }
}
