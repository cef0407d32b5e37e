/*
 * Pairs an op name with the SchemeHandler that serves it. SchemeModule2 stores these in its
 * handler map keyed by name, so a later entry with the same name replaces an earlier one.
 */
package app.core;

public class SchemeHandlerEntry {
    private String name;
    private SchemeHandler handler;

    public SchemeHandlerEntry(String name, SchemeHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SchemeHandler getHandler() {
        return handler;
    }

    public void setHandler(SchemeHandler handler) {
        this.handler = handler;
    }
}
