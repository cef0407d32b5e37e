/*
 * Remembers, in a private SharedPreferences file named after the app package, a saved position per
 * id and the id selected last; writes use apply and are skipped for null or empty ids.
 */
package com.quavivik.ralnotor.emoticon.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class SelectHistoryHelper {
    private SharedPreferences sharedPreferences;
    /**
     * Shares the preferences file with the per-id position keys.
     */
    private final String currentSelectKey = "k_current_select";

    public SelectHistoryHelper(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.sharedPreferences = sharedPreferences;
    }

    public final void saveSelect(String id, int position) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        this.sharedPreferences.edit().putInt(id, position).apply();
    }

    public final void saveCurrentSelect(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        this.sharedPreferences.edit().putString(this.currentSelectKey, id).apply();
    }

    public final String getLastSelectId() {
        return this.sharedPreferences.getString(this.currentSelectKey, null);
    }

    /**
     * Returns 0 both for an empty id and for an id with no saved position.
     */
    public final int getSelectPositionById(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        return this.sharedPreferences.getInt(id, 0);
    }
}
