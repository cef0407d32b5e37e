/*
 * Rotation config typed TYPE_ROTATE; degrees defaults to 360 when only a duration is given.
 */
package app.core;

/**
 * 文字效果-旋转
 *
 */
public class RotateEffect extends EffectConfig {
    public float degrees = 360f;

    public RotateEffect(long duration, float degrees) {
        super(EffectType.TYPE_ROTATE, duration);
        this.degrees = degrees;
    }

    public RotateEffect(long duration) {
        this(duration, 360f);
    }
}
