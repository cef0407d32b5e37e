/*
 * Mutable holder of a long duration and an int count, both zero until set, with no checks on the
 * values set.
 */
package app.core;

/**
 * 播放统计信息
 */
public class PlaybackStats {
    private long duration;

    private int count;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
