/*
 * Character range config typed TYPE_FLIP, which the manager turns into a TextItalicAnimation over
 * startIndex and endIndex.
 */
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
        // The endIndex stays at -1.
        this(duration, startIndex, -1);
    }
}
