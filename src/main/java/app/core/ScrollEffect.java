package app.core;

/**
 * 文字效果-滚动
 *
 */
public class ScrollEffect extends EffectConfig {
    public int startIndex = -1;
    public int endIndex = -1;

    public ScrollEffect(long duration, int startIndex, int endIndex) {
        super(EffectType.TYPE_FLIP, duration);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public ScrollEffect(long duration, int startIndex) {
        // The startIndex argument is ignored. Both indices stay at -1.
        this(duration, -1, -1);
    }
}
