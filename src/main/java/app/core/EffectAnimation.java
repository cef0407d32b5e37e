package app.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.quavivik.ocs.effect.BaseEffect;

/**
 * Plays one effect on a view over the config's duration: an animator runs from 0 to 1 and moves
 * the effect that the subclass creates for the view.
 */
public abstract class EffectAnimation implements EffectHandler {

    protected View view;

    protected EffectConfig config;

    protected BaseEffect effect;

    protected int repeatCount;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public EffectAnimation() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (effect != null) {
                    effect.setPercent((Float) animation.getAnimatedValue());
                }
            }
        });
    }

    /** The effect for the attached view and config. */
    public abstract BaseEffect createEffect();

    @Override
    public void attach(View target, EffectConfig config) {
        this.view = target;
        setConfig(config);
        effect = createEffect();
        if (effect != null) {
            effect.id = config.tag;
            effect.mOriginalAlpha = config.amount;
        }
    }

    @Override
    public void setConfig(EffectConfig config) {
        this.config = config;
        this.repeatCount = config.repeatCount;
        animator.setDuration(Math.max(0, config.duration));
        animator.setStartDelay(Math.max(0, config.startTime));
        animator.setRepeatCount(config.repeatCount);
    }

    @Override
    public boolean matches(EffectConfig another) {
        return effect != null ? effect.compare(another) : config != null && another != null
                && config.type == another.type && android.text.TextUtils.equals(config.tag, another.tag);
    }

    @Override
    public void reset() {
        animator.cancel();
        if (effect != null) {
            effect.reset();
        }
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void pause() {
        animator.pause();
    }

    @Override
    public void resume() {
        animator.resume();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void stop() {
        animator.end();
    }

    @Override
    public Animator getAnimator() {
        return animator;
    }
}
