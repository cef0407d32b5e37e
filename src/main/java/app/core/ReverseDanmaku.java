/*
 * Scrolls an item from left to right across the frame during its time window. update() stores the
 * current x on each frame and fixes the row on first display. getRect() recomputes x for the
 * requested time.
 */
package app.core;

public class ReverseDanmaku extends AnimatedElement {

    public ReverseDanmaku(DanmakuConfig config) {
        super(config);
    }

    @Override
    public void update(DanmakuTimer timer, float frameHeight, float reservedSpace) {

        if (item != null) {
            long time = item.time;
            long timeSpent = time - getStartTime();
            if (timeSpent > 0 && timeSpent < duration.value) {
                baseX = computeX(timer, time);
                if (!isVisible()) {
                    // The row is taken from reservedSpace only once, so it stays fixed while x
                    // keeps moving.
                    baseY = reservedSpace;
                    setVisible(true);
                }
                lastTime = time;
                return;
            }
            lastTime = time;
        }
        setVisible(false);
    }

    @Override
    public float[] getRect(DanmakuTimer timer, long time) {

        if (!isVisible()) {
            return null;
        }

        final float x = computeX(timer, time);

        if (bounds == null) {
            bounds = new float[4];
        }

        bounds[0] = x;
        bounds[1] = baseY;
        bounds[2] = x + width;
        bounds[3] = baseY + paintHeight;
        return bounds;
    }

    @Override
    protected float computeX(DanmakuTimer timer, long now) {
        long deltaDuration = now - getStartTime();
        if (deltaDuration >= duration.value) {
            return timer.getWidth();
        }
        // The item starts with its right edge at x = 0. With 0.2 per ms and width 100, after 1000
        // ms x is 0.2 * 1000 - 100 = 100. From the duration on, x sits at the frame width.
        return (deltaDuration * pixelsPerMs - width);
    }

    @Override
    public float getLeft() {
        return baseX;
    }

    @Override
    public float getTop() {
        return baseY;
    }

    @Override
    public float getRight() {
        return baseX + width;
    }

    @Override
    public float getBottom() {
        return baseY + paintHeight;
    }

    @Override
    public int getType() {
        return 6;
    }

}
