/*
 * Opens the rich text editor or the rich text viewer through LamarManager. Both use the route
 * "rich_text_editor" but with different names. openEditor only dispatches the route with the
 * bundle. openViewer creates a LamarViewModel for the given host, initializes it and returns it to
 * the caller.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

public class RichTextRouter {

    public static final String RALNOTOR_RICH_TEXT = "RalnoTorRichText";

    public static final String EDITOR_ROUTE = "rich_text_editor";
    public static final String EDITOR_NAME = "RichTextEditor";

    public static final String VIEWER_NAME = "RichTextViewer";
    public static final boolean DEBUG = false;

    public static void openEditor(Context context, Bundle bundle) {

        LamarManager.getInstance().dispatchRoute(context, EDITOR_ROUTE, EDITOR_NAME, bundle);

    }

    public static LamarViewModel openViewer(Context context, LamarViewModel.ActivityHost host, Bundle bundle) {

        LamarViewModel lamarViewModel = LamarManager.getInstance().createViewModelWithBundle(context, host, EDITOR_ROUTE, VIEWER_NAME, bundle);
        // The view model is initialized before it is returned, so callers get it ready to use.
        lamarViewModel.initialize();
        return lamarViewModel;
    }

}
