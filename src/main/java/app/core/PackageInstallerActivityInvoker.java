/*
 * Replays a captured package installer activity call. It passes the activity, the Bundle and the
 * AspectJ JoinPoint from state slots 0 to 2 to the static ॱ method.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

public class PackageInstallerActivityInvoker extends StatefulTask {
    public PackageInstallerActivityInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // A wrong type in any slot throws ClassCastException.
        PackageInstallerActivity.ॱ((PackageInstallerActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }


}
