/*
 * Character range config typed TYPE_BOUNCE, for which the manager builds a TextBlankFillAnimation
 * from its type and indices.
 */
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
        // The endIndex stays at -1.
        this(duration, startIndex, -1);
    }
}
