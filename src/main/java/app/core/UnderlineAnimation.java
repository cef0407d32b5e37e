package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.UnderlineEffect;

/**
 * Underlines a range of the text.
 */
public class UnderlineAnimation extends EffectAnimation {
    private final int start;
    private final int end;

    public UnderlineAnimation(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new UnderlineEffect((TextView) view, start, end);
        }
        return effect;
    }
}
