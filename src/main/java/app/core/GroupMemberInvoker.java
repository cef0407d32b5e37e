/*
 * Run ignores its args and calls GroupMemberActivity.setContentViewWoven with state[0] and
 * state[1] as the activity, state[2] through ValueConverter.toInt, and state[3] as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.ui.GroupMemberActivity;

public class GroupMemberInvoker extends StatefulTask {

	public GroupMemberInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
        GroupMemberActivity.setContentViewWoven((GroupMemberActivity)this.state[0], (GroupMemberActivity)this.state[1], ValueConverter.toInt(this.state[2]), (JoinPoint)this.state[3]);
        return null;
	}
}
