/*
 * Registers the comment module's router implementation with the shared service registry when the
 * application installs this module, and logs how long registration and the install step took.
 */
package app.core;

import android.app.Application;

public class CommentModule extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        super.install(application);

        // The base install runs before this timestamp, so the logged time covers only service
        // registration.
        long time = System.currentTimeMillis();
        registerServices();
        Logger.info("CCModuleBridge", String.format("CCCommentModule initTask.onSyncInit use time:[%d]", (System.currentTimeMillis() - time)));
    }

    private void registerServices() {
        long time = System.currentTimeMillis();

        ServiceRegistry.getInstance().register(ActivityRouter.class, new CommentRouterImpl());

        Logger.info("CCModuleBridge", String.format("CCCommentModule init  use time:[%d]", (System.currentTimeMillis() - time)));
    }
}
