/*
 * Task that forwards an image activity's onCreate call: run reads the state field, not its
 * argument, and passes it to weaveOnCreate cast as activity, Bundle and join point.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;

public class ImageActivityRestoreTask extends StatefulTask {
	public ImageActivityRestoreTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) throws Throwable {
		OCSPlayerImageActivity.weaveOnCreate(
				(OCSPlayerImageActivity) this.state[0],
				(Bundle) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
