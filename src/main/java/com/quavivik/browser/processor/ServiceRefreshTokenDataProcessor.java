/*
 * Asks AccountIntruder to refresh the user token when a page requests it. Both result callbacks
 * are empty, so the page never gets a reply, and neither outcome has any effect here.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

public class ServiceRefreshTokenDataProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        // The payload, callback name and jsCallback are unused, and context is not passed to
        // refreshToken either.
        AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }

}
