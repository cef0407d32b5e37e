/*
 * A dialog with a fixed fullscreen style that can place a player loading view over its content.
 * The first showLoading creates and adds the loading view, and later calls reuse it.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.ViewGroup;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;

public class OCSFullScreenDialog extends Dialog{
    private OCSPlayerLoadingView loadingView;
    public OCSFullScreenDialog(@NonNull Context context) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    public OCSFullScreenDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.ocs_fullscreen_dialog);
    }

    /**
     * Applies the cancel flag and the cancel listener after the style is set.
     */
    protected OCSFullScreenDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.ocs_fullscreen_dialog);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public void showLoading(){
        // Adds the loading view lazily and only once, so repeated calls don't stack views.
        if(loadingView == null){
            loadingView = new OCSPlayerLoadingView(getContext());
            addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        loadingView.showMessage("");
    }

    public void hideLoading(){
        // Call only after showLoading, which creates the view.
        loadingView.hide();
    }
}
