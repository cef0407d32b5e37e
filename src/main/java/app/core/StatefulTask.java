package app.core;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure of a woven around-advice: keeps the state the advised call needs and runs it on proceed.
 */
public abstract class StatefulTask extends AroundClosure {

    public StatefulTask(Object[] state) {
        super(state);
    }
}
