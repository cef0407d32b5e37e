// Stand-in for the native whiteboard engine (not rebuilt): the view side of a drawing context, which the
// painter attaches its handler to and asks to redraw.
package com.quavivik.ralnotor.whiteboard;

public interface GraphicContextProxy {
    void attachGraphicContextHandler(GraphicContextHandler handler);

    void graphicContextInvalidate();
}
