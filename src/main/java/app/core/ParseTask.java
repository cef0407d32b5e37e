/*
 * Runs OCSDownloadManager.newUrlForHost with the manager, String and JoinPoint held in state slots
 * 0 to 2; args is ignored.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;

public class ParseTask extends StatefulTask {

	public ParseTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws MalformedURLException{
		Object[] state = this.state;
	    return OCSDownloadManager.newUrlForHost((OCSDownloadManager)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
