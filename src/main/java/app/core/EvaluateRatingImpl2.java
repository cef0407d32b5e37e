/*
 * Implements RatingProvider for the rating UI by forwarding each request to the rating repository
 * from ServiceLocator and turning the answer into the UI's result types. Most calls first pass
 * through getCurrentUserId: a logged-in user sends the access token, and a logged-out user sends
 * an empty string. Responses follow one pattern: status 0 counts as success, and a non-zero status
 * is reported as a failure with code 200. A transport failure passes the repository's code
 * through, and toasts are chosen from a few known error codes. After a rating is created or a
 * dialog is dismissed, LeaveClassRatingState flags decide which wallet-repository statuses are
 * cleared.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavivik.ralnotor.evaluate.R;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingListVo;
import com.quavivik.ralnotor.model.business.RatingReplyVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.UserRatingVo;
import com.quavivik.hsrating.create.RatingViewDialog;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.RatingContentResult;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import app.core.htb;

/**
 * Held by RatingDataLoader as the provider; every network call is asynchronous and reports only
 * through the HSAPICallback passed in.
 */
public class EvaluateRatingImpl2 implements RatingProvider {

    /**
     * Passed with the failure code to ErrorMessageResolver in showError to look up a localized
     * message.
     */
    private static final String ERROR_RESOURCE_PREFIX = "cc_evaluate";
    
    /**
     * Sent as the suffix argument of every list fetch in loadRatingList.
     */
    public static final String DATA_SUFFIX = "-data";

    /**
     * Failure or status code that selects the "reply deleted" toast in updateReply, deleteRating
     * and replyToRating.
     */
    private static final int CONTENT_DELETED_CODE = -49156;

    /**
     * Also selects the "reply deleted" toast, but only in deleteRating and replyToRating;
     * updateReply does not check it.
     */
    private static final int REPLY_DELETED_CODE = -3150006;
    /**
     * Chooses the sensitive-word toast instead of the generic failure toast in
     * createOrUpdateRating and replyToRating.
     */
    private static final int SENSITIVE_WORD_CODE = -40200;

    private static final int DEFAULT_VALUE = 0;

    private static final int SUCCESS_HTTP_CODE = 200;

    /**
     * Threshold checked with >=, so exactly 4.0 stars counts as high and 3.5 does not.
     */
    private static final float HIGH_RATING_STARS = 4.0f;

    public static final int TYPE_LIST = 1;

    /**
     * Used for every toast and for loading the rating-interval config; most toast paths check it
     * for null first.
     */
    private Application appContext;

    /**
     * Built once in the constructor and reused for every avatar, so the placeholder drawable is
     * resolved a single time.
     */
    private DisplayImageOptions placeholderOptions;

    public EvaluateRatingImpl2(Application appContext) {
        this.appContext = appContext;
        placeholderOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_user_placeholder_16);
    }

    @Override
    public void loadRatingList(final int type, final String businessId, final int offset, final int limit, final int sortType, final HSAPICallback<RatingsResult> callback) {
        // Converts an offset into a 1-based page by integer division, for example offset 20 with
        // limit 10 gives page 3, and offset 25 gives page 3 too; a limit of 0 throws
        // ArithmeticException. The repository always receives 1 as the type, not the type
        // argument.
        int curPage = offset / limit + 1;
        ServiceLocator.getInstance().getRatingRepository().fetchRatingList(1, curPage, limit, DATA_SUFFIX, sortType, businessId, new Callback<RatingListVo>() {
            @Override
            public void onSuccess(RatingListVo ratingResult) {
                // A response that arrives with a non-zero status is still an HTTP success, so the
                // failure is reported with code 200 and an empty result.
                if (ratingResult != null && ratingResult.getStatus() == 0) {
                    if (callback != null) {
                        callback.onRequestSuccess(RatingConverter.toRatingsResult(ratingResult), 200, false);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFail(new RatingsResult(), 200);
                    }
                }
            }

            @Override
            public void onFailure(Integer resultCode, String resultMsg) {
                // Transport failures forward the repository's code unchanged, and that code may be
                // null.
                if (callback != null) {
                    callback.onRequestFail(new RatingsResult(), resultCode);
                }
            }
        });
    }

    @Override
    public void updateReply(int type, String ratingReplyId, String content, final HSAPICallback<RatingUpdateResult> callback) {
        String userId = getCurrentUserId();
        ServiceLocator.getInstance().getRatingRepository().updateReply(userId, ratingReplyId, content, new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleUpdate((UserRatingVo) o);
            }

            // A successful reply with no data or an empty create time means the reply is gone: the
            // deleted toast is shown, yet success is still reported with the converted result.
            public void handleUpdate(UserRatingVo result) {
                if (result != null && result.getStatus() == 0) {
                    if (result.getData() == null ||
                            (result.getData() != null && TextUtils.isEmpty(result.getData().getCreateTime()))) {
                        ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                    }

                    if (callback != null) {
                        callback.onRequestSuccess(RatingConverter.toRatingUpdateResult(result), 200, false);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFail(new RatingUpdateResult(), 200);
                    }
                }
            }

            @Override
            public void onFailure(Integer integer, String s) {
                // The null check on the code comes before the comparison so that unboxing cannot
                // throw.
                if (appContext != null && integer != null && integer == CONTENT_DELETED_CODE) {
                    ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                }

                if (callback != null) {
                    callback.onRequestFail(new RatingUpdateResult(), integer);
                }
            }
        });
    }

    @Override
    public void deleteRating(int type, String ratingReplyId, final HSAPICallback<RatingUpdateResult> callback) {
        String userId = getCurrentUserId();
        // Deleting sends the same update call as updateReply, but with empty content.
        ServiceLocator.getInstance().getRatingRepository().updateReply(userId, ratingReplyId, "", new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleDelete((UserRatingVo) o);
            }

            public void handleDelete(UserRatingVo result) {
                if (result != null && result.getStatus() == 0) {
                    if (callback != null) {
                        // With status 0 but no data, only the deleted toast is shown and the
                        // callback receives neither success nor failure; the toast also needs
                        // appContext.
                        if (result.getData() == null && appContext != null) {
                            ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                        } else {
                            callback.onRequestSuccess(RatingConverter.toRatingUpdateResult(result), 200, false);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFail(new RatingUpdateResult(), 200);
                    }
                }
            }

            @Override
            public void onFailure(Integer integer, String s) {
                // Here both deleted codes trigger the toast, which differs from updateReply, where
                // only CONTENT_DELETED_CODE does.
                if (appContext != null && integer != null && (integer == REPLY_DELETED_CODE || integer == CONTENT_DELETED_CODE)) {
                    ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                }

                if (callback != null) {
                    callback.onRequestFail(new RatingUpdateResult(), integer);
                }
            }
        });
    }

    @Override
    public void createOrUpdateRating(final Context context, final int type, final String businessId, String content, final float stars, final List<? extends RatingTag> tags, final HSAPICallback<RatingUpdateResult> callback) {
        // When logged out, the login flow opens and the method returns without a request and
        // without calling the callback.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            showLogin(context);
            return;
        }

        // Ratings below one star are rejected before any request is sent, for example 0.5 stars
        // shows the star-level toast, and the callback is never called.
        if (stars < 1) {
            if (appContext != null) {
                ToastUtils.makeText(appContext, R.string.cc_evaluate_star_level, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        String userId = getCurrentUserId();
        boolean isLive = false;
        // Content type 1 marks the rating as a live one; the flag is sent to the repository
        // together with the tag ids from toTagIds.
        if (LeaveClassRatingState.getInstance().getContentType() == 1) {
            isLive = true;
        }
        Logger.log("EvaluateTAG", "createOrUpdateRating-contentID = " + businessId + "; isLive = " + isLive);
        ServiceLocator.getInstance().getRatingRepository().createOrUpdateRating(userId, content, stars, toTagIds(tags), businessId, isLive, new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((RatingCreateVo) o);
            }

            public void handleResult(RatingCreateVo result) {
                if (result != null && result.getStatus() == 0) {
                    RatingUpdateResult updateResult = new RatingUpdateResult();
                    // Code 0 marks success; the callback gets success and then finish, and the
                    // success branch never shows a toast.
                    updateResult.setCode(0);
                    if (callback != null) {
                        callback.onRequestSuccess(updateResult, 200, false);
                        callback.onRequestFinish();
                    }

                    // The wallet is refreshed first. Content type 1 clears the live status only
                    // when businessId equals the stored live content id, while type 2 stores the
                    // result under "recorded" after tagging it with businessId.
                    ServiceLocator.getInstance().getWalletRepository().refresh();
                    if (LeaveClassRatingState.getInstance().getContentType() == 1) {
                        if (!TextUtils.isEmpty(businessId) && businessId.equals(LeaveClassRatingState.getInstance().getLiveContentId())) {
                            LeaveClassRatingState.getInstance().setLiveCleared(true);
                            ServiceLocator.getInstance().getWalletRepository().updateStatus("live", (RatingCreateVo) null);
                        }
                    } else if (LeaveClassRatingState.getInstance().getContentType() == 2) {
                        result.setContentId(businessId);
                        ServiceLocator.getInstance().getWalletRepository().updateStatus("recorded", result);
                    }

                    // Each status whose enabled flag is set is cleared, and then live-enabled is
                    // reset; onDialogDismiss runs the same clean-up.
                    if (LeaveClassRatingState.getInstance().isLiveEnabled()) {
                        ServiceLocator.getInstance().getWalletRepository().clearStatus("live", "");
                    }
                    if (LeaveClassRatingState.getInstance().isHangEnabled()) {
                        ServiceLocator.getInstance().getWalletRepository().clearStatus("hang", "");
                    }
                    if (LeaveClassRatingState.getInstance().isRecordedEnabled()) {
                        ServiceLocator.getInstance().getWalletRepository().clearStatus("recorded", "");
                    }
                    LeaveClassRatingState.getInstance().setLiveEnabled(false);
                    // Only high ratings set the above-four-star preference and mark the app data
                    // cache as ready.
                    if (stars >= HIGH_RATING_STARS) {
                        PreferenceStore.getInstance().setHasEvaluatedAboveFourStar(true);
                        AppDataCache.getInstance().setDataReady(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFail(new RatingUpdateResult(), 200);
                        callback.onRequestFinish();
                    }

                    if (appContext != null) {
                        // A null result or any status other than SENSITIVE_WORD_CODE falls through
                        // to the generic failure toast.
                        if (result != null && result.getStatus() == SENSITIVE_WORD_CODE) {
                            ToastUtils.makeText(appContext, R.string.cc_evaluate_sensitive_word, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeText(appContext, R.string.cc_evaluate_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Integer integer, String s) {
                if (callback != null) {
                    callback.onRequestFail(new RatingUpdateResult(), integer);
                    callback.onRequestFinish();
                }

                if (appContext != null) {
                    // The code is unboxed for this comparison, so the toast choice relies on a
                    // non-null failure code.
                    if (integer == SENSITIVE_WORD_CODE) {
                        ToastUtils.makeText(appContext, R.string.cc_evaluate_sensitive_word, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(appContext, R.string.cc_evaluate_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void replyToRating(final Context context, int type, String strings, String businessId, String content, final HSAPICallback<RatingUpdateResult> callback) {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            showLogin(context);
            return;
        }

        String userId = getCurrentUserId();
        // The third argument of this method is forwarded as the last repository argument, after
        // the content.
        ServiceLocator.getInstance().getRatingRepository().replyRating(userId, businessId, content, strings, new Callback<RatingReplyVo>() {
            @Override
            public void onSuccess(RatingReplyVo result) {
                if (result != null && result.getStatus() == 0) {
                    RatingUpdateResult updateResult = new RatingUpdateResult();
                    updateResult.setCode(0);
                    if (callback != null) {
                        callback.onRequestSuccess(updateResult, 200, false);
                        callback.onRequestFinish();
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFail(new RatingUpdateResult(), 200);
                        callback.onRequestFinish();
                    }

                    if (appContext != null) {
                        // The same three status codes choose the toast on both the status path and
                        // the failure path below, and any other status gets the reply-failure
                        // toast.
                        if (result != null && result.getStatus() == SENSITIVE_WORD_CODE) {
                            ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_sensitive_word, Toast.LENGTH_SHORT).show();
                        } else if (result != null && result.getStatus() == REPLY_DELETED_CODE) {
                            ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                        } else if (result != null && result.getStatus() == CONTENT_DELETED_CODE) {
                            ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Integer integer, String s) {
                if (callback != null) {
                    callback.onRequestFail(new RatingUpdateResult(), integer);
                    callback.onRequestFinish();
                }

                if (appContext != null) {
                    if (integer == SENSITIVE_WORD_CODE) {
                        ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_sensitive_word, Toast.LENGTH_SHORT).show();
                    } else if (integer == REPLY_DELETED_CODE) {
                        ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                    } else if (integer == CONTENT_DELETED_CODE) {
                        ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_deleted, Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeText(appContext, R.string.cc_evaluate_reply_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void getRatingContent(int type, String businessId, String ratingId, final HSAPICallback<RatingContentResult<? extends IRatingContent>> callback) {
        // An empty content id is rejected locally with a toast and failure code -1, and no request
        // is made.
        if (TextUtils.isEmpty(businessId)) {
            if (appContext != null) {
                ToastUtils.makeText(appContext, R.string.cc_evaluate_content_error, Toast.LENGTH_SHORT).show();
            }

            if (callback != null) {
                callback.onRequestFail(new RatingContentResult<IRatingContent>(), -1);
            }
            return;
        }
        
        String userId = getCurrentUserId();
        ServiceLocator.getInstance().getRatingRepository().fetchRatingContent(userId, true, businessId, new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleContent((RatingVo) o);
            }

            public void handleContent(RatingVo result) {
                if (result != null && result.getStatus() == 0) {
                    if (callback != null) {
                        callback.onRequestSuccess(RatingConverter.toRatingContentResult(result), 200, false);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFail(new RatingContentResult<IRatingContent>(), 200);
                    }
                }
            }

            @Override
            public void onFailure(Integer integer, String s) {
                if (callback != null) {
                    callback.onRequestFail(new RatingContentResult<IRatingContent>(), integer);
                }
            }
        });
    }

    /**
     * A null list gives an empty list and null entries are skipped, so tags with ids 5, null and 7
     * become [5, 7] in their original order.
     */
    private List<Integer> toTagIds(List<? extends RatingTag> tags) {
        List<Integer> tagIds = new ArrayList<>();
        if (tags != null) {
            for (RatingTag tag : tags) {
                if (tag != null) {
                    tagIds.add(tag.getId());
                }
            }
        }
        return tagIds;
    }

    @Override
    public void onLoginRequired(Context context) {
        // Resets live-enabled, reports the click event, and opens the main screen only if a
        // LiveNavigator is registered.
        LeaveClassRatingState.getInstance().setLiveEnabled(false);
        BIReportBuilder.create().initEvent(context, "setting_responseclick").sendEvent();
        LiveNavigator liveNavigator = ServiceRegistry.getInstance().get(LiveNavigator.class);
        if (liveNavigator != null) {
            liveNavigator.openMain(context);
        }

    }

    @Override
    public boolean checkLogin(Context context, boolean showLogin, boolean setResultFlag) {
        Logger.log("EvaluateTAG", "checkLogin...");
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            showLogin(context);
            return false;
        }
        return true;
    }

    @Override
    public boolean handleRatingEntry(Context context, int flag, String roomType) {
        // If rating is still allowed, the page for the stored live id is launched and false is
        // returned. Otherwise the state switches to content type 2 with live enabled, and the
        // method returns true.
        if (canRate()) {
            FragmentRouter fragmentRouter = ServiceRegistry.getInstance().get(FragmentRouter.class);
            if (fragmentRouter != null) {
                fragmentRouter.launchPage(context, LeaveClassRatingState.getInstance().getLiveId());
            }
            return false;
        }
        LeaveClassRatingState.getInstance().setContentType(2);
        LeaveClassRatingState.getInstance().setLiveEnabled(true);
        return true;
    }

    @Override
    public void verifyContentId(Context context, int type, String contentId) {
        // Both the page exit and the BI event happen only when an AnalyticsTracker is registered.
        AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
        if (tracker != null) {
            tracker.onPageExit(context, contentId);
            BIReportBuilder.create().initEvent(context, "undefined_contentId_verify_EvaluateRatingImpl").addParam("contentId", contentId).sendEvent();
        }
    }

    @htb
    @Override
    public String getUserId() {
        // Returns the account's user id as text, unlike getCurrentUserId, which returns the access
        // token.
        return String.valueOf(AccountLoginManager.getInstance().getUserId());
    }

    @Override
    public boolean onDialogDismiss(int sessionId, RatingViewDialog dialog) {
        // The dialog is dismissed first, then the same status clean-up as after a successful
        // rating runs, plus removal of the recorded status when its removal flag is set; the
        // method always returns true.
        dialog.dismiss();
        ServiceLocator.getInstance().getWalletRepository().refresh();
        if (LeaveClassRatingState.getInstance().isLiveEnabled()) {
            ServiceLocator.getInstance().getWalletRepository().clearStatus("live", "");
        }
        if (LeaveClassRatingState.getInstance().isHangEnabled()) {
            ServiceLocator.getInstance().getWalletRepository().clearStatus("hang", "");
        }
        if (LeaveClassRatingState.getInstance().isRecordedEnabled()) {
            ServiceLocator.getInstance().getWalletRepository().clearStatus("recorded", "");
        }
        if (LeaveClassRatingState.getInstance().isRecordedRemoved()) {
            ServiceLocator.getInstance().getWalletRepository().removeStatus("recorded", "");
        }
        LeaveClassRatingState.getInstance().setLiveEnabled(false);
        return true;
    }

    @Override
    public void onRatingChanged(Context context, int type, float rating, String contentId) {
        
    }

    @Override
    public void openRatingEditor(View v, String flag, String contentId) {
        // A non-numeric or null contentId throws NumberFormatException, which is caught so nothing
        // opens. The view's context must be an Activity, because that cast is not guarded.
        try {
            int id = Integer.valueOf(contentId);
            PersonNavigator activityRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
            if (activityRouter != null) {
                activityRouter.openShort((Activity) v.getContext(), id, 0, false, 17);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    private boolean canRate() {
        // Rating is allowed when it was not skipped and any one of three holds: no live id, no
        // last time, or the last time still within the interval. For example, with a 600000 ms
        // interval and a last time 300000 ms ago, it returns true.
        return !LeaveClassRatingState.getInstance().isRatingSkipped()
                && (LeaveClassRatingState.getInstance().getLiveId() == 0 ||
                LeaveClassRatingState.getInstance().getLastTime() == 0
                || (System.currentTimeMillis() - LeaveClassRatingState.getInstance().getLastTime() <= getRatingInterval(appContext)));
    }

    private long getRatingInterval(Context context) {
        // The interval is the pair's second id and is compared with milliseconds; with no config
        // it is 0, so only the first two conditions in canRate can then allow rating.
        IdPair pair = RatingReviewTimeManager.getInstance().loadConfig(context);
        return (pair != null) ? pair.getSecondId() : 0;
    }

    @Override
    public void configureDialog(RatingViewDialog dialog) {
        if (dialog != null) {
            // The rating dialog cannot be dismissed with back, so onDialogDismiss is the path that
            // closes it.
            dialog.setCancelable(false);
        }
    }

    @Override
    public boolean isSdkSupported() {
        // Reports support only on API level 21 (Lollipop) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void stickRating(int i, String s, String s1, final HSAPICallback<RatingUpdateResult> callback) {
        String userId = getCurrentUserId();
        // Unlike most methods here, the callback is used without a null check, so it must not be
        // null in stickRating, unstickRating or complainRating.
        ServiceLocator.getInstance().getRatingRepository().stickRating(userId, s, s1, new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleStick((Boolean) o);
            }

            public void handleStick(Boolean result) {
                ToastUtils.makeText(appContext, R.string.cc_evaluate_stick_success, Toast.LENGTH_SHORT).show();
                // This two-argument success call carries no finish step, and the Boolean from the
                // repository is only logged.
                callback.onRequestSuccess(new RatingUpdateResult(), 200);
                Logger.log("EvaluateRatingImpl", "EvaluateRatingImpl --> stickRating success --> result :: " + result);
            }

            @Override
            public void onFailure(Integer integer, String s) {
                showError(integer, s);
                // The failure result carries the repository's code and message after showError has
                // shown a toast for them.
                RatingUpdateResult result = new RatingUpdateResult();
                result.setCode(integer);
                result.setMessage(s);
                callback.onRequestFail(result, integer);
                Logger.log("EvaluateRatingImpl", "EvaluateRatingImpl --> stickRating failure --> result :: " + integer + " resultMsg :: " + s);
            }
        });
    }

    @Override
    public void unstickRating(int i, String s, String s1, final HSAPICallback<RatingUpdateResult> callback) {
        String userId = getCurrentUserId();
        ServiceLocator.getInstance().getRatingRepository().unstickRating(userId, s, s1, new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleUnstick((Boolean) o);
            }

            public void handleUnstick(Boolean result) {
                ToastUtils.makeText(appContext, R.string.cc_evaluate_unstick_success, Toast.LENGTH_SHORT).show();
                callback.onRequestSuccess(new RatingUpdateResult(), 200);
                Logger.log("EvaluateRatingImpl", "EvaluateRatingImpl --> unStickRating success --> result :: " + result);
            }

            @Override
            public void onFailure(Integer integer, String s) {
                showError(integer, s);
                RatingUpdateResult result = new RatingUpdateResult();
                result.setCode(integer);
                result.setMessage(s);
                callback.onRequestFail(result, integer);
                Logger.log("EvaluateRatingImpl", "EvaluateRatingImpl --> unStickRating failure --> result :: " + integer + " resultMsg :: " + s);
            }
        });
    }

    @Override
    public void complainRating(int i, String s, int i1, String s1, String s2, final HSAPICallback<RatingUpdateResult> callback) {
        String userId = getCurrentUserId();
        ServiceLocator.getInstance().getRatingRepository().complainRating(userId, s, i1, s1, s2, new Callback() {
            @Override
            public void onSuccess(Object o) {
                handleComplain((Boolean) o);
            }

            public void handleComplain(Boolean result) {
                // Complaints report success without a toast; failures share the error path used by
                // stick and unstick.
                callback.onRequestSuccess(new RatingUpdateResult(), 200);
                Logger.log("EvaluateRatingImpl", "EvaluateRatingImpl --> complainRating success --> result :: " + result);
            }

            @Override
            public void onFailure(Integer integer, String s) {
                showError(integer, s);
                RatingUpdateResult result = new RatingUpdateResult();
                result.setCode(integer);
                result.setMessage(s);
                callback.onRequestFail(result, integer);
                Logger.log("EvaluateRatingImpl", "EvaluateRatingImpl --> complainRating failure --> result :: " + integer + " resultMsg :: " + s);
            }
        });
    }

    @Override
    public void displayAvatar(ImageView imageView, String url) {
        // The placeholder options built in the constructor are used while the URL loads.
        ImageLoaderHelper.getImageLoader().displayImage(url, imageView, placeholderOptions);
    }

    private void showError(Integer code, String resultMsg) {
        // Message priority: first a localized string resolved from the code, then the server's
        // message, and finally the generic network-error string.
        String msg = ErrorMessageResolver.resolve(appContext, ERROR_RESOURCE_PREFIX, code);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showText(appContext, msg);
        } else if (!TextUtils.isEmpty(resultMsg)) {
            ToastUtils.showText(appContext, resultMsg);
        } else {
            ToastUtils.showText(appContext, R.string.cc_evaluate_network_error_toast);
        }
    }

    @Override
    public void likeRating(int i, String s) {
        // The second argument is the key that likeRating and unlikeRating pass to the wallet
        // repository, with true or false as the liked state.
        ServiceLocator.getInstance().getWalletRepository().setLiked(s, true);
    }

    @Override
    public void unlikeRating(int i, String s) {
        ServiceLocator.getInstance().getWalletRepository().setLiked(s, false);
    }
    
    private String getCurrentUserId() {
        // The access token serves as the user argument for repository calls, and an empty string
        // is sent when logged out.
        return AccountLoginManager.getInstance().isLoggedIn() ? 
                CcAccountStore.getInstance().getAccessToken() : "";
    }

    private void showLogin(Context context) {
        // Starts login with false and no callback, so the pending request is not resumed after
        // login.
        AccountLoginManager.getInstance().login(context, false, null);
    }
}
