package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Lays out the cells an Adapter makes: its text first, then the cells in rows, a cell of full width
 * on a row of its own. With a display limit, the cells past it are left out and the last one shown
 * reports how many were left out when tapped.
 */
public class GridDisplayLayout extends LinearLayout {

    public GridDisplayLayout(Context context) {
        this(context, null);
    }

    public GridDisplayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridDisplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        setGridAdapter(adapter, Integer.MAX_VALUE, null);
    }

    public void setGridAdapter(Adapter adapter, int maxDisplayNum, final Function2<View, Integer, Unit> leftClickListener) {
        removeAllViews();
        Pair<TextView, LayoutParams> text = adapter.createText(getContext());
        if (text != null) {
            addView(text.getFirst(), text.getSecond());
        }
        int count = adapter.getCount();
        int shown = Math.min(count, maxDisplayNum);
        LinearLayout row = null;
        for (int i = 0; i < shown; i++) {
            Pair<ImageItemViewHolder, LayoutParams> item = adapter.createItem(i, getContext());
            ImageItemViewHolder holder = item.getFirst();
            LayoutParams params = item.getSecond();
            if (params != null && params.width == LayoutParams.MATCH_PARENT) {
                addView(holder.getView(), params);
                row = null;
            } else {
                if (row == null) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(HORIZONTAL);
                    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                if (params == null) {
                    row.addView(holder.getView());
                } else {
                    row.addView(holder.getView(), params);
                }
            }
            adapter.bind(i, holder);
            if (i == shown - 1 && shown < count && leftClickListener != null) {
                final int left = count - shown;
                holder.getView().setOnClickListener(v -> leftClickListener.invoke(v, left));
            }
        }
        // a row's holder hides the grid before it is bound; the grid shows once it has content
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * Makes and binds the cells: how many there are, each cell with its layout params, and an
     * optional text shown above them.
     */
    public interface Adapter {
        int getCount();

        Pair<ImageItemViewHolder, LayoutParams> createItem(int position, Context context);

        Pair<TextView, LayoutParams> createText(Context context);

        void bind(int position, ImageItemViewHolder holder);
    }

    /**
     * One cell: its root view, the image in it and an optional count badge.
     */
    public static class ImageItemViewHolder {
        private final View view;
        private final ImageView imageView;
        private final TextView countView;

        public ImageItemViewHolder(View view, ImageView imageView, TextView countView) {
            this.view = view;
            this.imageView = imageView;
            this.countView = countView;
        }

        public View getView() {
            return view;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getCountView() {
            return countView;
        }
    }
}
