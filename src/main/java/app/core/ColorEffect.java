/*
 * Range and color config typed TYPE_RIPPLE, from which the manager builds a HighLightAnimation;
 * the short constructor leaves endIndex and color at -1.
 */
package app.core;

/**
 * 文字效果-颜色
 *
 */
public class ColorEffect extends EffectConfig {
    public int startIndex;
    public int endIndex = -1;
    public int color = -1;

    public ColorEffect(long duration, int startIndex, int endIndex, int color) {
        super(EffectType.TYPE_RIPPLE, duration);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.color = color;
    }

    public ColorEffect(long duration, int startIndex) {
        this(duration, startIndex, -1, -1);
    }
}
