/*
 * Base settings of an effect: the EffectType code that picks its animation, and its duration; the
 * other public fields keep these defaults unless set directly.
 */
package app.core;

/**
 * 文字效果基类
 *
 */
public class EffectConfig {

    public String tag;
    public int type;
    public long startTime = 0L;
    public long duration;
    public float amount = 1.0f;
    public int repeatCount = 0;
    public long elapsed = 0L;
    public boolean reversed = false;

    public EffectConfig(int type, long duration
    ) {
        this.type = type;
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
