package com.quavivik.ralnotor.module.tgroup.whiteboard.draw;

/**
 * What a stroke on the whiteboard draws: free-hand pen (the default, index 0 of the draw view's
 * dv_draw_mode attribute), a line, a rectangle, an oval or a text.
 */
public enum WBPaintMode {
    PEN, LINE, RECT, OVAL, TEXT
}
