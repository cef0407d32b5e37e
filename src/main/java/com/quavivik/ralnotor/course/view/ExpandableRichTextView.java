package com.quavivik.ralnotor.course.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import app.core.Logger;

public class ExpandableRichTextView extends RichTextVisualEditor
{
    public static interface RichTextLayoutListener
    {

        /**
         * This receives left, top, right and bottom, in that order, exactly as passed to onLayout.
         */
        public abstract void onRichTextLayout(int i, int j, int k, int l);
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
    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        // The listener runs after super, so it sees the finished layout. It runs on every pass,
        // even when changed is false.
        super.onLayout(flag, i, j, k, l);
        if (layoutListener != null)
        {
            layoutListener.onRichTextLayout(i, j, k, l);
        }
        Logger.d("ExpandableRichTextView", String.format("onLayout : l:%d; t: %d; r:%d; b:%d; changed:%b", new Object[] {
            Integer.valueOf(i), Integer.valueOf(j), Integer.valueOf(k), Integer.valueOf(l), Boolean.valueOf(flag)
        }));
    }

    // Scrolling is intentionally disabled.
    @Override
    public void scrollTo(int i, int j)
    {
    }

    /**
     * Passing null stops the callbacks.
     */
    public void setOnRichTextLayoutListener(RichTextLayoutListener richtextlayoutlistener)
    {
        layoutListener = richtextlayoutlistener;
    }
}
