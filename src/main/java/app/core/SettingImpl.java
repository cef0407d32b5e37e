package app.core;

/**
 * The switches SettingHammer holds until the app injects its own service: kept in memory for the
 * life of the process. The exercise sound starts on; the subscribe tab answers the caller's default
 * until it is switched.
 */
public class SettingImpl implements SettingService {
    private boolean exerciseSound = true;
    private Boolean launchSubscribeTab;

    @Override
    public void switchExerciseSound(boolean isOpen) {
        exerciseSound = isOpen;
    }

    @Override
    public boolean getExerciseSoundSwitch() {
        return exerciseSound;
    }

    @Override
    public void switchLaunchSubscribeTab(boolean isOpen) {
        launchSubscribeTab = isOpen;
    }

    @Override
    public boolean getLaunchSubscribeTabSwitch(boolean defaultValue) {
        return launchSubscribeTab == null ? defaultValue : launchSubscribeTab;
    }
}
