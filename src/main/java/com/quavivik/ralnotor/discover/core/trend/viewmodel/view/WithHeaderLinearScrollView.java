package com.quavivik.ralnotor.discover.core.trend.viewmodel.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.tmall.wireless.tangram.view.LinearScrollView;

/**
 * A section of the discover home that scrolls sideways (DiscoveryConstants.HEADER_LINEAR_SCROLL_TYPE): the
 * section's title over Tangram's linear scroll of its cells.
 */
public class WithHeaderLinearScrollView extends LinearLayout implements ITangramViewLifeCycle {
    private final TextView titleText;
    private final LinearScrollView scrollView;

    public WithHeaderLinearScrollView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.discover_item_header, this);
        titleText = (TextView) findViewById(R.id.title);
        findViewById(R.id.more_text).setVisibility(View.GONE);
        scrollView = new LinearScrollView(context);
        addView(scrollView);
    }

    @Override
    public void cellInited(BaseCell cell) {
        scrollView.cellInited(cell);
    }

    @Override
    public void postBindView(BaseCell cell) {
        titleText.setText(cell.optStringParam("title"));
        scrollView.postBindView(cell);
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        scrollView.postUnBindView(cell);
    }
}
