package app.core;

import java.util.HashMap;

/**
 * Services that the editor widgets look up through ServiceLocator.getService, one per Class key.
 * GroupSpaceInitializer registers the rich text editor's media service here.
 */
public class ServiceManager {

    public static final ServiceManager instance = new ServiceManager();

    private final HashMap<Class<?>, Object> services = new HashMap<>();

    private ServiceManager() {
    }

    public synchronized <T> void register(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public synchronized <T> T get(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
