/*
 * Keeps ContentInfo items in a linked list ordered by the ordinal of their type, lowest first, so
 * peek returns an item with the smallest ordinal. insertSorted, remove, peek, clear and toString
 * lock on the list, and equals and hashCode depend only on the current head.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

import java.util.LinkedList;
import java.util.ListIterator;

public class ContentQueue {
    private LinkedList<ContentInfo> items = new LinkedList<ContentInfo>();

    public ContentQueue(ContentInfo info) {
        insertSorted(info);
    }

    public void insertSorted(ContentInfo info) {
        synchronized (items) {
            ListIterator<ContentInfo> listIterator = items.listIterator();
            while (listIterator.hasNext()) {
                ContentInfo cur = listIterator.next();
                // Stops at the first item whose ordinal is at least the new one, so a new item
                // goes ahead of existing items with an equal ordinal: ordinals [0, 2, 2] plus a
                // new 2 become [0, 2(new), 2, 2]. Null entries are stepped over.
                if (cur != null && cur.type.ordinal() >= info.type.ordinal()) {
                    // next() has already moved past cur, so previous() steps back and add() then
                    // inserts in front of cur.
                    listIterator.previous();
                    listIterator.add(info);
                    return;
                }
            }
            items.add(info);
        }
    }

    public boolean remove(ContentInfo info) {
        synchronized (items) {
            return items.remove(info);
        }
    }

    public ContentInfo peek() {
        synchronized (items) {
            return items.peekFirst();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ContentQueue) {
            ContentQueue q = (ContentQueue) o;
            ContentInfo info = peek();

            // Two queues count as equal when their heads are equal or both queues are empty,
            // regardless of the other items they hold.
            return info != null ? info.equals(q.peek()) : q.peek() == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        ContentInfo info = peek();
        return info != null ? info.hashCode() : 0;
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        synchronized (items) {
            ListIterator<ContentInfo> listIterator = items.listIterator();
            while (listIterator.hasNext()) {
                ContentInfo info = listIterator.next();
                buffer.append("INFO:")
                        .append(info.type)
                        .append(" priority:")
                        .append(info.type.ordinal())
                        .append(" UID:")
                        .append(info.userID)
                        .append("\n");
            }
        }
        return buffer.toString();
    }
}
