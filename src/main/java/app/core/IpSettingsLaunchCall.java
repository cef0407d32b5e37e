/*
 * Deferred call that, when run, unpacks its captured state array and passes the values to
 * IPSettingsActivity.onCreateAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.context.environment.IPSettingsActivity;

public class IpSettingsLaunchCall extends StatefulTask
{
	public IpSettingsLaunchCall(Object[] state)
	{
		super(state);
	}
	@Override
	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		// The slot order is fixed: activity, saved Bundle, JoinPoint. The arguments given to run
		// are ignored.
		IPSettingsActivity.onCreateAdvice((IPSettingsActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}

}
