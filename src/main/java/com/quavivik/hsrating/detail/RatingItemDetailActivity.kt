/*
 * Shows one rating on some content: it loads the content, then the rating, renders them, and lets
 * the content's creator reply to, pin or report the rating. onCreate reads the business type,
 * content ID and creator ID from the Intent. requestData then fetches the content, and only its
 * success handler calls getRatingItem; only that call's success handler calls renderData, so both
 * fields are filled before anything is drawn. The "more" menu leads to showInput, onStickItemClick
 * or showComplainDialog. A posted reply reloads the rating, which renders the screen again.
 */
package com.quavivik.hsrating.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quavivik.hsrating.R
import com.quavivik.hsrating.legacy.view.loading.LoadingStatus
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingContentResult
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.view.RatingSingleDialog
import app.core.BiHammer
import app.core.HSAPICallback
import app.core.AppSession
import app.core.RatingDataLoader
import app.core.DateStringConverter
import app.core.RatingDateFormatter
import app.core.DateParser
import app.core.RatingBottomDialog
import app.core.RatingConstants
import app.core.OnLoadingViewClickListener
import com.quavivik.js.LoadingDialog

class RatingItemDetailActivity : FragmentActivity() {
    /**
     * Read from the Intent with a default of 0 and passed unchanged to every RatingDataLoader
     * call.
     */
    private var businessType: Int = 0
    /**
     * Both IDs are set in onCreate, before the first request; reading them earlier throws because
     * they are lateinit.
     */
    private lateinit var contentID: String
    private lateinit var creatorID: String
    /**
     * Filled by the first request, then read by renderData and by later calls to requestData.
     */
    private var _ratingContent: IRatingContent? = null
    /**
     * Filled by getRatingItem, then read by renderData and by postReply for the reply target.
     */
    private var _rating: Rating? = null
    /**
     * Each view is looked up on first use, so it must not be touched before setContentView; the !!
     * throws if the layout lacks the ID.
     */
    private val ratingItemDetailLoadingView by lazy { findViewById<com.quavivik.hsrating.legacy.view.loading.LoadingView>(R.id.ratingItemDetailLoadingView)!! }
    private val ratingItemActionBarBack by lazy { findViewById<android.view.View>(R.id.ratingItemActionBarBack)!! }
    private val ratingSourceTitle by lazy { findViewById<android.widget.TextView>(R.id.ratingSourceTitle)!! }
    private val ratingsItemAuthor by lazy { findViewById<com.quavivik.hsrating.view.UserNameView>(R.id.ratingsItemAuthor)!! }
    private val ratingsItemTime by lazy { findViewById<android.widget.TextView>(R.id.ratingsItemTime)!! }
    private val ratingItemContentTV by lazy { findViewById<android.widget.TextView>(R.id.ratingItemContentTV)!! }
    private val ratingsItemStar by lazy { findViewById<android.widget.RatingBar>(R.id.ratingsItemStar)!! }
    private val ratingTeacherReplyTV by lazy { findViewById<android.widget.TextView>(R.id.ratingTeacherReplyTV)!! }
    private val ratingReplyBT by lazy { findViewById<android.view.View>(R.id.ratingReplyBT)!! }
    private val ratingReplyInputCover by lazy { findViewById<android.view.View>(R.id.ratingReplyInputCover)!! }
    private val ratingReplyInput by lazy { findViewById<android.view.View>(R.id.ratingReplyInput)!! }
    private val ratingsItemAvatar by lazy { findViewById<android.widget.ImageView>(R.id.ratingsItemAvatar)!! }
    private val ratingsItemMore by lazy { findViewById<android.view.View>(R.id.ratingsItemMore)!! }
    private val ratingsItemStick by lazy { findViewById<android.view.View>(R.id.ratingsItemStick)!! }
    private val ratingReplyET by lazy { findViewById<android.widget.EditText>(R.id.ratingReplyET)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating_item_detail)
        ratingItemDetailLoadingView.setBackgroundColor(resources.getColor(R.color.main_background))
        // A retry tap on the loading view starts the whole chain again, content first.
        ratingItemDetailLoadingView.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onRetry(status: LoadingStatus) {
                requestData()
            }
        })
        ratingItemActionBarBack.setOnClickListener {
            finish()
        }
        businessType = intent.getIntExtra(RatingConstants.ACTION_RATING_BUSINESS_TYPE, 0)
        // The !! makes the activity crash at start if either ID extra is missing; start() always
        // supplies both.
        contentID = intent.getStringExtra(RatingConstants.ACTION_RATING_CONTENT_ID)!!
        creatorID = intent.getStringExtra(RatingConstants.ACTION_RATING_CREATOR_ID)!!
        requestData()
    }

    private fun requestData() {
        // On the first call _ratingContent is null, so no creator ID is sent; on a retry after the
        // content has loaded, the creator ID from the previous result is sent.
        RatingDataLoader.requestRatingContent(businessType, contentID, _ratingContent?.creatorID, object : HSAPICallback<RatingContentResult<out IRatingContent>>() {
            override fun onRequestFail(data: RatingContentResult<out IRatingContent>, code: Int): Boolean {
                // A failure shows the server message on the loading view, and its retry calls
                // requestData again.
                ratingItemDetailLoadingView.updateStatus(LoadingStatus.STATUS_ERROR, data.message)
                return super.onRequestFail(data, code)
            }

            override fun onRequestStart() {
                ratingItemDetailLoadingView.updateStatus(LoadingStatus.STATUS_LOADING)
            }

            override fun onRequestSuccess(data: RatingContentResult<out IRatingContent>, code: Int, duplicateRequest: Boolean) {
                super.onRequestSuccess(data, code, duplicateRequest)
                // The content is stored before the rating request starts, so renderData can rely
                // on it.
                _ratingContent = data.data
                getRatingItem()
            }
        })
    }

    private fun getRatingItem() {
        // creatorID here comes from the Intent, not from the loaded content.
        RatingDataLoader.requestRatingItem(businessType, contentID, creatorID, object : HSAPICallback<RatingUpdateResult>() {
            override fun onRequestFail(data: RatingUpdateResult, code: Int): Boolean {
                ratingItemDetailLoadingView.updateStatus(LoadingStatus.STATUS_ERROR, data.message)
                return super.onRequestFail(data, code)
            }

            override fun onRequestSuccess(data: RatingUpdateResult, code: Int, duplicateRequest: Boolean) {
                super.onRequestSuccess(data, code, duplicateRequest)
                _rating = data.getData()
                // The loading view switches to success only here, once both requests have
                // returned.
                ratingItemDetailLoadingView.updateStatus(LoadingStatus.STATUS_SUCCESS)
                renderData()
            }
        })

    }

    /**
     * Fills every view from the loaded content and rating; it does nothing unless both are
     * present. It runs again after each posted reply, and each run replaces the click listeners
     * set before.
     */
    private fun renderData() {
        val rating = this._rating ?: return
        val content = this._ratingContent ?: return
        // The title is the string resource prefix followed by the content title.
        ratingSourceTitle.text = getString(R.string.rating_item_detail_source_pre) + content.getContentTitle()
        ratingSourceTitle.setOnClickListener({ _ ->
            RatingDataLoader.openContentSource(this, businessType, contentID)
        })
        ratingsItemAuthor.setUserInfo(rating.creator?.name, rating.creator?.hujiangid.toString())
        // The date pattern has no year when DateParser says the date falls in the current year,
        // and a full year otherwise. The result is shown after a leading " - ".
        ratingsItemTime.setText(" - " + RatingDateFormatter.format(
                rating.lastUpdateDate,
                DateStringConverter.choose(
                        DateParser.isThisYear(rating.lastUpdateDate),
                        "MM月dd日",
                        "yyyy年MM月dd日")
        ))
        ratingItemContentTV.text = rating.comment
        ratingsItemStar.setRating(rating.star.toFloat())

        // The teacher's reply is the one written by the content's creator
        var teacherReply: Rating.RatingReply? = null
        // Only the first reply whose user ID, as a string, equals the content creator's ID is
        // used; any later match is ignored.
        if (null != rating.getReplies()) {
            for (r in rating.getReplies()) {
                if (r.hujiangid.toString() == content.creatorID) {
                    teacherReply = r
                    break
                }
            }
        }
        ratingTeacherReplyTV.visibility = if (null == teacherReply) View.GONE else View.VISIBLE
        if (null != teacherReply) {
            // The prefix and the reply text are parsed together as HTML, so markup in the reply
            // content is rendered.
            ratingTeacherReplyTV.text = Html.fromHtml(getString(R.string.rating_item_teacher_reply_pry) + teacherReply.content)
        }

        ratingReplyBT.setOnClickListener { _ -> postReply() }
        // A tap on the cover behind the input closes the input, but only while the input is
        // showing.
        ratingReplyInputCover.setOnClickListener { _ ->
            if (ratingReplyInput.visibility == View.VISIBLE) {
                hideReplyInputView()
            }
        }
        RatingDataLoader.loadAvatar(ratingsItemAvatar, rating.getCreator().getImageUrl())
        ratingsItemAvatar.setOnClickListener { _ ->
            RatingDataLoader.showUserInfo(ratingsItemAvatar, rating.getCreator().getName(), rating.getCreator().getHujiangid().toString())
        }
        // The "more" button appears only when the logged-in user created the content. The pin
        // marker also needs the rating to be pinned.
        ratingsItemMore.visibility = if (content.getCreatorID() == RatingDataLoader.getUserId()) View.VISIBLE else View.GONE
        ratingsItemStick.visibility = if (content.getCreatorID() == RatingDataLoader.getUserId() && rating.isStick) View.VISIBLE else View.GONE
        // The reply is copied into a val so the click lambda captures a fixed value.
        val replyForMore = teacherReply
        ratingsItemMore.setOnClickListener {
            BiHammer.INSTANCE.init(this@RatingItemDetailActivity, AppSession.EVENT_MORE_CLICK).flush()
            showMoreDialog(rating, replyForMore)
        }
    }

    /**
     * Picks the menu item list from two flags, whether a creator reply exists and whether the
     * rating is pinned. For example, a reply plus a pinned rating gives rating_more_action_all,
     * and neither gives rating_more_action. Taps are handled by position, not by the label, so
     * each list must keep the same meaning at indexes 0 to 2.
     */
    private fun showMoreDialog(rating: Rating, reply: Rating.RatingReply? = null) {
        val dialog = RatingBottomDialog.Builder()
        val actions: Array<out String>
        if (null != reply && rating.isStick) {
            actions = resources.getStringArray(R.array.rating_more_action_all)
        } else if (null != reply) {
            actions = resources.getStringArray(R.array.rating_more_action_edit_reply)
        } else if (rating.isStick) {
            actions = resources.getStringArray(R.array.rating_more_action_unstick)
        } else {
            actions = resources.getStringArray(R.array.rating_more_action)
        }
        dialog.setContext(this)
                .setItems(actions)
                .setGapHeight(5)
                .setListener(object : RatingBottomDialog.ItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Position 0 opens the reply input, pre-filled with the existing reply if
                        // there is one.
                        if (position == 0) {
                            showInput(reply)
                        } else if (position == 1) {
                            onStickItemClick(rating)
                        } else if (position == 2) {
                            showComplainDialog(rating)
                        }
                    }
                })
        dialog.build().show()
    }

    /**
     * Lists reasons from the display array and sends the matching entry from a separate upload
     * array, so the two arrays must line up index by index.
     */
    private fun showComplainDialog(rating: Rating) {
        val dialog = RatingBottomDialog.Builder()
        val complainArray = resources.getStringArray(R.array.rating_complain_upload_array)
        dialog.setContext(this)
                .setTitle(resources.getString(R.string.rating_complain_title))
                .setItems(resources.getStringArray(R.array.rating_complain_display_array))
                .setGapHeight(5)
                .setListener(object : RatingBottomDialog.ItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Only the first four positions send a report; any other tap does nothing.
                        // Tapping index 2, for example, sends complainArray[2] with type 3.
                        if (position < 4) {
                            val reason = complainArray[position]
                            complain(reason, position + 1, rating)
                        }
                    }
                })

        dialog.build().show()
    }

    /**
     * complainType runs from 1 to 4; any value outside 1 to 3 is logged as the fourth reason. The
     * analytics event is sent before the network call, so it is recorded even if the report fails.
     */
    private fun complain(complainContent: String, complainType: Int, rating: Rating?) {
        val reasonName = when (complainType) {
            1 -> AppSession.VALUE_COMPLAIN_REASON_FIRST
            2 -> AppSession.VALUE_COMPLAIN_REASON_SECOND
            3 -> AppSession.VALUE_COMPLAIN_REASON_THIRD
            else -> AppSession.VALUE_COMPLAIN_REASON_FOURTH
        }

        BiHammer.INSTANCE.init(this@RatingItemDetailActivity, AppSession.EVENT_COMPLAIN)
                .addParam(AppSession.KEY_USER_ID, RatingDataLoader.getUserId())
                .addParam(AppSession.KEY_CONTENT_ID, contentID)
                .addParam(AppSession.KEY_RATING_USER_ID, rating?.creator?.hujiangid.toString())
                .addParam(AppSession.KEY_COMPLAIN_TYPE, reasonName)
                .flush()

        // On success the user sees the confirmation dialog; no failure handler is set here.
        RatingDataLoader.complainRating(businessType, complainContent, complainType, rating?.creator?.hujiangid.toString(), contentID, object : HSAPICallback<RatingUpdateResult>() {
            override fun onRequestSuccess(data: RatingUpdateResult, code: Int) {
                super.onRequestSuccess(data, code)
                showComplainSuccessDialog()
            }
        })
    }

    /**
     * Toggles the pin state: the server is asked to unpin a pinned rating, and to pin one that is
     * not pinned. The local flag and the marker change only inside the success callback.
     */
    private fun onStickItemClick(rating: Rating?) {
        if (rating?.isStick as Boolean) {
            RatingDataLoader.unstickRating(
                    businessType,
                    rating.creator?.hujiangid.toString(),
                    contentID,
                    object : HSAPICallback<RatingUpdateResult>() {
                        override fun onRequestSuccess(data: RatingUpdateResult, code: Int) {
                            super.onRequestSuccess(data, code)
                            // The shared Rating object is changed, so the next "more" menu built
                            // from it offers the new pin state.
                            rating.setStick(false)
                            ratingsItemStick.visibility = View.GONE
                        }
                    }
            )
        } else {
            RatingDataLoader.stickRating(
                    businessType,
                    rating.creator?.hujiangid.toString(),
                    contentID,
                    object : HSAPICallback<RatingUpdateResult>() {
                        override fun onRequestSuccess(data: RatingUpdateResult, code: Int) {
                            super.onRequestSuccess(data, code)
                            rating.setStick(true)
                            ratingsItemStick.visibility = View.VISIBLE
                        }
                    }
            )
        }

        // The event reads isStick when this method runs; unless the callback has already run, that
        // is the state before the toggle.
        BiHammer.INSTANCE.init(this@RatingItemDetailActivity, AppSession.EVENT_STICK)
                .addParam(AppSession.KEY_ACTION_TYPE, if (rating.isStick) AppSession.VALUE_IS_STICK else AppSession.VALUE_NOT_STICK)
                .addParam(AppSession.KEY_USER_ID, rating.creator?.hujiangid.toString())
                .addParam(AppSession.KEY_CONTENT_ID, contentID)
                .flush()
    }

    /**
     * One-button confirmation shown after a report succeeds.
     */
    private fun showComplainSuccessDialog() {
        RatingSingleDialog.Builder(this)
                .setTitle(resources.getString(R.string.rating_complain_title))
                .setMessage(resources.getString(R.string.rating_complain_will_deal))
                .setButtonText(resources.getString(R.string.rating_we_know))
                .create().show()
    }

    /**
     * Sends the trimmed text of the input as a reply to the rating's author. On success it calls
     * getRatingItem again, which redraws the screen with the new reply.
     */
    private fun postReply() {
        val replyText = ratingReplyET.text ?: return

        RatingDataLoader.replyRating(
                this,
                businessType,
                contentID,
                replyText.toString().trim(),
                "" + _rating?.creator?.hujiangid,
                object : HSAPICallback<RatingUpdateResult>() {

                    override fun onRequestSuccess(data: RatingUpdateResult, code: Int, duplicateRequest: Boolean) {
                        super.onRequestSuccess(data, code, duplicateRequest)
                        getRatingItem()
                    }

                    override fun onRequestFail(data: RatingUpdateResult, code: Int): Boolean {
                        return super.onRequestFail(data, code)
                    }

                    override fun onRequestStart() {
                        super.onRequestStart()
                        // The blocking dialog comes from a shared singleton, so the matching
                        // dismiss in onRequestFinish must run.
                        LoadingDialog.getInstance().show(this@RatingItemDetailActivity)
                    }

                    override fun onRequestFinish() {
                        super.onRequestFinish()
                        // The input is closed and cleared whether the request succeeded or failed.
                        hideReplyInputView()
                        LoadingDialog.getInstance().dismiss()
                    }
                }
        )
    }

    /**
     * Logs the reply event as new when the existing reply is null or empty, and as an edit
     * otherwise. It then shows the input and cover, focuses the field and raises the keyboard.
     */
    private fun showInput(reply: Rating.RatingReply?) {
        BiHammer.INSTANCE.init(this, AppSession.EVENT_REPLY)
                .addParam(
                        AppSession.KEY_ACTION_TYPE,
                        DateStringConverter.choose(TextUtils.isEmpty(reply?.content), AppSession.VALUE_REPLY_NEW, AppSession.VALUE_REPLY_EDIT))
                .addParam(AppSession.KEY_USER_ID, "" + reply?.hujiangid)
                .addParam(AppSession.KEY_CONTENT_ID, contentID)
                .flush()
        ratingReplyInput.visibility = View.VISIBLE
        ratingReplyInputCover.visibility = View.VISIBLE
        ratingReplyET.requestFocus()
        changeTextInputFocus(true)
        if (null != reply) {
            ratingReplyET.setText(reply.content)
            // The cursor goes to the end of the pre-filled text but no further than 140. A
            // 200-character reply, for example, puts it at 140.
            ratingReplyET.setSelection(Math.min(reply.content.length, 140))
        }
    }

    /**
     * Undoes showInput: it empties the field, drops focus, hides the input and cover, and closes
     * the keyboard. It runs after every reply request and when the cover is tapped.
     */
    fun hideReplyInputView() {
        ratingReplyET.setText(null as CharSequence?)
        ratingReplyET.clearFocus()
        ratingReplyInput.visibility = View.GONE
        ratingReplyInputCover.visibility = View.GONE
        changeTextInputFocus(false)
    }

    /**
     * True shows the soft keyboard for the reply field without forcing it. False hides the
     * keyboard using that field's window token.
     */
    private fun changeTextInputFocus(focus: Boolean) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (focus) {
            imm.showSoftInput(ratingReplyET, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(ratingReplyET.windowToken, 0)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, businessType: Int, contentID: String, creatorID: String) {
            val intent = Intent(context, RatingItemDetailActivity::class.java)
            intent.putExtra(RatingConstants.ACTION_RATING_BUSINESS_TYPE, businessType)
            intent.putExtra(RatingConstants.ACTION_RATING_CONTENT_ID, contentID)
            intent.putExtra(RatingConstants.ACTION_RATING_CREATOR_ID, creatorID)
            context.startActivity(intent)
        }
    }
}
