package app.core;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.aspectj.lang.JoinPoint;

public class GroupComponentActivityCall extends StatefulTask {

    public GroupComponentActivityCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the activity, another activity, a boxed value and the interception point.
        // The run argument is ignored.
        Object[] _args = this.state;
        GroupComponentActivity.invokeWithValue((GroupComponentActivity) _args[0], (GroupComponentActivity) _args[1], ValueConverter.unbox(_args[2]), (JoinPoint) _args[3]);
        return null;
    }

}
