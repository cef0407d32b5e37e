package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quavivik.ralnotor.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

/**
 * The dialogs of the WeChat reminders: whether to offer them, the offer itself, and the
 * confirmation that leads to the WeChat app.
 */
public final class ActionDialogs {

    public static final ActionDialogs instance = new ActionDialogs();

    private ActionDialogs() {
    }

    /**
     * Asks the registered BindChecker, from its last answer when fromCache is set, whether the
     * user follows the official account that sends the reminders: onResult gets true when the
     * reminders are still to be offered. onFail runs when there is no answer; the second flag is
     * taken and not read.
     */
    public void showConfirm(Activity activity, boolean fromCache, boolean flag,
                            final Function1<? super Boolean, ?> onResult, final Function0<?> onFail) {
        BindChecker checker = ServiceRegistry.getInstance().get(BindChecker.class);
        if (checker == null) {
            onFail.invoke();
            return;
        }
        Function2<Boolean, Boolean, Unit> answer = new Function2<Boolean, Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean bound, Boolean followed) {
                onResult.invoke(!followed);
                return null;
            }
        };
        Function0<Unit> failed = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                onFail.invoke();
                return null;
            }
        };
        if (fromCache) {
            checker.checkCacheBindWechat(activity, answer, failed);
        } else {
            checker.checkBindWechat(activity, answer, failed);
        }
    }

    /** Offers the reminders; the listener closes the dialog. */
    public Dialog showImageDialog(Activity activity, ImageDialog.ImageDialogListener listener) {
        Dialog dialog = new ImageDialog.Builder()
                .setMessage(activity.getString(R.string.live_chat_receive_wx_alarm))
                .setContent(activity.getString(R.string.live_chat_receive_wx_message))
                .setSureText(activity.getString(R.string.live_chat_wx_receive))
                .setCancelText(activity.getString(R.string.cc_pubres_action_cancel))
                .setListener(listener)
                .create(activity);
        dialog.show();
        return dialog;
    }

    /** Asks to go on in the WeChat app; the listener closes the dialog. */
    public Dialog showConfirmDialog(Context context, ConfirmDialog2.ConfirmDialogListener listener) {
        Dialog dialog = new ConfirmDialog2.ConfirmDialogBuilder()
                .setMessage(context.getString(R.string.live_chat_receive_wx_message))
                .setSureText(context.getString(R.string.weixin))
                .setListener(listener)
                .create(context);
        dialog.show();
        return dialog;
    }
}
