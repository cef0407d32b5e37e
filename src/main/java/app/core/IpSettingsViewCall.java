/*
 * Deferred call that replays a content-view request through
 * IPSettingsActivity.setContentViewAdvice, using the values captured in its state array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.context.environment.IPSettingsActivity;

public class IpSettingsViewCall extends StatefulTask
{
	public IpSettingsViewCall(Object[] state)
	{
		super(state);
	}
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slots 0 and 1 both hold the activity, slot 2 an int value passed through
		// ValueConverter.toInt, and slot 3 the JoinPoint.
		IPSettingsActivity.setContentViewAdvice((IPSettingsActivity) state[0], (IPSettingsActivity) state[1], ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
		return null;

	}

}
