package app.core;

/**
 * 文字效果-暂停
 *
 */
public class PauseEffect extends EffectConfig {
    /**
     * Uses TYPE_ALPHA rather than a type of its own, so the manager builds an AlphaEffectAnimation for
     * it.
     */
    public PauseEffect(long duration) {
        super(EffectType.TYPE_ALPHA, duration);
    }
}
