package app.core;


/**
 * The lessons of a course that are in no unit.
 */
public class UncategorizedCatalogueItem extends CourseLessonGroup {

}
