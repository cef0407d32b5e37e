// Part of the app's server stand-in (AppServer): the group part's endpoints, the zone service of the group space
// and its homework (threads of type 2 in a group, with the students' finished work as comments). Replies are the
// envelope that the zone reply classes (BaseResponseData) read: "code" (0 for success), "message" and "data".
// The user is the one the request's access_token was issued to. On the chat server: the legality service's text
// check, and the group part's actions of the tgroup group requests (groupAction, called by LiveclassEndpoints):
// categories, a member's card and the fee group permission.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GroupEndpoints implements Endpoints {

    private static final String ZONE = "zone.api.example/zone";
    private static final String WEB = "web.api.example";
    private static final int TYPE_TASK = 2;
    private static final int TYPE_PAPER = 3;
    /** Where the test papers' web pages stand (the paper's "answerUrlForMobile"). */
    private static final String PAPER = "paper.api.example/paper";

    private Records records;

    /** The legality service's text check (LegalityServiceImpl2), a packet of the packet protocol. */
    private static final int LEGALITY_SERVICE = 14;
    private static final int LEGALITY_CHECK = 1;

    @Override
    public void register(ChatServer chat) {
        // The legality service (cmd 14): a text checked against the words the server refuses ("sensitiveWords"),
        // result 1 when it holds one, else 0, answered in a packet with the request's header.
        chat.on(LEGALITY_SERVICE, LEGALITY_CHECK, (from, packet) -> {
            com.google.protobuf.ExtensionRegistryLite registry = com.google.protobuf.ExtensionRegistryLite.newInstance();
            com.quavivik.pb.legality.PacketLegality.registerAllExtensions(registry);
            com.quavivik.pb.PacketBase.Packet request = com.quavivik.pb.PacketBase.Packet.parseFrom(packet.body, registry);
            String content = request.getLegalityRequest().getExtension(com.quavivik.pb.legality.PacketLegality.legalityCheckReq).getContent();
            int result = 0;
            for (JsonObject word : records.all("sensitiveWords")) {
                if (content.contains(word.get("word").getAsString())) {
                    result = 1;
                }
            }
            com.quavivik.pb.PacketBase.LegalityResponse response = com.quavivik.pb.PacketBase.LegalityResponse.newBuilder()
                    .setExtension(com.quavivik.pb.legality.PacketLegality.legalityCheckRsp,
                            com.quavivik.pb.legality.PacketLegality.LegalityCheckRsp.newBuilder().setResult(result).build()).build();
            byte[] body = com.quavivik.pb.PacketBase.Packet.newBuilder().setHeader(request.getHeader())
                    .setLegalityResponse(response).build().toByteArray();
            from.send(new ChatWire.Packet(packet.tag, LEGALITY_SERVICE, LEGALITY_CHECK, 1, body));
        });
    }

    /**
     * The group part's actions among the tgroup service's group requests (TGroupProxyImpl's JSON on cmd 12, which
     * LiveclassEndpoints receives): their result, or null for another action or a group this server does not have.
     */
    static com.google.gson.JsonElement groupAction(Records records, JsonObject args) {
        switch (args.get("action").getAsString()) {
            case "categories":
                return Records.array(records.all("groupCategories"));
            case "chargePermission": {
                // whether the user may set up fee groups (charge type 1) and the highest price; 0 for everyone else
                JsonObject permission = records.find("groupChargePermissions", "userId", args.get("userId").getAsLong());
                JsonObject detail = new JsonObject();
                detail.addProperty("chargeType", permission == null ? 0 : permission.get("chargeType").getAsInt());
                detail.addProperty("maxPrice", permission == null ? 0 : permission.get("maxPrice").getAsDouble());
                return detail;
            }
            case "announcement": {
                // a member sets the group's announcement, kept with the group with its time in seconds, as the app reads it; 0 back
                JsonObject group = records.find("groups", "id", args.get("groupId").getAsLong());
                if (group == null || !group.getAsJsonArray("memberIds").contains(args.get("userId"))) {
                    return null;
                }
                group.addProperty("announcement", args.get("text").getAsString());
                group.addProperty("announcementTime", System.currentTimeMillis() / 1000);
                return new com.google.gson.JsonPrimitive(0);
            }
            case "nickName":
                // the member's card in the group, kept with the group under the member's id
                JsonObject group = records.find("groups", "id", args.get("groupId").getAsLong());
                if (group == null) {
                    return null;
                }
                if (!group.has("cards")) {
                    group.add("cards", new JsonObject());
                }
                group.getAsJsonObject("cards").addProperty(args.get("userId").getAsString(), args.get("nickName").getAsString());
                return new com.google.gson.JsonPrimitive(0);
            case "inviteUsers":
                // users invited into the group by one of its members (InviteFansActivity, AddMemberFragment), kept as
                // "groupInvites" {groupId, fromId, userId}; the group's id back
                for (com.google.gson.JsonElement invited : args.getAsJsonArray("userIds")) {
                    JsonObject invite = new JsonObject();
                    invite.add("groupId", args.get("groupId"));
                    invite.add("fromId", args.get("userId"));
                    invite.add("userId", invited);
                    records.add("groupInvites", invite);
                }
                return args.get("groupId");
            default:
                // the members' and the group's management (GroupManageEndpoints)
                return GroupManageEndpoints.groupAction(records, args);
        }
    }

    @Override
    public void register(AppServer server) {
        records = server.records();
        // Who may create private groups: the list is switched on while it holds anyone, and the user of the path
        // is on it or not (the status envelope that WhiteListServiceImpl reads).
        server.route("GET", "zone.api.example/im/v1.1/users/{userId}/is_whitelist", request -> {
            JsonObject whitelist = new JsonObject();
            whitelist.addProperty("switchStatus", !records.all("groupWhitelist").isEmpty());
            whitelist.addProperty("inWhitelist",
                    records.find("groupWhitelist", "userId", Long.parseLong(request.pathParam("userId"))) != null);
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", 0);
            envelope.add("data", whitelist);
            return Reply.json(envelope);
        });
        // A group's space: its posts (the threads other than homework) newest first, a page at a time, each with its
        // writer and brief and how many replied; the count of the posts for the space's title. Its homework tab
        // lists the homework the same way.
        server.route("GET", ZONE + "/v1/thread/article/list",
                request -> threadPage(records, posts(records, request.param("businessId")), request));
        server.route("GET", ZONE + "/v1/thread/task/list",
                request -> threadPage(records, tasks(records, request.param("businessId")), request));
        server.route("GET", ZONE + "/v1/thread/article/count", request -> {
            JsonObject count = new JsonObject();
            count.addProperty("businessId", Long.parseLong(request.param("businessId")));
            count.addProperty("businessType", 1);
            count.addProperty("articleCount", posts(records, request.param("businessId")).size());
            return ok(count);
        });
        // The user's own threads in the groups' spaces (the me tab's "my posts"), posts and homework, newest first, a
        // page at a time.
        server.route("GET", ZONE + "/v1/me/post-list", request -> {
            List<JsonObject> mine = records.where("zoneThreads", "createdUserId", userId(records, request));
            java.util.Collections.reverse(mine);
            return threadPage(records, mine, request);
        });
        // The user's own comments (reply type 1, their text as a brief) and replies to comments (2, plain text), with the
        // brief of each, in the groups' spaces (the me tab's "my replies"), newest first, each with its thread's id, type
        // and title; "limit" of them after the "timeline" already sent.
        server.route("GET", ZONE + "/v1/me/reply-list", request -> {
            List<JsonObject> mine = new java.util.ArrayList<>();
            for (String kind : new String[]{"zoneComments", "zoneReplies"}) {
                for (JsonObject written : records.where(kind, "createdUserId", userId(records, request))) {
                    JsonObject thread = records.find("zoneThreads", "id", written.get("objectId").getAsLong());
                    if (thread == null) {
                        continue; // a lesson's comment, outside the groups' spaces
                    }
                    JsonObject item = new JsonObject();
                    boolean comment = kind.equals("zoneComments");
                    item.addProperty("replyType", comment ? 1 : 2);
                    item.add("commentId", written.get(comment ? "id" : "commentId"));
                    item.add("replyId", comment ? null : written.get("id"));
                    item.add("threadId", written.get("objectId"));
                    item.add("threadType", thread == null ? null : thread.get("type"));
                    item.add("fromSource", thread == null ? null : thread.get("title"));
                    JsonObject brief = comment ? CommentEndpoints.brief(written) : CommentEndpoints.textBrief(written);
                    item.add("briefTopicVO", brief);
                    item.addProperty("simpleContent", comment ? brief.toString() : written.get("content").getAsString());
                    item.add("createdTime", written.get("createdTime"));
                    mine.add(item);
                }
            }
            mine.sort((a, b) -> b.get("createdTime").getAsString().compareTo(a.get("createdTime").getAsString()));
            int start = Math.min(mine.size(), Integer.parseInt(request.param("timeline", "0")));
            int end = Math.min(mine.size(), start + Integer.parseInt(request.param("limit", "20")));
            JsonArray items = new JsonArray();
            mine.subList(start, end).forEach(items::add);
            return ok(Reply.page(items, end < mine.size(), end));
        });
        // A new post (type 1) or homework (type 2) of a group, written by the user.
        server.route("POST", ZONE + "/v1/thread/article/add", request -> {
            long id = 50001;
            for (JsonObject thread : records.all("zoneThreads")) {
                id = Math.max(id, thread.get("id").getAsLong() + 1);
            }
            JsonObject thread = new JsonObject();
            thread.addProperty("id", id);
            thread.addProperty("type", Integer.parseInt(request.param("type")));
            thread.addProperty("businessId", Long.parseLong(request.param("businessId")));
            for (String field : new String[]{"title", "content", "simpleContent"}) {
                thread.addProperty(field, request.param(field));
            }
            thread.addProperty("createdUserId", userId(records, request));
            thread.addProperty("createdTime", createdNow());
            keepAssignmentSettings(thread, request);
            records.add("zoneThreads", thread);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            return ok(result);
        });
        // One thread as its detail screen shows it (its writer, counts, reply and view settings), and the groups whose
        // space holds it.
        server.route("GET", ZONE + "/v1.2/thread/article/{threadId}/info",
                request -> threadInfo(records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")))));
        // A thread's share (ArticleShareVO): its title, brief and kind, and its page on the web.
        server.route("GET", ZONE + "/v1.1/thread/article/{threadId}/share", request -> {
            JsonObject thread = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")));
            if (thread == null) {
                return fail(-3310005, "the thread does not exist");
            }
            JsonObject share = new JsonObject();
            for (String field : new String[]{"id", "title", "simpleContent"}) {
                share.add(field, thread.get(field));
            }
            share.add("threadType", thread.get("type"));
            share.addProperty("url", "https://www.classroom.example/thread?threadId=" + thread.get("id").getAsLong());
            return ok(share);
        });
        // A thread (contentType 1) or a comment (2) reported by the user with a reason (ReportApi.report), kept as a
        // "reports" record; the same user's second report of it is refused (-3230016).
        server.route("POST", WEB + "/basic/v1.1/report/content-report", request -> {
            String key = userId(records, request) + ":" + request.param("contentType") + ":" + request.param("objectId");
            if (records.find("reports", "key", key) != null) {
                return fail(-3230016, "already reported");
            }
            JsonObject report = new JsonObject();
            report.addProperty("key", key);
            for (String field : new String[]{"reportType", "reportedUserId", "title", "content"}) {
                report.addProperty(field, request.param(field));
            }
            records.add("reports", report);
            return success(true);
        });
        // A homework changed in its setting screen: what it says and its settings; the thread as info gives it back.
        server.route("POST", ZONE + "/v1.1/thread/article/{threadId}/edit", request -> {
            JsonObject thread = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")));
            if (thread != null) {
                for (String field : new String[]{"title", "content", "simpleContent"}) {
                    if (request.param(field) != null) {
                        thread.addProperty(field, request.param(field));
                    }
                }
                keepAssignmentSettings(thread, request);
            }
            return threadInfo(thread);
        });
        // A homework of the teacher's library (a draft thread) set in a group (the header's businessId), with the
        // lesson it waits for (sourceId, sourceType 2) or the group (sourceType 1); a deleted one is refused.
        server.route("POST", ZONE + "/v1/business/thread/task/draft/{threadId}/publish", request -> {
            JsonObject thread = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")));
            if (thread == null) {
                return fail(-3310010, "the homework has been deleted");
            }
            for (String field : new String[]{"businessId", "sourceId", "sourceType"}) {
                thread.addProperty(field, Long.parseLong(request.header(field)));
            }
            return success(true);
        });
        // The teacher's homework library (AssignmentLibraryImportFragment): the user's homework whose title holds the
        // keyword (in any case), newest first, "limit" of them from "start", with how many there are in all.
        server.route("GET", ZONE + "/v1/business/thread/search-draft", request -> {
            String keyword = request.param("keyword", "").toLowerCase();
            List<JsonObject> library = records.where("zoneThreads", "createdUserId", userId(records, request));
            library.removeIf(thread -> !isTask(thread) || !thread.get("title").getAsString().toLowerCase().contains(keyword));
            java.util.Collections.reverse(library);
            int start = Math.min(library.size(), Integer.parseInt(request.param("start", "0")));
            int end = Math.min(library.size(), start + Integer.parseInt(request.param("limit", "20")));
            JsonArray items = new JsonArray();
            for (JsonObject thread : library.subList(start, end)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "type", "title", "simpleContent", "createdTime"}) {
                    item.add(field, thread.get(field));
                }
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("nextPage", end < library.size());
            page.addProperty("totalCount", library.size());
            return ok(page);
        });
        server.route("GET", ZONE + "/v1.2/thread/article/{threadId}/base-info", request -> {
            JsonObject thread = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")));
            if (thread == null) {
                return fail(-3310005, "the thread does not exist");
            }
            JsonObject base = new JsonObject();
            for (String field : new String[]{"id", "type", "title", "createdUserId"}) {
                base.add(field, thread.get(field));
            }
            base.addProperty("replyStatus", 1);
            return ok(base);
        });
        // A homework's finished work (the comments on it) as the teacher's list shows it, a page from "start", and how
        // many finished it and were evaluated.
        server.route("GET", ZONE + "/v1/thread/task/{taskId}/leader-board", request -> {
            List<JsonObject> finished = records.where("zoneComments", "objectId", Long.parseLong(request.pathParam("taskId")));
            int start = Integer.parseInt(request.param("start", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            JsonArray items = new JsonArray();
            for (int i = start; i < Math.min(finished.size(), start + limit); i++) {
                JsonObject comment = finished.get(i);
                JsonObject item = new JsonObject();
                item.add("id", comment.get("id"));
                item.add("commentId", comment.get("id"));
                item.add("createdTime", comment.get("createdTime"));
                item.add("createdUserId", comment.get("createdUserId"));
                JsonObject user = records.find("users", "user_id", comment.get("createdUserId").getAsLong());
                JsonObject writer = new JsonObject();
                writer.add("userId", comment.get("createdUserId"));
                writer.addProperty("nickName", user == null ? "" : user.get("nick_name").getAsString());
                writer.addProperty("userName", user == null ? "" : user.get("user_name").getAsString());
                writer.addProperty("avatar", user == null ? "" : user.get("avatar").getAsString());
                item.add("createdUser", writer);
                item.addProperty("evaluateStatus", comment.has("evaluateStatus") ? comment.get("evaluateStatus").getAsInt() : 0);
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("nextPage", start + limit < finished.size());
            page.addProperty("totalCount", finished.size());
            return ok(page);
        });
        server.route("GET", ZONE + "/v1/thread/task/{taskId}/statistics", request -> {
            List<JsonObject> finished = records.where("zoneComments", "objectId", Long.parseLong(request.pathParam("taskId")));
            JsonObject statistics = new JsonObject();
            statistics.addProperty("finishCount", finished.size());
            statistics.addProperty("evaluateUserCount", finished.stream()
                    .filter(comment -> comment.has("evaluateStatus") && comment.get("evaluateStatus").getAsInt() > 0).count());
            return ok(statistics);
        });
        server.route("GET", ZONE + "/v1/thread/article/{threadId}/business-list", request -> {
            JsonObject thread = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")));
            JsonArray groups = new JsonArray();
            if (thread != null) {
                JsonObject group = new JsonObject();
                group.addProperty("businessId", thread.get("businessId").getAsLong());
                group.addProperty("title", groupName(records, thread));
                groups.add(group);
            }
            return ok(groups);
        });
        // The me tab's homework dots: taskStatus 1 while a homework of the user's groups, set by another, waits for the
        // user's work; manageTaskStatus 1 while work handed in on the user's own homework waits for its check.
        server.route("GET", ZONE + "/v1/me/task/hot-spot", request -> {
            long userId = userId(records, request);
            JsonObject hotSpot = new JsonObject();
            hotSpot.addProperty("taskStatus", 0);
            hotSpot.addProperty("manageTaskStatus", 0);
            for (JsonObject task : records.all("zoneThreads")) {
                JsonObject group = records.find("groups", "id", task.get("businessId").getAsLong());
                List<JsonObject> handedIn = records.where("zoneComments", "objectId", task.get("id").getAsLong());
                if (!isTask(task)) {
                    continue;
                } else if (task.get("createdUserId").getAsLong() == userId) {
                    handedIn.removeIf(work -> work.has("evaluateStatus") && work.get("evaluateStatus").getAsInt() > 0);
                    hotSpot.addProperty("manageTaskStatus", handedIn.isEmpty() ? hotSpot.get("manageTaskStatus").getAsInt() : 1);
                } else if (group != null && isMember(group, userId)
                        && first(handedIn, "createdUserId", userId) == null) {
                    hotSpot.addProperty("taskStatus", 1);
                }
            }
            return ok(hotSpot);
        });
        // The student's homework in a group, newest first.
        server.route("GET", ZONE + "/v1.1/me/task/list", request -> {
            long userId = userId(records, request);
            JsonArray items = new JsonArray();
            for (JsonObject task : tasks(records, request.param("businessId"))) {
                JsonObject item = new JsonObject();
                long taskId = task.get("id").getAsLong();
                item.addProperty("taskId", taskId);
                item.addProperty("taskTitle", task.get("title").getAsString());
                item.addProperty("groupName", groupName(records, task));
                item.addProperty("createdTime", task.get("createdTime").getAsString());
                List<JsonObject> finished = records.where("zoneComments", "objectId", taskId);
                item.addProperty("finishCount", finished.size());
                JsonObject mine = first(finished, "createdUserId", userId);
                item.addProperty("finishCommentId", mine == null ? 0 : mine.get("id").getAsLong());
                items.add(item);
            }
            return page(items);
        });
        // The user's own work on a homework (a comment of the task), or an empty one (id 0) before it is handed in.
        server.route("GET", ZONE + "/v1/me/task/{taskId}/comment", request -> {
            JsonObject mine = first(records.where("zoneComments", "objectId", Long.parseLong(request.pathParam("taskId"))),
                    "createdUserId", userId(records, request));
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            JsonObject work = mine == null ? none : CommentEndpoints.comment(records, mine);
            // a test paper's work carries its score
            work.add("extend", mine == null ? null : mine.get("extend"));
            return ok(work);
        });
        // The homework a teacher set in a group, with how many joined and finished.
        server.route("GET", ZONE + "/v1/me/task/post/list", request -> {
            JsonArray items = new JsonArray();
            for (JsonObject task : tasks(records, request.param("businessId"))) {
                JsonObject item = new JsonObject();
                long taskId = task.get("id").getAsLong();
                item.addProperty("taskId", taskId);
                item.addProperty("taskTitle", task.get("title").getAsString());
                item.addProperty("publishTime", task.get("createdTime").getAsString());
                item.addProperty("published", true);
                item.addProperty("taskType", task.get("type").getAsInt());
                item.addProperty("businessId", task.get("businessId").getAsLong());
                JsonObject group = records.find("groups", "id", task.get("businessId").getAsLong());
                item.addProperty("currentJoinCount", group == null ? 0 : group.getAsJsonArray("memberIds").size());
                item.addProperty("finishCount", records.where("zoneComments", "objectId", taskId).size());
                item.addProperty("callEnable", true);
                items.add(item);
            }
            return page(items);
        });
        // The groups the user set homework in (the homework management list), each with how many they set there.
        server.route("GET", ZONE + "/v1/me/task/post/business/list", request -> {
            long userId = userId(records, request);
            JsonArray items = new JsonArray();
            for (JsonObject group : records.all("groups")) {
                List<JsonObject> set = tasks(records, group.get("id").getAsString());
                set.removeIf(task -> task.get("createdUserId").getAsLong() != userId);
                if (set.isEmpty()) {
                    continue;
                }
                JsonObject info = new JsonObject();
                info.addProperty("groupId", group.get("id").getAsLong());
                info.addProperty("groupName", group.get("name").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("businessId", group.get("id").getAsLong());
                item.add("businessInfo", info);
                item.addProperty("taskTotalCount", set.size());
                items.add(item);
            }
            return page(items);
        });
        // How many homework a group has (the path is absolute, so it stands under the "zone" segment).
        server.route("GET", "zone/v1/thread/task/count", request -> {
            JsonObject count = new JsonObject();
            count.addProperty("businessId", Long.parseLong(request.param("businessId")));
            count.addProperty("businessType", 1);
            count.addProperty("taskCount", tasks(records, request.param("businessId")).size());
            return ok(count);
        });
        // Urging the students who have not finished; each call is counted.
        server.route("POST", ZONE + "/v1/thread/task/{taskId}/post-call", request -> {
            JsonObject task = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("taskId")));
            if (task == null) {
                return fail(-1, "no such homework");
            }
            task.addProperty("callCount", (task.has("callCount") ? task.get("callCount").getAsInt() : 0) + 1);
            task.addProperty("lastCallTime", String.valueOf(System.currentTimeMillis()));
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            return ok(result);
        });
        // A homework taken back from its group by the teacher who set it (the body's userId; the manage list's "cancel
        // publish"): the group no longer lists it, and it stays in the teacher's library.
        server.route("POST", ZONE + "/v1/thread/task/{taskId}/post-undo", request -> {
            JsonObject task = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("taskId")));
            if (task == null || task.get("createdUserId").getAsLong() != request.jsonObject().get("userId").getAsLong()) {
                return fail(-1, "no such homework");
            }
            task.addProperty("businessId", 0);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            return ok(result);
        });
        server.route("GET", ZONE + "/v1/thread/task/{taskId}/post-call-info", request -> {
            JsonObject task = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("taskId")));
            if (task == null) {
                return fail(-1, "no such homework");
            }
            JsonObject info = new JsonObject();
            info.addProperty("callCount", task.has("callCount") ? task.get("callCount").getAsInt() : 0);
            info.addProperty("createdTime", task.has("lastCallTime") ? task.get("lastCallTime").getAsString() : "");
            // a homework in the zone is published, so it went out to the students
            info.addProperty("pushStatus", true);
            return ok(info);
        });
        registerLikes(server);
        registerBoard(server);
        // A group's files, newest first, a page at a time ("page" from 0, "limit"), each with the path it is
        // downloaded from; "total" counts them all.
        server.route("GET", ZONE + "/v1/group/{groupId}/file/list", request -> {
            List<JsonObject> files = records.where("groupFiles", "groupId", Long.parseLong(request.pathParam("groupId")));
            java.util.Collections.reverse(files);
            int limit = Integer.parseInt(request.param("limit", "20"));
            int from = Integer.parseInt(request.param("page", "0")) * limit;
            JsonArray items = new JsonArray();
            for (int i = from; i < files.size() && i < from + limit; i++) {
                JsonObject file = files.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", file.get("id").getAsLong());
                item.addProperty("groupId", file.get("groupId").getAsLong());
                item.addProperty("fileName", file.get("fileName").getAsString());
                item.addProperty("filePath", filePath(server, file));
                item.addProperty("fileSize", file.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
                item.addProperty("uploadTime", file.get("uploadTime").getAsString());
                item.addProperty("userId", file.get("userId").getAsLong());
                item.addProperty("userName", file.get("userName").getAsString());
                item.addProperty("downLoadCount", file.has("downCount") ? file.get("downCount").getAsInt() : 0);
                item.addProperty("inBoard", records.find("boards", "key", board(file.get("groupId"), 5, file.get("id"))) != null);
                items.add(item);
            }
            JsonObject page = Reply.page(items, from + limit < files.size(), 0);
            page.addProperty("total", files.size());
            return ok(page);
        });
        // One file's information; -3210302 when the group holds no such file (deleted).
        server.route("GET", ZONE + "/v1/group/{groupId}/file/{fileId}", request -> {
            JsonObject file = groupFile(records, request);
            if (file == null) {
                return fail(-3210302, "file deleted");
            }
            JsonObject info = new JsonObject();
            info.addProperty("fileId", file.get("id").getAsLong());
            info.addProperty("groupId", file.get("groupId").getAsLong());
            info.addProperty("fileName", file.get("fileName").getAsString());
            info.addProperty("filePath", filePath(server, file));
            info.addProperty("fileSize", file.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
            info.addProperty("createTime", file.get("uploadTime").getAsString());
            info.addProperty("createUser", file.get("userId").getAsLong());
            info.addProperty("downCount", file.has("downCount") ? file.get("downCount").getAsInt() : 0);
            return ok(info);
        });
        // A file's download path; each request counts as a download.
        server.route("GET", ZONE + "/v1/group/{groupId}/file/{fileId}/down", request -> {
            JsonObject file = groupFile(records, request);
            if (file == null) {
                return fail(-3210302, "file deleted");
            }
            file.addProperty("downCount", (file.has("downCount") ? file.get("downCount").getAsInt() : 0) + 1);
            return ok(new JsonPrimitive(filePath(server, file)));
        });
        // A group file's contents, as the file path in the group's file list names it (whole: ranges are not
        // served, so a download that goes on starts again from its first byte).
        server.route("GET", ZONE + "/v1/group/{groupId}/file/{fileId}/content", request -> {
            JsonObject file = groupFile(records, request);
            if (file == null) {
                return Reply.error(404, "no such file");
            }
            byte[] content = file.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return Reply.bytes("application/octet-stream", content);
        });
        // The programmes a group's posts can be linked to: the lessons of the group's courses, a page at a time
        // ("start", "limit"); a lesson whose live class is on is in class (10), another a trailer (0) with the
        // times of its schedule.
        server.route("GET", ZONE + "/v1/group/{groupId}/video_task_list", request -> {
            JsonArray programs = programs(Long.parseLong(request.pathParam("groupId")));
            int start = Integer.parseInt(request.param("start", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            JsonArray items = new JsonArray();
            for (int i = start; i < programs.size() && i < start + limit; i++) {
                items.add(programs.get(i));
            }
            return ok(Reply.page(items, start + limit < programs.size(), 0));
        });
        // All the programmes of a group for its programme list: its classes and replays, the records that its content
        // board and programme page show; a page ("start", "limit"), in order with "sort" 1, else newest first; with the
        // count of them all.
        server.route("GET", WEB + "/content/v1.1/group/{groupId}/new_video_list", request -> {
            JsonArray programs = new JsonArray();
            records.where("programs", "groupId", Long.parseLong(request.pathParam("groupId"))).forEach(programs::add);
            int start = Integer.parseInt(request.param("start", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            boolean ascending = "1".equals(request.param("sort", "0"));
            JsonArray items = new JsonArray();
            for (int i = start; i < programs.size() && i < start + limit; i++) {
                items.add(programs.get(ascending ? i : programs.size() - 1 - i));
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("nextPage", start + limit < programs.size());
            page.addProperty("videoCount", programs.size());
            return Reply.ok(page);
        });
        // The group content screen's board (GroupContentBoardVo) for the user of "userId": the recommended class (the
        // group's video that is live, else its next forecast, with the user's reservation), the user's last study of
        // the group's videos and lessons ("finishedLessons"), and what the group pinned to its board ("boards").
        server.route("GET", WEB + "/im/v1.1/group/{groupId}/content_list", request -> {
            long groupId = Long.parseLong(request.pathParam("groupId"));
            long userId = Long.parseLong(request.param("userId", "0"));
            JsonObject board = new JsonObject();
            board.addProperty("groupId", groupId);
            JsonObject recommended = null;
            Map<Long, String> names = new HashMap<>();
            for (JsonObject program : records.where("programs", "groupId", groupId)) {
                names.put(program.get("videoId").getAsLong(), program.get("videoName").getAsString());
                int status = program.get("liveStatus").getAsInt();
                boolean live = recommended != null && recommended.get("liveStatus").getAsInt() == 10;
                boolean sooner = status == 0 && program.has("forecastStartDate") && (recommended == null
                        || !recommended.has("forecastStartDate") || program.get("forecastStartDate").getAsString()
                        .compareTo(recommended.get("forecastStartDate").getAsString()) < 0);
                if (!live && (status == 10 || sooner)) {
                    recommended = program;
                }
            }
            if (recommended != null) {
                JsonObject video = new JsonObject();
                video.add("contentId", recommended.get("videoId"));
                video.add("contentName", recommended.get("videoName"));
                video.addProperty("coverUrl", recommended.has("coverUrl") ? recommended.get("coverUrl").getAsString() : "");
                video.add("createUserId", recommended.get("createUserId"));
                video.add("liveStatus", recommended.get("liveStatus"));
                for (String date : new String[]{"forecastStartDate", "forecastEndDate"}) {
                    if (recommended.has(date)) {
                        video.add(date, recommended.get(date));
                    }
                }
                boolean reserved = records.where("reservations", "videoId", recommended.get("videoId").getAsLong()).stream()
                        .anyMatch(reservation -> reservation.get("userId").getAsLong() == userId);
                video.addProperty("reserveStatus", reserved ? 1 : 0);
                board.add("recommendVideo", video);
            }
            for (JsonObject course : records.where("courses", "groupId", groupId)) {
                for (com.google.gson.JsonElement lesson : course.getAsJsonArray("lessons")) {
                    names.put(lesson.getAsJsonObject().get("id").getAsLong(), lesson.getAsJsonObject().get("title").getAsString());
                }
            }
            for (JsonObject studied : records.where("finishedLessons", "userId", userId)) {
                long lessonId = studied.get("lessonId").getAsLong();
                if (names.containsKey(lessonId)) {
                    JsonObject record = new JsonObject();
                    record.addProperty("contentId", lessonId);
                    record.addProperty("contentName", names.get(lessonId));
                    board.add("recordVideo", record);
                }
            }
            JsonArray pinned = new JsonArray();
            for (JsonObject item : records.where("boards", "groupId", groupId)) {
                JsonObject pin = new JsonObject();
                pin.add("contentId", item.get("objectId"));
                pin.add("contentName", item.get("name"));
                pin.add("contentType", item.get("type"));
                pinned.add(pin);
            }
            board.add("boardList", pinned);
            return Reply.ok(board);
        });
        // The groups the user is a member of, a page of them ("start", "limit"); the same groups are the ones the user
        // can publish to (search-my-group, whose "keyword" narrows them by name).
        AppServer.Handler myGroups = request -> {
            long userId = userId(records, request);
            String keyword = request.param("keyword", "");
            JsonArray groups = new JsonArray();
            for (JsonObject group : records.all("groups")) {
                if (isMember(group, userId)
                        && group.get("name").getAsString().contains(keyword)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("groupId", group.get("id").getAsLong());
                    item.addProperty("groupName", group.get("name").getAsString());
                    item.addProperty("openType", group.has("openType") ? group.get("openType").getAsInt() : 0);
                    item.addProperty("isCharge", group.has("isCharge") ? group.get("isCharge").getAsInt() : 0);
                    groups.add(item);
                }
            }
            int start = Integer.parseInt(request.param("start", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            JsonArray items = new JsonArray();
            for (int i = start; i < groups.size() && i < start + limit; i++) {
                items.add(groups.get(i));
            }
            return ok(Reply.page(items, start + limit < groups.size(), 0));
        };
        server.route("GET", WEB + "/im/v1.1/group/me/group-list", myGroups);
        server.route("GET", WEB + "/im/v1.1/group/search-my-group", myGroups);
        // A new group (CreateGroupActivity, GroupApi3.createGroupDetailed): the user owns it and is its one member, so
        // the user's group list holds it and the user has the owner's powers in it; its id back, in the status envelope.
        server.route("POST", WEB + "/im/v1.1/group/create", request -> {
            long userId = userId(records, request);
            if (userId == 0) {
                return Reply.fail(-1, "not logged in");
            }
            JsonObject asked = request.jsonObject();
            long id = 20001;
            for (JsonObject group : records.all("groups")) {
                id = Math.max(id, group.get("id").getAsLong() + 1);
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.add("name", asked.get("groupName"));
            group.addProperty("ownerId", userId);
            JsonArray members = new JsonArray();
            members.add(userId);
            group.add("memberIds", members);
            group.add("introduction", asked.get("intro"));
            for (String field : new String[]{"category", "openType", "verifyType"}) {
                group.add(field, asked.get(field));
            }
            group.add("isCharge", asked.get("IsCharge"));
            group.addProperty("price", Double.parseDouble(asked.get("price").getAsString()));
            group.addProperty("isPublic", asked.get("isPublic").getAsBoolean() ? 1 : 0);
            // its creator, the owner, has the owner's powers (and powers over members) of the seed's class group
            JsonObject classGroup = records.find("groups", "id", 20001);
            for (String powers : new String[]{"powers", "powers2D"}) {
                JsonObject owner = new JsonObject();
                owner.add("owner", classGroup.getAsJsonObject(powers).get("owner").deepCopy());
                group.add(powers, owner);
            }
            records.add("groups", group);
            JsonObject created = new JsonObject();
            created.addProperty("groupId", id);
            return Reply.ok(created);
        });
        registerPapers(server);
    }

    /**
     * A test paper (a thread of type 3 with "questions", each with its "answer") is answered in its web page: the app
     * trades the paper's url for one that carries the user's ticket ("paperTickets"); the page shows the questions and
     * posts the answers back ("answers", one a question, comma-separated; "time", the seconds taken). They are scored
     * against the paper's answers and kept as the user's work on it: a comment whose paperWorkExtend holds the share
     * answered right, the time and correctStatus 1 (scored; 0 would be a paper the teacher still checks).
     */
    private void registerPapers(AppServer server) {
        server.route("POST", ZONE + "/v1/by/auth/feauth", request -> {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket", java.util.UUID.randomUUID().toString());
            ticket.addProperty("userId", userId(records, request));
            records.add("paperTickets", ticket);
            JsonObject authorized = new JsonObject();
            authorized.addProperty("url", server.url(request.param("url")) + "?ticket=" + ticket.get("ticket").getAsString());
            return ok(authorized);
        });
        server.route("GET", PAPER + "/{threadId}", request -> {
            JsonObject paper = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")));
            StringBuilder page = new StringBuilder("<html><body><h1>" + paper.get("title").getAsString() + "</h1><ol>");
            for (com.google.gson.JsonElement question : paper.getAsJsonArray("questions")) {
                page.append("<li>").append(question.getAsJsonObject().get("text").getAsString()).append("</li>");
            }
            return Reply.text("text/html", page.append("</ol><form method=\"post\"><input type=\"hidden\" name=\"ticket\" value=\"")
                    .append(request.param("ticket")).append("\"><input name=\"answers\"><input type=\"hidden\" name=\"time\">")
                    .append("<button>Hand in</button></form></body></html>").toString());
        });
        server.route("POST", PAPER + "/{threadId}", request -> {
            long threadId = Long.parseLong(request.pathParam("threadId"));
            JsonObject paper = records.find("zoneThreads", "id", threadId);
            JsonObject ticket = records.find("paperTickets", "ticket", request.param("ticket", ""));
            if (paper == null || ticket == null) {
                return Reply.error(403, "no such paper or ticket");
            }
            long userId = ticket.get("userId").getAsLong();
            if (first(records.where("zoneComments", "objectId", threadId), "createdUserId", userId) != null) {
                return Reply.error(409, "the paper was handed in already");
            }
            String[] answers = request.param("answers", "").split(",");
            JsonArray questions = paper.getAsJsonArray("questions");
            int right = 0;
            for (int i = 0; i < questions.size() && i < answers.length; i++) {
                if (answers[i].trim().equalsIgnoreCase(questions.get(i).getAsJsonObject().get("answer").getAsString())) {
                    right++;
                }
            }
            JsonObject score = new JsonObject();
            score.addProperty("rightAccuracy", String.valueOf(right * 100f / questions.size()));
            score.addProperty("dealTime", Long.parseLong(request.param("time", "0")));
            score.addProperty("correctStatus", 1);
            score.addProperty("answerResultUrlForMobile", "https://" + PAPER + "/" + threadId + "/result");
            JsonObject extend = new JsonObject();
            extend.add("paperWorkExtend", score);
            JsonObject work = new JsonObject();
            work.addProperty("objectId", threadId);
            work.addProperty("createdUserId", userId);
            work.addProperty("content", String.join(",", answers));
            work.addProperty("createdTime", createdNow());
            work.add("extend", extend);
            records.add("zoneComments", work);
            return Reply.text("text/html", "<html><body>" + right + " / " + questions.size() + "</body></html>");
        });
        // the user's answers and score, the page the app opens for a paper handed in
        server.route("GET", PAPER + "/{threadId}/result", request -> {
            JsonObject ticket = records.find("paperTickets", "ticket", request.param("ticket", ""));
            JsonObject work = ticket == null ? null : first(records.where("zoneComments", "objectId",
                    Long.parseLong(request.pathParam("threadId"))), "createdUserId", ticket.get("userId").getAsLong());
            if (work == null) {
                return Reply.error(404, "not handed in");
            }
            return Reply.text("text/html", "<html><body>" + work.get("content").getAsString() + ": "
                    + work.getAsJsonObject("extend").getAsJsonObject("paperWorkExtend").get("rightAccuracy").getAsString() + "%</body></html>");
        });
    }

    /** A page of the threads ("limit"; "timeline" 0 for the first page, else the id of the last one already shown). */
    private static Reply threadPage(Records records, List<JsonObject> posts, ServerRequest request) {
        long timeline = Long.parseLong(request.param("timeline", "0"));
        int limit = Integer.parseInt(request.param("limit", "20"));
        JsonArray items = new JsonArray();
        boolean more = false;
        for (JsonObject post : posts) {
            long postId = post.get("id").getAsLong();
            if (timeline != 0 && postId >= timeline) {
                continue;
            }
            if (items.size() == limit) {
                more = true;
                break;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", postId);
            item.addProperty("threadId", postId); // as the user's own list (TopicListItemVO) reads it
            item.addProperty("type", post.get("type").getAsInt());
            item.addProperty("title", post.get("title").getAsString());
            item.addProperty("simpleContent", post.get("simpleContent").getAsString());
            item.addProperty("createdTime", post.get("createdTime").getAsString());
            item.addProperty("createdUserId", post.get("createdUserId").getAsLong());
            JsonObject user = records.find("users", "user_id", post.get("createdUserId").getAsLong());
            JsonObject writer = new JsonObject();
            writer.addProperty("userId", post.get("createdUserId").getAsLong());
            writer.addProperty("userName", user == null ? "" : user.get("user_name").getAsString());
            writer.addProperty("nickName", user == null ? "" : user.get("nick_name").getAsString());
            writer.addProperty("avatar", user == null ? "" : user.get("avatar").getAsString());
            item.add("createUser", writer);
            List<JsonObject> comments = records.where("zoneComments", "objectId", postId);
            item.addProperty("commentCount", comments.size());
            item.addProperty("likeCount", CommentEndpoints.likers(records, post, "1").size());
            // the time of its last comment, or its own while it has none
            item.add("lastReplyTime", (comments.isEmpty() ? post : comments.get(comments.size() - 1)).get("createdTime"));
            item.add("extend", post.get("extend"));
            // the brief as the post was sent (its text, pictures and sounds), with no media where it had none
            JsonObject brief = com.google.gson.JsonParser.parseString(post.get("simpleContent").getAsString()).getAsJsonObject();
            for (String media : new String[]{"images", "audios"}) {
                if (!brief.has(media)) {
                    brief.add(media, new JsonArray());
                }
            }
            item.add("briefTopicVO", brief);
            items.add(item);
        }
        return ok(Reply.page(items, more, items.size() == 0 ? 0 : items.get(items.size() - 1).getAsJsonObject().get("id").getAsLong()));
    }

    /**
     * Likes of the group space (LikeApi): a user likes an object (a homework's work, "type" 2) of a thread
     * ("relatedId"), or the thread itself (1), kept as "zoneLikes" records under the key user:object:thread:type; check answers whether the
     * user likes it. A thread's views (ArticleApi.addArticleViewCount) are counted on it ("viewCount").
     */
    private void registerLikes(AppServer server) {
        server.route("POST", ZONE + "/v1/like/add", request -> {
            if (records.find("zoneLikes", "key", likeKey(request)) == null) {
                JsonObject like = new JsonObject();
                like.addProperty("key", likeKey(request));
                records.add("zoneLikes", like);
            }
            return success(true);
        });
        server.route("POST", ZONE + "/v1/like/cancel", request -> success(records.remove("zoneLikes", "key", likeKey(request)) > 0));
        server.route("GET", ZONE + "/v1/like/check", request -> success(records.find("zoneLikes", "key", likeKey(request)) != null));
        server.route("POST", ZONE + "/v1/thread/article/{threadId}/add-view-count", request -> {
            JsonObject thread = records.find("zoneThreads", "id", Long.parseLong(request.pathParam("threadId")));
            if (thread == null) {
                return fail(-1, "no such thread");
            }
            thread.addProperty("viewCount", (thread.has("viewCount") ? thread.get("viewCount").getAsInt() : 0)
                    + Integer.parseInt(request.param("viewCount", "1")));
            return success(true);
        });
    }

    /**
     * One thread as its detail screen shows it (its writer, counts, reply and view settings, the lesson or group it is
     * set for), or its absence.
     */
    private Reply threadInfo(JsonObject thread) {
        if (thread == null) {
            return fail(-3310005, "the thread does not exist");
        }
        long threadId = thread.get("id").getAsLong();
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"id", "type", "title", "content", "simpleContent", "createdTime", "createdUserId", "extend", "sourceId", "sourceType"}) {
            detail.add(field, thread.get(field));
        }
        JsonObject user = records.find("users", "user_id", thread.get("createdUserId").getAsLong());
        JsonObject writer = new JsonObject();
        writer.addProperty("userId", thread.get("createdUserId").getAsLong());
        writer.addProperty("userName", user == null ? "" : user.get("user_name").getAsString());
        writer.addProperty("nickName", user == null ? "" : user.get("nick_name").getAsString());
        writer.addProperty("avatar", user == null ? "" : user.get("avatar").getAsString());
        detail.add("createdUser", writer);
        int comments = records.where("zoneComments", "objectId", threadId).size();
        detail.addProperty("commentCount", comments);
        detail.addProperty("mainCommentCount", comments);
        detail.addProperty("likeCount", CommentEndpoints.likers(records, thread, "1").size());
        // homework that waits for its lesson is not out yet (0)
        detail.addProperty("publishStatus", thread.has("publishStatus") ? thread.get("publishStatus").getAsInt() : 1);
        detail.addProperty("replyStatus", 1);
        detail.addProperty("viewStatus", 1);
        detail.addProperty("sourceBusinessId", thread.get("businessId").getAsLong());
        return ok(detail);
    }

    /**
     * What a homework's setting screen sends with it (ArticleApi.publishAssignment, editAssignment): its deadline, the
     * lesson it waits for (sourceId, sourceType 2) or its group (sourceType 1), and whether it is out (publishStatus 1)
     * or waits for that lesson (0).
     */
    private static void keepAssignmentSettings(JsonObject thread, ServerRequest request) {
        for (String field : new String[]{"deadline", "publishStatus", "sourceId", "sourceType"}) {
            if (request.param(field) != null) {
                thread.addProperty(field, Long.parseLong(request.param(field)));
            }
        }
    }

    private String likeKey(ServerRequest request) {
        return userId(records, request) + ":" + request.param("objectId") + ":" + request.param("relatedId") + ":" + request.param("type");
    }

    /**
     * A group's board (GroupBoardApi): its owner or managers pin a thing (its kind, id and title) to it, kept as a
     * "boards" record under the group, kind and id, and answered with the group's board; and take one off (true back).
     */
    private void registerBoard(AppServer server) {
        server.route("POST", WEB + "/im/v1.1/board/add_or_replace", AccountPassEndpoints.signedIn(records, (request, user) -> {
            JsonObject asked = request.jsonObject();
            if (!managesBoard(asked, user)) {
                return fail(403, "only the group's managers change its board");
            }
            String key = board(asked.get("groupId"), asked.get("type").getAsInt(), asked.get("objectId"));
            if (records.find("boards", "key", key) == null) {
                JsonObject item = asked.deepCopy();
                item.addProperty("key", key);
                records.add("boards", item);
            }
            JsonObject result = new JsonObject();
            result.add("items", Records.array(records.where("boards", "groupId", asked.get("groupId").getAsLong())));
            return ok(result);
        }));
        server.route("POST", WEB + "/im/v1.1/board/delete", AccountPassEndpoints.signedIn(records, (request, user) -> {
            JsonObject asked = request.jsonObject();
            if (!managesBoard(asked, user)) {
                return fail(403, "only the group's managers change its board");
            }
            records.remove("boards", "key", board(asked.get("groupId"), asked.get("type").getAsInt(), asked.get("objectId")));
            return ok(new JsonPrimitive(true));
        }));
    }

    /** Whether the user is the owner or a manager of the group asked for. */
    private boolean managesBoard(JsonObject asked, JsonObject user) {
        JsonObject group = records.find("groups", "id", asked.get("groupId").getAsLong());
        int identity = group == null ? 0 : GroupManageEndpoints.identity(group, user.get("user_id").getAsLong());
        return identity == 1 || identity == 2;
    }

    /** The key of a thing pinned to a group's board: the group, the kind and the thing's id. */
    private static String board(JsonElement groupId, int type, JsonElement objectId) {
        return groupId.getAsLong() + "/" + type + "/" + objectId.getAsString();
    }

    private static Reply success(boolean success) {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        return ok(result);
    }

    private static List<JsonObject> posts(Records records, String businessId) {
        List<JsonObject> posts = records.where("zoneThreads", "businessId", businessId);
        posts.removeIf(GroupEndpoints::isTask);
        java.util.Collections.reverse(posts);
        return posts;
    }

    private static List<JsonObject> tasks(Records records, String businessId) {
        List<JsonObject> tasks = records.where("zoneThreads", "businessId", businessId);
        tasks.removeIf(thread -> !isTask(thread));
        java.util.Collections.reverse(tasks);
        return tasks;
    }

    /** Homework: a task (type 2) or a test paper (type 3). */
    private static boolean isTask(JsonObject thread) {
        int type = thread.get("type").getAsInt();
        return type == TYPE_TASK || type == TYPE_PAPER;
    }

    /** Whether the user is among the group's members. */
    private static boolean isMember(JsonObject group, long userId) {
        return group.has("memberIds") && group.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(userId));
    }

    /** The file of the request's path (fileId), when the group of the path (groupId) holds it. */
    private static JsonObject groupFile(Records records, ServerRequest request) {
        JsonObject file = records.find("groupFiles", "id", Long.parseLong(request.pathParam("fileId")));
        return file == null || file.get("groupId").getAsLong() != Long.parseLong(request.pathParam("groupId")) ? null : file;
    }

    private static String filePath(AppServer server, JsonObject file) {
        return server.url("https://" + ZONE + "/v1/group/" + file.get("groupId").getAsLong() + "/file/"
                + file.get("id").getAsLong() + "/content");
    }

    private static String groupName(Records records, JsonObject thread) {
        JsonObject group = records.find("groups", "id", thread.get("businessId").getAsLong());
        return group == null ? "" : group.get("name").getAsString();
    }

    /**
     * The programmes of a group: the lessons of the group's courses; a lesson whose live class is on is in class (10),
     * another a trailer (0) with the times of its schedule.
     */
    private JsonArray programs(long groupId) {
        JsonArray programs = new JsonArray();
        for (JsonObject course : records.where("courses", "groupId", groupId)) {
            for (com.google.gson.JsonElement element : course.getAsJsonArray("lessons")) {
                JsonObject lesson = element.getAsJsonObject();
                long lessonId = lesson.get("id").getAsLong();
                JsonObject program = new JsonObject();
                program.addProperty("videoId", lessonId);
                program.addProperty("videoName", lesson.get("title").getAsString());
                JsonObject live = first(records.where("liveClasses", "lessonId", lessonId), "status", 1);
                program.addProperty("liveStatus", live == null ? 0 : 10);
                JsonObject time = records.find("schedule", "contentId", String.valueOf(lessonId));
                if (live == null && time != null) {
                    program.addProperty("forecastStartDate", time.get("startTime").getAsString());
                    program.addProperty("forecastEndDate", time.get("endTime").getAsString());
                }
                programs.add(program);
            }
        }
        return programs;
    }

    private static JsonObject first(List<JsonObject> found, String field, long value) {
        for (JsonObject record : found) {
            if (record.get(field).getAsLong() == value) {
                return record;
            }
        }
        return null;
    }

    /** The user of the request's access_token: one the account service issued ("tokens"), or one a user record holds. */
    static long userId(Records records, ServerRequest request) {
        String token = request.header("access_token");
        JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
        JsonObject user = token == null ? null : records.find("users", "access_token", token);
        return issued != null ? issued.get("user_id").getAsLong() : user == null ? 0 : user.get("user_id").getAsLong();
    }

    private static Reply page(JsonArray items) {
        return ok(Reply.page(items, false, 0));
    }

    private static Reply ok(JsonElement data) {
        return Reply.coded(0, "", data);
    }

    private static Reply fail(int code, String message) {
        return Reply.coded(code, message, null);
    }

    /** Now, in whole seconds, as the app's TimeFormatter reads a post's or a hand-in's time. */
    private static String createdNow() {
        return java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
    }
}
