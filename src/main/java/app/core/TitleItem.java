package app.core;

/**
 * A section title of the course detail list.
 */
public class TitleItem extends CourseDetailItem {
    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
