// Stand-in for the support RenderScript context (not on Maven Central; Robolectric runs no RenderScript): the scripts here run in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
