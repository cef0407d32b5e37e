package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.groupfile.ui.GroupFileActivity;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The closure around GroupFileActivity's onCreate join point: runs the activity's onCreateBody.
 */
public class GroupFileStartAction extends AroundClosure {

    public GroupFileStartAction(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        GroupFileActivity.onCreateBody((GroupFileActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
