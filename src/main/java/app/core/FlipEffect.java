package app.core;

/**
 * 文字效果-翻转
 *
 */
public class FlipEffect extends EffectConfig {
    public int startIndex = -1;
    public int endIndex = -1;

    public FlipEffect(long duration, int startIndex, int endIndex) {
        super(EffectType.TYPE_BOUNCE, duration);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public FlipEffect(long duration, int startIndex) {
        // The startIndex argument is ignored. Both indices stay at -1.
        this(duration, -1, -1);
    }
}
