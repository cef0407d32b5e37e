/*
 * Effect event holding a level and a scale; passes 8 and the time to EffectConfig, with scale
 * defaulting to 100.
 */
package app.core;

public class FadeEvent extends EffectConfig{
    public int level;
    public float scale;

    public FadeEvent(long time, int level){
        this(time, level, 100);
    }

    public FadeEvent(long time, int level, float scale){
        super(8, time);
        this.level = level;
        this.scale = scale;
    }

}
