package app.core;

import com.quavivik.ralnotor.module.main.ui.AppMaintainActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class AppMaintainResultTask extends AroundClosure {

	public AppMaintainResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AppMaintainActivity obj = (AppMaintainActivity) this.state[0];
		AppMaintainActivity p1 = (AppMaintainActivity) this.state[1];
		// Slot 2 must hold a boxed int, because Conversions unboxes it. Slots 0 and 1 must be
		// AppMaintainActivity or the casts throw.
		int p2 = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint p3 = (org.aspectj.lang.JoinPoint) this.state[3];
		AppMaintainActivity.setContentViewAspect(obj, p1, p2, p3);
		return null;
	}
}
