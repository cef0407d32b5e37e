package app.core;

/**
 * Live room control surface (the room's menu). onCountdown takes a countdown while onProgress takes
 * a progress value, and both are long.
 */
public interface ControlListener {
    void onReset();

    void onCountdown(long countDown);

    void setLiveStartPending(boolean pending);

    void setThemeMode(boolean liveMode, boolean isLive);

    void setMenuHidden(boolean forceHidden);

    void setLandscapeHidden(boolean forceHidden);

    void setVisibleWhenAllowed(boolean visible);

    void setHiddenByDialog(boolean hidden);

    void setMuteIconVisible(boolean isShow);

    void onStateChanged(boolean isStart);

    void onProgress(long progress);
}
