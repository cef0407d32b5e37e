/*
 * Stateful task whose run ignores its arguments and passes the stored state to
 * ActionRunner.invoke, returning that result; a state element of the wrong type fails its cast
 * with ClassCastException.
 */
package app.core;

import org.aspectj.lang.JoinPoint;


public class ActionTask extends StatefulTask {

    public ActionTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Requires state[0] ActionRunner, state[1] String, state[2] JoinPoint.
        Object[] state = this.state;
        return ActionRunner.invoke((ActionRunner) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
