package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextColorEffect;

/**
 * Colours a range of the text.
 */
public class TextColorAnimation extends EffectAnimation {
    private final int start;
    private final int end;
    private final int color;

    public TextColorAnimation(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new TextColorEffect((TextView) view, color, start, end);
        }
        return effect;
    }
}
