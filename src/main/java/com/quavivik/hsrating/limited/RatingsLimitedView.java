package com.quavivik.hsrating.limited;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.ArrayList;

import app.core.RatingPageState;
import app.core.RatingPageRecyclerAdapter;

/**
 * A content's ratings in short, for a detail page: the rating header and the first few ratings,
 * without paging; the full list is the rating page's.
 */
public class RatingsLimitedView extends LinearLayout {

    private final RatingHeaderView headerView;
    private final RecyclerView ratingsView;

    public RatingsLimitedView(Context context) {
        this(context, null);
    }

    public RatingsLimitedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = new RatingHeaderView(context);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ratingsView = new RecyclerView(context);
        ratingsView.setLayoutManager(new LinearLayoutManager(context));
        ratingsView.setNestedScrollingEnabled(false);
        addView(ratingsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderViewListener(RatingHeaderView.OnRatingHeaderViewListener listener) {
        headerView.setListener(listener);
    }

    public void setIsCanRating(boolean canRating) {
        headerView.setIsNeedRatingButton(canRating);
    }

    public void setData(RatingPageState state) {
        IRatingContent content = state.getRatingContent();
        headerView.setData(state.getHeaderData(), content.getBusinessType(), content.getContentID());
        setIsCanRating(state.isCanRating());
        ratingsView.setAdapter(new RatingPageRecyclerAdapter(new ArrayList<>(state.getRatings()), content, null, getContext()));
    }
}
