/*
 * Closure that replays a captured UpgradeActivity creation call. The state array holds the
 * activity, the Bundle and the join point, in that order, and run ignores its own arguments.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.framework.automaticupdate.UpgradeActivity;

/**
 * Around-advice closure for an {@link UpgradeActivity} call taking a Bundle
 * 
 */
public class UpgradeCreateCall extends StatefulTask {
    public UpgradeCreateCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        UpgradeActivity.onCreateBody((UpgradeActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
