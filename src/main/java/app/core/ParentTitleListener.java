package app.core;

/**
 * Callers may pass a null title, so implementations must handle null.
 */
public interface ParentTitleListener {

    /**
     * 更新title
     * @param title         title
     */
    public void updateParentTitle(@Nullable3 String title);
}
