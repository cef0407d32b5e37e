/*
 * Fakes bold and italic by adjusting the paint both when text is measured and when it is drawn, so
 * measured widths match what is drawn.
 */
package com.quavivik.ocs.effect.span;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FontStyleSpan extends MetricAffectingSpan {
	/**
	 * -1 means unset, and the paint keeps its own setting; 0 turns the style off and 1 turns it
	 * on.
	 */
	private int boldFlag = -1;
	private int italicFlag = -1;

	public void setBold(boolean bold) {
		boldFlag = bold ? 1 : 0;
	}

	public void setItalic(boolean italic) {
		italicFlag = italic ? 1 : 0;
	}

	@Override
	public void updateDrawState(TextPaint drawl) {
		applyCustomTypeFace(drawl);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyCustomTypeFace(paint);
	}

	private void applyCustomTypeFace(Paint paint) {
		paint.setAntiAlias(true);
		if (boldFlag > -1) {
			paint.setFakeBoldText(boldFlag > 0 ? true : false);
		}
		if (italicFlag > -1) {
			// A negative skew slants glyphs to the right to mimic italics, and 0 removes the
			// slant.
			paint.setTextSkewX(italicFlag > 0 ? -0.25f : 0f);
		}
	}
}
