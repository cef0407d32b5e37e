/*
 * Groups the interfaces that player element views implement: identity and layout reporting,
 * playback control in milliseconds, and trigger-driven effects.
 */
package app.core;

import com.quavivik.ocs.player.djinni.Trigger;

import java.util.List;

public class ContractHolder {
    public interface ViewContract {
        void setViewId(String id);

        LayoutSnapshot getLayoutSnapshot();

        String getViewId();
    }

    public interface PlaybackControl {
        void play();

        void stop();

        void seekTo(int ms);
    }

    /**
     * Adds trigger and timed-effect handling on top of the view identity and layout contract.
     */
    public interface TriggerContract extends ViewContract {
        void setTriggers(List<Trigger> triggers);

        void setEffects(List<TimedEffectInfo> effects);

        boolean handleClick();

        void setTriggerListener(TaskFinishListener finishListener);

        void appendEffects(List<TimedEffectInfo> effectInfoList);

        List<Trigger> getTriggers();
    }
}
