package app.core;

import com.quavivik.hsrating.model.Rating;

/**
 * Told of changes to the ratings of a content (by its id): a new average star, a rating created
 * or updated, a reload asked for.
 */
public interface RatingChangeListener {
    void onStarChanged(String contentID, float star, boolean isCreated);

    void onRatingChanged(String contentID, Rating rating);

    void onRatingRefresh(String contentID);
}
