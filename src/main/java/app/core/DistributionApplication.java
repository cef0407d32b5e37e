package app.core;

/**
 * The distribution (promoter) module in the module bridge. AppInitializer registers it; it runs
 * the default bridge steps.
 */
public class DistributionApplication extends AppInitializer2 {
}
