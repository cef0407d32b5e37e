/*
 * Generic fluent base class whose setter stores an int and returns the subclass type, so calls can
 * be chained.
 */
package app.core;

public abstract class BaseBuilder<D extends BaseBuilder> {
    public int value;

    public D setValue(int value) {
        this.value = value;
        return ((D) this);
    }
}
