package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.groupfile.ui.GroupFileDownloadActivity;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * The closure around GroupFileDownloadActivity's onCreate join point: runs the activity's onCreateBody.
 */
public class GroupFileDownloadCreateAction extends AroundClosure {

    public GroupFileDownloadCreateAction(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        GroupFileDownloadActivity.onCreateBody((GroupFileDownloadActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
