/*
 * Effect codes 1 to 18 that EffectConfig.type holds and the manager switches on. Config classes
 * pair with codes of other names, such as ColorEffect with TYPE_RIPPLE and ScrollEffect with
 * TYPE_FLIP.
 */
package app.core;

/**
 * 文字动画类型
 *
 */
public class EffectType {

    public static final int TYPE_DELAY = 1;
    public static final int TYPE_ALPHA = 2;
    public static final int TYPE_FADE = 3;
    public static final int TYPE_SCALE = 4;
    public static final int TYPE_ROTATE = 5;
    public static final int TYPE_COLOR = 6;
    public static final int TYPE_CLIP = 7;
    /**
     * The manager's createAnimator has no case for 8, so an effect with this code plays nothing.
     */
    public static final int TYPE_NONE = 8;

    public static final int TYPE_HOLD = 9;
    public static final int TYPE_TEXT = 10;
    public static final int TYPE_RIPPLE = 11;
    public static final int TYPE_SHAKE = 12;
    public static final int TYPE_SKEW = 13;
    public static final int TYPE_PATH = 14;
    public static final int TYPE_BLUR = 15;
    public static final int TYPE_FLIP = 16;
    public static final int TYPE_SCROLL = 17;
    public static final int TYPE_BOUNCE = 18;
}
