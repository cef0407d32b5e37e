/*
 * Base node for a tree whose child list is created only when the first child is added. addChild
 * appends the child and then calls its onAttached hook, and removeChild calls onDetached before
 * taking the child out of the list. The hooks are empty here.
 */
package app.core;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

abstract class TreeNode {
    public static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    @Nullable
    List<TreeNode> children;
    int index = 0;
    int depth = 0;
    int parentIndex = -1;

    public final void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>(1);
        }
        Preconditions3.checkNotNull(children).add(child);
        // The same child can be added more than once, and it is told about each attach.
        child.onAttached(this);
    }

    public final void removeChild(TreeNode child) {
        if (children == null) {
            return;
        }

        // onDetached is called even when the child is not in the list; List.remove then removes
        // only its first occurrence.
        child.onDetached(this);
        children.remove(child);
    }

    public void onAttached(TreeNode parent) {

    }

    public void onDetached(TreeNode parent) {

    }

    public void onCleared() {

    }

}
