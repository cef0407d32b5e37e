/*
 * Callback through which a child passes a title, possibly null, to its parent.
 */
package app.core;

import android.support.annotation.Nullable;

public interface ParentTitleListener {

    /**
     * 更新title
     * @param title         title
     */
    public void updateParentTitle(@Nullable String title);
}
