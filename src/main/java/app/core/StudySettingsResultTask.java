package app.core;

import com.quavivik.ralnotor.module.message.ui.StudySettingsActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class StudySettingsResultTask extends AroundClosure {

	public StudySettingsResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] arrayOfObject) {
		StudySettingsActivity obj = (StudySettingsActivity) this.state[0];
		StudySettingsActivity p1 = (StudySettingsActivity) this.state[1];
		// Slot 2 must be a boxed int for Conversions. Slots 0 and 1 must both be
		// StudySettingsActivity or the cast fails.
		int p2 = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint p3 = (org.aspectj.lang.JoinPoint) this.state[3];
		StudySettingsActivity.setContentViewAspect(obj, p1, p2, p3);
		return null;
	}
}
