package app.core;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * Maps the lesson's design coordinates (a design area of designWidth x designHeight) onto the player's screen area:
 * one scale keeps the design's aspect, the scaled design area is centered on the screen.
 */
public class DisplayScaler {

    /** vivo's notch feature id, asked of android.util.FtFeature. */
    private static final int FT_FEATURE_NOTCH = 0x20;

    private static DisplayScaler instance;

    private int designWidth = 1280;
    private int designHeight = 720;
    private int screenWidth;
    private int screenHeight;
    private float scale = 1f;

    public static synchronized DisplayScaler getInstance() {
        if (instance == null) {
            instance = new DisplayScaler();
        }
        return instance;
    }

    /** Takes the screen size from the context's display. */
    public void refresh(Context context) {
        setScreenSize(getScreenWidth(context), getScreenHeight(context));
    }

    public void setDesignSize(int width, int height) {
        designWidth = width;
        designHeight = height;
        computeScale();
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        computeScale();
    }

    private void computeScale() {
        if (designWidth > 0 && designHeight > 0 && screenWidth > 0 && screenHeight > 0) {
            scale = Math.min(screenWidth / (float) designWidth, screenHeight / (float) designHeight);
        }
    }

    public static float getScale() {
        return getInstance().scale;
    }

    /** Scale of the current design area onto the screen. */
    public static float getScaleFactor() {
        return getInstance().scale;
    }

    /**
     * Scale of a content of contentWidth x contentHeight (design units) within the design area: with autoAdjust
     * the content is fitted into the design area keeping its aspect, else it keeps its size (1).
     */
    public static float computeScale(float contentWidth, float contentHeight, boolean autoAdjust) {
        DisplayScaler scaler = getInstance();
        if (!autoAdjust || contentWidth <= 0 || contentHeight <= 0) {
            return 1f;
        }
        return Math.min(scaler.designWidth / contentWidth, scaler.designHeight / contentHeight);
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    public int getScaledDesignWidth() {
        return Math.round(designWidth * scale);
    }

    public int getScaledDesignHeight() {
        return Math.round(designHeight * scale);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int scaleLength(float length) {
        return Math.round(length * scale);
    }

    public int scaleLengthCeil(float length) {
        return (int) Math.ceil(length * scale);
    }

    public int scaleLengthInt(float length) {
        return Math.round(length * scale);
    }

    public int scaleIntLength(int length) {
        return Math.round(length * scale);
    }

    public int scaleX(float x) {
        return Math.round(x * scale);
    }

    public int scaleY(float y) {
        return Math.round(y * scale);
    }

    /** Screen x of design x: the scaled design area is centered horizontally on the screen. */
    public int toScreenX(float x) {
        return (screenWidth - getScaledDesignWidth()) / 2 + scaleX(x);
    }

    public int toScreenY(float y) {
        return (screenHeight - getScaledDesignHeight()) / 2 + scaleY(y);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Whether the device reports vivo's notch feature (android.util.FtFeature); false where there is none. */
    public static boolean isFtFeatureSupported() {
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(null, FT_FEATURE_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }
}
