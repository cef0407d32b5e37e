// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): the editor's earlier
// contents, to go back to (undo) and forward again (redo); its listener hears each change of what is possible.
package org.wordpress.aztec;

import java.util.ArrayDeque;
import java.util.Deque;

public class History {

    private final Deque<CharSequence> undos = new ArrayDeque<>();
    private final Deque<CharSequence> redos = new ArrayDeque<>();
    private IHistoryListener listener;

    public void setHistoryListener(IHistoryListener listener) {
        this.listener = listener;
    }

    public boolean hasUndo() {
        return !undos.isEmpty();
    }

    public boolean hasRedo() {
        return !redos.isEmpty();
    }

    /** The content before an edit; a new edit leaves nothing to redo. */
    void beforeEdit(CharSequence content) {
        undos.push(content);
        redos.clear();
        changed();
    }

    /** The content to show on undo, the current one kept for redo; null when there is none. */
    CharSequence undo(CharSequence current) {
        return move(undos, redos, current);
    }

    CharSequence redo(CharSequence current) {
        return move(redos, undos, current);
    }

    private CharSequence move(Deque<CharSequence> from, Deque<CharSequence> to, CharSequence current) {
        if (from.isEmpty()) {
            return null;
        }
        to.push(current);
        CharSequence content = from.pop();
        changed();
        return content;
    }

    private void changed() {
        if (listener != null) {
            listener.onUndoEnabled();
            listener.onRedoEnabled();
        }
    }
}
