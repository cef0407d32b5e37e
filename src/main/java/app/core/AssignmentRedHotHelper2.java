/*
 * Tracks whether a red-dot badge should show for a preference key. A key that was never saved
 * reads as true. Saving it stores false in the app's default SharedPreferences, so the dot stays
 * hidden after that. Two key strings are exposed through static getters, and the Companion
 * singleton forwards to those getters and holds the read and write methods.
 */
package app.core;

import android.content.Context;
import android.preference.PreferenceManager;

import org.jetbrains.annotations.NotNull;

/**
 * Description:作业的红点
 */
public final class AssignmentRedHotHelper2 {

    @NotNull
    private static String KEY_ZONE_POP_ITEM = "key_zone_pop_item";

    @NotNull
    private static String KEY_ZONE_BOTTOM_ADD = "key_zone_bottom_add";

    @NotNull
    public static String getKeyZoneBottomAdd() {
        return KEY_ZONE_BOTTOM_ADD;
    }

    @NotNull
    public static String getKeyZonePopItem() {
        return KEY_ZONE_POP_ITEM;
    }

    @NotNull
    public static final Companion Companion = new Companion();

    public static final class Companion {

        @NotNull
        public final String getKeyZoneBottomAdd() {
            return AssignmentRedHotHelper2.getKeyZoneBottomAdd();
        }

        @NotNull
        public final String getKeyZonePopItem() {
            return AssignmentRedHotHelper2.getKeyZonePopItem();
        }

        private Companion() {
        }

        /**
         * 未保存过的 key 默认显示红点
         */
        public final boolean isRedHot(@NotNull Context context, @NotNull String key) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
        }

        /**
         * 记录该 key 的红点已不再显示
         */
        public final void saveRedHot(@NotNull Context context, @NotNull String key) {
            // commit() writes synchronously before returning, so an isRedHot call right after this
            // sees false for the same key.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, Boolean.valueOf(false)).commit();
        }
    }
}
