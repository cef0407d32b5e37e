package app.core;

/**
 * 微课相关事件
 */
public class WeikeEvent {
}
