package com.quavivik.ralnotor.widget.recyclerviewwrapper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

/**
 * The load-more footer as one line of text: loading, failed (tap to retry) or all loaded.
 */
public class BaseAdapterWrapper extends AbsAdapterWrapper {
    private final Context context;

    public BaseAdapterWrapper(Context context, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        super(inner);
        this.context = context;
    }

    @Override
    protected View createFooterView(ViewGroup parent) {
        TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    @Override
    protected void bindFooterView(View footer, int state) {
        int text;
        switch (state) {
            case STATE_ERROR:
                text = R.string.prl_footer_retry;
                break;
            case STATE_COMPLETE:
                text = R.string.prl_footer_no_more;
                break;
            default:
                text = R.string.prl_footer_loading;
                break;
        }
        ((TextView) footer).setText(text);
    }
}
