/*
 * Holds a captured argument array as a task whose run forwards it to
 * DownLoadRoadActivity.setContentViewBody and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.activity.DownLoadRoadActivity;

public class DownLoadRoadActivityActivityCall extends StatefulTask {

    public DownLoadRoadActivityActivityCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must hold two activity references, a value for ValueConverter.convert
     * and a JoinPoint, in that order.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DownLoadRoadActivity.setContentViewBody((DownLoadRoadActivity)state[0], (DownLoadRoadActivity)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
