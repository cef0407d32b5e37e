/*
 * Integer codes for the active tool: none, pen, shape or text.
 */
package app.core;

public class ToolTypeConstants {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PEN = 1;
    public static final int TYPE_SHAPE = 2;
    public static final int TYPE_TEXT = 3;
}
