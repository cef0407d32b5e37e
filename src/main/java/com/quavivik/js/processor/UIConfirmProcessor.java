package com.quavivik.js.processor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.UIConfirm;

/**
 * ui_confirm: a dialog with the page's message and two buttons; the answer's "result" tells the
 * page which one was pressed ("positive" or "negative").
 */
public class UIConfirmProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, final String callback, final JSCallback jsCallback) {
        UIConfirm confirm = (UIConfirm) data;
        new AlertDialog.Builder(context)
                .setTitle(confirm.getTitle())
                .setMessage(confirm.getMessage())
                .setCancelable(false)
                .setPositiveButton(confirm.getPositiveButtonTitle() == null ? context.getString(android.R.string.ok) : confirm.getPositiveButtonTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(jsCallback, callback, "positive");
                    }
                })
                .setNegativeButton(confirm.getNegativeButtonTitle() == null ? context.getString(android.R.string.cancel) : confirm.getNegativeButtonTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(jsCallback, callback, "negative");
                    }
                })
                .show();
    }

    private static void answer(JSCallback jsCallback, String callback, String result) {
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").addExtraData("result", result).build());
    }
}
