package app.core;

import android.widget.PopupWindow;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

/**
 * The player's control bars as the player view drives them: lesson title, play state, progress and buffer, orientation,
 * page, barrage switch, and the listener that hears the learner's back, page and screen actions.
 */
public interface ControlView {
    void setControlViewListener(ControlViewListener listener);

    void setItem(OCSItemEntity item, int position, int duration);

    void setTitle(String title);

    void updateProgress(int position, int duration);

    int getProgress();

    void setCurrentIndex(int position);

    void setBufferProgress(int position);

    void showConnecting();

    void onPlaying();

    void showPlayingState();

    void showPausedState();

    void showCompleted();

    void showErrorState(OCSPlayerErrors errors);

    void toggleControls();

    void setPageInfo(int index, int count);

    void setOrientation(int orientation);

    void setBarrageEnabled(boolean enabled);

    void setWindowToggled(boolean hidden);

    void setSmallViewVisibility(boolean visible);

    void onGuideDismissed();

    /** The popup the controls show now (the speed list), or null. */
    PopupWindow getActiveOverlay();
}
