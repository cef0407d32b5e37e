/*
 * Holds one process-wide BiSender through which statistics calls go. A host stores its
 * implementation with registerBIApi, and callers fetch it with getBIApi. If nothing has been
 * registered, getBIApi returns a built-in fallback sender instead of null. Each method of that
 * fallback only logs a hint to register an implementation.
 */
package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;

import java.io.File;

/**
 * 统计api的注入入口，调用前需要注册实现类
 */
public class BIInjector {

    /**
     * Created eagerly when the class loads and never reassigned, so the static entry points never
     * see a null instance.
     */
    private static volatile BIInjector instance = new BIInjector();

    /**
     * Fallback sender: every method logs the same hint and does nothing else. getDeviceId,
     * getCommonData and getSdkVersion return null here, so their callers must handle null until a
     * real sender is registered.
     */
    private BiSender noOpApi = new BiSender() {
        private void warnNotRegistered() {
            Logger.log("Maybe you do not use BIInject.getInstance.registerBIApi.");
        }

        @Override
        public void init(Context context) {
            warnNotRegistered();
        }

        @Override
        public void pause(Context context) {
            warnNotRegistered();
        }

        @Override
        public void setChannel(String channel) {
            warnNotRegistered();
        }

        @Override
        public void flushQueue(Context context) {
            warnNotRegistered();
        }

        @Override
        public void sendImmediate(Context context, BIData data) {
            warnNotRegistered();
        }

        @Override
        public void setAppKey(String appKey) {
            warnNotRegistered();
        }

        @Override
        public void setProperty(String key, String value) {
            warnNotRegistered();
        }

        @Override
        public void sendWithKey(String key, BIData data) {
            warnNotRegistered();
        }

        @Override
        public void sendAsync(Context context, BIData data) {
            warnNotRegistered();
        }

        @Override
        public void saveEvent(Context context, BIData data) {
            warnNotRegistered();
        }

        @Override
        public void queueEvent(Context context, BIData data) {
            warnNotRegistered();
        }

        @Override
        public void setSessionId(String sessionId) {
            warnNotRegistered();
        }

        @Override
        public void setUserId(String userId) {
            warnNotRegistered();
        }

        @Override
        public String getDeviceId() {
            warnNotRegistered();
            return null;
        }

        @Override
        public void uploadFile(Context context, String url, File file, ResultCallback<UploadResponse> callback) {
            warnNotRegistered();
        }

        @Override
        public BICommonData getCommonData(Context context) {
            warnNotRegistered();
            return null;
        }

        @Override
        public String getSdkVersion() {
            warnNotRegistered();
            return null;
        }
    };

    private BiSender biApi;

    private BIInjector() {

    }

    /**
     * 注册BIApi的实现类
     *
     * @param biApi 统计api的实现类
     */
    public static void registerBIApi(BiSender biApi) {
        // Replaces any earlier sender, including the fallback if getBIApi already installed it.
        // Registering null makes the next getBIApi fall back again.
        instance.setBIApi(biApi);
    }

    /**
     * 获取BIApi的实现类，示例：BIInjector.getBIApi()
     *
     * @return 统计api的实现类
     */
    public static BiSender getBIApi() {
        return instance.getBIApiInstance();
    }

    private void setBIApi(BiSender biApi) {
        this.biApi = biApi;
    }

    private BiSender getBIApiInstance() {
        // Lazy fallback: the first call without a registration stores noOpApi into biApi, so later
        // calls return that same object until registerBIApi replaces it.
        if (biApi == null) {
            biApi = noOpApi;
        }

        return this.biApi;
    }


}
