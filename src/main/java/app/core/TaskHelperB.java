package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The woven bodies of the two URL constructions this helper makes, one when it loads and one when
 * it saves; its closures LoadTask and SaveTask run them. The helper and the join point are not
 * used.
 */
public class TaskHelperB {

    static URL newUrlForLoad(TaskHelperB helper, String spec, JoinPoint joinPoint) throws MalformedURLException {
        return new URL(spec);
    }

    static URL newUrlForSave(TaskHelperB helper, String spec, JoinPoint joinPoint) throws MalformedURLException {
        return new URL(spec);
    }
}
