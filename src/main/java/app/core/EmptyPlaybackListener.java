package app.core;

/**
 * Every method is empty, so subclasses override only what they need; methods beyond
 * ControlViewListener are extra.
 */
public class EmptyPlaybackListener implements ControlViewListener {
    public void setMediaInfo(Barrage info) {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBuffering(boolean done) {

    }

    /** The controls' back button comes as onError (the wrapper activity closes on it); here it is onBack. */
    @Override
    public void onError() {
        onBack();
    }

    public void onBack() {

    }

    public void onSkip() {

    }

    public void onSeek() {

    }

    public void onFullscreen(boolean fullscreen) {

    }

    public void onDestroy() {

    }

    public void onStop() {

    }
}
