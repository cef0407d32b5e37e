package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.addressbook.ui.StudyNoActivity;

/**
 * Re-runs StudyNoActivity.onCreateAdvice with its captured arguments.
 */
public class StudyNoBundleTask extends StatefulTask {

	public StudyNoBundleTask(Object[] state) {
		super(state);
	}

	// Invokes the advised method with the arguments captured in state.
	@Override
	public Object run(Object[] args) throws Throwable {
		// state holds activity, Bundle, JoinPoint, in that order.
		StudyNoActivity.onCreateAdvice((StudyNoActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
		return null;
	}
}
