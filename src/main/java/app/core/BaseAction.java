/*
 * Base for named actions with an optional callback; subclasses assign name and callback in their
 * constructors, and callback may be null.
 */
package app.core;

public class BaseAction {
    protected String name;
    protected ActionCallback callback;

    public String getName() {
        return name;
    }

    public ActionCallback getCallback() {
        return callback;
    }

    /**
     * Hook methods with empty bodies; callers override only the ones they need.
     */
    public static class ActionCallback {
        public void onStart() {
        }

        public void onSuccess() {
        }

        public void onFailure() {
        }
    }
}
