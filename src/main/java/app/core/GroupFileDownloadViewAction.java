package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.groupfile.ui.GroupFileDownloadActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The closure around GroupFileDownloadActivity's setContentView join point: runs the activity's setContentViewBody.
 */
public class GroupFileDownloadViewAction extends AroundClosure {

    public GroupFileDownloadViewAction(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        GroupFileDownloadActivity.setContentViewBody((GroupFileDownloadActivity) state[0], (GroupFileDownloadActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
