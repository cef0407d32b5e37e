/*
 * Answers the page's status-bar-height command with the height converted from pixels to dp, sent
 * as the "height" extra alongside status 0 and a success message.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * @desc : 获取状态栏高度
 */
public class StatusBarHeightProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String cmdName, JSCallback callback) {

        int statusBarHeight = 0;
        // The height is read only from an Activity and only when StatusBarHelper.isSdkAtLeastM()
        // holds; otherwise the 0 px default is what gets converted and returned.
        if (context instanceof Activity && StatusBarHelper.isSdkAtLeastM()) {
            statusBarHeight = StatusBarHelper.getStatusBarHeight((Activity) context);
        }
        int newHeight = DensityUtils.pxToDp(context, statusBarHeight);

        JSEvent.callJSMethod(callback, cmdName, JSONUtil.getInstance().addStatus(0)
                .addExtraData("height", newHeight)
                .addMessage("success").build());
    }
}
