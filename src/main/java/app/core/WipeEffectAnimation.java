/*
 * Creates the wipe effect for the view once and returns that cached effect on every later call.
 */
package app.core;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.WipeEffect;
import com.quavivik.ocs.effect.WipeSectorEffect;

/**
 * Wipe effect animation: wipe types 0-3 use a plain wipe, types 4-5 a sector wipe.
 */
public class WipeEffectAnimation extends EffectAnimation {
    private int wipeType;
    public WipeEffectAnimation(){
    }

    public WipeEffectAnimation(int wipeType) {
        this.wipeType = wipeType;
    }

    @Override
    public BaseEffect createEffect() {
        if(effect == null) {
            // Wipe types 0 to 3 build a WipeEffect and types 4 to 5 a WipeSectorEffect; any other
            // type leaves effect null, so null is returned and the next call tries again.
            if(wipeType >= 0 && wipeType <= 3)
                effect = new WipeEffect(view, wipeType);
            else if(wipeType >= 4 && wipeType <= 5)
                effect = new WipeSectorEffect(view, wipeType);
        }
        return effect;
    }
}
