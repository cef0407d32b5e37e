package app.core;

/**
 * An event handed between the parts of the live room: a code that says what happened and the data that
 * goes with it, if any.
 */
public class Event {

    private final int code;
    private Object data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
