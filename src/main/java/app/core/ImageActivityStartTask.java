/*
 * Task that forwards setContentView for an image activity: run reads the state field, not its
 * argument, and passes two activity slots, a value converted by ValueConverter and a join point to
 * weaveSetContentView.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;

public class ImageActivityStartTask extends StatefulTask {
	public ImageActivityStartTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		OCSPlayerImageActivity.weaveSetContentView(
				(OCSPlayerImageActivity) this.state[0],
				(OCSPlayerImageActivity) this.state[1],
				ValueConverter.convert(this.state[2]),
				(JoinPoint) this.state[3]);
		return null;
	}
}
