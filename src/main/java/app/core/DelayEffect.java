package app.core;

/**
 * 文字效果-延迟
 *
 */
public class DelayEffect extends EffectConfig {
    /**
     * Carries only a type and duration. The manager maps TYPE_DELAY to AlphaEffectAnimation.
     */
    public DelayEffect(long duration) {
        super(EffectType.TYPE_DELAY, duration);
    }
}
