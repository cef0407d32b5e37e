package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;


public class LoadDocumentTask extends StatefulTask {

    public LoadDocumentTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws MalformedURLException {
        // state[0] must be the String to open and state[1] an JoinPoint.
        Object[] state = this.state;
        return UrlConnections.open((String) state[0], (JoinPoint) state[1]);
    }
}
