/*
 * Task that forwards setContentView for a player activity: run reads the state field and passes
 * two activity slots, a value converted by ValueConverter and a join point to setContentViewImpl.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;

public class PlayerActivityStartTask extends StatefulTask {
	public PlayerActivityStartTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		OCSPlayerActivity.setContentViewImpl(
				(OCSPlayerActivity) this.state[0],
				(OCSPlayerActivity) this.state[1],
				ValueConverter.convert(this.state[2]),
				(JoinPoint) this.state[3]);
		return null;
	}
}
