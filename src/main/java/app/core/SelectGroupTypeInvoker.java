/*
 * Run ignores its args and calls SelectGroupTypeActivity.setContentViewBody with state[0] and
 * state[1] as the activity, state[2] through ValueConverter.toInt, and state[3] as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.group.ui.SelectGroupTypeActivity;

public class SelectGroupTypeInvoker extends StatefulTask {

	public SelectGroupTypeInvoker(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		SelectGroupTypeActivity.setContentViewBody((SelectGroupTypeActivity)this.state[0], (SelectGroupTypeActivity)this.state[1], ValueConverter.toInt(this.state[2]), (JoinPoint)this.state[3]);
		return null;
	}
}
