package app.core;

import org.jetbrains.annotations.NotNull;

/**
 * One tab of a channel's content pager: the title shown, the content type it loads and its position.
 */
public final class ChannelContentOfficeTab {
    @NotNull
    private final String title;
    @NotNull
    private final String type;
    private final int index;

    public ChannelContentOfficeTab(@NotNull String title, @NotNull String type, int index) {
        this.title = title;
        this.type = type;
        this.index = index;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    @NotNull
    public final String getType() {
        return type;
    }

    public final int getIndex() {
        return index;
    }
}
