package app.core;

/**
 * The animated nodes of a view tree by id, where a node looks up the nodes it takes its input from.
 */
public interface NodeRegistry {
    TreeNode getNode(int id);
}
