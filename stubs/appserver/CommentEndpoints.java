// Part of the app's server stand-in (AppServer): the comment part's endpoints, the rating service that RatingApi2
// reads on "rating_base_url" (the zone host): a content's rating summary, one user's rating, the list of ratings,
// rating (once per user and content, later calls update it), the creator's reply, stick/unstick, complaints and
// the tags; and the comments of a content (CommentApi): their summary, a page of them, writing, editing and
// deleting one, each with its likes (the group space's, GroupEndpoints); and the replies of a comment (ReplyApi). Ratings are "ratings" records (objectId, businessType, ratingUserId, stars, ratingContent, tagIds,
// times, reply, stickSet); tags are "ratingTags" records (tagId, businessType, title); a video's tags and rating summary
// as the content player reads them (RatingApi, in the status envelope). Other replies are the envelope
// that BaseResponseData reads: "code" (0 for success), "message" and "data". The user is the one whose record
// holds the request's access_token. The editors' audio files (AudioUploadManager) come as the "file" part of a
// multipart form to the program host's /file/v1/audio; each is kept under "zoneAudios" and answered with its url
// (AUDIO_HOST/zone/audios/<id>), which answers its bytes.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CommentEndpoints implements Endpoints {

    private static final String RATING = "zone.api.example/rating/v1.1";
    private static final String VIDEO_RATING = "zone.api.example/content/v1.1/video";
    private static final String COMMENT = "zone.api.example/zone/v1";
    /** The program host ("ct_program_url"), where the editors' audio files go. */
    private static final String AUDIO_HOST = "file.api.example";
    /** The code the app reads as "the rating does not exist". */
    private static final int NO_RATING = -49156;

    @Override
    public void register(AppServer server) {
        final Records records = server.records();
        server.route("GET", RATING + "/object/load", request -> {
            long objectId = Long.parseLong(request.param("objectId"));
            int businessType = Integer.parseInt(request.param("businessType"));
            List<JsonObject> ratings = ratings(records, objectId, businessType);
            int starSum = 0;
            for (JsonObject rating : ratings) {
                starSum += rating.get("stars").getAsInt();
            }
            JsonObject info = new JsonObject();
            info.addProperty("objectId", objectId);
            JsonObject object = object(records, objectId, businessType);
            info.addProperty("createdUserId", object == null ? Integer.parseInt(request.param("createdUserId", "0"))
                    : object.get(businessType == 0 ? "createUserId" : "teacherId").getAsInt());
            info.addProperty("title", object == null ? request.param("title")
                    : object.get(businessType == 0 ? "videoName" : "title").getAsString());
            info.addProperty("sourceUrl", request.param("sourceUrl"));
            info.addProperty("ratingCount", ratings.size());
            info.addProperty("starSum", starSum);
            info.addProperty("starAvg", ratings.isEmpty() ? 0f : (float) starSum / ratings.size());
            JsonArray tags = new JsonArray();
            for (JsonObject tag : records.where("ratingTags", "businessType", businessType)) {
                int sum = 0;
                for (JsonObject rating : ratings) {
                    sum += rating.getAsJsonArray("tagIds").contains(tag.get("tagId")) ? 1 : 0;
                }
                if (sum > 0) {
                    tags.add(tag(tag, sum));
                }
            }
            info.add("tags", tags);
            return ok(info);
        });
        // a user's rating: empty for the signed-in user's own before he rates (the ratings section asks for it), and
        // "the rating does not exist" for another user's that isn't here (a rating's detail, opened by its link)
        server.route("GET", RATING + "/user/{userId}/rating-info/{objectId}", request -> {
            long ratingUserId = Long.parseLong(request.pathParam("userId"));
            JsonObject rating = userRating(records, Long.parseLong(request.pathParam("objectId")),
                    Integer.parseInt(request.param("businessType")), ratingUserId);
            return rating.size() == 0 && ratingUserId != userId(records, request) ? fail(NO_RATING, "no such rating")
                    : ok(rating);
        });
        server.route("GET", RATING + "/me/rating-info/{objectId}", request -> ok(userRating(records,
                Long.parseLong(request.pathParam("objectId")), Integer.parseInt(request.param("businessType")),
                userId(records, request))));
        server.route("GET", RATING + "/object/{objectId}/rating-list", request -> {
            List<JsonObject> ratings = ratings(records, Long.parseLong(request.pathParam("objectId")),
                    Integer.parseInt(request.param("businessType")));
            boolean stickFirst = Boolean.parseBoolean(request.param("stick"));
            boolean desc = Boolean.parseBoolean(request.param("desc"));
            ratings.sort((a, b) -> {
                if (stickFirst && stuck(a) != stuck(b)) {
                    return stuck(a) ? -1 : 1;
                }
                int byTime = a.get("updatedTime").getAsString().compareTo(b.get("updatedTime").getAsString());
                return desc ? -byTime : byTime;
            });
            int pageSize = Integer.parseInt(request.param("pageSize"));
            int from = (Integer.parseInt(request.param("pageNo")) - 1) * pageSize;
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(ratings.size(), from + pageSize); i++) {
                items.add(item(records, ratings.get(i)));
            }
            return ok(Reply.page(items, from + pageSize < ratings.size(), 0));
        });
        server.route("POST", RATING + "/object/{objectId}", request -> {
            long userId = userId(records, request);
            if (userId == 0) {
                return fail(-1, "not signed in");
            }
            JsonObject body = request.jsonObject();
            long objectId = Long.parseLong(request.pathParam("objectId"));
            int businessType = body.get("businessType").getAsInt();
            JsonObject rating = rating(records, objectId, businessType, userId);
            boolean created = rating == null;
            String now = now();
            if (created) {
                rating = new JsonObject();
                rating.addProperty("objectId", objectId);
                rating.addProperty("businessType", businessType);
                rating.addProperty("ratingUserId", userId);
                rating.addProperty("createdTime", now);
                rating.addProperty("stickSet", false);
                records.add("ratings", rating);
            }
            rating.addProperty("stars", Math.round(body.get("ratingStar").getAsFloat()));
            rating.add("ratingContent", body.get("ratingContent"));
            rating.add("tagIds", body.has("tagIds") ? body.get("tagIds") : new JsonArray());
            rating.addProperty("updatedTime", now);
            JsonObject result = new JsonObject();
            result.addProperty("newRating", created);
            result.addProperty("ratingUserId", userId);
            result.add("ratingStar", rating.get("stars"));
            result.add("ratingContent", rating.get("ratingContent"));
            result.add("createdTime", rating.get("createdTime"));
            result.add("updatedTime", rating.get("updatedTime"));
            result.add("tags", tags(records, rating));
            return ok(result);
        });
        server.route("POST", RATING + "/object/{objectId}/rating-reply", request -> {
            JsonObject rating = ratingOf(records, request);
            if (rating == null) {
                return fail(NO_RATING, "no such rating");
            }
            rating.add("replyContent", request.jsonObject().get("replyContent"));
            rating.addProperty("repliedUserId", userId(records, request));
            rating.addProperty("repliedTime", now());
            JsonObject result = new JsonObject();
            result.add("replyContent", rating.get("replyContent"));
            return ok(result);
        });
        server.route("POST", RATING + "/object/{objectId}/rating-stick", request -> stick(records, request, true));
        server.route("POST", RATING + "/object/{objectId}/rating-unstick", request -> stick(records, request, false));
        server.route("POST", RATING + "/object/{objectId}/rating-complain", request -> {
            if (ratingOf(records, request) == null) {
                return fail(NO_RATING, "no such rating");
            }
            JsonObject complaint = request.jsonObject().deepCopy();
            complaint.addProperty("objectId", Long.parseLong(request.pathParam("objectId")));
            complaint.addProperty("userId", userId(records, request));
            records.add("ratingComplaints", complaint);
            return done();
        });
        server.route("GET", RATING + "/tags", request -> {
            JsonArray tags = new JsonArray();
            for (JsonObject tag : records.where("ratingTags", "businessType", request.param("businessType"))) {
                tags.add(tag(tag, 0));
            }
            return ok(tags);
        });
        // A video's ratings as the content player reads them (RatingApi, content/v1.1/video on the zone host): the
        // tags a video's rating offers (RatingTagVo: the "ratingTags" of business type 0, a video's) and a video's
        // rating summary with the user's own rating and, when asked, those tags (RatingVo), in the status envelope.
        server.route("GET", VIDEO_RATING + "/rating_tags", request -> Reply.ok(videoTags(records)));
        server.route("GET", VIDEO_RATING + "/{videoId}/rating_info", request -> {
            List<JsonObject> ratings = ratings(records, Long.parseLong(request.pathParam("videoId")), 0);
            JsonObject mine = rating(records, Long.parseLong(request.pathParam("videoId")), 0, userId(records, request));
            int starSum = 0;
            for (JsonObject rating : ratings) {
                starSum += rating.get("stars").getAsInt();
            }
            JsonObject info = new JsonObject();
            info.addProperty("rated", mine != null);
            info.addProperty("ratingCount", ratings.size());
            info.addProperty("starSum", starSum);
            info.addProperty("starAvg", ratings.isEmpty() ? 0f : (float) starSum / ratings.size());
            if (Boolean.parseBoolean(request.param("isHadAllTags"))) {
                info.add("allTags", videoTags(records));
            }
            if (mine != null) {
                JsonObject own = new JsonObject();
                own.add("ratingUserId", mine.get("ratingUserId"));
                own.add("stars", mine.get("stars"));
                own.add("ratingContent", mine.get("ratingContent"));
                own.add("createTime", mine.get("createdTime"));
                own.add("updateTime", mine.get("updatedTime"));
                own.add("tags", tags(records, mine));
                own.addProperty("videoId", request.pathParam("videoId"));
                info.add("userRatingInfo", own);
            }
            return Reply.ok(info);
        });
        // The comments of a content (zoneComments records: id, objectId, createdUserId, content, createdTime), as
        // CommentApi reads them on the zone host.
        server.route("GET", COMMENT + "/object/{objectId}/comment-info", request -> {
            long objectId = Long.parseLong(request.pathParam("objectId"));
            JsonObject info = new JsonObject();
            info.addProperty("objectId", objectId);
            info.addProperty("createdUserId", Integer.parseInt(request.param("createdUserId", "0")));
            info.addProperty("title", request.param("title"));
            info.addProperty("commentCount", records.where("zoneComments", "objectId", objectId).size());
            return ok(info);
        });
        server.route("GET", COMMENT + "/object/{objectId}/comment-list", request -> {
            List<JsonObject> comments = records.where("zoneComments", "objectId", Long.parseLong(request.pathParam("objectId")));
            if (Boolean.parseBoolean(request.param("desc"))) {
                Collections.reverse(comments);
            }
            int offset = Integer.parseInt(request.param("offset", "0"));
            int limit = Integer.parseInt(request.param("limit", "20"));
            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(comments.size(), offset + limit); i++) {
                JsonObject item = comment(records, comments.get(i));
                // whether the user of the request's token likes it
                item.addProperty("viewUserLiked", likers(records, comments.get(i), "2").contains(String.valueOf(userId(records, request))) ? 1 : 0);
                items.add(item);
            }
            return ok(Reply.page(items, offset + limit < comments.size(), 0));
        });
        server.route("GET", COMMENT + "/object/{objectId}/comment-permission", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("success", userId(records, request) != 0);
            return ok(result);
        });
        server.route("POST", COMMENT + "/object/{objectId}/comment/add", request -> {
            long userId = userId(records, request);
            if (userId == 0) {
                return fail(-1, "not signed in");
            }
            long id = 60001;
            for (JsonObject comment : records.all("zoneComments")) {
                id = Math.max(id, comment.get("id").getAsLong() + 1);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            comment.addProperty("objectId", Long.parseLong(request.pathParam("objectId")));
            comment.addProperty("createdUserId", userId);
            comment.addProperty("content", request.param("content"));
            comment.addProperty("structContent", request.param("structureContent"));
            comment.addProperty("createdTime", now());
            records.add("zoneComments", comment);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            return ok(result);
        });
        server.route("GET", COMMENT + "/comment/{commentId}/info", request -> {
            JsonObject comment = records.find("zoneComments", "id", Long.parseLong(request.pathParam("commentId")));
            return comment == null ? fail(-1, "no such comment") : ok(comment(records, comment));
        });
        server.route("POST", COMMENT + "/comment/{commentId}/edit", request -> {
            JsonObject comment = records.find("zoneComments", "id", Long.parseLong(request.pathParam("commentId")));
            if (comment == null || comment.get("createdUserId").getAsLong() != userId(records, request)) {
                return fail(-1, "not the author");
            }
            comment.addProperty("content", request.param("content"));
            comment.addProperty("structContent", request.param("structureContent"));
            comment.addProperty("updatedTime", now());
            return ok(comment(records, comment));
        });
        server.route("POST", COMMENT + "/comment/{commentId}/delete", request -> {
            JsonObject comment = records.find("zoneComments", "id", Long.parseLong(request.pathParam("commentId")));
            if (comment == null || comment.get("createdUserId").getAsLong() != userId(records, request)) {
                return fail(-1, "not the author");
            }
            records.remove("zoneComments", "id", comment.get("id").getAsLong());
            return done();
        });
        // A work (comment) pinned on its homework or post by the thread's author, and unpinned: its topSet, 1 or 0.
        for (String action : new String[]{"add-top", "remove-top"}) {
            server.route("POST", COMMENT + "/comment/{commentId}/" + action, request -> {
                JsonObject comment = records.find("zoneComments", "id", Long.parseLong(request.pathParam("commentId")));
                JsonObject thread = comment == null ? null : records.find("zoneThreads", "id", comment.get("objectId").getAsLong());
                if (thread == null || thread.get("createdUserId").getAsLong() != userId(records, request)) {
                    return fail(-1, "not the author of the thread");
                }
                comment.addProperty("topSet", action.equals("add-top") ? 1 : 0);
                return done();
            });
        }
        // The replies of a comment (zoneReplies records: id, commentId, objectId, parentId, content, structContent,
        // createdUserId, createdTime), as ReplyApi reads them.
        server.route("GET", COMMENT + "/comment/{commentId}/reply-list", request -> {
            List<JsonObject> replies = records.where("zoneReplies", "commentId", Long.parseLong(request.pathParam("commentId")));
            if (Boolean.parseBoolean(request.param("desc"))) {
                Collections.reverse(replies);
            }
            JsonArray items = new JsonArray();
            for (JsonObject reply : replies) {
                items.add(reply(records, reply));
            }
            return ok(Reply.page(items, false, 0));
        });
        server.route("POST", COMMENT + "/comment/{commentId}/reply-permission", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("success", userId(records, request) != 0
                    && records.find("zoneComments", "id", Long.parseLong(request.pathParam("commentId"))) != null);
            return ok(result);
        });
        server.route("POST", AUDIO_HOST + "/file/v1/audio", request -> {
            byte[] data = AccountPassEndpoints.formPart(request, "filename=");
            if (data == null) {
                return fail(-1, "no file");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("data", Base64.getEncoder().encodeToString(data));
            records.add("zoneAudios", kept);
            JsonObject result = new JsonObject();
            result.addProperty("url", "https://" + AUDIO_HOST + "/zone/audios/" + kept.get("id").getAsString());
            return ok(result);
        });
        server.route("GET", AUDIO_HOST + "/zone/audios/{id}", request -> {
            JsonObject kept = records.find("zoneAudios", "id", request.pathParam("id"));
            return kept == null ? Reply.error(404, "no such audio")
                    : Reply.bytes("audio/mp4", Base64.getDecoder().decode(kept.get("data").getAsString()));
        });
        server.route("POST", COMMENT + "/comment/{commentId}/reply/add", request -> {
            long userId = userId(records, request);
            if (userId == 0) {
                return fail(-1, "not signed in");
            }
            long id = 70001;
            for (JsonObject reply : records.all("zoneReplies")) {
                id = Math.max(id, reply.get("id").getAsLong() + 1);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", id);
            reply.addProperty("commentId", Long.parseLong(request.pathParam("commentId")));
            reply.addProperty("objectId", Long.parseLong(request.param("objectId")));
            reply.addProperty("parentId", Long.parseLong(request.param("parentId", "0")));
            reply.addProperty("content", request.param("content"));
            reply.addProperty("structContent", request.param("structureContent"));
            reply.addProperty("createdUserId", userId);
            reply.addProperty("createdTime", now());
            records.add("zoneReplies", reply);
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            return ok(result);
        });
        server.route("POST", COMMENT + "/reply/{replyId}/delete", request -> {
            JsonObject reply = records.find("zoneReplies", "id", Long.parseLong(request.pathParam("replyId")));
            if (reply == null || reply.get("createdUserId").getAsLong() != userId(records, request)) {
                return fail(-1, "not the author");
            }
            records.remove("zoneReplies", "id", reply.get("id").getAsLong());
            return done();
        });
    }

    /** The creator that a rated object has here (a video's or a course's), else the one the caller names. */
    /** The rated object's record: a programme's video (business type 0) or a course (3). */
    private static JsonObject object(Records records, long objectId, int businessType) {
        return businessType == 0 ? records.find("programs", "videoId", objectId)
                : businessType == 3 ? records.find("courses", "id", objectId) : null;
    }

    private static List<JsonObject> ratings(Records records, long objectId, int businessType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rating : records.where("ratings", "objectId", objectId)) {
            if (rating.get("businessType").getAsInt() == businessType) {
                found.add(rating);
            }
        }
        return found;
    }

    private static JsonObject rating(Records records, long objectId, int businessType, long userId) {
        for (JsonObject rating : ratings(records, objectId, businessType)) {
            if (rating.get("ratingUserId").getAsLong() == userId) {
                return rating;
            }
        }
        return null;
    }

    /** The rating that a request's body names by its user (ratingUserId), on the path's content. */
    private static JsonObject ratingOf(Records records, ServerRequest request) {
        JsonObject body = request.jsonObject();
        return rating(records, Long.parseLong(request.pathParam("objectId")), body.get("businessType").getAsInt(),
                body.get("ratingUserId").getAsLong());
    }

    private static Reply stick(Records records, ServerRequest request, boolean stick) {
        JsonObject rating = ratingOf(records, request);
        if (rating == null) {
            return fail(NO_RATING, "no such rating");
        }
        rating.addProperty("stickSet", stick);
        return done();
    }

    private static boolean stuck(JsonObject rating) {
        return rating.get("stickSet").getAsBoolean();
    }

    /** A user's rating as CCUserRatingInfoVo reads it; an empty object when there is none. */
    private static JsonObject userRating(Records records, long objectId, int businessType, long userId) {
        JsonObject rating = rating(records, objectId, businessType, userId);
        if (rating == null) {
            return new JsonObject();
        }
        JsonObject info = item(records, rating);
        info.add("tags", tags(records, rating));
        return info;
    }

    private static JsonObject item(Records records, JsonObject rating) {
        JsonObject item = new JsonObject();
        item.add("objectId", rating.get("objectId"));
        item.add("ratingUserId", rating.get("ratingUserId"));
        item.add("ratingUser", user(records, rating.get("ratingUserId").getAsLong()));
        item.add("stars", rating.get("stars"));
        item.add("ratingContent", rating.get("ratingContent"));
        item.add("createdTime", rating.get("createdTime"));
        item.add("updatedTime", rating.get("updatedTime"));
        item.add("replyContent", rating.get("replyContent"));
        item.add("repliedUserId", rating.get("repliedUserId"));
        item.add("repliedTime", rating.get("repliedTime"));
        item.add("stickSet", rating.get("stickSet"));
        return item;
    }

    /** A comment as CommentReplyItemVO and CommentEditVO read it: its author, its text and its brief (also as simpleContent). */
    static JsonObject comment(Records records, JsonObject comment) {
        JsonObject vo = new JsonObject();
        vo.add("id", comment.get("id"));
        vo.add("objectId", comment.get("objectId"));
        vo.add("createdUserId", comment.get("createdUserId"));
        vo.add("createdUser", user(records, comment.get("createdUserId").getAsLong()));
        vo.add("content", comment.get("content"));
        vo.add("createdTime", comment.get("createdTime"));
        vo.addProperty("topSet", comment.has("topSet") ? comment.get("topSet").getAsInt() : 0);
        // its floor: its place among the content's comments, from 1
        vo.addProperty("sequence", records.where("zoneComments", "objectId", comment.get("objectId").getAsString()).indexOf(comment) + 1);
        // a test paper's work carries its score
        vo.add("extend", comment.get("extend"));
        // its edit time, once it has been edited
        vo.add("updateReplyTime", comment.get("updatedTime"));
        vo.addProperty("likeCount", likers(records, comment, "2").size());
        JsonArray replies = new JsonArray();
        for (JsonObject reply : records.where("zoneReplies", "commentId", comment.get("id").getAsString())) {
            replies.add(reply(records, reply));
        }
        vo.addProperty("replyCount", replies.size());
        vo.add("replies", replies);
        JsonObject brief = brief(comment);
        vo.add("briefTopicVO", brief);
        // the brief again as JSON text, as the list parses an edited comment's simpleContent (CommentReplyAdapter)
        vo.addProperty("simpleContent", brief.toString());
        return vo;
    }

    /**
     * The users who like a comment (type 2) or a thread (type 1): the group space's likes (GroupEndpoints' "zoneLikes",
     * user:object:thread:type) of it as the type.
     */
    static List<String> likers(Records records, JsonObject liked, String type) {
        List<String> users = new ArrayList<>();
        for (JsonObject like : records.all("zoneLikes")) {
            String[] key = like.get("key").getAsString().split(":");
            if (key[1].equals(liked.get("id").getAsString()) && key[3].equals(type)) {
                users.add(key[0]);
            }
        }
        return users;
    }

    /** A comment's brief (BriefVO): the one written with it (structContent), else its text alone. */
    static JsonObject brief(JsonObject comment) {
        if (comment.has("structContent") && comment.get("structContent").isJsonPrimitive()) {
            return com.google.gson.JsonParser.parseString(comment.get("structContent").getAsString()).getAsJsonObject();
        }
        return textBrief(comment);
    }

    /** A brief (BriefVO) of what was written's text alone, with no pictures or sounds. */
    static JsonObject textBrief(JsonObject written) {
        JsonObject brief = new JsonObject();
        brief.add("text", written.get("content"));
        brief.add("images", new JsonArray());
        brief.add("audios", new JsonArray());
        return brief;
    }

    /** A reply as ReplyItemVO reads it. */
    private static JsonObject reply(Records records, JsonObject reply) {
        JsonObject vo = reply.deepCopy();
        vo.addProperty("simpleContent", reply.get("content").getAsString());
        vo.add("createdUser", user(records, reply.get("createdUserId").getAsLong()));
        vo.add("updateReplyTime", reply.get("createdTime"));
        return vo;
    }

    private static JsonElement user(Records records, long userId) {
        JsonObject user = records.find("users", "user_id", userId);
        if (user == null) {
            return null;
        }
        JsonObject vo = new JsonObject();
        vo.addProperty("userId", userId);
        vo.add("userName", user.get("user_name"));
        vo.add("nickName", user.get("nick_name"));
        vo.add("avatar", user.get("avatar"));
        return vo;
    }

    private static JsonArray tags(Records records, JsonObject rating) {
        JsonArray tags = new JsonArray();
        for (JsonObject tag : records.where("ratingTags", "businessType", rating.get("businessType"))) {
            if (rating.getAsJsonArray("tagIds").contains(tag.get("tagId"))) {
                tags.add(tag(tag, 1));
            }
        }
        return tags;
    }

    private static JsonArray videoTags(Records records) {
        JsonArray tags = new JsonArray();
        for (JsonObject tag : records.where("ratingTags", "businessType", 0)) {
            tags.add(tag(tag, 0));
        }
        return tags;
    }

    private static JsonObject tag(JsonObject tag, int sum) {
        JsonObject vo = new JsonObject();
        vo.add("tagId", tag.get("tagId"));
        vo.add("title", tag.get("title"));
        vo.addProperty("sum", sum);
        return vo;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    private static long userId(Records records, ServerRequest request) {
        String token = request.header("access_token");
        JsonObject issued = token == null ? null : records.find("tokens", "access_token", token);
        JsonObject user = token == null ? null : records.find("users", "access_token", token);
        return issued != null ? issued.get("user_id").getAsLong() : user == null ? 0 : user.get("user_id").getAsLong();
    }

    private static Reply done() {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return ok(result);
    }

    private static Reply ok(JsonElement data) {
        return Reply.coded(0, "", data);
    }

    private static Reply fail(int code, String message) {
        return Reply.coded(code, message, null);
    }
}
