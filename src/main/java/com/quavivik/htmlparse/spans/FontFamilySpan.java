package com.quavivik.htmlparse.spans;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import app.core.FontFamily;

/**
 * Draws its text in a font family's typeface, bold and/or italic when set; a family without a typeface keeps the
 * text's own.
 */
public class FontFamilySpan extends MetricAffectingSpan {
    private final FontFamily fontFamily;
    private boolean bold;
    private boolean italic;

    public FontFamilySpan(FontFamily fontFamily) {
        this.fontFamily = fontFamily;
    }

    public FontFamily getFontFamily() {
        return fontFamily;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        Typeface current = paint.getTypeface();
        Typeface base = fontFamily.getRegularTypeface() != null ? fontFamily.getRegularTypeface() : current;
        int style = (current != null ? current.getStyle() : Typeface.NORMAL)
                | (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(base, style));
    }
}
