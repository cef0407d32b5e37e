package com.quavivik.ralnotor.widget;

/**
 * A view's laid-out size as properties that an ObjectAnimator can drive ("width", "height").
 */
public interface ViewWrapper {

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);
}
