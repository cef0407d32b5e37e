/*
 * Effect event carrying a mode value; passes 9 and the time to EffectConfig, with mode defaulting
 * to 0.
 */
package app.core;

public class ModeEvent extends EffectConfig {
    public int mode = 0;

    public ModeEvent(long time ,int mode){
        super(9, time);
        this.mode = mode;
    }

    public ModeEvent(long time) {
        this(time, 0);
    }
}
