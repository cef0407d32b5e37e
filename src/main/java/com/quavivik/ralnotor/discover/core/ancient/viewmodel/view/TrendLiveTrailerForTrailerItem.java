package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.discover.R;

/**
 * Trailer-item variant of the live and trailer list. It shows the trailer tag and the time the live starts, and
 * hides the status and divider views.
 */
public final class TrendLiveTrailerForTrailerItem extends TrendLiveTrailerBaseView {

    public TrendLiveTrailerForTrailerItem(Context context) {
        super(context);
        getTagView().setVisibility(View.VISIBLE);
        getTagView().setImageResource(R.drawable.discover_trend_tag_trailer);
        getStatusView().setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    /** The start of the live; none hides the line. */
    public void showTime(String time) {
        timeView.setText(time);
        timeView.setVisibility(time == null || time.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
