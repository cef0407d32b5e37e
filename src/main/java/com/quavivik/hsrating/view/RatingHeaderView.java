package com.quavivik.hsrating.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivik.hsrating.R;
import com.quavivik.hsrating.legacy.view.ExpandableFlowLayout;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingAllTags;
import com.quavivik.hsrating.model.RatingTag;

import app.core.RatingDataLoader;
import app.core.RatingDialogHolder;

/**
 * Head of a rating list: the content's average star, how often it was rated, its tags, the
 * user's own rating and the button to rate. Rating, or tapping the own rating to change it,
 * opens the rating dialog unless the listener handles the tap itself.
 */
public class RatingHeaderView extends LinearLayout {

    /**
     * Asked first on a tap on the rate button or on the user's own rating; true means it handled
     * the tap, and no dialog opens.
     */
    public interface OnRatingHeaderViewListener {
        boolean onAppraiseClick();

        boolean onRatingClick(Rating rating);
    }

    /**
     * What the head shows: average star, number of ratings, the user's own rating (null when
     * none) and the content's tags.
     */
    public static class RatingHeaderData {
        private final float avgStar;
        private final long ratingCount;
        private final Rating myRating;
        private final RatingAllTags ratingAllTags;

        public RatingHeaderData(float avgStar, long ratingCount, Rating myRating, RatingAllTags ratingAllTags) {
            this.avgStar = avgStar;
            this.ratingCount = ratingCount;
            this.myRating = myRating;
            this.ratingAllTags = ratingAllTags;
        }

        public float getAvgStar() {
            return avgStar;
        }

        public long getRatingCount() {
            return ratingCount;
        }

        public Rating getMyRating() {
            return myRating;
        }

        public RatingAllTags getRatingAllTags() {
            return ratingAllTags;
        }
    }

    private final TextView avgStarView;
    private final RatingBar avgStarBar;
    private final TextView countView;
    private final ExpandableFlowLayout tagsLayout;
    private final View myRatingLayout;
    private final RatingBar myRatingBar;
    private final TextView myRatingContent;
    private final TextView ratingButton;

    private OnRatingHeaderViewListener listener;
    private boolean supportTagsExpand;
    private RatingHeaderData data;
    private int businessType;
    private String contentId;

    public RatingHeaderView(Context context) {
        this(context, null);
    }

    public RatingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_rating_header, this, true);
        avgStarView = findViewById(R.id.ratingHeaderAvgStar);
        avgStarBar = findViewById(R.id.ratingHeaderStarBar);
        countView = findViewById(R.id.ratingHeaderCount);
        tagsLayout = findViewById(R.id.ratingHeaderTags);
        myRatingLayout = findViewById(R.id.ratingHeaderMine);
        myRatingBar = findViewById(R.id.ratingHeaderMineStar);
        myRatingContent = findViewById(R.id.ratingHeaderMineContent);
        ratingButton = findViewById(R.id.ratingHeaderRateBT);

        ratingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onAppraiseClick()) {
                    return;
                }
                showRatingDialog(null);
            }
        });
        myRatingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Rating mine = data == null ? null : data.getMyRating();
                if (listener != null && listener.onRatingClick(mine)) {
                    return;
                }
                showRatingDialog(mine);
            }
        });
    }

    public void setListener(OnRatingHeaderViewListener listener) {
        this.listener = listener;
    }

    public void setSupportTagsExpand(boolean supportTagsExpand) {
        this.supportTagsExpand = supportTagsExpand;
    }

    public void setIsNeedRatingButton(boolean isNeed) {
        ratingButton.setVisibility(isNeed ? VISIBLE : GONE);
    }

    public void setData(RatingHeaderData data, int businessType, String contentId) {
        this.data = data;
        this.businessType = businessType;
        this.contentId = contentId;
        avgStarView.setText(String.valueOf(data.getAvgStar()));
        avgStarBar.setRating(data.getAvgStar());
        countView.setText(getContext().getString(R.string.rating_header_count, data.getRatingCount()));

        tagsLayout.removeAllViews();
        RatingAllTags tags = data.getRatingAllTags();
        if (supportTagsExpand && tags != null && tags.getCurrent() != null) {
            for (RatingTag tag : tags.getCurrent()) {
                TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_rating_tag, tagsLayout, false);
                tagView.setText(tag.getSum() == null ? tag.getTitle() : tag.getTitle() + " " + tag.getSum());
                tagsLayout.addView(tagView);
            }
        }
        tagsLayout.setVisibility(tagsLayout.getChildCount() > 0 ? VISIBLE : GONE);

        Rating mine = data.getMyRating();
        myRatingLayout.setVisibility(mine == null ? GONE : VISIBLE);
        if (mine != null) {
            myRatingBar.setRating(mine.getStar());
            myRatingContent.setText(mine.getComment());
        }
    }

    private void showRatingDialog(Rating rating) {
        if (contentId == null || !RatingDataLoader.INSTANCE.checkLogin(getContext())) {
            return;
        }
        RatingAllTags tags = data == null ? null : data.getRatingAllTags();
        new RatingDialogHolder().show(businessType, contentId, (FragmentActivity) getContext(), rating,
                tags == null ? null : tags.getAll(), null);
    }
}
