// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): what its scheme
// module hands a link to.
package com.quavivik.lamar.scheme;

import android.content.Context;

public class SchemeModule {
    public interface SchemeDelegate {
        void release();

        void openScheme(Context context, String url);
    }
}
