package app.core;

import com.quavivik.ralnotor.bridge.service.group.group.data.BoardChangeAction;

/**
 * A change of a group's board, sent to the board's observers: for ADD the item put on it and the one it
 * replaced (null when none), for REMOVE the item taken off (as the new item).
 */
public class BoardChangeEvent {
    private final BoardChangeAction action;
    private final BoardItem newItem;
    private final BoardItem oldItem;

    public BoardChangeEvent(BoardChangeAction action, BoardItem newItem, BoardItem oldItem) {
        this.action = action;
        this.newItem = newItem;
        this.oldItem = oldItem;
    }

    public BoardChangeAction getAction() {
        return action;
    }

    public BoardItem getNewItem() {
        return newItem;
    }

    public BoardItem getOldItem() {
        return oldItem;
    }
}
