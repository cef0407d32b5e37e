/*
 * Builds one analytics event from a context, an event key and a map of string extras, and hands it
 * to StatisticsManager.onEvent when commit is called. Callers construct it with an optional first
 * extra pair, may chain addExtData, then commit. Fixed key strings are held in static fields set
 * by a static initializer and exposed through static getters, which the Companion singleton
 * mirrors. Kotlin Intrinsics checks throw when a @NotNull parameter is null or a required value is
 * missing.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeepLinkBIWrapper
{
    /**
     * These fields have no setters and are assigned only in the static block below, so they behave
     * as constants.
     */
    @NotNull
    private static String matchResultKey;
    @NotNull
    private static String callbackKey;
    @NotNull
    private static String pageFailedKey;
    @NotNull
    private static String pageStartedKey;
    @NotNull
    private static String pageLoadedKey;
    @NotNull
    private static String startKey;
    @NotNull
    private static String durationKey;
    @NotNull
    private static String matchKey;

    static {
        startKey = "deeplink.start";
        pageLoadedKey = "deeplink.page_loaded";
        pageStartedKey = "deeplink.page_started";
        pageFailedKey = "deeplink.page_failed";
        matchResultKey = "deeplink.match_result";
        callbackKey = "deeplink.callback";
        durationKey = "__duration__";
        matchKey = "matched";

    }

    /**
     * This is an inner class, not a static one, so every instance holds its enclosing wrapper.
     * Context and key are kept as given, possibly null, and extData starts as an empty map.
     */
    public final class BIEvent2 {

        @Nullable
        private Context context;
        @Nullable
        private String eventKey;
        @Nullable
        private HashMap<String, String> extData;


        public BIEvent2(@Nullable Context context, @Nullable String eventKey) {
            this.context = context;
            this.eventKey = eventKey;
            extData = new HashMap();
        }


        @Nullable
        public final Context getContext() {
            return context;
        }

        protected final void setContext(@Nullable Context context) {
            this.context = context;
        }

        @Nullable
        public final String getEventKey() {
            return eventKey;
        }

        protected final void setEventKey(@Nullable String eventKey) {
            this.eventKey = eventKey;
        }

        @Nullable
        public final HashMap<String, String> getExtData() {
            return extData;
        }

        /**
         * Passing null here makes later addExtData calls throw through Intrinsics.throwNpe and
         * leaves toString with empty params text.
         */
        public final void setExtData(@Nullable HashMap<String, String> extData) {
            this.extData = extData;
        }

        public final void addExtData(@Nullable String key, @Nullable String ext) {
            // A pair is stored only when both parts are non-empty, so ("matched", "") is dropped;
            // a repeated key replaces the earlier value.
            if (!TextUtils.isEmpty((CharSequence) key) && !TextUtils.isEmpty((CharSequence) ext)) {
                HashMap<String, String> map = this.extData;
                if (map == null)
                {
                    Intrinsics.throwNpe();
                }
                map.put(key, ext);
            }

        }

        @Override
        @NotNull
        public String toString() {

            // For example, key deeplink.start with {matched=1} gives "mEventKey = deeplink.start
            // mEventParams = {matched=1}"; a null key prints as null.
            StringBuilder builder = new StringBuilder();
            builder.append("mEventKey = ");
            builder.append(this.eventKey);
            builder.append("  mEventParams = ");
            String text;
            if (this.extData != null) {
                HashMap<String, String> map = this.extData;
                if (map == null) {
                    Intrinsics.throwNpe();
                }

                text = map.toString();
            } else {
                text = "";
            }

            builder.append(text);
            text = builder.toString();
            Intrinsics.checkExpressionValueIsNotNull(text, "stringBuilder.toString()");
            return text;
        }
    }

    public DeepLinkBIWrapper(@NotNull Context context, @Nullable String eventKey, @Nullable String extKey, @Nullable String extValue) {
        // Throws when context is null. biEvent is always set here, so the null check below always
        // passes. The extra pair is added only for a non-empty extKey, and BIEvent2 also drops it
        // when extValue is empty.
        Intrinsics.checkParameterIsNotNull(context, "context");

        biEvent = new BIEvent2(context, eventKey);
        if (!TextUtils.isEmpty((CharSequence) extKey)) {
            BIEvent2 event = this.biEvent;
            if (event != null) {
                event.addExtData(extKey, extValue);
            }
        }

    }

    // Default-arguments bridge: bit 4 drops extKey, bit 8 drops extValue.
    public DeepLinkBIWrapper(Context context, String eventKey, String extKey, String extValue, int defaultsMask, DefaultConstructorMarker marker) {
        // Only bits 4 and 8 are read. Mask 12 nulls both, giving an event with no extras, while
        // mask 4 alone also drops the pair because extKey is then empty.
        this(context, eventKey, (defaultsMask & 4) != 0 ? null : extKey, (defaultsMask & 8) != 0 ? null : extValue);
    }

    @NotNull
    public static final String getStartKey() {
        return startKey;
    }

    @NotNull
    public static final String getPageStartedKey() {
        return pageStartedKey;
    }

    @NotNull
    public static final String getPageLoadedKey() {
        return pageLoadedKey;
    }

    @NotNull
    public static final String getPageFailedKey() {
        return pageFailedKey;
    }

    @NotNull
    public static final String getMatchResultKey() {
        return matchResultKey;
    }

    @NotNull
    public static final String getCallbackKey() {
        return callbackKey;
    }

    @NotNull
    public static final String getMatchKey() {
        return matchKey;
    }

    @NotNull
    public static final String getDurationKey()
    {
        return durationKey;
    }

    /**
     * Assigned in both constructors and never cleared, so the null checks in the methods below do
     * not fire for instances built here.
     */
    private DeepLinkBIWrapper.BIEvent2 biEvent;

    @NotNull
    public final DeepLinkBIWrapper addExtData(@NotNull String key, @NotNull String value) {
        // A null key or value throws; empty ones are skipped silently by BIEvent2. Returns this so
        // calls can be chained before commit.
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        if (this.biEvent != null) {
            DeepLinkBIWrapper.BIEvent2 event = this.biEvent;
            if (event != null) {
                event.addExtData(key, value);
            }
        }

        return this;
    }

    public final void commit() {
        // Nothing is sent when the event has no context. Each argument is re-read from biEvent; a
        // null event key throws instead of being sent, and extData goes out as it is, even if
        // null. Every call invokes onEvent again, so committing twice sends the event twice.
        DeepLinkBIWrapper.BIEvent2 event = this.biEvent;
        if (event != null) {
            Context current = event.getContext();
            if (current != null) {
                StatisticsManager manager = StatisticsManager.getInstance();
                BIEvent2 latest = this.biEvent;
                Context eventContext;
                if (latest != null) {
                    eventContext = latest.getContext();
                } else {
                    eventContext = null;
                }

                if (eventContext == null) {
                    Intrinsics.throwNpe();
                }

                latest = this.biEvent;
                Object eventKey;
                if (latest != null) {
                    eventKey = latest.getEventKey();
                } else {
                    eventKey = null;
                }

                if ((String )eventKey == null) {
                    Intrinsics.throwNpe();
                }

                latest = this.biEvent;
                Object extData;
                if (latest != null) {
                    extData = latest.getExtData();
                } else {
                    extData = null;
                }

                manager.onEvent(eventContext, (String )eventKey, (HashMap )extData);
            }
        }

    }

    /**
     * Each getter forwards to the static getter of the same name; the marker constructor lets the
     * static block create the single instance.
     */
    public static final class Companion {

        private Companion() {
        }

        @NotNull
        public final String getStartKey() {
            return DeepLinkBIWrapper.getStartKey();
        }

        @NotNull
        public final String getPageStartedKey() {
            return DeepLinkBIWrapper.getPageStartedKey();
        }

        @NotNull
        public final String getPageLoadedKey() {
            return DeepLinkBIWrapper.getPageLoadedKey();
        }

        @NotNull
        public final String getPageFailedKey() {
            return DeepLinkBIWrapper.getPageFailedKey();
        }

        @NotNull
        public final String getMatchResultKey() {
            return DeepLinkBIWrapper.getMatchResultKey();
        }

        @NotNull
        public final String getCallbackKey() {
            return DeepLinkBIWrapper.getCallbackKey();
        }

        @NotNull
        public final String getDurationKey() {
            return DeepLinkBIWrapper.getDurationKey();
        }

        @NotNull
        public final String getMatchKey() {
            return DeepLinkBIWrapper.getMatchKey();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Created once in the static block below and shared by all callers.
     */
    public static final DeepLinkBIWrapper.Companion COMPANION;

    static {
        COMPANION = new DeepLinkBIWrapper.Companion(null);
    }

}
