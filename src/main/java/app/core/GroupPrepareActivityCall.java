package app.core;

import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;

public class GroupPrepareActivityCall extends StatefulTask {

    public GroupPrepareActivityCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the activity, another activity, a boxed value and the interception point.
        // The run argument is ignored.
        Object[] _args = this.state;
        GroupPrepareActivity.setContentViewAdvice((GroupPrepareActivity) _args[0], (GroupPrepareActivity) _args[1], ValueConverter.unbox(_args[2]), (org.aspectj.lang.JoinPoint) _args[3]);
        return null;
    }

}
