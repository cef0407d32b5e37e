package app.core;

/**
 * A service of the discover pages, registered by DiscoverModuleInitializer; no page of this app
 * asks the registry for it.
 */
public interface ToastController {
}
