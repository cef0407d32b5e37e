package com.quavivik.ralnotor.discover.core.ancient.service;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.SchemeRouter2;
import kotlin.Triple;

/**
 * The discover module's links. Its own pages are app links on the "openDiscover" path (page and params, params
 * being the JSON map that the screens read with ParamsParser); a cell or category opens its scheme URL, or its
 * plain link when it has none, through the app's SchemeRouter2.
 */
public final class SchemeHelper {

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    /** Opens the scheme URL, or the plain URL when there is none. */
    public static boolean openScheme(String schemeUrl, String url, Context context) {
        return Companion.openScheme(TextUtils.isEmpty(schemeUrl) ? url : schemeUrl, context);
    }

    public static final class Companion {

        private Companion() {
        }

        /** The channel list filters, as the channel screen's "filter" parameter. */
        public enum CHANNEL_FILTER {
            HOT("hot"), NEW("new");

            private final String filter;

            CHANNEL_FILTER(String filter) {
                this.filter = filter;
            }

            public String getFilter() {
                return filter;
            }
        }

        public String getSchemeHost() {
            return SchemeRouter2.getSchemePrefix();
        }

        /** Host, path and query. */
        public String getSchemeFormat() {
            return "%s%s?%s";
        }

        public String getChannelPath() {
            return "openDiscover";
        }

        public String getCustomPath() {
            return "openDiscover";
        }

        /** A channel's content page: its name, id, content type and filter. */
        public String getChannelSchemeFormat() {
            return "page=" + getChannelContentModule()
                    + "&params={\"title\":\"%s\",\"channelId\":\"%s\",\"contentType\":\"%s\",\"filter\":\"%s\"}";
        }

        /** A custom floor's page: its name and id. */
        public String getCustomSchemeFormat() {
            return "page=" + getChannelContentModule() + "&params={\"title\":\"%s\",\"channelId\":\"%s\"}";
        }

        public String getDiscoverLiveTrailerPage() {
            return "live_trailer";
        }

        public String getDiscoverRanklistPage() {
            return "ranklist";
        }

        public String getChannelContentModule() {
            return "channel_content";
        }

        public String getRnParamsUserHomepage() {
            return "user_homepage";
        }

        public String getWeikeListPage() {
            return "weike_list";
        }

        /** The recommend channel's entries of its live, trailer and pay-group floors: id, content type and name. */
        public Triple<String, String, String> getLiveEntry() {
            return new Triple<>("1", "2", "直播");
        }

        public Triple<String, String, String> getAnnounceEntry() {
            return new Triple<>("1", "3", "预告");
        }

        public Triple<String, String, String> getPayGroupEntry() {
            return new Triple<>("1", "4", "付费群");
        }

        public boolean openScheme(String url, Context context) {
            if (TextUtils.isEmpty(url) || context == null) {
                return false;
            }
            return SchemeRouter2.getInstance().openLink(context, url);
        }

        /** A cell's link: its scheme URL, or its plain link URL when it has none; a content's is its first part's. */
        public boolean openScheme(Integer type, JSONObject data, Context context) {
            if (data == null) {
                return false;
            }
            String schemeUrl = data.optString("schemeUrl");
            String url = TextUtils.isEmpty(schemeUrl) ? data.optString("linkUrl") : schemeUrl;
            JSONArray parts = data.optJSONArray("subContentList");
            if (TextUtils.isEmpty(url) && parts != null && parts.optJSONObject(0) != null) {
                return openScheme(type, parts.optJSONObject(0), context);
            }
            return openScheme(url, context);
        }

        public boolean dispatchScheme(Integer type, JSONObject data, Context context) {
            return openScheme(type, data, context);
        }
    }
}
