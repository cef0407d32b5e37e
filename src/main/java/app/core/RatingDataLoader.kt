package app.core

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.quavivik.hsrating.create.RatingViewDialog
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.RatingContentResult
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult

/**
 * The rating screens' one way to the app: each call goes to the RatingHammer that the app set
 * at start.
 */
object RatingDataLoader {
    @JvmField
    val instance: RatingDataLoader = this

    private var provider: RatingHammer? = null

    fun setProvider(provider: RatingHammer?) {
        this.provider = provider
    }

    val ratingHammer: RatingHammer
        get() = provider ?: throw IllegalStateException("RatingDataLoader: no RatingHammer set")

    fun getUserId(): String = ratingHammer.currentUserID

    fun checkLogin(context: Context): Boolean = ratingHammer.checkLogin(context, true, false)

    fun showUserInfo(view: View, userName: String, userID: String) =
        ratingHammer.onUserNameClick(view, userName, userID)

    fun loadAvatar(view: ImageView, url: String?) = ratingHammer.displayCreatorAvatar(view, url)

    fun openContentSource(context: Context, businessType: Int, contentID: String) =
        ratingHammer.gotoContentDetail(context, businessType, contentID)

    fun openRules(context: Context) = ratingHammer.gotoFeedback(context)

    fun bindDialog(dialog: RatingViewDialog) = ratingHammer.onRatingDialogCreated(dialog)

    fun checkCloseBlocked(businessType: Int, dialog: RatingViewDialog): Boolean =
        ratingHammer.onCloseDialog(businessType, dialog)

    fun canShowWithoutRating(context: Context, businessType: Int, contentID: String?): Boolean =
        ratingHammer.checkCondition(context, businessType, contentID)

    fun requestUserRating(businessType: Int, contentID: String, callback: HSAPICallback<RatingUpdateResult>) =
        ratingHammer.getMyContentRating(businessType, contentID, callback)

    fun requestRatingContent(businessType: Int, contentID: String, creatorID: String?,
                             callback: HSAPICallback<RatingContentResult<out IRatingContent>>) =
        ratingHammer.getRatingContent(businessType, contentID, creatorID, callback)

    fun requestRatings(businessType: Int, contentID: String, offset: Int, pageSize: Int, stick: Int,
                       callback: HSAPICallback<RatingsResult>) =
        ratingHammer.getRatings(businessType, contentID, offset, pageSize, stick, callback)

    fun requestRatingItem(businessType: Int, contentID: String, creatorID: String,
                          callback: HSAPICallback<RatingUpdateResult>) =
        ratingHammer.getRatingItemDetail(businessType, contentID, creatorID, callback)

    fun createOrUpdateRating(context: Context, businessType: Int, contentID: String, comment: String, star: Float,
                             tags: List<RatingTag>, callback: HSAPICallback<RatingUpdateResult>) =
        ratingHammer.createOrUpdateRating(context, businessType, contentID, comment, star, tags, callback)

    fun replyRating(context: Context, businessType: Int, contentID: String, reply: String, to: String,
                    callback: HSAPICallback<RatingUpdateResult>) =
        ratingHammer.createOrUpdateRatingReply(context, businessType, contentID, reply, to, callback)

    fun stickRating(businessType: Int, ratingUserId: String, contentID: String, callback: HSAPICallback<RatingUpdateResult>) =
        ratingHammer.stickRating(businessType, ratingUserId, contentID, callback)

    fun unstickRating(businessType: Int, ratingUserId: String, contentID: String, callback: HSAPICallback<RatingUpdateResult>) =
        ratingHammer.unStickRating(businessType, ratingUserId, contentID, callback)

    fun complainRating(businessType: Int, complainContent: String, complainType: Int, ratingUserId: String,
                       contentID: String, callback: HSAPICallback<RatingUpdateResult>) =
        ratingHammer.complainRating(businessType, complainContent, complainType, ratingUserId, contentID, callback)
}
