package app.core;

import java.util.List;

/**
 * The items of a scene, ordered by their time.
 */
public interface DanmakuCollection {

    void add(DanmakuItem item);

    void clear();

    int size();

    /** A copy of the items, safe to walk while others are added. */
    List<DanmakuItem> snapshot();

    Object getLock();
}
