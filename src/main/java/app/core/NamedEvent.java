/*
 * Event of type 2 carrying a name and a string payload, both settable after construction. Both are
 * null until set.
 */
package app.core;

public class NamedEvent extends BaseEvent3 {

    public static final int TYPE = 2;

    private String name;
    private String data;

    public NamedEvent() {
        super(TYPE);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The output starts with ", ", so it reads as a suffix.
     */
    @Override
    public String toString() {
        return ", name = " + name + ", data = " + data;
    }
}
