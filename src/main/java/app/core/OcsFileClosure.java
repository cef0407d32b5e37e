package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.net.MalformedURLException;

public class OcsFileClosure extends AroundClosure {
    public OcsFileClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws MalformedURLException {
        // The slots hold the OcsUrl, the URL string and the join point, in the order OcsUrl.getCacheKey()
        // packs them.
        Object[] state = this.state;
        return ImageLoader.OcsUrl.createUrl((ImageLoader.OcsUrl) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
