package app.core;

public interface LayoutListener {

    /**
     * Same signature as PlayerListener2.onLayout, for callers that need layout only.
     */
    void onLayout(Player player, int left, int top, int right, int bottom);
}
