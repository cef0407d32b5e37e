package app.core;

/**
 * Reports availability through isActive rather than an isEnabled method.
 */
public interface Enableable {

    /**
     * @return true 表示可用，false表示不可用
     */
    boolean isActive();
}
