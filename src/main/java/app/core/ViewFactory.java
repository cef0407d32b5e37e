/*
 * Holds one page view and produces it on demand: createView delegates to the listener if one is
 * set, passing this factory as the page, and otherwise returns the stored view, which may be null.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public class ViewFactory<T extends ViewFactory> implements PageViewFactory<T> {

    /**
     * Shared instance with no view; unless a listener is set, its createView returns null.
     */
    public static ViewFactory DEFAULT = new ViewFactory();

    public PageViewFactory listener;

    protected View view;

    public void setListener(PageViewFactory listener) {
        this.listener = listener;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ViewFactory() {

    }

    public ViewFactory(View view) {
        this.view = view;
    }

    @Override
    public View createView(ViewGroup parent, int index, T page) {
        if (listener != null) {
            return listener.createView(parent, index, this);
        }
        return getView();
    }
}
