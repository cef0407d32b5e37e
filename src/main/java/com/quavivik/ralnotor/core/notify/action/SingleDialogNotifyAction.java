/*
 * Counterpart of the labeled-alert action for simple actions. start registers a repository
 * callback that shares each action's name and subtitle as a link through the registered share
 * helper, and release clears that callback.
 */
package com.quavivik.ralnotor.core.notify.action;

import android.content.Context;

import com.quavivik.ralnotor.core.notify.BaseNotifyAction;

import app.core.SuccessCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ShareHelper;
import app.core.SimpleAction;

public class SingleDialogNotifyAction extends BaseNotifyAction<SimpleAction> {

    @Override
    public void onNotify(SimpleAction single) {
        // Direct notifications go through handleSingle to the base class's onNotify, not to the
        // share path registered in onStart.
        handleSingle(single);
    }

    public SingleDialogNotifyAction(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        ServiceLocator.getInstance().getWalletRepository().setActionCallback(new SuccessCallback<SimpleAction>() {
            @Override
            public void onSuccess(SimpleAction single) {
                showSingle(single);
            }


            public void showSingle(SimpleAction single) {
                // Without a registered ShareHelper nothing is shared and the action's callback is
                // never called.
                ShareHelper shareHelper = ServiceRegistry.getInstance().get(ShareHelper.class);
                if (shareHelper != null) {
                    shareHelper.shareLink(context, single.getName(), single.getSubtitle(), new ShareHelper.ShareListener() {
                        // Only the failure outcome of the share listener is overridden here; other
                        // outcomes keep ShareListener's own behaviour.
                        @Override
                        public void onFailure() {
                            super.onFailure();
                            if (single.getCallback() != null) {
                                single.getCallback().onSuccess();
                            }
                        }
                    });
                }
            }

        });
    }

    @Override
    protected void onRelease() {
        ServiceLocator.getInstance().getWalletRepository().clearActionCallback();
    }

    public void handleSingle(SimpleAction single) {
        super.onNotify(single);
    }

}
