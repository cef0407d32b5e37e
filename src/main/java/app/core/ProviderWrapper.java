/*
 * Exposes a Holder as a Provider; get returns the wrapped Holder itself, not a value read from it.
 */
package app.core;

public class ProviderWrapper implements Provider {
    private final Holder wrapped;

    public ProviderWrapper(Holder wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Object get() {
        return getWrapped();
    }

    public Holder getWrapped() {
        return wrapped;
    }
}
