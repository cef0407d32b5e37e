package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;


public class GroupContentViewTask extends AroundClosure {

    public GroupContentViewTask(Object[] state) {
        super(state);
    }

    /**
     * Reads the stored this.state, not the argument. The slot order is fixed: two activities, a
     * value converted by hiz, then JoinPoint. Reordering breaks the casts.
     */
    @Override
    public Object run(Object[] state) {
        GroupContentActivity.adviseSetContentView((GroupContentActivity) this.state[0],
                (GroupContentActivity) this.state[1],
                Conversions.intValue(this.state[2]),
                (JoinPoint) this.state[3]);
        return null;
    }
}
