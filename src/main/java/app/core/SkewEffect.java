/*
 * Range and alpha config typed TYPE_SKEW. Its constructors take startIndex before duration, and
 * the short one leaves endIndex and alpha at -1.
 */
package app.core;

/**
 * 文字效果-扭曲
 *
 */
public class SkewEffect extends EffectConfig {
    public int startIndex;
    public int endIndex = -1;
    public int alpha = -1;

    public SkewEffect(int startIndex, long duration, int endIndex, int alpha) {
        super(EffectType.TYPE_SKEW, duration);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.alpha = alpha;
    }

    public SkewEffect(int startIndex, long duration) {
        this(startIndex, duration, -1, -1);
    }
}
