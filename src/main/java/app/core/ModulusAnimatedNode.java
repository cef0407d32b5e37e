/*
 * Computes its value as another registered node's value modulo a fixed integer, both named in the
 * config read at construction.
 */
package app.core;

import com.facebook.react.bridge.JSApplicationCausedNativeException;

/**
 * Animated node whose value is the input node's value modulo a fixed number.
 */
class ModulusAnimatedNode extends OffsetValue {

    private final NodeRegistry mNodeRegistry;
    private final int mInputNodeId;
    private final int mModulus;

    public ModulusAnimatedNode(
            ConfigMap config,
            NodeRegistry registry) {
        mNodeRegistry = registry;
        mInputNodeId = config.getInt("input");
        mModulus = config.getInt("modulus");
    }

    @Override
    public void onCleared() {
        // The input node is looked up on every call, so it must be registered and be an
        // OffsetValue by then, or the exception is thrown.
        TreeNode animatedTreeNode = mNodeRegistry.getNode(mInputNodeId);
        if (animatedTreeNode == null || !(animatedTreeNode instanceof OffsetValue)) {
            throw new JSApplicationCausedNativeException("Illegal node ID set as an "
                    + "input for Animated.modulus node");
        }
        OffsetValue inputNode = (OffsetValue) animatedTreeNode;
        // Java remainder keeps the dividend's sign: 12 % 5 gives 2, while -7 % 5 gives -2.
        value = inputNode.value % mModulus;
    }
}
