package app.core;

/**
 * A scene that starts empty; items are added to it as they arrive.
 */
public class SimpleDanmakuCollection extends DanmakuList {
}
