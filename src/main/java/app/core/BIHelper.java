/*
 * Builds analytics payloads for emoticon-panel events and passes each one to a caller-supplied
 * BICallback as an event key plus a string map. The key strings live in private static fields and
 * are read through the Companion's getters. The outer static methods forward to the Companion,
 * where each report method checks its inputs, fills a fresh HashMap and calls onBICallback once.
 * The bar-click and sticker-choose reports share getPageSetType, which turns a page set's uuid
 * into a type label. Nothing is kept between calls, so the reports can be made in any order.
 */
package app.core;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
public final class BIHelper {
    /**
     * Map keys and event keys sent to BICallback. Receivers see these exact strings, so changing
     * one changes what the receiving side gets.
     */
    @NotNull
    private static String EVENT_DATA_KEY_TYPE = "type";
    @NotNull
    private static String EVENT_DATA_KEY_PAGESET_CHANGE_TYPE = "pageset_change_type";
    @NotNull
    private static String EVENT_DATA_KEY_page = "page";
    @NotNull
    private static String EVENT_DATA_KEY_groupid = "groupid";
    @NotNull
    private static String EVENT_DATA_KEY_signification = "signification";
    @NotNull
    private static String EVENT_DATA_KEY_action = "action";
    @NotNull
    private static String EVENT_KEY_EMOTICON_TYPE = "emoticon_type";
    @NotNull
    private static String EVENT_KEY_COLLECT_EMOTICON_MANAGE = "collect_emoticon_manage";
    @NotNull
    private static String EVENT_KEY_EMOTICON_CHOOSE = "emoticon_choose";

    /**
     * All getters and reports run through this single Companion instance. The null argument only
     * selects the synthetic constructor.
     */
    public static final Companion Companion = new Companion(null);

    // the Companion's reports as statics, for Kotlin callers (which can't reach the Companion field past its class)
    public static void reportBIDataForBarClick(@Nullable BICallback biCallback, @Nullable PageSetEntity<? extends ViewFactory<?>> pageSetEntity, boolean fromClick) {
        Companion.reportBIDataForBarClick(biCallback, pageSetEntity, fromClick);
    }

    public static void reportBIDataForFavoritePanelSettingClick(@Nullable BICallback biCallback) {
        Companion.reportBIDataForFavoritePanelSettingClick(biCallback);
    }

    public static void reportBIDataForStickerChoose(@Nullable BICallback biCallback, @Nullable Emoticon emoticon, @Nullable PageSetEntity<? extends ViewFactory<?>> pageSetEntity, int pagePosition, boolean fromLongPreview) {
        Companion.reportBIDataForStickerChoose(biCallback, emoticon, pageSetEntity, pagePosition, fromLongPreview);
    }
    public static final class Companion {
        private Companion() {
        }

        /**
         * Synthetic constructor with an unused marker, so the outer class can build the otherwise
         * private Companion.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        @NotNull
        public final String getEVENT_DATA_KEY_TYPE() {
            return BIHelper.EVENT_DATA_KEY_TYPE;
        }

        @NotNull
        public final String getEVENT_DATA_KEY_PAGESET_CHANGE_TYPE() {
            return BIHelper.EVENT_DATA_KEY_PAGESET_CHANGE_TYPE;
        }

        @NotNull
        public final String getEVENT_DATA_KEY_page() {
            return BIHelper.EVENT_DATA_KEY_page;
        }

        @NotNull
        public final String getEVENT_DATA_KEY_signification() {
            return BIHelper.EVENT_DATA_KEY_signification;
        }

        @NotNull
        public final String getEVENT_DATA_KEY_action() {
            return BIHelper.EVENT_DATA_KEY_action;
        }

        @NotNull
        public final String getEVENT_KEY_EMOTICON_TYPE() {
            return BIHelper.EVENT_KEY_EMOTICON_TYPE;
        }

        @NotNull
        public final String getEVENT_DATA_KEY_groupid() {
            return BIHelper.EVENT_DATA_KEY_groupid;
        }

        @NotNull
        public final String getEVENT_KEY_COLLECT_EMOTICON_MANAGE() {
            return BIHelper.EVENT_KEY_COLLECT_EMOTICON_MANAGE;
        }

        @NotNull
        public final String getEVENT_KEY_EMOTICON_CHOOSE() {
            return BIHelper.EVENT_KEY_EMOTICON_CHOOSE;
        }

        /**
         * Reports a page-set switch in the bar as the event emoticon_type, with the set's type
         * label and whether the switch came from a click or a scroll. Example: fromClick false on
         * an unmatched uuid sends {type=unknown, pageset_change_type=scroll}.
         */
        public final void reportBIDataForBarClick(@Nullable BICallback biCallback, @Nullable PageSetEntity<? extends ViewFactory<?>> pageSetEntity, boolean fromClick) {
            // A missing callback or page set drops the event without calling anything.
            if (biCallback == null || pageSetEntity == null) {
                return;
            }
            HashMap<String, String> data = new HashMap<>();
            data.put(getEVENT_DATA_KEY_TYPE(), getPageSetType(pageSetEntity));
            data.put(getEVENT_DATA_KEY_PAGESET_CHANGE_TYPE(), fromClick ? "click" : "scroll");
            biCallback.onBICallback(getEVENT_KEY_EMOTICON_TYPE(), data);
        }

        public final void reportBIDataForFavoritePanelSettingClick(@Nullable BICallback biCallback) {
            if (biCallback == null) {
                return;
            }
            // The interface allows null data, but this path passes an empty map.
            biCallback.onBICallback(getEVENT_KEY_COLLECT_EMOTICON_MANAGE(), new HashMap<String, String>());
        }

        /**
         * Reports a sticker pick with the page index, set type, tap or long-tap, the emoticon's
         * hint and a fixed groupid. Example: position 2, long preview and a null hint on an
         * unmatched set send {page=2, type=unknown, action=longtap, signification=, groupid=0}.
         */
        public final void reportBIDataForStickerChoose(@Nullable BICallback biCallback, @Nullable Emoticon emoticon, @Nullable PageSetEntity<? extends ViewFactory<?>> pageSetEntity, int pagePosition, boolean fromLongPreview) {
            // If the callback, the page set or the emoticon is null, no report is made.
            if (biCallback == null || pageSetEntity == null || emoticon == null) {
                return;
            }
            HashMap<String, String> data = new HashMap<>();
            data.put(getEVENT_DATA_KEY_page(), String.valueOf(pagePosition));
            data.put(getEVENT_DATA_KEY_TYPE(), getPageSetType(pageSetEntity));
            data.put(getEVENT_DATA_KEY_action(), fromLongPreview ? "longtap" : "tap");
            String significationKey = getEVENT_DATA_KEY_signification();
            String hint = emoticon.getHint();
            // A null hint is sent as an empty string, so each key of this event gets a non-null
            // value.
            data.put(significationKey, hint == null ? "" : hint);
            data.put(getEVENT_DATA_KEY_groupid(), "0");
            biCallback.onBICallback(getEVENT_KEY_EMOTICON_CHOOSE(), data);
        }

        /**
         * Checks the uuid against the known ids in order and returns the first match.
         * Intrinsics.areEqual compares with equals and accepts null, so a null uuid falls through
         * every check to unknown.
         */
        private final String getPageSetType(PageSetEntity<? extends ViewFactory<?>> pageSetEntity) {
            String id = pageSetEntity.getUuid();
            if (Intrinsics.areEqual(id, EmoticonConstants.getEmoticonConfig())) {
                return "recent";
            }
            if (Intrinsics.areEqual(id, EmoticonConstants.getAssetsFolder())) {
                return "collect";
            }
            if (Intrinsics.areEqual(id, EmoticonConstants.getTcpStatusCodeFavoriteFail())) {
                return "hj_mojis";
            }
            if (Intrinsics.areEqual(id, "004")) {
                return "emoji";
            }
            if (Intrinsics.areEqual(id, "005")) {
                return "cc";
            }
            if (Intrinsics.areEqual(id, "006")) {
                return "hh";
            }
            return Intrinsics.areEqual(id, "007") ? "zz" : "unknown";
        }
    }
}
