package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.add.ui.SelectGroupActivity;

/**
 * Re-runs SelectGroupActivity.onCreateAdvice with its captured arguments.
 */
public class SelectGroupBundleTask extends StatefulTask {

	public SelectGroupBundleTask(Object[] state) {
		super(state);
	}

	// Invokes the advised method with the arguments captured in state.
	@Override
	public Object run(Object[] args) throws Throwable {
		// state holds activity, Bundle, JoinPoint, in that order. Any other order fails the casts.
		SelectGroupActivity.onCreateAdvice((SelectGroupActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
		return null;
	}
}
