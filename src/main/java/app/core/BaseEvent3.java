/*
 * Base event carrying an integer type, fixed at construction, that EventCenter routes by.
 */
package app.core;

public class BaseEvent3 {

    private int type;

    public BaseEvent3(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
