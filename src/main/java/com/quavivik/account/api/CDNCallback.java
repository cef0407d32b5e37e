/*
 * Wraps another callback so that a failed call can be handed to a Runnable instead. Success is
 * passed straight on, while start and finish reach the wrapped callback only when it is an
 * AccountApiCallBack.
 */
package com.quavivik.account.api;

import app.core.HJAPICallback;

class CDNCallback<Data extends BaseAccountModel> extends HJAPICallback<Data> {

    HJAPICallback<Data> callback;
    Runnable mRunnable;

    CDNCallback(HJAPICallback<Data> ctx, Runnable runnable) {
        callback = ctx;
        mRunnable = runnable;
    }

    @Override
    public void onRequestSuccess(Data data, int statusCode) {
        callback.onRequestSuccess(data, statusCode);
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();
        if (callback instanceof AccountApiCallBack) {
            ((AccountApiCallBack) callback).onRequestStart();
        }
    }

    @Override
    public void onRequestFinish() {
        super.onRequestFinish();
        if (callback instanceof AccountApiCallBack) {
            ((AccountApiCallBack) callback).onRequestFinish();
        }
    }

    @Override
    public boolean onRequestFail(Data data, int statusCode) {
        // With AccountAPI.openCDN set and any status other than 200, mRunnable runs and the
        // wrapped callback never hears of the failure; otherwise the failure is forwarded and
        // super's result is returned.
        if (AccountAPI.openCDN && statusCode != 200) {
            //CDN环境请求失败，交给mRunnable处理
            mRunnable.run();
            return true;
        } else {
            callback.onRequestFail(data, statusCode);
            return super.onRequestFail(data, statusCode);
        }
    }


}
