/*
 * Hooks the group file module into app start and stop. install initializes the download manager
 * with the application, then registers a GroupFileNavigator as the ProgressReporter service. stop
 * calls the parent stop and removes that registration.
 */
package app.core;

import android.app.Application;

/**
 * 模块初始化
 */

public class GroupFileModule extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        // 在app初始化的时候初始化下载管理器
        DownloadManager.getInstance().init(application);
        //注册自己的router
        registerRouter();
    }

    @Override
    public void stop() {
        super.stop();

        ServiceRegistry.getInstance().unregister(ProgressReporter.class);
    }



    private void registerRouter() {
        // Only the registration is timed, and the elapsed milliseconds go to the debug log.
        long time = System.currentTimeMillis();
        ServiceRegistry.getInstance().register(ProgressReporter.class, new GroupFileNavigator());
        Logger.debug("CCModuleBridge", String.format("group_file_router init  use time:[%d]", System.currentTimeMillis() - time));
    }
}
