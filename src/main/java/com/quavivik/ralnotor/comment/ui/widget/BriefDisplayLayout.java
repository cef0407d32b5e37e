package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The brief of a post in a list or a detail page: its images in the strategy's grid, its text too
 * where asked. A paid brief can hand every touch to a block listener instead of its cells.
 */
public class BriefDisplayLayout extends BriefImageDisplayLayout {

    private Function0<?> blockTouchListener;

    public BriefDisplayLayout(Context context) {
        super(context);
    }

    public BriefDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BriefDisplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(BriefVO brief, LayoutStrategy strategy, ImageClickListener listener) {
        setExpandableData(brief, strategy, listener);
    }

    /**
     * Lays the brief's images out in rows of the given number of columns, each bound by the binder;
     * tapping one opens the preview of all the brief's images at that one.
     */
    public void setData(BriefVO brief, LayoutStrategy strategy, int columns, ImageBinder binder,
                        final Function2<ArrayList<String>, Integer, Unit> previewListener) {
        removeAllViews();
        if (brief == null || brief.getImages() == null || strategy == null) {
            return;
        }
        final List<BriefImageItemVO> images = brief.getImages();
        final ArrayList<String> sources = new ArrayList<String>();
        for (BriefImageItemVO image : images) {
            sources.add(image.getSrc());
        }
        LinearLayout row = null;
        for (int i = 0; i < images.size(); i++) {
            if (row == null || i % Math.max(1, columns) == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addWithParams(this, row, strategy.getRowParams(i / Math.max(1, columns)));
            }
            GridDisplayLayout.ImageItemViewHolder holder = strategy.createItemView(getContext(), i);
            addWithParams(row, holder.getView(), strategy.getCellParams(images.size(), i));
            if (binder != null) {
                binder.onBindItem(holder, images.get(i));
            }
            final int index = i;
            holder.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewListener != null) {
                        previewListener.invoke(sources, index);
                    }
                }
            });
        }
        setVisibility(images.isEmpty() ? GONE : VISIBLE);
    }

    /** A strategy's null params (the base strategy's answer) leave the parent's default ones. */
    private static void addWithParams(ViewGroup parent, View child, LinearLayout.LayoutParams params) {
        if (params == null) {
            parent.addView(child);
        } else {
            parent.addView(child, params);
        }
    }

    public void setDataAndShowText(BriefVO brief, LayoutStrategy strategy, ImageBinder binder) {
        setExpandableData(brief, strategy, binder);
    }

    public void setBlockTouchListener(Function0<?> listener) {
        this.blockTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return blockTouchListener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blockTouchListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            blockTouchListener.invoke();
        }
        return true;
    }
}
