package app.core;

/** A request to the content tabs; type 1 asks them all to refresh. */
public class ContentTabEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
