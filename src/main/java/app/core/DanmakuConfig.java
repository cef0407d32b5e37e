package app.core;

/**
 * How long an item stays on screen, in ms: the initial value times the speed factor.
 */
public class DanmakuConfig {

    public long value;

    private long initialValue;

    private float factor = 1.0f;

    public DanmakuConfig(long initialValue) {
        setValue(initialValue);
    }

    public void setValue(long initialValue) {
        this.initialValue = initialValue;
        value = (long) (initialValue * factor);
    }

    public void setFactor(float factor) {
        this.factor = factor;
        value = (long) (initialValue * factor);
    }
}
