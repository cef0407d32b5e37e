/*
 * A barrage item that scrolls from the right edge of the screen to past the left edge over its
 * duration. measure() must run first: it sets the total travel distance (screen width plus painted
 * width) and the speed in pixels per millisecond. update() is called per frame; it places the item
 * from item.time and shows or hides it. computeX() gives x as a straight line in time, and
 * getRect() and the getLeft/Top/Right/Bottom getters report the same box from baseX, baseY and the
 * painted size.
 */
package app.core;

public class AnimatedElement extends BarrageItem {
    protected static final long SHORT_DURATION = 40L;

    protected static final long LONG_DURATION = 100L;

    /**
     * 当前绘制的x坐标
     */
    protected float baseX = 0;

    /**
     * 当前绘制的y坐标
     */
    protected float baseY = -1;

    /**
     * 上次布局时的时间
     */
    protected long lastTime;

    /**
     * 滚动的总距离：屏幕宽度加弹幕宽度
     */
    protected int width;

    /**
     * 每ms移动的像素数
     */
    protected float pixelsPerMs;

    protected float[] bounds = null;

    public AnimatedElement(DanmakuConfig config) {
        super();
        this.duration = config;
    }

    @Override
    public void update(DanmakuTimer timer, float x, float y) {
        if (item != null) {
            long currTime = item.time;
            long deltaTime = currTime - getStartTime();
            // Both bounds are strict, so at exactly zero elapsed time, or at or after the full
            // duration, the item is hidden.
            if(0 < deltaTime && deltaTime < duration.value) {
                baseX = computeX(timer, currTime);
                // The row is taken from y only on the first visible frame, so the item keeps that
                // baseY for the rest of its run.
                if (!isVisible()) {
                    baseY = y;
                    setVisible(true);
                }
                lastTime = currTime;
                return;
            } else {
                lastTime = currTime;
            }
        }
        setVisible(false);
    }

    /**
     * 计算当前的x坐标
     */
    protected float computeX(DanmakuTimer timer, long currTime) {
        long deltaTime =  currTime  - getStartTime();
        // At or past the end the item sits exactly one painted width left of zero, which is fully
        // off screen.
        if(deltaTime >= duration.value) {
            return -paintWidth;
        }
        // Example: screen width 1000, paintWidth 200 and duration 4000 give pixelsPerMs 0.3; 2000
        // ms in, x = 1000 - 600 = 400, and at 4000 ms x = -200.
        return timer.getWidth() - deltaTime * pixelsPerMs;
    }

    @Override
    public float[] getRect(DanmakuTimer timer, long currTime) {
        if(!isMeasured()){
            return null;
        }
        float curX = computeX(timer, currTime);
        // The same array is returned on every call and overwritten each time, so a caller that
        // keeps it must copy the values.
        if(bounds == null) {
            bounds = new float[4];
        }
        bounds[0] = curX;
        bounds[1] = baseY;
        bounds[2] = paintWidth + curX;
        bounds[3] = baseY + paintHeight;
        return bounds;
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
        return baseX + paintWidth;
    }

    @Override
    public float getBottom() {
        return baseY + paintHeight;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void measure(DanmakuTimer timer, boolean fromWorkerThread) {
        super.measure(timer, fromWorkerThread);
        width = (int) (timer.getWidth() + paintWidth);
        // The speed covers screen plus item width, so the item's right edge leaves the screen just
        // as the duration ends.
        pixelsPerMs = width / (float)duration.value;
    }
}
