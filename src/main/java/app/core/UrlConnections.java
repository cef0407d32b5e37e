package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The woven body of a URL construction made in a static method; its closure LoadDocumentTask runs
 * it. The join point is not used.
 */
public final class UrlConnections {
    private UrlConnections() {
    }

    static URL open(String spec, JoinPoint joinPoint) throws MalformedURLException {
        return new URL(spec);
    }
}
