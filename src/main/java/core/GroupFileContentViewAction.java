package core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.groupfile.ui.GroupFileActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The closure around GroupFileActivity's setContentView join point: runs the activity's setContentViewBody.
 */
public class GroupFileContentViewAction extends AroundClosure {

    public GroupFileContentViewAction(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        GroupFileActivity.setContentViewBody((GroupFileActivity) state[0], (GroupFileActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
