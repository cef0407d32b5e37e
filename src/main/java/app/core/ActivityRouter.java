package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;

/**
 * Opens the comment screens: the comment list of a content, and the comment editor for a new
 * comment on it or for one of its comments. The comment module registers its router under this
 * type in ServiceRegistry.
 */
public interface ActivityRouter {

    /** The comment list of a content (businessType, its creator, its id and title). */
    void openChat(Context context, String businessType, long createdUserId, long objectId, String title);

    /** The editor for a new comment on the content, filled with the content left when it was last cancelled. */
    void open(Activity activity, long objectId, String businessType, RichTextEditorContent content);

    /** The editor for the content's comment commentId. */
    void openWithType(Activity activity, long objectId, long commentId, String businessType);
}
