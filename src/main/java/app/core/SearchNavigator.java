/*
 * Opens ComplexSearchActivity with the search key and origin codes as intent extras, then runs the
 * exit transition on the calling activity.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.search.ui.ComplexSearchActivity;

public class SearchNavigator implements MessageSender {


    @Override
    public void sendMessageCoded(Context context, String key, int from, int parent) {
        Intent intent = new Intent();
        intent.putExtra(SearchParamKeys.KEY_FILTER, key);
        intent.putExtra(SearchParamKeys.KEY_FROM, from);
        intent.putExtra(SearchParamKeys.KEY_PARENT, parent);
        intent.setClass(context, ComplexSearchActivity.class);
        // The null check guards only the launch; exitAnim runs only when the context is an
        // Activity.
        if (context != null){
            context.startActivity(intent);
        }
        if(context instanceof Activity){
            ActivityTransitions.exitAnim((Activity) context);
        }
    }

    @Override
    public void sendMessage(Context context, String key, String type) {
        // The origin comes from the source type last stored in SearchState, which is 0 if never
        // set.
        sendMessageTyped(context, key, type, SearchState.getInstance().getSourceType());
    }

    @Override
    public void sendMessageTyped(Context context, String key, String type, int from) {
        Intent intent = new Intent();
        intent.putExtra(SearchParamKeys.KEY_FILTER, key);
        intent.putExtra(SearchParamKeys.KEY_TYPE, type);
        // This path always sets the parent to PARENT_TYPE_6 and adds the type extra, whereas
        // sendMessageCoded takes the parent from the caller; here context is cast to Activity with
        // no check.
        intent.putExtra(SearchParamKeys.KEY_PARENT, SearchParamKeys.PARENT_TYPE_6);
        intent.putExtra(SearchParamKeys.KEY_FROM, from);
        intent.setClass(context, ComplexSearchActivity.class);
        context.startActivity(intent);
        ActivityTransitions.exitAnim((Activity) context);
    }


}
