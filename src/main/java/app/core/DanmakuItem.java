package app.core;

/**
 * One bullet comment: its text and look, when it appears and for how long, and where it is laid
 * out at a given time.
 */
public abstract class DanmakuItem {

    public CharSequence text;

    public int textColor;

    public float textSize;

    public int textShadowColor;

    public int priority;

    public boolean isLive;

    public int index;

    /** The settings' change count when the item was made. */
    public int flags;

    public float rotationZ;

    public float rotationY;

    public int currentFrame;

    public DanmakuConfig duration;

    /** The clock the item is laid out against. */
    public PlaybackTimer item;

    public float paintWidth;

    public float paintHeight;

    private long time;

    private boolean visible;

    private boolean measured;

    private int beginAlpha = DanmakuConstants.MAX_ALPHA;

    private int endAlpha = DanmakuConstants.MAX_ALPHA;

    private long alphaDuration;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStartTime() {
        return time;
    }

    public void setTimer(PlaybackTimer timer) {
        this.item = timer;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMeasured() {
        return measured;
    }

    public void measure(DanmakuTimer timer, boolean fromWorkerThread) {
        timer.measure(this);
        measured = true;
    }

    /**
     * Past its time and duration on the clock it is laid out against.
     */
    public boolean isExpired() {
        return item != null && duration != null && item.time - getStartTime() >= duration.value;
    }

    /**
     * Fades from the first alpha to the second over the given ms from the item's time.
     */
    public void setAlpha(int beginAlpha, int endAlpha, long duration) {
        this.beginAlpha = beginAlpha;
        this.endAlpha = endAlpha;
        this.alphaDuration = duration;
    }

    public int getAlpha(long now) {
        long spent = now - getStartTime();
        if (alphaDuration <= 0 || spent >= alphaDuration) {
            return alphaDuration <= 0 ? beginAlpha : endAlpha;
        }
        return beginAlpha + (int) ((endAlpha - beginAlpha) * Math.max(0, spent) / alphaDuration);
    }

    public abstract void update(DanmakuTimer timer, float x, float y);

    public abstract float[] getRect(DanmakuTimer timer, long time);

    public abstract float getLeft();

    public abstract float getTop();

    public abstract float getRight();

    public abstract float getBottom();

    public abstract int getType();
}
