/*
 * Handles get_remark_name by looking up the remark name stored for the requested user id. It
 * returns that name to the page under remarkName, with status 0. A null payload or a payload of
 * another type gets no reply.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.GetRemarkNameVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * 获取用户备注昵称
 */
public class RemarkNameProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String eventName, JSCallback callback) {
        if (data == null || !(data instanceof GetRemarkNameVo)) {
            return;
        }

        final GetRemarkNameVo getRemarkNameVo = (GetRemarkNameVo) data;
        if (getRemarkNameVo != null) {

            // The lookup uses the payload's user id as the key into the storage repository, which
            // is fetched from ServiceLocator on each call.
            final String  remarkName = ServiceLocator.getInstance().getStorageRepository().get(getRemarkNameVo.getUserId());
            String returnData = JSONUtil.getInstance().addStatus(0)//
                    .addExtraData("remarkName", remarkName).build();

            JSEvent.callJSMethod(callback, eventName, returnData);
        }
    }

}
