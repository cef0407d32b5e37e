package app.core;

import android.app.Application;

/**
 * The app's own module in the module bridge. AppInitializer registers it between the core and the
 * distribution modules; it runs the default bridge steps, and its install registers the app's own
 * links (SchemeRouter: browser, activity, chat, orders, the main screen's tabs...).
 */
public class AppInitTask extends AppInitializer2 {

    @Override
    public void install(Application application) {
        super.install(application);
        SchemeRouter2.getInstance().registerModule(new SchemeRouter());
    }
}
