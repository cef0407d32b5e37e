// Part of the app's server stand-in (AppServer): the course part's endpoints: the content service of CourseApi
// (the "ct_web_url_v6" host), which answers a course's detail, its catalogue (units and their lessons' ids), its
// lessons' details and the lesson to study next, from the "courses" records (seed.json), and keeps what a user
// studied of a lesson (finished once it reaches its end) under "finishedLessons" and whether a lesson's target was reached under "lessonTargets"; and the timetable's pages and calendar marks (TimetableApi) from the "schedule" records; a programme's fields that its editor changes, in the "series" records, and the programmes a user subscribed to ("seriesSubscriptions"), the courses and micro-lessons ("courseSubscriptions", subscribed and left); a programme's videos ("programs" of its group: listed on its page, the one live now) as their edit
// screen loads, saves and deletes them, the covers uploaded for them and for micro-lessons ("uploadedImages"), a user's reservations of a video ("reservations"), a video's courseware sign, how a charged course is paid ("paySwitches"), and a course's plays. Its replies
// are the envelope that BaseResponseData reads: code, message, data (the programme's, the status envelope of Reply).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CourseEndpoints implements Endpoints {

    /** The timetable's paths (TimetableApi): absolute, so they reach the server without the host's segment. */
    private static final String SCHEDULE = "find/v1.1/schedule";

    /** A programme (series) on the content service's host. */
    private static final String SERIES = "web.api.example/content/v1.1/series/{seriesId}";

    /** A user's lists on the content service's host. */
    private static final String USER = "web.api.example/content/v1.1/user/{userId}";

    /** The content service's host (ConfigKeys.API_URL) and its path prefix. */
    private static final String COURSE = "web.api.example/content/v1.1/course/{courseId}";

    private static final String VIDEO = "web.api.example/content/v1/video";
    /** The content service's code for a course that it doesn't hold (the course's page and a micro-lesson's know it). */
    private static final int NO_COURSE = -40402;

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        registerSchedule(server, records);
        registerWeike(server, records);
        registerPrograms(server, records);
        registerImages(server, records);

        // ProgrammeListVo: the programmes that the user subscribed to, latest first, a page of "limit" before
        // lastTimeline (0 for the first page); remainCount is 1 while more follow.
        server.route("GET", USER + "/series_subscribe_list", request -> {
            long before = Long.parseLong(request.param("lastTimeline", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            List<JsonObject> subscriptions = new ArrayList<>(records.where("seriesSubscriptions", "userId", request.pathParam("userId")));
            subscriptions.sort((a, b) -> Long.compare(b.get("subscribeTime").getAsLong(), a.get("subscribeTime").getAsLong()));
            subscriptions.removeIf(subscription -> before > 0 && subscription.get("subscribeTime").getAsLong() >= before);
            JsonArray programmes = new JsonArray();
            long lastTimeline = before;
            for (JsonObject subscription : subscriptions.subList(0, Math.min(limit, subscriptions.size()))) {
                JsonObject series = records.find("series", "seriesId", subscription.get("seriesId").getAsLong());
                JsonObject programme = new JsonObject();
                programme.addProperty("programmeId", series.get("seriesId").getAsLong());
                programme.addProperty("programmeName", series.get("seriesName").getAsString());
                programme.addProperty("videoName", text(series, "latestVideoName"));
                programme.addProperty("addVideoLastTime", text(series, "addVideoLastTime"));
                programme.addProperty("isCharge", series.get("charge").getAsInt());
                programme.addProperty("isUpdate", subscription.get("isUpdate").getAsInt());
                programmes.add(programme);
                lastTimeline = subscription.get("subscribeTime").getAsLong();
            }
            JsonObject page = new JsonObject();
            page.add("programmeList", programmes);
            page.addProperty("remainCount", subscriptions.size() > limit ? 1 : 0);
            page.addProperty("lastTimeline", lastTimeline);
            return Reply.ok(page);
        });

        // FeedPage: the courses (courseType 2) or micro-lessons (1) that the user subscribed to, latest first, a page
        // of "limit" before timeline (0 for the first page), from the "courseSubscriptions" records.
        server.route("GET", USER + "/course_subscribe_list", request -> {
            long before = Long.parseLong(request.param("timeline", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            List<JsonObject> subscriptions = new ArrayList<>(records.where("courseSubscriptions", "userId", request.pathParam("userId")));
            subscriptions.removeIf(subscription -> subscription.get("courseType").getAsInt() != Integer.parseInt(request.param("courseType", "2"))
                    || before > 0 && subscription.get("subscribeTime").getAsLong() >= before);
            subscriptions.sort((a, b) -> Long.compare(b.get("subscribeTime").getAsLong(), a.get("subscribeTime").getAsLong()));
            JsonArray items = new JsonArray();
            long timeline = before;
            for (JsonObject subscription : subscriptions.subList(0, Math.min(limit, subscriptions.size()))) {
                JsonObject course = records.find("courses", "id", subscription.get("courseId").getAsLong());
                JsonObject item = new JsonObject();
                item.addProperty("courseId", course.get("id").getAsLong());
                item.addProperty("courseName", course.get("title").getAsString());
                item.addProperty("createUserId", course.get("teacherId").getAsLong());
                item.addProperty("lastLessonName", text(subscription, "lastLessonName"));
                item.addProperty("lastUpdatedTime", subscription.get("subscribeTime").getAsLong());
                item.addProperty("hasUpdate", subscription.get("hasUpdate").getAsBoolean());
                item.addProperty("charged", course.get("price").getAsInt() > 0);
                items.add(item);
                timeline = subscription.get("subscribeTime").getAsLong();
            }
            return Reply.ok(Reply.page(items, subscriptions.size() > limit, timeline));
        });

        // My subscriptions' tab dot: {"hasUpdate"} while a subscription of the user's of that kind ("businessType": 1
        // micro-lessons, 2 courses) has an update unread; report_read_time reads them all.
        server.route("GET", USER + "/get_red_dot", request -> {
            JsonObject dot = new JsonObject();
            dot.addProperty("hasUpdate", !updated(records, request, request.param("businessType")).isEmpty());
            return Reply.ok(dot);
        });
        server.route("POST", USER + "/report_read_time", request -> {
            for (JsonObject subscription : updated(records, request, request.jsonObject().get("businessType").getAsString())) {
                subscription.addProperty("hasUpdate", false);
            }
            return Reply.ok(result(true));
        });

        // A programme's field changed by its editor: the JSON body names the field beside seriesId; "result" says
        // whether it was stored.
        server.route("POST", SERIES + "/update_series", request -> {
            JsonObject series = records.find("series", "seriesId", Long.parseLong(request.pathParam("seriesId")));
            if (series == null) {
                return Reply.fail(404, "programme not found");
            }
            for (Map.Entry<String, JsonElement> field : request.jsonObject().entrySet()) {
                if (!field.getKey().equals("seriesId")) {
                    series.add(field.getKey(), field.getValue());
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("result", true);
            return Reply.ok(result);
        });

        // ProgrammeItem2Vo: a programme's names, owner, charge and open type (0: public), its subscribers' count and
        // whether the user whose token the request carries is one of them.
        server.route("GET", SERIES + "/get_series_info", request -> {
            long seriesId = Long.parseLong(request.pathParam("seriesId"));
            JsonObject series = records.find("series", "seriesId", seriesId);
            if (series == null) {
                return Reply.fail(404, "programme not found");
            }
            String token = request.header("access_token");
            JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
            List<JsonObject> subscribers = records.where("seriesSubscriptions", "seriesId", seriesId);
            JsonObject info = new JsonObject();
            info.addProperty("seriesId", seriesId);
            info.add("seriesName", series.get("seriesName"));
            info.add("seriesDesc", series.get("seriesDesc"));
            info.addProperty("coverUrl", text(series, "coverUrl"));
            info.add("createUserId", series.get("createUserId"));
            info.add("isCharge", series.get("charge"));
            info.add("groupId", series.get("groupId"));
            counts(records, series, info);
            info.addProperty("openType", 0);
            info.addProperty("hasSubscribe", issued != null && subscribers.stream()
                    .anyMatch(subscriber -> subscriber.get("userId").getAsInt() == issued.get("user_id").getAsInt()));
            return Reply.ok(info);
        });

        // ShareGroupModel: a programme's share, in the code/message/data form: its name, description and cover (a default
        // one where it has none), and its page on the app's web host under the app's programme link.
        server.route("GET", SERIES + "/share", request -> {
            JsonObject series = records.find("series", "seriesId", Long.parseLong(request.pathParam("seriesId")));
            if (series == null) {
                return envelope(-1, "no share", null);
            }
            String page = "https://www.classroom.example/programme?programmeId=" + series.get("seriesId").getAsLong();
            String cover = text(series, "coverUrl");
            JsonObject share = new JsonObject();
            share.add("title", series.get("seriesName"));
            share.addProperty("content", text(series, "seriesDesc"));
            share.addProperty("imgUrl", cover.isEmpty() ? "https://cdn.example/series/default.png" : cover);
            share.addProperty("shareUrl", page);
            share.addProperty("detail", series.get("seriesName").getAsString() + ": " + page);
            return envelope(0, "", share);
        });

        // The programme ("programmeId") read by the user: its subscription no longer shows an update.
        server.route("POST", USER + "/programme_read", request -> {
            for (JsonObject subscription : records.where("seriesSubscriptions", "userId", request.pathParam("userId"))) {
                if (subscription.get("seriesId").getAsLong() == request.jsonObject().get("programmeId").getAsLong()) {
                    subscription.addProperty("isUpdate", 0);
                }
            }
            return Reply.ok(result(true));
        });

        // CourseDetailVo: the course's names, intro, cover, counts (its lessons, the users who joined it) and status; the
        // user's status is 1 (entered) for a free course that the user entered (do_entry: the user's course subscription),
        // 0 otherwise (a charged one is paid first).
        server.route("GET", COURSE + "/course_detail", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(NO_COURSE, "course not found", null);
            }
            JsonArray lessons = course.getAsJsonArray("lessons");
            boolean subscribed = subscription(records, request, course) != null;
            JsonObject detail = new JsonObject();
            detail.addProperty("courseId", course.get("id").getAsLong());
            detail.addProperty("courseName", course.get("title").getAsString());
            detail.addProperty("courseIntro", text(course, "intro"));
            detail.addProperty("coverUrl", text(course, "coverUrl"));
            detail.addProperty("createUserId", course.get("teacherId").getAsInt());
            detail.addProperty("coursePrice", course.get("price").getAsDouble());
            detail.addProperty("charge", course.get("price").getAsDouble() > 0);
            detail.addProperty("courseStatus", 10);
            detail.addProperty("userCourseStatus", course.get("price").getAsDouble() > 0 || !subscribed ? 0 : 1);
            detail.addProperty("lessonCount", lessons.size());
            detail.addProperty("entryCount", records.where("courseSubscriptions", "courseId", course.get("id").getAsString()).size());
            detail.addProperty("finishLessonCount", finished(records, course).size());
            detail.addProperty("hasSubscribe", subscribed);
            // a micro-lesson's type, texts, recommended groups and tags, as its editor kept them (it sends them back),
            // and the category that holds the sub-category it is filed under
            for (String field : new String[] {"courseType", "courseTarget", "suitableCrowds", "courseProgress", "recommendation", "tags"}) {
                if (course.has(field)) {
                    detail.add(field, course.get(field));
                }
            }
            if (course.has("categoryId")) {
                detail.add("category", category(records, course.get("categoryId").getAsLong()));
            }
            return envelope(0, "", detail);
        });

        // LessonUnitListVo: the course's lessons as one unit (unit 1).
        server.route("GET", COURSE + "/course_structs", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(NO_COURSE, "course not found", null);
            }
            JsonArray ids = new JsonArray();
            for (JsonElement lesson : course.getAsJsonArray("lessons")) {
                ids.add(lesson.getAsJsonObject().get("id").getAsLong());
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("unitId", 1);
            unit.add("lessonIdList", ids);
            JsonArray units = new JsonArray();
            units.add(unit);
            JsonObject structs = new JsonObject();
            structs.addProperty("courseId", course.get("id").getAsLong());
            structs.add("unitList", units);
            return envelope(0, "", structs);
        });

        // A page (BaseItems) of LessonInfoVo: the lessons whose ids the body's "lessonIds" names, in the course's order.
        server.route("POST", COURSE + "/query_lesson_list", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            Set<Long> wanted = new HashSet<>();
            for (JsonElement id : request.jsonObject().getAsJsonArray("lessonIds")) {
                wanted.add(id.getAsLong());
            }
            Set<Long> finished = finished(records, course);
            JsonArray items = new JsonArray();
            for (JsonElement element : course.getAsJsonArray("lessons")) {
                JsonObject lesson = element.getAsJsonObject();
                long id = lesson.get("id").getAsLong();
                if (wanted.contains(id)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("lessonId", id);
                    info.addProperty("lessonName", lesson.get("title").getAsString());
                    info.addProperty("coursewareId", id);
                    info.addProperty("ocsId", String.valueOf(id));
                    info.addProperty("unitId", 1);
                    info.addProperty("unitName", course.get("title").getAsString());
                    info.addProperty("duration", lesson.get("duration").getAsInt());
                    info.addProperty("studySchedule", finished.contains(id) ? lesson.get("duration").getAsInt() : studied(records, id));
                    items.add(info);
                }
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            return envelope(0, "", page);
        });

        // LessonDetailVo: a lesson of a course with the sign the courseware service asks of the user whose token the
        // request carries ("sign-<userId>"; none without a known user), for playing or keeping it offline.
        server.route("GET", "web.api.example/content/v1.1/course/get_lesson_info", request -> {
            long lessonId = Long.parseLong(request.param("lessonId", "0"));
            JsonObject[] found = lesson(records, lessonId);
            if (found == null) {
                return envelope(404, "lesson not found", null);
            }
            JsonObject course = found[0];
            JsonObject lesson = found[1];
            String token = request.header("access_token");
            JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
            JsonObject detail = new JsonObject();
            detail.addProperty("lessonId", lessonId);
            detail.addProperty("lessonName", lesson.get("title").getAsString());
            detail.addProperty("courseId", course.get("id").getAsLong());
            detail.addProperty("coursewareId", lessonId);
            detail.addProperty("ocsId", String.valueOf(lessonId));
            detail.addProperty("userSign", issued == null ? "" : "sign-" + issued.get("user_id").getAsInt());
            detail.addProperty("tenantId", 1);
            detail.addProperty("duration", lesson.get("duration").getAsInt());
            detail.addProperty("studySchedule", finished(records, course).contains(lessonId) ? lesson.get("duration").getAsInt() : studied(records, lessonId));
            detail.addProperty("unitId", 1);
            detail.addProperty("unitName", course.get("title").getAsString());
            detail.addProperty("lessonTarget", text(lesson, "lessonTarget"));
            // its plain stream: its courseware's first playlist, which the media host serves with its slices
            JsonObject courseware = records.find("coursewares", "id", lessonId);
            if (courseware != null && courseware.has("m3u8s")) {
                detail.addProperty("hlsUrl", "https://media.files.example/lessons/" + lessonId + "/"
                        + courseware.getAsJsonArray("m3u8s").get(0).getAsJsonObject().get("url").getAsString());
            }
            JsonObject target = target(records, issued == null ? 0 : issued.get("user_id").getAsLong(), lessonId);
            detail.addProperty("achievementStatus", target == null ? 0 : target.get("usefulness").getAsInt());
            JsonObject courseInfo = new JsonObject();
            courseInfo.addProperty("courseId", course.get("id").getAsLong());
            courseInfo.addProperty("courseName", course.get("title").getAsString());
            courseInfo.addProperty("coverUrl", text(course, "coverUrl"));
            detail.add("courseInfo", courseInfo);
            return envelope(0, "", detail);
        });

        // The micro-lesson categories (CategoryVo, with their sub-categories) and the tags of a category of the asked
        // type (TagVo) that a micro-lesson is filed under, from the "weikeCategories" and "weikeTags" records.
        server.route("GET", "web.api.example/find/v1.1/bi_category_list",
                request -> envelope(0, "", Records.array(records.all("weikeCategories"))));
        server.route("GET", "web.api.example/find/v1.1/bi_tag_list", request -> {
            JsonArray tags = new JsonArray();
            for (JsonObject tag : records.all("weikeTags")) {
                if (tag.get("categoryId").getAsString().equals(request.param("categoryId", ""))
                        && tag.get("tagType").getAsString().equals(request.param("tagType", ""))) {
                    tags.add(tag);
                }
            }
            return envelope(0, "", tags);
        });

        // OCSUserSignVo: the courseware sign of the user whose token the request carries, for a lesson kept offline
        // that is downloaded again; refused without a known user.
        server.route("GET", "web.api.example/content/v1.1/ocs/get_user_sign", request -> {
            String token = request.header("access_token");
            JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
            if (issued == null) {
                return Reply.fail(-3500058, "invalid user");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("userSign", "sign-" + issued.get("user_id").getAsInt());
            return Reply.ok(sign);
        });

        // LessonSimpleVo: the first lesson not finished, or lesson id 0 when all are.
        server.route("GET", COURSE + "/next_lesson", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            Set<Long> finished = finished(records, course);
            JsonObject next = new JsonObject();
            next.addProperty("lessonId", 0);
            for (JsonElement element : course.getAsJsonArray("lessons")) {
                JsonObject lesson = element.getAsJsonObject();
                if (!finished.contains(lesson.get("id").getAsLong())) {
                    next.addProperty("lessonId", lesson.get("id").getAsLong());
                    next.addProperty("lessonName", lesson.get("title").getAsString());
                    break;
                }
            }
            return envelope(0, "", next);
        });
    }

    /**
     * A cover (a micro-lesson's, a video's) uploaded to the program host's image service as the "profile_file" part,
     * kept under "uploadedImages" and answered (UploadFileResVo) with the address that serves it.
     */
    private static void registerImages(AppServer server, Records records) {
        server.route("POST", "file.api.example/file/v1/upload_image", request -> {
            byte[] data = AccountPassEndpoints.formPart(request, "filename=");
            if (data == null) {
                return Reply.fail(-1, "no file");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("data", java.util.Base64.getEncoder().encodeToString(data));
            records.add("uploadedImages", kept);
            JsonObject item = new JsonObject();
            item.addProperty("url", "https://file.api.example/images/" + kept.get("id").getAsString());
            JsonArray info = new JsonArray();
            info.add(item);
            JsonObject uploaded = new JsonObject();
            uploaded.add("info", info);
            return Reply.ok(uploaded);
        });
        server.route("GET", "file.api.example/images/{id}", request -> {
            JsonObject kept = records.find("uploadedImages", "id", request.pathParam("id"));
            return kept == null ? Reply.error(404, "no such image")
                    : Reply.bytes("image/png", java.util.Base64.getDecoder().decode(kept.get("data").getAsString()));
        });
    }

    /**
     * The timetable (CourseVO in, CourseInfoVO out) from the "schedule" records in time order. A page is counted from
     * an anchor: the first course at or after the location time handed back by the first page, else the asked day,
     * else now. Later pages run on from the anchor, earlier ones back from it, nearest first.
     */
    private static void registerSchedule(AppServer server, Records records) {
        server.route("POST", SCHEDULE + "/content_list", request -> {
            JsonObject body = request.jsonObject();
            List<JsonObject> courses = new ArrayList<>(records.all("schedule"));
            courses.sort((a, b) -> Long.compare(startMillis(a), startMillis(b)));
            long locationTime = body.has("locationTime") ? body.get("locationTime").getAsLong() : 0;
            long from = locationTime > 0 ? locationTime
                    : body.has("date") && !body.get("date").isJsonNull() ? millis(body.get("date").getAsString(), "yyyy-MM-dd")
                    : System.currentTimeMillis();
            int anchor = 0;
            while (anchor < courses.size() && startMillis(courses.get(anchor)) < from) {
                anchor++;
            }
            int start = body.get("start").getAsInt();
            int limit = body.get("limit").getAsInt();
            boolean next = body.get("next").getAsBoolean();
            int first = next ? anchor + start : Math.max(0, anchor - start - limit);
            int end = next ? Math.min(courses.size(), first + limit) : Math.max(0, anchor - start);
            JsonArray items = new JsonArray();
            for (int i = first; i < end; i++) {
                items.add(scheduleItem(courses.get(next ? i : end - 1 - i + first)));
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("locationTime", anchor < courses.size() ? startMillis(courses.get(anchor)) : from);
            page.addProperty("nextPage", next ? end < courses.size() : anchor < courses.size());
            page.addProperty("prevPage", next ? anchor > 0 : first > 0);
            return envelope(0, "", page);
        });

        // The calendar's marks: how many courses start on each day from startTime to endTime ("yyyy-MM-dd").
        server.route("POST", SCHEDULE + "/content_mark", request -> {
            JsonObject body = request.jsonObject();
            String from = body.get("startTime").getAsString();
            String to = body.get("endTime").getAsString();
            Map<String, Integer> counts = new TreeMap<>();
            for (JsonObject course : records.all("schedule")) {
                String day = course.get("startTime").getAsString().substring(0, 10);
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    counts.merge(day, 1, Integer::sum);
                }
            }
            JsonArray items = new JsonArray();
            counts.forEach((day, count) -> {
                JsonObject mark = new JsonObject();
                mark.addProperty("date", day);
                mark.addProperty("contentNum", count);
                items.add(mark);
            });
            JsonObject marks = new JsonObject();
            marks.add("items", items);
            return envelope(0, "", marks);
        });

        // The timetable's red dot, once read, is off: "result" is whether it still shows.
        server.route("POST", SCHEDULE + "/red_dot_read", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("result", false);
            return envelope(0, "", result);
        });
    }

    /**
     * The micro-lessons (CourseApi): those a teacher made are the "courses" records of type 1 whose teacherId is the
     * user whose token the request carries; created, changed and recommending a group of the teacher's as the editor
     * sends them; the teacher's groups (from the "groups" records' members) and a group looked up by its id; a lesson's
     * cards (its "cards" in the course's lesson).
     */
    private void registerWeike(AppServer server, Records records) {
        // CourseListVo: a page ("start", "limit") of the user's micro-lessons and their total.
        server.route("GET", "web.api.example/content/v1.1/course/course_list", request -> {
            long userId = GroupEndpoints.userId(records, request);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject course : records.where("courses", "teacherId", userId)) {
                if (course.has("courseType") && course.get("courseType").getAsInt() == 1) {
                    mine.add(course);
                }
            }
            int start = Integer.parseInt(request.param("start", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            JsonArray items = new JsonArray();
            for (int i = start; i < mine.size() && i < start + limit; i++) {
                JsonObject course = mine.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("courseId", course.get("id").getAsLong());
                item.addProperty("courseName", course.get("title").getAsString());
                item.addProperty("courseStatus", course.has("courseStatus") ? course.get("courseStatus").getAsInt() : 0);
                item.addProperty("lessonCount", course.getAsJsonArray("lessons").size());
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("total", mine.size());
            return envelope(0, "", page);
        });

        // CreateCourseResultVo: the new micro-lesson (CourseDetailVo's fields) kept for its teacher, with no lessons.
        server.route("POST", "web.api.example/content/v1.1/course/create_course", request -> {
            long userId = GroupEndpoints.userId(records, request);
            if (userId == 0) {
                return envelope(-1, "not logged in", null);
            }
            JsonObject course = new JsonObject();
            copyCourseFields(request.jsonObject(), course);
            course.addProperty("teacherId", userId);
            course.addProperty("price", 0);
            course.add("lessons", new JsonArray());
            records.add("courses", course);
            JsonObject result = new JsonObject();
            result.addProperty("courseId", course.get("id").getAsLong());
            return envelope(0, "", result);
        });

        // The fields the editor changed, kept on the course.
        server.route("POST", COURSE + "/update_course", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            copyCourseFields(request.jsonObject(), course);
            return envelope(0, "", result(true));
        });

        // The teacher's micro-lesson deleted; "result" says whether it was there.
        server.route("POST", COURSE + "/delete_course", request -> {
            JsonObject course = course(records, request);
            boolean mine = course != null && course.get("teacherId").getAsLong() == GroupEndpoints.userId(records, request);
            return envelope(0, "", result(mine && records.remove("courses", "id", course.get("id").getAsLong()) > 0));
        });

        // CourseShareVo: what a share of the micro-lesson ("shareId", "shareType" 1), of one of its lessons ("shareType"
        // 2, the study cards') or of a course (3, the course's own page) shows: its name, target and the course's cover,
        // and its page, and the name and page as the text that the course's share panel copies (its "detail").
        server.route("GET", "web.api.example/content/v1.1/course/share", request -> {
            boolean ofLesson = "2".equals(request.param("shareType", "1"));
            JsonObject[] found = ofLesson ? lesson(records, Long.parseLong(request.param("shareId", "0")))
                    : new JsonObject[]{records.find("courses", "id", request.param("shareId", "0"))};
            JsonObject course = found == null ? null : found[0];
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            JsonObject shared = ofLesson ? found[1] : course;
            String page = "https://www.classroom.example/" + (ofLesson ? "weike_card?lessonId="
                    : "3".equals(request.param("shareType", "1")) ? "course_detail?courseId=" : "weike?courseId=")
                    + shared.get("id").getAsLong();
            JsonObject share = new JsonObject();
            share.addProperty("title", shared.get("title").getAsString());
            share.addProperty("content", text(shared, ofLesson ? "lessonTarget" : "courseTarget"));
            share.addProperty("imgUrl", text(course, "coverUrl"));
            share.addProperty("shareUrl", page);
            share.addProperty("detail", shared.get("title").getAsString() + " " + page);
            return envelope(0, "", share);
        });

        // The group the course recommends ("groupId", 0 for none, and "recommendReason"), kept as its recommendation.
        server.route("POST", COURSE + "/recommend_group", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            JsonObject body = request.jsonObject();
            JsonArray recommendation = new JsonArray();
            JsonObject group = records.find("groups", "id", body.get("groupId").getAsLong());
            if (group != null) {
                JsonObject recommended = new JsonObject();
                recommended.addProperty("groupId", group.get("id").getAsInt());
                recommended.addProperty("groupName", group.get("name").getAsString());
                recommended.addProperty("avatar", text(group, "avatar"));
                recommended.addProperty("memberCount", group.has("memberIds") ? group.getAsJsonArray("memberIds").size() : 0);
                recommended.add("recommendReason", body.get("recommendReason"));
                recommendation.add(recommended);
            }
            course.add("recommendation", recommendation);
            return envelope(0, "", result(true));
        });

        // The user of the request's token subscribes to a course or micro-lesson ("courseType" in the body), or leaves
        // it: "courseSubscriptions" records; subscribing twice is refused with the code the app reads as subscribed.
        server.route("POST", COURSE + "/subscribe", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            if (subscription(records, request, course) != null) {
                return envelope(-3150071, "already subscribed", null);
            }
            return subscribe(records, request, course, request.jsonObject().get("courseType").getAsInt());
        });
        // CourseEntryVo: the user of the request's token enters a free course ("courseId" in the body), which lists it
        // among the user's courses (a course subscription, courseType 2); a charged course is entered by its payment.
        server.route("POST", "web.api.example/content/v1.1/course/do_entry", request -> {
            JsonObject course = records.find("courses", "id", request.jsonObject().get("courseId").getAsLong());
            if (course == null || course.get("price").getAsDouble() > 0) {
                return envelope(course == null ? 404 : -1, course == null ? "course not found" : "not paid", null);
            }
            return subscription(records, request, course) != null ? envelope(0, "", result(true)) : subscribe(records, request, course, 2);
        });
        // A play of a course's lesson, counted on the course's content as the discover pages rank it ("discoverContents"
        // of that contentId: its extend's playCount).
        server.route("POST", "web.api.example/content/v1.1/course/play_count", request -> {
            JsonObject content = records.find("discoverContents", "contentId", request.jsonObject().get("courseId").getAsString());
            if (content == null) {
                return envelope(404, "course not found", null);
            }
            JsonObject extend = content.getAsJsonObject("extend");
            extend.addProperty("playCount", extend.get("playCount").getAsLong() + 1);
            return envelope(0, "", new JsonObject());
        });
        server.route("POST", COURSE + "/unsubscribe", request -> {
            JsonObject course = course(records, request);
            JsonObject subscription = course == null ? null : subscription(records, request, course);
            if (subscription != null) {
                records.remove("courseSubscriptions", "id", subscription.get("id").getAsLong());
            }
            return envelope(0, "", result(subscription != null));
        });

        // CoursePaySwitchVo: how a charged course is paid, from the "paySwitches" record of the key asked ("keys":
        // "appFastPay"): the pay mode that the pay page is asked for and whether the app's fast pay (a phone number
        // asked first) is on.
        server.route("POST", "web.api.example/trade/v1.1/config/switch", request -> {
            JsonObject paySwitch = records.find("paySwitches", "key", request.jsonObject().get("keys").getAsString());
            if (paySwitch == null) {
                return envelope(404, "no such switch", null);
            }
            JsonObject answer = new JsonObject();
            answer.add("appFastPay", paySwitch.get("payMode"));
            answer.add("appFaskPay", paySwitch.get("fastPay"));
            return envelope(0, "", answer);
        });

        // GroupListVo: the groups the user is a member of (a page: "pageNo" from 1, "limit").
        server.route("GET", "web.api.example/im/v1.1/{userId}/groups", request -> {
            long userId = Long.parseLong(request.pathParam("userId"));
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject group : records.all("groups")) {
                if (group.has("memberIds") && group.getAsJsonArray("memberIds").contains(new com.google.gson.JsonPrimitive(userId))) {
                    groups.add(group);
                }
            }
            int limit = Integer.parseInt(request.param("limit", "20"));
            int start = (Integer.parseInt(request.param("pageNo", "1")) - 1) * limit;
            JsonArray items = new JsonArray();
            for (int i = start; i < groups.size() && i < start + limit; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("groupId", groups.get(i).get("id").getAsInt());
                item.addProperty("name", groups.get(i).get("name").getAsString());
                item.addProperty("avatar", text(groups.get(i), "avatar"));
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("total", groups.size());
            return envelope(0, "", page);
        });

        // GroupBaseInfoVo: a group looked up by its id.
        server.route("GET", "web.api.example/im/v1.1/group/{groupId}/info", request -> {
            JsonObject group = records.find("groups", "id", Long.parseLong(request.pathParam("groupId")));
            if (group == null) {
                return envelope(-40402, "group not found", null);
            }
            JsonObject info = new JsonObject();
            info.addProperty("groupId", group.get("id").getAsInt());
            info.addProperty("groupName", group.get("name").getAsString());
            info.addProperty("avatar", text(group, "avatar"));
            return envelope(0, "", info);
        });

        // FinishLessonCountVo: how many of the course's lessons are finished.
        server.route("GET", COURSE + "/finish_lesson_count", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            JsonObject count = new JsonObject();
            count.addProperty("finishCount", finished(records, course).size());
            return envelope(0, "", count);
        });

        // A page (BaseItems) of LessonSimpleVo: the lessons whose ids the body's first unit names, in that order.
        server.route("POST", COURSE + "/batch_query_lesson", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            Set<Long> finished = finished(records, course);
            JsonArray items = new JsonArray();
            JsonArray units = request.jsonObject().getAsJsonArray("unitList");
            for (JsonElement id : units.get(0).getAsJsonObject().getAsJsonArray("lessonIdList")) {
                for (JsonElement element : course.getAsJsonArray("lessons")) {
                    JsonObject lesson = element.getAsJsonObject();
                    if (lesson.get("id").getAsLong() == id.getAsLong()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("lessonId", id.getAsLong());
                        item.addProperty("lessonName", lesson.get("title").getAsString());
                        item.addProperty("hasLearned", finished.contains(id.getAsLong()));
                        items.add(item);
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            return envelope(0, "", page);
        });

        // The study records (ReportCompleteLessonVo's records: the seconds studied of the lesson's total) of the user of
        // the request's token, kept under "finishedLessons"; a lesson is finished once a record reaches its total.
        server.route("POST", "web.api.example/content/v1.1/course/finish_lesson", request -> {
            for (JsonElement sent : request.jsonObject().getAsJsonArray("recordList")) {
                JsonObject finished = sent.getAsJsonObject().deepCopy();
                finished.addProperty("userId", GroupEndpoints.userId(records, request));
                records.add("finishedLessons", finished);
            }
            return envelope(0, "", result(true));
        });
        // Whether a lesson's target was reached (ReportTargetVo's records: usefulness 1 or 0), kept for the user of
        // the request's token ("lessonTargets") and handed back as the lesson's achievementStatus.
        server.route("POST", "web.api.example/content/v1.1/course/submit_target", request -> {
            long userId = GroupEndpoints.userId(records, request);
            for (JsonElement sent : request.jsonObject().getAsJsonArray("recordList")) {
                JsonObject target = target(records, userId, sent.getAsJsonObject().get("lessonId").getAsLong());
                if (target == null) {
                    target = records.add("lessonTargets", sent.getAsJsonObject().deepCopy());
                    target.addProperty("userId", userId);
                }
                target.add("usefulness", sent.getAsJsonObject().get("usefulness"));
            }
            return envelope(0, "", result(true));
        });

        // CardListVo: a page ("start", "limit") of a lesson's cards.
        server.route("GET", "web.api.example/content/v1.1/weike/batch_query_card", request -> {
            long lessonId = Long.parseLong(request.param("lessonId", "0"));
            JsonObject[] found = lesson(records, lessonId);
            if (found == null) {
                return envelope(-3150070, "lesson not found", null);
            }
            JsonObject lesson = found[1];
            JsonArray cards = lesson.has("cards") ? lesson.getAsJsonArray("cards") : new JsonArray();
            int start = Integer.parseInt(request.param("start", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            JsonArray items = new JsonArray();
            for (int i = start; i < cards.size() && i < start + limit; i++) {
                JsonObject card = cards.get(i).getAsJsonObject().deepCopy();
                card.addProperty("coursewareId", lessonId);
                if (card.has("cardData") && card.get("cardData").isJsonObject()) {
                    card.addProperty("cardData", card.get("cardData").toString());
                }
                items.add(card);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            return envelope(0, "", page);
        });
    }

    /** A programme's counts, as its page and the discover feed show them: its videos and its subscribers. */
    static void counts(Records records, JsonObject series, JsonObject into) {
        into.addProperty("videoCount", records.where("programs", "groupId", series.get("groupId").getAsString()).size());
        into.addProperty("subscribeCount", records.where("seriesSubscriptions", "seriesId", series.get("seriesId").getAsString()).size());
    }

    /** The fields of a micro-lesson that its editor sends (CourseDetailVo), kept under the records' names. */
    private static void copyCourseFields(JsonObject detail, JsonObject course) {
        for (Map.Entry<String, JsonElement> field : detail.entrySet()) {
            if (field.getKey().equals("courseName")) {
                course.add("title", field.getValue());
            } else if (!field.getKey().equals("courseId")) {
                course.add(field.getKey(), field.getValue());
            }
        }
    }

    /** The category (CategoryVo) that holds the sub-category of that id, with that one as its child; null for none. */
    private static JsonObject category(Records records, long subCategoryId) {
        for (JsonObject category : records.all("weikeCategories")) {
            for (JsonElement child : category.getAsJsonArray("children")) {
                if (child.getAsJsonObject().get("categoryId").getAsLong() == subCategoryId) {
                    JsonObject filed = category.deepCopy();
                    JsonArray children = new JsonArray();
                    children.add(child);
                    filed.add("children", children);
                    return filed;
                }
            }
        }
        return null;
    }

    private static JsonObject result(boolean stored) {
        JsonObject result = new JsonObject();
        result.addProperty("result", stored);
        return result;
    }

    private static JsonObject scheduleItem(JsonObject course) {
        JsonObject item = new JsonObject();
        item.addProperty("contentId", course.get("contentId").getAsString());
        item.addProperty("title", course.get("title").getAsString());
        item.addProperty("axisDate", course.get("startTime").getAsString());
        item.addProperty("startDate", course.get("startTime").getAsString());
        item.addProperty("endDate", course.get("endTime").getAsString());
        item.addProperty("deleteStatus", 0);
        JsonObject videoInfo = new JsonObject();
        videoInfo.addProperty("videoStatus", course.get("videoStatus").getAsInt());
        item.add("videoInfo", videoInfo);
        return item;
    }

    private static long startMillis(JsonObject course) {
        return millis(course.get("startTime").getAsString(), "yyyy-MM-dd HH:mm:ss");
    }

    private static long millis(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a time: " + text);
        }
    }

    /**
     * A programme's videos, "programs" records (videoId, videoName, coverUrl, groupId, liveStatus, the forecast dates,
     * permissionSetting and intro, the rich text's JSON text, and a recorded video's courseware: coursewareId and
     * tenantId, with the courseware sign of the user whose token the request carries), as ContentService loads, saves
     * and deletes them.
     */
    private static void registerPrograms(AppServer server, Records records) {
        // ProgramInfoVo: the video, its intro as the rich text.
        server.route("GET", VIDEO + "/{videoId}/basicinfo", request -> {
            JsonObject program = records.find("programs", "videoId", request.pathParam("videoId"));
            if (program == null) {
                return Reply.fail(404, "video not found");
            }
            JsonObject info = program.deepCopy();
            info.remove("intro");
            if (!text(program, "intro").isEmpty()) {
                info.add("intro", JsonParser.parseString(text(program, "intro")));
            }
            if (!text(program, "coursewareId").isEmpty()) {
                String token = request.header("access_token");
                JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
                info.addProperty("userSign", issued == null ? "" : "sign-" + issued.get("user_id").getAsInt());
            }
            info.addProperty("reserve", reservation(records, request, request.pathParam("videoId")) != null);
            info.addProperty("reserveCount", records.where("reservations", "videoId", request.pathParam("videoId")).size());
            return Reply.ok(info);
        });
        // OCSUserSignResVo: a video's courseware (its id, state 0) with the sign of the user whose token the request
        // carries, to keep it offline; refused without a known user or a courseware.
        server.route("GET", "web.api.example/content/v1.1/video/{videoId}/ocs_user_sign", request -> {
            JsonObject program = records.find("programs", "videoId", request.pathParam("videoId"));
            String token = request.header("access_token");
            JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
            if (issued == null || program == null || text(program, "coursewareId").isEmpty()) {
                return Reply.fail(-3500058, "invalid source");
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("userSign", "sign-" + issued.get("user_id").getAsInt());
            sign.addProperty("coursewareId", Long.parseLong(text(program, "coursewareId")));
            sign.addProperty("ocsStatus", 0);
            return Reply.ok(sign);
        });
        // ContentListStrutsVo: a programme's videos (the "programs" of its group) as one unit (unit 1), oldest first for
        // order 1, else newest first.
        server.route("POST", SERIES + "/get_content_unit_struts", request -> {
            JsonObject series = records.find("series", "seriesId", request.pathParam("seriesId"));
            if (series == null) {
                return Reply.fail(-3150025, "programme not found");
            }
            List<JsonObject> programs = records.where("programs", "groupId", series.get("groupId").getAsString());
            JsonArray ids = new JsonArray();
            for (int i = 0; i < programs.size(); i++) {
                boolean oldestFirst = request.jsonObject().get("order").getAsInt() == 1;
                ids.add(programs.get(oldestFirst ? i : programs.size() - 1 - i).get("videoId"));
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("unitId", 1);
            unit.add("contentIdList", ids);
            JsonArray units = new JsonArray();
            units.add(unit);
            JsonObject structs = new JsonObject();
            structs.addProperty("richStyle", true);
            structs.add("unitList", units);
            return Reply.ok(structs);
        });
        // QueryContentUnitListDataVo: the videos that the body's units name (ContentListItemVo), a video no longer
        // there marked deleted; the unit is named after the programme.
        server.route("POST", "web.api.example/content/v1.1/video/query_content_unit_list", request -> {
            JsonObject body = request.jsonObject();
            JsonObject series = records.find("series", "seriesId", body.get("seriesId").getAsString());
            JsonArray items = new JsonArray();
            for (JsonElement unit : body.getAsJsonArray("unitList")) {
                for (JsonElement id : unit.getAsJsonObject().getAsJsonArray("contentIdList")) {
                    JsonObject program = records.find("programs", "videoId", id.getAsString());
                    JsonObject item = program == null ? new JsonObject() : program.deepCopy();
                    item.remove("intro");
                    item.add("videoId", id);
                    item.add("unitId", unit.getAsJsonObject().get("unitId"));
                    item.addProperty("unitName", series == null ? "" : series.get("seriesName").getAsString());
                    item.addProperty("deleted", program == null);
                    item.addProperty("validContent", program != null);
                    items.add(item);
                }
            }
            JsonObject page = new JsonObject();
            page.add("seriesId", body.get("seriesId"));
            page.add("contentList", items);
            return Reply.ok(page);
        });
        // ProgrammeLiveContentVo: the group's video that is live now (liveStatus 10); none when no class is on.
        server.route("GET", "web.api.example/content/v1.1/group/{groupId}/video_live", request -> {
            for (JsonObject program : records.where("programs", "groupId", request.pathParam("groupId"))) {
                if (program.get("liveStatus").getAsInt() == 10) {
                    JsonObject live = new JsonObject();
                    live.add("groupId", program.get("groupId"));
                    live.add("videoId", program.get("videoId"));
                    live.add("videoName", program.get("videoName"));
                    return Reply.ok(live);
                }
            }
            return Reply.fail(-400, "no live video");
        });
        // The user's reservation of a video (contentId), made or cancelled: "reservations" records (videoId, userId);
        // isSuccess says whether it changed.
        server.route("POST", VIDEO + "/do_reserve", request -> reserve(records, request, true));
        server.route("POST", VIDEO + "/cancel_reserve", request -> reserve(records, request, false));
        // A video's name, cover, intro and trial setting; a video not started yet, its forecast times instead of
        // the trial setting. Fields sent empty stay as they were.
        server.route("POST", "web.api.example/content/v1.1/video/basicinfo",
                request -> saveProgram(records, request, "videoName", "coverUrl", "intro", "permissionSetting"));
        server.route("POST", VIDEO + "/video_forecast", request -> saveProgram(records, request, "videoName",
                "coverUrl", "forecastStartDate", "forecastEndDate", "intro"));
        // deleteStatus 1 when the video was there and is gone.
        server.route("POST", VIDEO + "/delete", request -> {
            JsonObject deleted = new JsonObject();
            deleted.addProperty("deleteStatus",
                    records.remove("programs", "videoId", request.jsonObject().get("videoId").getAsString()) > 0 ? 1 : 0);
            return Reply.ok(deleted);
        });
    }

    private static Reply reserve(Records records, ServerRequest request, boolean reserve) {
        String videoId = request.jsonObject().get("contentId").getAsString();
        if (records.find("programs", "videoId", videoId) == null) {
            return Reply.fail(-45003, "video deleted");
        }
        JsonObject reservation = reservation(records, request, videoId);
        boolean changed = reserve == (reservation == null);
        if (changed && reserve) {
            reservation = new JsonObject();
            reservation.addProperty("videoId", videoId);
            reservation.addProperty("userId", GroupEndpoints.userId(records, request));
            records.add("reservations", reservation);
        } else if (changed) {
            records.remove("reservations", "id", reservation.get("id").getAsLong());
        }
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", changed);
        return Reply.ok(result);
    }

    /** The reservation of the video by the user of the request's token, or null. */
    private static JsonObject reservation(Records records, ServerRequest request, String videoId) {
        long userId = GroupEndpoints.userId(records, request);
        for (JsonObject reservation : records.where("reservations", "videoId", videoId)) {
            if (reservation.get("userId").getAsLong() == userId) {
                return reservation;
            }
        }
        return null;
    }

    private static Reply saveProgram(Records records, ServerRequest request, String... fields) {
        JsonObject sent = request.jsonObject();
        JsonObject program = records.find("programs", "videoId", sent.get("videoId").getAsString());
        if (program == null) {
            return Reply.fail(404, "video not found");
        }
        for (String field : fields) {
            if (sent.has(field) && !sent.get(field).isJsonNull()) {
                program.add(field, sent.get(field));
            }
        }
        return Reply.ok(program);
    }

    /** The user's record of whether the lesson's target was reached, or null. */
    private static JsonObject target(Records records, long userId, long lessonId) {
        for (JsonObject target : records.where("lessonTargets", "lessonId", lessonId)) {
            if (target.get("userId").getAsLong() == userId) {
                return target;
            }
        }
        return null;
    }

    /** The subscription of the user of the request's token to the course, or null. */
    private static JsonObject subscription(Records records, ServerRequest request, JsonObject course) {
        long userId = GroupEndpoints.userId(records, request);
        for (JsonObject subscription : records.where("courseSubscriptions", "courseId", course.get("id").getAsString())) {
            if (subscription.get("userId").getAsLong() == userId) {
                return subscription;
            }
        }
        return null;
    }

    /** The user's (path "userId") subscriptions of that course type whose update is unread. */
    private static List<JsonObject> updated(Records records, ServerRequest request, String courseType) {
        List<JsonObject> updated = new ArrayList<>(records.where("courseSubscriptions", "userId", request.pathParam("userId")));
        updated.removeIf(subscription -> !subscription.get("courseType").getAsString().equals(courseType)
                || !subscription.get("hasUpdate").getAsBoolean());
        return updated;
    }

    private static Reply subscribe(Records records, ServerRequest request, JsonObject course, int courseType) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("userId", GroupEndpoints.userId(records, request));
        subscription.add("courseId", course.get("id"));
        subscription.addProperty("courseType", courseType);
        subscription.addProperty("subscribeTime", System.currentTimeMillis());
        subscription.addProperty("hasUpdate", false);
        records.add("courseSubscriptions", subscription);
        return envelope(0, "", result(true));
    }

    private static JsonObject course(Records records, ServerRequest request) {
        return records.find("courses", "id", Long.parseLong(request.pathParam("courseId")));
    }

    /** The course that holds the lesson of that id and the lesson, or null when no course holds it. */
    private static JsonObject[] lesson(Records records, long id) {
        for (JsonObject course : records.all("courses")) {
            for (JsonElement element : course.getAsJsonArray("lessons")) {
                if (element.getAsJsonObject().get("id").getAsLong() == id) {
                    return new JsonObject[]{course, element.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static Set<Long> finished(Records records, JsonObject course) {
        Set<Long> ids = new HashSet<>();
        for (JsonObject record : records.where("finishedLessons", "courseId", course.get("id").getAsLong())) {
            if (!record.has("studySchedule") || record.get("studySchedule").getAsLong() >= record.get("totalSchedule").getAsLong()) {
                ids.add(record.get("lessonId").getAsLong());
            }
        }
        return ids;
    }

    /** The seconds of the lesson that its last study record reached (0 for none), where its study resumes. */
    private static int studied(Records records, long lessonId) {
        int seconds = 0;
        for (JsonObject record : records.where("finishedLessons", "lessonId", lessonId)) {
            seconds = record.has("studySchedule") ? record.get("studySchedule").getAsInt() : seconds;
        }
        return seconds;
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsString() : "";
    }

    private static Reply envelope(int code, String message, JsonElement data) {
        return Reply.coded(code, message, data);
    }
}
