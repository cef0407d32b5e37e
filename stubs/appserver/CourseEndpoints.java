// Part of the app's server stand-in (AppServer): the course part's endpoints: the content service of CourseApi
// (the "ct_web_url_v6" host), which answers a course's detail, its catalogue (units and their lessons' ids), its
// lessons' details and the lesson to study next, from the "courses" records (seed.json), and keeps what a user
// finished under "finishedLessons". Its replies are the envelope that BaseResponseData reads: code, message, data.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

public class CourseEndpoints implements Endpoints {

    /** The content service's host (ConfigKeys.API_URL) and its path prefix. */
    private static final String COURSE = "web.api.example/content/v1.1/course/{courseId}";

    @Override
    public void register(AppServer server) {
        Records records = server.records();

        // CourseDetailVo: the course's names, cover, counts and status; the user's status is 1 (entered) for a free
        // course.
        server.route("GET", COURSE + "/course_detail", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
            }
            JsonArray lessons = course.getAsJsonArray("lessons");
            JsonObject detail = new JsonObject();
            detail.addProperty("courseId", course.get("id").getAsLong());
            detail.addProperty("courseName", course.get("title").getAsString());
            detail.addProperty("coverUrl", text(course, "coverUrl"));
            detail.addProperty("createUserId", course.get("teacherId").getAsInt());
            detail.addProperty("coursePrice", course.get("price").getAsDouble());
            detail.addProperty("charge", course.get("price").getAsDouble() > 0);
            detail.addProperty("courseStatus", 10);
            detail.addProperty("userCourseStatus", course.get("price").getAsDouble() > 0 ? 0 : 1);
            detail.addProperty("lessonCount", lessons.size());
            detail.addProperty("finishLessonCount", finished(records, course).size());
            return envelope(0, "", detail);
        });

        // LessonUnitListVo: the course's lessons as one unit (unit 1).
        server.route("GET", COURSE + "/course_structs", request -> {
            JsonObject course = course(records, request);
            if (course == null) {
                return envelope(404, "course not found", null);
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
                    info.addProperty("studySchedule", finished.contains(id) ? lesson.get("duration").getAsInt() : 0);
                    items.add(info);
                }
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            return envelope(0, "", page);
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

    private static JsonObject course(Records records, ServerRequest request) {
        return records.find("courses", "id", Long.parseLong(request.pathParam("courseId")));
    }

    private static Set<Long> finished(Records records, JsonObject course) {
        Set<Long> ids = new HashSet<>();
        for (JsonObject record : records.where("finishedLessons", "courseId", course.get("id").getAsLong())) {
            ids.add(record.get("lessonId").getAsLong());
        }
        return ids;
    }

    private static String text(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsString() : "";
    }

    private static Reply envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return Reply.json(envelope);
    }
}
