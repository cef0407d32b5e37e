// Stand-in for the native whiteboard engine's painter (a renderer, not rebuilt): keeps the elements handed in
// by id within its drawing range and asks its view to redraw when they change; it draws no strokes.
package com.quavivik.ralnotor.whiteboard;

import android.graphics.Canvas;

import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;

import java.util.LinkedHashMap;
import java.util.Map;

public class HJPainter implements GraphicContextHandler {

    private GraphicContextProxy proxy;
    private final Map<Integer, Object> elements = new LinkedHashMap<>();
    private int width;
    private int height;

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        private GraphicContextProxy proxy;

        public Builder setProxy(GraphicContextProxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder setBitmapPool(BitmapPool pool) {
            return this;
        }

        public HJPainter build() {
            HJPainter painter = new HJPainter();
            painter.proxy = proxy;
            if (proxy != null) {
                proxy.attachGraphicContextHandler(painter);
            }
            return painter;
        }
    }

    public void setRange(int width, int height) {
        this.width = width;
        this.height = height;
        invalidate();
    }

    public void addElements(int id, Map<String, String> attributes) {
        elements.put(id, attributes);
        invalidate();
    }

    /**
     * An element given as its content text; it shows at the next refreshElements.
     */
    public void addElement(int id, String content) {
        elements.put(id, content);
    }

    public void refreshElements() {
        invalidate();
    }

    public void removeElement(int id) {
        if (elements.remove(id) != null) {
            invalidate();
        }
    }

    public void clear() {
        elements.clear();
        invalidate();
    }

    public void destroy() {
        elements.clear();
        proxy = null;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    private void invalidate() {
        if (proxy != null) {
            proxy.graphicContextInvalidate();
        }
    }
}
