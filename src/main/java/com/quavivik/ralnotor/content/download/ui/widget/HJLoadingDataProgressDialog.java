package com.quavivik.ralnotor.content.download.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.quavivik.ralnotor.content.R;

/**
 * Desp:session提示与刷新框
 */
public class HJLoadingDataProgressDialog extends Dialog {

    private Context context = null;
    private static HJLoadingDataProgressDialog sInstance = null;
    /**
     * session与刷新提示框
     * @param context
     * @param theme
     */
    public HJLoadingDataProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * session与刷新提示框
     * @param context
     */
    public HJLoadingDataProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 创建HJLoadingDataProgressDialog
     * @param context 当前Activity
     * @return
     */
    public static HJLoadingDataProgressDialog create(Context context) {
        return HJLoadingDataProgressDialog.createWithCancelable(context, false);
    }

    /**
     * 创建HJLoadingDataProgressDialog
     * @param context 当前Activity
     * @param cancelable 是否在空白处可被关闭
     * @return
     */
    public static HJLoadingDataProgressDialog createWithCancelable(Context context, boolean cancelable) {
        // With a null context no dialog is built, and whatever instance was created last is
        // returned while it is still in use, or null if there is none.
        if (null != context) {
        	sInstance = new HJLoadingDataProgressDialog(context, R.style.CCContentLoadingDataProgressDialog);
            sInstance.setContentView(R.layout.cc_content_reflash_layout);
            sInstance.getWindow().getAttributes().gravity = Gravity.CENTER;
            // The window spans the full width.
            sInstance.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            sInstance.setCanceledOnTouchOutside(cancelable);
        }

        return sInstance;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (null == sInstance) {
            return;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseInstance();
    }

    private void releaseInstance() {
        if (sInstance == this) {
            sInstance = null;
        }
    }

    @Override
    public void show() {
        // Any exception from showing is printed and swallowed, so callers never see a failure.
        try{
            super.show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss(){
        // Dismiss failures are swallowed the same way.
        try{
            super.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
        releaseInstance();

    }
}
