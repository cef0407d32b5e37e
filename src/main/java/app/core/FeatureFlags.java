package app.core;

/**
 * The live-class features that this app offers: all of them (LiveSwitches.NoOpSwitches is the
 * fallback for a host that offers none).
 */
public class FeatureFlags implements LiveSwitches {

    @Override
    public boolean isBoardEnabled() {
        return true;
    }

    @Override
    public boolean isVoiceEnabled() {
        return true;
    }

    @Override
    public boolean isGiftEnabled() {
        return true;
    }

    @Override
    public boolean isReplayEnabled() {
        return true;
    }

    @Override
    public boolean isRecordEnabled() {
        return true;
    }

    @Override
    public boolean isChatEnabled() {
        return true;
    }
}
