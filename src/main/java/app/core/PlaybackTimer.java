package app.core;

/**
 * The danmaku clock: the playback time in ms that items are laid out against.
 */
public class PlaybackTimer {

    public long time;

    public long update(long time) {
        this.time = time;
        return time;
    }

    public long add(long delta) {
        return update(time + delta);
    }
}
