package app.core;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A text element of a template: where it sits, how its text looks (colour, size, alignment,
 * styles, line and length limits) and whether the user may edit it (TemplateParser's EDITABLE_*
 * values). bindId links it to the data it shows.
 */
public class TemplateTextModel {
    private Integer bindId;
    private int elementType;
    private int x;
    private int y;
    private int width;
    private int height;
    private int maxLines;
    private int maxLength;
    private String textColor;
    private float textSize;
    private String textAlign;
    private Set<String> textStyle;
    private String placeHolder;
    private String description;
    private String editable;
    private int dynamic;
    private String text;

    public TemplateTextModel(int elementType) {
        this.elementType = elementType;
    }

    /**
     * Bit 1 of mask set: the element type is left at the text type.
     */
    public TemplateTextModel(int elementType, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? TemplateParser.Companion.getELEMENT_TYPE_TEXT() : elementType);
    }

    public Integer getBindId() {
        return bindId;
    }

    public void setBindId(Integer bindId) {
        this.bindId = bindId;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public Set<String> getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(Set<String> textStyle) {
        this.textStyle = textStyle;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public int getDynamic() {
        return dynamic;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
