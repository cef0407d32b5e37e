/*
 * Closure that unpacks the saved state as task, URL text and join point, then builds the URL
 * through SpeedTestTask.createUrl; run ignores its own arguments.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;


public class SpeedTestCall extends StatefulTask {
	public SpeedTestCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws MalformedURLException{
		Object[] state = this.state;
		return SpeedTestTask.createUrl((SpeedTestTask) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
