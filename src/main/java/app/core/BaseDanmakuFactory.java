package app.core;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Keeps the durations of scrolling and fixed items and the viewport, and fills the motion of items
 * that follow a path. Subclasses build the items of each type.
 */
public class BaseDanmakuFactory {

    public static final long SCROLL_DURATION = 3800;

    public static final long FIXED_DURATION = 4000;

    protected final DanmakuConfig scrollConfig = new DanmakuConfig(SCROLL_DURATION);

    protected final DanmakuConfig fixedConfig = new DanmakuConfig(FIXED_DURATION);

    protected int viewportWidth;

    protected int viewportHeight;

    protected float viewportSizeFactor = 1.0f;

    protected float scale = 1.0f;

    /** Items of types that no subclass builds are none. */
    public DanmakuItem createItem(int type, float width, float height, float capacity, float interval) {
        return null;
    }

    public DanmakuItem createDanmaku(int type, DanmakuContext context) {
        DanmakuItem item = createItem(type, viewportWidth, viewportHeight, viewportSizeFactor, scale);
        if (item != null) {
            item.flags = context.flags;
        }
        return item;
    }

    /** The scroll speed factor: scrolling items stay this many times longer. */
    public void setScale(float scale) {
        this.scale = scale;
        scrollConfig.setFactor(scale);
    }

    public void setViewport(int width, int height, float sizeFactor) {
        this.viewportWidth = width;
        this.viewportHeight = height;
        this.viewportSizeFactor = sizeFactor;
    }

    public void notifyViewportChanged() {
        scrollConfig.setFactor(scale);
    }

    public void fillTranslationData(DanmakuItem item, float beginX, float beginY, float endX, float endY,
            long duration, long delay, float scaleX, float scaleY) {
        if (item instanceof PathDanmaku) {
            ((PathDanmaku) item).setPath(beginX * scaleX, beginY * scaleY, endX * scaleX, endY * scaleY,
                    duration, delay);
        }
    }

    public void fillAlphaData(DanmakuItem item, int beginAlpha, int endAlpha, long duration) {
        item.setAlpha(beginAlpha, endAlpha, duration);
    }

    public static void fillLinePathData(DanmakuItem item, float[][] points, float scaleX, float scaleY) {
        if (item instanceof PathDanmaku) {
            float[][] scaled = new float[points.length][2];
            for (int i = 0; i < points.length; i++) {
                scaled[i][0] = points[i][0] * scaleX;
                scaled[i][1] = points[i][1] * scaleY;
            }
            ((PathDanmaku) item).setPoints(scaled);
        }
    }
}
