/*
 * Wraps a deferred call to SelectGroupActivity.setContentViewAdvice, whose arguments sit in the
 * state array held by the superclass.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.add.ui.SelectGroupActivity;

public class SelectGroupRestoreTask extends StatefulTask {

	public SelectGroupRestoreTask(Object[] state) {
		super(state);
	}

	// Invokes the advised method with the arguments captured in state.
	@Override
	public Object run(Object[] args) {
		// The state order is the activity at 0 and 1, an int read by ValueConverter at 2, and the
		// join point at 3.
		SelectGroupActivity.setContentViewAdvice((SelectGroupActivity) this.state[0], (SelectGroupActivity) this.state[1], ValueConverter.toInt(this.state[2]), (JoinPoint) this.state[3]);
		return null;
	}
}
