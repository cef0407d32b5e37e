/*
 * Direction codes whose names share values: RIGHT equals START (0), LEFT equals DOWN (1), TOP
 * equals UP (2), BOTTOM equals ALT (3); CENTER alone is 4.
 */
package app.core;

/**
 * 动画方向
 *
 */
public class EffectDirection {
    /**
     * NONE (-1) lies outside the 0 to 4 range that DIRECTION_COUNT (5) spans.
     */
    public static final int NONE = -1;
    public static final int DIRECTION_START = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_CENTER = 4;

    //TODO: 注意，如果坐标系修改，对应的index也要改变
    /**
     * DIRECTION_RIGHT     |x>
     * DIRECTION_LEFT      <x|
     * -----------------------
     * DIRECTION_TOP       ^y
     *                      .
     * -----------------------
     * DIRECTION_BOTTOM     y
     */
    public static final int DIRECTION_RIGHT = 0; //从左到右
    public static final int DIRECTION_LEFT = 1; //从右到左
    public static final int DIRECTION_TOP = 2; //从下到上
    public static final int DIRECTION_BOTTOM = 3; //从上到下
    public static final int DIRECTION_UP = 2;

    public static final int DIRECTION_ALT = 3;

    public static final int DIRECTION_COUNT = 5; //当前最多的动画方向
}
