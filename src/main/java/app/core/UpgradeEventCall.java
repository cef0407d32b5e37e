/*
 * Closure that replays a captured UpgradeActivity setContentView call. The state array holds two
 * activities, a value that ValueConverter turns into an int, and the join point, in that order,
 * and run ignores its own arguments.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.framework.automaticupdate.UpgradeActivity;

/**
 * Around-advice closure for an {@link UpgradeActivity} call taking an int
 * argument
 * 
 */
public class UpgradeEventCall extends StatefulTask {
    public UpgradeEventCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UpgradeActivity.setContentViewBody((UpgradeActivity) state[0], (UpgradeActivity) state[1], ValueConverter.toInt(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
