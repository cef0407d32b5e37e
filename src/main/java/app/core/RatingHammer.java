package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.hsrating.create.RatingViewDialog;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.RatingContentResult;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;

import java.util.List;

/**
 * What the rating screens need from the app (RatingDataLoader.ratingHammer): its rating service, the signed-in user, its pages
 * and its image loading. The app hands one to RatingDataLoader at start.
 */
public interface RatingHammer {

    void onUserNameClick(View view, String userName, String userID);

    void stickRating(int businessType, String ratingUserId, String contentID, HSAPICallback<RatingUpdateResult> callback);

    void unStickRating(int businessType, String ratingUserId, String contentID, HSAPICallback<RatingUpdateResult> callback);

    String getCurrentUserID();

    boolean checkLogin(Context context, boolean showDialog, boolean includeGuest);

    boolean checkCondition(Context context, int businessType, String contentID);

    boolean onCloseDialog(int businessType, RatingViewDialog dialog);

    void getMyContentRating(int businessType, String contentID, HSAPICallback<RatingUpdateResult> callback);

    void getRatingContent(int businessType, String contentID, String creatorId,
                          HSAPICallback<RatingContentResult<? extends IRatingContent>> callback);

    void getRatings(int businessType, String contentID, int offset, int pageSize, int stick, HSAPICallback<RatingsResult> callback);

    void getRatingItemDetail(int businessType, String contentID, String creator, HSAPICallback<RatingUpdateResult> callback);

    boolean getSupportNestScrollEnable();

    void onRatingDialogCreated(RatingViewDialog dialog);

    void gotoContentDetail(Context context, int businessType, String contentID);

    void complainRating(int businessType, String complainContent, int complainType, String ratingUserId, String contentID,
                        HSAPICallback<RatingUpdateResult> callback);

    void gotoShare(Context context, int businessType, float star, String contentID);

    void gotoFeedback(Context context);

    void createOrUpdateRating(Context context, int businessType, String contentID, String comment, float star, List<RatingTag> tags,
                              HSAPICallback<RatingUpdateResult> callback);

    void createOrUpdateRatingReply(Context context, int businessType, String contentID, String reply, String to,
                                   HSAPICallback<RatingUpdateResult> callback);

    void displayCreatorAvatar(ImageView headerView, String avatar);

    void showReply(int businessType, String contentID);

    void hideReply(int businessType, String contentID);
}
