/*
 * Creates one ZoomEffect for the view with repeatCount on the first call and returns that same
 * effect afterwards.
 */
package app.core;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.ZoomEffect;

public class ZoomEffectAnimation extends EffectAnimation {
    public ZoomEffectAnimation(){
    }

    @Override
    public BaseEffect createEffect() {
        if(effect == null) {
            effect = new ZoomEffect(view, repeatCount);
        }
        return effect;
    }
}
