package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An image element of a template: where it sits, its corner radius and its url. bindId links it to
 * the data it shows; dynamic (TemplateParser's DYNAMIC_YES) marks an image the user may replace.
 */
public class TemplateImageModel {
    private Integer bindId;
    private int elementType;
    private int x;
    private int y;
    private int width;
    private int height;
    private int cornerRadius;
    private String url;
    private int dynamic;

    public TemplateImageModel(int elementType) {
        this.elementType = elementType;
    }

    /**
     * Bit 1 of mask set: the element type is left at the image type.
     */
    public TemplateImageModel(int elementType, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? TemplateParser.Companion.getELEMENT_TYPE_IMAGE() : elementType);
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

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDynamic() {
        return dynamic;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }
}
