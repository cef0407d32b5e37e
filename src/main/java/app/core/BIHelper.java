package app.core;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/quavivik/ralnotor/emoticon/core/bi/BIHelper;", "", "()V", "Companion", "ralnotor_emoticon_core_release"}, k = 1)
public final class BIHelper {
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

    public static final Companion Companion = new Companion(null);


    @Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d1 = {"\0@\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0014\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0017\u001a\u00020\u00042\u0012\u0010\u0018\u001a\u000e\u0012\n\b\u0001\u0012\u0006\u0012\u0002\b\u00030\u001a0\u0019H\u0002J.\u0010\u001b\u001a\u00020\u001c2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001e2\u0014\u0010\u0018\u001a\u0010\u0012\n\b\u0001\u0012\u0006\u0012\u0002\b\u00030\u001a\u0018\u00010\u00192\u0006\u0010\u001f\u001a\u00020 J\u0010\u0010!\u001a\u00020\u001c2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001eJ@\u0010\"\u001a\u00020\u001c2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001e2\b\u0010#\u001a\u0004\u0018\u00010$2\u0014\u0010\u0018\u001a\u0010\u0012\n\b\u0001\u0012\u0006\u0012\u0002\b\u00030\u001a\u0018\u00010\u00192\u0006\u0010%\u001a\u00020&2\u0006\u0010'\u001a\u00020 R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0006R\u0014\u0010\u0013\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0006R\u0014\u0010\u0015\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0006\u00a8\u0006("}, d2 = {"Lcom/quavivik/ralnotor/emoticon/core/bi/BIHelper$Companion;", "", "()V", "EVENT_DATA_KEY_PAGESET_CHANGE_TYPE", "", "getEVENT_DATA_KEY_PAGESET_CHANGE_TYPE", "()Ljava/lang/String;", "EVENT_DATA_KEY_TYPE", "getEVENT_DATA_KEY_TYPE", "EVENT_DATA_KEY_action", "getEVENT_DATA_KEY_action", "EVENT_DATA_KEY_groupid", "getEVENT_DATA_KEY_groupid", "EVENT_DATA_KEY_page", "getEVENT_DATA_KEY_page", "EVENT_DATA_KEY_signification", "getEVENT_DATA_KEY_signification", "EVENT_KEY_COLLECT_EMOTICON_MANAGE", "getEVENT_KEY_COLLECT_EMOTICON_MANAGE", "EVENT_KEY_EMOTICON_CHOOSE", "getEVENT_KEY_EMOTICON_CHOOSE", "EVENT_KEY_EMOTICON_TYPE", "getEVENT_KEY_EMOTICON_TYPE", "getPageSetType", "pageSetEntity", "Lcom/quavivik/ralnotor/emoticon/core/data/page/PageSetEntity;", "Lcom/quavivik/ralnotor/emoticon/core/data/page/PageEntity;", "reportBIDataForBarClick", "", "biCallback", "Lcom/quavivik/ralnotor/emoticon/core/bi/BICallback;", "fromClick", "", "reportBIDataForFavoritePanelSettingClick", "reportBIDataForStickerChoose", "emoticon", "Lcom/quavivik/ralnotor/emoticon/core/data/model/Emoticon;", "pagePosition", "", "fromLongPreview", "ralnotor_emoticon_core_release"}, k = 1)
    public static final class Companion {
        private Companion() {
        }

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

        public final void reportBIDataForBarClick(@Nullable BICallback biCallback, @Nullable PageSetEntity<? extends ViewFactory<?>> pageSetEntity, boolean fromClick) {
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
            biCallback.onBICallback(getEVENT_KEY_COLLECT_EMOTICON_MANAGE(), new HashMap<String, String>());
        }

        public final void reportBIDataForStickerChoose(@Nullable BICallback biCallback, @Nullable Emoticon emoticon, @Nullable PageSetEntity<? extends ViewFactory<?>> pageSetEntity, int pagePosition, boolean fromLongPreview) {
            if (biCallback == null || pageSetEntity == null || emoticon == null) {
                return;
            }
            HashMap<String, String> data = new HashMap<>();
            data.put(getEVENT_DATA_KEY_page(), String.valueOf(pagePosition));
            data.put(getEVENT_DATA_KEY_TYPE(), getPageSetType(pageSetEntity));
            data.put(getEVENT_DATA_KEY_action(), fromLongPreview ? "longtap" : "tap");
            String str = getEVENT_DATA_KEY_signification();
            String hint = emoticon.getHint();
            data.put(str, hint == null ? "" : hint);
            data.put(getEVENT_DATA_KEY_groupid(), "0");
            biCallback.onBICallback(getEVENT_KEY_EMOTICON_CHOOSE(), data);
        }

        private final String getPageSetType(PageSetEntity<? extends ViewFactory<?>> pageSetEntity) {
            String id = pageSetEntity.getUuid();
            if (Intrinsics.areEqual(id, EmoticonConstants.Companion.getEmoticonConfig())) {
                return "recent";
            }
            if (Intrinsics.areEqual(id, EmoticonConstants.Companion.getAssetsFolder())) {
                return "collect";
            }
            if (Intrinsics.areEqual(id, EmoticonConstants.Companion.getTcpStatusCodeFavoriteFail())) {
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
