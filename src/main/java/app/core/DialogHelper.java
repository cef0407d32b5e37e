/*
 * Builds and shows three kinds of dialog: a two-button confirm dialog, a one-button notice dialog,
 * and a loading dialog built from a fixed layout. Each method shows the dialog before returning
 * it. The confirm and notice buttons dismiss the dialog first and only then forward to the
 * ConfirmListener that was passed in.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

/**
 * 弹出Dialog的辅助类。
 */
@Deprecated
public class DialogHelper {

    /**
     * 显示一个确认（是、否）对话框。
     *
     * @param context     上下文环境
     * @param message     对话框中显示的消息
     * @param sureText    确定按钮的文字
     * @param cancelText  取消按钮的文字
     * @param callback 对话框关闭的回调方法
     * @return 所创建的Dialog对象
     */
    public static Dialog showConfirmDialog(
            Context context,
            String message,
            String sureText,
            String cancelText,
            final ConfirmListener callback
    ) {
        // A null context returns null and shows nothing, so callers must null-check the result.
        if (context == null) {
            return null;
        }

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.setMessage(message)
                .setSureText(sureText)
                .setCancelText(cancelText).
                setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialog) {
                        dialog.dismiss();
                        // callback is called without a null check, so this method needs a non-null
                        // ConfirmListener, unlike showNoticeDialog.
                        callback.onConfirm();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                });
        Dialog dialog =builder.create(context);
        dialog.show();
        return dialog;
    }

    /**
     * 显示一个对话框。
     *
     * @param context  上下文环境
     * @param message  对话框中显示的消息
     * @param okText   按钮的文字
     * @param callback 对话框关闭的回调方法
     * @return 所创建的Dialog对象
     */
    public static Dialog showDialog(
            Context context,
            String message,
            String okText,
            final ConfirmListener callback
    ) {
        // Passes a null title, so only the message and the button text are set.
        return showNoticeDialog(context, null, message, okText, callback);
    }

    /**
     * 显示通知对话框。
     * @param context 上下文环境
     * @param title 对话框的标题
     * @param message 对话框的消息
     * @param okText 按钮的文字
     * @param callback 回调方法
     * @return 所创建的Dialog对象
     */
    public static Dialog showNoticeDialog(
            Context context,
            String title,
            String message,
            String okText,
            final ConfirmListener callback
    ) {
        if (context == null) {
            return null;
        }
        NoticeDialog.Builder builder=new NoticeDialog.Builder();
        builder.setTitle(title).setMessage(message).setSureText(okText).setListener(new NoticeDialog.Listener() {
            @Override
            public void onClick(DialogInterface dialog) {
                dialog.dismiss();
                // A null callback is allowed here; the dialog is still dismissed.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        Dialog dialog=builder.create(context);
        dialog.show();
        return dialog;
    }

    /**
     * 显示一个包含进度条动画的对话框。
     *
     * @param context     上下文环境
     * @param message     要显示的对话框消息文字
     * @param cancelable 是否允许点击Back/返回按键时关闭对话框
     * @return 所创建的Dialog对象
     * @deprecated 此方法不被推荐使用，而使用{@link #createLoadingDialog(Context, String, boolean, boolean)}替代.
     */
    @Deprecated
    public static Dialog showLoadingDialog(
            Context context,
            String message,
            boolean cancelable
    ) {
        // Touch-outside cancelling is always off on this path.
        return createLoadingDialog(context, message, cancelable, false);
    }

    /**
     * 创建一个包含加载进度条动画的对话框。
     *
     * @param context            上下文环境
     * @param message            要显示的对话框消息文字
     * @param cancelable         是否允许点击Back/返回按键时关闭对话框
     * @param canceledOnTouchOutside 是否允许点击空白处关闭对话框
     * @return 所创建的Dialog对象
     */
    public static Dialog createLoadingDialog(
            Context context,
            String message,
            boolean cancelable,
            boolean canceledOnTouchOutside
    ) {
        // context must be non-null here, because it goes straight into the Dialog constructor
        // without the check the other helpers make.
        final Dialog dialog = new Dialog(context, R.style.cc_core_dialog);
        dialog.setContentView(R.layout.cc_core_dialog_loading);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (cancelable) {
            dialog.setCancelable(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key dismisses the dialog, and returning false still lets the
                    // default key handling run.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            break;
                    }
                    return false;
                }
            });
        } else {
            // A non-cancelable dialog ignores the back key and must be closed by the caller
            // through the returned Dialog.
            dialog.setCancelable(false);
        }

        // A transparent window background leaves only the layout content visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A null or empty message leaves textView with whatever visibility the layout declares.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = (TextView) dialog.findViewById(R.id.textView);
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
        dialog.show();

        return dialog;
    }
}
