/*
 * Turns rating events into screen navigation. A toggle opens EvaluateActivity with the business
 * type, content id and visibility as extras. A custom event opens a rating's detail page for a
 * user, and a page event opens RatingWrapperActivity with a scheme URL. The slide-from-right
 * transition is applied only when the context is an Activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.evaluate.ui.EvaluateActivity;
import com.quavivik.ralnotor.evaluate.ui.RatingWrapperActivity;
import com.quavivik.hsrating.detail.RatingItemDetailActivity;

public class RatingNavigatorImpl implements EventReporter {
    @Override
    public void reportToggle(Context context, int businessType, String contentId, boolean isShow) {
        // The intent is built even for a null context, but it is started only when a context
        // exists.
        Intent previewIntent = new Intent();
        previewIntent.putExtra("businessType", businessType);
        previewIntent.putExtra("contentID", contentId);
        previewIntent.putExtra("visible", isShow);
        if (context != null) {
            previewIntent.setClass(context, EvaluateActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity, such as an application context.
            if (!(context instanceof Activity)) {
                previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(previewIntent);
        }
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    @Override
    public void reportCustom(Context context, int businessType, String contentId, String userID) {
        // The rating detail page receives the user id as the string passed in.
        RatingItemDetailActivity.start(context, businessType, contentId, userID);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromRightAnim((Activity) context);
        }
    }

    @Override
    public void reportPage(Context context, String schemeUrl) {
        RatingWrapperActivity.Companion.start(context, schemeUrl);
    }
}
