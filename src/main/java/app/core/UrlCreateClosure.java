/*
 * Unpacks the URL string and join point in the order resolveUrl packs them, and builds the URL
 * through ImageLoader.createUrl.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.net.MalformedURLException;

public class UrlCreateClosure extends AroundClosure {


    public UrlCreateClosure(Object[] state) {
        super(state);
    }


    @Override
    public Object run(Object[] args) throws MalformedURLException {
        Object[] state = this.state;
        return ImageLoader.createUrl((String) state[0], (JoinPoint) state[1]);
    }
}
