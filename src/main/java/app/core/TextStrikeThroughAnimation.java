package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextStrikeThroughEffect;

/**
 * Strikes through a range of the text.
 */
public class TextStrikeThroughAnimation extends EffectAnimation {
    private final int type;
    private final int start;
    private final int end;

    public TextStrikeThroughAnimation(int type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new TextStrikeThroughEffect((TextView) view, type, start, end);
        }
        return effect;
    }
}
