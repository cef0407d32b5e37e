package app.core;

/**
 * The app's {@link ToastController}, registered by DiscoverModuleInitializer.
 */
public class ToastControllerImpl implements ToastController {
}
