package com.quavivik.bisdk.api.model;

/**
 * An error report's module name, error code and error info, which BIData.ErrorBuilder puts into
 * the extra data under its module, error_code and error_info keys.
 */
public class BIErrorCodeModule {
    private String errorModule;
    private String errorCode;
    private String errorInfo;

    public String getErrorModule() {
        return errorModule;
    }

    public void setErrorModule(String errorModule) {
        this.errorModule = errorModule;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
