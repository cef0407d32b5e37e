/*
 * Range and color config typed TYPE_SHAKE, which the manager turns into a TextColorAnimation; the
 * short constructor leaves endIndex and color at -1.
 */
package app.core;

public class SkewParams extends EffectConfig {

    public int startIndex;
    public int endIndex = -1;
    public int color = -1;

    public SkewParams(long duration, int startIndex, int endIndex, int color) {
        super(EffectType.TYPE_SHAKE, duration);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.color = color;
    }

    public SkewParams(long duration, int startIndex) {
        this(duration, startIndex, -1, -1);
    }
}
