package com.quavivik.ralnotor.lib.quiz.model;

/**
 * 课件文本框操作: text written in the box from startPoint to stopPoint, at font size font.
 */
public class TextOperationVO extends OperationVO {

    private static final long serialVersionUID = 1L;

    private String text;
    private int font;

    public String getText() {
        return text;
    }

    public int getFont() {
        return font;
    }
}
