/*
 * Singleton front for hybrid resource packages, each named by hybridName. It reads a package's
 * local path, asks for an update check, registers or drops a HybridPathResolver as its parser, and
 * removes the package, all by delegating to the CCMMP resource manager and parse registry.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.mmpkit.CCMMPResourceType;

public class HybridResourceManager {
    private static byte[] lock = new byte[0];
    private static HybridResourceManager instance = null;

    private HybridResourceManager() {
    }

    public static HybridResourceManager getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new HybridResourceManager();
                }
            }
        }

        return instance;
    }

    /*
     * 你调用的时候需要两个参数，
        ① hybridName：资源包名称
        ② Context对象
     *
     */
    public String getResource(Context context, String hybridName) {
        String hybridPath = CCMMPResourceManager.getInstance()
                .get(context, hybridName, CCMMPResourceType.HYBRID, String.class);
        // Callers get an empty string instead of null when nothing is available, so they can test
        // the result with TextUtils.isEmpty.
        if (null == hybridPath) {
            hybridPath = "";
        }
        return hybridPath;
    }

    public void downloadResource(Context context, String hybridName) {
        CCMMPResourceManager.getInstance().checkUpdate2(context, hybridName, CCMMPResourceType.HYBRID);
    }

    public void registerResourceListener(String hybridName) {
        CCMMPParseRegistry.getInstance().register(hybridName, new HybridPathResolver());
    }

    public void unregisterResourceListener(String hybridName) {
        CCMMPParseRegistry.getInstance().unregister(hybridName);
    }

    public void removeResource(String hybridName) {
        CCMMPResourceManager.getInstance().remove(hybridName);
    }
}
