/*
 * Run ignores its args and calls GroupInviteActivity.setContentViewBody with state[0] and state[1]
 * as the activity, state[2] through ValueConverter.toInt, and state[3] as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.ui.GroupInviteActivity;

public class GroupInviteInvoker extends StatefulTask {

	public GroupInviteInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
        GroupInviteActivity.setContentViewBody((GroupInviteActivity)this.state[0], (GroupInviteActivity)this.state[1], ValueConverter.toInt(this.state[2]), (JoinPoint)this.state[3]);
        return null;
    }
}
