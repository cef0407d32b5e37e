/*
 * Scale config typed TYPE_SCALE whose factor defaults to 3 when only a duration is given.
 */
package app.core;

/**
 * 文字效果-缩放
 *
 */
public class ScaleEffect extends EffectConfig {
    public float scale = 3f;

    public ScaleEffect(long duration, float scale) {
        super(EffectType.TYPE_SCALE, duration);
        this.scale = scale;
    }

    public ScaleEffect(long duration) {
        this(duration, 3f);
    }
}
