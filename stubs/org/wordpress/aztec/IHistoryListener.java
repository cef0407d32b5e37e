// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): hears when undo or redo
// becomes possible or impossible.
package org.wordpress.aztec;

public interface IHistoryListener {

    void onRedoEnabled();

    void onUndoEnabled();
}
