/*
 * Registers a single scheme handler for the rating-detail path. It reads the video id and rating
 * user id from the URI query and strips any "/" from both. It rejects the link if either is empty,
 * parses an optional business type, and forwards everything to the EventReporter in
 * ServiceRegistry via reportCustom. The handler returns false for a missing id or a non-numeric
 * business type.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class RatingUriRoutes extends SchemeModule2 {
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList(new SchemeHandlerEntry(RatingUriKeys.ratingDetailPath, new SchemeHandler() {

            @Override
            public boolean handle(Context context, Uri uri, boolean browserCallback) {
                String videoId = uri.getQueryParameter(RatingUriKeys.videoIdKey);
                String ratingUserId = uri.getQueryParameter(RatingUriKeys.ratingUserIdKey);
                // Slashes are stripped only when both ids are present. If one is missing, the
                // check below rejects the link anyway.
                if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(ratingUserId)) {
                    videoId = videoId.replace("/", "");
                    ratingUserId = ratingUserId.replace("/", "");
                }

                // This check runs after stripping, so an id made only of slashes, such as "/",
                // becomes empty and is rejected.
                if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(ratingUserId)) {
                    return false;
                }
                // A link without a business type is a video's rating (business type 0).
                String businessType = uri.getQueryParameter(RatingUriKeys.businessTypeKey);
                EventReporter eventReporter = ServiceRegistry.getInstance().get(EventReporter.class);
                if (eventReporter != null) {
                    // The URI counts as handled even when no EventReporter is registered.
                    int type;
                    // Parsing happens only when a reporter exists, so a non-numeric business type
                    // returns false there, for example "abc". With no reporter, the same link
                    // still returns true.
                    try {
                        type = TextUtils.isEmpty(businessType) ? 0 : Integer.parseInt(businessType);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    eventReporter.reportCustom(context, type,
                            videoId, ratingUserId);
                }
                return true;
            }
        }));
    }
}
