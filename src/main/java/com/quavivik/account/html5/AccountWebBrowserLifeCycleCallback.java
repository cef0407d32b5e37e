/*
 * Connects a web view's lifecycle to the account login flow. On creation it registers two
 * observers with global JS managers. On destroy it unregisters them, clears the SDK login
 * listeners and, unless instance state was saved, resets the social bind singleton. Activity
 * results go to the social login manager's SSO handler and, for the QQ request code, to the
 * Tencent SDK. The network observer watches login-type requests and commits BI records at start,
 * success and failure; a response whose body does not parse as a successful login model goes
 * through the failure path.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.AccountManager;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.bi.AccountBIErrorCodeHelper;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.bi.AccountBIUtils;
import com.quavivik.account.bi.AccountJSLoginModel;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.X5SocialLoginManager;
import com.quavivik.account.view.LoginLoadingDialog;
import com.quavivik.browser.WebBrowserLifeCycleCallback;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.util.JSNetworkRequestManager;
import com.quavivik.social.sdk.SocialSDK;

import java.util.HashMap;

import app.core.ResponseHolder;
import app.core.JsonUtils3;

public class AccountWebBrowserLifeCycleCallback extends WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback {

    /**
     * 计算是否需要清理绑定状态
     * 在用户横竖屏切换或被系统杀死后，不清理绑定状态
     */
    private boolean mIsNeedSaveState;

    @Override
    public void onWebCreate(Context context, HJWebView webView) {
        super.onWebCreate(context, webView);
        // Both observers are removed again in onWebDestroy, so create and destroy must stay
        // paired.
        JSEventEmitManager.getInstance().registerJSEmitEventObserver(jsEventEmitObserver);
        JSNetworkRequestManager.getInstance().registerObserver(jsNetworkRequestObserver);
    }

    @Override
    public void onWebResume(Context context, HJWebView webView) {
        super.onWebResume(context, webView);
        // Runs on every resume, so the loading dialog closes when the page returns to the
        // foreground, for example after an external login app hands control back.
        LoginLoadingDialog.Instance().dismiss();
    }

    @Override
    public void onWebDestroy(Context context, HJWebView webView) {
        // mIsNeedSaveState is only ever set to true, so after one saved state the bind service is
        // never cleared by this instance.
        if (!mIsNeedSaveState) {
            SocialBindService.getInstance().clear();
        }

        // The finish listener is notified on every destroy, including one that follows a saved
        // state.
        if (AccountManager.instance().getOnLoginPageFinishListener() != null) {
            AccountManager.instance().getOnLoginPageFinishListener().onFinish();
        }
        JSEventEmitManager.getInstance().unRegisterJSEmitEventObserver(jsEventEmitObserver);
        JSNetworkRequestManager.getInstance().unRegisterObserver(jsNetworkRequestObserver);
        // Nulls the SDK-wide listeners so they do not outlive this page.
        HJAccountSDK.getInstance().setOnLoginCompleteListener(null);
        HJAccountSDK.getInstance().setOnLoginActivityFinishListener(null);
    }

    @Override
    public void onSaveInstanceState(Context context, HJWebView webView, Bundle outState) {
        super.onSaveInstanceState(context, webView, outState);
        mIsNeedSaveState = true;
    }

    @Override
    public void onWebActivityResult(Context context, HJWebView webView, int requestCode, int resultCode, Intent data) {
        // The manager is null if registerContext never ran or clear() has already dropped it,
        // hence the null checks below.
        X5SocialLoginManager manager = SocialBindService.getInstance().getSocialLoginManager();
        if (manager != null && manager.getSsoHandler() != null) {
            manager.getSsoHandler().handleActivityResult(requestCode, resultCode, data);
        }
        // 11101: QQ 登录的请求码
        if (requestCode == 11101 && resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results reach Tencent, and QQLoginListener wraps the manager's own
            // social login listener.
            if (manager != null)
                SocialSDK.getTencent(context).handleLoginData(data, new QQLoginListener(context, manager.getOnSocialLoginListener()));
        }
    }

    /**
     * 在JS层调用了 emitEvent 之后就会回调这个方法
     * 将事件名转发给账号事件监听器
     */
    JSEventEmitManager.JSEventEmitObserver jsEventEmitObserver = new JSEventEmitManager.JSEventEmitObserver() {

        @Override
        public void onJSEmitEvent(EventEmitResult eventEmitResult, String currentMethod, JSCallback jsCallback) {
            // A null result is ignored; otherwise only the event name reaches the account event
            // listener, and only if one is set.
            if (null == eventEmitResult) {
                return;
            }
            String eventName = eventEmitResult.getEventName();
            if (HJAccountSDK.getInstance().getOnAccountEventListener() != null) {
                HJAccountSDK.getInstance().getOnAccountEventListener().onEvent(eventName);
            }
        }
    };

    /**
     * 当JS调用了接口之后的回调，这里主要用于输出日志，监听什么时候调用了登录接口
     */
    JSNetworkRequestManager.JSNetworkRequestObserver jsNetworkRequestObserver = new JSNetworkRequestManager.JSNetworkRequestObserver() {
        @Override
        public void onStart(NetworkRequestData data) {
            super.onStart(data);
            // The start record, node "usernameFromJSSDK", carries the whole request serialized
            // through JsonUtils3.
            if (isLoginRequest(data)) {
                AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                model.setNodeName("usernameFromJSSDK");
                model.setNetworkTransferData(JsonUtils3.toTransferData(data));
                AccountBIErrorCodeHelper.getInstance().commit(model, null);
            }
        }

        private boolean isLoginRequest(NetworkRequestData data) {
            if (data != null && data.getParams() != null) {
                // The action must match one of the three names exactly, because TextUtils.equals
                // is case-sensitive; a request with no params is never a login request.
                String action = (String) data.getParams().get("action");
                return TextUtils.equals(action, "Login")
                        || TextUtils.equals(action, "MobileMsgLogin")
                        || TextUtils.equals(action, "AppOauthUserToCache");
            }
            return false;
        }

        @Override
        public void onSuccess(NetworkRequestData requestData, String result, int statusCode, ResponseHolder<String> responseHolder) {
            // An HTTP success is checked again at the body level: a result that fails to parse, or
            // whose model reports not successful, is handed to onFail and recorded as a failure.
            if (isLoginRequest(requestData)) {
                AccountJSLoginModel model = JsonUtils3.fromJson(result, AccountJSLoginModel.class);
                if (null == model || !model.isSuccess()) {
                    onFail(requestData, result, statusCode, responseHolder);
                } else {
                    AccountBIErrorCodeModel biModel = new AccountBIErrorCodeModel();
                    biModel.setNodeName("responseFromJSSDK");
                    biModel.setNetworkTransferData(result);
                    // The BI URL is built from host plus path, without any query string.
                    biModel.setURL(requestData.getHost() + requestData.getPath());
                    AccountBIErrorCodeHelper.getInstance().commit(biModel, responseHolder);
                }
            }
        }

        @Override
        public void onFail(NetworkRequestData requestData, String result, int statusCode, ResponseHolder<String> responseHolder) {
            // The body is parsed before the login check and may yield null when it is not valid
            // JSON for the model.
            AccountJSLoginModel model = JsonUtils3.fromJson(result, AccountJSLoginModel.class);

            if (isLoginRequest(requestData)) {
                AccountBIErrorCodeModel biModel = new AccountBIErrorCodeModel();
                biModel.setNodeName("responseFromJSSDK");
                biModel.setNetworkTransferData(result);
                biModel.setURL(requestData.getHost() + requestData.getPath());

                HashMap<String, Object> infoMap = new HashMap<>();
                infoMap.put("httpCode", statusCode);
                infoMap.put("errorMessage", "");
                // When the body does not parse, the code falls back to -1 and an empty message.
                // The same fallbacks are used for the upload below.
                infoMap.put("serverCode", null != model ? model.getCode() : -1);
                infoMap.put("serverMessage", null != model ? model.getMessage() : "");
                biModel.setErrorInfoMap(infoMap);
                AccountBIErrorCodeHelper.getInstance().commit(biModel, responseHolder);

                // Failures are reported twice: once as the BI error-code record above, and once
                // through AccountBIUtils with the server code and message.
                AccountBIUtils.uploadBI(null != model ? model.getCode() : -1, null != model ? model.getMessage() : "");
            }
        }
    };
}
