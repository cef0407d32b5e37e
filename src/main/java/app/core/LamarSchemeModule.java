/*
 * Opens a scheme URL for the lamar scheme module by passing it to SchemeRouter2 with the fixed
 * flags true and false.
 */
package app.core;

import android.content.Context;

import com.quavivik.lamar.scheme.SchemeModule;

/**
 * 提供scheme功能
 */

public class LamarSchemeModule implements SchemeModule.SchemeDelegate {

    @Override
    public void release() {

    }

    @Override
    public void openScheme(Context context, String url) {
        SchemeRouter2.getInstance().dispatchLink(context, url, true, false);
    }
}
