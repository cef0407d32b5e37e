/*
 * Task that forwards a player activity's onCreate call: run reads the state field, not its
 * argument, and passes it to onCreateImpl cast as activity, Bundle and join point.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;

public class PlayerActivityRestoreTask extends StatefulTask {
	public PlayerActivityRestoreTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) throws Throwable {
		OCSPlayerActivity.onCreateImpl((OCSPlayerActivity) this.state[0], (Bundle) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
