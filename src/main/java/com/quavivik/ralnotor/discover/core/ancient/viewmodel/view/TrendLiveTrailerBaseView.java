/*
 * Common base for live and trailer items in the trend list. It inflates its own layout, turns the
 * divider on, hides the extra divider and time views, and ignores showAllData.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * trend中 直播和预告的公共view
 *
 */
public class TrendLiveTrailerBaseView extends ListItemContentProgramBase {
    /**
     * Found in initViews; subclasses reach these two views directly to toggle them.
     */
    View dividerView;
    TextView timeView;

    public TrendLiveTrailerBaseView(Context context) {
        super(context);
    }

    public TrendLiveTrailerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendLiveTrailerBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateLayout() {
        // Inflates into this view itself, so the ids looked up in initViews come from this layout.
        inflate(getContext(), R.layout.discover_item_list_content_livetrailer, this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Set after the base views are set up and before the extra divider and time views are
        // looked up and hidden.
        setShowDivider(true);

        dividerView = findViewById(R.id.list_item_div);
        timeView = (TextView) findViewById(R.id.list_item_time);
        dividerView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
    }

    /**
     * Empty body that does not call super, so JSON passed here puts nothing on screen.
     */
    @Override
    public void showAllData(JSONObject jsonObject) throws JSONException {
    }
}
