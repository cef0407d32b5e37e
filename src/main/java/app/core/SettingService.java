package app.core;

/**
 * The user's switches: the exercise sound and whether the app opens on the subscribe tab;
 * SettingHammer hands each call on to the service it holds (SettingImpl until one is injected).
 */
public interface SettingService {
    void switchExerciseSound(boolean isOpen);

    boolean getExerciseSoundSwitch();

    void switchLaunchSubscribeTab(boolean isOpen);

    boolean getLaunchSubscribeTabSwitch(boolean defaultValue);
}
