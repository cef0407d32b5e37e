/*
 * Effect event carrying a float value; passes 3 and the time to EffectConfig, with value
 * defaulting to 0.
 */
package app.core;

public class ProgressEvent extends EffectConfig {
    public float value = 0f;

    public ProgressEvent(long time, float value){
        super(3, time);
        this.value = value;
    }

    public ProgressEvent(long time) {
        this(time, 0f);
    }
}
