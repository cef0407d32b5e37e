package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextBlankFillEffect;

/**
 * Fills a blank in a range of the text.
 */
public class TextBlankFillAnimation extends EffectAnimation {
    private final int type;
    private final int start;
    private final int end;

    public TextBlankFillAnimation(int type, int start, int end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new TextBlankFillEffect((TextView) view, type, start, end);
        }
        return effect;
    }
}
