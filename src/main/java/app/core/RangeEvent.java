/*
 * Effect event carrying a start and an end; passes 10 and the time to EffectConfig, with both
 * defaulting to -1.
 */
package app.core;

public class RangeEvent extends EffectConfig {
    public int start = -1;
    public int end = -1;

    public RangeEvent(long time, int start, int end){
        super(10, time);
        this.start = start;
        this.end = end;
    }

    public RangeEvent(long time) {
        this(time, -1, -1);
    }
}
