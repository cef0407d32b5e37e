package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextItalicEffect;

/**
 * Makes a range of the text italic.
 */
public class TextItalicAnimation extends EffectAnimation {
    private final int start;
    private final int end;

    public TextItalicAnimation(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new TextItalicEffect((TextView) view, config.type, start, end);
        }
        return effect;
    }
}
