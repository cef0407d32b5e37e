// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): a span that shows a
// media element of the content (its attributes, the editor it stands in) as a drawable; its size is the rectangle that
// the subclass gives for its place in the text.
package org.wordpress.aztec.spans;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import org.wordpress.aztec.AztecAttributes;
import org.wordpress.aztec.AztecText;

public abstract class AztecMediaSpan extends DynamicDrawableSpan implements IAztecSpan {

    private final Drawable drawable;
    private final AztecAttributes attributes;
    private final AztecText editor;
    private final int padding;

    public AztecMediaSpan(Context context, Drawable drawable, AztecAttributes attributes,
                          AztecText.OnMediaDeletedListener onMediaDeletedListener, AztecText editor) {
        super(ALIGN_BOTTOM);
        this.drawable = drawable;
        this.attributes = attributes;
        this.editor = editor;
        this.padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public AztecAttributes getAttributes() {
        return attributes;
    }

    public AztecText getEditor() {
        return editor;
    }

    public int getPadding() {
        return padding;
    }

    /** Whether the user is editing the content: its editor has the focus. */
    public boolean isEditing() {
        return editor != null && editor.hasFocus();
    }

    public Rect getRectForOffset(int start) {
        return drawable == null ? new Rect() : new Rect(drawable.getBounds());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getRectForOffset(start);
        if (fm != null) {
            fm.ascent = -rect.height();
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.width();
    }

    public abstract void onClick();

    public String toHtml() {
        return getOpeningTag() + getClosingTag();
    }
}
