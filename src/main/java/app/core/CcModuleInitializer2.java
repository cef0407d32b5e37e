/*
 * Wires analytics handlers to context lifecycle callbacks. onEnter initializes BiApi with the
 * application context, then installs BiEventHandler instances on BIReport, StatisticsManager and
 * BIInjector. onExit sets one on BiHammer.
 */
package app.core;

import android.content.Context;

import com.quavivik.doraemon.DoraemonSDK;

public class CcModuleInitializer2 implements ContextLifecycleCallback {

    @Override
    public void onEnter(Context context) {
        // An initialization failure is printed and swallowed, so the handler registrations below
        // still run.
        try {
            BiApi.initialize(context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        BIReport.INSTANCE.setBiHandler(new BiEventHandler());
        BiEventHandler eventHandler = new BiEventHandler();
        StatisticsManager.getInstance().setHandler(eventHandler);
        BIInjector.registerBIApi(new DoraemonBiModule(AppConfig6.getInstance().getApplication(), DoraemonSDK.getInstance()));
    }

    @Override
    public void onExit(Context context) {
        BiEventHandler handler = new BiEventHandler();
        BiHammer.INSTANCE.setAnalyticsListener(handler);
    }
}
