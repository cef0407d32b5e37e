/*
 * Holds a captured argument array as a task whose run forwards it to
 * UserProtocolActivity.setContentViewBody and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.activity.UserProtocolActivity;

public class UserProtocolActivityActivityCall extends StatefulTask {

    public UserProtocolActivityActivityCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must hold two activity references, a value for ValueConverter.convert
     * and a JoinPoint, in that order.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserProtocolActivity.setContentViewBody((UserProtocolActivity)state[0], (UserProtocolActivity)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
