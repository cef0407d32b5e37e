package app.core;

/**
 * Callbacks through which the lesson page elements hand data back to the player screen.
 */
public class CallbackHub {

    /**
     * Data from an element: what names the kind of data, data carries its values and obj any
     * extra object.
     */
    public interface DataCallback {
        void onData(int what, int[] data, Object obj);
    }
}
