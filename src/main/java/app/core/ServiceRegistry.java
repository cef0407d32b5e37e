/*
 * A lazily created single instance holding a map from a Class key to a service object. Callers
 * register an object under a class and later get it back cast to that type.
 */
package app.core;

import java.util.HashMap;

public class ServiceRegistry {
    private HashMap<Class<?>, Object> services;
    private static volatile ServiceRegistry sInstance = null;
    private static byte[] LOCK = new byte[0];

    private ServiceRegistry() {
        this.services = new HashMap<>();
    }

    /**
     * The volatile field lets the unlocked first check see a fully built instance; the second
     * check inside the lock stops two threads from each creating one.
     */
    public static ServiceRegistry getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new ServiceRegistry();
            }
        }
        return sInstance;
    }

    /**
     * Replaces any object already registered under the same class.
     */
    public <T> void register(Class<T> clazz, T service) {
        this.services.put(clazz, service);
    }

    public <T> void unregister(Class<T> clazz) {
        this.services.remove(clazz);
    }

    /**
     * Returns null when nothing is registered; Class.cast checks the stored object against clazz.
     */
    public <T> T get(Class<T> clazz) {
        Object service = this.services.get(clazz);
        if (service == null) {
            return null;
        }
        return clazz.cast(service);
    }

    public void clear() {
        this.services.clear();
    }
}
