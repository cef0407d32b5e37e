/*
 * BaseAction carrying a label and a url string. The three-argument constructor delegates with a
 * null callback, so getCallback() may return null, and no values are checked.
 */
package app.core;

public class LabeledAction extends BaseAction {
    private String label;
    private String url;

    public LabeledAction(String name, String label, String url) {
        this(name, label, url, null);
    }

    public LabeledAction(
            String name,
            String label,
            String url,
            ActionCallback callback) {
        this.name = name;
        this.label = label;
        this.url = url;
        this.callback = callback;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
