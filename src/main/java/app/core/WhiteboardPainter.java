/*
 * Drawing-surface operations: commit, clear, undo and redo with a canUndo check, plus setters for
 * mode, color, text, text size, fill and stroke width.
 */
package app.core;

import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

public interface WhiteboardPainter {

    void commit();

    boolean canUndo();

    void clearAll();

    void undo();

    void redo();

    void setModeValue(WBPaintMode mode);

    void setColorValue(int color);

    void setTextSizeValue(float size);

    void setFilled(boolean isFilled);

    void setTextValue(String text);

    void setStrokeWidthValue(float size);
}
