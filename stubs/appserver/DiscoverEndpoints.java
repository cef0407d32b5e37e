// Part of the app's server stand-in (AppServer): the discover part's endpoints on the web host, the discover home's
// channels, the recommend channel's sections and programs, a channel's icons, floors and content list, the category page, the rank lists and the official content lists
// (live, trailers), read from the seeded "discoverChannels", "discoverRecommendCards", "discoverRecommendPrograms", "discoverIcons", "discoverFloors", "discoverCategories", "discoverContents"
// and "discoverPrograms" records. Replies are the
// envelope that the discover reply classes (BaseResponseData) read: "code" (0 for success), "message" and "data".
// The search screens' hot words (HotWordVo: "status", "data" with "hotWords"), the "searchHotWords" records, and the
// terms offered for a typed keyword (AutoCompleteData: "suggestTerms"), those hot words and discover titles that hold it.
// The content gift dialog's gifts: a theme of "contentGiftThemes" (one that is "over" answers -3150106) with its
// "contentGiftItems"; a gift claimed ("receiveResult" 1, -1 when none is left) or a reminder set is kept for the user
// of the request's access_token ("giftClaims", "giftReminds"), which the gift list then reads back.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class DiscoverEndpoints implements Endpoints {

    private static final String DISCOVER = "web.api.example/content/v1.1/discover";
    private static final String GIFT = "web.api.example/content/v1/gift";
    private static final int GIFT_THEME_OVER = -3150106;

    /** A term offered for a typed keyword: one that holds it, once. */
    private static void addTermHolding(JsonArray terms, String term, String keyword) {
        if (term.toLowerCase().contains(keyword) && !terms.contains(new JsonPrimitive(term))) {
            terms.add(term);
        }
    }

    @Override
    public void register(AppServer server) {
        Records records = server.records();
        registerGifts(server, records);
        server.route("GET", "web.api.example/search/v1.1/hot_word", request -> {
            JsonObject data = new JsonObject();
            data.add("hotWords", Records.array(records.all("searchHotWords")));
            return Reply.ok(data);
        });
        server.route("GET", "web.api.example/search/v1.1/auto-complete", request -> {
            String keyword = request.param("keyword", "").toLowerCase();
            JsonArray terms = new JsonArray();
            for (JsonObject word : records.all("searchHotWords")) {
                addTermHolding(terms, word.get("hotWord").getAsString(), keyword);
            }
            for (String kind : new String[]{"discoverContents", "discoverRecommendPrograms", "discoverPrograms"}) {
                for (JsonObject content : records.all(kind)) {
                    addTermHolding(terms, content.get("title").getAsString(), keyword);
                }
            }
            JsonObject data = new JsonObject();
            data.add("suggestTerms", terms);
            return Reply.ok(data);
        });
        // The channels of the discover home's top bar.
        server.route("GET", DISCOVER + "/channel_topnav", request -> {
            JsonObject data = new JsonObject();
            data.add("topNavList", Records.array(records.all("discoverChannels")));
            return ok(data);
        });
        // The recommend channel: its sections (cards as the page lays them out), then its programs a page at a time in
        // one card, with whether more follow; each program's counts are its series'.
        server.route("GET", DISCOVER + "/recommend/banner_list", request -> {
            JsonObject data = new JsonObject();
            data.add("items", Records.array(records.all("discoverRecommendCards")));
            return ok(data);
        });
        server.route("GET", DISCOVER + "/recommend/content_list", request -> {
            List<JsonObject> programs = records.all("discoverRecommendPrograms");
            int limit = Integer.parseInt(request.param("limit", "10"));
            int from = Math.min(programs.size(), (Integer.parseInt(request.param("pageNo", "1")) - 1) * limit);
            int to = Math.min(programs.size(), from + limit);
            JsonObject card = new JsonObject();
            card.addProperty("type", "container-oneColumn");
            JsonArray shown = new JsonArray();
            for (JsonObject program : programs.subList(from, to)) {
                shown.add(counted(records, program));
            }
            card.add("items", shown);
            JsonArray items = new JsonArray();
            items.add(card);
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.addProperty("morePage", to < programs.size());
            return ok(data);
        });
        // A channel's floors: with no floorId its name, its icons, the index of all its floors and the first one (lastFloorId
        // tells the app where the index goes on), else the floors named ("10|20"). Each floor holds its programs.
        server.route("GET", DISCOVER + "/{channelId}/floor", request -> {
            List<JsonObject> floors = records.where("discoverFloors", "channelId", request.pathParam("channelId"));
            String floorIds = request.param("floorId", "");
            JsonObject data = new JsonObject();
            JsonArray floorList = new JsonArray();
            if (floorIds.isEmpty()) {
                JsonObject channel = records.find("discoverChannels", "channelId", request.pathParam("channelId"));
                if (channel != null) {
                    data.add("channelBasicInfo", channel);
                }
                JsonArray index = new JsonArray();
                for (JsonObject floor : floors) {
                    JsonObject entry = new JsonObject();
                    entry.add("id", floor.get("id"));
                    entry.add("name", floor.get("name"));
                    index.add(entry);
                }
                data.add("floorIndexList", index);
                data.add("iconBannerList", Records.array(records.where("discoverIcons", "channelId", request.pathParam("channelId"))));
                if (!floors.isEmpty()) {
                    floorList.add(floor(records, floors.get(0)));
                    data.add("lastFloorId", floors.get(0).get("id"));
                }
            } else {
                List<String> wanted = Arrays.asList(floorIds.split("\\|"));
                for (JsonObject floor : floors) {
                    if (wanted.contains(floor.get("id").getAsString())) {
                        floorList.add(floor(records, floor));
                    }
                }
            }
            data.add("floorList", floorList);
            return ok(data);
        });
        // A channel's content list, a page of ten at a time from the timeline (the count already sent, "0" at first).
        server.route("GET", DISCOVER + "/{channelId}/contentlist", request -> {
            List<JsonObject> programs = records.all("discoverPrograms");
            String timeline = request.param("timeline", "0");
            int from = timeline.isEmpty() || "null".equals(timeline) ? 0 : Integer.parseInt(timeline);
            int to = Math.min(programs.size(), from + Integer.parseInt(request.param("limit", "10")));
            JsonObject data = new JsonObject();
            data.add("items", Records.array(programs.subList(Math.min(from, to), to)));
            data.addProperty("morePage", to < programs.size());
            data.addProperty("timeline", String.valueOf(to));
            return ok(data);
        });
        // The category page: groups of categories, each with its sub-categories.
        server.route("GET", DISCOVER + "/category_list", request -> {
            JsonObject data = new JsonObject();
            data.add("categories", Records.array(records.all("discoverCategories")));
            return ok(data);
        });
        // A rank list, a page at a time: type "0" ranks the free contents by plays, any other type the paid ones by
        // purchases.
        server.route("GET", DISCOVER + "/rank_list", request -> {
            boolean free = "0".equals(request.param("type", "0"));
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject content : records.all("discoverContents")) {
                if ((content.getAsJsonObject("extend").get("price").getAsDouble() == 0) == free) {
                    ranked.add(content);
                }
            }
            String key = free ? "playCount" : "buyCount";
            ranked.sort(Comparator.comparingLong((JsonObject c) -> c.getAsJsonObject("extend").get(key).getAsLong()).reversed());
            return page(ranked, Integer.parseInt(request.param("pageNo", "1")), Integer.parseInt(request.param("limit", "20")));
        });
        // An official content list of a channel, a page at a time: type "2" the programs on air, "3" the coming
        // ones (trailers), from the seeded "discoverPrograms" by the live status of their first part; the first page
        // with the channel's icons.
        server.route("GET", DISCOVER + "/{channelId}/office_contentlist", request -> {
            int liveStatus = "2".equals(request.param("type", "")) ? 10 : 0;
            List<JsonObject> programs = new ArrayList<>();
            for (JsonObject program : records.all("discoverPrograms")) {
                if (program.getAsJsonArray("subContentList").get(0).getAsJsonObject().get("liveStatus").getAsInt() == liveStatus) {
                    programs.add(program);
                }
            }
            int pageNo = Integer.parseInt(request.param("pageNo", "1"));
            JsonObject data = pageData(programs, pageNo, Integer.parseInt(request.param("limit", "10")));
            if (pageNo == 1) {
                data.add("iconBannerList", Records.array(records.where("discoverIcons", "channelId", request.pathParam("channelId"))));
            }
            return ok(data);
        });
    }

    /** A programme of the recommend channel with the counts that its page reads (get_series_info): its subscribers and its group's videos. */
    private static JsonObject counted(Records records, JsonObject program) {
        JsonObject series = records.find("series", "seriesId", program.get("contentId").getAsString());
        JsonObject extend = new JsonObject();
        CourseEndpoints.counts(records, series, extend);
        JsonObject shown = program.deepCopy();
        shown.add("extend", extend);
        return shown;
    }

    /** A floor as the app reads it: its programs in place of their ids. */
    private static JsonObject floor(Records records, JsonObject floor) {
        JsonObject reply = floor.deepCopy();
        JsonArray contents = new JsonArray();
        for (JsonElement id : floor.getAsJsonArray("programIds")) {
            contents.add(records.find("discoverPrograms", "contentId", id.getAsString()));
        }
        reply.remove("programIds");
        reply.add("contentList", contents);
        return reply;
    }

    /** One page (numbered from 1) of the items, with whether more follow. */
    static Reply page(List<JsonObject> all, int pageNo, int limit) {
        return ok(pageData(all, pageNo, limit));
    }

    private static JsonObject pageData(List<JsonObject> all, int pageNo, int limit) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * limit);
        for (int i = from; i < Math.min(all.size(), from + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.addProperty("morePage", from + limit < all.size());
        return data;
    }

    private static void registerGifts(AppServer server, Records records) {
        server.route("GET", GIFT + "/load", request -> {
            JsonObject theme = records.find("contentGiftThemes", "themeUniqueId", request.param("themeUniqueId", ""));
            if (theme == null || theme.get("over").getAsBoolean()) {
                return fail(GIFT_THEME_OVER, "the gift theme is over");
            }
            String user = request.header("access_token");
            JsonArray items = new JsonArray();
            for (JsonObject item : records.where("contentGiftItems", "themeUniqueId", theme.get("themeUniqueId").getAsString())) {
                JsonObject shown = item.deepCopy();
                shown.addProperty("received", user != null && !user.isEmpty() && isKept(records, "giftClaims", user, item));
                shown.addProperty("hasRemind", user != null && !user.isEmpty() && isKept(records, "giftReminds", user, item));
                items.add(shown);
            }
            JsonObject data = new JsonObject();
            data.add("theme", theme);
            data.add("itemList", items);
            return ok(data);
        });
        server.route("POST", GIFT + "/receive", request -> forUsersGift(records, request, (user, item) -> {
            JsonObject data = new JsonObject();
            if (item.get("remainQuantity").getAsInt() <= 0) {
                data.addProperty("receiveResult", -1);
            } else {
                if (!isKept(records, "giftClaims", user, item)) {
                    item.addProperty("remainQuantity", item.get("remainQuantity").getAsInt() - 1);
                    records.add("giftClaims", keep(user, item));
                }
                data.addProperty("receiveResult", 1);
            }
            return ok(data);
        }));
        server.route("POST", GIFT + "/remind", request -> forUsersGift(records, request, (user, item) -> {
            if (!isKept(records, "giftReminds", user, item)) {
                records.add("giftReminds", keep(user, item));
            }
            JsonObject data = new JsonObject();
            data.addProperty("success", true);
            return ok(data);
        }));
    }

    private interface GiftAction {
        Reply on(String user, JsonObject item);
    }

    /** A claim or reminder of the request's user (its access_token) on the gift that the body names. */
    private static Reply forUsersGift(Records records, ServerRequest request, GiftAction action) {
        String user = request.header("access_token");
        if (user == null || user.isEmpty()) {
            return fail(401, "login first");
        }
        return action.on(user, records.find("contentGiftItems", "itemId", request.jsonObject().get("itemId").getAsLong()));
    }

    private static boolean isKept(Records records, String kind, String user, JsonObject item) {
        for (JsonObject kept : records.where(kind, "user", user)) {
            if (kept.get("itemId").getAsLong() == item.get("itemId").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject keep(String user, JsonObject item) {
        JsonObject kept = new JsonObject();
        kept.addProperty("user", user);
        kept.add("itemId", item.get("itemId"));
        return kept;
    }

    private static Reply fail(int code, String message) {
        return Reply.coded(code, message, null);
    }

    static Reply ok(JsonElement data) {
        return Reply.coded(0, "", data);
    }
}
