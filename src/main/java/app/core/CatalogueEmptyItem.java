package app.core;


/**
 * The row shown for a course without lessons.
 */
public class CatalogueEmptyItem extends CourseDetailItem {

}
