package app.core;

/**
 * What the player's bars ask of the player: the top bar's back button, and the bottom bar's switch between the
 * landscape (full screen) and portrait player.
 */
public interface PlayerActionListener {
    void onBackClick();

    void onBuffering(boolean landscape);
}
