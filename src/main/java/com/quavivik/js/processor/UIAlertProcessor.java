package com.quavivik.js.processor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.UIAlert;

/**
 * ui_alert: a dialog with the page's message and one button; the page hears back when it is
 * pressed.
 */
public class UIAlertProcessor implements BaseDataProcessor {
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, final String callback, final JSCallback jsCallback) {
        UIAlert alert = (UIAlert) data;
        new AlertDialog.Builder(context)
                .setTitle(alert.getTitle())
                .setMessage(alert.getMessage())
                .setCancelable(false)
                .setPositiveButton(alert.getButtonTitle() == null ? context.getString(android.R.string.ok) : alert.getButtonTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
                    }
                })
                .show();
    }
}
