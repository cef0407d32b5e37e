package app.core;

/**
 * The app's {@link DiscoverModuleService}, registered by DiscoverModuleInitializer.
 */
public class DiscoverModuleServiceImpl implements DiscoverModuleService {
}
