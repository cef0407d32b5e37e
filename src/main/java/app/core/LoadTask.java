/*
 * Runs TaskHelperB.newUrlForLoad with the helper, String and JoinPoint held in state slots 0 to 2;
 * args is ignored.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;

public class LoadTask extends StatefulTask {

	public LoadTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws MalformedURLException{
		Object[] state = this.state;
	    return TaskHelperB.newUrlForLoad((TaskHelperB)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
