package app.core

/**
 * The discover module's services, one per exact Class key, registered by DiscoverModuleInitializer and looked up
 * by the screens and APIs of the module. Registering the same class again replaces the earlier service.
 */
object DiscoverServiceRegistry {

    private val services = HashMap<Class<*>, Any>()

    fun <T> register(clazz: Class<T>, service: T) {
        synchronized(services) {
            services[clazz] = service as Any
        }
    }

    fun <T> getService(clazz: Class<T>): T? {
        synchronized(services) {
            return clazz.cast(services[clazz])
        }
    }
}
