/*
 * Handles a JavaScript bridge request to open a user's homepage. For EnterUserHomepage data it
 * either starts login or opens the profile through the registered PersonNavigator, then answers
 * the page's callback.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.EnterUserHomepage;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class EnterHomepageProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(final Context context, D data,
            final String callbackName, final JSCallback jsCallback) {
        // Any other data type is ignored, and no callback is sent for it.
        if (data instanceof EnterUserHomepage) {
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                AccountLoginManager.getInstance().login(context, false, null);
            } else {
                openHomepage(context, (EnterUserHomepage) data);
            }
            // The success reply goes out in both branches, so a page that receives status 0 may
            // only have started the login flow.
            JSEvent.callJSMethod(jsCallback, callbackName,
                    JSONUtil.getInstance().addStatus(0).addMessage("success").build());
        }
    }


    private void openHomepage(Context context, EnterUserHomepage data) {
        if (data != null) {
            PersonNavigator activityRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
            if (activityRouter != null) {
                // Mode -1 makes PersonNavigatorImpl skip its profile-open tracking event; if no
                // navigator is registered, nothing opens.
                activityRouter.openLongInt(context, data.getUserId(), -1);
            }
        }
    }

}
