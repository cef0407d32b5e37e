/*
 * Effect event carrying a style value; passes 7 and the time to EffectConfig, with style
 * defaulting to 0.
 */
package app.core;

public class StyleEvent extends EffectConfig {
    public int style = 0;

    public StyleEvent(long time, int style){
        super(7, time);
        this.style = style;
    }

    public StyleEvent(long time) {
        this(time, 0);
    }
}
