package app.core;

import android.content.Context;

import com.quavivik.ralnotor.browser.vo.ProgramMediaPlayVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class MediaPlayProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D jsModel, String callbackMethodName, JSCallback jsCallback) {
        if(jsModel instanceof ProgramMediaPlayVo) {
            if(AppState.getInstance().isFlagM()) {
                showMicDownTip(context, context.getString(R.string.live_program_mic_down_tip));
            }
            AppState.getInstance().setFlagI(true);

            // 清除降麦
            ServiceLocator.getInstance().getTaskRepository().getExitState();
        }
        JSEvent.callJSMethod(jsCallback, callbackMethodName, JSONUtil.getInstance()
                .addStatus(0).addMessage("success").build());
    }

    /**
     * The dialog's confirm and cancel handlers are empty, so neither button triggers any further
     * action here.
     */
    private void showMicDownTip(Context context, String message) {
        DialogHelper.showDialog(context, message, context.getString(R.string.common_known), new ConfirmListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
