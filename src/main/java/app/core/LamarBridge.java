/*
 * The stored context and config are null until init runs, and CcModuleInitializer.install triggers
 * that call. CcEnvironmentModule reads the config back through getConfig. start and handleCommand
 * pass through to LamarManager, registering or clearing the wrapper for an app id.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Singleton holding the application context and ModuleConfig. It wires listeners and the request
 * interceptor into LamarManager.
 */
public class LamarBridge {

    /**
     * The zero-length array serves only as the monitor for creating the singleton.
     */
    private static byte[] lock = new byte[0];
    private static volatile LamarBridge instance = null;
    private Context context;
    private CcModuleInitializer.ModuleConfig config;
    /**
     * Value sent in the X-USER-DOMAIN header on every request that passes through the interceptor
     * built in init.
     */
    private static final String userDomain = "cc";
    private static final String userDomainHeader = "X-USER-DOMAIN";

    private LamarBridge() {
    }

    public static LamarBridge getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LamarBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the stored context and config, and it installs fresh event, error and
     * interceptor listeners on LamarManager.
     */
    public void init(Context context, CcModuleInitializer.ModuleConfig config) {
        this.context = context;
        this.config = config;
        // Resume and pause events open and close a BI page record under the event name, while
        // destroy is only logged.
        LamarManager.getInstance().setEventListener(new LamarEventListener() {
            @Override
            public void onResume(String eventName) {
                BIReportBuilder.create().startPageByName(eventName);
                Logger.d("Lamar_Log", "onLamarResume: " + eventName);
            }

            @Override
            public void onPause(String eventName) {
                BIReportBuilder.create().endPageByName(eventName);
                Logger.d("Lamar_Log", "onLamarPause: " + eventName);
            }

            @Override
            public void onDestroy(String eventName) {
                Logger.d("Lamar_Log", "onLamarDestroy: " + eventName);
            }
        });
        // Errors are logged by message only and are not rethrown.
        LamarManager.getInstance().setErrorListener(new ErrorListener() {
            @Override
            public void onError(Exception e) {
                Logger.d("Lamar_Log", "Exception: " + e.getMessage());
            }
        });
        // Each getInterceptors call builds a new list holding one new interceptor.
        LamarManager.getInstance().setInterceptorProvider(new InterceptorProvider() {
            @Override
            public List<Interceptor> getInterceptors() {
                List<Interceptor> interceptors = new ArrayList<>();

                // Replaces the user agent header and tags requests with the user domain
                Interceptor userAgentInterceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // Removing before adding leaves exactly one HJUserAgent value. The domain
                        // header is only appended, so any X-USER-DOMAIN value already on the
                        // request stays alongside "cc".
                        Request request = original.newBuilder()
                                .removeHeader("HJUserAgent")
                                .addHeader("HJUserAgent", AppConfig6.getInstance().getUserAgent())
                                .addHeader(userDomainHeader, userDomain)
                                .build();
                        return chain.proceed(request);
                    }
                };
                interceptors.add(userAgentInterceptor);
                return interceptors;
            }
        });
    }

    public Context getContext() {
        return this.context;
    }

    public CcModuleInitializer.ModuleConfig getConfig() {
        return this.config;
    }

    public void start(Application context, String appId, LamarWrapper wrapper) {
        LamarManager.getInstance().registerWrapper(context, appId, wrapper);
    }

    public void handleCommand(String appId) {
        LamarManager.getInstance().clearWrapper(appId);
    }
}
