package app.core;

import android.support.v4.app.FragmentActivity;

import com.quavivik.hsrating.create.RatingViewDialog;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Shows the rating dialog for a content and sends what the user submits: a new rating, or an
 * update of the user's own rating. Once the service accepts it, the dialog closes and the
 * RatingChangeManager listeners are told.
 */
public class RatingDialogHolder {

    public RatingViewDialog dialogFragment;

    public void show(final int businessType, final String contentId, final FragmentActivity activity, final Rating rating,
                     List<RatingTag> tags, String title) {
        final RatingViewDialog dialog = new RatingViewDialog(businessType, rating,
                tags == null ? new ArrayList<RatingTag>() : new ArrayList<>(tags), title);
        dialog.setMOnSubmitCallback(new Function3<String, Float, List<? extends RatingTag>, Unit>() {
            @Override
            public Unit invoke(String content, final Float star, List<? extends RatingTag> selected) {
                RatingDataLoader.INSTANCE.createOrUpdateRating(activity, businessType, contentId, content, star,
                        new ArrayList<RatingTag>(selected), new HSAPICallback<RatingUpdateResult>() {
                            @Override
                            public void onRequestSuccess(RatingUpdateResult data, int code, boolean duplicateRequest) {
                                super.onRequestSuccess(data, code, duplicateRequest);
                                dialog.dismissAllowingStateLoss();
                                RatingChangeManager.INSTANCE.notifyListeners(RatingChangeManager.INSTANCE.getACTION_TYPE_CHANGED(),
                                        contentId, star, rating == null);
                                RatingChangeManager.INSTANCE.notifyListeners(RatingChangeManager.INSTANCE.getACTION_TYPE_CREATED(),
                                        contentId, data.getData());
                            }
                        });
                return Unit.INSTANCE;
            }
        });
        dialogFragment = dialog;
        dialog.show(activity.getSupportFragmentManager(), "RatingViewDialog");
    }
}
