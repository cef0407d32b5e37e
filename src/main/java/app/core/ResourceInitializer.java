package app.core;

import android.content.Context;

/**
 * Hands the application context to the shared resources that read texts from it at run time: the
 * emoticon pages take their empty-page text from AdapterShared's main app.
 */
public class ResourceInitializer {

    private ResourceInitializer() {
    }

    public static void init(Context context) {
        AdapterShared.setMainApp(context);
    }
}
