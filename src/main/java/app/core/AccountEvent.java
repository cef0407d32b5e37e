/*
 * Event of type 3 that carries a name and a string payload. The type goes to the BaseEvent3
 * constructor, and name and data stay null until their setters run.
 */
package app.core;

public class AccountEvent extends BaseEvent3 {
    public static final int EVENT_TYPE = 3;
    private String name;
    private String data;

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

    public AccountEvent() {
        super(EVENT_TYPE);
    }

    @Override
    public String toString() {
        return "AccountEvent{" +
                "name='" + name + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
