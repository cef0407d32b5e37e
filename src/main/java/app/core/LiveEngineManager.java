/*
 * Process-wide entry point for the live engine, built on ModuleManager. setEngineCallback
 * registers the bridge and setupEngine initializes the manager; startLive requires that
 * initialization. The started flag becomes true as soon as startLive runs. Only destroyEngine
 * resets it, and every failure path of startLive calls destroyEngine, so after a failure isStarted
 * reports false. After a success it stays true until destroyEngine is called.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.quavivik.ralnotor.live.engine.ui.LoadEngineActivity;

public class LiveEngineManager {

    private static final String TAG = LiveEngineManager.class.getSimpleName();

    private boolean started = false;

    private LiveEngineManager() {
    }

    public static LiveEngineManager getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call. Class initialization then creates
     * exactly one instance without explicit locking.
     */
    static class Holder {
        public static final LiveEngineManager instance = new LiveEngineManager();

        private Holder() {
        }
    }

    public void setEngineCallback(ModuleBridge callback) {
        ModuleManager.getInstance().registerModule(callback);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isEngineReady() {
        return ModuleManager.getInstance().isInitialized();
    }

    public void setupEngine(Context context, AppInfoProvider infoProvider, ServerInfo serverInfo, boolean configChange) {
        // The version string passed here is fixed in code, not taken from infoProvider or
        // serverInfo.
        ModuleManager.getInstance().init6(context, infoProvider, serverInfo, "7.2.7", configChange);
    }

    public void destroyEngine(Application application) {
        Logger.d(TAG, "destroyEngine.");
        ModuleManager.getInstance().destroyEngine(application);
        started = false;
    }

    public void startLive(final Context context, final long liveId, final LiveEnterCallback callback) {
        // The flag is set before the readiness check. The failure branch below clears it again
        // through destroyEngine.
        started = true;
        Logger.d(TAG, "startLive.");
        if (!ModuleManager.getInstance().isInitialized()) {
            Logger.d(TAG, "You must setupEngine before startLive.");
            // When setupEngine has not run, the engine is torn down and failure code 5 is reported
            // at once; LoadEngineActivity is never started.
            destroyEngine((Application) context.getApplicationContext());
            callback.onFailure(5);
        } else {
            // The caller's callback is wrapped so a failure from the loading screen destroys the
            // engine before the error code is forwarded unchanged.
            LoadEngineActivity.start(context, liveId, new LiveEnterCallback() {
                @Override
                public void onSuccess() {
                    Logger.d(TAG, "startLive success.");
                    callback.onSuccess();
                }

                @Override
                public void onFailure(int errCode) {
                    Logger.d(TAG, "startLive failed errorCode = " + errCode + ".");
                    destroyEngine((Application) context.getApplicationContext());
                    callback.onFailure(errCode);
                }
            });
        }
    }
}
