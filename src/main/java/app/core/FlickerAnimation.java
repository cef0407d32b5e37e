package app.core;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.FlickerEffect;

/**
 * Makes the view flicker.
 */
public class FlickerAnimation extends EffectAnimation {

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new FlickerEffect(view);
        }
        return effect;
    }
}
