package app.core;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.RotationEffect;

/**
 * Turns the view.
 */
public class RotationAnimation extends EffectAnimation {

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = config instanceof RotateEffect ? new RotationEffect(view, ((RotateEffect) config).degrees) : new RotationEffect(view);
        }
        return effect;
    }
}
