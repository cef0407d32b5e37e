package com.quavivik.ralnotor.group.space.ui.wxmsg;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.ralnotor.group.space.R;

@kotlin.Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, k = 1, d1 = {"\u0000\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\n\u00a8\u0006\u000b"}, d2 = {"Lcom/quavivik/ralnotor/group/space/ui/wxmsg/WXSubscribeMessageSuccessDialog;", "Landroid/app/Dialog;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "callback", "Lcom/quavivik/ralnotor/group/space/ui/wxmsg/WXSubscribeMessageDialogHelper$Companion$DialogCallback;", "getCallback", "()Lcom/quavivik/ralnotor/group/space/ui/wxmsg/WXSubscribeMessageDialogHelper$Companion$DialogCallback;", "setCallback", "(Lcom/quavivik/ralnotor/group/space/ui/wxmsg/WXSubscribeMessageDialogHelper$Companion$DialogCallback;)V", "ralnotor_group_space_release"})
public final class WXSubscribeMessageSuccessDialog extends android.app.Dialog {
    @org.jetbrains.annotations.Nullable()
    private com.quavivik.ralnotor.group.space.ui.wxmsg.WXSubscribeMessageDialogHelper.Companion.DialogCallback callback;
    
    public WXSubscribeMessageSuccessDialog(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cc_group_space_wx_msg_dialog_success, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        view.findViewById(R.id.wx_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WXSubscribeMessageDialogHelper.Companion.DialogCallback dialogCallback = getCallback();
                if (dialogCallback != null) {
                    dialogCallback.onConfirm(WXSubscribeMessageSuccessDialog.this);
                }
            }
        });
        view.findViewById(R.id.wx_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WXSubscribeMessageDialogHelper.Companion.DialogCallback dialogCallback = getCallback();
                if (dialogCallback != null) {
                    dialogCallback.onClose(WXSubscribeMessageSuccessDialog.this);
                }
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.quavivik.ralnotor.group.space.ui.wxmsg.WXSubscribeMessageDialogHelper.Companion.DialogCallback getCallback() {
        return callback;
    }
    
    public final void setCallback(@org.jetbrains.annotations.Nullable()
    com.quavivik.ralnotor.group.space.ui.wxmsg.WXSubscribeMessageDialogHelper.Companion.DialogCallback callback) {
        this.callback = callback;
    }
}
