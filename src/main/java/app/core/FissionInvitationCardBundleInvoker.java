package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionInvitationCardActivity;


/**
 * The state array is positional: the activity, its Bundle, then an JoinPoint, in exactly that order.
 */
public class FissionInvitationCardBundleInvoker extends StatefulTask {
    public FissionInvitationCardBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        // The args parameter is ignored. Exceptions from onCreateAspect propagate to the caller.
        FissionInvitationCardActivity.onCreateAspect((FissionInvitationCardActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
