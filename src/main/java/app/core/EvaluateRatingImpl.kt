/*
 * Connects a rating UI library's RatingHammer callbacks to the app: a Retrofit rating service,
 * login checks, toasts, navigation and the shared LeaveClassRatingState. Requests run in two
 * styles. Writes and the current user's own rating go through ResponseTransformsKt.transform with
 * a Consumer plus RemoteConsumer pair, where failures arrive as a code and a message. List and
 * detail queries subscribe on the fixed pool, observe on the main thread, check isSuccess
 * themselves and map any thrown error to status -1. Responses are converted by RatingConverter
 * into the library's result types and handed to an HSAPICallback, with onRequestStart and
 * onRequestFinish around most read calls. The pending flag in LeaveClassRatingState is set when
 * checkCondition passes and cleared on dialog close, on feedback and on a successful rating
 * create.
 */
package app.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.quavivik.ralnotor.evaluate.R
import com.quavivik.ralnotor.evaluate.model.body.CCRatingComplainBodyVo
import com.quavivik.ralnotor.evaluate.model.body.CCRatingCreateBodyVo
import com.quavivik.ralnotor.evaluate.model.body.CCRatingReplyBodyVo
import com.quavivik.ralnotor.evaluate.model.body.CCRatingStickBodyVo
import com.quavivik.hsrating.create.RatingViewDialog
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.RatingContentResult
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult
import com.nostra13.universalimageloader.core.DisplayImageOptions
import io.reactivex.functions.Consumer

/**
 * Holds the Application rather than an Activity, so toasts raised from asynchronous callbacks use
 * a context that outlives any single screen.
 */
class EvaluateRatingImpl(private val application: Application) :
    RatingHammer {

    /**
     * Built once at construction and reused by displayCreatorAvatar for every creator image, so
     * each avatar load shares the same placeholder setup.
     */
    private val creatorAvatarOption: DisplayImageOptions =
        ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.cc_core_user_placeholder_16)
    /**
     * Entries are added and never removed, so each distinct base URL seen during the process keeps
     * its service; the key type is nullable, so a null config value is cached as an entry of its
     * own.
     */
    private val ratingApis = HashMap<String?, RatingApi2>()
    /**
     * Built once per configured rating base URL, read on each use, so it follows the environment
     * the app is pointed at; the token interceptor is attached to every request.
     */
    private val ratingApi: RatingApi2 get() = ConfigManager.getInstance().getConfig("rating_base_url").let { url ->
        ratingApis.getOrPut(url) {
            // The token interceptor is read from the provider only when the service for a URL is
            // first built; later calls with the same URL reuse that instance.
            RetrofitServiceFactory.createServiceForUrl(
                RatingApi2::class.java,
                url,
                ApiConfigHolder.getProvider().tokenInterceptor
            )
        }
    }

    /**
     * successCode is the status handed to callbacks, httpStatus is written into result.code on
     * some successes, and the negative values are matched against failure codes from the server to
     * choose a toast.
     */
    companion object Constants {
        private val successCode = 200
        private val httpStatus = 0
        /**
         * Inclusive threshold compared with star: 4.0 or 4.5 sets the above-four-star flags, 3.5
         * does not.
         */
        private val aboveFourStar = 4.0f
        /**
         * Checked by both createOrUpdateRating and createOrUpdateRatingReply, each with its own
         * sensitive-word message.
         */
        private val evaluateErrorCodeSensitiveWord = -40200
        /**
         * Only createOrUpdateRatingReply checks this code, and it shows the same deleted message
         * as the code below.
         */
        private val evaluateErrorCodeNoExist = -3150006
        private val evaluateErrorCodeEvaluateNoExist = -49156 //点评不存在
        val hasReply = 1
        val descendingOrderByData = "-data"
        /**
         * Passed to ErrorMessageResolver so that codes are looked up for this module only.
         */
        private val moduleName = "cc_evaluate"
    }

    /**
     * The user ID arrives as text and must fit an Int; an input such as "abc" or "3000000000"
     * throws NumberFormatException, which is printed, and the click then does nothing.
     */
    override fun onUserNameClick(view: View, userName: String, userID: String) {
        try {
            val id = Integer.parseInt(userID)
            // The ?. turns a missing PersonNavigator into a no-op; the view's context is cast to
            // Activity before the navigator is called.
            ServiceRegistry.getInstance().get(PersonNavigator::class.java)?.openShort(
                view.context as Activity,
                id,
                0,
                false,
                17
            )
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * Pins a rating by sending business type and rating user to the stick endpoint; unlike the
     * read methods it calls neither onRequestStart nor onRequestFinish.
     */
    override fun stickRating(
        businessType: Int,
        ratingUserId: String,
        contentID: String,
        callback: HSAPICallback<RatingUpdateResult>
    ) {
        val body = CCRatingStickBodyVo(businessType, ratingUserId)
        // contentID.toLong() runs before subscribing, so a non-numeric ID throws to the caller
        // instead of reaching onFail.
        ResponseTransformsKt.transform(ratingApi.stickRating(contentID.toLong(), body))
            .subscribe(
                Consumer { response ->
                    if (response.isSuccess) {
                        ToastUtils.makeText(
                            application,
                            R.string.cc_evaluate_stick_success,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Reached whether or not response.isSuccess is true; only the success toast
                    // depends on that flag.
                    callback.onRequestSuccess(RatingUpdateResult(), successCode)
                },
                object : RemoteConsumer() {
                    override fun onFail(code: Int, msg: String?) {
                        // The toast comes first, picked by showErrorToast from a local mapping,
                        // the server message or a network fallback, and then the callback gets the
                        // code and message.
                        showErrorToast(code, msg)
                        callback.onRequestFail(RatingUpdateResult().apply {
                            this.code = code
                            this.message = msg
                        }, code)
                    }
                })

    }

    /**
     * Mirrors stickRating against the unstick endpoint, with the same body shape, the same
     * callback handling and its own success toast.
     */
    override fun unStickRating(
        businessType: Int,
        ratingUserId: String,
        contentID: String,
        callback: HSAPICallback<RatingUpdateResult>
    ) {
        val body = CCRatingStickBodyVo(businessType, ratingUserId)
        ResponseTransformsKt.transform(ratingApi.unstickRating(contentID.toLong(), body))
            .subscribe(
                Consumer { response ->
                    if (response.isSuccess) {
                        ToastUtils.makeText(
                            application,
                            R.string.cc_evaluate_unstick_success,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    callback.onRequestSuccess(RatingUpdateResult(), successCode)
                },
                object : RemoteConsumer() {
                    override fun onFail(code: Int, msg: String?) {
                        showErrorToast(code, msg)
                        callback.onRequestFail(RatingUpdateResult().apply {
                            this.code = code
                            this.message = msg
                        }, code)
                    }
                })
    }

    /**
     * The ID is handed over as text; other methods parse such IDs back with toLong, toInt or
     * parseInt.
     */
    override fun getCurrentUserID(): String {
        return AccountLoginManager.getInstance().userId.toString()
    }

    /**
     * Answers only from the login state; showDialog and includeGuest do not change the result.
     */
    override fun checkLogin(
        context: Context,
        showDialog: Boolean,
        includeGuest: Boolean
    ): Boolean {
        val accountLoginManager = AccountLoginManager.getInstance()
        if (!accountLoginManager.isLoggedIn) {
            // Starts the login flow and returns false at once without waiting for its outcome, so
            // the caller has to ask again after login.
            accountLoginManager.login(context, false, null)
            return false
        }
        return true
    }

    /**
     * A null contentID yields false without dispatching. A true result from the MediaEventListener
     * marks a rating as pending, which onCloseDialog, gotoFeedback and a successful
     * createOrUpdateRating clear later.
     */
    override fun checkCondition(context: Context, businessType: Int, contentID: String?): Boolean {
        var result = false
        contentID?.let {
            result = ServiceRegistry.getInstance().get(MediaEventListener::class.java)
                .dispatch(context, businessType, contentID)
            if (result) {
                LeaveClassRatingState.getInstance().setPending(true)
            }
        }
        return result
    }

    /**
     * Dismisses the dialog and clears the pending flag in every case. For business type 0 it also
     * sends a notification to the wallet repository for each session kind that
     * LeaveClassRatingState reports, and it returns true.
     */
    override fun onCloseDialog(businessType: Int, dialog: RatingViewDialog): Boolean {
        dialog.dismiss()
        LeaveClassRatingState.getInstance().setPending(false)
        if (businessType == 0) {
            if (LeaveClassRatingState.getInstance().isLive()) {
                // The live kind goes through both notifyStringByKey and notifyStringB, while hang
                // and recorded use only the first. The three flags are checked independently, so
                // one close can notify several keys.
                ServiceLocator.getInstance().walletRepository.notifyStringByKey("live", "")
                ServiceLocator.getInstance().walletRepository.notifyStringB("live", "")
            }
            if (LeaveClassRatingState.getInstance().isHang()) {
                ServiceLocator.getInstance().walletRepository.notifyStringByKey("hang", "")
            }
            if (LeaveClassRatingState.getInstance().isRecorded()) {
                ServiceLocator.getInstance().walletRepository.notifyStringByKey("recorded", "")
            }
        }
        return true
    }

    /**
     * Brackets the request with onRequestStart and onRequestFinish. On success the transformed
     * response itself is converted and the result code is set to httpStatus. On failure the
     * deleted toast shows first for the not-exist code, before the callback.
     */
    override fun getMyContentRating(
        businessType: Int,
        contentID: String,
        callback: HSAPICallback<RatingUpdateResult>
    ) {
        callback.onRequestStart()
        ResponseTransformsKt.transform(ratingApi.getMyRatingInfo(contentID.toLong(), businessType))
            .subscribe(
                Consumer { response ->
                    val result = RatingUpdateResult().apply {
                        this.code = httpStatus
                        this.data = RatingConverter.toRatingFromVo(response)
                    }
                    callback.onRequestSuccess(result, successCode, false)
                    callback.onRequestFinish()
                },
                object : RemoteConsumer() {
                    override fun onFail(code: Int, msg: String?) {
                        if (code == evaluateErrorCodeEvaluateNoExist) {
                            ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_deleted,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        callback.onRequestFail(RatingUpdateResult().apply {
                            this.code = code
                            this.message = msg
                        }, code)
                        callback.onRequestFinish()
                    }
                })
    }

    /**
     * Loads the rating summary for one piece of content and reports the server's code in the
     * result, on failure as well as on success.
     */
    override fun getRatingContent(
        businessType: Int,
        contentID: String,
        creatorId: String?,
        callback: HSAPICallback<RatingContentResult<out IRatingContent>>
    ) {
        callback.onRequestStart()
        // null or "" becomes 0 and "42" becomes 42, while "x" throws NumberFormatException here,
        // after onRequestStart has already fired and before any request is made.
        val creator: Int = if (creatorId.isNullOrEmpty()) 0 else Integer.parseInt(creatorId)
        // subscribeOn keeps the request off the main thread; observeOn brings the callbacks and
        // toasts back to it.
        ratingApi.loadRatingInfo(businessType, creator, contentID.toLong(), null, null)
            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { responseData ->
                    val result = RatingContentResult<IRatingContent>().apply {
                        this.code = responseData.code
                        // The conversion runs before isSuccess is checked, so a failed response
                        // still carries whatever the converter makes of its data.
                        this.data = RatingConverter.toRatingContentFromVo(
                            businessType,
                            responseData.data
                        )
                    }
                    if (responseData.isSuccess) {
                        callback.onRequestSuccess(result, successCode, false)
                        callback.onRequestFinish()
                    } else {
                        callback.onRequestFail(result, successCode)
                        callback.onRequestFinish()
                        // In these query methods the deleted toast comes after the callback has
                        // finished, the reverse of getMyContentRating.
                        if (result.code == evaluateErrorCodeEvaluateNoExist) {
                            ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_deleted,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            ) { _ ->
                callback.onRequestFail(RatingContentResult(), -1)
                // Transport or parsing errors ignore the throwable and end with an empty result,
                // status -1 and then onRequestFinish.
                callback.onRequestFinish()
            }

    }

    /**
     * Converts the library's item offset into the API's page number and maps a nonzero stick value
     * to true.
     */
    override fun getRatings(
        businessType: Int,
        contentID: String,
        offset: Int,
        pageSize: Int,
        stick: Int,
        callback: HSAPICallback<RatingsResult>
    ) {
        // Pages are 1-based and the division truncates: with pageSize 20, offset 0 gives page 1,
        // offset 40 gives page 3 and offset 30 gives page 2. A pageSize of 0 throws
        // ArithmeticException.
        val page = offset / pageSize + 1
        callback.onRequestStart()
        ratingApi.getRatingList(contentID.toLong(), businessType, true, true,
            1, page, pageSize, stick != 0
        )
            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { responseData ->
                    val result = RatingsResult().apply {
                        this.code = responseData.code
                        // If data or items is null, datas stays empty and totalCount keeps its
                        // default.
                        if (responseData.data != null && responseData.data.items != null) {
                            // Counts only the items in this response, for example 20 for a full
                            // page of 20.
                            this.totalCount = responseData.data.items.size
                            this.datas.addAll(
                                RatingConverter.toRatingListFromVo(
                                    responseData.data.items
                                )
                            )
                        }
                    }

                    if (responseData.isSuccess) {
                        callback.onRequestSuccess(result, successCode, false)
                        callback.onRequestFinish()
                    } else {
                        callback.onRequestFail(result, successCode)
                        callback.onRequestFinish()
                        if (result.code == evaluateErrorCodeEvaluateNoExist) {
                            ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_deleted,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            ) { _ ->
                callback.onRequestFail(RatingsResult(), -1)
                callback.onRequestFinish()
            }
    }

    /**
     * Unlike getRatingContent, the creator is passed to the API as the raw string without being
     * parsed.
     */
    override fun getRatingItemDetail(
        businessType: Int,
        contentID: String,
        creator: String,
        callback: HSAPICallback<RatingUpdateResult>
    ) {
        callback.onRequestStart()
        ratingApi.getUserRatingInfo(creator, contentID.toLong(), businessType)
            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(
                { responseData ->
                    val result = RatingUpdateResult().apply {
                        this.code = responseData.code
                        // Converts responseData.data from the wrapper, whereas getMyContentRating
                        // passes the already transformed response to the same converter.
                        this.data = RatingConverter.toRatingFromVo(responseData.data)
                    }
                    if (responseData.isSuccess) {
                        callback.onRequestSuccess(result, successCode, false)
                        callback.onRequestFinish()
                    } else {
                        callback.onRequestFail(result, successCode)
                        callback.onRequestFinish()
                        if (result.code == evaluateErrorCodeEvaluateNoExist) {
                            ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_deleted,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            ) { _ ->
                callback.onRequestFail(RatingUpdateResult(), -1)
                callback.onRequestFinish()
            }
    }

    override fun getSupportNestScrollEnable(): Boolean {
        // Nested scrolling is reported as available only from API 21 onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    override fun onRatingDialogCreated(dialog: RatingViewDialog) {
        // A non-cancelable dialog ignores the back key and outside touches, so it closes only
        // through explicit dismiss calls such as the one in onCloseDialog.
        dialog.setCancelable(false)
    }

    override fun gotoContentDetail(context: Context, businessType: Int, contentID: String) {
        // Only business type 0 does anything here: it reports a page exit for the content to
        // AnalyticsTracker if one is registered, and no navigation happens.
        if (businessType == 0) {
            ServiceRegistry.getInstance().get(AnalyticsTracker::class.java)?.onPageExit(
                context,
                contentID
            )
        }
    }

    /**
     * Sends the complaint text, type and rated user to the complaint endpoint.
     */
    override fun complainRating(
        businessType: Int,
        complainContent: String,
        complainType: Int,
        ratingUserId: String,
        contentID: String,
        callback: HSAPICallback<RatingUpdateResult>
    ) {
        val body = CCRatingComplainBodyVo(businessType, complainContent, complainType, ratingUserId)
        ResponseTransformsKt.transform(ratingApi.complainRating(contentID.toLong(), body))
            .subscribe(Consumer {
                // The callback reports success whether or not it.isSuccess is true; that flag only
                // appears in the log.
                callback.onRequestSuccess(RatingUpdateResult(), successCode )
                Logger.debug("EvaluateRatingImpl", "EvaluateRatingImpl --> complainRating success --> result :: " + it.isSuccess)
            }, object : RemoteConsumer() {
                override fun onFail(code: Int, msg: String?) {
                    showErrorToast(code, msg)
                    callback.onRequestFail(RatingUpdateResult().apply {
                        this.code = code
                        this.message = msg
                    }, code)
                    Logger.debug("EvaluateRatingImpl", "EvaluateRatingImpl --> complainRating success --> result :: " + code)
                }
            })
    }

    override fun gotoShare(
        context: Context,
        businessType: Int,
        star: Float,
        contentID: String
    ) {

    }

    /**
     * Clears the pending rating, sends the feedback-click BI event, and then opens the main screen
     * if an ActivityNavigator is registered.
     */
    override fun gotoFeedback(context: Context) {
        LeaveClassRatingState.getInstance().setPending(false)
        BIReportBuilder.create().initEvent(context, "setting_responseclick").sendEvent()
        val activityNavigator = ServiceRegistry.getInstance().get(ActivityNavigator::class.java)
        activityNavigator?.openMain(context)
    }

    /**
     * Checks login, then the star floor, then posts the rating. Only the request's own outcome
     * reaches the callback, and only that outcome clears pending or records a high rating.
     */
    override fun createOrUpdateRating(
        context: Context,
        businessType: Int,
        contentID: String,
        comment: String,
        star: Float,
        tags: List<RatingTag>,
        callback: HSAPICallback<RatingUpdateResult>
    ) {
        val accountLoginManager = AccountLoginManager.getInstance()
        if (!accountLoginManager.isLoggedIn) {
            accountLoginManager.login(context, false, null)
            // Returns before any callback method is called, so a logged-out attempt produces no
            // start, fail or finish.
            return
        }
        // Values below one star are rejected with a toast and no callback: 0 or 0.5 stop here, 1.0
        // goes on.
        if (star < 1) {
            ToastUtils.makeText(application, R.string.cc_evaluate_star_level, Toast.LENGTH_SHORT)
                .show()
            return
        }
        // Only the tag IDs are sent; the rest of each RatingTag stays on the client.
        val body = CCRatingCreateBodyVo(businessType, comment, star, tags.map { it.id })
        ResponseTransformsKt.transform(ratingApi.createRating(contentID.toLong(), body))
            .subscribe(
                Consumer {
                    // Clearing pending first means a dialog closed after the success callback
                    // finds no rating outstanding.
                    LeaveClassRatingState.getInstance().setPending(false)
                    callback.onRequestSuccess(RatingUpdateResult(), successCode, false)
                    callback.onRequestFinish()
                    // Four stars or more make the app's own rating prompt due (from the next start).
                    if (star >= aboveFourStar) {
                        PreferenceStore.getInstance().setHasEvaluatedAboveFourStar(true)
                        AppDataCache.getInstance().setDataReady(true)
                    }
                },
                object : RemoteConsumer() {
                    override fun onFail(code: Int, msg: String?) {
                        callback.onRequestFail(RatingUpdateResult().apply {
                            this.code = code
                            this.message = msg
                        }, code)
                        callback.onRequestFinish()
                        // The toast is picked only from the code, sensitive word or generic
                        // failure; unlike showErrorToast, the server message is never shown.
                        if (code == evaluateErrorCodeSensitiveWord) {
                            ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_sensitive_word,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_failure,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            )
    }

    override fun createOrUpdateRatingReply(
        context: Context,
        businessType: Int,
        contentID: String,
        reply: String,
        to: String,
        callback: HSAPICallback<RatingUpdateResult>
    ) {
        // to.toInt() throws NumberFormatException for a non-numeric target before any request is
        // made.
        val body = CCRatingReplyBodyVo(businessType, reply, to.toInt())
        ResponseTransformsKt.transform(ratingApi.replyRating(contentID.toLong(), body))
            .subscribe(
                Consumer {
                    // A success result carries code httpStatus, the same value getMyContentRating
                    // uses.
                    callback.onRequestSuccess(RatingUpdateResult().apply { this.code = httpStatus },
                            successCode,
                            false)
                    callback.onRequestFinish()
                },
                object : RemoteConsumer() {
                    override fun onFail(code: Int, msg: String?) {
                        callback.onRequestFail(RatingUpdateResult().apply {
                            this.code = code
                            this.message = msg
                        }, code)
                        callback.onRequestFinish()
                        // Both not-exist codes show the same deleted message, sensitive words get
                        // the reply-specific text and any other code gets the generic reply
                        // failure.
                        when (code) {
                            evaluateErrorCodeSensitiveWord -> ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_sensitive_word,
                                Toast.LENGTH_SHORT
                            ).show()
                            evaluateErrorCodeNoExist -> ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_deleted,
                                Toast.LENGTH_SHORT
                            ).show()
                            evaluateErrorCodeEvaluateNoExist -> ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_deleted,
                                Toast.LENGTH_SHORT
                            ).show()
                            else -> ToastUtils.makeText(
                                application,
                                R.string.cc_evaluate_reply_failure,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            )
    }

    override fun displayCreatorAvatar(headerView: ImageView, avatar: String?) {
        // The avatar URL is passed through as given, including null, with the shared placeholder
        // options from construction.
        ImageLoaderHelper.getImageLoader()
            .displayImage(avatar, headerView, creatorAvatarOption)
    }

    override fun showReply(businessType: Int, contentID: String) {
        // Only business type 0 forwards the content ID to the wallet repository with flag true;
        // other types are ignored.
        if (businessType == 0) {
            ServiceLocator.getInstance().walletRepository.notifyFlag(contentID, true)
        }
    }

    override fun hideReply(businessType: Int, contentID: String) {
        // Counterpart of showReply: it sends false for the same content ID, again only for
        // business type 0.
        if (businessType == 0) {
            ServiceLocator.getInstance().walletRepository.notifyFlag(contentID, false)
        }
    }

    //显示错误提示toast
    private fun showErrorToast(code: Int, msg: String?) {

        // Order of preference is the module-scoped message for the code, then the server's msg,
        // then the generic network string. For example, a code with no local mapping and msg
        // "busy" shows "busy", and if both are empty the network-error text appears.
        var errorMsg = ErrorMessageResolver.resolve(application, moduleName, code)

        if (!errorMsg.isNullOrEmpty()) {
            ToastUtils.showToast(application, errorMsg)
            return
        }

        if (!msg.isNullOrEmpty()) {
            ToastUtils.showToast(application, msg)
            return
        }

        ToastUtils.showToast(application, R.string.cc_evaluate_network_error_toast)
    }
}
