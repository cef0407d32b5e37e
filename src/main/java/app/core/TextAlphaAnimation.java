package app.core;

import android.widget.TextView;

import com.quavivik.ocs.effect.BaseEffect;
import com.quavivik.ocs.effect.TextAlphaEffect;

/**
 * Changes the alpha of a range of the text.
 */
public class TextAlphaAnimation extends EffectAnimation {
    private final int start;
    private final int end;
    private final int alpha;

    public TextAlphaAnimation(int start, int end, int alpha) {
        this.start = start;
        this.end = end;
        this.alpha = alpha;
    }

    @Override
    public BaseEffect createEffect() {
        if (effect == null) {
            effect = new TextAlphaEffect((TextView) view, alpha, start, end);
        }
        return effect;
    }
}
