/*
 * Run ignores its args and calls GroupSettingActivity.setContentViewCall with state[0] and
 * state[1] as the activity, state[2] through ValueConverter.toInt, and state[3] as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.ui.GroupSettingActivity;

public class GroupSettingInvoker extends StatefulTask {

	public GroupSettingInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		GroupSettingActivity.setContentViewCall((GroupSettingActivity)this.state[0], (GroupSettingActivity)this.state[1], ValueConverter.toInt(this.state[2]), (JoinPoint)this.state[3]);
		return null;
	}
}
