package app.core;

import java.net.MalformedURLException;

public class UrlCreateClosure extends hiv {


    public UrlCreateClosure(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) throws MalformedURLException {
        // state[0] is the URL string and state[1] the join point, as packed by resolveUrl.
        Object[] state = this.state;
        return eof.createUrl((String) state[0], (hgx) state[1]);
    }
}
