package app.core;

import java.net.MalformedURLException;

import app.core.hgx;

public class LoadDocumentTask extends StatefulTask {

    public LoadDocumentTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws MalformedURLException {
        // state[0] must be the String to open and state[1] an hgx.
        Object[] state = this.state;
        return UrlConnections.open((String) state[0], (hgx) state[1]);
    }
}
