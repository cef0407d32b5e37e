/*
 * Run ignores its args and calls GroupAnnouncementActivity.setContentViewBody with state[0] and
 * state[1] as the activity, state[2] through ValueConverter.toInt, and state[3] as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.ui.GroupAnnouncementActivity;

public class GroupAnnouncementInvoker extends StatefulTask {

	public GroupAnnouncementInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		GroupAnnouncementActivity.setContentViewBody((GroupAnnouncementActivity)this.state[0], (GroupAnnouncementActivity)this.state[1], ValueConverter.toInt(this.state[2]), (JoinPoint)this.state[3]);
		return null;
	}
}
