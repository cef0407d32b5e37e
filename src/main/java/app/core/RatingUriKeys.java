/*
 * Query parameter names and the path segment read by the rating-detail link handler in
 * RatingUriRoutes.
 */
package app.core;

public class RatingUriKeys {
    public static final String videoIdKey = "videoId";
    public static final String ratingUserIdKey = "ratingUserId";
    public static final String businessTypeKey = "businessType";
    public static final String ratingDetailPath = "ratingDetail";
}
