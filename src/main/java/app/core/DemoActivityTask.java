/*
 * Replays a call to DemoActivity.setContentViewBody from the state array given at construction.
 * That array holds two DemoActivity references, a value that ValueConverter turns into an int, and
 * a JoinPoint, at indices 0 to 3; run ignores its own argument and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.acionbar.DemoActivity;

public class DemoActivityTask extends StatefulTask {
	public DemoActivityTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] data) {
		Object[] state = this.state;
		DemoActivity.setContentViewBody((DemoActivity) state[0],
			(DemoActivity) state[1], ValueConverter.toInt(state[2]),
			(JoinPoint) state[3]);
		return null;
	}
}
