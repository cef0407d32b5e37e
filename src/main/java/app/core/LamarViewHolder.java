/*
 * Holds one LamarView and forwards lifecycle and load calls to it.
 */
package app.core;

import com.quavivik.lamar.core.LamarView;

public class LamarViewHolder {

    /**
     * Must be set through setView before any forwarding method, each of which dereferences it and
     * throws NullPointerException otherwise.
     */
    private LamarView view;

    public void setView(LamarView view) {
        this.view = view;
    }

    public LamarView getView() {
        return view;
    }

    void destroy() {
        view.destroy();
    }

    public void setRetryListener(LamarView.OnRetryListener listener) {
        view.setRetryListener(listener);
    }

    /**
     * Loads the view with the module name and params taken from the given configuration.
     */
    void loadInstance(AppInstanceManager manager, ReactConfigure configure) {
        view.load(manager, configure.moduleName, configure.params);
    }

    void reload() {
        view.reload();
    }

    void start() {
        view.start();
    }

    void stop() {
        view.stop();
    }
}
