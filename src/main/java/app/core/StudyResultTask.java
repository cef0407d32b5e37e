package app.core;

import com.quavivik.ralnotor.module.message.ui.StudyActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class StudyResultTask extends AroundClosure {

	public StudyResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] arrayOfObject) {
		StudyActivity obj = (StudyActivity) this.state[0];
		StudyActivity p1 = (StudyActivity) this.state[1];
		// Slots 0 and 1 are both cast to StudyActivity. Slot 2 is unboxed to int and slot 3 holds
		// the join point.
		int p2 = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint p3 = (org.aspectj.lang.JoinPoint) this.state[3];
		StudyActivity.setContentViewAdvice(obj, p1, p2, p3);
		return null;
	}
}
