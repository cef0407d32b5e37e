package app.core;

import android.preference.PreferenceManager;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/group/space/utils/AssignmentRedHotHelper;", "", "()V", "Companion", "ralnotor_group_space_release"}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", k = 1)
public final class AssignmentRedHotHelper {
    @NotNull
    private static java.lang.String keyZoneBottomAdd;
    @NotNull
    private static java.lang.String keyZonePopItem;
    public static final AssignmentRedHotHelper.Companion companion;

    @NotNull
    public static final java.lang.String getKeyZonePopItem() {
        return keyZonePopItem;
    }

    @NotNull
    public static final java.lang.String getKeyZoneBottomAdd() {
        return keyZoneBottomAdd;
    }

    public AssignmentRedHotHelper() {
        super();
    }

    static {
        keyZonePopItem = "key_zone_pop_item";
        keyZoneBottomAdd = "key_zone_bottom_add";
        companion = new Companion();
        keyZoneBottomAdd = "key_zone_bottom_add";
        keyZonePopItem = "key_zone_pop_item";
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/group/space/utils/AssignmentRedHotHelper$Companion;", "", "()V", "KEY_ZONE_BOTTOM_ADD", "", "getKEY_ZONE_BOTTOM_ADD", "()Ljava/lang/String;", "KEY_ZONE_POP_ITEM", "getKEY_ZONE_POP_ITEM", "isRedHot", "", "context", "Landroid/content/Context;", "key", "saveRedHot", "", "ralnotor_group_space_release"}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u0004J\u0016\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u0004R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\u0010", k = 1)
    public static final class Companion {
        private Companion() {
            super();
        }

        @NotNull
        public final java.lang.String getKeyZonePopItem() {
            return AssignmentRedHotHelper.getKeyZonePopItem();
        }

        @NotNull
        public final java.lang.String getKeyZoneBottomAdd() {
            return AssignmentRedHotHelper.getKeyZoneBottomAdd();
        }

        // A key counts as "red hot" until saveRedHot has been called for it.
        public final boolean isRedHot(@NotNull
        android.content.Context context, @NotNull
        java.lang.String key) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
        }

        public final void saveRedHot(@NotNull
        android.content.Context context, @NotNull
        java.lang.String key) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, false).commit();
        }
    }
}
