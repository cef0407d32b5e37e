/*
 * Shows labeled alerts coming from the wallet repository through the registered share helper.
 * start registers a callback with the repository and release clears it, so alerts reach showAlert
 * only between those calls; the share outcome is then reported back through the alert's own
 * callback.
 */
package com.quavivik.ralnotor.core.notify.action;

import android.content.Context;

import com.quavivik.ralnotor.core.notify.BaseNotifyAction;

import app.core.LabeledAction;
import app.core.SuccessCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ShareHelper;

public class AlertDialogNotifyAction extends BaseNotifyAction<LabeledAction> {

    @Override
    public void onNotify(LabeledAction alert) {
        // Notifications received as a SuccessCallback go through handleAlert to the base class's
        // onNotify, separate from the repository path set up in onStart.
        handleAlert(alert);
    }

    public AlertDialogNotifyAction(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        ServiceLocator.getInstance().getWalletRepository().setLabeledActionCallback(new SuccessCallback<LabeledAction>() {
            @Override
            public void onSuccess(LabeledAction alert) {
                showAlert(alert);
            }

            public void showAlert(LabeledAction alert) {
                // If no ShareHelper is registered, the alert is dropped and its callback is not
                // called; context is the outer field, read when the alert arrives.
                ShareHelper shareHelper = ServiceRegistry.getInstance().get(ShareHelper.class);
                if (shareHelper != null) {
                    shareHelper.share(context, alert.getName(), alert.getLabel(), alert.getUrl(), new ShareHelper.ShareListener() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // A completed share reports onStart followed by onSuccess to the
                            // alert's callback, in that order, if the alert has one.
                            if (alert.getCallback() != null) {
                                alert.getCallback().onStart();
                                alert.getCallback().onSuccess();
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            if (alert.getCallback() != null) {
                                alert.getCallback().onFailure();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onRelease() {
        ServiceLocator.getInstance().getWalletRepository().clearLabeledActionCallback();
    }

    public void handleAlert(LabeledAction alert) {
        super.onNotify(alert);
    }
}
