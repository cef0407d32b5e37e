package app.core;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Turns a data source into the scene of items, laid out for a display and a clock.
 */
public abstract class DanmakuParser {

    protected StreamDataSource dataSource;

    protected DanmakuContext context;

    protected PlaybackTimer playbackTimer;

    protected int displayWidth;

    protected int displayHeight;

    private DanmakuTimer displayer;

    public DanmakuParser load(StreamDataSource source) {
        this.dataSource = source;
        return this;
    }

    public DanmakuParser setConfig(DanmakuContext context) {
        this.context = context;
        return this;
    }

    public DanmakuParser setTimer(PlaybackTimer timer) {
        this.playbackTimer = timer;
        return this;
    }

    public DanmakuParser attachTo(DanmakuTimer timer) {
        this.displayer = timer;
        this.displayWidth = timer.getWidth();
        this.displayHeight = timer.getHeight();
        return this;
    }

    public DanmakuTimer getDisplayer() {
        return displayer;
    }

    /**
     * How much larger than a density-1 display this one is.
     */
    public float getViewportSizeFactor() {
        return displayer == null ? 1.0f : displayer.getDensity();
    }

    public abstract DanmakuCollection getScene();
}
