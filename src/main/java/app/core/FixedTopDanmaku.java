/*
 * Shows an item on a fixed row, centred horizontally, while its time window lasts. update() sets
 * the row and x offset when the item first becomes visible, and resets them when it leaves the
 * window. getRect() and the edge getters then report the bounds from that state.
 */
package app.core;

public class FixedTopDanmaku extends BarrageItem {

    private int cachedFrame;

    private float cachedStart;

    private float cachedOffset;

    //位置
    private float offsetX = 0;

    protected float offsetY = -1;

    private float[] rect = null;

    public FixedTopDanmaku(DanmakuConfig config) {
        this.duration = config;
    }

    @Override
    public void update(DanmakuTimer timer, float frameHeight, float reservedSpace) {
        if (item == null) {
            return;
        }

        long timeSpent = item.time - getStartTime();
        // The window is open at both ends, so the item is hidden exactly at its start time and
        // exactly at start plus duration.
        if (timeSpent > 0 && timeSpent < duration.value) {
            if (!isVisible()) {
                offsetX = computeOffsetX(timer);
                offsetY = reservedSpace;
                setVisible(true);
            }
        } else {
            // Outside the window the row goes back to -1 and x moves to the frame's right edge.
            setVisible(false);
            offsetY = -1;
            offsetX = timer.getWidth();
        }
    }

    /**
     * Centres the item. With a frame width of 1280 and a paint width of 200, the result is (1280 -
     * 200) / 2 = 540. The value is cached until either width changes.
     */
    protected float computeOffsetX(DanmakuTimer timer) {

        if (cachedFrame == timer.getWidth() && cachedStart == paintWidth) {
            return cachedOffset;
        }

        float startX = (timer.getWidth() - paintWidth) / 2.0f;
        cachedFrame = timer.getWidth();
        cachedStart = paintWidth;
        cachedOffset = startX;
        return startX;
    }

    @Override
    public float[] getRect(DanmakuTimer timer, long time) {

        if (!isVisible()) {
            return null;
        }

        float tempOffsetX = computeOffsetX(timer);

        if (rect == null) {
            rect = new float[4];
        }

        rect[0] = tempOffsetX;
        rect[1] = offsetY;
        rect[2] = paintWidth + tempOffsetX;
        rect[3] = offsetY + paintHeight;

        return rect;
    }

    @Override
    public float getLeft() {
        return offsetX;
    }

    @Override
    public float getTop() {
        return offsetY;
    }

    @Override
    public float getRight() {
        return offsetX + paintWidth;
    }

    @Override
    public float getBottom() {
        return offsetY + paintHeight;
    }

    @Override
    public int getType() {
        return 5;
    }

}
