package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TypeEffect;

/**
 * Types the text out in the given mode.
 */
public class TypeAnimation extends EffectAnimation {
    private final int mode;

    public TypeAnimation(int mode) {
        this.mode = mode;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new TypeEffect((TextView) view, mode);
        }
        return effect;
    }
}
