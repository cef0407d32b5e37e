package app.core;

import android.app.Application;

/**
 * The content module's start: hands the content code the application context.
 */
public class ContentModule extends AppInitializer2 {

    @Override
    public void install(Application application) {
        super.install(application);
        ContentEnvironment.getInstance().init(application);
    }
}
