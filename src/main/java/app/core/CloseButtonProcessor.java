/*
 * Answers the page's close-button command by sending a zone notification of type 12 whose make
 * type follows the flag the processor was built with, then reports success to the page.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * @desc : 网页页面关闭按钮设置processor
 */
public class CloseButtonProcessor implements BaseDataProcessor {

    private boolean showClose; // 是否显示

    public CloseButtonProcessor(boolean showClose) {
        this.showClose = showClose;
    }

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String cmdName, JSCallback callback) {

        ZoneNotifyVO zoneNotifyVO = new ZoneNotifyVO();
        // makeType is 1 for a processor built with true and 0 for one built with false; data is
        // never read, so page arguments cannot change it.
        zoneNotifyVO.setMakeType(showClose ? 1 : 0);
        zoneNotifyVO.setType(12);
        GroupZoneNotifier.getInstance().sendType12Notify(zoneNotifyVO);

        // The reply is sent once the notifier call returns and does not depend on anything that
        // call produces.
        JSEvent.callJSMethod(callback, cmdName, JSONUtil.getInstance().addStatus(0)
                .addMessage("success").build());
    }
}
