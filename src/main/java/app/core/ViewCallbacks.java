package app.core;

/**
 * A component of a screen that its hub (ViewBridge) attaches when the screen comes up and tells
 * when it is done (VoiceComponent under ChatPresenter and LivePresenter).
 */
public interface ViewCallbacks {

    void attach(ViewBridge host);

    void onReady();
}
