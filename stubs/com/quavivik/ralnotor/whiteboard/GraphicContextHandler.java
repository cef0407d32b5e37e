// Stand-in for the native whiteboard engine (not rebuilt): draws the painter's picture onto the view's canvas.
package com.quavivik.ralnotor.whiteboard;

import android.graphics.Canvas;

public interface GraphicContextHandler {
    void draw(Canvas canvas);
}
