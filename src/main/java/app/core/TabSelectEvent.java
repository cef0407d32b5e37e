package app.core;

/** A request to show the tab at the given index. */
public class TabSelectEvent {
    private final int tabIndex;

    public TabSelectEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
