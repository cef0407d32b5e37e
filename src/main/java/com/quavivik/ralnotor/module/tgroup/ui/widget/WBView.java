/*
 * Android View that draws nothing itself: it forwards its Canvas to an attached
 * GraphicContextHandler and lets that handler ask for redraws through the GraphicContextProxy
 * callbacks.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.whiteboard.GraphicContextHandler;
import com.quavivik.ralnotor.whiteboard.GraphicContextProxy;

/**
 * Whiteboard View
 */
public class WBView extends View implements GraphicContextProxy {


    private GraphicContextHandler graphicContextHandler;

    public WBView(Context context) {
        super(context);
    }

    public WBView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a handler is attached, the view stays blank.
        if (graphicContextHandler != null) {
            graphicContextHandler.draw(canvas);
        }
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler handler) {
        this.graphicContextHandler = handler;
    }

    @Override
    public void graphicContextInvalidate() {
        // postInvalidate may be called from any thread and schedules onDraw on the UI thread.
        postInvalidate();
    }
}
