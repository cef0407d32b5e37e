package app.core;

import android.content.Context;

/**
 * The app's own screens as the modules open them through ActivityNavigator (registered by AppInitializer), each one
 * of PageNavigator's: the feedback page (openMain: the me page's help, the rating dialog's feedback), the study page
 * (openWithDelay), the settings with the Wi-Fi-only download switch (finishActivity: a download's "go to settings")
 * and the main screen on a tab, or -1 for the one it shows (finishWithCode: an empty course subscription's way to
 * the discover tab; a programme's editor or live class whose group was closed).
 */
public class AppNavigatorImpl implements ActivityNavigator {

    @Override
    public void openMain(Context context) {
        PageNavigator.openFeedback(context, AccountLoginManager.getInstance().getUserId(), CcAccountStore.getInstance().getUserName());
    }

    @Override
    public void openWithDelay(Context context, int domain, int category, long objectId) {
        PageNavigator.openStudy(context, domain, category, objectId);
    }

    @Override
    public void finishActivity(Context context) {
        PageNavigator.openSettings(context);
    }

    @Override
    public void finishWithCode(Context context, int tab) {
        PageNavigator.openIndex(context, tab);
    }
}
