// Stand-in for Muzei's GLTextureView (renderer, not served): a plain TextureView with no GL thread of its own.
package com.google.android.apps.muzei.render;

import android.content.Context;
import android.view.TextureView;

public class GLTextureView extends TextureView {

    public GLTextureView(Context context) {
        super(context);
    }

    /** Stops the view's rendering; with no GL thread there is nothing to stop. */
    public void onPause() {
    }
}
