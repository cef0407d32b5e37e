/*
 * Opens the rating screens and dialogs: the rating page and evaluate fragments, a rating dialog
 * built from a RatingVo, and a dialog shown after fetching the user's rating. It also shows toasts
 * based on a configured delay. State shared across calls lives in the LeaveClassRatingState
 * singleton, which records where a rating was triggered from and whether a rating dialog is
 * pending. Dialog opening sets pending to true, and a later createDialog call made while pending
 * only notifies the wallet repository, clears the flag and shows nothing. The rating tags for the
 * dialog come from RatingTagCache, and showFragment fills that cache first when it is empty.
 */
package app.core;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.quavivik.ralnotor.evaluate.R;
import com.quavivik.ralnotor.evaluate.ui.EvaluateFragment;
import com.quavivik.ralnotor.method.model.LimitedEvaluateUIConfig;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.page.RatingPageFragment;

import java.util.ArrayList;
import java.util.List;

public class RatingEntryImpl implements FragmentRouter {
    /**
     * Holds the last fragment returned by createFragment, replaced on each call.
     */
    private RatingPageFragment ratingFragment = null;

    /**
     * Each call first runs BootstrapHelper.ensureInitialized, then creates a new page fragment.
     */
    @Override
    public Fragment createFragment(int businessType, String contentId, boolean visible) {
        BootstrapHelper.ensureInitialized();
        ratingFragment = RatingPageFragment.newInstance(businessType, contentId, visible);
        return ratingFragment;
    }

    /**
     * limitedEvaluateUIConfig must be non-null, since its three visibility flags are read
     * directly.
     */
    @Override
    public Fragment createEvaluateFragment(int businessType, long contentID, int creatorID, String contentTitle, String schemeUrl, LimitedEvaluateUIConfig limitedEvaluateUIConfig) {
        BootstrapHelper.ensureInitialized();
        return EvaluateFragment.newInstance(contentID, businessType, creatorID, contentTitle, schemeUrl, limitedEvaluateUIConfig.isVisibleEvaluateLayout(), limitedEvaluateUIConfig.isVisibleEvaluateButton(), limitedEvaluateUIConfig.isVisibleByEvaluateResult());
    }

    /**
     * dialogData is cast to RatingVo, so any other non-null type throws ClassCastException.
     * Returns null when a pending leave-class rating was handled instead of showing a dialog.
     */
    @Override
    public DialogFragment createDialog(FragmentActivity activity, int businessType, String contentId, Object dialogData, int from) {
        BootstrapHelper.ensureInitialized();

        RatingVo rating = (RatingVo) dialogData;
        // While a dialog is pending, each of the live, hang and recorded states that holds sends
        // its own key to the wallet repository. More than one can fire. The flag is cleared only
        // if at least one did.
        if (LeaveClassRatingState.getInstance().isPending()) {
            boolean handled = false;
            if (LeaveClassRatingState.getInstance().isLive()) {
                handled = true;
                ServiceLocator.getInstance().getWalletRepository().notifyStringByKey("live", "");
            }
            if (LeaveClassRatingState.getInstance().isHang()) {
                handled = true;
                ServiceLocator.getInstance().getWalletRepository().notifyStringByKey("hang", "");
            }
            if (LeaveClassRatingState.getInstance().isRecorded()) {
                handled = true;
                ServiceLocator.getInstance().getWalletRepository().notifyStringByKey("recorded", "");
            }
            if (handled) {
                LeaveClassRatingState.getInstance().setPending(false);
            }
            // A pending state always ends here with no dialog, even when none of the three states
            // matched and the flag stays set.
            return null;
        }


        Rating mine = null;
        List<RatingTag> ratingTags;
        // Missing data gives an empty Rating. Present data can still give null when the user id is
        // 0, because toRating returns null for that.
        if (rating == null || rating.getData() == null) {
            mine = new Rating();
            ratingTags = new ArrayList<>();
        } else {
            mine = RatingConverter.toRating(rating.getData().getUserRatingInfo());
            ratingTags = RatingConverter.toRatingTags(rating.getData().getAllTags());
        }

        // The origin and pending flag are set before the hint check, which reads the same shared
        // state.
        LeaveClassRatingState.getInstance().setFrom(from);
        LeaveClassRatingState.getInstance().setPending(true);

        String ratingHint = null;
        // The "evaluate before leaving" hint is used only for live, hang or recorded sessions.
        // Otherwise the hint stays null.
        if (LeaveClassRatingState.getInstance().isHang() || LeaveClassRatingState.getInstance().isLive() || LeaveClassRatingState.getInstance().isRecorded()) {
            ratingHint = activity.getString(R.string.cc_evaluate_before_leave);
        }

        RatingDialogHolder dialogHolder = new RatingDialogHolder();

        // An IllegalStateException from show is logged and swallowed. The method then returns
        // whatever fragment the holder kept.
        try {
            dialogHolder.show(businessType, contentId, activity, mine, ratingTags, ratingHint);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return dialogHolder.dialogFragment;
    }

    @Override
    public IdPair getIdPair(Context context) {
        return RatingReviewTimeManager.getInstance().loadConfig(context);
    }

    /**
     * The delay is the config's second id, or 0 when no config is loaded. Each call reloads the
     * config.
     */
    private long getDelayTime(Context context) {
        long delayTime = 0;
        IdPair idPair = RatingReviewTimeManager.getInstance().loadConfig(context);
        if (idPair != null) {
            delayTime = idPair.getSecondId();
        }
        return delayTime;
    }

    /**
     * Only when entryTime exceeds the delay does the toast name the delay in minutes, or fall back
     * to a default text when the delay is 0. Otherwise it shows the study-end tip.
     */
    @Override
    public void launchPage(Context context, long entryTime) {
        if (entryTime > getDelayTime(context)) {
            String text = null;
            if (getDelayTime(context) > 0) {
                // The delay is divided by 1000 and then by 60, so 300000 becomes 5. Integer
                // division drops the remainder, so 90000 becomes 1.
                text = String.format(context.getResources().getString(R.string.cc_evaluate_delay_tip), getDelayTime(context) / 1000 / 60);
            } else {
                text = context.getResources().getString(R.string.cc_evaluate_delay_tip_default);
            }
            ToastUtils.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeTextFromResource(context, R.string.cc_evaluate_study_end_delay_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showFragment(final FragmentActivity activity, final int businessType, final String contentId, final int from) {
        LeaveClassRatingState.getInstance().setFrom(from);
        // The tags that the start fetched may not have come (offline then, or pointed at another server since): the
        // dialog's tags are fetched before it opens.
        if (RatingTagCache.getInstance().getTags(businessType) == null) {
            // The loader's callback may run off the main thread, so the dialog is posted back to
            // the UI thread with runOnUiThread.
            EvaluateInitTask.loadRatingTags(businessType, new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(activity, businessType, contentId);
                        }
                    });
                }
            });
        } else {
            showDialog(activity, businessType, contentId);
        }
    }

    /**
     * The fail and success results are cast to RatingUpdateResult, which this request is expected
     * to return.
     */
    private void showDialog(final FragmentActivity activity, int businessType, final String contentId) {
        RatingDataLoader.INSTANCE.requestUserRating(businessType, contentId, new HSAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData absRequestData, int errorCode) {
                return handleFail((RatingUpdateResult) absRequestData, errorCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int successCode) {
                handleSuccess((RatingUpdateResult) data, successCode);
            }

            public void handleSuccess(RatingUpdateResult data, int successCode) {
                // The base success handling runs before any early return below.
                super.onRequestSuccess(data, successCode);
                RatingDialogHolder dialogHolder = new RatingDialogHolder();
                // With no existing rating, the dialog opens only when the loader allows showing
                // without one. An existing rating always proceeds.
                if (data.getData() == null && !RatingDataLoader.INSTANCE.canShowWithoutRating(activity, businessType, contentId)) {
                    return;
                }

                String title = null;
                // Business type 3 is the only case that gets a title. Every other type passes
                // null.
                if (businessType == 3) {
                    title = activity.getString(R.string.cc_evaluate_start_rating_dialog_title);
                }
                // Pending is set before show, so it stays true even if show throws and the
                // exception is swallowed.
                LeaveClassRatingState.getInstance().setPending(true);
                try {
                    // The tag list comes from the cache that showFragment made sure of. If the
                    // cache is still empty, toRatingTagList gives an empty list.
                    dialogHolder.show(businessType, contentId, activity, data.getData(), RatingConverter.toRatingTagList(RatingTagCache.getInstance().getTags(businessType)), title);
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }

            public boolean handleFail(RatingUpdateResult data, int errorCode) {
                return super.onRequestFail(data, errorCode);
            }
        });
    }
}
