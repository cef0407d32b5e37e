/*
 * Extends the rich-text editor so that each layout pass reports its bounds to an optional
 * RichTextLayoutListener and writes them to the debug log. Calls to scrollTo are ignored. Every
 * constructor passes on Throwable from the parent constructor, so code that creates one must catch
 * it or declare it.
 */
package com.quavivik.ralnotor.course.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import app.core.Logger;

public class ExpandableRichTextView extends RichTextVisualEditor
{
    public static interface RichTextLayoutListener
    {

        public abstract void onRichTextLayout(int left, int top, int right, int bottom);
    }


    private RichTextLayoutListener layoutListener;

    public ExpandableRichTextView(Context context )
        throws Throwable
    {
        this(context, null);
    }

    public ExpandableRichTextView(Context context , AttributeSet attributeset)
        throws Throwable
    {
        this(context , attributeset, 0);
    }

    public ExpandableRichTextView(Context context , AttributeSet attributeset, int i)
        throws Throwable
    {
        super(context , attributeset, i);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // The listener is called only after the parent's layout has finished, so the bounds it
        // gets are final for this pass; they are relative to the parent view.
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null)
        {
            layoutListener.onRichTextLayout(left, top, right, bottom);
        }
        // Logs on every layout pass, including those where changed is false.
        Logger.d("ExpandableRichTextView", String.format("onLayout : l:%d; t: %d; r:%d; b:%d; changed:%b", new Object[] {
            Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom), Boolean.valueOf(changed)
        }));
    }

    // Scrolling is intentionally disabled.
    @Override
    public void scrollTo(int x, int y)
    {
    }

    /**
     * Replaces any earlier listener; null stops the layout callbacks but not the logging.
     */
    public void setOnRichTextLayoutListener(RichTextLayoutListener richtextlayoutlistener)
    {
        layoutListener = richtextlayoutlistener;
    }
}
