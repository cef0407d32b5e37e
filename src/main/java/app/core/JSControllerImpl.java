package app.core;

/**
 * The app's {@link JSController}, registered by DiscoverModuleInitializer.
 */
public class JSControllerImpl implements JSController {
}
