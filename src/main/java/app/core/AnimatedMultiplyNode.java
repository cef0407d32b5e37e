package app.core;

import com.facebook.react.bridge.JSApplicationCausedNativeException;

/**
 * Implementation of Animated.multiply calculation.
 * <p>
 * This is an operation class that multiplies values of all input nodes. The config object must contain
 * "input" field that contains an array of node ids as the input sources.
 */
/* package */ class AnimatedMultiplyNode extends OffsetValue {

    private final int[] inputNodes;
    private final NodeRegistry nodesManager;

    /**
     * Input node ids are read once here. They are resolved to nodes again on every evaluation.
     */
    public AnimatedMultiplyNode(ConfigMap config, NodeRegistry nodesManager) {
        this.nodesManager = nodesManager;
        ConfigArray args = config.getArray("input");
        inputNodes = new int[args.size()];
        for (int i = 0; i < inputNodes.length; i++) {
            inputNodes[i] = args.getInt(i);
        }
    }

    @Override
    public void onCleared() {
        // Starts at 1, so no inputs give 1. Input totals of 2 and 3 give 6.
        value = 1;
        for (int i = 0; i < inputNodes.length; i++) {
            TreeNode node = nodesManager.getNode(inputNodes[i]);
            // A missing or non-OffsetValue input throws, and value is left partly multiplied.
            if (node != null && node instanceof OffsetValue) {
                value *= ((OffsetValue) node).getTotal();
            } else {
                throw new JSApplicationCausedNativeException("Illegal node ID set as an input for Animated.multiply node");
            }
        }
    }
}
