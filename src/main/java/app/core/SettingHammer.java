/*
 * Forwards setting reads and switches to a static SettingService. Unlike the other delegating
 * classes, it starts with a SettingImpl that the constructor installs at class load, so its
 * methods work before inject. inject replaces that delegate for all callers.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Content: 设置相关 <br/>
 */

public final class SettingHammer implements SettingService {
    private static SettingService setting;


    public final void inject(@NotNull SettingService mSetting) {
        Intrinsics.checkParameterIsNotNull(mSetting, "mSetting");
        SettingHammer.setting = mSetting;
    }

    @Override
    public void switchExerciseSound(boolean isOpen) {
        // No null check is made, because the constructor sets a default and inject rejects null.
        setting.switchExerciseSound(isOpen);
    }

    @Override
    public boolean getExerciseSoundSwitch() {
        return setting.getExerciseSoundSwitch();
    }

    @Override
    public void switchLaunchSubscribeTab(boolean isOpen) {
        setting.switchLaunchSubscribeTab(isOpen);
    }

    @Override
    public boolean getLaunchSubscribeTabSwitch(boolean defaultValue) {
        return setting.getLaunchSubscribeTabSwitch(defaultValue);
    }

    private SettingHammer() {
        instance = this;
        setting = (SettingService)(new SettingImpl());
    }

    public static SettingHammer instance;


    static {
        instance = (SettingHammer)null;
        new SettingHammer();
    }
}
