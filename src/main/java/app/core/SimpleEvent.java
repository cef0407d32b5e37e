/*
 * Event of type 1 with no payload beyond its type.
 */
package app.core;

public class SimpleEvent extends BaseEvent3 {

    public static final int TYPE = 1;

    public SimpleEvent() {
        super(TYPE);
    }
}
