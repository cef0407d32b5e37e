package app.core;

/**
 * The app's own module in the module bridge. AppInitializer registers it between the core and the
 * distribution modules; it runs the default bridge steps.
 */
public class AppInitTask extends AppInitializer2 {
}
