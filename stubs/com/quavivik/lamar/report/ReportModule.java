// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the report module,
// under the name its provider gives it. It holds the app's report delegate and releases it when it ends; with no
// JavaScript engine nothing reports through it.
package com.quavivik.lamar.report;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavivik.lamar.core.module.LamarModule;

public class ReportModule extends LamarModule {
    private String moduleName;
    private ReportDelegate delegate;

    public ReportModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setReportAdapter(ReportDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return moduleName;
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.release();
            delegate = null;
        }
    }

    public interface ReportDelegate {
        void release();

        void reportEvent(String event, String eventType, int type, String info);

        void onPageStart(String display);

        void onPageEnd(String display);
    }
}
