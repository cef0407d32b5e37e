/*
 * Shows one privacy-policy consent dialog per call and counts its displays and button clicks per
 * activity. showDialog asks the supplied DialogCreator to build the dialog and hands it a
 * ForwardingCallback, whose delegate is set only once a holder with a non-null dialog comes back.
 * After that, button events dismiss the dialog, bump a StatisticsManager counter and report the
 * step to the ResultCallback. Agree and refuse clicks are acted on only for steps listed in
 * DIALOG_ORDER, while the repeat-display step reacts only to dismissal and to onShowAgain.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DialogFactory {

    /**
     * Marks int parameters that take one of the STEP_ constants; with source retention it is
     * dropped at compile time and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StepDef {
    }

    public static final int STEP_SIGNUP_AGREE = 1;// 注册流程，同意
    public static final int STEP_SIGNUP_REFUSE = 2;// 注册流程，拒绝
    public static final int STEP_SIGNIN_AGREE = 3;// 登录流程，同意
    public static final int STEP_SIGNIN_REFUSE = 4;// 登录流程，拒绝
    public static final int STEP_OTHER_AGREE = 5;// 其他流程，同意
    public static final int STEP_OTHER_REFUSE = 6;// 其他流程，拒绝
    public static final int STEP_RUNTIME_AGREE = 11;// 运行时政策流程，同意
    public static final int STEP_RUNTIME_REFUSE = 12;// 运行时政策流程，拒绝
    public static final int STEP_MULTI_DISPLAY = 22;// 重复弹出检测流程

    /**
     * Steps whose agree and refuse clicks are acted on. STEP_MULTI_DISPLAY is left out, so its
     * buttons do nothing in showDialog's handler.
     */
    private static final int[] DIALOG_ORDER = new int[]{
            STEP_RUNTIME_AGREE,
            STEP_RUNTIME_REFUSE,
            STEP_OTHER_AGREE,
            STEP_OTHER_REFUSE,
            STEP_SIGNIN_AGREE,
            STEP_SIGNIN_REFUSE,
            STEP_SIGNUP_AGREE,
            STEP_SIGNUP_REFUSE
    };
    /**
     * Steps whose dialog is dismissed when onDismiss arrives while it is still showing.
     */
    private static final int[] MULTI_DISPLAY_STEPS = new int[]{STEP_MULTI_DISPLAY};

    /**
     * May be null, in which case showDialog shows nothing and returns null.
     */
    private DialogCreator creator;

    public DialogFactory(DialogCreator creator) {
        this.creator = creator;
    }

    /**
     * Linear scan; the arrays hold at most eight entries.
     */
    private boolean contains(final int[] array, final int target) {
        for (int step : array) {
            if (step == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null keys, as passed for the repeat-display dialog, mean nothing is counted.
     */
    private static void recordDisplay(final String name, @StepDef final int step, final EventKeys keys) {
        if (keys == null) {
            return;
        }
        saveKey(name, step, keys.displayKey, keys.multiDisplayKey);
    }

    private static void recordAgreed(final String name, @StepDef final int step, final EventKeys keys) {
        if (keys == null) {
            return;
        }
        saveKey(name, step, keys.agreedBtnKey, keys.agreedMultiKey);
    }

    private static void recordRefused(final String name, @StepDef final int step, final EventKeys keys) {
        if (keys == null) {
            return;
        }
        saveKey(name, step, keys.refusedBtnKey, keys.refusedMultiKey);
    }

    /**
     * Agree steps count under the first key and refuse steps under the second. So a display of
     * STEP_RUNTIME_AGREE increments displayKey, and a display of STEP_RUNTIME_REFUSE increments
     * multiDisplayKey. STEP_MULTI_DISPLAY and unknown steps count nothing. Counters are scoped by
     * the activity's simple name.
     */
    private static void saveKey(String name, @StepDef int step, String single, String multi) {
        switch (step) {
            case STEP_RUNTIME_AGREE:
            case STEP_OTHER_AGREE:
            case STEP_SIGNIN_AGREE:
            case STEP_SIGNUP_AGREE:
                StatisticsManager.getInstance().increment(name, single);
                break;
            case STEP_RUNTIME_REFUSE:
            case STEP_OTHER_REFUSE:
            case STEP_SIGNIN_REFUSE:
            case STEP_SIGNUP_REFUSE:
                StatisticsManager.getInstance().increment(name, multi);
                break;
            default:
        }
    }

    /**
     * Returns the shown holder, or null when there is no creator or it built no dialog. The dialog
     * is made non-cancelable, so back presses and outside touches cannot close it.
     */
    public DialogHolder showDialog(final Activity activity, final EventKeys keys, final PolicyVersion policy, @StepDef final int step, final ResultCallback callback) {
        if (creator != null) {
            // A null activity counts under an empty name.
            final String name = (activity == null) ? "" : activity.getClass().getSimpleName();
            // The forwarder exists before the dialog so the creator can wire its buttons to it.
            // Until setDelegate runs, every event it receives is dropped.
            ForwardingCallback forward = new ForwardingCallback();
            final DialogHolder holder = creator.create(activity, policy, step, forward);
            if (holder != null && holder.hasDialog()) {
                forward.setDelegate(new DialogCallback() {
                    @Override
                    public void onAgreeClick() {
                        if (contains(DIALOG_ORDER, step)) {
                            recordAgreed(name, step, keys);
                            // Dismissal comes before the result callback, so when PolicyFlow shows
                            // the next step from onRefused, this dialog is already gone.
                            if (holder.dialog.isShowing()) {
                                holder.dialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onAgreed(step);
                            }
                        }
                    }

                    @Override
                    public void onRefuseClick() {
                        if (contains(DIALOG_ORDER, step)) {
                            recordRefused(name, step, keys);
                            if (holder.dialog.isShowing()) {
                                holder.dialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onRefused(step);
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (contains(MULTI_DISPLAY_STEPS, step) && holder.dialog.isShowing()) {// 多弹框被消失,强制消失
                            holder.dialog.dismiss();
                        }
                    }

                    @Override
                    public void onShowAgain() {
                        // Opens a separate repeat-display dialog with no keys and no result
                        // callback, so it records nothing and its clicks report nothing.
                        showDialog(activity, null, policy, STEP_MULTI_DISPLAY, null);
                    }

                });

                holder.dialog.setCancelable(false);
                holder.dialog.setCanceledOnTouchOutside(false);
                // The creator may already have shown the dialog; show is called only if it has
                // not.
                if (!holder.dialog.isShowing()) {
                    holder.dialog.show();
                }
                // Counted once per successful call, after showing.
                recordDisplay(name, step, keys);// 弹出
                return holder;
            } else {
                Logger.warn("PrivacyDialogFactory", "onCreateView check() -> false");
            }
        }
        return null;
    }

    /**
     * Indirection that gives the creator a callback before the handler, which needs the built
     * holder, can exist.
     */
    public class ForwardingCallback implements DialogCallback {

        private DialogCallback delegate;

        private void setDelegate(DialogCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAgreeClick() {
            if (delegate != null) {
                delegate.onAgreeClick();
            }
        }

        @Override
        public void onRefuseClick() {
            if (delegate != null) {
                delegate.onRefuseClick();
            }
        }

        @Override
        public void onDismiss() {
            if (delegate != null) {
                delegate.onDismiss();
            }
        }

        @Override
        public void onShowAgain() {
            if (delegate != null) {
                delegate.onShowAgain();
            }
        }
    }

    /**
     * dialog and hasDialog are private but reachable from DialogFactory because this class is
     * nested in it.
     */
    public static class DialogHolder {

        private Dialog dialog;

        public DialogHolder(Dialog dialog) {
            this.dialog = dialog;
        }

        private boolean hasDialog() {
            return dialog != null;
        }
    }

    public interface DialogCallback {

        void onAgreeClick();

        void onRefuseClick();

        void onShowAgain();

        void onDismiss();
    }

    public interface ResultCallback {

        void onAgreed(@StepDef int step);

        void onRefused(@StepDef int step);
    }

    public interface DialogCreator {

        /**
         * Returning null, or a holder with a null dialog, makes showDialog log a warning and
         * return null.
         */
        DialogHolder create(Activity activity, PolicyVersion policy, @StepDef int step, ForwardingCallback callback);
    }
}
