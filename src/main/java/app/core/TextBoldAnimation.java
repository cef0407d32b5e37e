package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextBoldEffect;

/**
 * Makes a range of the text bold.
 */
public class TextBoldAnimation extends EffectAnimation {
    private final int start;
    private final int end;

    public TextBoldAnimation(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new TextBoldEffect((TextView) view, config.type, start, end);
        }
        return effect;
    }
}
