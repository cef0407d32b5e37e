package app.core;

import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.List;

/**
 * What a ratings block shows of a content: its first ratings, the content, the header (average
 * star, count, own rating, tags) and whether the user may rate it.
 */
public class RatingPageState {
    private final List<Rating> ratings;
    private final IRatingContent ratingContent;
    private final RatingHeaderView.RatingHeaderData headerData;
    private final boolean canRating;

    public RatingPageState(List<Rating> ratings, IRatingContent ratingContent, RatingHeaderView.RatingHeaderData headerData,
                           boolean canRating) {
        this.ratings = ratings;
        this.ratingContent = ratingContent;
        this.headerData = headerData;
        this.canRating = canRating;
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public IRatingContent getRatingContent() {
        return ratingContent;
    }

    public RatingHeaderView.RatingHeaderData getHeaderData() {
        return headerData;
    }

    public boolean isCanRating() {
        return canRating;
    }
}
