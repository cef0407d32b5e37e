package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.HighLightEffect;

/**
 * Highlights a range of the text.
 */
public class HighLightAnimation extends EffectAnimation {
    private final int start;
    private final int end;
    private final int color;

    public HighLightAnimation(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new HighLightEffect((TextView) view, color, start, end);
        }
        return effect;
    }
}
