package app.core;

/**
 * Intent extra keys of the rating screens.
 */
public final class RatingConstants {
    public static final String ACTION_RATING_BUSINESS_TYPE = "rating_business_type";
    public static final String ACTION_RATING_CONTENT_ID = "rating_content_id";
    public static final String ACTION_RATING_CREATOR_ID = "rating_creator_id";

    private RatingConstants() {
    }
}
