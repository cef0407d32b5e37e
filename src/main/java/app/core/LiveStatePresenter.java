package app.core;

/**
 * Shows the live room's state (started, live, lecturer, playing) to whatever GroupLiveFragment hands it to.
 */
public interface LiveStatePresenter {

    void setActive(boolean active);

    void setLive(boolean live);

    void setLecturer(boolean lecturer);

    void setPlaying(boolean playing);

    void showAudienceState();

    void refresh();
}
