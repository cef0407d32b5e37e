/*
 * Computes a node value as the sum of other nodes' totals. The constructor copies the input IDs
 * from the config's "input" array, and onCleared looks each one up in the shared registry and adds
 * its getTotal().
 */
package app.core;

import com.facebook.react.bridge.JSApplicationCausedNativeException;

class AnimatedAddNode extends OffsetValue {

    private final NodeRegistry registry;
    private final int[] inputNodeIds;

    public AnimatedAddNode(ConfigMap config, NodeRegistry registry) {
        this.registry = registry;
        ConfigArray input = config.getArray("input");
        inputNodeIds = new int[input.size()];
        for (int i = 0; i < inputNodeIds.length; i++) {
            inputNodeIds[i] = input.getInt(i);
        }
    }

    @Override
    public void onCleared() {
        value = 0;
        for (int i = 0; i < inputNodeIds.length; i++) {
            TreeNode node = registry.getNode(inputNodeIds[i]);
            // A missing or non-OffsetValue input throws, leaving value holding the sum gathered so
            // far.
            if (node == null || !(node instanceof OffsetValue)) {
                throw new JSApplicationCausedNativeException("Illegal node ID set as an input for Animated.Add node");
            }
            value += ((OffsetValue) node).getTotal();
        }
    }
}
