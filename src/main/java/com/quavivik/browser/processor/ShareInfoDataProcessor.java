/*
 * Passes a page's share request to the share callback registered in ShareInstance, then installs a
 * ShareManager listener that reports success or failure to the page. Unlike
 * InstantShareInfoDataProcessor, this class does not choose a platform itself. The registered
 * callback receives the raw ShareInfo and the JS callback name. Platform names in the replies come
 * from InstantShareInfoDataProcessor.getPlatform.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import app.core.Logger;
import app.core.ShareManager;

public class ShareInfoDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        if (null == d) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("share fail,maybe share data json was wrong.")
                    .build());
            return;
        }

        // getShareCallback is looked up twice, once for the check and once for the call. With no
        // registered callback or a null context, the request is only logged and the page gets no
        // reply.
        if (null != ShareInstance.getInstance().getShareCallback(context) && null != context) {
            final ShareInfo shareInfo = (ShareInfo) d;
            // The registered callback runs before the listener is installed, and context must be
            // an Activity for the cast.
            ShareInstance.getInstance().getShareCallback(context).onShare((Activity) context, shareInfo, callback);
            // Only success and failure reply; start and cancel do nothing. noClientInstalled is
            // not overridden here, so whatever ShareManager.ShareListener does for it applies.
            ShareManager.getInstance(context).setShareListener(new ShareManager.ShareListener() {
                @Override
                public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                }

                @Override
                public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                    // Example: a successful share on channel value 3 replies status 0 with
                    // platform "SinaWeibo".
                    String shareSuccessString = JSONUtil.getInstance().addStatus(0).addMessage(context.getString(R.string.share_success)).addExtraData("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue())).build();
                    JSEvent.callJSMethod(jsCallback, callback, shareSuccessString);

                }

                @Override
                public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                    String shareFailString = JSONUtil.getInstance().addStatus(-1).addMessage(context.getString(R.string.share_fail)).addExtraData("platform", InstantShareInfoDataProcessor.getPlatform(shareChannel.getValue())).build();
                    JSEvent.callJSMethod(jsCallback, callback, shareFailString);
                }

                @Override
                public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

                }
            });
        } else {
            Logger.log("no share call back");
        }
    }

}
