package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.GroupZoneActivity;


/**
 * State layout is [GroupZoneActivity, GroupZoneActivity, value for hiz.ˋ, JoinPoint]; run's args are not
 * read.
 */
public class GroupZoneArgsTask extends AroundClosure {
    public GroupZoneArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupZoneActivity.setContentViewAdvice((GroupZoneActivity) state[0], (GroupZoneActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
