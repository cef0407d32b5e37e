package app.core;


/**
 * The row of anchors (introduction, catalogue, ratings) that the detail list jumps to.
 */
public class AnchorItem extends CourseDetailItem {

}
