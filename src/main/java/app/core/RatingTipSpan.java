package app.core;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A link in a rating tip: drawn in the given colour without underline, runs the action on tap.
 */
public class RatingTipSpan extends ClickableSpan {
    private final int color;
    private final Function0<Unit> action;

    public RatingTipSpan(int color, Function0<Unit> action) {
        this.color = color;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        action.invoke();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
