package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;

public class GroupPrepareBundleCall extends StatefulTask {

    public GroupPrepareBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // state holds the activity, Bundle and interception point in that order. The run argument
        // is ignored and null is returned.
        Object[] _args = this.state;
        GroupPrepareActivity.onCreateAdvice((GroupPrepareActivity) _args[0], (Bundle) _args[1], (org.aspectj.lang.JoinPoint) _args[2]);
        return null;
    }

}
