package com.quavivik.js.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.NavigatorTitle;

/**
 * navigator_setTitle: the page's title goes to the web screens' action bar, where a title that the
 * app set wins; with isChangeCurrentTitle the screen of the page shows it at once.
 */
public class NavigatorTitleProcessor implements BaseDataProcessor {
    private final boolean mIsChangeCurrentTitle;

    public NavigatorTitleProcessor(boolean isChangeCurrentTitle) {
        mIsChangeCurrentTitle = isChangeCurrentTitle;
    }

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        String title = ((NavigatorTitle) data).getTitle();
        if (mIsChangeCurrentTitle && context instanceof Activity) {
            ((Activity) context).setTitle(title);
        }
        ActionBarCallbackManager.getInstance().notifyTitleChanged(title);
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
    }
}
