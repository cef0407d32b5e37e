/*
 * BaseAction with a subtitle; the two-argument constructor passes a null callback, so
 * getCallback() can return null.
 */
package app.core;

public class SimpleAction extends BaseAction {
    private String subtitle;

    public SimpleAction(String name, String subtitle) {
        this(name, subtitle, null);
    }

    public SimpleAction(
            String name,
            String subtitle,
            ActionCallback callback) {
        this.name = name;
        this.subtitle = subtitle;
        this.callback = callback;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
