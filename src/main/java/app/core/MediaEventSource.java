package app.core;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

public interface MediaEventSource {

    ObservableCounter getObservable();

    void notifyStopped();

    void notifyMediaInfo(int stateStream, MediaInfo mediaInfo);

    void notifyPaused();

    void notifyStarted();

}
