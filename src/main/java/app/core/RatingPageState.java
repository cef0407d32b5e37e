package app.core;

import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.List;

/**
 * One page of a content's ratings as the rating views show it: the ratings, the rated content, the head
 * (average, count, the user's own rating, tags) and whether the user may rate.
 */
public class RatingPageState {
    private final List<Rating> ratings;
    private final IRatingContent content;
    private final RatingHeaderView.RatingHeaderData header;
    private final boolean canRating;

    public RatingPageState(List<Rating> ratings, IRatingContent content, RatingHeaderView.RatingHeaderData header, boolean canRating) {
        this.ratings = ratings;
        this.content = content;
        this.header = header;
        this.canRating = canRating;
    }

    public RatingHeaderView.RatingHeaderData getHeader() {
        return header;
    }
}
