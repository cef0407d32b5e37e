package app.core;

import com.quavivik.ralnotor.module.message.ui.AddMemberActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class AddMemberResultTask extends AroundClosure {

	public AddMemberResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] arrayOfObject) {
		AddMemberActivity obj = (AddMemberActivity) this.state[0];
		AddMemberActivity p1 = (AddMemberActivity) this.state[1];
		// Slot 2 is a boxed int unboxed by Conversions. Slots 0 and 1 must both be
		// AddMemberActivity instances.
		int p2 = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint p3 = (org.aspectj.lang.JoinPoint) this.state[3];
		AddMemberActivity.setContentViewAdvice(obj, p1, p2, p3);
		return null;
	}
}
