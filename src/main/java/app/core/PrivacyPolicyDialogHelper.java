/*
 * Runs the privacy policy consent flow. show() configures a policy launcher with a dialog factory,
 * whose creator receives a point number and picks a dialog for it. Points map to one of two
 * builders: a web-style simple dialog, or a confirm dialog with a clickable policy link. The
 * buttons of both builders forward agree, refuse or dismiss to the forwarding callback and send
 * analytics events. The singleton's dialogShown flag is set when a dialog is built and cleared by
 * its buttons, and show() does nothing while it is set.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.ralnotor.R;
import com.quavivik.privacypolicy.process.LaunchType;

import java.util.HashMap;

public class PrivacyPolicyDialogHelper {
    private static volatile PrivacyPolicyDialogHelper instance;

    private PrivacyPolicyDialogHelper() {
    }

    public static PrivacyPolicyDialogHelper getInstance() {
        if (instance == null) {
            synchronized (PrivacyPolicyDialogHelper.class) {
                if (instance == null) {
                    instance = new PrivacyPolicyDialogHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Guards show() against re-entry; updateShowState also mirrors it into AppDataCache's notified
     * flag for Activity contexts.
     */
    private boolean dialogShown = false;


    public void show(final Context context,
                     boolean callRegister,
                     final LoginDelegate.LoginDelegateCallback callback) {
        // Returns without calling the callback, so a second request while a dialog is up gets no
        // response.
        if(dialogShown){
            return;
        }

        PolicyConfig.Builder policyBuilder = new PolicyConfig.Builder();
        policyBuilder.setForceExit(false);
        // Any successful step hands control to the caller through onLoginFallback; failed steps
        // and step starts are ignored.
        policyBuilder.setCallback(new StepListener() {
            @Override
            public void onStepStarted(int step) {

            }

            @Override
            public void onStepFinished(boolean success, int step) {
                if (success && callback != null) {
                    callback.onLoginFallback(context);
                }
            }
        });

        DialogFactory dialogFactory = new DialogFactory(new DialogFactory.DialogCreator() {
            @Override
            public DialogFactory.DialogHolder create(final Activity activity,
                                                     final PolicyVersion policyVersion,
                                                     int point,
                                                     final DialogFactory.ForwardingCallback forwardingCallback) {
                DialogFactory.DialogHolder holder = null;
                // the policy step decides which dialog is shown
                switch (point) {
                    // Points 1, 3 and 5 use the simple dialog in mode 1, where the confirm button
                    // reports agreement.
                    case 1:
                    case 3:
                    case 5:
                        Dialog newerDialog = showSimplePolicyDialog(activity,policyVersion.getContentPath(), forwardingCallback, 1);
                        holder = new DialogFactory.DialogHolder(newerDialog);
                        // Uses show()'s context, not the creator's activity, so the AppDataCache
                        // update depends on what the caller passed.
                        updateShowState(true,context);
                        break;
                    // These points use the confirm dialog without force exit: underlined link,
                    // title line, and logout on refusal when logged in.
                    case 2:
                    case 4:
                    case 6:
                    case 12:

                        Dialog initDialog = showPolicyDialog(activity,policyVersion.getContentPath(), forwardingCallback, false);
                        holder = new DialogFactory.DialogHolder(initDialog);
                        updateShowState(true,context);
                        break;
                    // Only point 11 enables force exit: empty title, update wording, quit button,
                    // and no logout on refusal.
                    case 11:
                        Dialog newDialog = showPolicyDialog(activity,policyVersion.getContentPath(), forwardingCallback, true);
                        holder = new DialogFactory.DialogHolder(newDialog);
                        updateShowState(true,context);
                        break;
                    // Point 22 opens the mode 2 simple dialog, whose confirm button reports
                    // onDismiss and closes it.
                    case 22:
                        Dialog documentDialog = showSimplePolicyDialog(activity,policyVersion.getContentPath(), forwardingCallback, 2);
                        holder = new DialogFactory.DialogHolder(documentDialog);
                        updateShowState(true,context);
                        break;
                    // Any other point yields a null holder and marks nothing shown.
                    default:
                        break;

                }
                return holder;


            }
        });

        // A register request wins; otherwise LOGIN when a user is signed in, else CALL_LOGIN.
        LaunchType launchType = LaunchType.CALL_LOGIN;

        if (callRegister) {
            launchType = LaunchType.CALL_REGISTER;

        } else {
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                launchType = LaunchType.LOGIN;
            }
        }
        // Without an Activity no dialog can be shown, so the caller goes straight to
        // onLoginFallback.
        if (context instanceof Activity) {
            PolicyLauncher.launch((Activity) context, dialogFactory, policyBuilder.build(), launchType);
        } else {
            if (callback != null) {
                callback.onLoginFallback(context);
            }
        }
    }


    /**
     * Builds and shows a web-style dialog titled with the privacy policy string, with the reject
     * string as its body and contentPath as the confirm text. step sets the mode and the confirm
     * behaviour, and callback may be null, as when opened from the policy link.
     */
    private Dialog showSimplePolicyDialog(Context context, String contentPath, final DialogFactory.ForwardingCallback callback, final int step) {

        String content = context.getString(R.string.privacy_policy_reject);
        String title = context.getString(R.string.privacy_policy_hj_privacy_policy);


        Dialog dialog = new WebAlertDialog.WebDialogBuilder()
                .setContent(content)
                .setTitle(title)
                .setTitleSize(context.getResources().getDimension(R.dimen.text_size_20))
                .setTitleColor(R.color.privacy_dialog_title_color)
                .setCancelText(context.getString(R.string.privacy_policy_agree))
                .setCancelColor(R.color.app_color)
                .setListener(new WebAlertDialog.WebDialogListener() {
                    @Override
                    public void onSure(DialogInterface dialogInterface) {
                        updateShowState(false,context);
                        // Mode 1 reports agreement without dismissing here; mode 2 reports
                        // onDismiss and closes the dialog itself.
                        if (step == 1) {
                            if (callback != null)
                                callback.onAgreeClick();
                        } else if (step == 2) {
                            if (callback != null)
                                callback.onDismiss();
                            dialogInterface.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Refusal is reported the same way in both modes.
                        updateShowState(false,context);
                        if (callback != null)
                            callback.onRefuseClick();
                    }
                })
                .setSureText(contentPath)
                .setMode(step)
                .setTitleLineVisible(true)
                .create(context);
        dialog.show();

        // Stretches the window to the full display size once the dialog is shown.
        setDialogWindowSize(dialog, context);
        return dialog;

    }

    /**
     * Builds and shows the confirm dialog. forceExitEnable picks between two sets of string
     * resources, one with a quit button and one with next and reject buttons. It also controls the
     * underline, the title line and the logout on refusal.
     */
    private Dialog showPolicyDialog(final Context context, String contentPath, final DialogFactory.ForwardingCallback callback, boolean forceExitEnable) {
        String title = context.getString(R.string.privacy_policy_title);
        String message;
        String sure;
        String cancel;
        String content;


        if (forceExitEnable) {
            content = "";
            message = context.getString(R.string.privacy_policy_update_confirm, context.getString(R.string.privacy_policy_title));
            sure = context.getString(R.string.privacy_policy_agree);
            cancel = context.getString(R.string.privacy_policy_quit);


        } else {
            title = context.getString(R.string.privacy_policy_title);
            content = context.getString(R.string.privacy_policy);
            message = context.getString(R.string.privacy_policy_confirm, title);
            sure = context.getString(R.string.privacy_policy_next);
            cancel = context.getString(R.string.privacy_policy_reject);
        }

        //"隐私协议条款"可点击
        int startIndex = 0;
        int endIndex = 0;
        // The span covers the title plus one character on each side. Example: a 4-character title
        // at index 10 gives a span from 9 to 15. If the title is missing (-1) or starts the
        // message (0), both ends stay 0.
        int index = message.indexOf(title);
        if (index > 0) {
            startIndex = index - 1;//“加
            endIndex = title.length() + index + 1;//"上 的长度
        }
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // use own text color instead of link color
                ds.setColor(context.getResources().getColor(R.color.cc_core_app_color));
                if (!forceExitEnable)
                    ds.setUnderlineText(true);
                else
                    ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens the mode 2 document dialog over this one without the callback, and marks
                // the state shown again once it closes, since this dialog is still showing.
                Dialog documentDialog = showSimplePolicyDialog(context, contentPath, null, 2);
                documentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        updateShowState(true, context);
                    }
                });
                trackDocumentClick(context);

            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        boolean visible = !forceExitEnable;

        Dialog dialog = new ConfirmDialog.Builder()
                .setCancelText(context.getString(R.string.privacy_policy_reject))
                .setTitle(content)
                .setTitleSize(context.getResources().getDimension(R.dimen.text_size_20))
                .setTitleColor(R.color.privacy_dialog_title_color)
                .setSureText(sure)
                .setSureColor(R.color.app_color)
                .setCancelText(cancel)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure(DialogInterface dialogInterface) {
                        // Clearing the flag first lets a later show() run again; agreement is then
                        // forwarded and tracked.
                        updateShowState(false, context);
                        if (callback != null)
                            callback.onAgreeClick();

                        trackAgreeClick(context);

                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        updateShowState(false, context);
                        if (callback != null)
                            callback.onRefuseClick();


                        // In the non-force-exit dialog, refusal by a logged-in user logs out, and
                        // logout's completion action calls loginAndReconnect with the application
                        // context.
                        if (!forceExitEnable) {
                            if (AccountLoginManager.getInstance().isLoggedIn()) {
                                AccountLoginManager.getInstance().
                                        logout((Application) context.getApplicationContext(), new Action() {
                                            @Override
                                            public void run() {
                                                AccountLoginManager.getInstance().loginAndReconnect(
                                                        (Application) (context.getApplicationContext()), true, null);
                                            }
                                        });

                            }
                        }

                        trackDisagreeClick(context);

                    }
                })
                .setMessage(spannableString)
                .setMessageSize(context.getResources().getDimension(R.dimen.cc_group_text_size_17))
                .setShowTitleLine(visible)
                .create(context);
        dialog.show();
        return dialog;
    }



    /**
     * Records the shown state. For an Activity context it also copies the state to AppDataCache's
     * notified flag and sets the badge count to 0 in landscape and 1 otherwise, whatever shown is.
     */
    private void updateShowState(boolean shown,Context context) {

        this.dialogShown = shown;
        if (context instanceof Activity) {


            AppDataCache.getInstance().setNotified(shown);
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppDataCache.getInstance().setBadgeCount(0);
            } else {
                AppDataCache.getInstance().setBadgeCount(1);
            }

        }
    }

    /**
     * Centres the window and sizes it to the default display's pixel width and height; a missing
     * window, window manager or display leaves the size unchanged.
     */
    private void setDialogWindowSize(Dialog dialog, Context context) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(metrics);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.height = metrics.heightPixels;
                    lp.width = metrics.widthPixels;
                    window.setAttributes(lp);
                }

            }
        }
    }

    /**
     * Each tracking event carries the user ID from AccountLoginManager and source "android"; only
     * the event name differs between the three.
     */
    private void trackAgreeClick(Context context) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("source", "android");
        BIReportHelper.reportEvent(context, "privacy_pop_agree_click", props);
    }

    private void trackDisagreeClick(Context context) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("source", "android");
        BIReportHelper.reportEvent(context, "privacy_pop_disagree_click", props);
    }

    private void trackDocumentClick(Context context) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("userid", AccountLoginManager.getInstance().getUserId());
        props.put("source", "android");
        BIReportHelper.reportEvent(context, "privacy_document_click", props);
    }

}
