/*
 * Callback that TagLikeSubmitter fires when liked-tag selection finishes, whether saved or failed
 * to load.
 */
package app.core;

public interface TagLikeListener {
    void onTagsUpdated();
}
