package com.quavivik.ralnotor.widget.recyclerviewwrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a list's adapter and adds a footer row after its items that loads more: when the footer
 * comes into view the listener is asked for more, once per page, until the list says it has no
 * more. A failed load shows in the footer, and tapping it asks again.
 */
public abstract class AbsAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadListener {
        void onLoadMore();
    }

    /** More can be loaded; asked for when the footer shows. */
    protected static final int STATE_MORE = 0;
    protected static final int STATE_ERROR = 1;
    protected static final int STATE_COMPLETE = 2;
    protected static final int STATE_DISABLED = 3;

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private OnLoadListener onLoadListener;
    private int state = STATE_MORE;
    private boolean loading;

    @SuppressWarnings("unchecked")
    public AbsAdapterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
    }

    /** The footer row's view. */
    protected abstract View createFooterView(ViewGroup parent);

    /** Shows the load state (one of the STATE_ values) in the footer. */
    protected abstract void bindFooterView(View footer, int state);

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    private boolean hasFooter() {
        return state != STATE_DISABLED && inner.getItemCount() > 0;
    }

    /** The wrapped adapter hooks itself to the list too, such as its row taps. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        View footer = createFooterView(parent);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_ERROR) {
                    state = STATE_MORE;
                    notifyItemChanged(inner.getItemCount());
                }
            }
        });
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position != inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        bindFooterView(holder.itemView, state);
        if (state == STATE_MORE && !loading && onLoadListener != null) {
            loading = true;
            onLoadListener.onLoadMore();
        }
    }

    /** The page asked for has come; canLoadMore tells whether there are pages after it. */
    public void showLoadComplete(boolean canLoadMore) {
        loading = false;
        state = canLoadMore ? STATE_MORE : STATE_COMPLETE;
        notifyDataSetChanged();
    }

    public void showLoadError() {
        loading = false;
        state = STATE_ERROR;
        notifyDataSetChanged();
    }

    /** No footer and no loading of more. */
    public void disableLoadMore() {
        loading = false;
        state = STATE_DISABLED;
        notifyDataSetChanged();
    }

    /** Back to the first page: more can be loaded again. */
    public void reset() {
        loading = false;
        state = STATE_MORE;
    }

    public void notifyWrapperDataSetChanged() {
        notifyDataSetChanged();
    }

    public void notifyWrapperItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }
}
