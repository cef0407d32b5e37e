package app.core;

/**
 * The course module in the module bridge. AppInitializer registers it after the discover module;
 * it runs the default bridge steps.
 */
public class CourseModule extends AppInitializer2 {
}
