package app.core;

public class TitleItem extends CourseDetailItem {
}
