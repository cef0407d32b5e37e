package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.AddMessageData;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.OpenMiniProgramData;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.processor.AddMessageDataProcessor;
import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.browser.processor.CheckAppExistDataProcessor;
import com.quavivik.browser.processor.GetRegisteredBusinessListProcessor;
import com.quavivik.browser.processor.HNFPProcessor;
import com.quavivik.browser.processor.HideActionBarDataProcessor;
import com.quavivik.browser.processor.HideLoadingDataProcessor;
import com.quavivik.browser.processor.InstantShareInfoDataProcessor;
import com.quavivik.browser.processor.OpenMiniProgramProcessor;
import com.quavivik.browser.processor.ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.ServiceLoginDataProcessor;
import com.quavivik.browser.processor.ServiceRefreshTokenDataProcessor;
import com.quavivik.browser.processor.ServiceRegisterDataProcessor;
import com.quavivik.browser.processor.SetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.SetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.SetShareInfoDataProcessor;
import com.quavivik.browser.processor.ShareInfoDataProcessor;
import com.quavivik.browser.processor.ShareMiniProgramProcessor;
import com.quavivik.browser.processor.ShowActionBarDataProcessor;
import com.quavivik.browser.processor.ShowLoadingDataProcessor;
import com.quavivik.js.JSEvent;
import com.quavivik.js.BaseJSModelData;

/**
 * The JS bridge of a browser screen ("HJApp" in the page): the calls of JSEvent and the browser's
 * own services: loading page, action bar, background, share, mini programs, account, app
 * environment and the message center. The loading, action bar and background calls act on the
 * screen's web view; the processors that do it come from the factory methods, which the X5 event
 * overrides.
 */
public class BaseWebBrowserJSEvent extends JSEvent {

    /**
     * Payload of the calls whose parameter the app does not read.
     */
    static class NoData implements BaseJSModelData {
    }

    @JavascriptInterface
    public void service_showLoading(String param, String callback) {
        runJSEvent(param, callback, new NoData(), createShowLoadingDataProcessor());
    }

    @JavascriptInterface
    public void service_hideLoading(String param, String callback) {
        runJSEvent(param, callback, new NoData(), createHideLoadingDataProcessor());
    }

    @JavascriptInterface
    public void navigator_showActionBar(String param, String callback) {
        runJSEvent(param, callback, new NoData(), createShowActionBarDataProcessor());
    }

    @JavascriptInterface
    public void navigator_hideActionBar(String param, String callback) {
        runJSEvent(param, callback, new NoData(), createHideActionBarDataProcessor());
    }

    @JavascriptInterface
    public void navigator_setBackgroundTransparent(String param, String callback) {
        runJSEvent(param, callback, new NoData(), createSetBackgroundTransparentDataProcessor());
    }

    @JavascriptInterface
    public void navigator_setBackgroundNotTransparent(String param, String callback) {
        runJSEvent(param, callback, new NoData(), createSetBackgroundNotTransparentDataProcessor());
    }

    @JavascriptInterface
    public void service_share(String param, String callback) {
        runJSEvent(param, callback, new ShareInfo(), new ShareInfoDataProcessor());
    }

    @JavascriptInterface
    public void service_instantShare(String param, String callback) {
        runJSEvent(param, callback, new ShareInfo(), new InstantShareInfoDataProcessor());
    }

    @JavascriptInterface
    public void service_setShareInfo(String param, String callback) {
        runJSEvent(param, callback, new ShareInfo(), new SetShareInfoDataProcessor());
    }

    @JavascriptInterface
    public void service_shareMiniProgram(String param, String callback) {
        runJSEvent(param, callback, new ShareMiniProgramInfo(), new ShareMiniProgramProcessor());
    }

    @JavascriptInterface
    public void service_openMiniProgram(String param, String callback) {
        runJSEvent(param, callback, new OpenMiniProgramData(), new OpenMiniProgramProcessor());
    }

    @JavascriptInterface
    public void service_checkAppExist(String param, String callback) {
        runJSEvent(param, callback, new CheckAppExistData(), new CheckAppExistDataProcessor());
    }

    @JavascriptInterface
    public void service_environment(String param, String callback) {
        runJSEvent(param, callback, new NoData(), new ServiceEnvironmentDataProcessor());
    }

    @JavascriptInterface
    public void service_login(String param, String callback) {
        runJSEvent(param, callback, new NoData(), new ServiceLoginDataProcessor());
    }

    @JavascriptInterface
    public void service_register(String param, String callback) {
        runJSEvent(param, callback, new NoData(), new ServiceRegisterDataProcessor());
    }

    @JavascriptInterface
    public void service_refreshToken(String param, String callback) {
        runJSEvent(param, callback, new NoData(), new ServiceRefreshTokenDataProcessor());
    }

    @JavascriptInterface
    public void service_getRegisteredBusinessList(String param, String callback) {
        runJSEvent(param, callback, new NoData(), new GetRegisteredBusinessListProcessor());
    }

    @JavascriptInterface
    public void service_addMessage(String param, String callback) {
        runJSEvent(param, callback, new AddMessageData(), new AddMessageDataProcessor());
    }

    @JavascriptInterface
    public void service_hnfp(String param, String callback) {
        runJSEvent(param, callback, new NoData(), new HNFPProcessor(HNFPProcessor.HNFP_X5));
    }

    protected BaseShowLoadingDataProcessor createShowLoadingDataProcessor() {
        return new ShowLoadingDataProcessor();
    }

    protected BaseHideLoadingDataProcessor createHideLoadingDataProcessor() {
        return new HideLoadingDataProcessor();
    }

    protected BaseShowActionBarDataProcessor createShowActionBarDataProcessor() {
        return new ShowActionBarDataProcessor();
    }

    protected BaseHideActionBarDataProcessor createHideActionBarDataProcessor() {
        return new HideActionBarDataProcessor();
    }

    protected BaseSetBackgroundTransparentDataProcessor createSetBackgroundTransparentDataProcessor() {
        return new SetBackgroundTransparentDataProcessor();
    }

    protected BaseSetBackgroundNotTransparentDataProcessor createSetBackgroundNotTransparentDataProcessor() {
        return new SetBackgroundNotTransparentDataProcessor();
    }
}
