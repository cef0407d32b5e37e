/*
 * Module bridge that connects Lamar at install time. install calls the parent install first, then
 * hands the ModuleConfig to LamarBridge, then registers an OpenLamarSchemeHandler with
 * SchemeRouter2, logging the elapsed milliseconds of each step. stop unregisters that handler by
 * class after the parent stop.
 */
package app.core;

import android.content.Context;

public class CcModuleInitializer extends DefaultModuleBridge {

    private ModuleConfig config;

    @Override
    public void install(android.app.Application baseApplication) {
        super.install(baseApplication);
        long start = System.currentTimeMillis();
        // This must run before anything reads LamarBridge.getConfig, or those readers get a null
        // config.
        this.initLamar(baseApplication);
        this.registerRalnotorScheme();
        Logger.d("CCModuleBridge", String.format("lamar initTask.onSyncTask use time:[%d]", (System.currentTimeMillis() - start)));
    }

    @Override
    public void stop() {
        super.stop();
        // The handler is unregistered by its class, not by the instance that
        // registerRalnotorScheme created.
        SchemeRouter2.getInstance().unregisterModule(OpenLamarSchemeHandler.class);
    }

    /**
     * The config is kept only until install passes it to LamarBridge.
     */
    public CcModuleInitializer(ModuleConfig config) {
        this.config = config;
    }

    private void initLamar(android.app.Application baseApplication) {
        LamarBridge.getInstance().init(baseApplication, this.config);
    }

    private void registerRalnotorScheme() {
        long start = System.currentTimeMillis();
        SchemeRouter2.getInstance().registerModule(new OpenLamarSchemeHandler());
        Logger.d("CCModuleBridge", String.format("ralnotor_scheme use time:[%d]", (System.currentTimeMillis() - start)));
    }

    public interface ModuleConfig {

        String getDeviceId(Context context);


        String getUserToken();

        String getAppKey();

    }
}
