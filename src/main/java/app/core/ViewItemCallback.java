/*
 * Callback for an action on a view, with an action type and a callback ID.
 */
package app.core;

import android.view.View;

public interface ViewItemCallback {
    void onItemAction(View view,int type, String callbackID);
}
