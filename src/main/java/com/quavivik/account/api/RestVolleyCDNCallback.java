/*
 * Wraps another account callback so that start, finish, success and request-binding events reach
 * both this object's base class and the wrapped callback. On failure, if AccountAPI.openCDN is
 * set, it runs the supplied runnable instead of reporting the failure.
 */
package com.quavivik.account.api;

import com.quavivik.account.api.model.APICallbackWithRequest;

import app.core.APIRequest;

class RestVolleyCDNCallback<Data extends BaseAccountModel>extends APICallbackWithRequest<Data>{

    APICallbackWithRequest<Data> callback;
    Runnable mRunnable;

    RestVolleyCDNCallback(APICallbackWithRequest<Data> callback, Runnable runnable){
        this.callback = callback;
        this.mRunnable = runnable;
    }
    @Override
    public void onRequestStart() {
        super.onRequestStart();
        callback.onRequestStart();
    }

    @Override
    public void onRequestFinish(){
        super.onRequestFinish();
        callback.onRequestFinish();
    }

    @Override
    public void onRequestSuccess(Data data, int code) {
        super.onRequestSuccess(data, code);
        callback.onRequestSuccess(data, code);
    }

    @Override
    public boolean onRequestFail(Data data, int code) {
        // The flag is read when the failure arrives, not at construction; while it is set the
        // wrapped callback's onRequestFail is skipped and true is returned.
        if(AccountAPI.openCDN){
            mRunnable.run();
            return true;
        } else {
            super.onRequestFail(data, code);
            return callback.onRequestFail(data, code);
        }
    }

    @Override
    public void setRequest(APIRequest request) {
        super.setRequest(request);
        callback.setRequest(request);
    }
}
