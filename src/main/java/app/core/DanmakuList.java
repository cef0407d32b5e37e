package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Items kept in time order; an item with the same time as others goes after them.
 */
public class DanmakuList implements DanmakuCollection {

    private final List<DanmakuItem> items = new ArrayList<>();

    @Override
    public void add(DanmakuItem item) {
        synchronized (items) {
            int i = items.size();
            while (i > 0 && items.get(i - 1).getTime() > item.getTime()) {
                i--;
            }
            items.add(i, item);
        }
    }

    @Override
    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    @Override
    public int size() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public List<DanmakuItem> snapshot() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    @Override
    public Object getLock() {
        return items;
    }
}
