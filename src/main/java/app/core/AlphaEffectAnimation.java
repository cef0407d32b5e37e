package app.core;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.AlphaEffect;

/**
 * Fades the view in or out, by the config type.
 */
public class AlphaEffectAnimation extends EffectAnimation {

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new AlphaEffect(view, config.type);
        }
        return effect;
    }
}
